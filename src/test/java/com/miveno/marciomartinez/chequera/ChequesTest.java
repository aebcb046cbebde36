/*
 * Runs the cheque features end to end under Robolectric. Each test seeds or reads the test
 * server's tables with SQL, opens a screen from a main-activity button, and drives its fields,
 * dialogs and lists through the Pantalla helpers. It then checks both the dialogs shown and the
 * rows stored. Companies, accounts and beneficiaries are covered by create, edit, delete and
 * validation tests, and issued cheques by issuing, listing between dates, reprinting and deleting.
 * Printing is checked by reading back the generated PDF's text and the viewer intent that gets
 * started.
 */
package com.miveno.marciomartinez.chequera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.Spinner;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The cheque jobs, from the main screen's buttons, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChequesTest {
    /**
     * Quoted as an SQL literal so it can be spliced into INSERTs. Seeded rows carry it in the IMEI
     * column, so the app, which identifies itself by this address, lists them as its own.
     */
    static final String MAC = "'02:CA:FE:00:00:01'";
    @Rule
    public ServidorDePrueba servidor = new ServidorDePrueba();
    private ActividadPrincipal principal;

    @Before
    public void inicio() {
        // Every test starts from the main screen of an app already configured against this test's
        // server.
        principal = Pantalla.abrirApp(servidor);
    }

    private Activity abrir(int boton) throws Exception {
        // Taps the given main-screen button and returns the screen it opened.
        return Pantalla.abrir(principal, boton);
    }

    /** Taps a row, picks Eliminar and confirms with SI. */
    private static void eliminar(Activity pantalla, int lista, int fila) {
        Pantalla.fila(pantalla, lista, fila).performClick();
        Pantalla.elegir(Pantalla.dialogo(), "Eliminar");
        Pantalla.tocar(Pantalla.dialogo("Confirmación"), DialogInterface.BUTTON_POSITIVE);
    }

    private void empresaConBeneficiario() throws Exception {
        // The seeded company is the table's first row, and the beneficiary refers to it as
        // ID_Empresa 1, so this relies on an empty company table.
        servidor.ejecutar("INSERT INTO MANT.Empresas (Nombre_Empresa, Estado, IMEI) VALUES ('NORTE SA', TRUE, " + MAC + ")");
        servidor.ejecutar("INSERT INTO MANT.Beneficiarios (Identidad, Nombre_Beneficiario, Persona_Natural, ID_Ciudad, ID_Empresa, Estado, IMEI)"
                + " VALUES ('0801198000001', 'JUAN PEREZ', TRUE, 1, 1, TRUE, " + MAC + ")");
    }

    @Test
    public void registraEditaYEliminaEmpresas() throws Exception {
        Activity empresas = abrir(R.id.btnEmpresa);
        // The name is typed in lower case with surrounding spaces, and the saved name is expected
        // trimmed and upper-cased.
        Pantalla.escribir(empresas, R.id.txtEmpresa, "  norte sa ");
        empresas.findViewById(R.id.btnGuardar).performClick();
        assertEquals("Empresa guardada satisfactoriamente.", Pantalla.mensaje(Pantalla.resultado()));
        // Closing the result dialog with its negative button keeps the test on the company screen,
        // whose list then shows the saved row.
        Pantalla.tocar(Pantalla.dialogo(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("NORTE SA", Pantalla.texto(Pantalla.fila(empresas, R.id.rvEmpresas, 0), R.id.txtNombreBeneficiario));

        Pantalla.fila(empresas, R.id.rvEmpresas, 0).performClick();
        Pantalla.elegir(Pantalla.dialogo(), "Editar");
        Pantalla.escribir(empresas, R.id.txtEmpresa, "Sur SA");
        empresas.findViewById(R.id.btnGuardar).performClick();
        Pantalla.tocar(Pantalla.resultado(), DialogInterface.BUTTON_NEGATIVE);
        // Editing updates the existing row instead of adding one, since a single delete later
        // leaves zero rows. The new name is upper-cased again.
        assertEquals("SUR SA", servidor.ejecutar("SELECT Nombre_Empresa FROM MANT.Empresas"));

        eliminar(empresas, R.id.rvEmpresas, 0);
        assertEquals("Empresa eliminada satisfactoriamente.", Pantalla.mensaje(Pantalla.resultado()));
        assertEquals("0", servidor.ejecutar("SELECT COUNT(*) FROM MANT.Empresas"));
    }

    @Test
    public void noEliminaUnaEmpresaDeLaQueDependenBeneficiariosNiGuardaUnNombreVacio() throws Exception {
        empresaConBeneficiario();
        Activity empresas = abrir(R.id.btnEmpresa);
        // Saving with the field empty puts an error on the field instead of showing a dialog.
        empresas.findViewById(R.id.btnGuardar).performClick();
        assertEquals("Ingrese el nombre de la empresa", ((EditText) empresas.findViewById(R.id.txtEmpresa)).getError().toString());

        eliminar(empresas, R.id.rvEmpresas, 0);
        // The seeded beneficiary references the company, so the delete is refused and the row
        // count stays at one.
        assertEquals("No se pudo eliminar la empresa por que es dependiente de otros datos.", Pantalla.mensaje(Pantalla.resultado()));
        assertEquals("1", servidor.ejecutar("SELECT COUNT(*) FROM MANT.Empresas"));
    }

    @Test
    public void registraUnaCuentaDeCheques() throws Exception {
        Activity cuentas = abrir(R.id.btnRegistroCuentas);
        ((Spinner) cuentas.findViewById(R.id.cboBanco)).setSelection(1);
        Pantalla.esperar(() -> true);
        Pantalla.escribir(cuentas, R.id.txtNumeroCuenta, "11-222-333");
        Pantalla.escribir(cuentas, R.id.txtDescripcion, "Operaciones");
        cuentas.findViewById(R.id.btnGuardar).performClick();
        assertEquals("Cuenta guardada satisfactoriamente.", Pantalla.mensaje(Pantalla.resultado()));
        Pantalla.tocar(Pantalla.dialogo(), DialogInterface.BUTTON_NEGATIVE);

        assertEquals(1, Pantalla.filas(cuentas, R.id.rvCuentas));
        // The list shows the account number as typed, dashes included.
        assertEquals("11-222-333", Pantalla.texto(Pantalla.fila(cuentas, R.id.rvCuentas, 0), R.id.txtNumeroIdentidad));
        assertEquals("BANCO ATLANTIDA", servidor.ejecutar("SELECT b.Nombre_Banco FROM MANT.Cuentas_Cheques c JOIN MANT.Bancos b ON b.ID_Banco = c.ID_Banco"));
    }

    @Test
    public void registraUnBeneficiarioConSuIdentidad() throws Exception {
        servidor.ejecutar("INSERT INTO MANT.Empresas (Nombre_Empresa, Estado, IMEI) VALUES ('NORTE SA', TRUE, " + MAC + ")");
        Activity beneficiario = abrir(R.id.btnRegistro);
        Pantalla.escribir(beneficiario, R.id.txtNumeroIdentidadBeneficiario, "0801199012345");
        // Thirteen digits typed without dashes come back grouped four, four and five.
        assertEquals("0801-1990-12345", ((EditText) beneficiario.findViewById(R.id.txtNumeroIdentidadBeneficiario)).getText().toString());
        beneficiario.findViewById(R.id.btnValidarIdentidad).performClick();
        // Validation fills the name later, so the test waits until the field is no longer empty.
        Pantalla.esperar(() -> ((EditText) beneficiario.findViewById(R.id.txtNombreBeneficiario)).getText().length() > 0);
        assertEquals("MARIA RODRIGUEZ", ((EditText) beneficiario.findViewById(R.id.txtNombreBeneficiario)).getText().toString());

        Pantalla.escribir(beneficiario, R.id.txtTelefono, "2222-3333");
        beneficiario.findViewById(R.id.btnGuardarBeneficiario).performClick();
        assertEquals("Beneficiario guardado satisfactoriamente.", Pantalla.mensaje(Pantalla.resultado()));
        // The identity is stored without the dashes the field shows, and the beneficiary is tied
        // to the only seeded company.
        assertEquals("MARIA RODRIGUEZ|0801199012345|2222-3333|NORTE SA", servidor.ejecutar(
                "SELECT Nombre_Beneficiario || '|' || Identidad || '|' || Telefono || '|' || e.Nombre_Empresa FROM MANT.Beneficiarios b"
                        + " JOIN MANT.Empresas e ON e.ID_Empresa = b.ID_Empresa"));
    }

    @Test
    public void listaEditaYEliminaBeneficiarios() throws Exception {
        empresaConBeneficiario();
        // A second beneficiary with no identity that is not a natural person, so the list has two
        // rows.
        servidor.ejecutar("INSERT INTO MANT.Beneficiarios (Nombre_Beneficiario, Persona_Natural, ID_Ciudad, ID_Empresa, Estado, IMEI)"
                + " VALUES ('LUIS CASTRO', FALSE, 2, 1, TRUE, " + MAC + ")");
        Activity listado = abrir(R.id.btnListadoBeneficiarios);
        assertEquals(2, Pantalla.filas(listado, R.id.rvBeneficiarios));
        assertEquals("JUAN PEREZ", Pantalla.texto(Pantalla.fila(listado, R.id.rvBeneficiarios, 0), R.id.txtNombreBeneficiario));

        Pantalla.fila(listado, R.id.rvBeneficiarios, 0).performClick();
        Pantalla.elegir(Pantalla.dialogo(), "Editar");
        // Editing opens a separate screen, which siguiente returns. Its name field is filled
        // later, hence the wait.
        Activity edicion = Pantalla.siguiente(listado);
        Pantalla.esperar(() -> "JUAN PEREZ".equals(((EditText) edicion.findViewById(R.id.txtNombreBeneficiario)).getText().toString()));
        Pantalla.escribir(edicion, R.id.txtNombreBeneficiario, "JUAN PEREZ ROSALES");
        edicion.findViewById(R.id.btnGuardarBeneficiario).performClick();
        assertEquals("Beneficiario guardado satisfactoriamente.", Pantalla.mensaje(Pantalla.resultado()));
        // The edit updated the first beneficiary in place, matched by its id.
        assertEquals("JUAN PEREZ ROSALES", servidor.ejecutar("SELECT Nombre_Beneficiario FROM MANT.Beneficiarios WHERE ID_Beneficiario = 1"));

        // Deletes the second row, after which one beneficiary remains.
        eliminar(listado, R.id.rvBeneficiarios, 1);
        assertEquals("Beneficiario eliminado satisfactoriamente.", Pantalla.mensaje(Pantalla.resultado()));
        assertEquals("1", servidor.ejecutar("SELECT COUNT(*) FROM MANT.Beneficiarios"));
    }

    private Activity chequeListo() throws Exception {
        empresaConBeneficiario();
        servidor.ejecutar("INSERT INTO MANT.Cuentas_Cheques (ID_Banco, Numero_Cuenta, Estado, IMEI) VALUES (2, '20-300-400', TRUE, " + MAC + ")");
        // Camera and storage permissions are granted before the screen opens, since the PDF is
        // written to external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return abrir(R.id.btnEmisionCheques);
    }

    private static String textoPdf(String carpeta) throws Exception {
        // Each print path writes MiReporte.pdf into its own folder under external storage, named
        // by the argument.
        File pdf = new File(Environment.getExternalStorageDirectory(), "UltimoCheque.pdfs/" + carpeta + "/MiReporte.pdf");
        PdfReader lector = new PdfReader(pdf.getPath());
        StringBuilder texto = new StringBuilder();
        // PDF pages are numbered from one, so the loop runs up to getNumberOfPages inclusive.
        for (int i = 1; i <= lector.getNumberOfPages(); i++) texto.append(PdfTextExtractor.getTextFromPage(lector, i)).append('\n');
        lector.close();
        return texto.toString();
    }

    @Test
    public void emiteEImprimeUnCheque() throws Exception {
        Activity emision = chequeListo();
        // Typing an identity and validating it fills the field with the identified name. The test
        // then replaces that with the seeded beneficiary's name and waits for the suggestion
        // adapter to offer that name first.
        Pantalla.escribir(emision, R.id.txtNombreBeneficiario, "0801199012345");
        emision.findViewById(R.id.btnValidarIdentidad).performClick();
        Pantalla.esperar(() -> "MARIA RODRIGUEZ".equals(((EditText) emision.findViewById(R.id.txtNombreBeneficiario)).getText().toString()));
        Pantalla.escribir(emision, R.id.txtNombreBeneficiario, "JUAN PEREZ");
        android.widget.ListAdapter nombres = ((android.widget.AutoCompleteTextView) emision.findViewById(R.id.txtNombreBeneficiario)).getAdapter();
        Pantalla.esperar(() -> nombres.getCount() > 0 && "JUAN PEREZ".equals(nombres.getItem(0).toString()));
        // The name is chosen from the suggestions, and the stored row then carries beneficiary id
        // 1.
        Pantalla.autocompletar(emision, R.id.txtNombreBeneficiario, "JUAN PEREZ");
        Pantalla.escribir(emision, R.id.txtMonto, "1500.75");
        Pantalla.escribir(emision, R.id.txtNumeroCheque, "1001");
        Pantalla.escribir(emision, R.id.txtComentario, "Pago de proveedor");
        ((android.widget.CheckBox) emision.findViewById(R.id.chkImprimir)).setChecked(true);
        emision.findViewById(R.id.btnImprimir).performClick();
        // The test waits until a viewer intent has been started, then checks that its type is PDF.
        Pantalla.esperar(() -> shadowOf(emision).peekNextStartedActivity() != null);
        Intent visor = shadowOf(emision).getNextStartedActivity();
        assertEquals("application/pdf", visor.getType());
        String texto = textoPdf("TallerEjemplo");
        assertTrue(texto, texto.contains("JUAN PEREZ") && texto.contains("1500.75") && texto.contains("1001"));
        // The expected row is beneficiary 1, cheque 1001 and amount 1500.75, with nothing after
        // the last bar in the identity column.
        assertEquals("1|1001|1500.75|", servidor.ejecutar("SELECT ID_Beneficiario || '|' || Numero_Cheque || '|' || Monto || '|' || Identidad FROM TRANS.Emisiones_Cheques"));
    }

    @Test
    public void noEmiteSinMontoSinNumeroNiConUnNumeroPorBeneficiario() throws Exception {
        Activity emision = chequeListo();
        EditText beneficiario = emision.findViewById(R.id.txtNombreBeneficiario);
        emision.findViewById(R.id.btnImprimir).performClick();
        // Each press reports only the first missing value, in the order beneficiary, amount,
        // number, so the fields are filled one at a time to reach each message.
        assertEquals("Seleccione el beneficiario", beneficiario.getError().toString());

        Pantalla.escribir(emision, R.id.txtNombreBeneficiario, "0801-1990-12345");
        emision.findViewById(R.id.btnImprimir).performClick();
        assertEquals("Ingrese el monto", ((EditText) emision.findViewById(R.id.txtMonto)).getError().toString());
        Pantalla.escribir(emision, R.id.txtMonto, "200");
        emision.findViewById(R.id.btnImprimir).performClick();
        assertEquals("Ingrese el número de cheque", ((EditText) emision.findViewById(R.id.txtNumeroCheque)).getError().toString());
        Pantalla.escribir(emision, R.id.txtNumeroCheque, "7");
        emision.findViewById(R.id.btnImprimir).performClick();
        // With every field filled, a beneficiary that looks like an identity number with dashes is
        // still refused, and no cheque is stored.
        assertEquals("El beneficiario no puede ser un número de identidad", beneficiario.getError().toString());
        assertEquals("0", servidor.ejecutar("SELECT COUNT(*) FROM TRANS.Emisiones_Cheques"));
    }

    private void emisiones() throws Exception {
        empresaConBeneficiario();
        servidor.ejecutar("INSERT INTO MANT.Cuentas_Cheques (ID_Banco, Numero_Cuenta, Estado, IMEI) VALUES (2, '20-300-400', TRUE, " + MAC + ")");
        // Seeds three cheques on the one account: two to the seeded beneficiary and one with no
        // beneficiary id, only a name. The amounts 100.50, 49.50 and 300 drive the totals and
        // formats checked below.
        String[] cheques = {"(1, 1, 'JUAN PEREZ', 1, '2026-12-01', 501, 100.50, 'uno')", "(1, NULL, 'ROSA DIAZ', 2, '2026-12-03', 502, 49.50, '')",
                "(1, 1, 'JUAN PEREZ', 1, '2026-11-20', 499, 300, 'antes')"};
        for (String cheque : cheques) {
            servidor.ejecutar("INSERT INTO TRANS.Emisiones_Cheques (ID_Cuenta_Cheque, ID_Beneficiario, Nombre_Beneficiario, ID_Ciudad, Fecha,"
                    + " Numero_Cheque, Monto, Comentarios) VALUES " + cheque);
        }
    }

    @Test
    public void listaLasEmisionesEntreDosFechasConSuCuentaYTotal() throws Exception {
        emisiones();
        Activity listado = abrir(R.id.btnListadoCheques);
        Pantalla.fecha(listado, R.id.btnFechaInicio, 2026, 12, 1);
        Pantalla.fecha(listado, R.id.btnFechaFinal, 2026, 12, 3);
        // The range holds the first two seeded cheques. Rows load later, hence the wait for two.
        Pantalla.esperar(() -> Pantalla.filas(listado, R.id.rvEmisiones) == 2);

        assertEquals("2", ((android.widget.TextView) listado.findViewById(R.id.lblTotalCount)).getText().toString());
        // 100.50 plus 49.50 gives 150.0, shown with the L. prefix and with one decimal, the way a
        // double prints.
        assertEquals("L.150.0", ((android.widget.TextView) listado.findViewById(R.id.lblTotal)).getText().toString());
        // The cheque with no beneficiary id still appears under its stored name, in the second
        // row.
        assertEquals("ROSA DIAZ", Pantalla.texto(Pantalla.fila(listado, R.id.rvEmisiones, 1), R.id.txtEBeneficiario));
    }

    @Test
    public void reimprimeUnChequeYVariosEnUnaHoja() throws Exception {
        emisiones();
        Activity listado = abrir(R.id.btnListadoCheques);
        Pantalla.fecha(listado, R.id.btnFechaInicio, 2026, 11, 1);
        Pantalla.fecha(listado, R.id.btnFechaFinal, 2026, 12, 31);
        Pantalla.esperar(() -> Pantalla.filas(listado, R.id.rvEmisiones) == 3);

        // Row 2 of the three is the cheque with no beneficiary id, and its reprint PDF holds only
        // that name.
        Pantalla.fila(listado, R.id.rvEmisiones, 2).findViewById(R.id.btnReimprimir).performClick();
        Pantalla.esperar(() -> shadowOf(listado).peekNextStartedActivity() != null);
        shadowOf(listado).getNextStartedActivity();
        String uno = textoPdf("EjemploApps");
        assertTrue(uno, uno.contains("ROSA DIAZ") && !uno.contains("JUAN PEREZ"));

        // Ticking rows 0 and 2 and printing from the menu puts both cheques on one sheet in a
        // separate folder, with the 300 amount shown as 300.00.
        Pantalla.fila(listado, R.id.rvEmisiones, 0).findViewById(R.id.chkMulti).performClick();
        Pantalla.fila(listado, R.id.rvEmisiones, 2).findViewById(R.id.chkMulti).performClick();
        shadowOf(listado).clickMenuItem(R.id.menu_imprimir);
        Pantalla.esperar(() -> shadowOf(listado).peekNextStartedActivity() != null);
        String varios = textoPdf("EjemploLabs");
        assertTrue(varios, varios.contains("ROSA DIAZ") && varios.contains("JUAN PEREZ") && varios.contains("300.00"));

        // The previous viewer intent is consumed so that the final check sees none started.
        shadowOf(listado).getNextStartedActivity();
        servidor.ejecutar("DELETE FROM TRANS.Emisiones_Cheques WHERE Numero_Cheque = 502");
        Pantalla.fila(listado, R.id.rvEmisiones, 2).findViewById(R.id.btnReimprimir).performClick();
        // Once the row is gone on the server, reprinting shows an error and starts no viewer.
        assertEquals("Error al obtener los datos: la emisión no existe", Pantalla.mensaje(Pantalla.resultado()));
        assertNull(shadowOf(listado).peekNextStartedActivity());
    }

    @Test
    public void eliminaUnaEmision() throws Exception {
        emisiones();
        Activity listado = abrir(R.id.btnListadoCheques);
        Pantalla.fecha(listado, R.id.btnFechaInicio, 2026, 12, 1);
        Pantalla.fecha(listado, R.id.btnFechaFinal, 2026, 12, 3);
        Pantalla.esperar(() -> Pantalla.filas(listado, R.id.rvEmisiones) == 2);

        // Deleting the first row leaves one row in the list and two of the three cheques in the
        // table, since the third cheque lies outside the range.
        eliminar(listado, R.id.rvEmisiones, 0);
        assertEquals("Emisión eliminada satisfactoriamente.", Pantalla.mensaje(Pantalla.resultado()));
        Pantalla.esperar(() -> Pantalla.filas(listado, R.id.rvEmisiones) == 1);
        assertEquals("2", servidor.ejecutar("SELECT COUNT(*) FROM TRANS.Emisiones_Cheques"));
    }

    @Test
    public void abreElReporte() throws Exception {
        // The report button opens the Reporte screen.
        assertEquals(Reporte.class, abrir(R.id.btnReporteDinamico).getClass());
    }
}
