/*
 * Drives the main activity's first start under Robolectric against a local test server, whose port
 * and SQL runner come from a JUnit rule. Each test resets shared screen state, launches the
 * activity and waits for the server dialog. It then checks field validation, the connection check,
 * or the full save-and-authorize path, which ends either in the module flags or in an error
 * message. The authorization tests empty the device table or rename the Wi-Fi interface to reach
 * the refused branches.
 */
package com.miveno.marciomartinez.chequera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActividadPrincipalTest {
    /**
     * JUnit builds a new test instance for each method, so each test gets its own rule object.
     */
    @Rule
    public ServidorDePrueba servidor = new ServidorDePrueba();

    @Before
    public void inicio() {
        Pantalla.reiniciar();
    }

    private Dialog dialogoServidor() {
        Robolectric.buildActivity(ActividadPrincipal.class).setup();
        // The server dialog is recognised by its check button, and the wait ends only once that
        // view exists in the current dialog.
        Pantalla.esperar(() -> Pantalla.dialogo() != null && Pantalla.dialogo().findViewById(R.id.btnComprobar) != null);
        return Pantalla.dialogo();
    }

    @Test
    public void sinServidorPideElServidorYValidaLosCampos() {
        Dialog servidor = dialogoServidor();
        assertNotNull(servidor.findViewById(R.id.txtDireccionIp2));

        servidor.findViewById(R.id.btnComprobar).performClick();
        Dialog validacion = Pantalla.dialogo("Validación");
        assertEquals("Debe ingresar los datos correspondientes", Pantalla.mensaje(validacion));
    }

    @Test
    public void elPrimerArranqueGuardaElServidorAutorizaElDispositivoYCargaLosModulos() {
        Dialog dialogo = dialogoServidor();
        // The test server accepts the password given here and refuses the one used in the
        // wrong-password test.
        Pantalla.llenarServidor(dialogo, String.valueOf(servidor.puerto), "chequera");
        dialogo.findViewById(R.id.btnComprobar).performClick();
        assertEquals("Exito", Pantalla.titulo(Pantalla.dialogo()));

        dialogo.findViewById(R.id.btnGuardar).performClick();
        AlertDialog guardado = (AlertDialog) Pantalla.dialogo("Exito");
        assertEquals("Configuración de los servidores guardada con exito!", Pantalla.mensaje(guardado));
        guardado.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();

        // The module flags are checked only after the identification flag turns true.
        Pantalla.esperar(() -> DETECTOR.IDENTIFICARIMEI);
        String[] modulos = {ActividadPrincipal._BOTON_REGISTRO_ABONOS, ActividadPrincipal._BOTON_PUNTO_REGISTRO_ABONOS,
                ActividadPrincipal._BOTON_NUEVA_SOLICITUD, ActividadPrincipal._BOTON_FOTOS_CLIENTES,
                ActividadPrincipal._BOTON_REGISTRO_UBICACION_CLIENTES, ActividadPrincipal._BOTON_MAPAS_CLIENTES,
                ActividadPrincipal._BOTON_AUTORIZACION_SOLICITUDES, ActividadPrincipal._BOTON_ABONOS_DIARIOS};
        // Every module is expected to be enabled, with each flag holding the string "1".
        for (String modulo : modulos) assertEquals("1", modulo);
    }

    @Test
    public void unaContrasenaEquivocadaNoConecta() {
        Dialog dialogo = dialogoServidor();
        Pantalla.llenarServidor(dialogo, String.valueOf(servidor.puerto), "otra");
        dialogo.findViewById(R.id.btnComprobar).performClick();
        assertEquals("Error en la Conexión", Pantalla.titulo(Pantalla.dialogo()));
    }

    private String autorizacion() {
        Dialog dialogo = dialogoServidor();
        Pantalla.llenarServidor(dialogo, String.valueOf(servidor.puerto), "chequera");
        dialogo.findViewById(R.id.btnComprobar).performClick();
        dialogo.findViewById(R.id.btnGuardar).performClick();
        ((AlertDialog) Pantalla.dialogo("Exito")).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Returns the text of the error dialog shown when the device is refused.
        return Pantalla.mensaje(Pantalla.dialogo("Error!"));
    }

    @Test
    public void unDispositivoNoRegistradoNoEntra() throws Exception {
        servidor.ejecutar("DELETE FROM MANT.Dispositivos_Moviles");
        assertEquals("Dispositivo no autorizado, Mac Address: 02:CA:FE:00:00:01", autorizacion());
    }

    /** The phone's Wi-Fi interface under another name for the run, so that its MAC address can't be read. */
    private static void wifi(String de, String a) throws Exception {
        // The interface is renamed in three ip link steps because an interface must be down to be
        // renamed. Each step must exit with 0, so the test fails if the process lacks the rights.
        for (String[] orden : new String[][]{{"ip", "link", "set", de, "down"}, {"ip", "link", "set", de, "name", a}, {"ip", "link", "set", a, "up"}}) {
            assertEquals(0, new ProcessBuilder(orden).inheritIO().start().waitFor());
        }
    }

    @Test
    public void unDispositivoSinMacNoEntra() throws Exception {
        wifi("wlan0", "wlan9");
        try {
            assertEquals("Dispositivo no autorizado, Mac Address: ", autorizacion());
        } finally {
            wifi("wlan9", "wlan0");
        }
    }
}
