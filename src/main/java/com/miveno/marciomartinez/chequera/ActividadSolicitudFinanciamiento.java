package com.miveno.marciomartinez.chequera;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for filling out a financing request. Its fields are grouped by tab section: client,
 * business, spouse, references, guarantees and credit terms.
 */
public class ActividadSolicitudFinanciamiento extends AppCompatActivity {

    int an, m, d;
    String cn;


    //VISTA PRINCIPAL
    TabHost contenedorPestaña;
    EditText txtComentarioCredito, txtInteresDiariaMensualQuincenalSemanal, txtCuotas, txtValorCuota, txtTotalPrestamo, txtMontoFinanciar, txtPorcTasa,
            txtFechaOtorgarCredito, txtTotalInteres,
            txtFechaPrimeroPago, txtFechaFinal, txtLimiteCreditoCliente;
    Button btnFechaOtorgar, btnFechaPrimerPago, btnFechaFinal;
    ImageView lupa, borrar;
    TextView lblInteres, lblPlazo;

    //GARANTIA
    LinearLayout lyGarantia;

    EditText txtMarcaGarantia, txtModeloGarantia, txtSerieGarantia;

    //COBRAR DIAS DE SABADO
    LinearLayout lyDiasAbarca;
    CheckBox chkCobrarDiasSabado;
    EditText txtDiasAbarca, txtDiasCobrar;
    Button btnMenDep, btnMasDep;
    EditText txtValorDiasCobrar;
    String FechaFin = "";

    //COMISION
    EditText txtComision, txtComisionPagada;
    CheckBox chkPagoComisionAnticipado;
    LinearLayout lyComision, lyComisionPagada;

    AutoCompleteTextView txtNombreCliente;

    //REFERENCIAS
    AdaptadorReferencias adaptadorReferencias;
    RecyclerView lstRegistrosReferencias;

    //GARANTIAS
    AdaptadorReferencias adaptadorGarantias;
    RecyclerView lstRegistrosGarantias;
    String NUMEROMINIMOGARANTIA = "";

    //IDENTIFICADORES LLAVES ELECTRONICAS
    String IDCliente = "", IDCobrador = "", IDNacionalidad = "", IDSector = "", IDTipo_Credito = "", LLAVEUNICA = "",
            la = "", lo = "";
    String NUMEROMINIMO = "";
    ArrayList<ModeloComboBox> listadoCobrador = new ArrayList<>(), listadoGarantiasCliente = new ArrayList<>(), listadoNacionalidad = new ArrayList<>(), listadoSectorNegocio = new ArrayList<>(), listadoTipoCredito = new ArrayList<>(),
        listadoFrecuenciaPago = new ArrayList<>(), listadoActividadEconomica = new ArrayList<>(), listadoGarantia = new ArrayList<>();
    ArrayList<ModeloComboBoxInteres> listadoTasaInteres = new ArrayList<>();
    /**
     * Identifiers of the current selections start as empty strings until a value is chosen.
     */
    String IDTasa_Interes = "", IDFrecuencia_Pago = "", IDActividadEconomica = "", IDTipoGarantia = "", IDGarantiaCliente = "";
    String ID_Negocio = "", ID_Conyugue = "";
    ArrayList<String> listadoSexo = new ArrayList<>();
    ArrayList<ModeloComboBoxCliente> listadoClientes = new ArrayList<>();
    ArrayList<String> ayudaCobrador = new ArrayList<>(), ayudaNacionalidad = new ArrayList<>(), ayudaActividadEconomica = new ArrayList<>();

    /**
     * References and guarantees added in the form are kept in these in-memory lists. They start
     * empty, not null.
     */
    List<ModeloReferencia> ListaReferencias = new ArrayList<>(), ListaGarantias = new ArrayList<>();


    //CLIENTE
    Spinner cboActividadEconomica, cboSexo;
    ArrayAdapter<String> myAdapterActividadEconomica;
    Spinner cboGarantiaCliente;
    Spinner cboCobradorCliente;
    ArrayAdapter<String> myAdapterCobrador;
    EditText txtNumeroIdentidadCliente, txtTipoActividadNegocio, txtRTNCliente,
            txtTelefonoCliente, txtCorreoElectronicoCliente, txtEdadesDependientes, txtNumeroDependientesCliente,
            txtAntiguedadDomicilariaCliente, txtDireccionCliente, txtComentarioCliente, txtNotaCliente;
    Button btnFechaNacCliete;
    EditText txtFechaNacimientoCliente;
    RadioGroup radioGroupEstadoCivil, radioGroupVivienda, radioGroupEducacion;
    RadioButton radioAlquila, radioSoltero, radioCasado, radioUnionLibre, radioDivorciado, radioViudo,
        radioNinguno, radioPrimaria, radioSecundaria, radioTecnico, radioUniversidad, radioCuido, radioFamiliar, radioPropia;
    Spinner cboNacionalidadCliente;
    ArrayAdapter<String> myAdapterNacionalidad;
    Spinner cboSectorNegocio;

    //NEGOCIO
    EditText txtNombreNegocio, txtDireccionNegocio, txtAntiguedadNegocio;
    Spinner cboTipoCredito;
    Spinner cboTasaInteres, cboFrecuenciaPago;

    //CONYUGUE
    Button btnFechaNacConyugue;
    EditText txtNombreConyugue, txtNumeroIdentidadConyugue, txtFechaNacimientoConyugue, txtTelefonoConyugue, txtLugarTrabajoConyugue,
            txtOcupacionConyugue, txtSalarioConyugue;

    //REFERENCIA PERSONAL
    EditText txtNombreReferencia, txtParentescoReferencia, txtTelefonoReferencia, txtLugarTrabajoReferencia, txtPuestoReferencia, txtDireccionReferencia;
    Button btnAgregarReferencia, btnGuardarReferencia;

    //GARANTIAS
    EditText txtIdentidadBeneficiario, txtBeneficiarioSeguro;
    Spinner cboTipoGarantia;
    Button btnAgregarGarantia, btnGuardarGarantia;

    //CREDITOS
    CheckBox chkUsaraGarantia;
    Button btnAgregarCredito, btnGuardarCredito;

    //AGREGAR PLAZO
    EditText txtPlazoDias;
    Button btnMenPlazoDias, btnMasPlazoDias;

    Button btnCerrar;

    // Back key asks for confirmation before cancelling the request
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Confirmación");
            builder.setIcon(R.drawable.question);
            builder.setMessage("¿Esta seguro de cancelar la Solicitud?");
            // The dialog cannot be dismissed by pressing back again or touching outside it. The
            // user must choose "SI" or "NO", so a second back press cannot skip the question.
            builder.setCancelable(false);
            // Closing the dialog is all "NO" needs to do. The activity stays open with everything
            // entered so far.
            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.setPositiveButton("SI", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Finishes only this activity and returns to the previous screen. Nothing in
                    // this handler stores the form fields first.
                    finish();
                }
            });

            builder.show();
            // Returning true consumes the back key, so the default handling never closes the
            // screen on its own. The activity only ends through the "SI" button.
            return true;
        }
        // Any key other than back keeps the default behaviour.
        return super.onKeyDown(keyCode, event);
    }

}
