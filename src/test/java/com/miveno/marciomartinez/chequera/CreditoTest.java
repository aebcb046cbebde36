/*
 * Robolectric tests for the financing request screen and the authorization list. solicitudDeMaria
 * fills a request for client MARIA RODRIGUEZ with business data and two references, garantia adds
 * one motorcycle guarantee, and condiciones sets the rate, frequency, an amount of 1000 and the
 * term. The tests check the computed interest and installment fields, the order in which saving
 * validates its inputs, and the rows written to the TRANS, MANT and TMP tables. The authorization
 * test seeds two pending requests, approves the first and rejects the second.
 */
package com.miveno.marciomartinez.chequera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TabHost;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Financing requests and their authorization. */
@RunWith(RobolectricTestRunner.class)
public class CreditoTest {
    @Rule
    public ServidorDePrueba servidor = new ServidorDePrueba();
    private ActividadPrincipal principal;

    @Before
    public void inicio() {
        principal = Pantalla.abrirApp(servidor);
    }

    private Activity abrir(int boton) throws Exception {
        return Pantalla.abrir(principal, boton);
    }

    /**
     * After setSelection, esperar gives pending work a turn, so the fields that depend on the
     * selection are updated before the next step.
     */
    private static void elegir(Activity a, int spinner, int posicion) {
        ((Spinner) a.findViewById(spinner)).setSelection(posicion);
        Pantalla.esperar(() -> true);
    }

