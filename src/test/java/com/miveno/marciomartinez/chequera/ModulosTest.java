/*
 * Checks that each of the main screen's eight module buttons starts its screen while enabled, and
 * that a button switched off in the Configuraciones table starts nothing and shows a popup
 * instead. Each test opens the app against a fresh test database through Pantalla.abrirApp, which
 * returns only once the module flags are loaded, so the rows in Configuraciones decide what a
 * click does.
 */
package com.miveno.marciomartinez.chequera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The eight credit and collection screens open from the main screen's buttons by their module flags. */
@RunWith(RobolectricTestRunner.class)
public class ModulosTest {
    @Rule
    public ServidorDePrueba servidor = new ServidorDePrueba();

    @Test
    public void cadaModuloHabilitadoAbreSuPantalla() {
        ActividadPrincipal principal = Pantalla.abrirApp(servidor);
        // Each row pairs a button id with the activity class its click must start.
        Object[][] modulos = {{R.id.btnRegistroAbonos, ActividadRegistroAbonos.class},
                {R.id.btnPuntoRegistroAbonos, ActividadMapa.class},
                {R.id.btnNuevaSolicitud, ActividadSolicitudFinanciamiento.class},
                {R.id.btnFotosClientes, ActividadFotosClientes.class},
                {R.id.btnRegistroUbicacion, ActividadRegistroUbicacion.class},
                {R.id.btnMapaClientes, ActividadMapaClientes.class},
                {R.id.btnAutorizacionSolicitudes, ActividadAutorizarCredito.class},
                {R.id.btnAbonosDiarios, ActividadAbonosDiarios.class}};
        for (Object[] modulo : modulos) {
            principal.findViewById((Integer) modulo[0]).performClick();
            // getNextStartedActivity takes the intent off Robolectric's queue, so each pass of the
            // loop sees only its own click's intent; the started screen itself is never created.
            Intent abierta = shadowOf(principal).getNextStartedActivity();
            assertEquals(((Class<?>) modulo[1]).getName(), abierta.getComponent().getClassName());
        }
    }

    @Test
    public void unModuloDeshabilitadoMuestraElAvisoYNoAbreNada() throws Exception {
        // This must run before abrirApp, because the flags are loaded while the app opens; '0'
        // switches the new-request module off.
        servidor.ejecutar("UPDATE Configuraciones SET Valor = '0' WHERE Nombre = 'BOTON_NUEVA_SOLICITUD'");
        ActividadPrincipal principal = Pantalla.abrirApp(servidor);
        principal.findViewById(R.id.btnNuevaSolicitud).performClick();

        // Null means the click queued no intent at all.
        assertNull(shadowOf(principal).getNextStartedActivity());
        // The popup is looked up on the application's shadow, not the activity's.
        PopupWindow aviso = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(true, aviso.isShowing());
        TextView texto = aviso.getContentView().findViewById(R.id.txtNumeroSolicitud);
        assertEquals("CREDIT MANAGEMENT", texto.getText().toString());
    }
}
