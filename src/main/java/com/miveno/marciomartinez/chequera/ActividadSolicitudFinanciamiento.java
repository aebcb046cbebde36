/*
 * Runs a tabbed loan-request form whose data comes from and goes to stored procedures over JDBC.
 * onCreate binds and locks the client fields and starts MyTask2. On a worker thread, that task
 * fetches the request key LLAVEUNICA, then the lists behind the spinners, the client dropdown and
 * the minimum reference and guarantee counts. Choosing a client copies its row into the form and
 * loads its guarantees and references into ListaGarantias and ListaReferencias, which
 * construirReciclerGarantia and construirRecicler wrap in fresh adapters; adding or deleting an
 * entry calls a TMP procedure with the same key, and the rows it returns replace the list.
 * calcularCuota recomputes interest, total and installment when amount, term, rate, commission or
 * frequency change. The save button walks a chain of checks, registrar packs the form into
 * MyTaskGuardarSolicitud, and a successful insert fetches a new key and clears the form through
 * LimpiarTodo.
 */
package com.miveno.marciomartinez.chequera;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Screen for filling out a financing request. Its fields are grouped by tab section: client,
 * business, spouse, references, guarantees and credit terms. It loads the combo box lists and the
 * minimum counts from the database, and shows the request's references in a RecyclerView. Its
 * reference and guarantee lists are filled from stored procedures through the jTDS JDBC driver
 * using the connection URL in cn.
 */
public class ActividadSolicitudFinanciamiento extends AppCompatActivity {

	  //DIRECCION DE CONEXION
    String cn;


    //VISTA PRINCIPAL
    TabHost contenedorPestaña;
    /**
     * Credit tab inputs and results. onCreate makes the rate, installment count, per-period
     * interest, total interest, total and installment value read-only, because the rate spinner
     * and calcularCuota write them. The three date fields are also read-only and change only
     * through their date pickers or the reset actions. The amount and the commission stay
     * typeable, and each edit of either reruns calcularCuota through its watcher. The credit limit
     * is typeable too and is filled from a picked client.
     */
    EditText txtComentarioCredito, txtInteresDiariaMensualQuincenalSemanal, txtCuotas, txtValorCuota, txtTotalPrestamo, txtMontoFinanciar, txtPorcTasa,
            txtFechaOtorgarCredito, txtTotalInteres,
            txtFechaPrimeroPago, txtFechaFinal, txtLimiteCreditoCliente;
    /**
     * Each button opens a DatePickerDialog set to today and writes the chosen day into its
     * matching read-only date field. Only the first-payment picker also moves FechaFin, the base
     * the frequency listener adds days to.
     */
    Button btnFechaOtorgar, btnFechaPrimerPago, btnFechaFinal;
    /**
     * lupa opens the client suggestion list for the current text. borrar empties the client name
     * and is visible only while the name has text, because the name watcher shows or hides it on
     * each edit.
     */
    ImageView lupa, borrar;
    /**
     * Labels rewritten by the payment-frequency listener. lblPlazo names the term unit, and
     * lblInteres takes the first letter of the frequency label, so "SEMANAL/7" gives "Interes S."
     * and "DIARIA/1" gives "Interes D.".
     */
    TextView lblInteres, lblPlazo;

    //GARANTIA
    LinearLayout lyGarantia;

    /**
     * Guarantee inputs for the guarantees tab. btnGuardarGarantia requires only the brand; brand,
     * model and serial are upper-cased and trimmed before MyTaskInsertarEliminarGarantia sends
     * them, and the success dialog's OK empties them again.
     */
    EditText txtMarcaGarantia, txtModeloGarantia, txtSerieGarantia;

    //COBRAR DIAS DE SABADO
    LinearLayout lyDiasAbarca;
    /**
     * Visible only while the frequency is "DIARIA/1". The frequency listener unchecks it on each
     * change, and registrar sends its state as "1" or "0" for the Saturday flag, parameter 55 of
     * the insert.
     */
    CheckBox chkCobrarDiasSabado;
    /**
     * Both fields are read-only. The frequency listener writes "0" into txtDiasAbarca on each
     * change, and the reset actions set txtDiasCobrar to "0".
     */
    EditText txtDiasAbarca, txtDiasCobrar;
    /**
     * Steppers for the dependents count. They start disabled, limpiar(true) enables them for a new
     * client, and picking a client disables them again.
     */
    Button btnMenDep, btnMasDep;
    /**
     * Read-only; the reset actions write "0.00" here.
     */
    EditText txtValorDiasCobrar;
    /**
     * Base date for the first payment. The frequency listener adds the frequency's days to this
     * value, not to the date shown, so switching to weekly and then to fortnightly gives base plus
     * 15 days rather than base plus 22. Only the initial setup, the first-payment picker and the
     * reset actions assign it.
     */
    String FechaFin = "";

    //COMISION
    EditText txtComision, txtComisionPagada;
    /**
     * When checked, lyComisionPagada replaces lyComision, and saving requires a paid commission
     * above zero. InsertarSolicitud then sends 0 as the regular commission and passes the paid
     * amount as a separate parameter.
     */
    CheckBox chkPagoComisionAnticipado;
    /**
     * The checkbox listener and the reset actions show one of these layouts and hide the other.
     */
    LinearLayout lyComision, lyComisionPagada;

    /**
     * Client search box. Its suggestion adapter is set with threshold 1 after the lists load, so
     * one typed character opens matches. Each edit also runs the name watcher, which empties the
     * client fields and unlocks them for a new client.
     */
    AutoCompleteTextView txtNombreCliente;

    //REFERENCIAS
    AdaptadorReferencias adaptadorReferencias;
    /**
     * Shows ListaReferencias. construirRecicler builds a new adapter on each refresh, because the
     * database methods assign a new list object and an older adapter would still hold the previous
     * one.
     */
    RecyclerView lstRegistrosReferencias;

    //GARANTIAS
    AdaptadorReferencias adaptadorGarantias;
    /**
     * Shows ListaGarantias through the adapter class used for references;
     * construirReciclerGarantia rebuilds it after each change to the list.
     */
    RecyclerView lstRegistrosGarantias;
    /**
     * Minimum guarantee count, read as text from Configuraciones. The save checks parse it with
     * Integer.parseInt and quote it trimmed in the message.
     */
    String NUMEROMINIMOGARANTIA = "";

    //IDENTIFICADORES LLAVES ELECTRONICAS
    /**
     * These selection ids hold "" until a spinner or the client dropdown sets them; an empty
     * IDCliente selects the new-client checks when saving.
     * LLAVEUNICA is sent as the first argument to the TMP procedures, by the reference and guarantee
     * insert and delete tasks, comes back as Unique_Key on their rows, and is the request's last
     * procedure parameter, 58.
     * Latitude and longitude are kept as text and stay empty until the first location fix arrives.
     */
    String IDCliente = "", IDCobrador = "", IDNacionalidad = "", IDSector = "", IDTipo_Credito = "", LLAVEUNICA = "",
            la = "", lo = "";
    /**
     * Read from Configuraciones as text. It stays "" until that query returns a row.
     * NUMEROMINIMO is read with Integer.parseInt when saving and is shown in the
     * minimum-references message.
     */
    String NUMEROMINIMO = "";
    /**
     * Model lists behind the spinners. LlenarElementosSolicitud clears each one before refilling
     * it from its procedure. The loading tasks wrap them in ArrayAdapters, so a spinner's
     * positions follow the row order the procedure returns.
     */
    ArrayList<ModeloComboBox> listadoCobrador = new ArrayList<>(), listadoGarantiasCliente = new ArrayList<>(), listadoNacionalidad = new ArrayList<>(), listadoSectorNegocio = new ArrayList<>(), listadoTipoCredito = new ArrayList<>(),
        listadoFrecuenciaPago = new ArrayList<>(), listadoActividadEconomica = new ArrayList<>(), listadoGarantia = new ArrayList<>();
    /**
     * Rate entries also carry the rate text. The rate listener shows it in txtPorcTasa, and
     * calcularCuota parses it after stripping the "%".
     */
    ArrayList<ModeloComboBoxInteres> listadoTasaInteres = new ArrayList<>();
    /**
     * Ids that the spinner listeners store when a row is selected. They stay "" until then, and
     * registrar passes them as text for InsertarSolicitud to parse.
     */
    String IDTasa_Interes = "", IDFrecuencia_Pago = "", IDActividadEconomica = "", IDTipoGarantia = "", IDGarantiaCliente = "";
    /**
     * Business and spouse ids of the picked client, "" for a new one. InsertarSolicitud reads
     * these fields directly for parameters 59 and 60 and sends 0 when they are empty.
     */
    String ID_Negocio = "", ID_Conyugue = "";
    /**
     * Position 0 holds "MASCULINO" and position 1 "FEMENINO". A client's sex code minus one
     * selects the spinner row, and InsertarSolicitud maps the text back to 1 or 2.
     */
    ArrayList<String> listadoSexo = new ArrayList<>();
    /**
     * Client rows for the autocomplete box. The item click casts the picked entry back to
     * ModeloComboBoxCliente to fill the form.
     */
    ArrayList<ModeloComboBoxCliente> listadoClientes = new ArrayList<>();
    /**
     * Plain names added in the same loops as the collector, nationality and sector lists. The
     * helper adapters built over them are not attached to any view. The client item click uses
     * their getPosition to turn a name into the index of the matching spinner.
     */
    ArrayList<String> ayudaCobrador = new ArrayList<>(), ayudaNacionalidad = new ArrayList<>(), ayudaActividadEconomica = new ArrayList<>();

    /**
     * References and guarantees added in the form are kept in these in-memory lists. They start
     * empty, not null. The database methods replace them with the rows they read, and the reset
     * actions clear them in place.
     */
    List<ModeloReferencia> ListaReferencias = new ArrayList<>(), ListaGarantias = new ArrayList<>();


    //CLIENTE
    Spinner cboActividadEconomica, cboSexo;
    /**
     * Lookup-only adapter over ayudaActividadEconomica. Its positions match cboSectorNegocio
     * because both lists are filled from the same rows in one loop.
     */
    ArrayAdapter<String> myAdapterActividadEconomica;
    /**
     * Asset picker in the guarantees tab; the selected id goes into IDGarantiaCliente.
     */
    Spinner cboGarantiaCliente;
    /**
     * Collector picker. It is disabled at start and when a client is picked, set from that
     * client's collector name, and enabled by limpiar(true).
     */
    Spinner cboCobradorCliente;
    /**
     * Lookup-only adapter over ayudaCobrador; it maps a collector name to its spinner position.
     */
    ArrayAdapter<String> myAdapterCobrador;
    /**
     * Client detail fields, made read-only by clearing their key listener. limpiar(true) gives
     * most of them a key listener back for a new client. The birth date and the dependents count
     * stay read-only, because the date picker and the steppers fill them.
     */
    EditText txtNumeroIdentidadCliente, txtTipoActividadNegocio, txtRTNCliente,
            txtTelefonoCliente, txtCorreoElectronicoCliente, txtEdadesDependientes, txtNumeroDependientesCliente,
            txtAntiguedadDomicilariaCliente, txtDireccionCliente, txtComentarioCliente, txtNotaCliente;
    /**
     * Enabled only for a new client, by limpiar(true).
     */
    Button btnFechaNacCliente;
    EditText txtFechaNacimientoCliente;
    /**
     * Picking a client checks their buttons by matching label text. registrar sends the checked
     * label text for housing and education, but sends the 1-based button position for civil
     * status.
     */
    RadioGroup radioGroupEstadoCivil, radioGroupVivienda, radioGroupEducacion;
    RadioButton radioAlquila, radioSoltero, radioCasado, radioUnionLibre, radioDivorciado, radioViudo,
        radioNinguno, radioPrimaria, radioSecundaria, radioTecnico, radioUniversidad, radioCuido, radioFamiliar, radioPropia;
    /**
     * Nationality picker, locked and unlocked together with the collector picker.
     */
    Spinner cboNacionalidadCliente;
    /**
     * Lookup-only adapter over ayudaNacionalidad; it maps a nationality name to its spinner
     * position.
     */
    ArrayAdapter<String> myAdapterNacionalidad;
    /**
     * Business sector picker. A picked client's economic activity selects its row through
     * myAdapterActividadEconomica, and an empty IDSector is sent as 1 by InsertarSolicitud.
     */
    Spinner cboSectorNegocio;

    //NEGOCIO
    EditText txtNombreNegocio, txtDireccionNegocio, txtAntiguedadNegocio;
    /**
     * Credit destination picker; its id becomes parameter 56 of the insert.
     */
    Spinner cboTipoCredito;
    /**
     * Rate and frequency pickers. Both listeners end with calcularCuota. The frequency text also
     * drives the labels, the Saturday option and the first payment date.
     */
    Spinner cboTasaInteres, cboFrecuenciaPago;

    //CONYUGUE
    Button btnFechaNacConyugue;
    /**
     * Spouse fields stay editable. A picked client fills them. On save, a spouse name requires a
     * birth date, and an empty salary is sent as 0.
     */
    EditText txtNombreConyugue, txtNumeroIdentidadConyugue, txtFechaNacimientoConyugue, txtTelefonoConyugue, txtLugarTrabajoConyugue,
            txtOcupacionConyugue, txtSalarioConyugue;

    //REFERENCIA PERSONAL
    EditText txtNombreReferencia, txtParentescoReferencia, txtTelefonoReferencia, txtLugarTrabajoReferencia, txtPuestoReferencia, txtDireccionReferencia;
    /**
     * btnAgregarReferencia only clears the reference inputs and their errors; btnGuardarReferencia
     * validates them and starts the insert.
     */
    Button btnAgregarReferencia, btnGuardarReferencia;

    //GARANTIAS
    EditText txtIdentidadBeneficiario, txtBeneficiarioSeguro;
    /**
     * Guarantee type of the credit, sent as parameter 49 when chkUsaraGarantia is checked and as 0
     * otherwise.
     */
    Spinner cboTipoGarantia;
    /**
     * btnAgregarGarantia clears the guarantee inputs; btnGuardarGarantia sends them to the
     * guarantee procedure.
     */
    Button btnAgregarGarantia, btnGuardarGarantia;

    //CREDITOS
    CheckBox chkUsaraGarantia;
    /**
     * btnAgregarCredito resets the whole form for a new request; btnGuardarCredito validates it
     * and saves it.
     */
    Button btnAgregarCredito, btnGuardarCredito;

    //AGREGAR PLAZO
    EditText txtPlazoDias;
    /**
     * Term steppers. They act only when an amount has been entered, and each change reaches
     * calcularCuota through the term watcher.
     */
    Button btnMenPlazoDias, btnMasPlazoDias;

    /**
     * Cancel button that shows the same confirmation as the back key.
     */
    Button btnCerrar;

    // Back key asks for confirmation before cancelling the request
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        // Returning true consumes the back key, so the activity stays open until the user confirms
        // in the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Confirmación");
            builder.setIcon(R.drawable.question);
            builder.setMessage("¿Esta seguro de cancelar la Solicitud?");
            // The dialog is not cancelable, so it closes only through one of its two buttons.
            builder.setCancelable(false);
            // NO only closes the dialog.
            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.setPositiveButton("SI", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });

            builder.show();
            return true;
        }
        // Other keys keep their default handling.
        return super.onKeyDown(keyCode, event);
    }

