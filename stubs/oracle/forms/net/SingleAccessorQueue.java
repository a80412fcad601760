// Stand-in sencillo de la cola del runtime de forms, que no se puede obtener: lo aporta el runtime.
package oracle.forms.net;

import java.util.LinkedList;

public class SingleAccessorQueue {
    private final LinkedList<Object> mElementos = new LinkedList<Object>();
    private final int mSize;
    private boolean mDestruida;

    public SingleAccessorQueue(int size) {
        this.mSize = size;
    }

    /** Espera mientras la cola está llena; tras destroy() el objeto se descarta. */
    public synchronized void put(Object objeto) throws InterruptedException {
        while (!mDestruida && mElementos.size() >= mSize)
            wait();
        if (mDestruida)
            return;
        mElementos.addLast(objeto);
        notifyAll();
    }

    /** Espera mientras la cola está vacía y devuelve el más antiguo, o null tras destroy(). */
    public synchronized Object get() throws InterruptedException {
        while (!mDestruida && mElementos.isEmpty())
            wait();
        if (mDestruida)
            return null;
        notifyAll();
        return mElementos.removeFirst();
    }

    public synchronized void destroy() {
        mDestruida = true;
        mElementos.clear();
        notifyAll();
    }
}
