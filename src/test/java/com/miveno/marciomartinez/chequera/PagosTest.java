/*
 * Drives the payment screen, the daily-payments list and the collector route map against a fresh
 * test database, then checks what the app shows and the rows each action leaves in TRANS.Abonos
 * and TRANS.Financiamientos. Before each test, inicio opens the main screen with its module flags
 * loaded. Each test seeds data with financiamiento or abonosDelDia, opens a screen with abrir and
 * acts through the Pantalla helpers. Where location is not what is being tested, USA_GPS is set to
 * '0' before saving and no fix is needed. Otherwise the network provider is enabled and a fix is
 * simulated after the save tap.
 */
package com.miveno.marciomartinez.chequera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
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

/** Payments and collector routes. */
@RunWith(RobolectricTestRunner.class)
public class PagosTest {
    @Rule
    public ServidorDePrueba servidor = new ServidorDePrueba();
    /**
     * The main screen that inicio opens afresh for each test, from which every screen here is
     * started.
     */
    private ActividadPrincipal principal;

    @Before
    public void inicio() {
        principal = Pantalla.abrirApp(servidor);
        // Fine location is granted up front, so the payment screen can ask for location updates
        // when a payment is saved.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private Activity abrir(int boton) throws Exception {
        return Pantalla.abrir(principal, boton);
    }

    /** A monthly financing of 1000 at 10% over 3 months for MARIA RODRIGUEZ, granted the given days ago. */
    private void financiamiento(int diasAtras) throws Exception {
        // Both dates come from diasAtras. With 0, the financing is current and ends 90 days from
        // now. With 120, its final date lies 30 days in the past. Total_Financiamiento 1300 is
        // Capital 1000 plus Interes 300, in 3 installments of 433.33.
        servidor.ejecutar("INSERT INTO TRANS.Financiamientos (Numero_Financiamiento, ID_Cliente, ID_Cobrador, ID_Frecuencia_Pago, Fecha_Otorgado,"
                + " Fecha_Final, Tasa_Interes, Capital, Interes, Comision, Total_Financiamiento, Valor_Cuota, Total_Cuotas) VALUES ('F-000001', 1, 1, 4,"
                + " CURRENT_DATE - " + diasAtras + " DAY, CURRENT_DATE - " + diasAtras + " DAY + 90 DAY, 10, 1000, 300, 0, 1300, 433.33, 3)");
    }

    /**
     * Selects the client, waits for the client's data and taps save, but waits for no result. Each
     * caller decides what comes next: a location fix, a dialog or a validation message.
     */
    private Activity pago(String monto) throws Exception {
        Activity pagos = abrir(R.id.btnRegistroAbonos);
        Pantalla.autocompletar(pagos, R.id.txtNombreCliente, "MARIA RODRIGUEZ");
        // Waits until the screen has filled ta7 for the chosen client, so the amount is typed only
        // after that load.
        Pantalla.esperar(() -> ((EditText) pagos.findViewById(R.id.ta7)).getText().length() > 0);
        Pantalla.escribir(pagos, R.id.txtAbono, monto);
        pagos.findViewById(R.id.btnGuardar).performClick();
        return pagos;
    }

