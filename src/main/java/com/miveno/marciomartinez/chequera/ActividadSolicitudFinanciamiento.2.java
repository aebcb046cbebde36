package com.miveno.marciomartinez.chequera;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

// View lookups, tab setup and event listeners of the financing request screen.
public class ActividadSolicitudFinanciamiento extends AppCompatActivity {

    TabHost contenedorPestaña;

    AutoCompleteTextView txtNombreCliente;
    EditText txtFechaNacimientoCliente;

    EditText txtNumeroIdentidadCliente;
    EditText txtTelefonoCliente;
    EditText txtRTNCliente;
    EditText txtCorreoElectronicoCliente;
    EditText txtDireccionCliente;
    EditText txtFechaNacimientoConyugue;
    EditText txtNumeroDependientesCliente;
    EditText txtEdadesDependientes;
    EditText txtBeneficiarioSeguro;
    EditText txtIdentidadBeneficiario;
    EditText txtAntiguedadDomicilariaCliente;
    EditText txtNotaCliente;
    EditText txtComentarioCliente;

    EditText txtDiasAbarca;
    EditText txtComisionPagada;
    EditText txtPorcTasa;

    Spinner cboCobradorCliente;
    Spinner cboNacionalidadCliente;
    Spinner cboSexo;

    Spinner cboSectorNegocio;
    Spinner cboTipoCredito;

    EditText txtFechaOtorgarCredito;
    EditText txtFechaFinal;
    EditText txtFechaPrimeroPago;
    EditText txtLimiteCreditoCliente;
    EditText txtDiasCobrar;
    EditText txtValorDiasCobrar;
    EditText txtCuotas;
    EditText txtPlazoDias;

    EditText txtComentarioCredito;
    EditText txtMontoFinanciar;
    EditText txtInteresDiariaMensualQuincenalSemanal;
    EditText txtTotalInteres;
    EditText txtComision;
    EditText txtTotalPrestamo;
    EditText txtValorCuota;

    EditText txtMarcaGarantia;
    EditText txtModeloGarantia;
    EditText txtSerieGarantia;

    Spinner cboTasaInteres;
    Spinner cboFrecuenciaPago;
    Spinner cboActividadEconomica;
    Spinner cboTipoGarantia;
    Spinner cboGarantiaCliente;

    Button btnAgregarReferencia;
    Button btnAgregarGarantia;

    Button btnFechaPrimerPago;
    Button btnFechaNacConyugue;
    Button btnFechaNacCliete;
    Button btnFechaOtorgar;
    Button btnFechaFinal;

    Button btnMasDep;
    Button btnMenDep;

    Button btnMasPlazoDias;
    Button btnMenPlazoDias;

    Button btnCerrar;
    Button btnGuardarCredito;
    Button btnAgregarCredito;

    Button btnGuardarReferencia;
    Button btnGuardarGarantia;


    CheckBox chkUsaraGarantia;
    CheckBox chkCobrarDiasSabado;
    CheckBox chkPagoComisionAnticipado;



    LinearLayout lyGarantia;
    LinearLayout lyDiasAbarca;
    LinearLayout lyComision;
    LinearLayout lyComisionPagada;
    TextView lblInteres;
    TextView lblPlazo;
    ImageView lupa;
    ImageView borrar;


    RadioGroup radioGroupEstadoCivil;
    RadioButton radioSoltero;
    RadioButton radioCasado;
    RadioButton radioUnionLibre;
    RadioButton radioDivorciado;
    RadioButton radioViudo;

    RadioGroup radioGroupEducacion;
    RadioButton radioNinguno;
    RadioButton radioPrimaria;
    RadioButton radioSecundaria;
    RadioButton radioUniversidad;
    RadioButton radioTecnico;

    RadioGroup radioGroupVivienda;
    RadioButton radioPropia;
    RadioButton radioAlquila;
    RadioButton radioFamiliar;
    RadioButton radioCuido;

    RecyclerView lstRegistrosReferencias;
    RecyclerView lstRegistrosGarantias;


