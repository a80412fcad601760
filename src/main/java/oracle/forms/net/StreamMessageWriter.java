/*
 * Runs a background thread that takes queued objects one at a time and writes them to a data
 * stream. Message objects write their details together with the dispatcher and the cache id,
 * TerminalMessage objects are written and then the stream is flushed, and any other object is
 * skipped. Producers feed it through put(), and kill() tears it down from another thread by
 * setting a flag, destroying the message cache and the queue, and clearing its references. Any
 * exception ends the thread. It is then checked against two fixed lists, by exact class name or by
 * message prefix, and handled either by an error dialog with deferred application exit or by
 * logging and delivering a terminal message to the dispatcher.
 */
package oracle.forms.net;

import com.edisa.libra.saal.core.MensajeErrorIrrecuperable;
import com.edisa.libra.saal.utils.LoggerUtils;
import com.edisa.libra.saal.utils.StringUtils;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.DataOutputStream;
import java.io.InterruptedIOException;
import java.net.HttpRetryException;
import java.net.NoRouteToHostException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oracle.forms.engine.DispatcherEnvironment;
import oracle.forms.engine.FormsDispatcher;
import oracle.forms.engine.Main;
import oracle.forms.engine.Message;
import oracle.forms.engine.TerminalMessage;

public class StreamMessageWriter extends Thread {
    private static final String CLASSNAME = "StreamMessageWriter";
    private static final List<String> IRRECOVERABLE_MESSAGE_EXCEPTIONS;
    private static final List<String> IRRECOVERABLE_CLASSNAME_EXCEPTIONS;
    private DataOutputStream mDataStream;
    private SingleAccessorQueue mQueue;
    /**
     * The same id is passed to every Message.writeDetails call and to Message.destroyMessageCache
     * in kill().
     */
    private int mCacheId;
    private FormsDispatcher mRunform;
    /**
     * Volatile because kill() sets it on a caller's thread while run() reads it on the writer
     * thread.
     */
    private volatile boolean mKilled;

    public StreamMessageWriter(FormsDispatcher paramFormsDispatcher,
            DataOutputStream paramDataOutputStream, int queueSize,
            int cacheId) {
        super("Forms-StreamMessageWriter");
        this.mKilled = false;
        this.mRunform = paramFormsDispatcher;
        this.mDataStream = paramDataOutputStream;
        // The capacity given by the caller is passed straight to the queue, which is the only
        // channel from put() to run().
        this.mQueue = new SingleAccessorQueue(queueSize);
        this.mCacheId = cacheId;
    }

    public void put(Object paramObject) throws InterruptedException {
        // Once the writer is killed or its thread has ended, objects are dropped silently instead
        // of queued.
        SingleAccessorQueue queue = this.mQueue;
        if (isAlive() && queue != null)
            queue.put(paramObject);
    }

    public void kill() {
        // Makes kill() idempotent: a second call returns here before it would touch mQueue, which
        // the first call set to null.
        if (this.mKilled)
            return;
        // The flag is raised before the queue is destroyed, so a writer woken by the destroy
        // already sees it set when it checks the flag after get().
        this.mKilled = true;
        Message.destroyMessageCache(this.mCacheId);
        this.mQueue.destroy();
        this.mDataStream = null;
        this.mRunform = null;
        this.mQueue = null;
    }

    private void commonHandlerException(Exception ex) {
        LoggerUtils.log(4, CLASSNAME, "commonHandlerException: ",
                "Mensaje: " + ex.getMessage() + ". Traza:\n"
                        + StringUtils.exceptionStackTraceToString(ex));
        // The terminal message is built with -1 and handed to the dispatcher only if kill() has
        // not cleared it yet; otherwise the exception is just logged.
        TerminalMessage localTerminalMessage = new TerminalMessage(-1);
        FormsDispatcher runform = this.mRunform;
        if (runform != null) {
            runform.terminalDelivered(localTerminalMessage);
        }
    }

    private void closeApplicationIrrecoverableException(final Exception ex) {
        LoggerUtils.log(4, CLASSNAME, "closeApplicationIrrecoverableException: ",
                "Mensaje: " + ex.getMessage() + ". Traza:\n"
                        + StringUtils.exceptionStackTraceToString(ex));
        FormsDispatcher runform = mRunform;
        if (runform != null) {
            // Extraer Frame para registrar el evento windowClosing sobre el frame
            boolean exceptionAlreadyCatched = Boolean.FALSE;
            DispatcherEnvironment enviroment = runform.getDispatcherEnvironment();
            if (enviroment != null) {
                final Main mFormsApplet = enviroment.getApplet();
                if (mFormsApplet != null) {
                    Frame frameForms = mFormsApplet.getFrame();
                    if (frameForms != null) {
                        exceptionAlreadyCatched = Boolean.TRUE;

                        // Mostrar alerta
                        String msgError = ex.getMessage() + "\nStackTrace:\n" + StringUtils.exceptionStackTraceToString(ex);
                        // The dialog is shown first. Stopping the applet and exiting the JVM are
                        // put off until the user closes the frame.
                        MensajeErrorIrrecuperable.mostrarMensaje(null, frameForms, msgError, false);

                        // Registrar evento de cierre a nivel de frame
                        frameForms.addWindowListener(new WindowAdapter() {
                            @Override
                            public void windowClosing(WindowEvent we) {
                                LoggerUtils.log(4, CLASSNAME, "windowClosing: ", "Ejecutar código de cierre del Applet.");
                                mFormsApplet.stop();
                                mFormsApplet.destroy();

                                // Registrar la excepción irrecuperable
                                commonHandlerException(ex);
                                // Cerrar la aplicación Java
                                System.exit(0);
                            }
                        });
                        LoggerUtils.log(4, CLASSNAME, "closeApplicationIrrecoverableException: ",
                                        "Obtenida instancia del Frame -> Registrar evento windowClosing "
                                                + "para evitar que queden procesos residentes en background.");
                    }
                }
            }

            if (!exceptionAlreadyCatched) {
                 // No fue posible obtener la instancia del Frame
                 // Tratar como excepción común
                 commonHandlerException(ex);
            }
        }
    }

