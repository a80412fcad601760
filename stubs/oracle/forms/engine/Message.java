// Stand-in sencillo del mensaje del runtime de forms, que no se puede obtener: lo aporta el runtime.
package oracle.forms.engine;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Message {
    private static final Map<Integer, List<Message>> CACHES = new HashMap<Integer, List<Message>>();
    private final String mTexto;

    public Message(String texto) {
        this.mTexto = texto;
    }

    /** Escribe el texto en una línea y guarda el mensaje en la caché del cacheId. */
    public void writeDetails(FormsDispatcher dispatcher, int cacheId, DataOutputStream out)
            throws IOException {
        out.write((mTexto + "\n").getBytes("UTF-8"));
        synchronized (CACHES) {
            List<Message> cache = CACHES.get(cacheId);
            if (cache == null) {
                cache = new ArrayList<Message>();
                CACHES.put(cacheId, cache);
            }
            cache.add(this);
        }
    }

    public static void destroyMessageCache(int cacheId) {
        synchronized (CACHES) {
            CACHES.remove(cacheId);
        }
    }
}