    EditText txtNombreReferencia;
    EditText txtParentescoReferencia;
    EditText txtTelefonoReferencia;
    EditText txtPuestoReferencia;
    EditText txtDireccionReferencia;
    EditText txtLugarTrabajoReferencia;



    EditText txtNombreNegocio;
    EditText txtAntiguedadNegocio;
    EditText txtDireccionNegocio;
    EditText txtTipoActividadNegocio;


    EditText txtNombreConyugue;
    EditText txtNumeroIdentidadConyugue;
    EditText txtTelefonoConyugue;
    EditText txtOcupacionConyugue;
    EditText txtSalarioConyugue;
    EditText txtLugarTrabajoConyugue;




    /**
     * These selection ids hold "" until a spinner or the client dropdown sets them; an empty
     * IDCliente selects the new-client checks when saving.
     */
    String IDCliente="";
    String IDCobrador="";
    String IDNacionalidad="";
    String IDSector="";
    String IDTipo_Credito="";

    /**
     * LLAVEUNICA is passed as the first argument to both the reference and the guarantee insert
     * tasks.
     */
    String LLAVEUNICA="";
    String la = "";
    String lo = "";
    /**
     * NUMEROMINIMO is read with Integer.parseInt when saving and is shown in the
     * minimum-references message.
     */
    String NUMEROMINIMO="";

    String IDTasa_Interes="";
    String IDFrecuencia_Pago="";
    String IDActividadEconomica="";
    String IDTipoGarantia="";
    ArrayAdapter<String> myAdapterCobrador;
    ArrayAdapter<String> myAdapterNacionalidad;
    ArrayAdapter<String> myAdapterActividadEconomica;