    /**
     * Reads an EditText's current content.
     */
    private static String texto(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    /** Terms of 1000 at 10% a month with the given frequency and term. */
    private static void condiciones(Activity solicitud, int frecuencia, String plazo) {
        // Rate spinner position 0 is the 10% monthly rate.
        elegir(solicitud, R.id.cboTasaInteres, 0);
        elegir(solicitud, R.id.cboFrecuenciaPago, frecuencia);
        Pantalla.escribir(solicitud, R.id.txtMontoAFinanciar, "1000");
        Pantalla.escribir(solicitud, R.id.txtPlazoEnDias, plazo);
        Pantalla.esperar(() -> true);
    }

    private Activity solicitudDeMaria() throws Exception {
        Activity solicitud = abrir(R.id.btnNuevaSolicitud);
        Pantalla.autocompletar(solicitud, R.id.txtNombreClienteSol, "MARIA RODRIGUEZ");
        Pantalla.sinEspera();
        Pantalla.escribir(solicitud, R.id.txtNombreNegocio, "Pulpería María");
        Pantalla.escribir(solicitud, R.id.txtAntiguedadNegocio, "5 años");
        Pantalla.escribir(solicitud, R.id.txtDireccionNegocio, "Colonia Kennedy");
        Pantalla.escribir(solicitud, R.id.txtTipoActividad, "Venta de abarrotes");
        // Each reference is saved on its own, and its result dialog is closed before the next one
        // is entered.
        for (String nombre : new String[]{"Luis Castro", "Ana Díaz"}) {
            Pantalla.escribir(solicitud, R.id.txtNombreReferencia, nombre);
            Pantalla.escribir(solicitud, R.id.txtParentescoReferncia, "Vecino");
            Pantalla.escribir(solicitud, R.id.txtTelefonosReferencia, "9999-1111");
            Pantalla.escribir(solicitud, R.id.txtDireccionReferencia, "Barrio Abajo");
            solicitud.findViewById(R.id.btnGuardarReferencia).performClick();
            Pantalla.tocar(Pantalla.resultado(), DialogInterface.BUTTON_NEGATIVE);
        }
        return solicitud;
    }

    private void garantia(Activity solicitud) {
        // Guarantee spinner position 2 is the asset stored as MOTOCICLETA.
        elegir(solicitud, R.id.cboGarantia, 2);
        Pantalla.escribir(solicitud, R.id.txtMarca, "Honda");
        Pantalla.escribir(solicitud, R.id.txtModelo, "XR150");
        Pantalla.escribir(solicitud, R.id.txtSerieGarantia, "abc123");
        solicitud.findViewById(R.id.btnGuardarGarantia).performClick();
        Pantalla.tocar(Pantalla.resultado(), DialogInterface.BUTTON_NEGATIVE);
    }

    @Test
    public void guardaUnaSolicitudDeUnClienteConSusReferenciasYGarantias() throws Exception {
        Activity solicitud = solicitudDeMaria();
        garantia(solicitud);
        // With frequency 3 and term 3, 1000 at 10% gives interest 300 and a total of 1300. The
        // installment is 1300 / 3 = 433.33, which is shown as 433 and stored as 433.00.
        condiciones(solicitud, 3, "3");
        Pantalla.escribir(solicitud, R.id.txtComisionPagada, "50");
        // The proposed first payment date is read before saving, to compare it with the stored
        // Fecha_Inicial.
        String primerPago = texto(solicitud, R.id.txtFechaPrimerPago);
        solicitud.findViewById(R.id.btnGuardarCredito).performClick();

        assertEquals("Solicitud almacenada satisfactoriamente\nNúmero de Solicitud: S-000001", Pantalla.mensaje(Pantalla.resultado()));
        // Estado 0 is the pending state that the authorization list shows.
        assertEquals("1|0|1000.00|300.00|1300.00|433.00|3", servidor.ejecutar("SELECT ID_Cliente || '|' || Estado || '|' || Capital || '|' || Total_Interes"
                + " || '|' || Total_Financiamiento || '|' || Valor_Cuota || '|' || Plazo FROM TRANS.Solicitudes_Financiamiento"));
        assertEquals("2", servidor.ejecutar("SELECT COUNT(*) FROM MANT.Referencias_Clientes WHERE ID_Cliente = 1 AND ID_Solicitud = 1"));
        assertEquals("MOTOCICLETA HONDA", servidor.ejecutar("SELECT b.Nombre_Garantia || ' ' || g.Marca FROM MANT.Garantias_Clientes g"
                + " JOIN MANT.Bienes_Garantia b ON b.ID_Bien_Garantia = g.ID_Bien_Garantia"));
        assertEquals("PULPERÍA MARÍA", servidor.ejecutar("SELECT Nombre_Negocio FROM MANT.Negocios WHERE ID_Cliente = 1"));
        // The temporary references table is emptied once they are saved against the request.
        assertEquals("0", servidor.ejecutar("SELECT COUNT(*) FROM TMP.Referencias"));
        assertEquals(primerPago, servidor.ejecutar("SELECT CAST(Fecha_Inicial AS VARCHAR(10)) FROM TRANS.Solicitudes_Financiamiento"));
    }

    @Test
    public void sinCampoConFocoCambiaDePestanaYGuardaUnaGarantia() throws Exception {
        Activity solicitud = abrir(R.id.btnNuevaSolicitud);
        ((TabHost) solicitud.findViewById(R.id.tabhost)).setCurrentTab(1);
        garantia(solicitud);
        assertEquals("1", servidor.ejecutar("SELECT COUNT(*) FROM TMP.Garantias"));
    }

    @Test
    public void calculaElInteresYLaCuotaDeCadaFrecuencia() throws Exception {
        Activity solicitud = abrir(R.id.btnNuevaSolicitud);
        // Gives the screen a focused field, as it would have while the user types.
        shadowOf(solicitud).setCurrentFocus(solicitud.findViewById(R.id.txtMontoAFinanciar));
        // Each row holds the frequency, the term, and the expected daily interest, total interest,
        // total and installment. The installment is the total divided by the term, rounded to the
        // nearest whole number; for example, 1300 / 6 = 216.67 gives 217.0, and 1200 / 45 = 26.67
        // gives 27.0.
        String[][] casos = {{"0", "45", "3.33", "200.0", "1200.0", "27.0"}, {"1", "8", "3.33", "200.0", "1200.0", "150.0"},
                {"2", "6", "50.0", "300.0", "1300.0", "217.0"}, {"3", "3", "100.0", "300.0", "1300.0", "433.0"}};
        for (String[] caso : casos) {
            condiciones(solicitud, Integer.parseInt(caso[0]), caso[1]);
            String[] visto = {texto(solicitud, R.id.txtInteresDiaria), texto(solicitud, R.id.txtTotalInteres),
                    texto(solicitud, R.id.txtTotalPrestamo), texto(solicitud, R.id.txtValorCuota)};
            // The substring drops the first two fields and their separators; for "0|45|3.33|…"
            // that is 1 + 2 + 2 = 5 characters.
            assertEquals(String.join("|", caso).substring(caso[0].length() + caso[1].length() + 2), String.join("|", visto));
        }
    }

    @Test
    public void pideElClienteLasReferenciasYGarantiasMinimasYElMonto() throws Exception {
        Activity solicitud = abrir(R.id.btnNuevaSolicitud);
        shadowOf(solicitud).setCurrentFocus(solicitud.findViewById(R.id.txtMontoAFinanciar));
        solicitud.findViewById(R.id.btnGuardarCredito).performClick();
        assertEquals("Ingrese o Seleccione el Cliente", Pantalla.mensaje(Pantalla.resultado()));

        // Raising the minimum number of references to 3 makes the two references from
        // solicitudDeMaria too few.
        servidor.ejecutar("UPDATE Configuraciones SET Valor = '3' WHERE Nombre = 'NUMERO_REFERENCIAS_MINIMAS'");
        Activity deMaria = solicitudDeMaria();
        condiciones(deMaria, 3, "3");
        // The checks run in order: client, references, guarantees, amount. Each step here fixes
        // one of them to reach the next.
        deMaria.findViewById(R.id.btnGuardarCredito).performClick();
        assertEquals("Ingrese al menos 3 Referencias", Pantalla.mensaje(Pantalla.resultado()));
        Pantalla.tocar(Pantalla.dialogo(), DialogInterface.BUTTON_NEGATIVE);
        Pantalla.escribir(deMaria, R.id.txtNombreReferencia, "Rosa Pineda");
        Pantalla.escribir(deMaria, R.id.txtParentescoReferncia, "Hermana");
        Pantalla.escribir(deMaria, R.id.txtTelefonosReferencia, "9999-2222");
        Pantalla.escribir(deMaria, R.id.txtDireccionReferencia, "Barrio Arriba");
        deMaria.findViewById(R.id.btnGuardarReferencia).performClick();
        Pantalla.tocar(Pantalla.resultado(), DialogInterface.BUTTON_NEGATIVE);

        deMaria.findViewById(R.id.btnGuardarCredito).performClick();
        assertEquals("Ingrese al menos 1 Garantías", Pantalla.mensaje(Pantalla.resultado()));
        Pantalla.tocar(Pantalla.dialogo(), DialogInterface.BUTTON_NEGATIVE);
        garantia(deMaria);
        Pantalla.escribir(deMaria, R.id.txtMontoAFinanciar, "");
        deMaria.findViewById(R.id.btnGuardarCredito).performClick();
        assertEquals("Ingrese el Monto a Financiar", Pantalla.mensaje(Pantalla.resultado()));
        // No request was stored by any of the refused saves.
        assertEquals("0", servidor.ejecutar("SELECT COUNT(*) FROM TRANS.Solicitudes_Financiamiento"));
    }

    private void solicitudesPendientes() throws Exception {
        // Each tuple has only its closing parenthesis, so replace(")") appends the columns common
        // to both requests inside it.
        String[] solicitudes = {"('S-000001', 1000, 300, 1300, 433.33, 3)", "('S-000002', 500, 50, 550, 183.33, 3)"};
        for (String s : solicitudes) {
            servidor.ejecutar("INSERT INTO TRANS.Solicitudes_Financiamiento (Numero_Solicitud, Capital, Total_Interes, Total_Financiamiento, Valor_Cuota,"
                    + " Plazo, ID_Cliente, ID_Cobrador, Tasa_Interes, ID_Frecuencia_Pago, Dias_Frecuencia, Comision, Pago_Comision_Anticipado,"
                    + " Comision_Pagada, Total_Cuotas, Fecha_Inicial, Usa_Garantia, Cobrar_Sabado) VALUES "
                    + s.replace(")", ", 1, 1, 10, 4, 30, 0, TRUE, 0, 3, CURRENT_DATE, FALSE, FALSE)"));
        }
    }

    @Test
    public void apruebaUnaSolicitudYRechazaOtra() throws Exception {
        solicitudesPendientes();
        Activity autorizar = abrir(R.id.btnAutorizacionSolicitudes);
        // Both seeded requests are pending and are listed in order of number.
        assertEquals(2, Pantalla.filas(autorizar, R.id.LstCreditosSinAprobar));
        assertEquals("S-000001", Pantalla.texto(Pantalla.fila(autorizar, R.id.LstCreditosSinAprobar, 0), R.id.txtNumSolicitud));

        Pantalla.fila(autorizar, R.id.LstCreditosSinAprobar, 0).findViewById(R.id.btnAutorizar).performClick();
        Pantalla.tocar(Pantalla.dialogo("Confirmación"), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Solicitud aprobada", Pantalla.mensaje(Pantalla.resultado()));
        // Approval creates financing F-000001 with the request's total and Estado 1.
        assertEquals("F-000001|1300.00|1", servidor.ejecutar("SELECT Numero_Financiamiento || '|' || Total_Financiamiento || '|' || Estado"
                + " FROM TRANS.Financiamientos"));
        Pantalla.tocar(Pantalla.dialogo(), DialogInterface.BUTTON_NEGATIVE);

        // With S-000001 approved, the first row is now S-000002, and rejecting it sets its Estado
        // to 2 without creating a financing.
        Pantalla.fila(autorizar, R.id.LstCreditosSinAprobar, 0).findViewById(R.id.btnCancelar).performClick();
        Pantalla.tocar(Pantalla.dialogo("Confirmación"), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Solicitud rechazada", Pantalla.mensaje(Pantalla.resultado()));
        assertEquals("2", servidor.ejecutar("SELECT Estado FROM TRANS.Solicitudes_Financiamiento WHERE Numero_Solicitud = 'S-000002'"));
        assertEquals("1", servidor.ejecutar("SELECT COUNT(*) FROM TRANS.Financiamientos"));
    }
}
