// Stand-in sencillo del mensaje final del runtime de forms, que no se puede obtener: lo aporta el runtime.
package oracle.forms.engine;

import java.io.DataOutputStream;
import java.io.IOException;

public class TerminalMessage {
    private final int mCode;

    public TerminalMessage(int code) {
        this.mCode = code;
    }

    public int getCode() {
        return mCode;
    }

    public void writeDetails(DataOutputStream out) throws IOException {
        out.writeBytes("Terminal " + mCode + "\n");
    }
}
