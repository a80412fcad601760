/*
 * Builds an AWT dialog owned by the given frame, with a read-only text area of 15 rows by 80
 * columns in the centre and an Aceptar button below. The button's only action is disposing the
 * dialog. pack sizes the dialog from those two components, and it is placed relative to the frame
 * before it is shown.
 */
package com.edisa.libra.saal.core;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class MensajeErrorIrrecuperable {
    private static final String TITULO_DEFECTO = "Error irrecuperable";

    /**
     * Muestra la alerta de error irrecuperable sobre el frame. Si es modal, la llamada espera a que
     * se cierre con el botón.
     */
    public static void mostrarMensaje(String titulo, Frame frame, String mensaje, boolean modal) {
        final Dialog dialogo = new Dialog(frame, titulo != null ? titulo : TITULO_DEFECTO, modal);
        TextArea texto = new TextArea(mensaje, 15, 80);
        texto.setEditable(false);
        // The text area is added first, so it is component 0, and the writer tests read it by that
        // index.
        dialogo.add(texto, BorderLayout.CENTER);
        Button aceptar = new Button("Aceptar");
        aceptar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialogo.dispose();
            }
        });
        dialogo.add(aceptar, BorderLayout.SOUTH);
        dialogo.pack();
        dialogo.setLocationRelativeTo(frame);
        dialogo.setVisible(true);
    }
}
