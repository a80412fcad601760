/*
 * Writes one diagnostic line to standard error; for example, log(2, "A", "b", "x") prints "[2] A.b
 * x".
 */
package com.edisa.libra.saal.utils;

public class LoggerUtils {

    /**
     * Escribe una línea en System.err con nivel, clase, método y mensaje. No se usa System.out,
     * que puede llevar el protocolo.
     */
    public static void log(int nivel, String clase, String metodo, String mensaje) {
        System.err.println("[" + nivel + "] " + clase + "." + metodo + " " + mensaje);
    }
}
