package com.miveno.marciomartinez.chequera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** What the tests read off the screen: the open dialog, and waiting for the app's background work. */
final class Pantalla {
    private Pantalla() {
    }

    /** Runs the main looper until the condition holds (background tasks post their results to it). */
    static void esperar(BooleanSupplier condicion) {
        long fin = System.currentTimeMillis() + 20000;
        while (!condicion.getAsBoolean()) {
            if (System.currentTimeMillis() > fin) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static Dialog dialogo() {
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for a shown dialog with this title. */
    static Dialog dialogo(String titulo) {
        esperar(() -> dialogo() != null && dialogo().isShowing() && titulo.equals(titulo(dialogo())));
        return dialogo();
    }

    static String titulo(Dialog d) {
        TextView t = d.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        return t == null ? null : t.getText().toString();
    }

    static String mensaje(Dialog d) {
        TextView t = d.findViewById(android.R.id.message);
        return t == null ? null : t.getText().toString();
    }
}
