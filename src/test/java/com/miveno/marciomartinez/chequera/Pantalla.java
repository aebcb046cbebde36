package com.miveno.marciomartinez.chequera;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/** What the tests read off the screen: the open dialog, and waiting for the app's background work. */
final class Pantalla {
    private Pantalla() {
    }

    /**
     * A fresh phone: the app's statics as at install, and the permission that Android grants at install
     * (ACCESS_WIFI_STATE is a normal one).
     */
    static void reiniciar() {
        DETECTOR.DETECCIONCON = false;
        DETECTOR.DISPONIBLE1 = false;
        DETECTOR.DISPONIBLE2 = false;
        DETECTOR.IDENTIFICARIMEI = DETECTOR.NOIDENTIFICADO;
        MODULO.MARGEN = 0;
        ActividadPrincipal._BOTON_REGISTRO_ABONOS = ActividadPrincipal._BOTON_PUNTO_REGISTRO_ABONOS = "";
        ActividadPrincipal._BOTON_NUEVA_SOLICITUD = ActividadPrincipal._BOTON_FOTOS_CLIENTES = "";
        ActividadPrincipal._BOTON_REGISTRO_UBICACION_CLIENTES = ActividadPrincipal._BOTON_MAPAS_CLIENTES = "";
        ActividadPrincipal._BOTON_AUTORIZACION_SOLICITUDES = ActividadPrincipal._BOTON_ABONOS_DIARIOS = "";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE);
        // A fresh serial background thread for the AsyncTasks, so that a task an earlier test left waiting
        // can't hold up this test's.
        ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
        // One external storage, as on a phone: its public folders (the camera's pictures) lie inside it.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Each test has its own external storage folder, where a phone has one: FileProvider's roots, which
        // it keeps once found, are found again.
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Types the server settings into the first-run server dialog, the same server as cloud and as local. */
    static void llenarServidor(Dialog d, String puerto, String contrasena) {
        int[][] campos = {{R.id.txtDireccionIp, R.id.txtPuerto, R.id.txtBaseDatos, R.id.txtUsuario, R.id.txtContrasena},
                {R.id.txtDireccionIp2, R.id.txtPuerto2, R.id.txtBaseDatos2, R.id.txtUsuario2, R.id.txtContrasena2}};
        String[] valores = {"127.0.0.1", puerto, "chequera", "chequera", contrasena};
        for (int[] servidor : campos) {
            for (int i = 0; i < servidor.length; i++) ((EditText) d.findViewById(servidor[i])).setText(valores[i]);
        }
    }

    /**
     * Starts the app with the stand-in saved as cloud and local server, as the first-run dialog leaves it,
     * and waits until the phone is authorized and the module flags are loaded.
     */
    static ActividadPrincipal abrirApp(ServidorDePrueba servidor) {
        reiniciar();
        Context app = RuntimeEnvironment.getApplication();
        for (String nombre : new String[]{"PRINCIPALNUBE", "PRINCIPALLOCAL"}) {
            app.getSharedPreferences(nombre, Context.MODE_PRIVATE).edit().putString("miIp", "127.0.0.1")
                    .putString("miPuerto", String.valueOf(servidor.puerto)).putString("miBaseDatos", "chequera")
                    .putString("miUsuario", "chequera").putString("miContra", "chequera").commit();
        }
        app.getSharedPreferences("SERVIDORNUBE", Context.MODE_PRIVATE).edit().putString("nombre", "PRINCIPALNUBE").commit();
        app.getSharedPreferences("SERVIDORLOCA", Context.MODE_PRIVATE).edit().putString("nombre", "PRINCIPALLOCAL").commit();
        app.getSharedPreferences("SERVIDORESNUBE", Context.MODE_PRIVATE).edit().putString("servidores", "PRINCIPALNUBE,").commit();
        app.getSharedPreferences("SERVIDORESLOCAL", Context.MODE_PRIVATE).edit().putString("servidores", "PRINCIPALLOCAL,").commit();
        ActividadPrincipal actividad = Robolectric.buildActivity(ActividadPrincipal.class).setup().get();
        esperar(() -> DETECTOR.IDENTIFICARIMEI && !ActividadPrincipal._BOTON_ABONOS_DIARIOS.isEmpty());
        return actividad;
    }

