/*
 * Captures an exception's printed stack trace as a String by printing it into an in-memory
 * StringWriter instead of a console stream.
 */
package com.edisa.libra.saal.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StringUtils {

    /** Devuelve la traza completa de la excepción, tal como la imprime printStackTrace. */
    public static String exceptionStackTraceToString(Exception ex) {
        StringWriter traza = new StringWriter();
        ex.printStackTrace(new PrintWriter(traza));
        return traza.toString();
    }
}