    String cn;
    int d;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actividad_solicitud_financiamiento);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // DISPONIBLE1 is checked first and wins when both flags are set. When neither is set, cn
        // stays null.
        if (DETECTOR.DISPONIBLE1) {
            cn = ActividadPrincipal.conPrincipalNube;
        } else if (DETECTOR.DISPONIBLE2) {
            cn = ActividadPrincipal.conPrincipalLocal;
        }

        contenedorPestaña = (TabHost)findViewById( R.id.tabhost );
        contenedorPestaña.setup();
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

        // The fifth tab shows R.id.tab6 and the sixth shows R.id.tab5. The indexes passed to
        // setCurrentTab follow the order in which tabs are added (0 CLIENTE, 1 NEGOCIO, 2
        // CONYUGUE, 3 REFERENCIAS, 4 GARANTÍAS, 5 CREDITO), not the content ids.
        spec=contenedorPestaña.newTabSpec("pestana5");
        spec.setContent(R.id.tab6);
        spec.setIndicator("GARANTÍAS",null);
        contenedorPestaña.addTab(spec);

        spec=contenedorPestaña.newTabSpec("pestana6");
        spec.setContent(R.id.tab5);
        spec.setIndicator("CREDITO",null);
        contenedorPestaña.addTab(spec);

        // Each tab indicator's title is turned white.
        for(int x=0;x<contenedorPestaña.getTabWidget().getChildCount();x++)
        {
            View tab=contenedorPestaña.getTabWidget().getChildAt(x);
            TextView titulo=(TextView)contenedorPestaña.getTabWidget().getChildAt(x).findViewById(android.R.id.title);
            titulo.setTextColor(this.getResources().getColor(android.R.color.white));
        }

        contenedorPestaña.setCurrentTab(0);
        contenedorPestaña.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                // Switching tabs hides the soft keyboard left open by the previous tab's field.
                InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        });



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

        btnFechaNacCliete=(Button)findViewById(R.id.btnFechaNacimientoCliente);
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

        // With no key listener these fields cannot be typed into but still show their text. Dates
        // change only through the pickers, client data only through the dropdown selection, and
        // computed amounts only through calcularCuota.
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

        // The radio groups stay disabled; their choice comes only from the client picked in the
        // dropdown.
        for (int i=0; i<radioGroupEstadoCivil.getChildCount(); i++){
            ((RadioButton)radioGroupEstadoCivil.getChildAt(i)).setEnabled(false);
        }
        for (int i=0; i<radioGroupVivienda.getChildCount(); i++){
            ((RadioButton)radioGroupVivienda.getChildAt(i)).setEnabled(false);
        }
        for (int i=0; i<radioGroupEducacion.getChildCount(); i++){
            ((RadioButton)radioGroupEducacion.getChildAt(i)).setEnabled(false);
        }

        // The collector and nationality spinners are locked here and again after a client is
        // picked, so their values come only from the client record.
        cboCobradorCliente.setClickable(false);
        cboCobradorCliente.setEnabled(false);

        cboNacionalidadCliente.setClickable(false);
        cboNacionalidadCliente.setEnabled(false);


        btnMasDep.setEnabled(false);
        btnMenDep.setEnabled(false);
        btnFechaNacCliete.setEnabled(false);



        new MyTask2().execute();

        MODULO.ocultarTecladoForzado(ActividadSolicitudFinanciamiento.this);




        // Calendar.MONTH is zero-based, hence the +1 below.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        int m=0;
        month = month + 1;
        // The first-payment date starts out equal to the grant date, today.
        m = month + 0;

        // The month is padded to two digits but the day is not: month 3, day 5 gives yyyy-03-5.
        if (month < 10) {
            txtFechaOtorgarCredito.setText(year + "-0" + month + "-" + day);
            txtFechaPrimeroPago.setText(year + "-0" + m + "-" + day);

        } else {
            txtFechaOtorgarCredito.setText(year + "-" + month + "-" + day);
            txtFechaPrimeroPago.setText(year + "-" + m + "-"+ day);
        }

        // This sets the base date that the frequency listener adds payment days to.
        FechaFin=txtFechaPrimeroPago.getText().toString().trim();

        // The clear icon stays hidden until the name box has text; the name watcher shows and
        // hides it.
        borrar.setVisibility(View.INVISIBLE);
        borrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying the name fires its watcher, which clears the form and IDCliente.
                txtNombreCliente.setText("");
            }
        });

        lupa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This opens the client suggestion list without waiting for typing.
                txtNombreCliente.showDropDown();
            }
        });

        txtNombreCliente.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An item click with an empty box does nothing, not even the listing task.
                if(!txtNombreCliente.getText().toString().equals("")) {
                    MODULO.ocultarTecladoAutoCompleteTextView(ActividadSolicitudFinanciamiento.this, R.id.txtNombreClienteSol);
                    // The dropdown's items are ModeloComboBoxCliente records carrying the full
                    // client, business and spouse data.
                    ModeloComboBoxCliente miembro = (ModeloComboBoxCliente) parent.getItemAtPosition(position);
                    IDCliente = miembro.getID_Cliente();
                    // Any exception inside this block stops the remaining fills without a message.
                    // The finally block still starts the references and guarantees listing, with
                    // IDCliente already set above.
                    try {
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


                        txtLimiteCreditoCliente.setText(miembro.getLimite());

                        // The notes field is made non-focusable as well, not just given no key
                        // listener, so it cannot be selected at all.
                        txtNotaCliente.setFocusable(false);
                        txtNotaCliente.setFocusableInTouchMode(false);
                        txtNotaCliente.setClickable(false);

                        txtNotaCliente.setText(miembro.getNotas());

                        for (int i = 0; i < radioGroupEstadoCivil.getChildCount(); i++) {
                            // Matching is by text, ignoring case. The button text is trimmed but
                            // the client's value is not, so a value with extra spaces selects
                            // nothing.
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
                        // stay unfilled.
                        int seleccionSexo = Integer.parseInt(miembro.getSexo());
                        cboSexo.setSelection(seleccionSexo - 1);
                        cboSexo.setClickable(false);
                        cboSexo.setEnabled(false);

                        // ArrayAdapter.getPosition returns -1 when the client's collector name is
                        // not in the list.
                        int seleccionCobrador = myAdapterCobrador.getPosition(miembro.getNombre_Cobrador());
                        cboCobradorCliente.setSelection(seleccionCobrador);
                        cboCobradorCliente.setClickable(false);
                        cboCobradorCliente.setEnabled(false);

                        int seleccionNaciona = myAdapterNacionalidad.getPosition(miembro.getNombre_Nacionalidad());
                        cboNacionalidadCliente.setSelection(seleccionNaciona);
                        cboNacionalidadCliente.setClickable(false);
                        cboNacionalidadCliente.setEnabled(false);


                        btnMasDep.setEnabled(false);
                        btnMenDep.setEnabled(false);
                        btnFechaNacCliete.setEnabled(false);


                        // The business and spouse ids of the picked client are kept so that the
                        // saved request refers to the existing records.
                        ID_Negocio = miembro.getID_Negocio();
                        txtNombreNegocio.setText( miembro.getNombre_Negocio());
                        txtAntiguedadNegocio.setText(miembro.getAntiguedad_Negocio());
                        txtDireccionNegocio.setText(miembro.getDireccion_Negocio());

                        // A blank economic activity leaves the current sector selection unchanged.
                        if (!miembro.getActividad_Economica_Negocio().toString().trim().equals("")) {
                            int seleccionActividadEconomica = myAdapterActividadEconomica.getPosition(miembro.getActividad_Economica_Negocio());
                            cboSectorNegocio.setSelection(seleccionActividadEconomica);
                        }

                        txtTipoActividadNegocio.setText(miembro.getTipo_Actividad_Negocio());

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
                    {}
                    finally {
                        // The references and guarantees listing runs even when filling the form
                        // failed, because it is in finally.
                        new MyTaskListado_Referencias_Garantias().execute(IDCliente);
                    }
                }
            }
        });

        txtNombreCliente.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // AutoCompleteTextView writes the chosen text before it calls the item click
                // listener. This clearing therefore runs first, and onItemClick fills the form
                // afterwards. Any later edit that leaves text clears the form again but keeps
                // IDCliente; only an empty box resets it.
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
        txtMontoFinanciar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit to the amount recalculates the installment.
                calcularCuota();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        cboCobradorCliente.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinners also report their initial selection, so each ID field takes the first
                // item's id once the list is loaded, before the user touches it.
                if (cboCobradorCliente.getSelectedItem() != null) {
                    ModeloComboBox miembro = (ModeloComboBox) parent.getItemAtPosition(position);
                    IDCobrador = miembro.getIdMiembro();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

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


        btnFechaNacCliete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Each date picker opens at today's date, not at the date already in the field.
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datapicker = new DatePickerDialog(ActividadSolicitudFinanciamiento.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // Birth dates are written with an unpadded month and day, for example
                        // yyyy-3-5 for March 5.
                        txtFechaNacimientoCliente.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                    }
                }, year, month, day);

                datapicker.show();
            }
        });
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
        btnFechaOtorgar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datapicker = new DatePickerDialog(ActividadSolicitudFinanciamiento.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                        // The picker's month is zero-based like Calendar's. Grant, final and
                        // first-payment dates pad the month but never the day.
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
                            // Choosing a first-payment date also moves FechaFin, so the next
                            // frequency change counts from the chosen date.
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


        btnMasPlazoDias.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!txtMontoFinanciar.getText().toString().trim().equals(""))
                {
                    // An empty term becomes 1. That setText goes through the term watcher, which
                    // copies the value to txtCuotas and recalculates, so only the else branch does
                    // this by hand.
                    if (txtPlazoDias.getText().toString().equals("")) {
                        txtPlazoDias.setText(String.valueOf(1));
                    }
                    else
                    {
                        // The text is parsed as a double and truncated before adding one, so "3.0"
                        // and "3.7" both become 4.
                        int n = (int) Double.parseDouble(txtPlazoDias.getText().toString());
                        n = n + 1;
                        txtPlazoDias.setText(String.valueOf(n));
                        txtCuotas.setText(String.valueOf(n));
                        calcularCuota();
                    }
                }
                else{
                    // Writing "0" also fires the term watcher, which zeroes txtCuotas.
                    txtPlazoDias.setText("0");
                    txtMontoFinanciar.setError("Ingrese el Monto a Financiar");
                    txtMontoFinanciar.requestFocus();
                }
            }
        });


        btnMenPlazoDias.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!txtMontoFinanciar.getText().toString().trim().equals(""))
                {
                    // An empty term also becomes 1 when decrementing, the same as when
                    // incrementing.
                    if (txtPlazoDias.getText().toString().equals("")) {
                        txtPlazoDias.setText(String.valueOf(1));
                    }
                    else
                    {
                        Double nd = Double.parseDouble(txtPlazoDias.getText().toString());
                        // The nd >= 1 guard keeps the term from going below zero: 1 becomes 0,
                        // while 0 or 0.5 is left unchanged.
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

        txtPlazoDias.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // txtCuotas always mirrors the trimmed term text, so the installment count equals
                // the term. It becomes "0" when the term is emptied.
                if(!txtPlazoDias.getText().toString().trim().equals("")){
                    txtCuotas.setText(txtPlazoDias.getText().toString().trim());
                }
                else{
                    txtCuotas.setText("0");
                }

                // Without an amount there is nothing to calculate, so the amount field gets the
                // error and takes focus instead. This also happens when the term is set from code,
                // as in the new-credit reset.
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


        btnMasDep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dependants count follows the same rule as the term: an empty count becomes 1
                // and any other value is truncated and increased.
                if (txtNumeroDependientesCliente.getText().toString().equals("")) {
                    txtNumeroDependientesCliente.setText(String.valueOf(1));
                } else {
                    int n = (int) Double.parseDouble(txtNumeroDependientesCliente.getText().toString());
                    n = n + 1;
                    txtNumeroDependientesCliente.setText(String.valueOf(n));
                }
            }

        });


        btnMenDep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (txtNumeroDependientesCliente.getText().toString().equals("")) {
                    txtNumeroDependientesCliente.setText(String.valueOf(1));
                } else {
                    Double nd = Double.parseDouble(txtNumeroDependientesCliente.getText().toString());
                    // Decrementing stops at zero, as it does for the term.
                    if (nd >= 1) {
                        int n = nd.intValue();
                        n = n - 1;
                        txtNumeroDependientesCliente.setText(String.valueOf(n));

                    }
                }
            }
        });

        chkUsaraGarantia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing the guarantee section resets the guarantee type to the first entry.
                if (chkUsaraGarantia.isChecked()) {
                    lyGarantia.setVisibility(View.VISIBLE);
                    cboTipoGarantia.setSelection(0);
                } else {
                    lyGarantia.setVisibility(View.GONE);
                }
            }
        });

        chkPagoComisionAnticipado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exactly one of the two commission layouts is visible. Both fields are cleared on
                // every toggle so an amount typed in one mode never counts in the other. Clearing
                // txtComision fires its watcher and recalculates.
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

        cboFrecuenciaPago.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (cboFrecuenciaPago.getSelectedItem() != null) {
                    ModeloComboBox miembro = (ModeloComboBox) parent.getItemAtPosition(position);
                    IDFrecuencia_Pago = miembro.getIdMiembro();

                }
                // This compares the selected item's text, exactly "DIARIA/1". Only the daily
                // frequency offers the Saturday checkbox. The box is unchecked on every change so
                // an earlier choice never carries over to a new frequency.
                if(cboFrecuenciaPago.getSelectedItem().toString().equals("DIARIA/1")) {
                    chkCobrarDiasSabado.setVisibility(View.VISIBLE);
                    chkCobrarDiasSabado.setChecked(false);
                    // Both branches hide lyDiasAbarca and set txtDiasAbarca to "0", so any
                    // frequency change resets that value.
                    lyDiasAbarca.setVisibility(View.GONE);
                    txtDiasAbarca.setText("0");
                }
                else
                {
                    chkCobrarDiasSabado.setChecked(false);
                    chkCobrarDiasSabado.setVisibility(View.GONE);
                    lyDiasAbarca.setVisibility(View.GONE);
                    txtDiasAbarca.setText("0");
                }

                // Any text other than the daily, weekly or fortnightly one labels the term as
                // monthly.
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

                // The first letter of the frequency text becomes the interest label:
                // "QUINCENAL/15" gives "Interes Q.".
                lblInteres.setText( "Interes " + cboFrecuenciaPago.getSelectedItem().toString().charAt(0)+".");
                // The part after "/" is the number of days between payments
                String[] partes = cboFrecuenciaPago.getSelectedItem().toString().split("/");


                // FechaFin is the base date for this calculation. It is set only in onCreate, in
                // the first-payment date picker and in the new-credit reset, and never here.
                // Switching frequency therefore always counts from the same base instead of adding
                // to the last result. From base B, choosing SEMANAL/7 and then QUINCENAL/15 leaves
                // the field at B plus 15 days, not B plus 22.
                String fecha = (FechaFin);
                SimpleDateFormat formatoDelTexto = new SimpleDateFormat("yyyy-MM-dd");
                Calendar calendar = Calendar.getInstance();
                try {
                    // When parsing, SimpleDateFormat ignores the digit count of numeric fields
                    // that separators keep apart. An unpadded value such as yyyy-3-5 from the
                    // new-credit reset therefore parses the same as yyyy-03-05. If FechaFin cannot
                    // be parsed, the exception is printed and the first-payment field keeps its
                    // previous text.
                    calendar.setTime(formatoDelTexto.parse(fecha));
                    // partes[1] must be a whole day count, so every frequency item's text needs
                    // the NAME/DAYS form. For "SEMANAL/7" partes is {"SEMANAL", "7"} and 7 days
                    // are added. A text without a slash has no partes[1].
                    calendar.add(Calendar.DATE, Integer.parseInt(partes[1]));
                    // The output always has a two-digit month and day, so after any frequency
                    // change the first-payment field is padded, however FechaFin was written.
                    String m=formatoDelTexto.format(calendar.getTime());
                    txtFechaPrimeroPago.setText(m);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // This recalculates after the frequency, label and first-payment date have
                // changed.
                calcularCuota();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        cboTasaInteres.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (cboTasaInteres.getSelectedItem() != null) {
                    ModeloComboBoxInteres miembro = (ModeloComboBoxInteres) parent.getItemAtPosition(position);
                    IDTasa_Interes = miembro.getIdMiembro();
                    Double tasa= Double.parseDouble(miembro.getInteres());
                    // The percentage keeps its decimals only when there are some: "5.5" shows "5.5
                    // %" as written, while "10.0" shows "10 %". getInteres must be numeric text
                    // for parseDouble.
                    if(tasa-tasa.intValue()>0) {
                        txtPorcTasa.setText(miembro.getInteres() + " %");
                    }
                    else
                    {
                        txtPorcTasa.setText(String.valueOf(tasa.intValue())+ " %");
                    }
                    // A new rate changes the installment, so it is recalculated right away.
                    calcularCuota();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        txtComision.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A change in the commission changes the total, so the installment is recalculated
                // on every edit.
                calcularCuota();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        btnAgregarReferencia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only empties the reference form and its error marks. It touches neither the
                // reference list nor the reference records.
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

        btnAgregarGarantia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This empties the guarantee form and returns the guarantee spinner to its first
                // entry.
                txtMarcaGarantia.setText("");
                txtModeloGarantia.setText("");
                txtSerieGarantia.setText("");
                cboGarantiaCliente.setSelection(0);

                txtMarcaGarantia.setError(null);
            }
        });

        btnGuardarReferencia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Name, relationship, phone and address are required and checked in that order;
                // only the first missing one is flagged. Position and workplace are optional.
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

                                // LLAVEUNICA and "0" come first, followed by the reference fields
                                // trimmed and upper-cased, in form order.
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


        btnGuardarGarantia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the brand is required. The guarantee type comes from the spinner's id, not
                // from its text.
                if(!txtMarcaGarantia.getText().toString().equals(""))
                {
                    txtMarcaGarantia.setError(null);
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


        btnCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActividadSolicitudFinanciamiento.this);
                alertDialog.setTitle("Confirmación");
                alertDialog.setIcon(R.drawable.question);
                alertDialog.setMessage("¿Esta seguro de cancelar la Solicitud?");
                // The dialog cannot be dismissed by tapping outside or pressing back; only SI
                // closes the screen, and NO leaves everything as it was.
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


        btnAgregarCredito.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The reset begins with the same clearing that an empty name box triggers,
                    // then clears what limpiar does not reach here.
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

                    // The guarantee list is emptied and its RecyclerView rebuilt so the screen
                    // shows the empty list.
                    ListaGarantias.clear();
                    construitReciclerGarantia();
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
                    // Emptying the amount fires its watcher, so calcularCuota runs with an empty
                    // amount here.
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
                    int min = 0;
                    month = month + 1;
                    min = month + 0;

                    // Months are written unpadded here, unlike in onCreate. The date parse in the
                    // frequency listener accepts both forms.
                    txtFechaOtorgarCredito.setText(year + "-" + month + "-" + day);
                    txtFechaPrimeroPago.setText(year + "-" + min + "-" + day);
                    // This moves the frequency base back to today, so the next frequency choice
                    // counts from here.
                    FechaFin = txtFechaPrimeroPago.getText().toString().trim();


                    txtDiasCobrar.setText("0");
                    txtDiasCobrar.setText("0");
                    txtValorDiasCobrar.setText("0.00");

                    // A spinner delivers onItemSelected only when the position actually changes.
                    // If the first frequency was already selected, the frequency listener does not
                    // run and the first-payment date stays at today's date.
                    cboTasaInteres.setSelection(0);
                    cboFrecuenciaPago.setSelection(0);
                    txtCuotas.setText("0");
                    // Setting the term to "0" fires its watcher. txtCuotas becomes "0", and
                    // because the amount is empty at this point the watcher sets the amount error
                    // and moves focus there.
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

                    // setChecked does not fire an OnClickListener, so the layouts are set by hand
                    // to the state the commission listener produces when the box is checked:
                    // paid-in-advance shown, regular commission hidden.
                    chkPagoComisionAnticipado.setChecked(true);
                    lyComision.setVisibility(View.GONE);
                    lyComisionPagada.setVisibility(View.VISIBLE);

                    // The same applies here: setChecked does not fire the guarantee checkbox
                    // listener, so lyGarantia is shown explicitly.
                    chkUsaraGarantia.setChecked(true);
                    lyGarantia.setVisibility(View.VISIBLE);

                    txtComisionPagada.setText("");
                    // The name is emptied last, so its watcher runs limpiar(false), resets
                    // IDCliente and hides the clear icon. The form then starts in the new-client
                    // state that the save button's first branch expects.
                    txtNombreCliente.setText("");

                    // Returning to the CLIENTE tab and focusing the name box also takes focus back
                    // from the amount field, which the term watcher focused above.
                    contenedorPestaña.setCurrentTab(0);
                    txtNombreCliente.requestFocus();
                } catch (Exception ex) {
                    // Errors during the reset are shown with the line number of the first stack
                    // frame plus the exception message.
                    Toast.makeText(ActividadSolicitudFinanciamiento.this, ex.getStackTrace()[0].getLineNumber() + " " + ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });



        btnGuardarCredito.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The client name is the first requirement for both branches. Without it, only the
                // message is shown and the CLIENTE tab is brought forward.
                if(!txtNombreCliente.getText().toString().trim().equals("")){



                    // An empty IDCliente means no client was picked from the dropdown, so the
                    // personal-data checks below apply (identity, phone, address, civil state,
                    // education, housing). A picked client skips them because its personal data
                    // arrived filled and locked.
                    if(IDCliente=="")
                    {
                        if(!txtNumeroIdentidadCliente.getText().toString().trim().equals("")){



                            if(!txtTelefonoCliente.getText().toString().trim().equals("")){



                                if(!txtDireccionCliente.getText().toString().trim().equals("")){


                                    if(!txtDireccionCliente.getText().toString().trim().equals("")){


                                        // opSelected becomes 1 if any button in the group is
                                        // checked. It is reset before each following group, so
                                        // civil state, education and housing are each required on
                                        // their own, in that order.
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
                                                    if(!txtNombreNegocio.getText().toString().trim().equals("")){

                                                        if(!txtAntiguedadNegocio.getText().toString().trim().equals("")){

                                                            if(!txtDireccionNegocio.getText().toString().trim().equals("")){

                                                                if(!txtTipoActividadNegocio.getText().toString().trim().equals("")){


                                                                    // Both minimum counts are read with
                                                                    // Integer.parseInt, so NUMEROMINIMO and
                                                                    // NUMEROMINIMOGARANTIA must hold digits by the time
                                                                    // the user saves. The list sizes are compared with
                                                                    // >=, so reaching the minimum exactly is enough.
                                                                    if(ListaReferencias.size()>=Integer.parseInt(NUMEROMINIMO)){

                                                                        if(ListaGarantias.size()>=Integer.parseInt(NUMEROMINIMOGARANTIA)){

                                                                            if(!txtLimiteCreditoCliente.getText().toString().trim().equals("")){

                                                                                if(!txtMontoFinanciar.getText().toString().trim().equals("")){

                                                                                    // Blank term and commission fields are written back
                                                                                    // as "0" and "0.00" so that the number parses below
                                                                                    // always get text. Writing txtComision fires its
                                                                                    // watcher, which recalculates the installment.
                                                                                    if(txtPlazoDias.getText().toString().trim().equals("")){
                                                                                        txtPlazoDias.setText("0");
                                                                                    }
                                                                                    if(txtComision.getText().toString().trim().equals("")){
                                                                                        txtComision.setText("0.00");
                                                                                    }
                                                                                    if(txtComisionPagada.getText().toString().trim().equals("")){
                                                                                        txtComisionPagada.setText("0.00");
                                                                                    }
                                                                                    // The term is parsed as an integer. The plus and
                                                                                    // minus buttons only write whole numbers, and the
                                                                                    // term must be above zero.
                                                                                    if(Integer.parseInt(txtPlazoDias.getText().toString())>0) {


                                                                                        // Which commission is required depends on the
                                                                                        // advance-payment box: the paid-in-advance amount
                                                                                        // when checked, the regular commission otherwise.
                                                                                        // Each must be above zero.
                                                                                        if (chkPagoComisionAnticipado.isChecked()) {
                                                                                            if(Double.parseDouble(txtComisionPagada.getText().toString())>0)
                                                                                            {
                                                                                                // When the total still reads exactly "0.00", the
                                                                                                // save ends here with no dialog.
                                                                                                if(!txtTotalPrestamo.getText().toString().trim().equals("0.00")){


                                                                                                    // The spouse's birth date is required only when a
                                                                                                    // spouse name is given; with no name, the request is
                                                                                                    // registered directly.
                                                                                                    if(!txtNombreConyugue.getText().toString().trim().equals("")){

                                                                                                        if(!txtFechaNacimientoConyugue.getText().toString().trim().equals("")){
                                                                                                            // la and lo are set to "" right before every
                                                                                                            // registrar() call.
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
                                                                                                    la = "";
                                                                                                    lo = "";
                                                                                                    registrar();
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
                                                                            // Index 4 is the GARANTÍAS tab, by order of
                                                                            // addition.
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
                                                                        // Index 3 is the REFERENCIAS tab.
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
                                                                    // Index 1 is the NEGOCIO tab; the business checks
                                                                    // all send the user there.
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
                                                    alertDialog.setMessage("Seleccione el tipo de vivienda del cliente");
                                                    alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                        }
                                                    });
                                                    alertDialog.show();
                                                    // Index 0 is the CLIENTE tab, where the three radio
                                                    // groups are.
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

                        // This branch repeats every check from the business name onward, in the
                        // same order, with the same messages. A rule changed in one branch has to
                        // be changed in the other, or new and existing clients are validated
                        // differently.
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
                                                                        la = "";
                                                                        lo = "";
                                                                        registrar();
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


}