    /** Taps a button of the main screen and opens the screen it starts, once that screen's loading is done. */
    static Activity abrir(ActividadPrincipal principal, int boton) throws ClassNotFoundException {
        principal.findViewById(boton).performClick();
        Activity pantalla = siguiente(principal);
        sinEspera();
        return pantalla;
    }

    /** Opens the screen that the activity started last, with the intent it was given. */
    static Activity siguiente(Activity desde) throws ClassNotFoundException {
        Intent intent = shadowOf(desde).getNextStartedActivity();
        Class<? extends Activity> pantalla = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(pantalla, intent).setup().get();
    }

    /** Opens the screen of an item of the activity's options menu. */
    static Activity menu(Activity desde, int item) throws ClassNotFoundException {
        shadowOf(desde).clickMenuItem(item);
        return siguiente(desde);
    }

    static void escribir(Activity a, int id, String texto) {
        ((EditText) a.findViewById(id)).setText(texto);
    }

    /** Taps a button of an AlertDialog and lets its handler run. */
    static void tocar(Dialog d, int boton) {
        ((AlertDialog) d).getButton(boton).performClick();
        esperar(() -> true);
    }

    /** Picks an item of a list dialog (Editar, Eliminar, …) and lets its handler run. */
    static void elegir(Dialog d, String opcion) {
        ListView lista = ((AlertDialog) d).getListView();
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            if (opcion.equals(lista.getAdapter().getItem(i).toString())) {
                lista.performItemClick(lista.getAdapter().getView(i, null, lista), i, i);
                esperar(() -> true);
                return;
            }
        }
        throw new AssertionError("no option " + opcion);
    }

    /** A row of a RecyclerView, scrolled into sight. */
    static View fila(Activity a, int lista, int posicion) {
        RecyclerView rv = a.findViewById(lista);
        if (rv.findViewHolderForAdapterPosition(posicion) == null) rv.scrollToPosition(posicion);
        esperar(() -> rv.findViewHolderForAdapterPosition(posicion) != null);
        return rv.findViewHolderForAdapterPosition(posicion).itemView;
    }

    static int filas(Activity a, int lista) {
        return ((RecyclerView) a.findViewById(lista)).getAdapter().getItemCount();
    }

    static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Waits until the last dialog is not a progress dialog any more, and gives it. */
    static Dialog resultado() {
        esperar(() -> dialogo() != null && !(dialogo() instanceof ProgressDialog) && dialogo().isShowing());
        return dialogo();
    }

    /** Picks a suggestion of an AutoCompleteTextView, typed into and focused, as a tap on it in the drop-down does. */
    static void autocompletar(Activity a, int id, String texto) {
        AutoCompleteTextView campo = a.findViewById(id);
        ListView lista = new ListView(a);
        lista.setAdapter(campo.getAdapter());
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            if (texto.equals(lista.getAdapter().getItem(i).toString())) {
                campo.setText(texto);
                shadowOf(a).setCurrentFocus(campo);
                campo.getOnItemClickListener().onItemClick(lista, null, i, i);
                esperar(() -> true);
                return;
            }
        }
        throw new AssertionError("no suggestion " + texto);
    }

    /** Picks a date in the date picker that the button opens. */
    static void fecha(Activity a, int boton, int anio, int mes, int dia) {
        fecha(a.findViewById(boton), anio, mes, dia);
    }

    static void fecha(View boton, int anio, int mes, int dia) {
        boton.performClick();
        DatePickerDialog selector = (DatePickerDialog) dialogo();
        selector.updateDate(anio, mes - 1, dia);
        selector.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        sinEspera();
    }

    /** Waits until no "Por favor espere" dialog is showing: the screen's background work is done. */
    static void sinEspera() {
        esperar(() -> !(dialogo() instanceof ProgressDialog) || !dialogo().isShowing());
    }

    /** Runs the main looper until the condition holds (background tasks post their results to it). */
    static void esperar(BooleanSupplier condicion) {
        long fin = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.getAsBoolean()) return;
            if (System.currentTimeMillis() > fin) {
                Dialog d = dialogo();
                throw new AssertionError("timed out waiting; last dialog: " + (d == null ? null : titulo(d) + " / " + mensaje(d)));
            }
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

    /** The shown dialog that holds this view. */
    static Dialog dialogoCon(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) return d;
        }
        throw new AssertionError("no dialog shows view " + id);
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
