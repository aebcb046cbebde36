/*
 * Robolectric tests that drive the client photo, location and map screens from the main activity
 * and check both the message each action shows and the rows the shared test server then holds.
 * Every test opens the app fresh in the @Before step, clicks widgets, and answers the camera,
 * gallery and location requests through Robolectric shadows. The helpers foto and tomarFoto write
 * real JPEG files where the screen expects them, so the app decodes an actual image. fotoGuardada
 * reads the single stored photo row back, so the assertions see the ID, title and Base64 content.
 */
package com.miveno.marciomartinez.chequera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The client jobs: photos, location, the clients map. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClientesTest {
    /**
     * JUnit needs rule fields to be public, and because JUnit makes a new instance for each test,
     * each test gets its own server rule.
     */
    @Rule
    public ServidorDePrueba servidor = new ServidorDePrueba();
    /**
     * Main activity opened before each test; abrir presses its buttons to reach the screens under
     * test.
     */
    private ActividadPrincipal principal;

    @Before
    public void inicio() {
        principal = Pantalla.abrirApp(servidor);
        // Grants camera, external storage and fine location to the application, so the photo and
        // location flows run with those permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private Activity abrir(int boton) throws Exception {
        return Pantalla.abrir(principal, boton);
    }

    /**
     * Compresses a blank bitmap of the given size to JPEG at quality 90, creating the parent
     * folders first, and returns the same File. For example, 1600x1200 gives a file that decodes
     * back to 1600x1200 before the app touches it.
     */
    private static File foto(File archivo, int ancho, int alto) throws Exception {
        archivo.getParentFile().mkdirs();
        try (FileOutputStream salida = new FileOutputStream(archivo)) {
            Bitmap.createBitmap(ancho, alto, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, salida);
        }
        return archivo;
    }

    /** Takes a picture with the camera app, which writes it where the app asked. */
    private static void tomarFoto(Activity fotos, int ancho, int alto) throws Exception {
        fotos.findViewById(R.id.btnTomarF).performClick();
        // The intent that the click launched carries, in EXTRA_OUTPUT, the URI where the screen
        // expects the camera to save.
        Intent camara = shadowOf(fotos).getNextStartedActivityForResult().intent;
        Uri destino = camara.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Strips the leading /external_files segment from the URI path and resolves the rest under
        // external storage, so the file lands where the app will look for it.
        foto(new File(Environment.getExternalStorageDirectory(), destino.getPath().replaceFirst("^/external_files", "")), ancho, alto);
        // The file already exists before RESULT_OK is delivered, and the data intent is null, as
        // it is for a camera that saved to EXTRA_OUTPUT.
        shadowOf(fotos).receiveResult(camara, Activity.RESULT_OK, null);
    }

    /**
     * Joins ID, title and Base64 photo with '|' and splits them again, giving three parts because
     * Base64 never contains '|'. Returns null when no row exists.
     */
    private String[] fotoGuardada() throws Exception {
        String fila = servidor.ejecutar("SELECT CAST(f.ID_Foto AS VARCHAR(10)) || '|' || t.Titulo || '|' || f.Foto FROM MANT.Fotos_Clientes f"
                + " JOIN MANT.Titulos_Fotos t ON t.ID_Titulo = f.ID_Titulo");
        return fila == null ? null : fila.split("\\|");
    }

    @Test
    public void tomaGuardaCambiaYEliminaLaFotoDeUnCliente() throws Exception {
        Activity fotos = abrir(R.id.btnFotosClientes);
        Pantalla.autocompletar(fotos, R.id.txtNombreClienteF, "MARIA RODRIGUEZ");
        Pantalla.sinEspera();
        ((Spinner) fotos.findViewById(R.id.spinnerTitulo)).setSelection(1);
        // A 1600x1200 capture is stored, and the stored JPEG decodes to 800x600, which shows that
        // the saved photo is half size. Spinner position 1 is the IDENTIDAD title.
        tomarFoto(fotos, 1600, 1200);
        fotos.findViewById(R.id.btnGuardarActualizarF).performClick();
        assertEquals("Foto Insertada Satisfactoriamente", Pantalla.mensaje(Pantalla.resultado()));
        String[] guardada = fotoGuardada();
        assertEquals("IDENTIDAD", guardada[1]);
        byte[] jpeg = Base64.decode(guardada[2], Base64.DEFAULT);
        Bitmap reducida = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(800, reducida.getWidth());
        assertEquals(600, reducida.getHeight());

        // The result dialog is closed before the list row is touched.
        Pantalla.tocar(Pantalla.dialogo(), DialogInterface.BUTTON_NEGATIVE);
        Pantalla.sinEspera();
        // Clicking a row loads that photo for editing, which the button's label change to
        // ACTUALIZAR confirms.
        Pantalla.fila(fotos, R.id.RCFotos, 0).performClick();
        assertEquals("ACTUALIZAR", ((TextView) fotos.findViewById(R.id.btnGuardarActualizarF)).getText().toString());
        fotos.findViewById(R.id.btnSeleccionarF).performClick();
        Intent galeria = shadowOf(fotos).getNextStartedActivityForResult().intent;
        // Unlike the camera path, the gallery result carries the chosen image as a file URI in the
        // intent's data.
        File elegida = foto(new File(RuntimeEnvironment.getApplication().getCacheDir(), "galeria.jpg"), 400, 300);
        shadowOf(fotos).receiveResult(galeria, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(elegida)));
        fotos.findViewById(R.id.btnGuardarActualizarF).performClick();
        assertEquals("Foto Actualiazada Satisfactoriamente", Pantalla.mensaje(Pantalla.resultado()));
        // The same ID with different Base64 content shows that the update replaced the photo in
        // place rather than adding a row.
        assertEquals(guardada[0], fotoGuardada()[0]);
        assertTrue(!guardada[2].equals(fotoGuardada()[2]));

        Pantalla.tocar(Pantalla.dialogo(), DialogInterface.BUTTON_NEGATIVE);
        Pantalla.sinEspera();
        // A long click opens an options dialog, and choosing Eliminar removes the only row, so
        // fotoGuardada returns null.
        Pantalla.fila(fotos, R.id.RCFotos, 0).performLongClick();
        Pantalla.elegir(Pantalla.dialogo(), "Eliminar");
        Pantalla.sinEspera();
        assertEquals(null, fotoGuardada());
    }

    @Test
    public void pideClienteYFotoYLimitaUnaFotoPorTituloYDiezPorCliente() throws Exception {
        Activity fotos = abrir(R.id.btnFotosClientes);
        // With nothing filled in, the client check fails first.
        fotos.findViewById(R.id.btnGuardarActualizarF).performClick();
        assertEquals("Seleccione el Cliente", Pantalla.mensaje(Pantalla.resultado()));

        // A row for client 1 with title 2 and no image already exists, so choosing spinner
        // position 1 later hits the one-per-title rule.
        servidor.ejecutar("INSERT INTO MANT.Fotos_Clientes (ID_Cliente, ID_Titulo, Foto) VALUES (1, 2, NULL)");
        Pantalla.autocompletar(fotos, R.id.txtNombreClienteF, "MARIA RODRIGUEZ");
        Pantalla.sinEspera();
        fotos.findViewById(R.id.btnGuardarActualizarF).performClick();
        // The missing-photo check runs before the title rule.
        assertEquals("Seleccione o Tome una Foto", Pantalla.mensaje(Pantalla.resultado()));

        ((Spinner) fotos.findViewById(R.id.spinnerTitulo)).setSelection(1);
        tomarFoto(fotos, 320, 240);
        fotos.findViewById(R.id.btnGuardarActualizarF).performClick();
        assertEquals("Solo esta permitido insertar 1 Foto por Tipo", Pantalla.mensaje(Pantalla.resultado()));

        // Adds four more titles, so title IDs up to 10 can be used.
        for (int titulo = 7; titulo <= 10; titulo++) {
            servidor.ejecutar("INSERT INTO MANT.Titulos_Fotos (Titulo) VALUES ('OTRA " + titulo + "')");
        }
        // Skips title 2, which already has a row from the insert above, leaving client 1 with ten
        // photos in total.
        for (int titulo = 1; titulo <= 10; titulo++) {
            if (titulo != 2) servidor.ejecutar("INSERT INTO MANT.Fotos_Clientes (ID_Cliente, ID_Titulo) VALUES (1, " + titulo + ")");
        }
        Pantalla.autocompletar(fotos, R.id.txtNombreClienteF, "MARIA RODRIGUEZ");
        Pantalla.sinEspera();
        tomarFoto(fotos, 320, 240);
        fotos.findViewById(R.id.btnGuardarActualizarF).performClick();
        assertEquals("Solo esta permitido Insertar 10 Fotografías", Pantalla.mensaje(Pantalla.resultado()));
    }

    @Test
    public void guardaLaUbicacionDelCliente() throws Exception {
        Activity ubicacion = abrir(R.id.btnRegistroUbicacion);
        // Saving before a client is chosen is refused immediately, without waiting for a location.
        ubicacion.findViewById(R.id.btnGuardarU).performClick();
        assertEquals("Seleccione el Cliente", Pantalla.mensaje(Pantalla.resultado()));

        Pantalla.autocompletar(ubicacion, R.id.txtNombreCliente, "MARIA RODRIGUEZ");
        LocationManager gps = (LocationManager) ubicacion.getSystemService(Context.LOCATION_SERVICE);
        // The network provider has to be enabled for the screen's location request to be served.
        shadowOf(gps).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The save is pressed before any fix exists; the assertions after simulateLocation show
        // that the stored value comes from that later fix.
        ubicacion.findViewById(R.id.btnGuardarU).performClick();
        Location aqui = new Location(LocationManager.NETWORK_PROVIDER);
        aqui.setLatitude(14.0723);
        aqui.setLongitude(-87.1921);
        shadowOf(gps).simulateLocation(aqui);
        assertEquals("Ubicación almacenada satisfactoriamente", Pantalla.mensaje(Pantalla.resultado()));
        assertEquals("14.0723|-87.1921", servidor.ejecutar("SELECT Latitud || '|' || Longitud FROM MANT.Clientes WHERE ID_Cliente = 1"));
        // No location listener remains after the save, so the screen stops updates once it has one
        // fix.
        assertTrue(shadowOf(gps).getLocationUpdateListeners().isEmpty());

        Pantalla.autocompletar(ubicacion, R.id.txtNombreCliente, "MARIA RODRIGUEZ");
        // Typing a different name after autocompleting leaves no valid client, so the next fix, at
        // latitude 15.5, fails to store and 14.0723 stays.
        Pantalla.escribir(ubicacion, R.id.txtNombreCliente, "OTRO CLIENTE");
        ubicacion.findViewById(R.id.btnGuardarU).performClick();
        aqui.setLatitude(15.5);
        shadowOf(gps).simulateLocation(aqui);
        assertTrue(Pantalla.mensaje(Pantalla.resultado()).startsWith("Error al almacenar la ubicación"));
        assertEquals("14.0723", servidor.ejecutar("SELECT Latitud FROM MANT.Clientes WHERE ID_Cliente = 1"));
    }

    @Test
    public void muestraEnElMapaLosClientesConUbicacionDeUnCobrador() throws Exception {
        // Client 1 gets coordinates, while the added client of the same collector has none and
        // must not get a marker, so exactly one marker is expected.
        servidor.ejecutar("UPDATE MANT.Clientes SET Latitud = '14.0723', Longitud = '-87.1921' WHERE ID_Cliente = 1");
        servidor.ejecutar("INSERT INTO MANT.Clientes (Codigo_Cliente, Nombre, ID_Cobrador) VALUES ('C-0002', 'SIN UBICACION', 1)");
        FragmentActivity mapa = (FragmentActivity) abrir(R.id.btnMapaClientes);
        android.app.Dialog seleccion = Pantalla.dialogoCon(R.id.cboCobrador);
        // The collector list is filled in the background, so the test waits for it before
        // selecting.
        Pantalla.esperar(() -> ((Spinner) seleccion.findViewById(R.id.cboCobrador)).getCount() > 0);
        ((Spinner) seleccion.findViewById(R.id.cboCobrador)).setSelection(1);
        Pantalla.esperar(() -> true);
        seleccion.findViewById(R.id.btnAceptar).performClick();
        Pantalla.sinEspera();

        // One-element array because the map callback lambda can only capture effectively final
        // variables.
        GoogleMap[] visto = new GoogleMap[1];
        ((SupportMapFragment) mapa.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> visto[0] = m);
        // The markers appear only after the map is ready and the query has run, so the test polls
        // for both.
        Pantalla.esperar(() -> visto[0] != null && !visto[0].markers.isEmpty());
        assertEquals(1, visto[0].markers.size());
        assertEquals("C-0001", visto[0].markers.get(0).getTitle());
        // The camera centers on the one located client, checked with zero tolerance.
        assertEquals(14.0723, visto[0].camera.target.latitude, 0);
        // Calls the click listener directly, and the toast it shows names the client.
        visto[0].markerClickListener.onMarkerClick(visto[0].markers.get(0));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Nombre Cliente: MARIA RODRIGUEZ"));
    }
}
