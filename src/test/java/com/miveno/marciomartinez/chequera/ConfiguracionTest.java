/*
 * Robolectric tests for the settings screens reached from the main options menu: creating named
 * cloud and local server pairs, the validation rules, choosing the active pair, deleting a server,
 * the app's name and image, the print margin and the printing app's store link. Results are read
 * from the SharedPreferences files the screens write and from static fields such as
 * ActividadPrincipal.conPrincipalNube and MODULO.MARGEN. nuevoServidor fills both halves with the
 * test server's connection data, checks the connection and saves. Each test then looks up the
 * dialog by its title, such as Exito, Error!, Validación or Comprobar, to see which outcome
 * occurred.
 */
package com.miveno.marciomartinez.chequera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings screens of the main screen's options menu. */
@RunWith(RobolectricTestRunner.class)
public class ConfiguracionTest {
    @Rule
    public ServidorDePrueba servidor = new ServidorDePrueba();
    private ActividadPrincipal principal;

    @Before
    public void inicio() {
        principal = Pantalla.abrirApp(servidor);
    }

    /**
     * Opens, in private mode, the same named preference files the screens write, through the
     * application context.
     */
    private static SharedPreferences prefs(String nombre) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(nombre, Context.MODE_PRIVATE);
    }

    private Activity nuevoServidor(String nube, String local) throws Exception {
        Activity nueva = Pantalla.menu(principal, R.id.action_ConfiguracionNueva);
        Pantalla.escribir(nueva, R.id.txtNombre, nube);
        Pantalla.escribir(nueva, R.id.txtNombre2, local);
        // Ten fields, the cloud set first and then the local set, both filled from five values.
        int[] campos = {R.id.txtDireccionIp, R.id.txtPuerto, R.id.txtBaseDatos, R.id.txtUsuario, R.id.txtContrasena,
                R.id.txtDireccionIp2, R.id.txtPuerto2, R.id.txtBaseDatos2, R.id.txtUsuario2, R.id.txtContrasena2};
        String[] valores = {"127.0.0.1", String.valueOf(servidor.puerto), "chequera", "chequera", "chequera"};
        // i % 5 reuses the five values for both sets; for example, i = 6 is txtPuerto2 and gets
        // the server port.
        for (int i = 0; i < campos.length; i++) Pantalla.escribir(nueva, campos[i], valores[i % 5]);
        // The connection check must pass before saving; the tests below show that saving without
        // it is refused.
        nueva.findViewById(R.id.btnComprobar).performClick();
        nueva.findViewById(R.id.btnGuardar).performClick();
        return nueva;
    }

    @Test
    public void guardaUnServidorNuevoConSuNombre() throws Exception {
        Activity nueva = nuevoServidor("Oficina", "Sucursal");
        Pantalla.tocar(Pantalla.dialogo("Exito"), DialogInterface.BUTTON_NEUTRAL);

        assertTrue(nueva.isFinishing());
        // Server names are kept as a comma-joined list that starts with the built-in PRINCIPALNUBE
        // or PRINCIPALLOCAL entry.
        assertEquals("PRINCIPALNUBE,Oficina", prefs("SERVIDORESNUBE").getString("servidores", ""));
        assertEquals("PRINCIPALLOCAL,Sucursal", prefs("SERVIDORESLOCAL").getString("servidores", ""));
        // Each server's connection data goes into a preference file named after the server; here
        // Sucursal holds the port.
        assertEquals(String.valueOf(servidor.puerto), prefs("Sucursal").getString("miPuerto", ""));
    }

    @Test
    public void rechazaUnNombreQueYaExisteCamposVaciosYGuardarSinComprobar() throws Exception {
        // The lowercase "principalnube" is still rejected, so the duplicate check ignores case.
        nuevoServidor("principalnube", "Sucursal");
        assertEquals("El nombre del servidor de la nube ya existe", Pantalla.mensaje(Pantalla.dialogo("Error!")));

        Activity eleccion = Pantalla.menu(principal, R.id.action_Configuracion_Principal);
        eleccion.findViewById(R.id.btnGuardar).performClick();
        // On the server-choice screen, saving without a connection check is refused.
        assertEquals("Debe comprobar la conexión con el servidor de la nube y local", Pantalla.mensaje(Pantalla.dialogo("Comprobar")));

        Activity vacia = Pantalla.menu(principal, R.id.action_ConfiguracionNueva);
        vacia.findViewById(R.id.btnComprobar).performClick();
        // An empty new-server form is refused as soon as the check is pressed.
        assertEquals("Debe ingresar los datos correspondientes", Pantalla.mensaje(Pantalla.dialogo("Validación")));
    }

    @Test
    public void unCambioTrasComprobarPideComprobarDeNuevo() throws Exception {
        Activity nueva = Pantalla.menu(principal, R.id.action_ConfiguracionNueva);
        Pantalla.escribir(nueva, R.id.txtNombre, "Oficina");
        int[] campos = {R.id.txtDireccionIp, R.id.txtPuerto, R.id.txtBaseDatos, R.id.txtUsuario, R.id.txtContrasena};
        String[] valores = {"127.0.0.1", String.valueOf(servidor.puerto), "chequera", "chequera", "chequera"};
        for (int i = 0; i < campos.length; i++) Pantalla.escribir(nueva, campos[i], valores[i]);
        // Only the cloud half is checked; the local half is filled afterwards with port "1" (i ==
        // 1 is the port field), so saving asks for a new check.
        nueva.findViewById(R.id.btnComprobar).performClick();
        Pantalla.escribir(nueva, R.id.txtNombre2, "Sucursal");
        int[] locales = {R.id.txtDireccionIp2, R.id.txtPuerto2, R.id.txtBaseDatos2, R.id.txtUsuario2, R.id.txtContrasena2};
        for (int i = 0; i < locales.length; i++) Pantalla.escribir(nueva, locales[i], i == 1 ? "1" : valores[i]);
        nueva.findViewById(R.id.btnGuardar).performClick();
        assertEquals("Debe comprobar la conexión con el servidor de la nube y local", Pantalla.mensaje(Pantalla.dialogo("Comprobar")));

        // ActividadConfiguracion is built directly rather than through the menu, and its
        // single-server form follows the same rule: an edit made after the check, here the port,
        // voids the check.
        Activity configuracion = Robolectric.buildActivity(ActividadConfiguracion.class).setup().get();
        for (int i = 0; i < campos.length; i++) Pantalla.escribir(configuracion, campos[i], valores[i]);
        configuracion.findViewById(R.id.btnComprobar).performClick();
        Pantalla.escribir(configuracion, R.id.txtPuerto, "1");
        configuracion.findViewById(R.id.btnGuardar).performClick();
        assertEquals("Debe comprobar la conexión con el servidor", Pantalla.mensaje(Pantalla.dialogo("Comprobar")));
    }

    @Test
    public void rechazaUnNombreConSeparadorOIgualParaAmbos() throws Exception {
        // A name containing '/' is refused during validation.
        nuevoServidor("Oficina/1", "Sucursal");
        assertEquals("El nombre del servidor no puede contener /", Pantalla.mensaje(Pantalla.dialogo("Validación")));
        // The same name for cloud and local, differing only in case, is refused as a duplicate
        // local name.
        nuevoServidor("Oficina", "oficina");
        assertEquals("El nombre del servidor local ya existe", Pantalla.mensaje(Pantalla.dialogo("Error!")));
    }

    @Test
    public void otroServidorElegidoTrasComprobarPideComprobarDeNuevo() throws Exception {
        nuevoServidor("Oficina", "Sucursal");
        Pantalla.tocar(Pantalla.dialogo("Exito"), DialogInterface.BUTTON_NEUTRAL);

        Activity eleccion = Pantalla.menu(principal, R.id.action_Configuracion_Principal);
        Pantalla.esperar(() -> true);
        // The check covers the pair shown at that moment; choosing another cloud server afterwards
        // voids it, so the active cloud server stays PRINCIPALNUBE.
        eleccion.findViewById(R.id.btnComprobar).performClick();
        ((Spinner) eleccion.findViewById(R.id.spinner)).setSelection(1);
        Pantalla.esperar(() -> true);
        eleccion.findViewById(R.id.btnGuardar).performClick();
        assertEquals("Debe comprobar la conexión con el servidor de la nube y local", Pantalla.mensaje(Pantalla.dialogo("Comprobar")));
        assertEquals("PRINCIPALNUBE", prefs("SERVIDORNUBE").getString("nombre", ""));
    }

    @Test
    public void eligeElServidorActivo() throws Exception {
        nuevoServidor("Oficina", "Sucursal");
        Pantalla.tocar(Pantalla.dialogo("Exito"), DialogInterface.BUTTON_NEUTRAL);

        Activity eleccion = Pantalla.menu(principal, R.id.action_Configuracion_Principal);
        ((Spinner) eleccion.findViewById(R.id.spinner)).setSelection(1);
        ((Spinner) eleccion.findViewById(R.id.spinner2)).setSelection(1);
        Pantalla.esperar(() -> true);
        eleccion.findViewById(R.id.btnComprobar).performClick();
        eleccion.findViewById(R.id.btnGuardar).performClick();
        Pantalla.tocar(Pantalla.dialogo("Exito"), DialogInterface.BUTTON_NEUTRAL);

        assertEquals("Oficina", prefs("SERVIDORNUBE").getString("nombre", ""));
        assertEquals("Sucursal", prefs("SERVIDORLOCA").getString("nombre", ""));
        // After saving, the main activity's static cloud connection URL points at the test server.
        assertEquals(servidor.url(), ActividadPrincipal.conPrincipalNube);
    }

    @Test
    public void eliminaUnServidorTrasConfirmar() throws Exception {
        nuevoServidor("Oficina", "Sucursal");
        Pantalla.tocar(Pantalla.dialogo("Exito"), DialogInterface.BUTTON_NEUTRAL);

        Activity eliminar = Pantalla.menu(principal, R.id.action_ConfiguracionEliminar);
        ((Spinner) eliminar.findViewById(R.id.spinner)).setSelection(1);
        Pantalla.esperar(() -> true);
        eliminar.findViewById(R.id.btnEliminar1).performClick();
        Pantalla.tocar(Pantalla.dialogo("Confirmación"), DialogInterface.BUTTON_POSITIVE);

        // Deleting Oficina leaves the built-in entry followed by a trailing comma.
        assertEquals("PRINCIPALNUBE,", prefs("SERVIDORESNUBE").getString("servidores", ""));
    }

    @Test
    public void guardaElNombreDeLaAppYLoMuestraElTitulo() throws Exception {
        Activity app = Pantalla.menu(principal, R.id.action_ConfiguracionApp);
        Pantalla.escribir(app, R.id.txtNombrePrincipal, "Créditos");
        Pantalla.escribir(app, R.id.txtNombreSecundario, "Norte");
        app.findViewById(R.id.btnTomar).performClick();
        Intent camara = shadowOf(app).getNextStartedActivityForResult().intent;
        Bitmap foto = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // The camera returns its thumbnail in the "data" extra, and the image view must show that
        // very bitmap.
        shadowOf(app).receiveResult(camara, Activity.RESULT_OK, new Intent().putExtra("data", foto));
        assertEquals(foto, ((BitmapDrawable) ((ImageView) app.findViewById(R.id.imgApp)).getDrawable()).getBitmap());
        app.findViewById(R.id.btnGuardarConf).performClick();
        // Pressing the negative button of the success dialog finishes the screen.
        Pantalla.tocar(Pantalla.dialogo("Exito!"), DialogInterface.BUTTON_NEGATIVE);

        assertTrue(app.isFinishing());
        app.findViewById(R.id.btnSeleccionar).performClick();
        // The select button asks the gallery for images from external storage.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(app).getNextStartedActivityForResult().intent.getData());
        assertTrue(prefs("ArchivoDatosApp").getString("miImagen", "").length() > 0);
        // Reloading the base data builds the title as the main name, a space, and the secondary
        // name.
        principal.CargarDatosBase();
        assertEquals("Créditos Norte", principal.getTitle().toString());
    }

    @Test
    public void guardaElMargenYLoLeeAlIniciar() throws Exception {
        Activity configs = Pantalla.menu(principal, R.id.action_Configs);
        NumberPicker picker = configs.findViewById(R.id.pickerMargen);
        picker.setValue(35);
        // NumberPicker.setValue does not notify the listener, so the test calls the listener
        // itself with the new value 35.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 0, 35);
        ((android.view.ViewGroup) picker.getParent()).getChildAt(2).performClick();
        Pantalla.esperar(configs::isFinishing);
        assertEquals(35, MODULO.MARGEN);

        Pantalla.abrirApp(servidor);
        // The margin is 35 again after a fresh app start, so the value is read back from stored
        // settings.
        assertEquals(35, MODULO.MARGEN);
    }

    @Test
    public void abreLaPaginaDeLaAppDeImpresion() {
        // The action_Mapa menu item opens the store page of the printing app.
        shadowOf(principal).clickMenuItem(R.id.action_Mapa);
        Intent tienda = shadowOf(principal).getNextStartedActivity();
        assertEquals("market://details?id=epson.print", tienda.getDataString());
    }
}
