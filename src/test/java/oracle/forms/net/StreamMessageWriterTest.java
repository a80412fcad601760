/*
 * Runs the StreamMessageWriter thread against an in-memory stream, with a fresh FormsDispatcher
 * for each writer. The tests check the write order, when the writer flushes, how kill stops it and
 * how it ends when a write throws. Each test starts a writer with arrancar and feeds it with put.
 * It then waits on the stream's monitor or joins the thread before reading the captured bytes or
 * the dispatcher's terminal message.
 */
package oracle.forms.net;

import static org.junit.Assert.*;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import oracle.forms.engine.DispatcherEnvironment;
import oracle.forms.engine.FormsDispatcher;
import oracle.forms.engine.Main;
import oracle.forms.engine.Message;
import oracle.forms.engine.TerminalMessage;

import org.junit.After;
import org.junit.Test;

public class StreamMessageWriterTest {
    private final Frame frame = new Frame();
    /**
     * This is the writer's output and also the monitor the tests wait on, since flush calls
     * notifyAll on it.
     */
    private final FlujoPrueba flujo = new FlujoPrueba();
    private FormsDispatcher dispatcher;

    /** Guarda lo escrito y lo que había en el primer flush; con fallo, write lo lanza. */
    private static class FlujoPrueba extends OutputStream {
        final ByteArrayOutputStream escrito = new ByteArrayOutputStream();
        IOException fallo;
        /**
         * Set at the first flush only, so later writes never change it; null means no flush has
         * happened yet.
         */
        String alPrimerFlush;

        public synchronized void write(int b) throws IOException {
            if (fallo != null)
                throw fallo;
            escrito.write(b);
        }

        public synchronized void flush() {
            if (alPrimerFlush == null)
                alPrimerFlush = escrito.toString();
            notifyAll();
        }
    }

    /**
     * Replaces the dispatcher field, so getTerminalMessage in a test reads the dispatcher of the
     * latest writer; the environment may be null.
     */
    private StreamMessageWriter arrancar(DispatcherEnvironment environment) {
        dispatcher = new FormsDispatcher(environment);
        StreamMessageWriter writer = new StreamMessageWriter(dispatcher, new DataOutputStream(flujo), 10, 7);
        writer.start();
        return writer;
    }

    /** Hace fallar la escritura del primer mensaje y devuelve lo que recibió el dispatcher. */
    private TerminalMessage fallar(DispatcherEnvironment environment, IOException fallo) throws Exception {
        flujo.fallo = fallo;
        StreamMessageWriter writer = arrancar(environment);
        writer.put(new Message("uno"));
        // Waits at most five seconds, and the next assert then requires the failure to have ended
        // the thread.
        writer.join(5000);
        assertFalse(writer.isAlive());
        return dispatcher.getTerminalMessage();
    }

    @After
    public void cerrar() {
        // Disposing the frame also disposes the alert dialogs it owns, which the
        // irrecoverable-failure test leaves showing.
        frame.dispose();
    }

    @Test
    public void escribeLosMensajesEnOrdenYHaceFlushSoloTrasElTerminal() throws Exception {
        StreamMessageWriter writer = arrancar(new DispatcherEnvironment(new Main(frame)));
        writer.put(new Message("uno"));
        writer.put(new Message("dos"));
        writer.put(new Object());
        writer.put(new TerminalMessage(0));
        synchronized (flujo) {
            // Checked under the lock so that a flush that already happened isn't waited for; on a
            // timeout the snapshot stays null and the assert fails.
            if (flujo.alPrimerFlush == null)
                flujo.wait(5000);
        }
        // The plain Object adds no line, and all three lines were already present at the first
        // flush, so nothing was flushed earlier.
        assertEquals("uno\ndos\nTerminal 0\n", flujo.alPrimerFlush);
        writer.kill();
    }

    @Test
    public void killTerminaElWriterYDescartaLoQueLlegaDespues() throws Exception {
        StreamMessageWriter writer = arrancar(null);
        writer.kill();
        writer.join(5000);
        assertFalse(writer.isAlive());
        // A second kill and a late put must neither throw nor write anything.
        writer.kill();
        writer.put(new Message("tarde"));
        assertEquals(0, flujo.escrito.size());
        assertNull(dispatcher.getTerminalMessage());
    }

    @Test
    public void falloRecuperableEntregaElCodigoMenosUno() throws Exception {
        // SocketTimeoutException hereda de InterruptedIOException: las clases cuentan solo exactas.
        IOException[] fallos = { new IOException("Broken pipe"), new SocketTimeoutException("Read timed out") };
        for (IOException fallo : fallos)
            assertEquals(-1, fallar(new DispatcherEnvironment(new Main(frame)), fallo).getCode());
        assertEquals(0, frame.getOwnedWindows().length);
    }

    @Test
    public void falloIrrecuperableConFrameMuestraLaAlertaYEsperaAlCierre() throws Exception {
        IOException[] fallos = { new UnknownHostException("servidor"), new IOException(" frm-92091 sin conexión") };
        for (int i = 0; i < fallos.length; i++) {
            assertNull(fallar(new DispatcherEnvironment(new Main(frame)), fallos[i]));
            // The frame is shared across iterations, so listeners and owned windows accumulate:
            // one after the first failure, two after the second; owned window i is the alert from
            // iteration i.
            assertEquals(i + 1, frame.getWindowListeners().length);
            Window alerta = frame.getOwnedWindows()[i];
            assertTrue(alerta instanceof Dialog && alerta.isShowing());
            String texto = ((TextArea) ((Dialog) alerta).getComponent(0)).getText();
            // The expected text is the message, then a StackTrace header, then the printed trace,
            // which starts with the exception's class name.
            assertTrue(texto.startsWith(fallos[i].getMessage() + "\nStackTrace:\n" + fallos[i].getClass().getName()));
        }
    }

    @Test
    public void falloIrrecuperableSinEntornoEntregaElCodigoMenosUno() throws Exception {
        // With a null environment, even a failure whose message carries an FRM code is expected to
        // end with code -1 rather than an alert.
        assertEquals(-1, fallar(null, new IOException("FRM-93652 sesión caducada")).getCode());
    }
}