    @Test
    public void registraUnAbonoConSuUbicacion() throws Exception {
        financiamiento(0);
        LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled before the save tap, so the app can register for network
        // updates.
        shadowOf(gps).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Activity pagos = pago("500");
        assertEquals("L. 300.00", ((EditText) pagos.findViewById(R.id.ta5)).getText().toString());
        Location aqui = new Location(LocationManager.NETWORK_PROVIDER);
        aqui.setLatitude(15.5);
        aqui.setLongitude(-88.02);
        // The fix is sent only after the save tap, while the app is waiting for one. It completes
        // the save.
        shadowOf(gps).simulateLocation(aqui);
        assertEquals("Abono almacenado satisfactoriamente", Pantalla.mensaje(Pantalla.resultado()));
        assertEquals("500.00|15.5|-88.02|02:CA:FE:00:00:01|1", servidor.ejecutar(
                "SELECT Monto || '|' || Latitud || '|' || Longitud || '|' || IMEI || '|' || ID_Cobrador FROM TRANS.Abonos"));
        // 1300 owed minus the 500 paid leaves 800.00.
        assertEquals("800.00", servidor.ejecutar("SELECT Saldo_Actual FROM TRANS.Estado_Financiamientos"));
        // Once the fix has been used, the app has removed its location listener.
        assertTrue(shadowOf(gps).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void sinUbicacionSeDejaDeEsperarYElAbonoNoSeGuarda() throws Exception {
        financiamiento(0);
        LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        pago("500");
        Dialog espera = Pantalla.dialogo();
        // Backing out of the wait dialog cancels the wait. A fix that arrives afterwards must not
        // save the payment.
        espera.onBackPressed();
        Location aqui = new Location(LocationManager.NETWORK_PROVIDER);
        shadowOf(gps).simulateLocation(aqui);
        // The pause gives any work that the late fix might start time to finish, so the count
        // below would see a saved row.
        Thread.sleep(1000);
        Pantalla.esperar(() -> true);
        assertFalse(Pantalla.dialogo().isShowing());
        assertEquals("0", servidor.ejecutar("SELECT COUNT(*) FROM TRANS.Abonos"));
    }

    @Test
    public void sinCobradoresPideLosValores() throws Exception {
        // Referential integrity is turned off so the collectors can be deleted while other rows
        // still refer to them.
        servidor.ejecutar("SET DATABASE REFERENTIAL INTEGRITY FALSE");
        servidor.ejecutar("DELETE FROM MANT.Cobradores");
        abrir(R.id.btnPuntoRegistroAbonos);
        // With no collectors, the selection dialog's spinner has nothing to choose. Accepting it
        // straight away must give the error.
        Dialog seleccion = Pantalla.dialogoCon(R.id.cboCobrador);
        seleccion.findViewById(R.id.btnAceptar).performClick();
        assertEquals("Seleccione los valores correspondientes", Pantalla.mensaje(Pantalla.dialogo("Error")));
    }

    @Test
    public void rechazaAbonosQueNoSonUnNumeroPositivoNiSuperanLaDeuda() throws Exception {
        financiamiento(0);
        servidor.ejecutar("UPDATE Configuraciones SET Valor = '0' WHERE Nombre = 'USA_GPS'");
        // Each amount below reaches a different check. 0 is not greater than 0. "mil" is not a
        // number. 1300.01 is one cent over the 1300 owed on a financing with no payments yet.
        Activity pagos = pago("0");
        assertEquals("El Abono debe ser mayor que 0", Pantalla.mensaje(Pantalla.resultado()));
        Pantalla.escribir(pagos, R.id.txtAbono, "mil");
        pagos.findViewById(R.id.btnGuardar).performClick();
        assertEquals("El Abono debe ser un número", Pantalla.mensaje(Pantalla.resultado()));
        Pantalla.escribir(pagos, R.id.txtAbono, "1300.01");
        pagos.findViewById(R.id.btnGuardar).performClick();
        assertEquals("El abono no puede ser mayor al valor adeudado", Pantalla.mensaje(Pantalla.resultado()));
        assertEquals("0", servidor.ejecutar("SELECT COUNT(*) FROM TRANS.Abonos"));
    }

    @Test
    public void unFinanciamientoVencidoEnMoraSoloAceptaTodaLaDeuda() throws Exception {
        // Granted 120 days ago, so the 90-day financing ended 30 days ago and is overdue.
        financiamiento(120);
        servidor.ejecutar("UPDATE Configuraciones SET Valor = '0' WHERE Nombre = 'USA_GPS'");
        Activity pagos = pago("500");
        assertEquals("El Financiamiento esta vencido y en Mora, se debe pagar todo el valor adeudado", Pantalla.mensaje(Pantalla.resultado()));
        // t13 shows the amount owed that the app works out for this overdue financing: 1430.00,
        // against the 1300 total inserted. Paying that whole amount is the only payment accepted.
        String deuda = ((EditText) pagos.findViewById(R.id.t13)).getText().toString().replace("L.", "").trim();
        assertEquals("1430.00", deuda);
        Pantalla.escribir(pagos, R.id.txtAbono, deuda);
        pagos.findViewById(R.id.btnGuardar).performClick();
        assertEquals("Abono almacenado satisfactoriamente", Pantalla.mensaje(Pantalla.resultado()));
        // Paying off the whole debt moves the financing's Estado to 2.
        assertEquals("2", servidor.ejecutar("SELECT Estado FROM TRANS.Financiamientos"));
    }

    private void abonosDelDia() throws Exception {
        financiamiento(0);
        // Three payments today at 8, 9 and 10 o'clock, adding up to 100.50 + 49.50 + 20 = 170.00.
        // Each string has exactly one closing parenthesis, which the replace below uses to append
        // the device value and collector 1.
        String[] abonos = {"(1, 100.50, 'uno', '14.1', '-87.1', 'R-1', CURRENT_DATE + 8 HOUR)", "(1, 49.50, NULL, '14.2', '-87.2', 'R-2', CURRENT_DATE + 9 HOUR)",
                "(1, 20, 'tres', '14.3', '-87.3', 'R-3', CURRENT_DATE + 10 HOUR)"};
        for (String abono : abonos) {
            servidor.ejecutar("INSERT INTO TRANS.Abonos (ID_Financiamiento, Monto, Comentarios, Latitud, Longitud, Numero_Recibo, Fecha_Hora, IMEI, ID_Cobrador)"
                    + " VALUES " + abono.replace(")", ", '02:CA:FE:00:00:01', 1)"));
        }
    }

    @Test
    public void cargaLosAbonosDeUnFinanciamiento() throws Exception {
        abonosDelDia();
        servidor.ejecutar("UPDATE Configuraciones SET Valor = '0' WHERE Nombre = 'USA_GPS'");
        Activity pagos = abrir(R.id.btnRegistroAbonos);
        Pantalla.autocompletar(pagos, R.id.txtNombreCliente, "MARIA RODRIGUEZ");
        Pantalla.esperar(() -> ((EditText) pagos.findViewById(R.id.ta7)).getText().length() > 0);
        pagos.findViewById(R.id.btnCarga).performClick();
        // The loading dialog must be gone before the list is read.
        Pantalla.sinEspera();
        assertEquals(3, Pantalla.filas(pagos, R.id.Lst2));
        // Position 1 holds the 9 o'clock payment, R-2.
        assertEquals("R-2", Pantalla.texto(Pantalla.fila(pagos, R.id.Lst2, 1), R.id.txtCnoRecibo));
        assertEquals("3", ((TextView) pagos.findViewById(R.id.txtNumero2)).getText().toString());
    }

    @Test
    public void listaLosAbonosDelDiaDeUnCobradorConSuTotal() throws Exception {
        abonosDelDia();
        Activity diarios = abrir(R.id.btnAbonosDiarios);
        java.util.Calendar hoy = java.util.Calendar.getInstance();
        ((Spinner) diarios.findViewById(R.id.cboCobrador)).setSelection(1);
        Pantalla.esperar(() -> true);
        Pantalla.sinEspera();
        // Calendar months start at 0, while Pantalla.fecha takes months starting at 1 and
        // subtracts 1 itself, hence the + 1.
        Pantalla.fecha(diarios, R.id.btnFecha, hoy.get(java.util.Calendar.YEAR), hoy.get(java.util.Calendar.MONTH) + 1, hoy.get(java.util.Calendar.DAY_OF_MONTH));
        Pantalla.esperar(() -> Pantalla.filas(diarios, R.id.LstAbonos) == 3);
        // 100.50 + 49.50 + 20 = 170, shown as " L.170.0".
        assertEquals(" L.170.0", ((TextView) diarios.findViewById(R.id.lblTotal)).getText().toString());
        assertEquals("PEDRO LOPEZ", Pantalla.texto(Pantalla.fila(diarios, R.id.LstAbonos, 0), R.id.txtCcobrador));
    }

    @Test
    public void dibujaLaRutaDelCobradorEnElMapa() throws Exception {
        abonosDelDia();
        FragmentActivity mapa = (FragmentActivity) abrir(R.id.btnPuntoRegistroAbonos);
        Dialog seleccion = Pantalla.dialogoCon(R.id.cboCobrador);
        // The collectors load in the background, so the selection waits until the spinner has more
        // than one entry.
        Pantalla.esperar(() -> ((Spinner) seleccion.findViewById(R.id.cboCobrador)).getCount() > 1);
        ((Spinner) seleccion.findViewById(R.id.cboCobrador)).setSelection(1);
        Pantalla.esperar(() -> true);
        java.util.Calendar hoy = java.util.Calendar.getInstance();
        Pantalla.fecha(seleccion.findViewById(R.id.btnFecha), hoy.get(java.util.Calendar.YEAR), hoy.get(java.util.Calendar.MONTH) + 1, hoy.get(java.util.Calendar.DAY_OF_MONTH));
        seleccion.findViewById(R.id.btnAceptar).performClick();
        Pantalla.sinEspera();

        // A one-slot array lets the callback hand the map out of the lambda, which can only
        // capture effectively final locals.
        GoogleMap[] visto = new GoogleMap[1];
        ((SupportMapFragment) mapa.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> visto[0] = m);
        // markers, polylines and camera are public fields of the GoogleMap class on the test
        // classpath, which records what the app draws.
        Pantalla.esperar(() -> visto[0] != null && visto[0].markers.size() == 3);
        // The first, middle and last stops of the route each get their own icon.
        assertEquals(R.drawable.imagenm2, visto[0].markers.get(0).icon.resourceId);
        assertEquals(R.drawable.gpsp, visto[0].markers.get(1).icon.resourceId);
        assertEquals(R.drawable.stop2, visto[0].markers.get(2).icon.resourceId);
        // Three points joined in order make two lines.
        assertEquals(2, visto[0].polylines.size());
        // The camera is centred on the first payment, at 14.1.
        assertEquals(14.1, visto[0].camera.target.latitude, 0);
        // The last marker's title ends with the time of the 10 o'clock payment.
        assertTrue(visto[0].markers.get(2).getTitle().endsWith("10:00:00"));
    }
}