// View lookups, tab setup and event listeners of the financing request screen.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actividad_solicitud_financiamiento);
        // The toolbar becomes the action bar, which then shows the menu from onCreateOptionsMenu
        // and the home arrow.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The up arrow arrives as android.R.id.home in onOptionsItemSelected, which asks for
        // confirmation before finishing.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The cloud connection string is used when DETECTOR reports it available, otherwise the
        // local one; with neither flag set, cn stays null.
        if (DETECTOR.DISPONIBLE1) {
            cn = ActividadPrincipal.conPrincipalNube;
        } else if (DETECTOR.DISPONIBLE2) {
            cn = ActividadPrincipal.conPrincipalLocal;
        }

        // setup must run before addTab when the TabHost is taken from the layout rather than
        // supplied by a TabActivity.
        contenedorPestaña = (TabHost)findViewById( R.id.tabhost );
        contenedorPestaña.setup();
        // Tab indices follow the order of addTab: 0 client, 1 business, 2 spouse, 3 references, 4
        // guarantees, 5 credit. The save checks pass these indices to setCurrentTab to show the
        // tab with the missing data.
        TabHost.TabSpec spec = contenedorPestaña.newTabSpec("pestana1");
        spec.setContent(R.id.tab1);
        spec.setIndicator("CLIENTE", null);
        contenedorPestaña.addTab(spec);

        spec=contenedorPestaña.newTabSpec("pestana2");
        spec.setContent(R.id.tab2);
        spec.setIndicator("NEGOCIO",null);
        contenedorPestaña.addTab(spec);

        spec=contenedorPestaña.newTabSpec("pestana3");
        spec.setContent(R.id.tab3);
        spec.setIndicator("CONYUGUE",null);
        contenedorPestaña.addTab(spec);

        spec=contenedorPestaña.newTabSpec("pestana4");
        spec.setContent(R.id.tab4);
        spec.setIndicator("REFERENCIAS",null);
        contenedorPestaña.addTab(spec);

        spec=contenedorPestaña.newTabSpec("pestana5");
        // The fifth tab shows layout R.id.tab6 and the sixth shows R.id.tab5, so here a tab's
        // index and its content id differ.
        spec.setContent(R.id.tab6);
        spec.setIndicator("GARANTÍAS",null);
        contenedorPestaña.addTab(spec);

        spec=contenedorPestaña.newTabSpec("pestana6");
        spec.setContent(R.id.tab5);
        spec.setIndicator("CREDITO",null);
        contenedorPestaña.addTab(spec);

        // Recolours each indicator's title view white; the loop covers however many tabs were
        // added above.
        for(int x=0;x<contenedorPestaña.getTabWidget().getChildCount();x++)
        {
            TextView titulo=(TextView)contenedorPestaña.getTabWidget().getChildAt(x).findViewById(android.R.id.title);
            titulo.setTextColor(this.getResources().getColor(android.R.color.white));
        }

        contenedorPestaña.setCurrentTab(0);
        // Switching tabs hides the soft keyboard.
        contenedorPestaña.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                MODULO.ocultarTeclado(ActividadSolicitudFinanciamiento.this);
            }
        });



        // View lookups; each id comes from activity_actividad_solicitud_financiamiento.
        txtNombreCliente = (AutoCompleteTextView) findViewById(R.id.txtNombreClienteSol);
        cboCobradorCliente = (Spinner)findViewById(R.id.cboCobradorCliente);
        cboNacionalidadCliente = (Spinner)findViewById(R.id.cboNacionalidad);

        cboSectorNegocio = (Spinner)findViewById(R.id.cboSectorPertenece);
        cboTipoCredito = (Spinner)findViewById(R.id.cboTipoCredito);
        cboTasaInteres = (Spinner)findViewById(R.id.cboTasaInteres);
        cboFrecuenciaPago = (Spinner)findViewById(R.id.cboFrecuenciaPago);
        cboActividadEconomica = (Spinner)findViewById(R.id.cboActividadEconomica);
        cboTipoGarantia = (Spinner)findViewById(R.id.cboTipoGarantia);

        cboSexo = (Spinner)findViewById(R.id.cboSexoCliente);
        cboGarantiaCliente = (Spinner)findViewById(R.id.cboGarantia);

        txtFechaNacimientoCliente=(EditText)findViewById(R.id.txtFechaNacimientoCliente);
        txtFechaNacimientoConyugue=(EditText)findViewById(R.id.txtFechaNacimientoConyugue);
        txtFechaOtorgarCredito=(EditText)findViewById(R.id.txtFechaOtorgar);
        txtFechaFinal=(EditText)findViewById(R.id.txtFechaFinalizar);
        txtFechaPrimeroPago=(EditText)findViewById(R.id.txtFechaPrimerPago);

        txtPlazoDias=(EditText)findViewById(R.id.txtPlazoEnDias);


        txtNumeroDependientesCliente=(EditText)findViewById(R.id.txtNumeroDependientes);

        txtComisionPagada=(EditText)findViewById(R.id.txtComisionPagada);
        txtDiasAbarca=(EditText)findViewById(R.id.txtDiasCalendarioPrestamo);

        txtPorcTasa=(EditText)findViewById(R.id.txtPorcentajeTasa);


        txtNumeroIdentidadCliente=(EditText)findViewById(R.id.txtNumeroIdentidad);
        txtTelefonoCliente=(EditText)findViewById(R.id.txtTelefonos);
        txtRTNCliente=(EditText)findViewById(R.id.txtRTN);
        txtCorreoElectronicoCliente=(EditText)findViewById(R.id.txtCorreoElectronico);
        txtDireccionCliente=(EditText)findViewById(R.id.txtDireccion);
        txtEdadesDependientes=(EditText)findViewById(R.id.txtEdadesDependientes);
        txtBeneficiarioSeguro=(EditText)findViewById(R.id.txtNombreBeneficiarioSeguro);
        txtIdentidadBeneficiario=(EditText)findViewById(R.id.txtIdentidadaBeneficiarioSeguro);
        txtAntiguedadDomicilariaCliente=(EditText)findViewById(R.id.txtAntiguedadDomicilaria);
        txtNotaCliente=(EditText)findViewById(R.id.txtNotasCliente);
        txtComentarioCliente=(EditText)findViewById(R.id.txtComentarioCliente);



        txtNombreReferencia=(EditText)findViewById(R.id.txtNombreReferencia);
        txtParentescoReferencia=(EditText)findViewById(R.id.txtParentescoReferncia);
        txtTelefonoReferencia=(EditText)findViewById(R.id.txtTelefonosReferencia);
        txtPuestoReferencia=(EditText)findViewById(R.id.txtPuestoReferncia);
        txtDireccionReferencia=(EditText)findViewById(R.id.txtDireccionReferencia);
        txtLugarTrabajoReferencia=(EditText)findViewById(R.id.txtLugarTrabajoReferencia);


        txtNombreNegocio=(EditText)findViewById(R.id.txtNombreNegocio);
        txtAntiguedadNegocio=(EditText)findViewById(R.id.txtAntiguedadNegocio);
        txtDireccionNegocio=(EditText)findViewById(R.id.txtDireccionNegocio);
        txtTipoActividadNegocio=(EditText)findViewById(R.id.txtTipoActividad);


        txtNombreConyugue=(EditText)findViewById(R.id.txtNombreConyugue);
        txtNumeroIdentidadConyugue=(EditText)findViewById(R.id.txtNumeroIdentidadConyugue);
        txtTelefonoConyugue=(EditText)findViewById(R.id.txtTelefonosConyugue);
        txtOcupacionConyugue=(EditText)findViewById(R.id.txtOcupacionConyugue);
        txtSalarioConyugue=(EditText)findViewById(R.id.txtSalarioConyugue);
        txtLugarTrabajoConyugue=(EditText)findViewById(R.id.txtLugarTrabajoTelefono);


        txtLimiteCreditoCliente=(EditText)findViewById(R.id.txtLimiteCredito);
        txtDiasCobrar=(EditText)findViewById(R.id.txtDiasAcobrar);
        txtValorDiasCobrar=(EditText)findViewById(R.id.txtValorDiasAcobrar);
        txtCuotas=(EditText)findViewById(R.id.txtTotalCuotas);

        txtComentarioCredito=(EditText)findViewById(R.id.txtComentarioCredito);
        txtMontoFinanciar=(EditText)findViewById(R.id.txtMontoAFinanciar);
        txtInteresDiariaMensualQuincenalSemanal=(EditText)findViewById(R.id.txtInteresDiaria);
        txtTotalInteres=(EditText)findViewById(R.id.txtTotalInteres);
        txtComision=(EditText)findViewById(R.id.txtComision);
        txtTotalPrestamo=(EditText)findViewById(R.id.txtTotalPrestamo);
        txtValorCuota=(EditText)findViewById(R.id.txtValorCuota);

        txtMarcaGarantia=(EditText)findViewById(R.id.txtMarca);
        txtModeloGarantia=(EditText)findViewById(R.id.txtModelo);
        txtSerieGarantia=(EditText)findViewById(R.id.txtSerieGarantia);

        btnFechaNacCliente=(Button)findViewById(R.id.btnFechaNacimientoCliente);
        btnFechaNacConyugue=(Button)findViewById(R.id.btnFechaNacimientoConyugue);
        btnFechaOtorgar=(Button)findViewById(R.id.btnFechaOtorgar);
        btnFechaFinal=(Button)findViewById(R.id.btnFechaFinalizar);
        btnFechaPrimerPago=(Button)findViewById(R.id.btnFechaPrimerPago);


        btnMasDep=(Button)findViewById(R.id.btnMas2);
        btnMenDep=(Button)findViewById(R.id.btnMenos2);

        btnMasPlazoDias=(Button) findViewById(R.id.btnMas);
        btnMenPlazoDias=(Button)findViewById(R.id.btnMenos);

        btnAgregarReferencia=(Button)findViewById(R.id.btnAgregarReferencia);

        btnGuardarReferencia=(Button)findViewById(R.id.btnGuardarReferencia);

        btnGuardarCredito=(Button)findViewById(R.id.btnGuardarCredito);
        btnAgregarCredito=(Button)findViewById(R.id.btnAgregarCredito);
        btnCerrar=(Button)findViewById(R.id.btnCancelarCredito);

        btnAgregarGarantia=(Button)findViewById(R.id.btnAgregarGarantia);
        btnGuardarGarantia=(Button)findViewById(R.id.btnGuardarGarantia);

        chkUsaraGarantia=(CheckBox)findViewById(R.id.chkGarantia);
        chkCobrarDiasSabado=(CheckBox)findViewById(R.id.chkCobrarDiasSabado);
        chkPagoComisionAnticipado=(CheckBox)findViewById(R.id.chkComisionAdelantado);

        lyGarantia=(LinearLayout)findViewById(R.id.lyGarantia);
        lyComisionPagada=(LinearLayout)findViewById(R.id.lyComisionPagada);
        lyDiasAbarca=(LinearLayout)findViewById(R.id.lyDiasAbarca);
        lyComision=(LinearLayout)findViewById(R.id.lyComision);

        lblInteres =(TextView)findViewById(R.id.lblInteres);
        lblPlazo =(TextView)findViewById(R.id.lblPlazo);

        lupa=(ImageView)findViewById(R.id.imageViewLupa);
        borrar=(ImageView)findViewById(R.id.imageViewBorrar);

        radioSoltero=(RadioButton)findViewById(R.id.radioSoltero);
        radioCasado=(RadioButton)findViewById(R.id.radioCasado);
        radioUnionLibre=(RadioButton)findViewById(R.id.radioUnionLibre);
        radioDivorciado=(RadioButton)findViewById(R.id.radioDivorciado);
        radioViudo=(RadioButton)findViewById(R.id.radioViudo);

        radioNinguno=(RadioButton)findViewById(R.id.radioENinguno);
        radioPrimaria=(RadioButton)findViewById(R.id.radioEPrimaria);
        radioSecundaria=(RadioButton)findViewById(R.id.radioESecundaria);
        radioUniversidad=(RadioButton)findViewById(R.id.radioEUniveridad);
        radioTecnico=(RadioButton)findViewById(R.id.radioETecnico);

        radioPropia=(RadioButton)findViewById(R.id.radioTVPropia);
        radioAlquila=(RadioButton)findViewById(R.id.radioTVAlquina);
        radioFamiliar=(RadioButton)findViewById(R.id.radioTVFamiliar);
        radioCuido=(RadioButton)findViewById(R.id.radioTVCuido);

        radioGroupEducacion=(RadioGroup)findViewById(R.id.radioGroupEducacion);
        radioGroupVivienda=(RadioGroup)findViewById(R.id.radioGroupVivienda);
        radioGroupEstadoCivil=(RadioGroup)findViewById(R.id.radioGroupEstadoCivil);

        lstRegistrosReferencias=(RecyclerView) findViewById(R.id.LstReferencias);
        lstRegistrosGarantias=(RecyclerView) findViewById(R.id.LstGarantia);

        // Clearing the key listener makes a field read-only while it still shows its text.
        // limpiar(true) restores typing by borrowing the key listener of a new EditText.
        txtFechaNacimientoCliente.setKeyListener(null);
        txtFechaNacimientoConyugue.setKeyListener(null);
        txtFechaOtorgarCredito.setKeyListener(null);
        txtFechaFinal.setKeyListener(null);
        txtFechaPrimeroPago.setKeyListener(null);
        txtNumeroIdentidadCliente.setKeyListener(null);
        txtFechaNacimientoCliente.setKeyListener(null);
        txtTelefonoCliente.setKeyListener(null);
        txtRTNCliente.setKeyListener(null);
        txtCorreoElectronicoCliente.setKeyListener(null);
        txtDireccionCliente.setKeyListener(null);
        txtNumeroDependientesCliente.setKeyListener(null);
        txtEdadesDependientes.setKeyListener(null);
        txtBeneficiarioSeguro.setKeyListener(null);
        txtIdentidadBeneficiario.setKeyListener(null);
        txtAntiguedadDomicilariaCliente.setKeyListener(null);
        txtNotaCliente.setKeyListener(null);
        txtDiasAbarca.setKeyListener(null);


        txtDiasCobrar.setKeyListener(null);
        txtValorDiasCobrar.setKeyListener(null);
        txtPorcTasa.setKeyListener(null);
        txtCuotas.setKeyListener(null);


        txtInteresDiariaMensualQuincenalSemanal.setKeyListener(null);
        txtTotalInteres.setKeyListener(null);
        txtTotalPrestamo.setKeyListener(null);
        txtValorCuota.setKeyListener(null);
        txtNumeroDependientesCliente.setKeyListener(null);

        // Radio buttons start disabled; limpiar(true) enables them for a new client.
        for (int i=0; i<radioGroupEstadoCivil.getChildCount(); i++){
            ((RadioButton)radioGroupEstadoCivil.getChildAt(i)).setEnabled(false);
        }
        for (int i=0; i<radioGroupVivienda.getChildCount(); i++){
            ((RadioButton)radioGroupVivienda.getChildAt(i)).setEnabled(false);
        }
        for (int i=0; i<radioGroupEducacion.getChildCount(); i++){
            ((RadioButton)radioGroupEducacion.getChildAt(i)).setEnabled(false);
        }

        // Collector and nationality start locked. A picked client sets them, and limpiar(true)
        // unlocks them.
        cboCobradorCliente.setClickable(false);
        cboCobradorCliente.setEnabled(false);

        cboNacionalidadCliente.setClickable(false);
        cboNacionalidadCliente.setEnabled(false);


        // Dependents steppers and the birth date picker also start disabled.
        btnMasDep.setEnabled(false);
        btnMenDep.setEnabled(false);
        btnFechaNacCliente.setEnabled(false);



        // Loads the key and the lists on a worker thread. The dropdown adapter, the spinner
        // adapters and the lookup adapters are set only in its onPostExecute, so the client box
        // offers no suggestions before then.
        new MyTask2().execute();

        // Hides any keyboard that the first focused field opened.
        MODULO.ocultarTecladoForzado(ActividadSolicitudFinanciamiento.this);




        // Today's date fills the grant and first-payment fields.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Calendar months are 0-based, so one is added for display.
        month = month + 1;

        // The first-payment date starts out equal to the grant date, today.
        // The month is padded to two digits but the day is not: month 3, day 5 gives yyyy-03-5.
        if (month < 10) {
            txtFechaOtorgarCredito.setText(year + "-0" + month + "-" + day);
            txtFechaPrimeroPago.setText(year + "-0" + month + "-" + day);

        } else {
            txtFechaOtorgarCredito.setText(year + "-" + month + "-" + day);
            txtFechaPrimeroPago.setText(year + "-" + month + "-"+ day);
        }

        // The first payment starts on the grant date, which also becomes the base that the
        // frequency listener adds days to.
        FechaFin=txtFechaPrimeroPago.getText().toString().trim();

        // Hidden until the name has text; the name watcher shows it.
        borrar.setVisibility(View.INVISIBLE);
        borrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying the text fires the name watcher, which locks and clears the form and
                // resets IDCliente.
                txtNombreCliente.setText("");
            }
        });

        lupa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the suggestion list for whatever is typed.
                txtNombreCliente.showDropDown();
            }
        });

        txtNombreCliente.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a suggestion replaces the text before this listener runs, so the name
                // watcher has already called limpiar(true). The code below refills the fields and
                // locks them again. Empty text skips all of it.
                if(!txtNombreCliente.getText().toString().equals("")) {
                    // Hides the keyboard for the search box itself.
                    MODULO.ocultarTecladoAutoCompleteTextView(ActividadSolicitudFinanciamiento.this, R.id.txtNombreClienteSol);
                    // The entry is a ModeloComboBoxCliente from listadoClientes, the list behind
                    // the box's adapter.
                    ModeloComboBoxCliente miembro = (ModeloComboBoxCliente) parent.getItemAtPosition(position);
                    // A non-empty IDCliente marks an existing client. The save handler then skips
                    // the identity, phone, address and radio checks, and InsertarSolicitud sends
                    // the id as parameter 1.
                    IDCliente = miembro.getID_Cliente();
                    try {
                        // Each value is shown and its field locked again, undoing the
                        // limpiar(true) that the text change just ran.
                        txtNumeroIdentidadCliente.setText(miembro.getIdentidad());
                        txtNumeroIdentidadCliente.setKeyListener(null);

                        txtFechaNacimientoCliente.setText(miembro.getFecha_Nacimiento());
                        txtFechaNacimientoCliente.setKeyListener(null);

                        txtTelefonoCliente.setText(miembro.getTelefonos());
                        txtTelefonoCliente.setKeyListener(null);

                        txtRTNCliente.setText(miembro.getRTN());
                        txtRTNCliente.setKeyListener(null);

                        txtCorreoElectronicoCliente.setText(miembro.getCorreo());
                        txtCorreoElectronicoCliente.setKeyListener(null);

                        txtDireccionCliente.setText(miembro.getDireccion());
                        txtDireccionCliente.setKeyListener(null);

                        txtNumeroDependientesCliente.setText(miembro.getNumero_Dependientes());
                        txtNumeroDependientesCliente.setKeyListener(null);

                        txtEdadesDependientes.setText(miembro.getEdades_Dependientes());
                        txtEdadesDependientes.setKeyListener(null);

                        txtBeneficiarioSeguro.setText(miembro.getBeneficiario_Seguro());
                        txtBeneficiarioSeguro.setKeyListener(null);

                        txtIdentidadBeneficiario.setText(miembro.getIdentidad_Beneficiario());
                        txtIdentidadBeneficiario.setKeyListener(null);

                        txtAntiguedadDomicilariaCliente.setText(miembro.getAntiguedad_Domiciliaria());
                        txtAntiguedadDomicilariaCliente.setKeyListener(null);


                        // The credit limit is filled from the client but, unlike the fields above,
                        // stays editable.
                        txtLimiteCreditoCliente.setText(miembro.getLimite());

                        // The note field is locked by disabling focus and clicks instead of
                        // clearing its key listener.
                        txtNotaCliente.setFocusable(false);
                        txtNotaCliente.setFocusableInTouchMode(false);
                        txtNotaCliente.setClickable(false);

                        txtNotaCliente.setText(miembro.getNotas());

                        // A button is checked when its trimmed label equals the client's value,
                        // ignoring case. With no match none is checked, because limpiar just
                        // unchecked them all. Each button in the group is disabled either way; the
                        // two loops below do the same for housing and education.
                        for (int i = 0; i < radioGroupEstadoCivil.getChildCount(); i++) {
                            if(((RadioButton) radioGroupEstadoCivil.getChildAt(i)).getText().toString().trim().toUpperCase().equals(miembro.getEL_Estado_Civil().toUpperCase())){
                                ((RadioButton) radioGroupEstadoCivil.getChildAt(i)).setChecked(true);
                            }

                            ((RadioButton) radioGroupEstadoCivil.getChildAt(i)).setEnabled(false);
                        }

                        for (int i = 0; i < radioGroupVivienda.getChildCount(); i++) {
                            if(((RadioButton) radioGroupVivienda.getChildAt(i)).getText().toString().trim().toUpperCase().equals(miembro.getTipo_Vivienda().toUpperCase())){
                                ((RadioButton) radioGroupVivienda.getChildAt(i)).setChecked(true);
                            }

                            ((RadioButton) radioGroupVivienda.getChildAt(i)).setEnabled(false);
                        }

                        for (int i = 0; i < radioGroupEducacion.getChildCount(); i++) {
                            if(((RadioButton) radioGroupEducacion.getChildAt(i)).getText().toString().trim().toUpperCase().equals(miembro.getNivel_Educativo().toUpperCase())){
                                ((RadioButton) radioGroupEducacion.getChildAt(i)).setChecked(true);
                            }
                            ((RadioButton) radioGroupEducacion.getChildAt(i)).setEnabled(false);
                        }

                        // The client's sex is a 1-based code and the spinner is 0-based: "1"
                        // selects position 0 and "2" selects position 1. A non-numeric code throws
                        // here, so the collector, nationality, business and spouse fields below
                        // stay unfilled and the catch shows the error.
                        int seleccionSexo = Integer.parseInt(miembro.getSexo());
                        cboSexo.setSelection(seleccionSexo - 1);
                        cboSexo.setClickable(false);
                        cboSexo.setEnabled(false);

                        // The collector's spinner index is found by name in ayudaCobrador, which
                        // lines up with listadoCobrador because both are filled in the same loop.
                        int seleccionCobrador = myAdapterCobrador.getPosition(miembro.getNombre_Cobrador());
                        cboCobradorCliente.setSelection(seleccionCobrador);
                        cboCobradorCliente.setClickable(false);
                        cboCobradorCliente.setEnabled(false);

                        // Nationality is looked up the same way, through ayudaNacionalidad.
                        int seleccionNaciona = myAdapterNacionalidad.getPosition(miembro.getNombre_Nacionalidad());
                        cboNacionalidadCliente.setSelection(seleccionNaciona);
                        cboNacionalidadCliente.setClickable(false);
                        cboNacionalidadCliente.setEnabled(false);


                        // limpiar(true) enabled these controls; they are locked again for an
                        // existing client.
                        btnMasDep.setEnabled(false);
                        btnMenDep.setEnabled(false);
                        btnFechaNacCliente.setEnabled(false);


                        // The business id feeds parameter 59 of the insert and is "" when the
                        // client row had no business.
                        ID_Negocio = miembro.getID_Negocio();
                        txtNombreNegocio.setText( miembro.getNombre_Negocio());
                        txtAntiguedadNegocio.setText(miembro.getAntiguedad_Negocio());
                        txtDireccionNegocio.setText(miembro.getDireccion_Negocio());

                        // The sector row is selected only when the client has an economic
                        // activity. The index from myAdapterActividadEconomica applies to
                        // cboSectorNegocio because both lists come from one loop.
                        if (!miembro.getActividad_Economica_Negocio().toString().trim().equals("")) {
                            int seleccionActividadEconomica = myAdapterActividadEconomica.getPosition(miembro.getActividad_Economica_Negocio());
                            cboSectorNegocio.setSelection(seleccionActividadEconomica);
                        }

                        txtTipoActividadNegocio.setText(miembro.getTipo_Actividad_Negocio());

                        // The spouse id feeds parameter 60. Spouse data is shown but left
                        // editable.
                        ID_Conyugue = miembro.getID_Conyugue();
                        txtNombreConyugue.setText( miembro.getNombre_Conyugue());
                        txtNumeroIdentidadConyugue.setText(miembro.getIdentidad_Conyugue());
                        txtFechaNacimientoConyugue.setText(miembro.getFecha_Nacimiento_Conyugue());
                        txtTelefonoConyugue.setText(miembro.getTelefono_Conyugue());
                        txtOcupacionConyugue.setText(miembro.getOcupacion_Conyugue());
                        txtSalarioConyugue.setText(miembro.getSalario_Conyugue());
                        txtLugarTrabajoConyugue.setText(miembro.getLugar_Trabajo_Conyugue());


                    }
                    catch (Exception ex)
                    {
                        // A client row the form can't show, such as a non-numeric sex code, is
                        // reported instead of leaving the rest of the form silently unfilled.
                        Toast.makeText(ActividadSolicitudFinanciamiento.this, "Error al cargar los datos del cliente: " + ex, Toast.LENGTH_LONG).show();
                    }
                    finally {
                        // Runs even when filling failed. It loads the guarantees and then the
                        // references of IDCliente into the lists and their RecyclerViews.
                        new MyTaskListado_Referencias_Garantias().execute(IDCliente);
                    }
                }
            }
        });

        // Reacts to each edit of the client name.
        txtNombreCliente.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text unlocks and empties the client fields and both lists for a new
                // client; empty text locks them and clears IDCliente. Only the empty case resets
                // IDCliente, so editing the name after picking a client keeps its id while its
                // fields are emptied.
                if(!txtNombreCliente.getText().toString().equals("")) {
                    limpiar(true);
                    borrar.setVisibility(View.VISIBLE);
                }
                else
                {
                    limpiar(false);
                    IDCliente="";
                    borrar.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Each change of the amount reruns calcularCuota. An emptied amount makes calcularCuota
        // set an error on this field.
        txtMontoFinanciar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                calcularCuota();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Stores the collector id of the selected row; it becomes parameter 9 of the insert.
        cboCobradorCliente.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (cboCobradorCliente.getSelectedItem() != null) {
                    ModeloComboBox miembro = (ModeloComboBox) parent.getItemAtPosition(position);
                    IDCobrador = miembro.getIdMiembro();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Stores the nationality id, parameter 14 of the insert.
        cboNacionalidadCliente.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (cboNacionalidadCliente.getSelectedItem() != null) {
                    ModeloComboBox miembro = (ModeloComboBox) parent.getItemAtPosition(position);
                    IDNacionalidad = miembro.getIdMiembro();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Stores the economic activity id, parameter 38 of the insert.
        cboActividadEconomica.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (cboActividadEconomica.getSelectedItem() != null) {
                    ModeloComboBox miembro = (ModeloComboBox) parent.getItemAtPosition(position);
                    IDActividadEconomica = miembro.getIdMiembro();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Stores the guarantee type id, sent as parameter 49 when a guarantee is used.
        cboTipoGarantia.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (cboTipoGarantia.getSelectedItem() != null) {
                    ModeloComboBox miembro = (ModeloComboBox) parent.getItemAtPosition(position);
                    IDTipoGarantia = miembro.getIdMiembro();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



        // Stores the sector id; an empty one is sent as 1.
        cboSectorNegocio.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (cboSectorNegocio.getSelectedItem() != null) {
                    ModeloComboBox miembro = (ModeloComboBox) parent.getItemAtPosition(position);
                    IDSector = miembro.getIdMiembro();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Stores the credit destination id, parameter 56 of the insert.
        cboTipoCredito.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (cboTipoCredito.getSelectedItem() != null) {
                    ModeloComboBox miembro = (ModeloComboBox) parent.getItemAtPosition(position);
                    IDTipo_Credito = miembro.getIdMiembro();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Stores the selected asset id, which btnGuardarGarantia sends as the third value to the
        // guarantee procedure.
        cboGarantiaCliente.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (cboGarantiaCliente.getSelectedItem() != null) {
                    ModeloComboBox miembro = (ModeloComboBox) parent.getItemAtPosition(position);
                    IDGarantiaCliente = miembro.getIdMiembro();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Birth date picker. It opens at today and writes year-month-day without zero padding, so
        // month index 2 and day 5 give yyyy-3-5.
        btnFechaNacCliente.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datapicker = new DatePickerDialog(ActividadSolicitudFinanciamiento.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        txtFechaNacimientoCliente.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                    }
                }, year, month, day);

                datapicker.show();
            }
        });
        // Spouse birth date picker, written in the same unpadded form.
        btnFechaNacConyugue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datapicker = new DatePickerDialog(ActividadSolicitudFinanciamiento.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        txtFechaNacimientoConyugue.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                    }
                }, year, month, day);

                datapicker.show();
            }
        });
        // Grant date picker. The month is padded to two digits but the day is not, as at start-up.
        btnFechaOtorgar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datapicker = new DatePickerDialog(ActividadSolicitudFinanciamiento.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                        month = month + 1;

                        if (month < 10) {
                            txtFechaOtorgarCredito.setText(year + "-0" + month + "-" + dayOfMonth);
                        } else {
                            txtFechaOtorgarCredito.setText(year + "-" + month + "-" + dayOfMonth);
                        }
                    }
                }, year, month, day);

                datapicker.show();
            }
        });
        // End date picker, with the same padding as the grant date.
        btnFechaFinal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datapicker = new DatePickerDialog(ActividadSolicitudFinanciamiento.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                        month = month + 1;

                        if (month < 10) {
                            txtFechaFinal.setText(year + "-0" + month + "-" + dayOfMonth);
                        } else {
                            txtFechaFinal.setText(year + "-" + month + "-" + dayOfMonth);
                        }

                    }
                }, year, month, day);

                datapicker.show();
            }
        });
        // First payment picker. It also moves FechaFin, so a later frequency change adds its days
        // to the picked date instead of the older base.
        btnFechaPrimerPago.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datapicker = new DatePickerDialog(ActividadSolicitudFinanciamiento.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                        month = month + 1;

                        if (month < 10) {
                            txtFechaPrimeroPago.setText(year + "-0" + month + "-" + dayOfMonth);
                            FechaFin = txtFechaPrimeroPago.getText().toString().trim();
                        } else {
                            txtFechaPrimeroPago.setText(year + "-" + month + "-" + dayOfMonth);
                            FechaFin = txtFechaPrimeroPago.getText().toString().trim();
                        }
                    }
                }, year, month, day);

                datapicker.show();
            }
        });


        // Raises the term by one. Without an amount it writes "0" and flags the amount field; an
        // empty term becomes 1.
        btnMasPlazoDias.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!txtMontoFinanciar.getText().toString().trim().equals(""))
                {
                    if (txtPlazoDias.getText().toString().equals("")) {
                        txtPlazoDias.setText(String.valueOf(1));
                    }
                    else
                    {
                        // The term is parsed as a double and truncated, so text such as "3.0"
                        // still steps to 4. setText also fires the term watcher, which copies the
                        // value into txtCuotas and recalculates.
                        int n = (int) Double.parseDouble(txtPlazoDias.getText().toString());
                        n = n + 1;
                        txtPlazoDias.setText(String.valueOf(n));
                        txtCuotas.setText(String.valueOf(n));
                        calcularCuota();
                    }
                }
                else{
                    // Writing "0" fires the term watcher, which sets the installment count to "0".
                    txtPlazoDias.setText("0");
                    txtMontoFinanciar.setError("Ingrese el Monto a Financiar");
                    txtMontoFinanciar.requestFocus();
                }
            }
        });


        // Lowers the term by one. The amount check and the empty case work as in the plus button.
        btnMenPlazoDias.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!txtMontoFinanciar.getText().toString().trim().equals(""))
                {
                    if (txtPlazoDias.getText().toString().equals("")) {
                        txtPlazoDias.setText(String.valueOf(1));
                    }
                    else
                    {
                        Double nd = Double.parseDouble(txtPlazoDias.getText().toString());
                        // Values below 1 are left as they are, so the term stops at 0.
                        if (nd >= 1) {
                            int n = nd.intValue();
                            n = n - 1;
                            txtPlazoDias.setText(String.valueOf(n));
                            txtCuotas.setText(String.valueOf(n));
                            calcularCuota();
                        }
                    }
                }
                else
                {
                    txtPlazoDias.setText("0");
                    txtMontoFinanciar.setError("Ingrese el Monto a Financiar");
                    txtMontoFinanciar.requestFocus();
                }
            }
        });

        // Keeps the installment count equal to the term, one installment per period, and
        // recalculates when an amount is present; otherwise it flags the amount field.
        txtPlazoDias.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!txtPlazoDias.getText().toString().trim().equals("")){
                    txtCuotas.setText(txtPlazoDias.getText().toString().trim());
                }
                else{
                    // An empty term shows 0 installments.
                    txtCuotas.setText("0");
                }

                if(!txtMontoFinanciar.getText().toString().trim().equals(""))
                {
                    calcularCuota();
                }
                else{
                    txtMontoFinanciar.setError("Ingrese el Monto a Financiar");
                    txtMontoFinanciar.requestFocus();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Adds one dependent; empty text becomes 1. The value is parsed as a double and truncated.
        btnMasDep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (txtNumeroDependientesCliente.getText().toString().equals("")) {
                    txtNumeroDependientesCliente.setText(String.valueOf(1));
                } else {
                    int n = (int) Double.parseDouble(txtNumeroDependientesCliente.getText().toString());
                    n = n + 1;
                    txtNumeroDependientesCliente.setText(String.valueOf(n));
                }
            }

        });


        // Removes one dependent and stops at 0; empty text becomes 1.
        btnMenDep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (txtNumeroDependientesCliente.getText().toString().equals("")) {
                    txtNumeroDependientesCliente.setText(String.valueOf(1));
                } else {
                    Double nd = Double.parseDouble(txtNumeroDependientesCliente.getText().toString());
                    if (nd >= 1) {
                        int n = nd.intValue();
                        n = n - 1;
                        txtNumeroDependientesCliente.setText(String.valueOf(n));

                    }
                }
            }
        });

        // When checked, shows the guarantee section and resets its type to the first row; when
        // unchecked, hides the section.
        chkUsaraGarantia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chkUsaraGarantia.isChecked()) {
                    lyGarantia.setVisibility(View.VISIBLE);
                    cboTipoGarantia.setSelection(0);
                } else {
                    lyGarantia.setVisibility(View.GONE);
                }
            }
        });

        // Swaps the regular and advance commission layouts and empties both amounts. Emptying
        // txtComision fires its watcher, which recalculates without a commission.
        chkPagoComisionAnticipado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chkPagoComisionAnticipado.isChecked()) {
                    lyComisionPagada.setVisibility(View.VISIBLE);
                    lyComision.setVisibility(View.GONE);
                    txtComisionPagada.setText("");
                    txtComision.setText("");

                } else {
                    txtComisionPagada.setText("");
                    txtComision.setText("");
                    lyComision.setVisibility(View.VISIBLE);
                    lyComisionPagada.setVisibility(View.GONE);
                }
            }
        });

        // On a frequency change: stores the id, resets the Saturday option, relabels term and
        // interest, moves the first payment date from FechaFin and recalculates.
        cboFrecuenciaPago.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (cboFrecuenciaPago.getSelectedItem() != null) {
                    ModeloComboBox miembro = (ModeloComboBox) parent.getItemAtPosition(position);
                    IDFrecuencia_Pago = miembro.getIdMiembro();

                }
                // These branches compare the selected item's string form with labels that
                // LlenarElementosSolicitud builds as name/days.
                if(cboFrecuenciaPago.getSelectedItem().toString().equals("DIARIA/1")) {
                    chkCobrarDiasSabado.setVisibility(View.VISIBLE);
                    chkCobrarDiasSabado.setChecked(false);
                    lyDiasAbarca.setVisibility(View.GONE);
                    // Both branches hide lyDiasAbarca and put txtDiasAbarca back to "0"; they
                    // differ only in whether the Saturday option is visible.
                    txtDiasAbarca.setText("0");
                }
                else
                {
                    chkCobrarDiasSabado.setChecked(false);
                    chkCobrarDiasSabado.setVisibility(View.GONE);
                    lyDiasAbarca.setVisibility(View.GONE);
                    txtDiasAbarca.setText("0");
                }

                // Any label other than daily, weekly or fortnightly gets the monthly term label.
                if(cboFrecuenciaPago.getSelectedItem().toString().equals("DIARIA/1"))
                {
                    lblPlazo.setText("Plazo Dias");
                }
                else if(cboFrecuenciaPago.getSelectedItem().toString().equals("SEMANAL/7"))
                {
                    lblPlazo.setText("Plazo Sema.");
                }
                else if(cboFrecuenciaPago.getSelectedItem().toString().equals("QUINCENAL/15"))
                {
                    lblPlazo.setText("Plazo Quince.");
                }
                else
                {
                    lblPlazo.setText("Plazo Mens.");
                }

                // The interest label takes the first character of the frequency label.
                lblInteres.setText( "Interes " + cboFrecuenciaPago.getSelectedItem().toString().charAt(0)+".");
                // The part after "/" is the number of days between payments
                String[] partes = cboFrecuenciaPago.getSelectedItem().toString().split("/");


                // The base is FechaFin, not the first-payment date on screen. SimpleDateFormat
                // parses one-digit months and days and formats them padded: a base of yyyy-03-5
                // with "SEMANAL/7" gives yyyy-03-12.
                String fecha = (FechaFin);
                SimpleDateFormat formatoDelTexto = new SimpleDateFormat("yyyy-MM-dd");
                Calendar calendar = Calendar.getInstance();
                try {
                    calendar.setTime(formatoDelTexto.parse(fecha));
                    // Adds the day count after the "/"; for "QUINCENAL/15" that is 15 days.
                    calendar.add(Calendar.DATE, Integer.parseInt(partes[1]));
                    String m=formatoDelTexto.format(calendar.getTime());
                    txtFechaPrimeroPago.setText(m);

                } catch (ParseException e) {
                    // If the base does not parse, the error is only printed and the first payment
                    // date keeps its old value.
                    e.printStackTrace();
                }

                calcularCuota();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Stores the rate id and shows the rate with " %". A whole rate drops its decimals, so
        // "5.00" shows "5 %", while "7.50" shows its text as is, "7.50 %". calcularCuota and
        // registrar strip the "%" before parsing.
        cboTasaInteres.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (cboTasaInteres.getSelectedItem() != null) {
                    ModeloComboBoxInteres miembro = (ModeloComboBoxInteres) parent.getItemAtPosition(position);
                    IDTasa_Interes = miembro.getIdMiembro();
                    Double tasa= Double.parseDouble(miembro.getInteres());
                    // The fractional part decides the form: 7.5 minus 7 is 0.5, so the raw text is
                    // kept.
                    if(tasa-tasa.intValue()>0) {
                        txtPorcTasa.setText(miembro.getInteres() + " %");
                    }
                    else
                    {
                        txtPorcTasa.setText(String.valueOf(tasa.intValue())+ " %");
                    }
                    calcularCuota();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Each commission edit reruns calcularCuota, which adds the commission to the interest
        // base and again to the total.
        txtComision.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                calcularCuota();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Clears the reference inputs for a new entry; ListaReferencias is left as it is.
        btnAgregarReferencia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtNombreReferencia.setText("");
                txtParentescoReferencia.setText("");
                txtTelefonoReferencia.setText("");
                txtPuestoReferencia.setText("");
                txtDireccionReferencia.setText("");
                txtLugarTrabajoReferencia.setText("");

                txtNombreReferencia.setError(null);
                txtParentescoReferencia.setError(null);
                txtTelefonoReferencia.setError(null);
                txtDireccionReferencia.setError(null);
            }
        });

        // Clears the guarantee inputs and resets the asset picker to its first row.
        btnAgregarGarantia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtMarcaGarantia.setText("");
                txtModeloGarantia.setText("");
                txtSerieGarantia.setText("");
                cboGarantiaCliente.setSelection(0);

                txtMarcaGarantia.setError(null);
            }
        });

        // Saves a reference. Name, relationship, phone and address are required, in that order,
        // and the first empty one gets the error. Job and workplace may be empty.
        btnGuardarReferencia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!txtNombreReferencia.getText().toString().equals(""))
                {
                    if(!txtParentescoReferencia.getText().toString().equals(""))
                    {
                        if(!txtTelefonoReferencia.getText().toString().equals(""))
                        {
                            if(!txtDireccionReferencia.getText().toString().equals(""))
                            {
                                txtNombreReferencia.setError(null);
                                txtParentescoReferencia.setError(null);
                                txtTelefonoReferencia.setError(null);
                                txtDireccionReferencia.setError(null);

                                // Sends the request key and id "0" with the inputs upper-cased;
                                // the long-press delete sends a row id and empty fields instead.
                                // The rows the procedure returns then replace ListaReferencias.
                                new MyTaskInsertarEliminarReferencia().execute(LLAVEUNICA,
                                        "0",
                                        txtNombreReferencia.getText().toString().trim().toUpperCase(),
                                        txtParentescoReferencia.getText().toString().trim().toUpperCase(),
                                        txtTelefonoReferencia.getText().toString().trim().toUpperCase(),
                                        txtPuestoReferencia.getText().toString().trim().toUpperCase(),
                                        txtDireccionReferencia.getText().toString().trim().toUpperCase(),
                                        txtLugarTrabajoReferencia.getText().toString().trim().toUpperCase());
                            }
                            else
                            {
                                txtDireccionReferencia.setError("Ingrese la dirección de la referencia");
                            }
                        }
                        else
                        {
                            txtTelefonoReferencia.setError("Ingrese el telefono de la referencia");
                        }
                    }
                    else
                    {
                        txtParentescoReferencia.setError("Ingrese el parentesco de la referencia");
                    }
                }
                else
                {
                    txtNombreReferencia.setError("Ingrese el nombre de la referencia");
                }
            }
        });


        // Saves a guarantee; only the brand is required.
        btnGuardarGarantia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!txtMarcaGarantia.getText().toString().equals(""))
                {
                    txtMarcaGarantia.setError(null);
                    // The third value is the selected asset id, which InsertarEliminarGarantia
                    // parses as an int.
                    new MyTaskInsertarEliminarGarantia().execute(LLAVEUNICA,
                            "0",
                            IDGarantiaCliente.trim(),
                            txtMarcaGarantia.getText().toString().toUpperCase().trim(),
                            txtModeloGarantia.getText().toString().toUpperCase().trim(),
                            txtSerieGarantia.getText().toString().trim().toUpperCase());
                }
                else
                {
                    txtMarcaGarantia.setError("Ingrese la Marca de la Garantía");
                }
            }
        });


        // Cancel, with the same confirmation dialog as the back key.
        btnCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActividadSolicitudFinanciamiento.this);
                alertDialog.setTitle("Confirmación");
                alertDialog.setIcon(R.drawable.question);
                alertDialog.setMessage("¿Esta seguro de cancelar la Solicitud?");
                alertDialog.setCancelable(false);
                alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                alertDialog.setPositiveButton("SI", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                alertDialog.show();
            }
        });


        // Resets the whole form for a new request and returns to the client tab.
        btnAgregarCredito.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // limpiar(false) locks and empties the client fields and empties both lists.
                    limpiar(false);

                    txtNombreReferencia.setText("");
                    txtParentescoReferencia.setText("");
                    txtTelefonoReferencia.setText("");
                    txtPuestoReferencia.setText("");
                    txtDireccionReferencia.setText("");
                    txtLugarTrabajoReferencia.setText("");

                    txtMarcaGarantia.setText("");
                    txtModeloGarantia.setText("");
                    txtSerieGarantia.setText("");
                    cboGarantiaCliente.setSelection(0);

                    ListaGarantias.clear();
                    construirReciclerGarantia();
                    txtNombreCliente.setError(null);
                    txtParentescoReferencia.setError(null);
                    txtTelefonoReferencia.setError(null);
                    txtDireccionReferencia.setError(null);


                    txtNombreNegocio.setText("");
                    txtAntiguedadNegocio.setText("");
                    txtDireccionNegocio.setText("");
                    txtTipoActividadNegocio.setText("");
                    txtNombreConyugue.setText("");
                    txtNumeroIdentidadConyugue.setText("");
                    txtTelefonoConyugue.setText("");
                    txtOcupacionConyugue.setText("");
                    txtSalarioConyugue.setText("");
                    txtLugarTrabajoConyugue.setText("");






                    txtDiasCobrar.setText("");
                    txtValorDiasCobrar.setText("");
                    txtCuotas.setText("");
                    txtComentarioCredito.setText("");
                    txtMontoFinanciar.setText("");
                    txtInteresDiariaMensualQuincenalSemanal.setText("");
                    txtTotalInteres.setText("");
                    txtComision.setText("");
                    txtTotalPrestamo.setText("");
                    txtValorCuota.setText("");

                    cboSectorNegocio.setSelection(0);
                    cboTipoCredito.setSelection(0);

                    txtLimiteCreditoCliente.setText("");


                    Calendar c = Calendar.getInstance();
                    int year = c.get(Calendar.YEAR);
                    int month = c.get(Calendar.MONTH);
                    int day = c.get(Calendar.DAY_OF_MONTH);
                    month = month + 1;

                    // Grant and first payment dates return to today, written without padding, and
                    // FechaFin follows the first payment.
                    txtFechaOtorgarCredito.setText(year + "-" + month + "-" + day);
                    txtFechaPrimeroPago.setText(year + "-" + month + "-" + day);
                    FechaFin = txtFechaPrimeroPago.getText().toString().trim();


                    txtDiasCobrar.setText("0");
                    txtDiasCobrar.setText("0");
                    txtValorDiasCobrar.setText("0.00");

                    cboTasaInteres.setSelection(0);
                    cboFrecuenciaPago.setSelection(0);
                    txtCuotas.setText("0");
                    txtPlazoDias.setText("0");
                    cboActividadEconomica.setSelection(0);

                    chkUsaraGarantia.setChecked(true);
                    cboTipoGarantia.setSelection(0);

                    txtComentarioCredito.setText("");
                    txtMontoFinanciar.setText("");
                    txtInteresDiariaMensualQuincenalSemanal.setText("0.00");
                    txtTotalInteres.setText("0.00");
                    txtComision.setText("");
                    txtTotalPrestamo.setText("0.00");
                    txtValorCuota.setText("0.00");

                    // setChecked does not run the checkboxes' OnClickListeners, so the commission
                    // and guarantee layouts they would toggle are set by hand here.
                    chkPagoComisionAnticipado.setChecked(true);
                    lyComision.setVisibility(View.GONE);
                    lyComisionPagada.setVisibility(View.VISIBLE);

                    chkUsaraGarantia.setChecked(true);
                    lyGarantia.setVisibility(View.VISIBLE);

                    txtComisionPagada.setText("");
                    // Clearing the name last fires its watcher, which runs limpiar(false) again
                    // and resets IDCliente.
                    txtNombreCliente.setText("");

                    contenedorPestaña.setCurrentTab(0);
                    txtNombreCliente.requestFocus();
                } catch (Exception ex) {
                    // The toast shows the line number of the top stack frame and the exception
                    // message.
                    Toast.makeText(ActividadSolicitudFinanciamiento.this, ex.getStackTrace()[0].getLineNumber() + " " + ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });



        // Save runs the checks one by one. The first failing check is shown in a dialog and, for
        // most fields, its tab is brought forward; when every check passes, registrar is called.
        btnGuardarCredito.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A client name is required, whether the client was picked or typed.
                if(!txtNombreCliente.getText().toString().trim().equals("")){



                    // An empty IDCliente means a new client, so identity, phone, address and the
                    // three radio groups are checked first. A picked client goes straight to the
                    // business checks in the other branch.
                    if(IDCliente=="")
                    {
                        if(!txtNumeroIdentidadCliente.getText().toString().trim().equals("")){



                            if(!txtTelefonoCliente.getText().toString().trim().equals("")){



                                if(!txtDireccionCliente.getText().toString().trim().equals("")){


                                    if(!txtDireccionCliente.getText().toString().trim().equals("")){


                                        // opSelected records whether any button of a group is
                                        // checked and is reset before the next group.
                                        int opSelected=0;
                                        for (int i = 0; i < radioGroupEstadoCivil.getChildCount(); i++) {
                                            if (((RadioButton) radioGroupEstadoCivil.getChildAt(i)).isChecked()) {
                                                opSelected = 1;
                                            }
                                        }
                                        if (opSelected == 1) {
                                            opSelected = 0;
                                            for (int i = 0; i < radioGroupEducacion.getChildCount(); i++) {
                                                if (((RadioButton) radioGroupEducacion.getChildAt(i)).isChecked()) {
                                                    opSelected = 1;
                                                }
                                            }
                                            if (opSelected == 1) {
                                                opSelected = 0;

                                                for (int i = 0; i < radioGroupVivienda.getChildCount(); i++) {
                                                    if (((RadioButton) radioGroupVivienda.getChildAt(i)).isChecked()) {
                                                        opSelected = 1;
                                                    }
                                                }
                                                if (opSelected == 1)
                                                {
                                                    // Business name, age, address and activity type are
                                                    // required; a missing one brings tab 1 forward.
                                                    if(!txtNombreNegocio.getText().toString().trim().equals("")){

                                                        if(!txtAntiguedadNegocio.getText().toString().trim().equals("")){

                                                            if(!txtDireccionNegocio.getText().toString().trim().equals("")){

                                                                if(!txtTipoActividadNegocio.getText().toString().trim().equals("")){


                                                                    // The minimum counts come from Configuraciones. For
                                                                    // example, NUMEROMINIMO "2" with one reference in
                                                                    // the list shows the message and brings tab 3
                                                                    // forward.
                                                                    if(ListaReferencias.size()>=Integer.parseInt(NUMEROMINIMO)){

                                                                        if(ListaGarantias.size()>=Integer.parseInt(NUMEROMINIMOGARANTIA)){

                                                                            // Credit limit and amount must be filled; their
                                                                            // dialogs focus the field without changing tabs.
                                                                            if(!txtLimiteCreditoCliente.getText().toString().trim().equals("")){

                                                                                if(!txtMontoFinanciar.getText().toString().trim().equals("")){

                                                                                    // An empty term or commission gets a default so the
                                                                                    // parses below work. These setText calls also fire
                                                                                    // the term and commission watchers, which
                                                                                    // recalculate.
                                                                                    if(txtPlazoDias.getText().toString().trim().equals("")){
                                                                                        txtPlazoDias.setText("0");
                                                                                    }
                                                                                    if(txtComision.getText().toString().trim().equals("")){
                                                                                        txtComision.setText("0.00");
                                                                                    }
                                                                                    if(txtComisionPagada.getText().toString().trim().equals("")){
                                                                                        txtComisionPagada.setText("0.00");
                                                                                    }
                                                                                    // The term must be above 0.
                                                                                    if(Integer.parseInt(txtPlazoDias.getText().toString())>0) {


                                                                                        // The commission mode decides which amount must be
                                                                                        // above 0: the paid commission when the advance
                                                                                        // option is checked, otherwise the regular one.
                                                                                        if (chkPagoComisionAnticipado.isChecked()) {
                                                                                            if(Double.parseDouble(txtComisionPagada.getText().toString())>0)
                                                                                            {
                                                                                                if(!txtTotalPrestamo.getText().toString().trim().equals("0.00")){


                                                                                                    // A spouse name requires the spouse's birth date;
                                                                                                    // without a name, the spouse data is not checked.
                                                                                                    if(!txtNombreConyugue.getText().toString().trim().equals("")){

                                                                                                        if(!txtFechaNacimientoConyugue.getText().toString().trim().equals("")){
                                                                                                            // la and lo are emptied before registrar passes them
                                                                                                            // on.
                                                                                                            la = "";
                                                                                                            lo = "";
                                                                                                            registrar();
                                                                                                        }
                                                                                                        else
                                                                                                        {
                                                                                                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActividadSolicitudFinanciamiento.this);
                                                                                                            alertDialog.setTitle("Error!");
                                                                                                            alertDialog.setIcon(R.drawable.close);
                                                                                                            alertDialog.setMessage("Seleccione la Fecha de nacimiento del conyugue");
                                                                                                            alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                                                                                                @Override
                                                                                                                public void onClick(DialogInterface dialog, int which) {
                                                                                                                }
                                                                                                            });
                                                                                                            alertDialog.show();
                                                                                                            txtFechaNacimientoConyugue.requestFocus();
                                                                                                        }

                                                                                                    }  else
                                                                                                    {
                                                                                                        la = "";
                                                                                                        lo = "";
                                                                                                        registrar();
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                            else
                                                                                            {
                                                                                                // A non-positive advance commission is reported and
                                                                                                // the paid commission field takes focus; the tab
                                                                                                // stays where it is.
                                                                                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActividadSolicitudFinanciamiento.this);
                                                                                                alertDialog.setTitle("Error!");
                                                                                                alertDialog.setIcon(R.drawable.close);
                                                                                                alertDialog.setMessage("La comisión anticipada debe ser mayor que 0");
                                                                                                alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                                                                                    @Override
                                                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                                                    }
                                                                                                });
                                                                                                alertDialog.show();
                                                                                                txtComisionPagada.requestFocus();
                                                                                            }
                                                                                        }
                                                                                        else
                                                                                        {
                                                                                            if(Double.parseDouble(txtComision.getText().toString())>0)
                                                                                            {
                                                                                                if(!txtTotalPrestamo.getText().toString().trim().equals("0.00")){
                                                                                                    // A spouse name requires the spouse's birth date here too, as with an advance commission.
                                                                                                    if(!txtNombreConyugue.getText().toString().trim().equals("") && txtFechaNacimientoConyugue.getText().toString().trim().equals("")){
                                                                                                        new AlertDialog.Builder(ActividadSolicitudFinanciamiento.this).setTitle("Error!").setIcon(R.drawable.close)
                                                                                                                .setMessage("Seleccione la Fecha de nacimiento del conyugue").setNegativeButton("OK", null).show();
                                                                                                        txtFechaNacimientoConyugue.requestFocus();
                                                                                                    } else {
                                                                                                        la = "";
                                                                                                        lo = "";
                                                                                                        registrar();
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                            else
                                                                                            {
                                                                                                // A non-positive regular commission is reported the
                                                                                                // same way, with focus on the commission field.
                                                                                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActividadSolicitudFinanciamiento.this);
                                                                                                alertDialog.setTitle("Error!");
                                                                                                alertDialog.setIcon(R.drawable.close);
                                                                                                alertDialog.setMessage("La comisión debe ser mayor que 0");
                                                                                                alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                                                                                    @Override
                                                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                                                    }
                                                                                                });
                                                                                                alertDialog.show();
                                                                                                txtComision.requestFocus();
                                                                                            }
                                                                                        }

                                                                                    }
                                                                                    else
                                                                                    {
                                                                                        // A term of 0 is reported and focus goes to the term
                                                                                        // field.
                                                                                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActividadSolicitudFinanciamiento.this);
                                                                                        alertDialog.setTitle("Error!");
                                                                                        alertDialog.setIcon(R.drawable.close);
                                                                                        alertDialog.setMessage("El plazo deber ser mayor que 0");
                                                                                        alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                                                                            @Override
                                                                                            public void onClick(DialogInterface dialog, int which) {
                                                                                            }
                                                                                        });
                                                                                        alertDialog.show();
                                                                                        txtPlazoDias.requestFocus();
                                                                                    }

                                                                                }
                                                                                else
                                                                                {
                                                                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActividadSolicitudFinanciamiento.this);
                                                                                    alertDialog.setTitle("Error!");
                                                                                    alertDialog.setIcon(R.drawable.close);
                                                                                    alertDialog.setMessage("Ingrese el Monto a Financiar");
                                                                                    alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                                                                        @Override
                                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                                        }
                                                                                    });
                                                                                    alertDialog.show();
                                                                                    txtMontoFinanciar.requestFocus();
                                                                                }
                                                                            }
                                                                            else
                                                                            {
                                                                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActividadSolicitudFinanciamiento.this);
                                                                                alertDialog.setTitle("Error!");
                                                                                alertDialog.setIcon(R.drawable.close);
                                                                                alertDialog.setMessage("Ingrese el Limite de Credito");
                                                                                alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                                                                    @Override
                                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                                    }
                                                                                });
                                                                                alertDialog.show();
                                                                                txtLimiteCreditoCliente.requestFocus();
                                                                            }
                                                                        }
                                                                        else
                                                                        {
                                                                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActividadSolicitudFinanciamiento.this);
                                                                            alertDialog.setTitle("Error!");
                                                                            alertDialog.setIcon(R.drawable.close);
                                                                            // The message quotes the configured minimum, and tab
                                                                            // 4, guarantees, is brought forward.
                                                                            alertDialog.setMessage("Ingrese al menos "+NUMEROMINIMOGARANTIA.trim()+" Garantías");
                                                                            alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                                                                @Override
                                                                                public void onClick(DialogInterface dialog, int which) {
                                                                                }
                                                                            });
                                                                            alertDialog.show();
                                                                            contenedorPestaña.setCurrentTab(4);
                                                                            txtMarcaGarantia.requestFocus();
                                                                        }
                                                                    }
                                                                    else
                                                                    {
                                                                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActividadSolicitudFinanciamiento.this);
                                                                        alertDialog.setTitle("Error!");
                                                                        alertDialog.setIcon(R.drawable.close);
                                                                        alertDialog.setMessage("Ingrese al menos "+NUMEROMINIMO.trim()+" Referencias");
                                                                        alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(DialogInterface dialog, int which) {
                                                                            }
                                                                        });
                                                                        alertDialog.show();
                                                                        contenedorPestaña.setCurrentTab(3);
                                                                        txtNombreReferencia.requestFocus();
                                                                    }
                                                                } else
                                                                {
                                                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActividadSolicitudFinanciamiento.this);
                                                                    alertDialog.setTitle("Error!");
                                                                    alertDialog.setIcon(R.drawable.close);
                                                                    alertDialog.setMessage("Ingrese el tipo de actividad del negocio");
                                                                    alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                        }
                                                                    });
                                                                    alertDialog.show();
                                                                    contenedorPestaña.setCurrentTab(1);
                                                                    txtTipoActividadNegocio.requestFocus();
                                                                }
                                                            } else
                                                            {
                                                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActividadSolicitudFinanciamiento.this);
                                                                alertDialog.setTitle("Error!");
                                                                alertDialog.setIcon(R.drawable.close);
                                                                alertDialog.setMessage("Ingrese la dirección del negocio");
                                                                alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                    }
                                                                });
                                                                alertDialog.show();
                                                                contenedorPestaña.setCurrentTab(1);
                                                                txtDireccionNegocio.requestFocus();
                                                            }
                                                        } else
                                                        {
                                                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActividadSolicitudFinanciamiento.this);
                                                            alertDialog.setTitle("Error!");
                                                            alertDialog.setIcon(R.drawable.close);
                                                            alertDialog.setMessage("Ingrese la antiguedad del negocio");
                                                            alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                }
                                                            });
                                                            alertDialog.show();
                                                            contenedorPestaña.setCurrentTab(1);
                                                            txtAntiguedadNegocio.requestFocus();
                                                        }
                                                    } else
                                                    {
                                                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActividadSolicitudFinanciamiento.this);
                                                        alertDialog.setTitle("Error!");
                                                        alertDialog.setIcon(R.drawable.close);
                                                        alertDialog.setMessage("Ingrese el nombre del negocio");
                                                        alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                            }
                                                        });
                                                        alertDialog.show();
                                                        contenedorPestaña.setCurrentTab(1);
                                                        txtNombreNegocio.requestFocus();
                                                    }
                                                }
                                                else {
                                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActividadSolicitudFinanciamiento.this);
                                                    alertDialog.setTitle("Error!");
                                                    alertDialog.setIcon(R.drawable.close);
                                                    // The radio-group messages bring tab 0 forward and
                                                    // request focus on the group.
                                                    alertDialog.setMessage("Seleccione el tipo de vivienda del cliente");
                                                    alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                        }
                                                    });
                                                    alertDialog.show();
                                                    contenedorPestaña.setCurrentTab(0);
                                                    radioGroupVivienda.requestFocus();
                                                }
                                            } else {
                                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActividadSolicitudFinanciamiento.this);
                                                alertDialog.setTitle("Error!");
                                                alertDialog.setIcon(R.drawable.close);
                                                alertDialog.setMessage("Seleccione el nivel educativo del cliente");
                                                alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                    }
                                                });
                                                alertDialog.show();
                                                contenedorPestaña.setCurrentTab(0);
                                                radioGroupEducacion.requestFocus();
                                            }
                                        } else {
                                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActividadSolicitudFinanciamiento.this);
                                            alertDialog.setTitle("Error!");
                                            alertDialog.setIcon(R.drawable.close);
                                            alertDialog.setMessage("Seleccione el estado civil del cliente");
                                            alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            });
                                            alertDialog.show();
                                            contenedorPestaña.setCurrentTab(0);
                                            radioGroupEstadoCivil.requestFocus();
                                        }
                                    }
                                    else
                                    {
                                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActividadSolicitudFinanciamiento.this);
                                        alertDialog.setTitle("Error!");
                                        alertDialog.setIcon(R.drawable.close);
                                        alertDialog.setMessage("Ingrese la dirección del cliente");
                                        alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                                        alertDialog.show();
                                        contenedorPestaña.setCurrentTab(0);
                                        txtDireccionCliente.requestFocus();
                                    }
                                }
                                else
                                {
                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActividadSolicitudFinanciamiento.this);
                                    alertDialog.setTitle("Error!");
                                    alertDialog.setIcon(R.drawable.close);
                                    alertDialog.setMessage("Ingrese la dirección del cliente");
                                    alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                                    alertDialog.show();
                                    contenedorPestaña.setCurrentTab(0);
                                    txtDireccionCliente.requestFocus();
                                }
                            }
                            else
                            {
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActividadSolicitudFinanciamiento.this);
                                alertDialog.setTitle("Error!");
                                alertDialog.setIcon(R.drawable.close);
                                alertDialog.setMessage("Ingrese telefono el cliente");
                                alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                                alertDialog.show();
                                contenedorPestaña.setCurrentTab(0);
                                txtTelefonoCliente.requestFocus();
                            }


                        }
                        else
                        {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActividadSolicitudFinanciamiento.this);
                            alertDialog.setTitle("Error!");
                            alertDialog.setIcon(R.drawable.close);
                            alertDialog.setMessage("Ingrese número de Identidad el cliente");
                            alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            alertDialog.show();
                            contenedorPestaña.setCurrentTab(0);
                            txtNumeroIdentidadCliente.requestFocus();
                        }

                    }
                    else
                    {

                        // Picked-client path: it starts at the business checks and from there
                        // repeats the checks of the new-client path.
                        if(!txtNombreNegocio.getText().toString().trim().equals("")){

                            if(!txtAntiguedadNegocio.getText().toString().trim().equals("")){

                                if(!txtDireccionNegocio.getText().toString().trim().equals("")){

                                    if(!txtTipoActividadNegocio.getText().toString().trim().equals("")){


                                        if(ListaReferencias.size()>=Integer.parseInt(NUMEROMINIMO)){

                                            if(ListaGarantias.size()>=Integer.parseInt(NUMEROMINIMOGARANTIA)){

                                                if(!txtLimiteCreditoCliente.getText().toString().trim().equals("")){

                                                    if(!txtMontoFinanciar.getText().toString().trim().equals("")){

                                                        if(txtPlazoDias.getText().toString().trim().equals("")){
                                                            txtPlazoDias.setText("0");
                                                        }
                                                        if(txtComision.getText().toString().trim().equals("")){
                                                            txtComision.setText("0.00");
                                                        }
                                                        if(txtComisionPagada.getText().toString().trim().equals("")){
                                                            txtComisionPagada.setText("0.00");
                                                        }
                                                        if(Integer.parseInt(txtPlazoDias.getText().toString())>0) {


                                                            if (chkPagoComisionAnticipado.isChecked()) {
                                                                if(Double.parseDouble(txtComisionPagada.getText().toString())>0)
                                                                {
                                                                    if(!txtTotalPrestamo.getText().toString().trim().equals("0.00")){


                                                                        if(!txtNombreConyugue.getText().toString().trim().equals("")){

                                                                            if(!txtFechaNacimientoConyugue.getText().toString().trim().equals("")){
                                                                                la = "";
                                                                                lo = "";
                                                                                registrar();
                                                                            }
                                                                            else
                                                                            {
                                                                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActividadSolicitudFinanciamiento.this);
                                                                                alertDialog.setTitle("Error!");
                                                                                alertDialog.setIcon(R.drawable.close);
                                                                                alertDialog.setMessage("Seleccione la Fecha de nacimiento del conyugue");
                                                                                alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                                                                    @Override
                                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                                    }
                                                                                });
                                                                                alertDialog.show();
                                                                                txtFechaNacimientoConyugue.requestFocus();
                                                                            }

                                                                        }  else
                                                                        {
                                                                            la = "";
                                                                            lo = "";
                                                                            registrar();
                                                                        }
                                                                    }
                                                                }
                                                                else
                                                                {
                                                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActividadSolicitudFinanciamiento.this);
                                                                    alertDialog.setTitle("Error!");
                                                                    alertDialog.setIcon(R.drawable.close);
                                                                    alertDialog.setMessage("La comisión anticipada debe ser mayor que 0");
                                                                    alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                        }
                                                                    });
                                                                    alertDialog.show();
                                                                    txtComisionPagada.requestFocus();
                                                                }
                                                            }
                                                            else
                                                            {
                                                                if(Double.parseDouble(txtComision.getText().toString())>0)
                                                                {
                                                                    if(!txtTotalPrestamo.getText().toString().trim().equals("0.00")){
                                                                        // A spouse name requires the spouse's birth date here too, as with an advance commission.
                                                                        if(!txtNombreConyugue.getText().toString().trim().equals("") && txtFechaNacimientoConyugue.getText().toString().trim().equals("")){
                                                                            new AlertDialog.Builder(ActividadSolicitudFinanciamiento.this).setTitle("Error!").setIcon(R.drawable.close)
                                                                                    .setMessage("Seleccione la Fecha de nacimiento del conyugue").setNegativeButton("OK", null).show();
                                                                            txtFechaNacimientoConyugue.requestFocus();
                                                                        } else {
                                                                            la = "";
                                                                            lo = "";
                                                                            registrar();
                                                                        }
                                                                    }
                                                                }
                                                                else
                                                                {
                                                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActividadSolicitudFinanciamiento.this);
                                                                    alertDialog.setTitle("Error!");
                                                                    alertDialog.setIcon(R.drawable.close);
                                                                    alertDialog.setMessage("La comisión debe ser mayor que 0");
                                                                    alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                        }
                                                                    });
                                                                    alertDialog.show();
                                                                    txtComision.requestFocus();
                                                                }
                                                            }

                                                        }
                                                        else
                                                        {
                                                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActividadSolicitudFinanciamiento.this);
                                                            alertDialog.setTitle("Error!");
                                                            alertDialog.setIcon(R.drawable.close);
                                                            alertDialog.setMessage("El plazo deber ser mayor que 0");
                                                            alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                }
                                                            });
                                                            alertDialog.show();
                                                            txtPlazoDias.requestFocus();
                                                        }

                                                    }
                                                    else
                                                    {
                                                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActividadSolicitudFinanciamiento.this);
                                                        alertDialog.setTitle("Error!");
                                                        alertDialog.setIcon(R.drawable.close);
                                                        alertDialog.setMessage("Ingrese el Monto a Financiar");
                                                        alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                            }
                                                        });
                                                        alertDialog.show();
                                                        txtMontoFinanciar.requestFocus();
                                                    }
                                                }
                                                else
                                                {
                                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActividadSolicitudFinanciamiento.this);
                                                    alertDialog.setTitle("Error!");
                                                    alertDialog.setIcon(R.drawable.close);
                                                    alertDialog.setMessage("Ingrese el Limite de Credito");
                                                    alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                        }
                                                    });
                                                    alertDialog.show();
                                                    txtLimiteCreditoCliente.requestFocus();
                                                }
                                            }
                                            else
                                            {
                                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActividadSolicitudFinanciamiento.this);
                                                alertDialog.setTitle("Error!");
                                                alertDialog.setIcon(R.drawable.close);
                                                alertDialog.setMessage("Ingrese al menos "+NUMEROMINIMOGARANTIA.trim()+" Garantías");
                                                alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                    }
                                                });
                                                alertDialog.show();
                                                contenedorPestaña.setCurrentTab(4);
                                                txtMarcaGarantia.requestFocus();
                                            }
                                        }
                                        else
                                        {
                                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActividadSolicitudFinanciamiento.this);
                                            alertDialog.setTitle("Error!");
                                            alertDialog.setIcon(R.drawable.close);
                                            alertDialog.setMessage("Ingrese al menos "+NUMEROMINIMO.trim()+" Referencias");
                                            alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            });
                                            alertDialog.show();
                                            contenedorPestaña.setCurrentTab(3);
                                            txtNombreReferencia.requestFocus();
                                        }
                                    } else
                                    {
                                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActividadSolicitudFinanciamiento.this);
                                        alertDialog.setTitle("Error!");
                                        alertDialog.setIcon(R.drawable.close);
                                        alertDialog.setMessage("Ingrese el tipo de actividad del negocio");
                                        alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                                        alertDialog.show();
                                        contenedorPestaña.setCurrentTab(1);
                                        txtTipoActividadNegocio.requestFocus();
                                    }
                                } else
                                {
                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActividadSolicitudFinanciamiento.this);
                                    alertDialog.setTitle("Error!");
                                    alertDialog.setIcon(R.drawable.close);
                                    alertDialog.setMessage("Ingrese la dirección del negocio");
                                    alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                                    alertDialog.show();
                                    contenedorPestaña.setCurrentTab(1);
                                    txtDireccionNegocio.requestFocus();
                                }
                            } else
                            {
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActividadSolicitudFinanciamiento.this);
                                alertDialog.setTitle("Error!");
                                alertDialog.setIcon(R.drawable.close);
                                alertDialog.setMessage("Ingrese la antiguedad del negocio");
                                alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                                alertDialog.show();
                                contenedorPestaña.setCurrentTab(1);
                                txtAntiguedadNegocio.requestFocus();
                            }
                        } else
                        {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActividadSolicitudFinanciamiento.this);
                            alertDialog.setTitle("Error!");
                            alertDialog.setIcon(R.drawable.close);
                            alertDialog.setMessage("Ingrese el nombre del negocio");
                            alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            alertDialog.show();
                            contenedorPestaña.setCurrentTab(1);
                            txtNombreNegocio.requestFocus();
                        }

                    }

                }

                else
                {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActividadSolicitudFinanciamiento.this);
                    alertDialog.setTitle("Error!");
                    alertDialog.setIcon(R.drawable.close);
                    alertDialog.setMessage("Ingrese o Seleccione el Cliente");
                    alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDialog.show();
                    contenedorPestaña.setCurrentTab(0);
                }

            }
        });


    }

    // Calcula interes, total del prestamo y valor de la cuota segun la frecuencia de pago
     public void calcularCuota() {


        // Reads amount, rate, term, installments and commission from the fields. The interest base
        // is amount plus commission, and the monthly interest is that base times the rate percent.
        // With amount 1000, rate 10 and no commission, the monthly interest is 100, the daily
        // interest 100/30 and the fortnightly interest 50.
        if(txtMontoFinanciar.getText().toString().trim().equals("") != true)
        {
            double montoPrestamo = Double.parseDouble(txtMontoFinanciar.getText().toString());
            // The rate field holds text such as "10 %", so the sign is stripped before parsing.
            double porcentajeInteres = Double.parseDouble(txtPorcTasa.getText().toString().replace("%","").trim());
            double plazoPrestamo = 0;
            double cuotas = 0;

            // Without a term, both the term and the installment count stay 0.
            if(txtPlazoDias.getText().toString().trim().equals("") != true)
            {
                plazoPrestamo = Double.parseDouble(txtPlazoDias.getText().toString());
                cuotas = Double.parseDouble(txtCuotas.getText().toString());
            }

            double comision = 0;

            if(txtComision.getText().toString().trim().equals("") != true)
            {
                comision = Double.parseDouble(txtComision.getText().toString());
            }

            // The commission is part of the interest base: amount 1000, commission 50 and rate 10
            // give 105 monthly, 3.5 daily and 52.5 fortnightly.
            double montoInteresMes = (montoPrestamo+comision) * (porcentajeInteres / 100);
            double montoInteresDia = montoInteresMes / 30;
            double montoInteresQuincena = montoInteresMes / 2;

            // interes que se muestra segun la frecuencia de pago
            double interesPeriodo = montoInteresMes;

            double subtotal = 0;


            // Day counts charged for daily and weekly terms. Both start at 30, and the branch for
            // the chosen frequency replaces the one it uses.
            double plazoPrestamoDiaDuranteMes = 30;
            double plazoPrestamoSemanaDuranteMes = 30;

            // Daily terms are rounded up to 30, 60, 90 or 120 days and charged at the daily
            // interest; longer terms are charged for their actual days. In the first example, a
            // 20-day term is charged 30 days: interest 100, total 1100, installment 1100/20 = 55
            // before rounding.
            if(cboFrecuenciaPago.getSelectedItem().toString().equals("DIARIA/1") == true)
            {
                if(plazoPrestamo <=30 && plazoPrestamo > 0)
                {
                    //DIARIA
                    plazoPrestamoDiaDuranteMes = 30;
                }
                else if(plazoPrestamo > 30 && plazoPrestamo <=60 )
                {
                    plazoPrestamoDiaDuranteMes = 60;
                }
                else if(plazoPrestamo > 60 && plazoPrestamo <=90 )
                {
                    plazoPrestamoDiaDuranteMes = 90;
                }
                else if(plazoPrestamo > 90 && plazoPrestamo <=120 )
                {
                    plazoPrestamoDiaDuranteMes = 120;
                }
                else
                {
                    // Terms over 120 days, and a term of 0, land here; 0 charges no interest.
                    plazoPrestamoDiaDuranteMes = plazoPrestamo;
                }

                subtotal = montoInteresDia * plazoPrestamoDiaDuranteMes;
                interesPeriodo = montoInteresDia;
            }
            else if(cboFrecuenciaPago.getSelectedItem().toString().equals("SEMANAL/7") == true)
            {
                // A week counts as 7.5 days, and that day count is rounded up the same way. Six
                // weeks are 45 days, charged as 60, so the first example gives 200 interest. The
                // per-period interest shown is the daily one here too.
                double plazoPrestamoSemanaDuranteMes2 = plazoPrestamo * 7.5;

                if(plazoPrestamoSemanaDuranteMes2 <=30 && plazoPrestamoSemanaDuranteMes2 > 0)
                {
                    plazoPrestamoSemanaDuranteMes = 30;
                }
                else if(plazoPrestamoSemanaDuranteMes2 > 30 && plazoPrestamoSemanaDuranteMes2 <=60 )
                {
                    plazoPrestamoSemanaDuranteMes = 60;
                }
                else if(plazoPrestamoSemanaDuranteMes2 > 60 && plazoPrestamoSemanaDuranteMes2 <=90 )
                {
                    plazoPrestamoSemanaDuranteMes = 90;
                }
                else if(plazoPrestamoSemanaDuranteMes2 > 90 && plazoPrestamoSemanaDuranteMes2 <=120 )
                {
                    plazoPrestamoSemanaDuranteMes = 120;
                }
                else
                {
                    plazoPrestamoSemanaDuranteMes = plazoPrestamoSemanaDuranteMes2;
                }

                subtotal = montoInteresDia * plazoPrestamoSemanaDuranteMes;
                interesPeriodo = montoInteresDia;
            }
            else if(cboFrecuenciaPago.getSelectedItem().toString().equals("QUINCENAL/15") == true)
            {
                // Fortnightly terms are charged half the monthly interest per period; 4 periods
                // give 200 in the first example.
                subtotal = montoInteresQuincena * plazoPrestamo;
                interesPeriodo = montoInteresQuincena;
            }
            else
            {
                // Any other frequency is charged the monthly interest per period; 3 months give
                // 300. The per-period interest shown stays the monthly one.
                subtotal = montoInteresMes * plazoPrestamo;
            }


            // The commission is added to the total on top of its share in the interest base.
            double precioTotal = montoPrestamo + subtotal + comision;
            // With 0 installments this double division yields an infinite or NaN value rather than
            // an exception.
            double valorCuota = precioTotal / cuotas;

            // Results go through MODULO's rounding. The installment value passes through
            // redondearDouble and is then rounded to 0 places.
            txtInteresDiariaMensualQuincenalSemanal.setText(String.valueOf(MODULO.redondear(interesPeriodo,2)));
            txtTotalInteres.setText(String.valueOf(MODULO.redondear(subtotal,2)));
            txtTotalPrestamo.setText(String.valueOf(MODULO.redondear(precioTotal,2)));
            txtValorCuota.setText(String.valueOf(MODULO.redondear(MODULO.redondearDouble(valorCuota),0)));
        }
        else
        {
            // Without an amount nothing is computed; the amount field gets an error and focus.
            txtMontoFinanciar.setError("Ingrese el Monto a Financiar");
            txtMontoFinanciar.requestFocus();
        }
    }

    //TRAER LA LLAVE UNICA//
     public String LlenarLlave() {
        // The thread policy applies to the calling thread; both callers run this method on an
        // AsyncTask worker.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectAll().build();
        StrictMode.setThreadPolicy(policy);

        String z = "";
        Connection con = null;
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            con = DriverManager.getConnection(cn);

            // Asks the server for a request key through MOVIL.SPUnique_Key.
            String query = "{ call MOVIL.SPUnique_Key}";
            ResultSet rs = con.prepareCall(query).executeQuery();
            // The key is emptied first, so a call that returns no row leaves LLAVEUNICA as "".
            LLAVEUNICA = "";

            if (rs.next()) {
                LLAVEUNICA = rs.getString(1);
            }
            con.close();
            // Returns "exito" on success, otherwise the exception message. MyTask2 shows that
            // message and skips the lists.
            z="exito";
        } catch (SQLException e) {
            e.printStackTrace();
            z = e.getMessage().toString();
        }  catch (ClassNotFoundException e) {
            e.printStackTrace();
            z = e.getMessage().toString();
        } catch (Exception e) {
            e.printStackTrace();
            z = e.getMessage().toString();
        } finally {
            MODULO.cerrar(con);
        }
        return z;
    }

    /**
     * Empties the client fields and both lists. With habilitar true it unlocks them for typing a
     * new client; with false it locks them. The client name, IDCliente and the other tabs' inputs
     * are left as they are.
     */
    public void limpiar(boolean habilitar)
    {
        // The coordinates and the picked client's business and spouse ids no longer apply.
        la = "";
        lo = "";
        ID_Negocio = "";
        ID_Conyugue = "";

        txtLimiteCreditoCliente.setText("");
        txtNumeroIdentidadCliente.setText("");
        txtFechaNacimientoCliente.setText("");
        txtTelefonoCliente.setText("");
        txtRTNCliente.setText("");
        txtCorreoElectronicoCliente.setText("");
        txtDireccionCliente.setText("");
        txtNumeroDependientesCliente.setText("0");//poner cero o que le aparezca el cero
        txtEdadesDependientes.setText("");
        txtBeneficiarioSeguro.setText("");
        txtIdentidadBeneficiario.setText("");
        txtAntiguedadDomicilariaCliente.setText("");
        txtNotaCliente.setText("");
        txtComentarioCliente.setText("");

        //Poner los radio groups//
        for (int i = 0; i < radioGroupEstadoCivil.getChildCount(); i++) {
            ((RadioButton)radioGroupEstadoCivil.getChildAt(i)).setEnabled(habilitar);
            ((RadioButton)radioGroupEstadoCivil.getChildAt(i)).setChecked(false);
        }

        // Housing and education buttons are also unchecked and enabled or disabled with habilitar.
        for (int i = 0; i < radioGroupVivienda.getChildCount(); i++) {
            ((RadioButton)radioGroupVivienda.getChildAt(i)).setEnabled(habilitar);
            ((RadioButton)radioGroupVivienda.getChildAt(i)).setChecked(false);
        }

        for (int i = 0; i < radioGroupEducacion.getChildCount(); i++) {
            ((RadioButton)radioGroupEducacion.getChildAt(i)).setEnabled(habilitar);
            ((RadioButton)radioGroupEducacion.getChildAt(i)).setChecked(false);
        }

        //SPINNERS//
        cboSexo.setClickable(habilitar);
        cboSexo.setEnabled(habilitar);
        // Each picker goes back to its first row.
        cboSexo.setSelection(0);

        cboCobradorCliente.setClickable(habilitar);
        cboCobradorCliente.setEnabled(habilitar);
        cboCobradorCliente.setSelection(0);

        cboNacionalidadCliente.setClickable(habilitar);
        cboNacionalidadCliente.setEnabled(habilitar);
        cboNacionalidadCliente.setSelection(0);

        //BOTONES
        btnMasDep.setEnabled(habilitar);
        btnMenDep.setEnabled(habilitar);
        btnFechaNacCliente.setEnabled(habilitar);

        // Both lists are emptied in place and their adapters rebuilt over them.
        ListaGarantias.clear();
        construirReciclerGarantia();

        ListaReferencias.clear();
        construirRecicler();

        if(habilitar == true)
        {
            // A fresh EditText's key listener restores typing. The birth date and the dependents
            // count are left out, because the picker and the steppers fill them.
            txtNumeroIdentidadCliente.setKeyListener(new EditText(getApplicationContext()).getKeyListener());
            txtTelefonoCliente.setKeyListener(new EditText(getApplicationContext()).getKeyListener());
            txtRTNCliente.setKeyListener(new EditText(getApplicationContext()).getKeyListener());
            txtCorreoElectronicoCliente.setKeyListener(new EditText(getApplicationContext()).getKeyListener());
            txtDireccionCliente.setKeyListener(new EditText(getApplicationContext()).getKeyListener());
            txtEdadesDependientes.setKeyListener(new EditText(getApplicationContext()).getKeyListener());
            txtBeneficiarioSeguro.setKeyListener(new EditText(getApplicationContext()).getKeyListener());
            txtIdentidadBeneficiario.setKeyListener(new EditText(getApplicationContext()).getKeyListener());
            txtAntiguedadDomicilariaCliente.setKeyListener(new EditText(getApplicationContext()).getKeyListener());
            txtNotaCliente.setKeyListener(new EditText(getApplicationContext()).getKeyListener());

            // The note field was locked through focus, so focus and clicks are restored as well.
            txtNotaCliente.setFocusable(true);
            txtNotaCliente.setFocusableInTouchMode(true);
            txtNotaCliente.setClickable(true);

            // The e-mail and capitalisation input types are set after the key listeners.
            txtCorreoElectronicoCliente.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            txtDireccionCliente.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            txtBeneficiarioSeguro.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            txtAntiguedadDomicilariaCliente.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

        }
        else
        {
            // Locks the same fields, plus the birth date and the dependents count.
            txtNumeroIdentidadCliente.setKeyListener(null);
            txtFechaNacimientoCliente.setKeyListener(null);
            txtTelefonoCliente.setKeyListener(null);
            txtRTNCliente.setKeyListener(null);
            txtCorreoElectronicoCliente.setKeyListener(null);
            txtDireccionCliente.setKeyListener(null);
            txtNumeroDependientesCliente.setKeyListener(null);
            txtEdadesDependientes.setKeyListener(null);
            txtBeneficiarioSeguro.setKeyListener(null);
            txtIdentidadBeneficiario.setKeyListener(null);
            txtAntiguedadDomicilariaCliente.setKeyListener(null);
            txtNotaCliente.setFocusable(false);
            txtNotaCliente.setFocusableInTouchMode(false);
            txtNotaCliente.setClickable(false);
        }
    }

    public String LlenarElementosSolicitud() { // obtiene los  datos de los combobox de la solicitud

        // Each query below opens and closes its own connection. The result is "exito" only when
        // every block succeeds: a later success keeps an earlier error, and a later failure
        // replaces it. If only the nationality query fails, its message is returned.
        String ConexionResult = "";
        Connection conn = null;

        // Set on the worker thread of MyTask2 or MyTaskActualizarDatos, whichever calls this
        // method.
        StrictMode.ThreadPolicy politica = new
                StrictMode.ThreadPolicy.Builder().detectAll().build();
        StrictMode.setThreadPolicy(politica);

        try {


            Class.forName("net.sourceforge.jtds.jdbc.Driver");//Driver mssql
            conn = DriverManager.getConnection(cn);

            // Collectors for cboCobradorCliente, with their names also kept in ayudaCobrador.
            PreparedStatement st = conn.prepareStatement("{ call  MANT.SPCobradores_Listado }");

            ResultSet rs = null;


            rs = st.executeQuery();


            listadoCobrador.clear();  // limpiando el listado porque se usara todo el listado

            while (rs.next()) {

                ModeloComboBox ccbx = new ModeloComboBox();
                ccbx.setIdMiembro(rs.getString("ID_Cobrador").trim());
                ccbx.setTextoMiembro(rs.getString("Nombre_Cobrador").trim());
                listadoCobrador.add(ccbx);

                // ayudaCobrador receives the same names in the same order as listadoCobrador.
                ayudaCobrador.add(rs.getString("Nombre_Cobrador").trim());
            }


            // The two sex options are added here without a query.
            listadoSexo.add("MASCULINO");
            listadoSexo.add("FEMENINO");

            conn.close();
            ConexionResult = "exito";

        } catch (SQLException e) {
            e.printStackTrace();
            ConexionResult = e.getMessage().toString();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();

            ConexionResult = e.getMessage().toString();

        } catch (Exception e) {
            e.printStackTrace();
            ConexionResult = e.getMessage().toString();

        } finally {
            MODULO.cerrar(conn);
        }



        try {


            Class.forName("net.sourceforge.jtds.jdbc.Driver");//Driver mssql
            conn = DriverManager.getConnection(cn);

            // Client rows for the autocomplete box, each carrying its business and spouse data.
            PreparedStatement st = conn.prepareStatement("{ call  MOVIL.SPClientes_Listado }");

            ResultSet rs = null;


            rs = st.executeQuery();


            listadoClientes.clear();  // limpiando el listado porque se usara todo el listado

            while (rs.next()) {

                ModeloComboBoxCliente ccbx = new ModeloComboBoxCliente();

                ccbx.setID_Cliente(rs.getString("ID_Cliente").trim());
                ccbx.setNombre(rs.getString("Nombre").trim());
                ccbx.setIdentidad(rs.getString("Identidad").trim());
                // Only the birth date and the business and spouse columns are checked for NULL and
                // stored as "" when missing; the other columns are trimmed as read.
                if (rs.getString("Fecha_Nacimiento") != null) {
                    ccbx.setFecha_Nacimiento(rs.getString("Fecha_Nacimiento").trim());
                } else {
                    ccbx.setFecha_Nacimiento("");
                }
                ccbx.setTelefonos(rs.getString("Telefonos").trim());
                ccbx.setRTN(rs.getString("RTN").trim());
                ccbx.setCorreo(rs.getString("Correo").trim());
                ccbx.setDireccion(rs.getString("Direccion").trim());
                ccbx.setNombre_Cobrador(rs.getString("Nombre_Cobrador").trim());
                ccbx.setSexo(rs.getString("Sexo").trim());
                ccbx.setNombre_Nacionalidad(rs.getString("Nombre_Nacionalidad").trim());
                ccbx.setEL_Estado_Civil(rs.getString("EL_Estado_Civil").trim());
                ccbx.setNivel_Educativo(rs.getString("Nivel_Educativo").trim());
                ccbx.setTipo_Vivienda(rs.getString("Tipo_Vivienda").trim());
                ccbx.setNumero_Dependientes(rs.getString("Numero_Dependientes").trim());
                ccbx.setEdades_Dependientes(rs.getString("Edades_Dependientes").trim());
                ccbx.setBeneficiario_Seguro(rs.getString("Beneficiario_Seguro").trim());
                ccbx.setIdentidad_Beneficiario(rs.getString("Identidad_Beneficiario").trim());
                ccbx.setAntiguedad_Domiciliaria(rs.getString("Antiguedad_Domiciliaria").trim());
                ccbx.setNotas(rs.getString("Notas").trim());
                ccbx.setLimite(rs.getString("Limite").trim());
                if (rs.getString("ID_Negocio") != null) {
                    ccbx.setID_Negocio(rs.getString("ID_Negocio").trim());
                } else {
                    ccbx.setID_Negocio("");
                }
                if (rs.getString("Nombre_Negocio") != null) {
                    ccbx.setNombre_Negocio(rs.getString("Nombre_Negocio").trim());
                } else {
                    ccbx.setNombre_Negocio("");
                }
                if (rs.getString("Antiguedad_Negocio") != null) {
                    ccbx.setAntiguedad_Negocio(rs.getString("Antiguedad_Negocio").trim());
                } else {
                    ccbx.setAntiguedad_Negocio("");
                }
                if (rs.getString("Direccion_Negocio") != null) {
                    ccbx.setDireccion_Negocio(rs.getString("Direccion_Negocio").trim());
                } else {
                    ccbx.setDireccion_Negocio("");
                }
                if (rs.getString("Actividad_Economica_Negocio") != null) {
                    ccbx.setActividad_Economica_Negocio(rs.getString("Actividad_Economica_Negocio").trim());
                } else {
                    ccbx.setActividad_Economica_Negocio("");
                }
                if (rs.getString("Tipo_Actividad_Negocio") != null) {
                    ccbx.setTipo_Actividad_Negocio(rs.getString("Tipo_Actividad_Negocio").trim());
                } else {
                    ccbx.setTipo_Actividad_Negocio("");
                }
                if (rs.getString("ID_Conyugue") != null) {
                    ccbx.setID_Conyugue(rs.getString("ID_Conyugue").trim());
                } else {
                    ccbx.setID_Conyugue("");
                }
                if (rs.getString("Nombre_Conyugue") != null) {
                    ccbx.setNombre_Conyugue(rs.getString("Nombre_Conyugue").trim());
                } else {
                    ccbx.setNombre_Conyugue("");
                }
                if (rs.getString("Identidad_Conyugue") != null) {
                    ccbx.setIdentidad_Conyugue(rs.getString("Identidad_Conyugue").trim());
                } else {
                    ccbx.setIdentidad_Conyugue("");
                }
                if (rs.getString("Fecha_Nacimiento_Conyugue") != null) {
                    ccbx.setFecha_Nacimiento_Conyugue(rs.getString("Fecha_Nacimiento_Conyugue").trim());
                } else {
                    ccbx.setFecha_Nacimiento_Conyugue("");
                }
                if (rs.getString("Telefono_Conyugue") != null) {
                    ccbx.setTelefono_Conyugue(rs.getString("Telefono_Conyugue").trim());
                } else {
                    ccbx.setTelefono_Conyugue("");
                }
                if (rs.getString("Ocupacion_Conyugue") != null) {
                    ccbx.setOcupacion_Conyugue(rs.getString("Ocupacion_Conyugue").trim());
                } else {
                    ccbx.setOcupacion_Conyugue("");
                }
                if (rs.getString("Salario_Conyugue") != null) {
                    ccbx.setSalario_Conyugue(rs.getString("Salario_Conyugue").trim());
                } else {
                    ccbx.setSalario_Conyugue("");
                }
                if (rs.getString("Lugar_Trabajo_Conyugue") != null) {
                    ccbx.setLugar_Trabajo_Conyugue(rs.getString("Lugar_Trabajo_Conyugue").trim());
                } else {
                    ccbx.setLugar_Trabajo_Conyugue("");
                }
                listadoClientes.add(ccbx);


            }


            conn.close();


            // Keeps "exito" only if the collector block set it; an earlier error stays.
            if(ConexionResult.toString().equals("exito"))
            {
                ConexionResult = "exito";
            }

        } catch (SQLException e) {
            e.printStackTrace();
            // This block's error also carries the line number of the top stack frame.
            ConexionResult = e.getMessage().toString() + "   " + String.valueOf(e.getStackTrace()[0].getLineNumber());

        } catch (ClassNotFoundException e) {
            e.printStackTrace();

            ConexionResult = e.getMessage().toString() + "   " + String.valueOf(e.getStackTrace()[0].getLineNumber());

        } catch (Exception e) {
            e.printStackTrace();
            ConexionResult = e.getMessage().toString() + "   " + String.valueOf(e.getStackTrace()[0].getLineNumber());

        } finally {
            MODULO.cerrar(conn);
        }




        try {


            Class.forName("net.sourceforge.jtds.jdbc.Driver");//Driver mssql
            conn = DriverManager.getConnection(cn);

            // Nationalities for cboNacionalidadCliente, with the names mirrored into
            // ayudaNacionalidad.
            PreparedStatement st = conn.prepareStatement("{ call  MOVIL.Listado_Nacionalidades }");

            ResultSet rs = null;


            rs = st.executeQuery();


            listadoNacionalidad.clear();  // limpiando el listado porque se usara todo el listado

            while (rs.next()) {

                ModeloComboBox ccbx = new ModeloComboBox();
                ccbx.setIdMiembro(rs.getString("ID_Nacionalidad").trim());
                ccbx.setTextoMiembro(rs.getString("Nombre_Nacionalidad").trim());
                listadoNacionalidad.add(ccbx);

                ayudaNacionalidad.add(rs.getString("Nombre_Nacionalidad").trim());
            }


            conn.close();
            if(ConexionResult.toString().equals("exito"))
            {
                ConexionResult = "exito";
            }

        } catch (SQLException e) {
            e.printStackTrace();
            ConexionResult = e.getMessage().toString();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();

            ConexionResult = e.getMessage().toString();

        } catch (Exception e) {
            e.printStackTrace();
            ConexionResult = e.getMessage().toString();

        } finally {
            MODULO.cerrar(conn);
        }



        try { // bienes  de garantias


            Class.forName("net.sourceforge.jtds.jdbc.Driver");//Driver mssql
            conn = DriverManager.getConnection(cn);

            // Assets for cboGarantiaCliente in the guarantees tab.
            PreparedStatement st = conn.prepareStatement("{ call  MOVIL.Listado_Bienes_Garantia }");

            ResultSet rs = null;
            rs = st.executeQuery();

            listadoGarantiasCliente.clear();  // limpiando el listado porque se usara todo el listado

            while (rs.next()) {

                ModeloComboBox ccbx = new ModeloComboBox();
                ccbx.setIdMiembro(rs.getString("ID_Bien_Garantia").trim());
                ccbx.setTextoMiembro(rs.getString("Nombre_Garantia").trim());
                listadoGarantiasCliente.add(ccbx);
            }

            conn.close();
            if(ConexionResult.toString().equals("exito"))
            {
                ConexionResult = "exito";
            }

        } catch (SQLException e) {
            e.printStackTrace();
            ConexionResult = e.getMessage().toString();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();

            ConexionResult = e.getMessage().toString();

        } catch (Exception e) {
            e.printStackTrace();
            ConexionResult = e.getMessage().toString();

        } finally {
            MODULO.cerrar(conn);
        }


        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");//Driver mssql
            conn = DriverManager.getConnection(cn);


            // Minimum reference count. If several rows match, the last one read wins; if none
            // match, NUMEROMINIMO keeps its earlier value.
            PreparedStatement st = conn.prepareStatement("SELECT Valor FROM Configuraciones WHERE Nombre = 'NUMERO_REFERENCIAS_MINIMAS'");


            ResultSet rs = null;


            rs = st.executeQuery();

            while (rs.next()) {

                NUMEROMINIMO = rs.getString(1);

            }


            conn.close();

            if (ConexionResult.toString().equals("exito")) {
                ConexionResult = "exito";
            }

        } catch (SQLException e) {
            e.printStackTrace();
            ConexionResult = e.getMessage().toString();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();

            ConexionResult = e.getMessage().toString();

        } catch (Exception e) {
            e.printStackTrace();
            ConexionResult = e.getMessage().toString();

        } finally {
            MODULO.cerrar(conn);
        }



        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");//Driver mssql
            conn = DriverManager.getConnection(cn);


            // Minimum guarantee count, read the same way.
            PreparedStatement st = conn.prepareStatement("SELECT Valor FROM Configuraciones WHERE Nombre = 'NUMERO_GARANTIAS_MINIMAS'");


            ResultSet rs = null;


            rs = st.executeQuery();

            while (rs.next()) {
                NUMEROMINIMOGARANTIA = rs.getString(1);
            }


            conn.close();

            if (ConexionResult.toString().equals("exito")) {
                ConexionResult = "exito";
            }

        } catch (SQLException e) {
            e.printStackTrace();
            ConexionResult = e.getMessage().toString();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();

            ConexionResult = e.getMessage().toString();

        } catch (Exception e) {
            e.printStackTrace();
            ConexionResult = e.getMessage().toString();

        } finally {
            MODULO.cerrar(conn);
        }



        try { // Sectores de negocios


            Class.forName("net.sourceforge.jtds.jdbc.Driver");//Driver mssql
            conn = DriverManager.getConnection(cn);

            // Economic activities for cboSectorNegocio, with the names mirrored into
            // ayudaActividadEconomica.
            PreparedStatement st = conn.prepareStatement("{ call  MOVIL.Listado_Actividades_Economicas }");

            ResultSet rs = null;


            rs = st.executeQuery();


            listadoSectorNegocio.clear();  // limpiando el listado porque se usara todo el listado

            while (rs.next()) {

                ModeloComboBox ccbx = new ModeloComboBox();
                ccbx.setIdMiembro(rs.getString("ID_Actividad_Economica").trim());
                ccbx.setTextoMiembro(rs.getString("Nombre_Actividad_Economica").trim());
                listadoSectorNegocio.add(ccbx);


                ayudaActividadEconomica.add(rs.getString("Nombre_Actividad_Economica").trim());
            }


            conn.close();
            if(ConexionResult.toString().equals("exito"))
            {
                ConexionResult = "exito";
            }

        } catch (SQLException e) {
            e.printStackTrace();
            ConexionResult = e.getMessage().toString();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();

            ConexionResult = e.getMessage().toString();

        } catch (Exception e) {
            e.printStackTrace();
            ConexionResult = e.getMessage().toString();

        } finally {
            MODULO.cerrar(conn);
        }



        try { // destinos de credito


            Class.forName("net.sourceforge.jtds.jdbc.Driver");//Driver mssql
            conn = DriverManager.getConnection(cn);

            // Credit destinations for cboTipoCredito.
            PreparedStatement st = conn.prepareStatement("{ call  MOVIL.Listado_Destino_Credito }");

            ResultSet rs = null;


            rs = st.executeQuery();


            listadoTipoCredito.clear();  // limpiando el listado porque se usara todo el listado

            while (rs.next()) {

                ModeloComboBox ccbx = new ModeloComboBox();
                ccbx.setIdMiembro(rs.getString("ID_Destino_Credito").trim());
                ccbx.setTextoMiembro(rs.getString("Destino_Credito").trim());
                listadoTipoCredito.add(ccbx);
            }


            conn.close();
            if(ConexionResult.toString().equals("exito"))
            {
                ConexionResult = "exito";
            }

        } catch (SQLException e) {
            e.printStackTrace();
            ConexionResult = e.getMessage().toString();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();

            ConexionResult = e.getMessage().toString();

        } catch (Exception e) {
            e.printStackTrace();
            ConexionResult = e.getMessage().toString();

        } finally {
            MODULO.cerrar(conn);
        }



        try { // tasas de intereses


            Class.forName("net.sourceforge.jtds.jdbc.Driver");//Driver mssql
            conn = DriverManager.getConnection(cn);

            // Interest rates for cboTasaInteres; the rate text is kept beside the id and the
            // description.
            PreparedStatement st = conn.prepareStatement("{ call  MOVIL.Listado_Tasas_Intereses }");

            ResultSet rs = null;


            rs = st.executeQuery();


            listadoTasaInteres.clear();  // limpiando el listado porque se usara todo el listado

            while (rs.next()) {

                ModeloComboBoxInteres ccbx = new ModeloComboBoxInteres();
                ccbx.setIdMiembro(rs.getString("ID_Tasa_Interes").trim());
                ccbx.setTextoMiembro(rs.getString("Descripcion").trim());
                ccbx.setInteres(rs.getString("Tasa").trim());
                listadoTasaInteres.add(ccbx);
            }


            conn.close();
            if(ConexionResult.toString().equals("exito"))
            {
                ConexionResult = "exito";
            }

        } catch (SQLException e) {
            e.printStackTrace();
            ConexionResult = e.getMessage().toString();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();

            ConexionResult = e.getMessage().toString();

        } catch (Exception e) {
            e.printStackTrace();
            ConexionResult = e.getMessage().toString();

        } finally {
            MODULO.cerrar(conn);
        }



        try { // frecuencias de pago


            Class.forName("net.sourceforge.jtds.jdbc.Driver");//Driver mssql
            conn = DriverManager.getConnection(cn);

            // Payment frequencies for cboFrecuenciaPago.
            PreparedStatement st = conn.prepareStatement("{ call  MOVIL.Listado_Frecuencias_Pagos }");

            ResultSet rs = null;


            rs = st.executeQuery();


            listadoFrecuenciaPago.clear();  // limpiando el listado porque se usara todo el listado

            while (rs.next()) {

                ModeloComboBox ccbx = new ModeloComboBox();
                ccbx.setIdMiembro(rs.getString("ID_Frecuencia_Pago").trim());
                // The label is built as name, "/", day count, for example "DIARIA/1". The
                // frequency listener and calcularCuota compare these labels, and registrar sends
                // the part after the "/".
                ccbx.setTextoMiembro(rs.getString("Nombre_Frecuencia_Pago").trim()+"/"+rs.getString("Dias").trim());
                listadoFrecuenciaPago.add(ccbx);
            }


            conn.close();
            if(ConexionResult.toString().equals("exito"))
            {
                ConexionResult = "exito";
            }

        } catch (SQLException e) {
            e.printStackTrace();
            ConexionResult = e.getMessage().toString();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();

            ConexionResult = e.getMessage().toString();

        } catch (Exception e) {
            e.printStackTrace();
            ConexionResult = e.getMessage().toString();

        } finally {
            MODULO.cerrar(conn);
        }






        try { // actividades / sectores de negocio


            Class.forName("net.sourceforge.jtds.jdbc.Driver");//Driver mssql
            conn = DriverManager.getConnection(cn);

            // Same procedure as for the sectors, kept in a separate list for
            // cboActividadEconomica.
            PreparedStatement st = conn.prepareStatement("{ call  MOVIL.Listado_Actividades_Economicas }");

            ResultSet rs = null;


            rs = st.executeQuery();


            listadoActividadEconomica.clear();  // limpiando el listado porque se usara todo el listado

            while (rs.next()) {

                ModeloComboBox ccbx = new ModeloComboBox();
                ccbx.setIdMiembro(rs.getString("ID_Actividad_Economica").trim());
                ccbx.setTextoMiembro(rs.getString("Nombre_Actividad_Economica").trim());
                listadoActividadEconomica.add(ccbx);
            }


            conn.close();
            if(ConexionResult.toString().equals("exito"))
            {
                ConexionResult = "exito";
            }

        } catch (SQLException e) {
            e.printStackTrace();
            ConexionResult = e.getMessage().toString();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();

            ConexionResult = e.getMessage().toString();

        } catch (Exception e) {
            e.printStackTrace();
            ConexionResult = e.getMessage().toString();

        } finally {
            MODULO.cerrar(conn);
        }



        try { // garantias


            Class.forName("net.sourceforge.jtds.jdbc.Driver");//Driver mssql
            conn = DriverManager.getConnection(cn);

            // Guarantee types for cboTipoGarantia.
            PreparedStatement st = conn.prepareStatement("{ call MOVIL.Listado_Garantias }");

            ResultSet rs = null;
            rs = st.executeQuery();



            listadoGarantia.clear();  // limpiando el listado porque se usara todo el listado

            while (rs.next()) {

                ModeloComboBox ccbx = new ModeloComboBox();
                ccbx.setIdMiembro(rs.getString("ID_Garantia").trim());
                ccbx.setTextoMiembro(rs.getString("Nombre_Garantia").trim());
                listadoGarantia.add(ccbx);
            }


            conn.close();
            if(ConexionResult.toString().equals("exito"))
            {
                ConexionResult = "exito";
            }

        } catch (SQLException e) {
            e.printStackTrace();
            ConexionResult = e.getMessage().toString();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();

            ConexionResult = e.getMessage().toString();

        } catch (Exception e) {
            e.printStackTrace();
            ConexionResult = e.getMessage().toString();

        } finally {
            MODULO.cerrar(conn);
        }

        // Every connection opened above is closed in the finally of its own block, also on a failure.
        return  ConexionResult;
    }


    /**
     * Wraps the current ListaReferencias object in a new adapter with a long-press delete. It is
     * called after each list change, because the database methods assign a new list.
     */
    public void construirRecicler() {



        lstRegistrosReferencias.setLayoutManager(new LinearLayoutManager(this));

        adaptadorReferencias = new AdaptadorReferencias(ListaReferencias);

        // A long press offers Eliminar or Cancelar.
        adaptadorReferencias.setOnLongClickListenerCreado(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                CharSequence opciones[] = new CharSequence[]{
                        "Eliminar", "Cancelar" };
                final AlertDialog.Builder builder = new AlertDialog.Builder(ActividadSolicitudFinanciamiento.this);
                builder.setItems(opciones, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (opciones[which].equals("Eliminar")) {



                            // The pressed view's adapter position picks the row. Its id goes to
                            // the reference procedure with empty fields.
                            new MyTaskInsertarEliminarReferencia().execute(LLAVEUNICA,ListaReferencias.get(lstRegistrosReferencias.getChildAdapterPosition(v)).getIdReferencia(),"","","","","","");

                        } else {
                            dialog.dismiss();

                        }
                    }
                });
                builder.show();

                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        lstRegistrosReferencias.setAdapter(adaptadorReferencias);

    }

    /**
     * Same wiring for ListaGarantias.
     */
    public void construirReciclerGarantia() {
        lstRegistrosGarantias.setLayoutManager(new LinearLayoutManager(this));
        adaptadorGarantias = new AdaptadorReferencias(ListaGarantias);
        adaptadorGarantias.setOnLongClickListenerCreado(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View view) {
                CharSequence[] opciones = { "Eliminar", "Cancelar" };
                AlertDialog.Builder builder = new AlertDialog.Builder(ActividadSolicitudFinanciamiento.this);
                builder.setItems(opciones, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogo, int item) {
                        if (opciones[item].equals("Eliminar")) {
                            // Deletes by row id, with "0" as the asset id and empty brand, model
                            // and serial.
                            new MyTaskInsertarEliminarGarantia().execute(
                                    LLAVEUNICA,
                                    ListaGarantias.get(lstRegistrosGarantias.getChildAdapterPosition(view)).getIdReferencia(),"0","","","");

                        } else {
                            dialogo.dismiss();
                        }
                    }
                });
               builder.show();
            return false;

            }
        });
        lstRegistrosGarantias.setAdapter(adaptadorGarantias);

    }


    /**
     * Runs on the worker of MyTaskInsertarEliminarReferencia. The procedure receives the key, the
     * row id as an int and the six text fields, and the rows it returns become ListaReferencias.
     * Returns "exito" or the exception message.
     */
    public String InsertarEliminarReferencia(String llaveUnica, String idRef, String nombre, String parentesco, String telefono,
            String puesto, String direccion, String lugarTrabajo) {
        String str = "";
        Connection con = null;
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            con = DriverManager.getConnection(cn);
            PreparedStatement statement = con.prepareStatement("{ call TMP.Insertar_Eliminar_Referencias(?,?,?,?,?,?,?,?)}");
            statement.setString(1, llaveUnica);
            // A non-numeric id throws here, and its message is returned.
            statement.setInt(2, Integer.parseInt(idRef));
            // The fields are upper-cased and trimmed again here, whatever the caller did.
            statement.setString(3, nombre.toUpperCase().trim());
            statement.setString(4, parentesco.toUpperCase().trim());
            statement.setString(5, telefono.toUpperCase().trim());
            statement.setString(6, puesto.toUpperCase().trim());
            statement.setString(7, direccion.toUpperCase().trim());
            statement.setString(8, lugarTrabajo.toUpperCase().trim());
            ResultSet rs = statement.executeQuery();
            // Datos que muestra el procedure almacenado en SQL
            List<ModeloReferencia> filas = new ArrayList<>();
            while (rs.next()) {
                ModeloReferencia referencia = new ModeloReferencia();
                // Only id, key, name, relationship, phone and address are read back; the rows do
                // not store job or workplace.
                referencia.setIdReferencia(rs.getString("ID_Referencia"));
                referencia.setLlave(rs.getString("Unique_Key"));
                referencia.setNombre(rs.getString("Nombre"));
                referencia.setParentesco(rs.getString("Parentesco"));
                referencia.setTelefono(rs.getString("Telefono"));
                referencia.setDireccion(rs.getString("Direccion"));

                filas.add(referencia);
            }
            // The rows take the place of the list on screen at once, so its adapter never sees it change.
            ListaReferencias = filas;
            str = "exito";
            con.close();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            str =e.getMessage().toString();
        } catch (SQLException e) {
            e.printStackTrace();
            str = e.getMessage().toString();
        } catch (Exception e) {
            e.printStackTrace();
            str = e.getMessage().toString();
        } finally {
            MODULO.cerrar(con);
        }
        return str;
    }


    /**
     * Reads a client's references by id, passed as text, and makes them ListaReferencias. Rows
     * from this listing carry an empty key.
     */
    public String Listado_Referencia(String idCliente) {
        String str = "";
        Connection con = null;
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            con = DriverManager.getConnection(cn);
            PreparedStatement statement = con.prepareStatement("{ call MOVIL.Listado_Referencias_Cliente(?)}");
            statement.setString(1, idCliente);
            ResultSet rs = statement.executeQuery();
            List<ModeloReferencia> filas = new ArrayList<>();
            while (rs.next()) {
                ModeloReferencia referencia = new ModeloReferencia();
                referencia.setIdReferencia(rs.getString("ID_Referencia"));
                referencia.setLlave("");
                referencia.setNombre(rs.getString("Nombre"));
                referencia.setParentesco(rs.getString("Parentesco"));
                referencia.setTelefono(rs.getString("Telefono"));
                referencia.setDireccion(rs.getString("Direccion"));

                filas.add(referencia);
            }
            // The rows take the place of the list on screen at once, so its adapter never sees it change.
            ListaReferencias = filas;
            str = "exito";
            con.close();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            str =e.getMessage().toString();
        } catch (SQLException e) {
            e.printStackTrace();
            str = e.getMessage().toString();
        } catch (Exception e) {
            e.printStackTrace();
            str = e.getMessage().toString();
        } finally {
            MODULO.cerrar(con);
        }
        return str;
    }


    /**
     * Runs on the worker of MyTaskInsertarEliminarGarantia. The row id and the asset id are parsed
     * as ints; brand, model and serial arrive in the parameters named nombre, parentesco and
     * telefono.
     */
    public String InsertarEliminarGarantia(String llaveUnica, String idRef,String idCliente, String nombre,String parentesco,String telefono) {
        String str = "";
        Connection con = null;
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            con = DriverManager.getConnection(cn);
            PreparedStatement statement = con.prepareStatement("{ call TMP.Insertar_Eliminar_Garantia(?,?,?,?,?,?)}");
            statement.setString(1, llaveUnica);
            // If either parse fails, the exception message is returned and the procedure does not
            // run.
            statement.setInt(2, Integer.parseInt(idRef));
            statement.setInt(3,  Integer.parseInt(idCliente));
            statement.setString(4, nombre.toUpperCase().trim());
            statement.setString(5, parentesco.toUpperCase().trim());
            statement.setString(6, telefono.toUpperCase().trim());
            ResultSet rs = statement.executeQuery();
            // Datos que muestra el procedure almacenado en SQL
            List<ModeloReferencia> filas = new ArrayList<>();
            while (rs.next()) {
                ModeloReferencia referencia = new ModeloReferencia();
                // Guarantee columns fill the reference model's slots: type as name, brand as
                // relationship, model as phone and serial as address, so the shared adapter can
                // show them.
                referencia.setIdReferencia(rs.getString("ID_Garantia"));
                referencia.setLlave(rs.getString("Unique_Key"));
                referencia.setNombre(rs.getString("Tipo_Garantia"));
                referencia.setParentesco(rs.getString("Marca"));
                referencia.setTelefono(rs.getString("Modelo"));
                referencia.setDireccion(rs.getString("Serie"));

                filas.add(referencia);
            }
            // The rows take the place of the list on screen at once, so its adapter never sees it change.
            ListaGarantias = filas;
            str = "exito";
            con.close();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            str =e.getMessage().toString();
        } catch (SQLException e) {
            e.printStackTrace();
            str = e.getMessage().toString();
        } catch (Exception e) {
            e.printStackTrace();
            str = e.getMessage().toString();
        } finally {
            MODULO.cerrar(con);
        }
        return str;
    }


    /**
     * Reads a client's guarantees into ListaGarantias. The id must parse as an int; an empty
     * IDCliente makes this return the exception message, and MyTaskListado_Referencias_Garantias
     * then skips the references.
     */
    public String Listado_Garantia(String idCliente) {
        String str = "";
        Connection con = null;
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            con = DriverManager.getConnection(cn);
            PreparedStatement statement = con.prepareStatement("{ call MOVIL.Listado_Garantias_Cliente(?)}");
            statement.setInt(1, Integer.parseInt(idCliente));
            ResultSet rs = statement.executeQuery();
            List<ModeloReferencia> filas = new ArrayList<>();
            while (rs.next()) {
                ModeloReferencia referencia = new ModeloReferencia();
                // Rows from this listing use the client guarantee id and carry an empty key.
                referencia.setIdReferencia(rs.getString("ID_Garantia_Cliente"));
                referencia.setLlave("");
                referencia.setNombre(rs.getString("Nombre_Garantia"));
                referencia.setParentesco(rs.getString("Marca"));
                referencia.setTelefono(rs.getString("Modelo"));
                referencia.setDireccion(rs.getString("Serie"));

                filas.add(referencia);
            }
            // The rows take the place of the list on screen at once, so its adapter never sees it change.
            ListaGarantias = filas;
            str = "exito";
            con.close();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            str =e.getMessage().toString();
        } catch (SQLException e) {
            e.printStackTrace();
            str = e.getMessage().toString();
        } catch (Exception e) {
            e.printStackTrace();
            str = e.getMessage().toString();
        } finally {
            MODULO.cerrar(con);
        }
        return str;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.menuinvprod, menu);
        return true;
    }

    /**
     * Handles the clear, restart and up actions; any item falls through to the default handling at
     * the end.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Clears the form like btnAgregarCredito, but sets the first payment one month after the
        // grant date.
        if (id == R.id.action_limpiar) {
            limpiar(false);
            ID_Negocio="";
            ID_Conyugue="";
            txtNombreReferencia.setText("");
            txtParentescoReferencia.setText("");
            txtTelefonoReferencia.setText("");
            txtPuestoReferencia.setText("");
            txtDireccionReferencia.setText("");
            txtLugarTrabajoReferencia.setText("");
            txtNombreCliente.setError(null);
            txtParentescoReferencia.setError(null);
            txtTelefonoReferencia.setError(null);
            txtDireccionReferencia.setError(null);
            txtMarcaGarantia.setText("");
            txtModeloGarantia.setText("");
            txtSerieGarantia.setText("");
            cboGarantiaCliente.setSelection(0);
            ListaGarantias.clear();
            construirReciclerGarantia();
            ListaReferencias.clear();
            construirRecicler();
            txtNombreNegocio.setText("");
            txtAntiguedadNegocio.setText("");
            txtDireccionNegocio.setText("");
            txtTipoActividadNegocio.setText("");
            txtNombreConyugue.setText("");
            txtNumeroIdentidadConyugue.setText("");
            txtTelefonoConyugue.setText("");
            txtOcupacionConyugue.setText("");
            txtSalarioConyugue.setText("");
            txtLugarTrabajoConyugue.setText("");
            txtDiasCobrar.setText("");
            txtValorDiasCobrar.setText("");
            txtCuotas.setText("");
            txtComentarioCredito.setText("");
            txtMontoFinanciar.setText("");
            txtInteresDiariaMensualQuincenalSemanal.setText("");
            txtTotalInteres.setText("");
            txtComision.setText("");
            txtTotalPrestamo.setText("");
            txtValorCuota.setText("");
            cboSectorNegocio.setSelection(0);
            cboTipoCredito.setSelection(0);
            txtLimiteCreditoCliente.setText("");

            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            txtFechaOtorgarCredito.setText(year + "-" + (month + 1) + "-" + day);
            // The first payment date defaults to the same day one month later, or the month's last
            // day when it has no such day.
            c.add(Calendar.MONTH, 1);
            txtFechaPrimeroPago.setText(c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH));
            FechaFin=txtFechaPrimeroPago.getText().toString().trim();
            txtDiasCobrar.setText("0");
            txtDiasCobrar.setText("0");
            txtValorDiasCobrar.setText("0.00");
            cboTasaInteres.setSelection(0);
            cboFrecuenciaPago.setSelection(0);
            txtCuotas.setText("0");
            txtPlazoDias.setText("0");
            cboActividadEconomica.setSelection(0);
            chkUsaraGarantia.setChecked(true);
            cboTipoGarantia.setSelection(0);
            txtComentarioCredito.setText("");
            txtMontoFinanciar.setText("");
            txtInteresDiariaMensualQuincenalSemanal.setText("0.00");
            txtTotalInteres.setText("0.00");
            txtComision.setText("");
            txtTotalPrestamo.setText("0.00");
            txtValorCuota.setText("0.00");
            // The advance commission option is checked and its layout shown by hand, because
            // setChecked does not run the checkbox listener.
            chkPagoComisionAnticipado.setChecked(true);
            lyComision.setVisibility(View.GONE);
            lyComisionPagada.setVisibility(View.VISIBLE);

            // Clearing the name last fires its watcher, which resets IDCliente.
            txtNombreCliente.setText("");
            contenedorPestaña.setCurrentTab(0);
            txtNombreCliente.requestFocus();

        } else if (id == R.id.action_restart) {
            // Restart clears the form like the clear action, then reloads the lists from the
            // database. Clearing the name first fires the watcher, which runs limpiar(false) and
            // resets IDCliente.
            txtNombreCliente.setText("");

            limpiar(false);
            ID_Negocio="";
            ID_Conyugue="";
            txtNombreReferencia.setText("");
            txtParentescoReferencia.setText("");
            txtTelefonoReferencia.setText("");
            txtPuestoReferencia.setText("");
            txtDireccionReferencia.setText("");
            txtLugarTrabajoReferencia.setText("");
            ListaReferencias.clear();
            construirRecicler();
            txtNombreCliente.setError(null);
            txtParentescoReferencia.setError(null);
            txtTelefonoReferencia.setError(null);
            txtDireccionReferencia.setError(null);
            txtMarcaGarantia.setText("");
            txtModeloGarantia.setText("");
            txtSerieGarantia.setText("");
            cboGarantiaCliente.setSelection(0);
            ListaGarantias.clear();
            construirReciclerGarantia();

            txtNombreNegocio.setText("");
            txtAntiguedadNegocio.setText("");
            txtDireccionNegocio.setText("");
            txtTipoActividadNegocio.setText("");
            txtNombreConyugue.setText("");
            txtNumeroIdentidadConyugue.setText("");
            txtTelefonoConyugue.setText("");
            txtOcupacionConyugue.setText("");
            txtSalarioConyugue.setText("");
            txtLugarTrabajoConyugue.setText("");
            txtDiasCobrar.setText("");
            txtValorDiasCobrar.setText("");
            txtCuotas.setText("");
            txtComentarioCredito.setText("");
            txtMontoFinanciar.setText("");
            txtInteresDiariaMensualQuincenalSemanal.setText("");
            txtTotalInteres.setText("");
            txtComision.setText("");
            txtTotalPrestamo.setText("");
            txtValorCuota.setText("");
            cboSectorNegocio.setSelection(0);
            cboTipoCredito.setSelection(0);
            txtLimiteCreditoCliente.setText("");

            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            txtFechaOtorgarCredito.setText(year + "-" + (month + 1) + "-" + day);
            c.add(Calendar.MONTH, 1);
            txtFechaPrimeroPago.setText(c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH));
            FechaFin=txtFechaPrimeroPago.getText().toString().trim();
            txtDiasCobrar.setText("0");
            txtDiasCobrar.setText("0");
            txtValorDiasCobrar.setText("0.00");
            cboTasaInteres.setSelection(0);
            cboFrecuenciaPago.setSelection(0);
            txtCuotas.setText("0");
            txtPlazoDias.setText("0");
            cboActividadEconomica.setSelection(0);
            chkUsaraGarantia.setChecked(true);
            cboTipoGarantia.setSelection(0);
            txtComentarioCredito.setText("");
            txtMontoFinanciar.setText("");
            txtInteresDiariaMensualQuincenalSemanal.setText("0.00");
            txtTotalInteres.setText("0.00");
            txtComision.setText("");
            txtTotalPrestamo.setText("0.00");
            txtValorCuota.setText("0.00");
            chkPagoComisionAnticipado.setChecked(true);
            lyComision.setVisibility(View.GONE);
            lyComisionPagada.setVisibility(View.VISIBLE);

            txtNombreCliente.setText("");
            contenedorPestaña.setCurrentTab(0);
            txtNombreCliente.requestFocus();

            // Reloads the spinner and client lists; this task does not fetch LLAVEUNICA again.
            new MyTaskActualizarDatos().execute("");

        }

        else if (id == android.R.id.home) {
            // The up arrow asks for the same confirmation as the back key.
            AlertDialog.Builder builder = new AlertDialog.Builder(ActividadSolicitudFinanciamiento.this);
            builder.setTitle("Confirmación");
            builder.setIcon(R.drawable.question);
            builder.setMessage("¿Esta seguro de cancelar la Solicitud?");
            builder.setCancelable(false);
            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogo1, int id) {
                }
            });
            builder.setPositiveButton("SI", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogo1, int id) {
                finish();
                }
            });
            builder.show();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts location updates for the request coordinates. If the network provider is off, it
     * opens the location settings screen and carries on. Without a location permission it requests
     * fine location and returns, and onRequestPermissionsResult calls it again once the permission
     * is granted.
     */
    private void locationStart() {
        LocationManager locManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // The listener writes the fix into la and lo and removes itself after the first fix.
        Localizacion Local = new Localizacion();
        Local.setMainActivity(this);
        final boolean gpsEnabled = locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (!gpsEnabled) {
            Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(settingsIntent);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // 1000 is the request code that onRequestPermissionsResult checks.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1000);
            return;
        }else {
            // Updates are requested with no minimum time or distance, so the first fix arrives as
            // soon as the provider has one.
            locManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, Local);
            locManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, Local);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1000) {
            // The results are empty when the permission request was cancelled
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // When the permission is granted, the updates are requested again; a denial leaves
                // la and lo as they were.
                locationStart();
                return;
            }
        }
    }
    /**
     * The listener calls this with each fix. A fix with a zero latitude or longitude is skipped;
     * for any other, the geocoder is asked for one address at that point.
     */
    public void setLocation(Location loc) {
        if (loc.getLatitude() != 0.0 && loc.getLongitude() != 0.0) {
            try {
                Geocoder geocoder =
                        new Geocoder(this, Locale.getDefault());
                List<Address> list = geocoder.getFromLocation(
                        loc.getLatitude(), loc.getLongitude(), 1);
                if (list != null && !list.isEmpty()) {
                    Address DirCalle = list.get(0);
                }
            } catch (IOException e) {
                // A geocoder I/O failure is only printed.
                e.printStackTrace();
            }
        }
    }

	 /**
	  * Sends the 58 request values to TRANS.SP_Insertar_Solicitud_Financiamiento as 60 parameters.
	  * Ids and amounts are parsed, and flags and empty values become the types and defaults below.
	  * The MAC text and the ID_Negocio and ID_Conyugue fields fill the three extra parameters.
	  * Returns "exito;" plus the first column of the first row, "" when no row comes back, or the
	  * exception message with a line number.
	  */
	 public String InsertarSolicitud(String ID_Cliente,String NOMBRE_COMPLETO_CLIENTE,String NUMERO_IDENTIDAD_CLIENTE,String DIRECCION_CLIENTE,String TELEFONO_CLIENTE,String RTN_CLIENTE,String CORREO_ELECTRONICO_CLIENTE,String NOTA_CLIENTE,String ID_Cobrador,String ID_Tasa_Interes,String ID_Frecuencia_Pago,String LIMITE_CREDITO,String ID_Estado_Civil,String ID_Nacionalidad,String Sexo,String FECHA_NACIMIENTO,String Nivel_Educacion,String Vivienda,String Nro_Dependientes,String Edades_Dependientes,String Beneficiario,String NroBeneficiario,String Antiguedad_Domicilio,String Latitud,String Longitud,String Nombre_Negocio,String Antiguedad_Negocio,String Direccion_Negocio,String ID_Sector,String Tipo_Actividad,String Nombre_Conyugue,String Num_Identidad_Conyugue,String Fecha_Nacimiento_Conyugue,String Telefono_Conyugue,String Ocupacion_Conyugue,String Salario_Conyugue,String Lugar_Trabajo_Conyugue,String ID_Actividad_Economica,String Nota,String Monto_Credito,String Total_Interes,String Comision,String Fecha_Primera_Cuota,String Plazo,String Nro_Cuotas,String Total_Prestamo,String Porc_Int,String Usa_Garantia,String Tipo_Garantia,String Frecuencia_Pago_Tex,String Valor_Cuota,String Pago_Comision_Anticipado,String Comision_Pagada,String Comentario_Credito,String Cobrar_Sabado,String ID_Tipo_Credito,String Garantias_Referencias,String LLAVE_UNICA) {
		    String Resultado = "";
		      Connection con = null;
		      try {
				  PreparedStatement ps;
				  ResultSet resul=null;
				  Class.forName("net.sourceforge.jtds.jdbc.Driver");
				  con = DriverManager.getConnection(cn);
				  ps= con.prepareStatement("{ call TRANS.SP_Insertar_Solicitud_Financiamiento(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");

				 // A new client has no id and is sent as 0.
				 if(ID_Cliente.trim().equals(""))
					 ps.setInt(1,0);
				 else
					 ps.setInt(1, Integer.parseInt(ID_Cliente));

				  ps.setString(2,NOMBRE_COMPLETO_CLIENTE);
				  ps.setString(3,NUMERO_IDENTIDAD_CLIENTE);
				  ps.setString(4,DIRECCION_CLIENTE);
				  ps.setString(5,TELEFONO_CLIENTE);
				  ps.setString(6,RTN_CLIENTE);
				  ps.setString(7,CORREO_ELECTRONICO_CLIENTE);
				  ps.setString(8,NOTA_CLIENTE);
				  // Ids and amounts are parsed here, so an empty or non-numeric value throws, and
				  // its message is returned instead of calling the procedure.
				  ps.setInt(9,Integer.parseInt(ID_Cobrador));
				  ps.setInt(10,Integer.parseInt(ID_Tasa_Interes));
				  ps.setInt(11,Integer.parseInt(ID_Frecuencia_Pago));
				  ps.setDouble(12,Double.parseDouble(LIMITE_CREDITO));
				  ps.setInt(13,Integer.parseInt(ID_Estado_Civil));
				  ps.setInt(14,Integer.parseInt(ID_Nacionalidad));

				  // The sex text becomes 1 for "MASCULINO" and 2 for anything else.
				  if(Sexo.trim().equals("MASCULINO"))
					  ps.setInt(15,1);
				  else
					  ps.setInt(15,2);

				  // An empty birth date goes as SQL NULL; otherwise java.sql.Date.valueOf parses
				  // the year-month-day text.
				  if(FECHA_NACIMIENTO.trim().equals(""))
					  ps.setNull(16, java.sql.Types.NULL);
				  else
				  	ps.setDate(16, java.sql.Date.valueOf(FECHA_NACIMIENTO));




				  ps.setString(17,Nivel_Educacion);
				  ps.setString(18,Vivienda);
				  // An empty dependents count is sent as 0.
				  if(Nro_Dependientes.trim().equals(""))
					  ps.setInt(19,0);
				  else
					  ps.setInt(19,Integer.parseInt(Nro_Dependientes));

				  ps.setString(20,Edades_Dependientes);
				  ps.setString(21,Beneficiario);
				  ps.setString(22,NroBeneficiario);
				  ps.setString(23,Antiguedad_Domicilio);
				  ps.setString(24,Latitud);
				  ps.setString(25,Longitud);
				  ps.setString(26,Nombre_Negocio);
				  ps.setString(27,Antiguedad_Negocio);
				  ps.setString(28,Direccion_Negocio);

				  // An empty sector id falls back to 1.
				  if(!ID_Sector.trim().equals(""))
					  ps.setInt(29,Integer.parseInt(ID_Sector));
				  else
					  ps.setInt(29,1);
				  ps.setString(30,Tipo_Actividad);
				  ps.setString(31,Nombre_Conyugue.trim());
				  ps.setString(32,Num_Identidad_Conyugue.trim());

				  // The spouse's birth date follows the same NULL rule.
				  if(Fecha_Nacimiento_Conyugue.trim().equals(""))
					  ps.setNull(33, java.sql.Types.NULL);
				  else
					  ps.setDate(33, java.sql.Date.valueOf(Fecha_Nacimiento_Conyugue));


				  ps.setString(34,Telefono_Conyugue);
				  ps.setString(35,Ocupacion_Conyugue);

				  // An empty salary is sent as 0.
				  if(Salario_Conyugue.trim().equals(""))
					  ps.setDouble(36,0);
				  else
					  ps.setDouble(36,Double.parseDouble(Salario_Conyugue));


				  ps.setString(37,Lugar_Trabajo_Conyugue);
				  ps.setInt(38,Integer.parseInt(ID_Actividad_Economica));
				  ps.setString(39,Nota);
				  ps.setDouble(40,Double.parseDouble(Monto_Credito));
				  ps.setDouble(41,Double.parseDouble(Total_Interes));

				  // With the advance commission ("1"), parameter 42 is 0 and parameter 53 carries
				  // the paid amount; otherwise 42 is the commission and 53 is 0. For example, a
				  // paid commission of 50 gives 42 = 0, 52 = true and 53 = 50.
				  if(Pago_Comision_Anticipado.trim().equals("1"))
					  ps.setDouble(42,0);
				  else
					  ps.setDouble(42,Double.parseDouble(Comision));


				  // The first payment date has no empty case and must parse.
				  ps.setDate(43,java.sql.Date.valueOf(Fecha_Primera_Cuota));
				  ps.setInt(44,Integer.parseInt(Plazo));
				  ps.setInt(45,Integer.parseInt(Nro_Cuotas));
				  ps.setDouble(46,Double.parseDouble(Total_Prestamo));
				  ps.setDouble(47,Double.parseDouble(Porc_Int));
				// Without a guarantee, parameter 48 is false and the type id goes as 0.
				if(Usa_Garantia.trim().equals("1")) {
					ps.setBoolean(48,true);
					ps.setInt(49, Integer.parseInt(Tipo_Garantia));
				}else {
					ps.setBoolean(48, false);
					ps.setInt(49, 0);
				}

				  // Frecuencia_Pago_Tex is the day count after the "/", so "SEMANAL/7" sends 7.
				  ps.setInt(50,Integer.parseInt(Frecuencia_Pago_Tex));
				  ps.setDouble(51,Double.parseDouble(Valor_Cuota));

				  if(Pago_Comision_Anticipado.trim().equals("1")){
					  ps.setBoolean(52,true);
					  ps.setDouble(53,Double.parseDouble(Comision_Pagada));
				  }else{
					  ps.setBoolean(52,false);
					  ps.setDouble(53,0);
				  }
				  ps.setString(54,Comentario_Credito);

				  if(Cobrar_Sabado.trim().equals("1"))
					  ps.setBoolean(55,true);
				  else
					  ps.setBoolean(55,false);
				  ps.setInt(56,Integer.parseInt(ID_Tipo_Credito));

				  // Parameter 57 is the upper-cased text from MODULO.getMacAddr.
				  ps.setString(57,MODULO.getMacAddr().toUpperCase());
				  // Parameter 58 is the request key that the TMP reference and guarantee calls
				  // also used.
				  ps.setString(58,  LLAVE_UNICA);

				  // Parameters 59 and 60 come from the fields, not from the arguments, with 0 for
				  // a new client.
				  if (!ID_Negocio.trim().equals(""))
					  ps.setInt(59,Integer.parseInt(ID_Negocio));
				  else
					  ps.setInt(59,0);
				  if (!ID_Conyugue.trim().equals(""))
					  ps.setInt(60,Integer.parseInt(ID_Conyugue));
				  else
					  ps.setInt(60,0);

				  //Listo para ser ejecutado el proceso
				  resul=ps.executeQuery();
				  // The first column of the first row is appended after ";", and onPostExecute
				  // shows it as the request number.
				  if(resul.next()){
					  Resultado="exito;"+resul.getString(1);
				  }
				  con.close();
			}
		      catch(ClassNotFoundException e){

			          e.printStackTrace();
			          // Errors carry the line number of the top stack frame after " ---- ".
			          Resultado=e.getMessage().toString()+" ---- "+e.getStackTrace()[0].getLineNumber();

			       }
		      catch(SQLException e){
			          e.printStackTrace();
			          Resultado=e.getMessage().toString()+" ---- "+e.getStackTrace()[0].getLineNumber();

			       }
		      catch(Exception e){
			          e.printStackTrace();
			          Resultado=e.getMessage().toString()+" ---- "+e.getStackTrace()[0].getLineNumber();

			       }
		      finally{
			          MODULO.cerrar(con);
			       }
	       return Resultado;
	     }

	/**
	 * Clears the form after a successful save. It matches btnAgregarCredito, except that it also
	 * hides lyDiasAbarca.
	 */
	void LimpiarTodo() {
		limpiar(false);
		ID_Negocio="";
		ID_Conyugue ="";
		txtNombreReferencia.setText("");
		txtParentescoReferencia.setText("");
		txtTelefonoReferencia.setText("");
		txtPuestoReferencia.setText("");
		txtDireccionReferencia.setText("");
		txtLugarTrabajoReferencia.setText("");
		txtNombreCliente.setError(null);
		txtParentescoReferencia.setError(null);
		txtTelefonoReferencia.setError(null);
		txtDireccionReferencia.setError(null);
		txtNombreNegocio.setText("");
		txtAntiguedadNegocio.setText("");
		txtDireccionNegocio.setText("");
		txtTipoActividadNegocio.setText("");
		txtNombreConyugue.setText("");
		txtNumeroIdentidadConyugue.setText("");
		txtTelefonoConyugue.setText("");
		txtOcupacionConyugue.setText("");
		txtSalarioConyugue.setText("");
		txtLugarTrabajoConyugue.setText("");
		txtDiasCobrar.setText("");
		txtValorDiasCobrar.setText("");
		txtCuotas.setText("");
		txtComisionPagada.setText("");
		// The reference list is emptied in place and its adapter rebuilt; the guarantee list
		// follows below.
		ListaReferencias.clear();
		construirRecicler();

	txtComentarioCredito.setText("");
	txtMontoFinanciar.setText("");
		txtInteresDiariaMensualQuincenalSemanal.setText("");
	txtTotalInteres.setText("");
	txtComision.setText("");
	txtTotalPrestamo.setText("");
	txtValorCuota.setText("");
	cboSectorNegocio.setSelection(0);
	cboTipoCredito.setSelection(0);
	txtLimiteCreditoCliente.setText("");
		// SE SETEA LA FECHA INICIAL PARA EL PRIMER PAGO
		Calendar c = Calendar.getInstance();
		int ano = c.get(Calendar.YEAR);
		int mes = c.get(Calendar.MONTH);
		int dia = c.get(Calendar.DAY_OF_MONTH);
		txtFechaOtorgarCredito.setText(ano + "-" + (mes+1) + "-" + dia);
		// The first payment date starts equal to the grant date. registrar sends this field as
		// Fecha_Primera_Cuota.
		txtFechaPrimeroPago.setText(ano + "-" + (mes+1+0) + "-" + dia);

	  FechaFin=txtFechaPrimeroPago.getText().toString().trim();
		txtMarcaGarantia.setText("");
		txtModeloGarantia.setText("");
		txtSerieGarantia.setText("");
		cboGarantiaCliente.setSelection(0);
		ListaGarantias.clear();
		construirReciclerGarantia();
		txtDiasCobrar.setText("0");
		txtDiasCobrar.setText("0");
		txtValorDiasCobrar.setText("0.00");

	cboTasaInteres.setSelection(0);
	cboFrecuenciaPago.setSelection(0);
	txtCuotas.setText("0");
	txtPlazoDias.setText("0");
	cboActividadEconomica.setSelection(0);
	chkUsaraGarantia.setChecked(true);
	cboTipoGarantia.setSelection(0);
	txtComentarioCredito.setText("");
	txtMontoFinanciar.setText("");
	txtInteresDiariaMensualQuincenalSemanal.setText("0.00");
	txtTotalInteres.setText("0.00");
	txtComision.setText("");
	txtTotalPrestamo.setText("0.00");
	txtValorCuota.setText("0.00");
	// The layouts are set by hand because setChecked does not run the checkbox listeners.
	chkPagoComisionAnticipado.setChecked(true);
	lyComision.setVisibility(ViewGroup.GONE);
	lyDiasAbarca.setVisibility(ViewGroup.GONE);
	lyComisionPagada.setVisibility(ViewGroup.VISIBLE);
	txtComisionPagada.setText("");
	chkUsaraGarantia.setChecked(true);
	lyGarantia.setVisibility(ViewGroup.VISIBLE);
	txtComisionPagada.setText("");
	// Clearing the name last fires its watcher, which runs limpiar(false) again and resets
	// IDCliente, so the next request counts as a new client until one is picked.
	txtNombreCliente.setText("");
	contenedorPestaña.setCurrentTab(0);
	txtNombreCliente.requestFocus();
	}

	/**
	 * Collects the form into the 58 values of MyTaskGuardarSolicitud, in the order of
	 * InsertarSolicitud's arguments; la and lo sit at positions 23 and 24 and LLAVEUNICA comes
	 * last.
	 */
	void registrar() {
		try {
				//Obtener los valores de los Radiobutton
				String tipo_vivienda = "";
				// Housing is sent as the checked button's label, upper-cased, or "" when none is
				// checked.
				for (int i = 0; i < radioGroupVivienda.getChildCount(); i++) {
					RadioButton radiovivienda = (RadioButton) radioGroupVivienda.getChildAt(i);
					if (radiovivienda.isChecked())
						tipo_vivienda = ((RadioButton) radioGroupVivienda.getChildAt(i)).getText().toString().trim().toUpperCase();
				}
			String tipo_eduacion = "";
			// Education is sent the same way.
			for (int i = 0; i < radioGroupEducacion.getChildCount(); i++) {
				RadioButton radiovivienda = (RadioButton) radioGroupEducacion.getChildAt(i);
				if (radiovivienda.isChecked()) {
					tipo_eduacion = ((RadioButton) radioGroupEducacion.getChildAt(i)).getText().toString().trim().toUpperCase();
				}
			}
			String estado_civil = "";
			// Civil status is sent as the 1-based position of the checked button, so the third
			// button gives "3".
			for (int i = 0; i < radioGroupEstadoCivil.getChildCount(); i++) {
				RadioButton radiovivienda = (RadioButton) radioGroupEstadoCivil.getChildAt(i);
				if (radiovivienda.isChecked()) {
					estado_civil = String.valueOf((i + 1));

				}
			}
			// Checkbox states travel as "1" or "0", the values InsertarSolicitud tests.
			String cobrar_sabado = chkCobrarDiasSabado.isChecked()?"1":"0";
			String pago_comision_anticipado = chkPagoComisionAnticipado.isChecked()?"1":"0";
			String usar_garantia = chkUsaraGarantia.isChecked()?"1":"0";
			// Only the day count after the "/" is sent; the frequency id travels separately.
			String[] datos_frecuencia = cboFrecuenciaPago.getSelectedItem().toString().split("/");

			//Pasar los datos a la tarea que ejecuta el procedimiento
			new MyTaskGuardarSolicitud().execute(IDCliente,txtNombreCliente.getText().toString().trim().toUpperCase(),txtNumeroIdentidadCliente.getText().toString().trim().toUpperCase(),txtDireccionCliente.getText().toString().trim().toUpperCase(),txtTelefonoCliente.getText().toString().trim().toUpperCase(),txtRTNCliente.getText().toString().trim().toUpperCase(),txtCorreoElectronicoCliente.getText().toString().trim(),txtNotaCliente.getText().toString().trim().toUpperCase(),IDCobrador,IDTasa_Interes,IDFrecuencia_Pago,txtLimiteCreditoCliente.getText().toString().trim(),estado_civil,IDNacionalidad,cboSexo.getSelectedItem().toString(),txtFechaNacimientoCliente.getText().toString().trim(),tipo_eduacion,tipo_vivienda,txtNumeroDependientesCliente.getText().toString().trim(),txtEdadesDependientes.getText().toString().trim(),txtBeneficiarioSeguro.getText().toString().trim().toUpperCase(),txtIdentidadBeneficiario.getText().toString().trim().toUpperCase(),txtAntiguedadDomicilariaCliente.getText().toString().trim().toUpperCase(),la,lo,txtNombreNegocio.getText().toString().trim().toUpperCase(),txtAntiguedadNegocio.getText().toString().trim().toUpperCase(),txtDireccionNegocio.getText().toString().trim().toUpperCase(),IDSector,txtTipoActividadNegocio.getText().toString().trim().toUpperCase(),txtNombreConyugue.getText().toString().trim().toUpperCase(),txtNumeroIdentidadConyugue.getText().toString().trim().toUpperCase(),txtFechaNacimientoConyugue.getText().toString().trim(),txtTelefonoConyugue.getText().toString().trim().toUpperCase(),txtOcupacionConyugue.getText().toString().trim().toUpperCase(),txtSalarioConyugue.getText().toString().trim(),txtLugarTrabajoConyugue.getText().toString().trim().toUpperCase(),IDActividadEconomica,txtComentarioCliente.getText().toString().trim().toUpperCase(),txtMontoFinanciar.getText().toString().trim(),txtTotalInteres.getText().toString().trim(),txtComision.getText().toString().trim(),txtFechaPrimeroPago.getText().toString().trim(),txtPlazoDias.getText().toString().trim(),txtCuotas.getText().toString().trim(),txtTotalPrestamo.getText().toString().trim(),txtPorcTasa.getText().toString().replace("%","").trim(),usar_garantia,IDTipoGarantia,datos_frecuencia[1].trim(),txtValorCuota.getText().toString().trim(),pago_comision_anticipado,txtComisionPagada.getText().toString().trim(),txtComentarioCredito.getText().toString().trim().toUpperCase(),cobrar_sabado,IDTipo_Credito,"".trim(),LLAVEUNICA);

		} catch (Exception ex) {
			// If collecting the values fails, the message and line number are shown and nothing is
			// saved.
			Toast.makeText(this, ex.getMessage() + " - " + ex.getStackTrace()[0].getLineNumber(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Saves the request off the UI thread behind a non-cancelable progress dialog and reports the
	 * request number.
	 */
	class MyTaskGuardarSolicitud extends AsyncTask<String, String, String> {
		ProgressDialog progressDialog;
		String Resultado = "";

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			progressDialog = new ProgressDialog(ActividadSolicitudFinanciamiento.this);
			progressDialog.setMessage("Almacenando la Solicitud...");
			progressDialog.setTitle("Por favor espere");
			progressDialog.setCancelable(false);
			progressDialog.show();
			// Location updates start here on the UI thread while the save runs.
			locationStart();
		}

		@Override
		protected String doInBackground(String... strings) {

			// Positions 23 and 24 are replaced by empty strings, so this call does not use the
			// coordinates registrar passed.
			Resultado=InsertarSolicitud(strings[0],strings[1],strings[2],strings[3],strings[4],strings[5],strings[6],strings[7],strings[8],strings[9],strings[10],strings[11],strings[12],strings[13],strings[14],strings[15],strings[16],strings[17],strings[18],strings[19],strings[20],strings[21],strings[22],"","",strings[25],strings[26],strings[27],strings[28],strings[29],strings[30],strings[31],strings[32],strings[33],strings[34],strings[35],strings[36],strings[37],strings[38],strings[39],strings[40],strings[41],strings[42],strings[43],strings[44],strings[45],strings[46],strings[47],strings[48],strings[49],strings[50],strings[51],strings[52],strings[53],strings[54],strings[55],strings[56],strings[57]);

		// After a successful insert, a new key is fetched so the next request gets its own; the
		// result of that call is not checked.
		if(Resultado.split(";")[0].toString() .equals("exito"))
			LlenarLlave();

			return "";
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			progressDialog.dismiss();
			// resultado[1] is read only on the success branch, where the text has the form
			// exito;number.
			String[] resultado={"",""};
			try {
			 resultado = Resultado.split(";");
			}catch (Exception e){

			}
			if(resultado[0].toString().equals("exito")){
				AlertDialog.Builder mensaje=new AlertDialog.Builder(ActividadSolicitudFinanciamiento.this);
				mensaje.setTitle("Exito!");
				mensaje.setIcon(R.drawable.save);
				mensaje.setMessage("Solicitud almacenada satisfactoriamente"+"\n"+"Número de Solicitud: "+resultado[1].trim());
				mensaje.setNegativeButton("OK",null);
				mensaje.show();
				// The form is cleared after the dialog is shown.
				LimpiarTodo();
			}else {
				AlertDialog.Builder mensaje=new AlertDialog.Builder(ActividadSolicitudFinanciamiento.this);
				mensaje.setTitle("Error!");
				mensaje.setIcon(R.drawable.close);
				mensaje.setMessage("Error al almacenar la solicitud: "+Resultado);
				mensaje.setNegativeButton("OK",null);
				mensaje.show();
			}
		}
	}

    /**
     * Reloads the spinner and client lists for the restart action without fetching a new key. On
     * failure, the dialog's OK closes the screen.
     */
    class MyTaskActualizarDatos extends AsyncTask<String, String, String> {
        String resultado = "";
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ActividadSolicitudFinanciamiento.this);
            progressDialog.setMessage("Actualizando los datos de la Solicitud...");
            progressDialog.setTitle("Por favor espere");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        @Override
        protected String doInBackground(String... strings) {
            resultado = LlenarElementosSolicitud();
            return "";
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            if (resultado.toString().equals("exito")) {
                // Rebuilds the adapters over the refilled lists; the lookup adapters are recreated
                // but not attached to any view.
                txtNombreCliente.setAdapter(new ArrayAdapter<ModeloComboBoxCliente>(ActividadSolicitudFinanciamiento.this, R.layout.support_simple_spinner_dropdown_item, listadoClientes));
                txtNombreCliente.setThreshold(1);
                myAdapterCobrador = new ArrayAdapter<String>(ActividadSolicitudFinanciamiento.this, R.layout.texto_grande_cbo, ayudaCobrador);
                myAdapterNacionalidad =  new ArrayAdapter<String>(ActividadSolicitudFinanciamiento.this, R.layout.texto_grande_cbo, ayudaNacionalidad);
                myAdapterActividadEconomica = new ArrayAdapter<String>(ActividadSolicitudFinanciamiento.this, R.layout.texto_grande_cbo, ayudaActividadEconomica);
                cboSexo.setAdapter(new ArrayAdapter(ActividadSolicitudFinanciamiento.this, R.layout.texto_grande_cbo, listadoSexo));
                cboCobradorCliente.setAdapter(new ArrayAdapter(ActividadSolicitudFinanciamiento.this, R.layout.texto_grande_cbo, listadoCobrador));
                cboNacionalidadCliente.setAdapter(new ArrayAdapter(ActividadSolicitudFinanciamiento.this, R.layout.texto_grande_cbo, listadoNacionalidad));
                cboSectorNegocio.setAdapter(new ArrayAdapter(ActividadSolicitudFinanciamiento.this, R.layout.texto_grande_cbo, listadoSectorNegocio));
                cboTipoCredito.setAdapter(new ArrayAdapter(ActividadSolicitudFinanciamiento.this, R.layout.texto_grande_cbo, listadoTipoCredito));
                cboTasaInteres.setAdapter(new ArrayAdapter(ActividadSolicitudFinanciamiento.this, R.layout.texto_grande_cbo, listadoTasaInteres));
                cboFrecuenciaPago.setAdapter(new ArrayAdapter(ActividadSolicitudFinanciamiento.this, R.layout.texto_grande_cbo, listadoFrecuenciaPago));
                cboActividadEconomica.setAdapter(new ArrayAdapter(ActividadSolicitudFinanciamiento.this, R.layout.texto_grande_cbo, listadoActividadEconomica));
                cboTipoGarantia.setAdapter(new ArrayAdapter(ActividadSolicitudFinanciamiento.this, R.layout.texto_grande_cbo, listadoGarantia));
                cboGarantiaCliente.setAdapter(new ArrayAdapter(ActividadSolicitudFinanciamiento.this, R.layout.texto_grande_cbo, listadoGarantiasCliente));
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(ActividadSolicitudFinanciamiento.this);
                builder.setTitle("Error!");
                builder.setIcon(R.drawable.close);
                builder.setMessage("Error al cargar los datos: " + resultado);
                builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                });
                builder.show();
            }
        }
    }
    /**
     * First load of the screen. It fetches the key, then loads the lists only if the key call
     * succeeded. Its onPostExecute wires the same adapters as MyTaskActualizarDatos, and on
     * failure the dialog's OK closes the screen.
     */
    class MyTask2 extends AsyncTask<String, String, String> {
        String resultado = "";
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ActividadSolicitudFinanciamiento.this);
            progressDialog.setMessage("Cargando los datos de la Solicitud...");
            progressDialog.setTitle("Por favor espere");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        @Override
        protected String doInBackground(String... strings) {
            // A key failure leaves its message in resultado and skips the lists.
            resultado = LlenarLlave();
            if (resultado.toString().equals("exito")) {
                resultado = LlenarElementosSolicitud();
            }
            return "";
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            if (resultado.toString().equals("exito")) {
                txtNombreCliente.setAdapter(new ArrayAdapter<ModeloComboBoxCliente>(ActividadSolicitudFinanciamiento.this, R.layout.support_simple_spinner_dropdown_item, listadoClientes));
                txtNombreCliente.setThreshold(1);
                myAdapterCobrador = new ArrayAdapter<String>(ActividadSolicitudFinanciamiento.this, R.layout.texto_grande_cbo, ayudaCobrador);
                myAdapterNacionalidad =  new ArrayAdapter<String>(ActividadSolicitudFinanciamiento.this, R.layout.texto_grande_cbo, ayudaNacionalidad);
                myAdapterActividadEconomica = new ArrayAdapter<String>(ActividadSolicitudFinanciamiento.this, R.layout.texto_grande_cbo, ayudaActividadEconomica);
                cboSexo.setAdapter(new ArrayAdapter(ActividadSolicitudFinanciamiento.this, R.layout.texto_grande_cbo, listadoSexo));
                cboCobradorCliente.setAdapter(new ArrayAdapter(ActividadSolicitudFinanciamiento.this, R.layout.texto_grande_cbo, listadoCobrador));
                cboNacionalidadCliente.setAdapter(new ArrayAdapter(ActividadSolicitudFinanciamiento.this, R.layout.texto_grande_cbo, listadoNacionalidad));
                cboSectorNegocio.setAdapter(new ArrayAdapter(ActividadSolicitudFinanciamiento.this, R.layout.texto_grande_cbo, listadoSectorNegocio));
                cboTipoCredito.setAdapter(new ArrayAdapter(ActividadSolicitudFinanciamiento.this, R.layout.texto_grande_cbo, listadoTipoCredito));
                cboTasaInteres.setAdapter(new ArrayAdapter(ActividadSolicitudFinanciamiento.this, R.layout.texto_grande_cbo, listadoTasaInteres));
                cboFrecuenciaPago.setAdapter(new ArrayAdapter(ActividadSolicitudFinanciamiento.this, R.layout.texto_grande_cbo, listadoFrecuenciaPago));
                cboActividadEconomica.setAdapter(new ArrayAdapter(ActividadSolicitudFinanciamiento.this, R.layout.texto_grande_cbo, listadoActividadEconomica));
                cboTipoGarantia.setAdapter(new ArrayAdapter(ActividadSolicitudFinanciamiento.this, R.layout.texto_grande_cbo, listadoGarantia));
                cboGarantiaCliente.setAdapter(new ArrayAdapter(ActividadSolicitudFinanciamiento.this, R.layout.texto_grande_cbo, listadoGarantiasCliente));
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(ActividadSolicitudFinanciamiento.this);
                builder.setTitle("Error!");
                builder.setIcon(R.drawable.close);
                builder.setMessage("Error al cargar los datos: " + resultado);
                builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                });
                builder.show();
            }
        }
    }
    /**
     * Location listener that stores the coordinates as text in the activity's la and lo and hands
     * the fix to setLocation.
     */
    public class Localizacion implements LocationListener {
        ActividadSolicitudFinanciamiento mainActivity;
        public ActividadSolicitudFinanciamiento getMainActivity() {
            return mainActivity;
        }
        public void setMainActivity(ActividadSolicitudFinanciamiento mainActivity) {
            this.mainActivity = mainActivity;
        }
        @Override
        public void onLocationChanged(Location loc) {
            // As an inner class, it writes the enclosing activity's la and lo directly.
            lo = String.valueOf(loc.getLongitude());
            la = String.valueOf(loc.getLatitude());
            this.mainActivity.setLocation(loc);
            // One fix is all a request needs: the updates stop, and the next request asks again.
            ((LocationManager) mainActivity.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        }
        @Override
        public void onProviderDisabled(String provider) {}
        @Override
        public void onProviderEnabled(String provider) {}
        /**
         * Status changes are only logged.
         */
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            switch (status) {
                case LocationProvider.AVAILABLE:
                    Log.d("debug", "LocationProvider.AVAILABLE");
                    break;
                case LocationProvider.OUT_OF_SERVICE:
                    Log.d("debug", "LocationProvider.OUT_OF_SERVICE");
                    break;
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    Log.d("debug", "LocationProvider.TEMPORARILY_UNAVAILABLE");
                    break;
            }
        }
    }
    /**
     * Runs the guarantee procedure off the UI thread. ListaGarantias is replaced on the worker,
     * and the RecyclerView shows the new list once the success dialog's OK rebuilds the adapter.
     */
    class MyTaskInsertarEliminarGarantia extends AsyncTask<String, String, String> {
        String resultado = "";
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ActividadSolicitudFinanciamiento.this);
            progressDialog.setMessage("Gestionando la garantía...");
            progressDialog.setTitle("Por favor espere");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        @Override
        protected String doInBackground(String... strings) {
            resultado = InsertarEliminarGarantia(strings[0], strings[1], strings[2], strings[3], strings[4], strings[5]);
            return "";
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            if (resultado.toString().equals("exito")) {
                MODULO.ocultarTeclado(ActividadSolicitudFinanciamiento.this);
                AlertDialog.Builder builder = new AlertDialog.Builder(ActividadSolicitudFinanciamiento.this);
                builder.setTitle("Exito");
                builder.setIcon(R.drawable.save);
                builder.setCancelable(false);
                builder.setMessage("Garantía gestionada satisfactoriamente");
                builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The guarantee picker goes back to its first entry and the inputs are
                        // cleared before construirReciclerGarantia is called.
                        cboGarantiaCliente.setSelection(0);
                        txtMarcaGarantia.setText("");
                        txtModeloGarantia.setText("");
                        txtSerieGarantia.setText("");
                        txtMarcaGarantia.requestFocus();
                        construirReciclerGarantia();
                    }
                });
                builder.show();
            } else {
                // On failure the message is shown, and the list stays as it was before the call.
                AlertDialog.Builder builder = new AlertDialog.Builder(ActividadSolicitudFinanciamiento.this);
                builder.setTitle("Error!");
                builder.setIcon(R.drawable.close);
                builder.setMessage("Error al gestionar la garantía: " + resultado);
                builder.setNegativeButton("OK", null);
                builder.show();
            }
        }
    }
    /**
     * Loads the picked client's guarantees, then its references only if the guarantees loaded, and
     * rebuilds both adapters on success.
     */
    class MyTaskListado_Referencias_Garantias extends AsyncTask<String, String, String> {
        String resultado = "";
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ActividadSolicitudFinanciamiento.this);
            progressDialog.setMessage("Cargando las referencias y garantias del cliente...");
            progressDialog.setTitle("Por favor espere");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        @Override
        protected String doInBackground(String... strings) {
            resultado = Listado_Garantia(strings[0]);
            if (resultado.toString().equals("exito")) {
                resultado = Listado_Referencia(strings[0]);
            }
            return "";
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            if (resultado.toString().equals("exito")) {
                MODULO.ocultarTeclado(ActividadSolicitudFinanciamiento.this);
                construirReciclerGarantia();
                construirRecicler();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(ActividadSolicitudFinanciamiento.this);
                builder.setTitle("Error!");
                builder.setIcon(R.drawable.close);
                builder.setMessage("Error al cargar los datos: " + resultado);
                builder.setNegativeButton("OK", null);
                builder.show();
            }
        }
    }
    /**
     * Runs the reference procedure off the UI thread. As with guarantees, the new list appears
     * once the success dialog's OK rebuilds the adapter.
     */
    class MyTaskInsertarEliminarReferencia extends AsyncTask<String, String, String> {
        String resultado = "";
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ActividadSolicitudFinanciamiento.this);
            progressDialog.setMessage("Gestionando la referencia...");
            progressDialog.setTitle("Por favor espere");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        @Override
        protected String doInBackground(String... strings) {
            resultado = InsertarEliminarReferencia(strings[0], strings[1], strings[2], strings[3], strings[4], strings[5], strings[6], strings[7]);
            return "";
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            if (resultado.toString().equals("exito")) {
                MODULO.ocultarTeclado(ActividadSolicitudFinanciamiento.this);
                AlertDialog.Builder builder = new AlertDialog.Builder(ActividadSolicitudFinanciamiento.this);
                builder.setTitle("Exito");
                builder.setIcon(R.drawable.save);
                builder.setCancelable(false);
                builder.setMessage("Referencia gestionada satisfactoriamente");
                builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        txtNombreReferencia.setText("");
                        txtParentescoReferencia.setText("");
                        txtTelefonoReferencia.setText("");
                        txtPuestoReferencia.setText("");
                        txtDireccionReferencia.setText("");
                        txtLugarTrabajoReferencia.setText("");
                        // Focus goes back to the client name after the reference inputs are
                        // cleared.
                        txtNombreCliente.requestFocus();
                        construirRecicler();
                    }
                });
                builder.show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(ActividadSolicitudFinanciamiento.this);
                builder.setTitle("Error!");
                builder.setIcon(R.drawable.close);
                builder.setMessage("Error al gestionar la referencia: " + resultado);
                builder.setNegativeButton("OK", null);
                builder.show();
            }
        }
    }
}
