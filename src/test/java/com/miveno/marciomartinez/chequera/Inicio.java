package com.miveno.marciomartinez.chequera;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start: opens ActividadPrincipal as the launcher would and writes what it shows, with the dialog
 * that is open on top, to the PNG file named by -Dinicio.png (target/inicio.png by default).
 * Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Inicio {
    @Test
    public void iniciar() throws Exception {
        Pantalla.reiniciar();
        Activity actividad = Robolectric.buildActivity(ActividadPrincipal.class).setup().get();
        long fin = System.currentTimeMillis() + Long.getLong("inicio.espera", 8000);
        while (System.currentTimeMillis() < fin) Pantalla.esperar(() -> true);
        View pantalla = actividad.getWindow().getDecorView();
        Bitmap imagen = Bitmap.createBitmap(pantalla.getWidth(), pantalla.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas lienzo = new Canvas(imagen);
        pantalla.draw(lienzo);
        Dialog dialogo = Pantalla.dialogo();
        if (dialogo != null && dialogo.isShowing()) {
            View vista = dialogo.getWindow().getDecorView();
            lienzo.drawColor(Color.argb(128, 0, 0, 0));
            lienzo.save();
            lienzo.translate((pantalla.getWidth() - vista.getWidth()) / 2f, (pantalla.getHeight() - vista.getHeight()) / 2f);
            vista.draw(lienzo);
            lienzo.restore();
        }
        try (FileOutputStream salida = new FileOutputStream(System.getProperty("inicio.png", "target/inicio.png"))) {
            imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
    }
}