    static {
        List<String> listMsg = new ArrayList<String>();
        listMsg.add("FRM-93652");
        listMsg.add("FRM-92091");
        listMsg.add("FRM-92102");
        // Both lists are filled once during class initialization and are only iterated afterwards.
        IRRECOVERABLE_MESSAGE_EXCEPTIONS = Collections.synchronizedList(listMsg);

        List<String> listExClassName = new ArrayList<String>();
        listExClassName.add(HttpRetryException.class.getName());
        listExClassName.add(InterruptedIOException.class.getName());
        listExClassName.add(NoRouteToHostException.class.getName());
        listExClassName.add(UnknownHostException.class.getName());
        IRRECOVERABLE_CLASSNAME_EXCEPTIONS = Collections.synchronizedList(listExClassName);
    }

    private static boolean isIrrecoverableExceptionByMessage(String msgEx) {
        boolean irrecoverale = Boolean.FALSE;
        if (msgEx == null) {
            return irrecoverale;
        }
        // Trimming and upper-casing make the prefix test ignore case and leading spaces. For
        // example, "  frm-92091: x" becomes "FRM-92091: X", which starts with "FRM-92091" and so
        // matches.
        msgEx = msgEx.trim().toUpperCase();

        for (String iEx : IRRECOVERABLE_MESSAGE_EXCEPTIONS) {
            // Si la excepción comienza con el mensaje de excepción contemplado
            if (msgEx.startsWith(iEx)) {
                LoggerUtils.log(4, CLASSNAME, "isIrrecoverableExceptionByMessage", "Exception Message " + msgEx + " marcado como irrecuperable!!");
                irrecoverale = Boolean.TRUE;
                break;
            }
        }
        return irrecoverale;
    }

    private static boolean isIrrecoverableExceptionByClass(Exception ex) {
        boolean irrecoverale = Boolean.FALSE;
        for (String iClassName : IRRECOVERABLE_CLASSNAME_EXCEPTIONS) {
            // Exact name equality, so a subclass of a listed type does not match. For example,
            // java.net.SocketTimeoutException extends InterruptedIOException but fails this test
            // and can only match by message.
            if (ex.getClass().getName().equals(iClassName)) {
                LoggerUtils.log(4, CLASSNAME, "isIrrecoverableExceptionByClass", "Exception " + ex.getClass().getName() + " marcada como irrecuperable!!");
                irrecoverale = Boolean.TRUE;
                break;
            }
        }
        return irrecoverale;
    }

    private static boolean isIrrecoverableException(Exception ex) {

        // The class test runs first. The message test is reached only for unlisted classes and is
        // skipped when the message is null.
        if (isIrrecoverableExceptionByClass(ex)) {
            return Boolean.TRUE;
        }

        if (ex.getMessage() != null) {
            if (isIrrecoverableExceptionByMessage(ex.getMessage())) {
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }

    public void run() {
        try {
            // kill() nulls the fields from another thread, so the writer works on local copies.
            // They are taken before the flag is read, so a kill() that nulled any of them is seen.
            SingleAccessorQueue queue = this.mQueue;
            DataOutputStream dataStream = this.mDataStream;
            FormsDispatcher runform = this.mRunform;
            if (this.mKilled)
                return;
            // Neither loop has a real exit condition. The writer leaves only by return once
            // killed, or through the catch block when a write or flush throws.
            do {
                do {
                    Object object = queue.get();
                    // The flag is checked after every get() because kill() destroys the queue and
                    // wakes the writer, which must stop here instead of writing on.
                    if (this.mKilled)
                        return;
                    // Message details are written without a flush. Bytes from a run of messages
                    // are only forced out when the next terminal message flushes the stream.
                    if (object instanceof Message) {
                        ((Message) object).writeDetails(runform,
                                this.mCacheId, dataStream);
                        continue;
                    } else if (!(object instanceof TerminalMessage)) {
                        continue;
                    }
                    ((TerminalMessage) object).writeDetails(dataStream);
                    dataStream.flush();
                } while (true);
            } while (true);
        } catch (Exception e) {
            // Every exception ends the thread without a retry. Only the choice between the dialog
            // path and the plain terminal path depends on the classification.
            if ( isIrrecoverableException(e) ) {
                // Es una excepción irrecuperable
                closeApplicationIrrecoverableException(e);
            } else {
                // Es una excepción recuperable
                commonHandlerException(e);
            }
        }
    }
}
