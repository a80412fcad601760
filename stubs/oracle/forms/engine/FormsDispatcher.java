// Stand-in sencillo del dispatcher del runtime de forms, que no se puede obtener: lo aporta el runtime.
package oracle.forms.engine;

public class FormsDispatcher {
    private final DispatcherEnvironment mEnvironment;
    private volatile TerminalMessage mTerminal;

    public FormsDispatcher(DispatcherEnvironment environment) {
        this.mEnvironment = environment;
    }

    public DispatcherEnvironment getDispatcherEnvironment() {
        return mEnvironment;
    }

    /** Termina la sesión: guarda el mensaje e informa de su código en System.err. */
    public void terminalDelivered(TerminalMessage terminal) {
        this.mTerminal = terminal;
        System.err.println("Sesión terminada con código " + terminal.getCode());
    }

    public TerminalMessage getTerminalMessage() {
        return mTerminal;
    }
}
