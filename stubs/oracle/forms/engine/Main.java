// Stand-in sencillo del applet del runtime de forms, que no se puede obtener: lo aporta el runtime.
// Su main hace la parte del runtime que arranca y alimenta el StreamMessageWriter.
package oracle.forms.engine;

import java.awt.Frame;
import java.io.DataOutputStream;
import java.io.FileDescriptor;
import java.io.FileOutputStream;

import oracle.forms.net.StreamMessageWriter;

public class Main {
    private final Frame mFrame;

    public Main(Frame frame) {
        this.mFrame = frame;
    }

    public Frame getFrame() {
        return mFrame;
    }

    /** El stand-in no tiene nada en marcha que parar. */
    public void stop() {
    }

    public void destroy() {
        if (mFrame != null)
            mFrame.dispose();
    }

    /** Cada argumento es un Message; después va un TerminalMessage(0). El protocolo sale por stdout. */
    public static void main(String[] args) throws Exception {
        Frame frame = new Frame("Forms");
        frame.setSize(400, 300);
        frame.setVisible(true);
        Main applet = new Main(frame);
        FormsDispatcher dispatcher = new FormsDispatcher(new DispatcherEnvironment(applet));
        // FileDescriptor.out y no System.out, que oculta los fallos de escritura.
        StreamMessageWriter writer = new StreamMessageWriter(dispatcher,
                new DataOutputStream(new FileOutputStream(FileDescriptor.out)), 10, 1);
        writer.start();
        for (String texto : args)
            writer.put(new Message(texto));
        writer.put(new TerminalMessage(0));
        writer.join(1000);
        writer.kill();
        applet.destroy();
    }
}
