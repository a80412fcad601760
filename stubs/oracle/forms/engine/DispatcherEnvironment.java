// Stand-in sencillo del entorno del runtime de forms, que no se puede obtener: lo aporta el runtime.
package oracle.forms.engine;

public class DispatcherEnvironment {
    private final Main mApplet;

    public DispatcherEnvironment(Main applet) {
        this.mApplet = applet;
    }

    public Main getApplet() {
        return mApplet;
    }
}
