package com.miveno.marciomartinez.chequera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActividadPrincipalTest {
    @Before
    public void inicio() {
        DETECTOR.DETECCIONCON = false;
        DETECTOR.DISPONIBLE1 = false;
        DETECTOR.DISPONIBLE2 = false;
    }

    @Test
    public void sinServidorPideElServidorYValidaLosCampos() {
        Robolectric.buildActivity(ActividadPrincipal.class).setup();
        Pantalla.esperar(() -> Pantalla.dialogo() != null && Pantalla.dialogo().findViewById(R.id.btnComprobar) != null);
        Dialog servidor = Pantalla.dialogo();
        assertNotNull(servidor.findViewById(R.id.txtDireccionIp2));

        servidor.findViewById(R.id.btnComprobar).performClick();
        Dialog validacion = Pantalla.dialogo("Validación");
        assertEquals("Debe ingresar los datos correspondientes", Pantalla.mensaje(validacion));
    }
}
