/*
 * Records payments (abonos) against a client's financings over JDBC with the jTDS driver. On
 * creation it loads, in a background task, the clients for this device, the list returned by
 * TRANS.SPAbonos_Disp_Mov_Dia and the USA_GPS setting. The user then picks a client by name and
 * one of that client's financings, which fills read-only fields on five tabs from pairs of
 * parallel lists that share indexes. Saving checks the amount against values read back from those
 * fields and may wait for one location reading from the Localizacion listener. It then calls a
 * stored procedure, reloads the lists and clears the form. Background work runs in AsyncTask
 * subclasses whose onPostExecute rebuilds adapters on the main thread, and the volatile lo and la
 * fields carry coordinates from the listener to the waiting save task.
 */
package com.miveno.marciomartinez.chequera;

import android.Manifest;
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
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Each server call loads the jTDS driver with Class.forName and opens its own connection from cn,
 * so no connection is kept between calls.
 */
public class ActividadRegistroAbonos extends AppCompatActivity {

    /**
     * These adapters are replaced, not notified, each time their list is reloaded or cleared;
     * construirRecicler and construirRecicler2 create them.
     */
    AdaptadorPersonalizado adaptadorRegistros1;
    AdaptadorPersonalizado2 adaptadorRegistros2;

    /**
     * btnCargar stays hidden until a financing is chosen. btnAgregar and the action_limpiar menu
     * item both run Limpiar.
     */
    Button btnCancelar, btnAgregar, btnGuardar, btnCargar;
    AutoCompleteTextView txtNombreCliente;
    /**
     * Every EditText except txtAbono and txtComentario gets a null key listener in onCreate. t1–t8
     * show the client row and ta1–ta17 the financing row, and the save checks read ta2, ta11 and
     * ta13 back as data.
     */
    EditText txtCobrador,txtCobrador2,txtFrecuenciaPago,txtCuota,txtAbono,txtComentario,txtFecha,
             t1,t2,t3,t4,t5,t6,t7,t8,ta1,ta2,ta3,ta4,ta5,ta6,ta7,ta8,ta9,ta10,ta11,ta12,ta13,ta14,ta15,ta16,ta17;
    Spinner cboFinanciamiento;
    /**
     * txtNumero and txtTotal2 show the size and sum of ListaRegistros1. txtNumero2 and txtTotal
     * show the size and sum of ListaRegistros2.
     */
    TextView txtNumero,txtNumero2,txtTotal,txtTotal2;
    RecyclerView lstRegistros1,lstRegistros2;
    ImageView imgLupa,imageViewBorrador;

    /**
     * Display strings for the chosen client and financing. Amounts are stored with a "L. " prefix,
     * so code that needs the number strips "L." and trims first. cn is the JDBC URL chosen in
     * onCreate, gps is "OK" when the configuration row says "1", and permiso is non-empty only
     * when the Wi-Fi state permission was granted at the last Save click. abono and comentarios
     * are copies taken at that click.
     */
    String Abonado,SaldoCapital,SaldoInteres,interesMotario,SaldoActual,CuotasPagadas,CapitalEnMora,CuotasMora,
            FechaUltimoAbono,SaldoActualInterMora,CodigoCliente,Identidad,Direccion,Telefonos,NombreCobrador,LimiteCredito,
            Capital,Comision,TotalFinanciamiento,TasaInteres,Interes,FechaOtorgado,FechaFinal,
            NombreCliente,IdCliente,IdFinanciamiento,comentarios,abono,gps="",cn,permiso;
    // Volatile, so that the save task's wait for a location fix sees the listener's writes.
    volatile String lo="",la="";

    /**
     * total2 sums the amount column of ListaRegistros1 and total sums that of ListaRegistros2.
     * Both are plain doubles printed with String.valueOf.
     */
    double total2,total;
    boolean Abrir=true;
    /**
     * Cliente and Nombre are filled in the same loop, so Nombre.get(i) is the trimmed name of
     * Cliente.get(i). The name click uses this pairing to map a chosen name back to its row.
     */
    List<String[]> Cliente = new LinkedList<String[]>();
    ArrayList<String> Nombre = new ArrayList<String>();
    /**
     * NombreFin and DatosFin pair up the same way: NombreFin.get(i) is the spinner text of the
     * financing whose 23 columns are DatosFin.get(i).
     */
    ArrayList<String> NombreFin = new ArrayList<String>();
    List<String[]> DatosFin = new LinkedList<String[]>();
    ArrayList<String> N1 = new ArrayList<String>();
    boolean primeraCarga=true;
    List<ListModelo> ListaRegistros1 = new ArrayList<>();
    List<ListModelo2> ListaRegistros2 = new ArrayList<>();
    /**
     * Builds the screen: chooses the connection URL, finds the views and makes most of them
     * read-only, creates the five tabs, starts the first load and wires the listeners. The
     * listeners share the activity fields, so each handler works on whatever client and financing
     * were picked last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actividad_registro_abonos);
        android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        N1.clear();
        // The first true flag wins. DISPONIBLE1 selects conPrincipalNube, otherwise DISPONIBLE2
        // selects conPrincipalLocal, and when neither is true cn keeps its null default.
        if (DETECTOR.DISPONIBLE1==true){
            cn=ActividadPrincipal.conPrincipalNube;
        }
        else if (DETECTOR.DISPONIBLE2==true){
            cn=ActividadPrincipal.conPrincipalLocal;
        }

        imageViewBorrador = (ImageView) findViewById(R.id.imageView4);
        imgLupa = (ImageView) findViewById(R.id.imageViewLupa);
        txtNombreCliente = (AutoCompleteTextView) findViewById(R.id.txtNombreCliente);
        txtCobrador =  (EditText) findViewById(R.id.txtCobrador);
        txtCobrador2 =  (EditText) findViewById(R.id.txtNombreCobrador);
        txtFrecuenciaPago =  (EditText) findViewById(R.id.txtFrecuenciaPago);
        txtCuota=  (EditText) findViewById(R.id.txtCuota);
        txtAbono=  (EditText) findViewById(R.id.txtAbono);
        txtComentario=  (EditText) findViewById(R.id.txtComentario);
        txtFecha=  (EditText) findViewById(R.id.txtFecha);
        cboFinanciamiento =  (Spinner) findViewById(R.id.cboFinanciamiento);
        btnCancelar = (Button) findViewById(R.id.btnCancelar);
        btnGuardar = (Button) findViewById(R.id.btnGuardar);
        btnCargar = (Button) findViewById(R.id.btnCarga);
        btnAgregar = (Button) findViewById(R.id.btnAgregar);
        lstRegistros1 = (RecyclerView) findViewById(R.id.Lst);
        lstRegistros2 = (RecyclerView) findViewById(R.id.Lst2);

        txtNumero= (TextView) findViewById(R.id.txtNumero) ;
        txtNumero2= (TextView) findViewById(R.id.txtNumero2) ;
        txtTotal= (TextView) findViewById(R.id.lblTotal) ;
        txtTotal2= (TextView) findViewById(R.id.lblTotal2) ;

        t1=(EditText) findViewById(R.id.t1) ;
        t2=(EditText) findViewById(R.id.t2) ;
        t3=(EditText) findViewById(R.id.t3) ;
        t4=(EditText) findViewById(R.id.t4) ;
        t5=(EditText) findViewById(R.id.t5) ;
        t6=(EditText) findViewById(R.id.t6) ;
        t7=(EditText) findViewById(R.id.t7) ;
        t8=(EditText) findViewById(R.id.t8) ;
        ta1=(EditText) findViewById(R.id.ta1) ;
        ta2=(EditText) findViewById(R.id.ta2) ;
        ta3=(EditText) findViewById(R.id.ta3) ;
        ta4=(EditText) findViewById(R.id.ta4) ;
        ta5=(EditText) findViewById(R.id.ta5) ;
        ta6=(EditText) findViewById(R.id.ta6) ;
        ta7=(EditText) findViewById(R.id.ta7) ;
        ta8=(EditText) findViewById(R.id.ta8) ;
        ta9=(EditText) findViewById(R.id.t9) ;
        ta10=(EditText) findViewById(R.id.t10) ;
        ta11=(EditText) findViewById(R.id.t11) ;
        ta12=(EditText) findViewById(R.id.t12) ;
        ta13=(EditText) findViewById(R.id.t13) ;
        ta14=(EditText) findViewById(R.id.t14) ;
        ta15=(EditText) findViewById(R.id.t15) ;
        ta16=(EditText) findViewById(R.id.t16) ;
        ta17=(EditText) findViewById(R.id.t17) ;

        // A null key listener stops keyboard input into these fields, while setText from code
        // still changes them.
        txtCobrador.setKeyListener(null);
        txtCobrador2.setKeyListener(null);
        txtFrecuenciaPago.setKeyListener(null);
        txtCuota.setKeyListener(null);
        txtFecha.setKeyListener(null);
        t1.setKeyListener(null);
        t2.setKeyListener(null);
        t3.setKeyListener(null);
        t4.setKeyListener(null);
        t5.setKeyListener(null);
        t6.setKeyListener(null);
        t7.setKeyListener(null);
        t8.setKeyListener(null);
        ta1.setKeyListener(null);
        ta2.setKeyListener(null);
        ta3.setKeyListener(null);
        ta4.setKeyListener(null);
        ta5.setKeyListener(null);
        ta6.setKeyListener(null);
        ta7.setKeyListener(null);
        ta8.setKeyListener(null);
        ta9.setKeyListener(null);
        ta10.setKeyListener(null);
        ta11.setKeyListener(null);
        ta12.setKeyListener(null);
        ta13.setKeyListener(null);
        ta14.setKeyListener(null);
        ta15.setKeyListener(null);
        ta16.setKeyListener(null);
        ta17.setKeyListener(null);

        TabHost tabs=(TabHost)findViewById(R.id.tabhost);
        // setup() must run before addTab when the TabHost comes from findViewById. Each spec ties
        // a title to one content view of the layout.
        tabs.setup();

        TabHost.TabSpec spec=tabs.newTabSpec("pestana1");
        spec.setContent(R.id.tab1);
        spec.setIndicator("Registro Abonos",null);
        tabs.addTab(spec);

        spec=tabs.newTabSpec("pestana2");
        spec.setContent(R.id.tab2);
        spec.setIndicator("Datos Cliente",null);
        tabs.addTab(spec);

        spec=tabs.newTabSpec("pestana3");
        spec.setContent(R.id.tab3);
        spec.setIndicator("Datos del FMTO",null);
        tabs.addTab(spec);

        spec=tabs.newTabSpec("pestana4");
        spec.setContent(R.id.tab4);
        spec.setIndicator("Lista Abonos",null);
        tabs.addTab(spec);

        spec=tabs.newTabSpec("pestana5");
        spec.setContent(R.id.tab5);
        spec.setIndicator("Lista A. FMTO",null);
        tabs.addTab(spec);

        // Turns the title text of every tab indicator white. Each indicator built by
        // setIndicator(String, Drawable) holds a TextView with id android.R.id.title.
        for (int i = 0; i < tabs.getTabWidget().getChildCount(); i++){
            TextView textView = (TextView) tabs.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            textView.setTextColor(getResources().getColor(android.R.color.white));
        }
        tabs.setCurrentTab(0);

        tabs.setOnTabChangedListener(new TabHost.OnTabChangeListener(){
            public void onTabChanged(String tabId)
            {
                MODULO.ocultarTeclado(ActividadRegistroAbonos.this);
            }});


        // Clearing the text fires the TextWatcher below, whose empty-text branch resets the whole
        // form and hides this icon again.
        imageViewBorrador.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtNombreCliente.getText().clear();
            }
        });

        // Opens the suggestion list of client names on demand instead of waiting for typed text.
        imgLupa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtNombreCliente.showDropDown();
            }
        });


        // primeraCarga starts true on every new instance, so the initial load runs each time the activity
        // is created, including after recreation.
        if (primeraCarga==true){
            // The eraser starts hidden because the name box is empty, and btnCargar stays hidden
            // until a financing is picked.
            imageViewBorrador.setVisibility(View.INVISIBLE);
            new MyTask().execute("");
            primeraCarga=false;
            btnCargar.setVisibility(View.GONE);
        }

        txtNombreCliente.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The check on Nombre keeps the lookup below from running before any client list
                // has loaded.
                if (!Nombre.isEmpty()) {
                    MODULO.ocultarTeclado(ActividadRegistroAbonos.this);
                    String nombre = "";
                    nombre = txtNombreCliente.getText().toString().trim();
                    // The chosen text is matched by value because the position argument indexes
                    // the filtered dropdown, not Nombre. When two clients share a trimmed name,
                    // indexOf returns the first, so that client's row is used.
                    int index = Nombre.indexOf(nombre);
                    String[] cliente = Cliente.get(index);
                    // Row layout from LlenarElementos: 0 ID_Cliente, 1 Nombre_Cliente, 2
                    // Codigo_CLiente, 3 IDentidad, 4 Direccion, 5 Telefonos, 6 Nombre_Cobrador, 7
                    // Limite_Credito.
                    txtCobrador.setText(cliente[6]);

                    IdCliente = cliente[0];
                    NombreCliente = cliente[1];
                    CodigoCliente = cliente[2];
                    Identidad = cliente[3];
                    Direccion = cliente[4];
                    Telefonos = cliente[5];
                    NombreCobrador = cliente[6];
                    LimiteCredito = "L. " + cliente[7];

                    t1.setText(IdCliente);
                    t2.setText(NombreCliente);
                    t3.setText(CodigoCliente);
                    t4.setText(Identidad);
                    t5.setText(Direccion);
                    t6.setText(Telefonos);
                    t7.setText(NombreCobrador);
                    t8.setText(LimiteCredito);

                    // A new client invalidates the financing shown before, so the financing lists,
                    // the entry fields and the financing tab are blanked before the new query.
                    NombreFin.clear();
                    DatosFin.clear();

                    txtCobrador2.setText("");
                    txtFrecuenciaPago.setText("");
                    txtCuota.setText("");
                    txtAbono.setText("");
                    txtComentario.setText("");
                    txtFecha.setText("");

                    FechaOtorgado = "";
                    FechaFinal = "";
                    TasaInteres = "";
                    Capital = "";
                    Interes = "";
                    Comision = "";
                    TotalFinanciamiento = "";
                    Abonado = "";
                    SaldoCapital = "";
                    SaldoInteres = "";
                    interesMotario = "";
                    SaldoActual = "";
                    CuotasPagadas = "";
                    CapitalEnMora = "";
                    CuotasMora = "";
                    FechaUltimoAbono = "";
                    SaldoActualInterMora = "";

                    ta1.setText(FechaOtorgado);
                    ta2.setText(FechaFinal);
                    ta3.setText(TasaInteres);
                    ta4.setText(Capital);
                    ta5.setText(TasaInteres);
                    ta6.setText(Comision);
                    ta7.setText(TotalFinanciamiento);
                    ta8.setText(Abonado);
                    ta9.setText(SaldoCapital);
                    ta10.setText(SaldoInteres);
                    ta11.setText(interesMotario);
                    ta12.setText(SaldoActual);
                    ta13.setText(SaldoActualInterMora);
                    ta14.setText(CuotasPagadas);
                    ta15.setText(CapitalEnMora);
                    ta16.setText(CuotasMora);
                    ta17.setText(FechaUltimoAbono);

                    Connection con;

                    // The query runs inside the click handler itself. Any exception is only
                    // printed, and the spinner then has no new entries.
                    try {
                        Class.forName("net.sourceforge.jtds.jdbc.Driver");
                        con = DriverManager.getConnection(cn);
                        PreparedStatement ps = con.prepareStatement("{ call [MOVIL].[SPFinanciamientos_Cliente](?)}");
                        // IdCliente is column 0 trimmed. Non-numeric text throws
                        // NumberFormatException, which the last handler catches.
                        ps.setInt(1, Integer.parseInt(IdCliente.trim()));
                        ResultSet rs = ps.executeQuery();

                        NombreFin.clear();
                        DatosFin.clear();

                        // Each row adds its Desc_Fin text to NombreFin and all 23 columns, in
                        // order, to DatosFin, so a spinner entry and its row share an index.
                        while (rs.next()) {
                            NombreFin.add(rs.getString("Desc_Fin"));
                            DatosFin.add(new String[]{rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5),
                                    rs.getString(6), rs.getString(7), rs.getString(8), rs.getString(9), rs.getString(10), rs.getString(11),
                                    rs.getString(12), rs.getString(13), rs.getString(14), rs.getString(15), rs.getString(16), rs.getString(17),
                                    rs.getString(18), rs.getString(19), rs.getString(20), rs.getString(21), rs.getString(22), rs.getString(23)});
                        }
                        // A new adapter with items makes the spinner report its first entry as
                        // selected, which runs onItemSelected and fills the financing fields. An
                        // empty result leaves nothing selected.
                        cboFinanciamiento.setAdapter(new ArrayAdapter<String>(ActividadRegistroAbonos.this, R.layout.texto_grande_cbo, NombreFin));

                        con.close();
                    } catch (SQLException se) {
                        se.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });


        txtNombreCliente.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            // Any change that leaves the box empty resets the client, the financing, the
            // per-financing list and its count and total. That covers typing, the eraser and
            // Limpiar's setText(""). Non-empty text only shows the eraser, so the previous
            // client's fields stay until a suggestion is picked.
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if(TextUtils.isEmpty(txtNombreCliente.getText().toString())){
                    NombreFin.clear();
                    DatosFin.clear();
                    total = 0;
                    ListaRegistros2.clear();
                    construirRecicler2();
                    btnCargar.setVisibility(View.GONE);
                    cboFinanciamiento.setAdapter(new ArrayAdapter<String>(ActividadRegistroAbonos.this, R.layout.texto_grande_cbo, NombreFin));
                    txtCobrador.setText("");
                    txtCobrador2.setText("");
                    txtFrecuenciaPago.setText("");
                    txtCuota.setText("");
                    txtAbono.setText("");
                    txtComentario.setText("");
                    txtFecha.setText("");

                    IdFinanciamiento = "";
                    IdCliente = "";
                    txtNumero2.setText("");
                    txtTotal.setText("");

                    NombreCliente = "";
                    CodigoCliente ="";
                    Identidad = "";
                    Direccion = "";
                    Telefonos = "";
                    NombreCobrador = "";
                    LimiteCredito = "";
                    FechaOtorgado = "";
                    FechaFinal = "";
                    TasaInteres = "";
                    Capital = "";
                    Interes = "";
                    Comision = "";
                    TotalFinanciamiento = "";
                    Abonado = "";
                    SaldoCapital = "";
                    SaldoInteres = "";
                    interesMotario = "";
                    SaldoActual = "";
                    CuotasPagadas = "";
                    CapitalEnMora = "";
                    CuotasMora = "";
                    FechaUltimoAbono = "";
                    SaldoActualInterMora = "";



                    t1.setText(IdCliente);
                    t2.setText(NombreCliente);
                    t3.setText(CodigoCliente);
                    t4.setText(Identidad);
                    t5.setText(Direccion);
                    t6.setText(Telefonos);
                    t7.setText(NombreCobrador);
                    t8.setText(LimiteCredito);

                    ta1.setText(FechaOtorgado);
                    ta2.setText(FechaFinal);
                    ta3.setText(TasaInteres);
                    ta4.setText(Capital);
                    ta5.setText(TasaInteres);
                    ta6.setText(Comision);
                    ta7.setText(TotalFinanciamiento);
                    ta8.setText(Abonado);
                    ta9.setText(SaldoCapital);
                    ta10.setText(SaldoInteres);
                    ta11.setText(interesMotario);
                    ta12.setText(SaldoActual);
                    ta13.setText(SaldoActualInterMora);
                    ta14.setText(CuotasPagadas);
                    ta15.setText(CapitalEnMora);
                    ta16.setText(CuotasMora);
                    ta17.setText(FechaUltimoAbono);

                    // These replace the blank values just set with the zero state that MyTaskCarga
                    // later overwrites.
                    txtNumero2.setText("0");
                    txtTotal.setText("L. 0.00");

                    imageViewBorrador.setVisibility(View.INVISIBLE);
                }
                else{
                    imageViewBorrador.setVisibility(View.VISIBLE);
                }
            }
        });

        cboFinanciamiento.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // The row is found by description text. Two financings with the same description
                // resolve to the first one's row.
                String nombre= cboFinanciamiento.getSelectedItem().toString();
                int index=NombreFin.indexOf(nombre);

                    // The per-financing list of the previous financing is emptied at once, so it
                    // never shows under a different financing.
                    ListaRegistros2.clear();
                    construirRecicler2();
                    txtNumero2.setText("0");
                    txtTotal.setText("L. 0.00");

                    // Column use below: 0 becomes IdFinanciamiento, and 3, 4 and 5 go to
                    // txtCobrador2, txtFrecuenciaPago and txtCuota. Columns 6–22 fill the
                    // financing tab; 6, 7, 8, 19, 21 and 22 are kept as returned and the others
                    // get the "L. " prefix.
                    String[] DatosFmto = DatosFin.get(index);
                    IdFinanciamiento = DatosFmto[0];

                    // The button label uses the first space-separated word of the description; for
                    // example "A B" gives "Cargar abonos de: A".
                    btnCargar.setVisibility(View.VISIBLE);
                    String[] b= nombre.split(" ");
                    btnCargar.setText("Cargar abonos de: "+b[0]);

                    txtCobrador2.setText(DatosFmto[3]);
                    txtFrecuenciaPago.setText(DatosFmto[4]);
                    txtCuota.setText("L. "+DatosFmto[5]);

                    FechaOtorgado = DatosFmto[6];
                    FechaFinal = DatosFmto[7];
                    TasaInteres = DatosFmto[8];
                    Capital = "L. "+DatosFmto[9];
                    Interes = "L. "+DatosFmto[10];
                    Comision = "L. "+DatosFmto[11];
                    TotalFinanciamiento = "L. "+DatosFmto[12];
                    Abonado = "L. "+DatosFmto[13];
                    SaldoCapital = "L. "+DatosFmto[14];
                    SaldoInteres = "L. "+DatosFmto[15];
                    interesMotario = "L. "+DatosFmto[16];
                    SaldoActual = "L. "+DatosFmto[17];
                    SaldoActualInterMora = "L. "+DatosFmto[18];
                    CuotasPagadas = DatosFmto[19];
                    CapitalEnMora = "L. "+DatosFmto[20];
                    CuotasMora = DatosFmto[21];
                    FechaUltimoAbono = DatosFmto[22];


                ta1.setText(FechaOtorgado);
                // ta2 holds FechaFinal as returned by the server. The Save click parses it with
                // "dd MMM yyyy" in English, so any other format ends in the ParseException dialog.
                ta2.setText(FechaFinal);
                ta3.setText(TasaInteres);
                ta4.setText(Capital);
                ta5.setText(Interes);
                ta6.setText(Comision);
                ta7.setText(TotalFinanciamiento);
                ta8.setText(Abonado);
                ta9.setText(SaldoCapital);
                ta10.setText(SaldoInteres);
                ta11.setText(interesMotario);
                ta12.setText(SaldoActual);
                ta13.setText(SaldoActualInterMora);
                ta14.setText(CuotasPagadas);
                ta15.setText(CapitalEnMora);
                ta16.setText(CuotasMora);
                ta17.setText(FechaUltimoAbono);

                // The timestamp only has to be non-empty to pass the Save check. The amount checks
                // later overwrite it with a date without time.
                String dateString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                txtFecha.setText(dateString);
            }
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the activity without saving.
                finish();
            }
        });

        btnAgregar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Limpiar();
            }
        });


        btnCargar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "" check stops a load after Limpiar or after the name is cleared, since both
                // set IdFinanciamiento to "".
                if (!IdFinanciamiento.equals("")) {
                    new MyTaskCarga().execute("");
                }
            }
        });

        btnGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed amount and comment are copied into fields because guardarAbono reads
                // them later on MyTask2's background thread.
                abono = txtAbono.getText().toString().trim();
                comentarios = txtComentario.getText().toString().trim();

                // When the Wi-Fi state permission is missing, the request only starts and permiso
                // stays empty. None of the branches below then start the save, so Save has to be
                // pressed again after granting.
                if (ContextCompat.checkSelfPermission(ActividadRegistroAbonos.this,
                        Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ActividadRegistroAbonos.this,
                            new String[]{Manifest.permission.ACCESS_WIFI_STATE}, 0);
                    permiso = "";

                } else {
                    permiso = "a";
                }

                // Every listed field must be non-empty. IdCliente and IdFinanciamiento are ""
                // after Limpiar, a cleared name or any reload.
                if (IdCliente.equals("") || txtNombreCliente.getText().toString().equals("") || IdFinanciamiento.equals("") ||
                        txtAbono.getText().toString().equals("") || txtFecha.getText().toString().equals("") ||
                        txtCobrador.getText().toString().equals("") || txtCobrador2.getText().toString().equals("")) {
                    AlertDialog alertDialog = new AlertDialog.Builder(ActividadRegistroAbonos.this).create();
                    alertDialog.setTitle("Error");
                    alertDialog.setIcon(R.drawable.close);
                    alertDialog.setMessage("Ingrese los valores correspondientes");
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });

                    alertDialog.show();
                } else {

                    // DeterminarSiEsNumero accepts exactly what Double.parseDouble accepts, so the
                    // same text is parsed again below without its own try.
                    if (DeterminarSiEsNumero(txtAbono.getText().toString()) == true) {
                        // Zero and negative amounts are refused before any balance is read.
                        if (Double.parseDouble(txtAbono.getText().toString()) <= 0) {
                            AlertDialog alertDialog = new AlertDialog.Builder(ActividadRegistroAbonos.this).create();
                            alertDialog.setTitle("Error");
                            alertDialog.setIcon(R.drawable.close);
                            alertDialog.setMessage("El Abono debe ser mayor que 0");
                            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                            alertDialog.show();
                            txtAbono.setError("Abono Incorrecto");
                        } else {

                            // ta11 and ta13 hold "L. " plus a number. Removing "L." and trimming
                            // gives the number; for example "L. 1500.00" becomes 1500.0. The ta13
                            // value also bounds the amount below.
                            String Mora = ta11.getText().toString().replace("L.", "").trim();
                            String Progresivo = ta13.getText().toString().replace("L.", "").trim();

                            double mora = Double.parseDouble(Mora);
                            double pro = Double.parseDouble(Progresivo);

                            // Only English day, abbreviated month and four-digit year parse. Other
                            // text, including an empty ta2, throws ParseException, whose message
                            // the first catch shows.
                            DateFormat df = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);

                            try {

                                Date date = df.parse(ta2.getText().toString().trim());
                                // Today is rebuilt at midnight by writing the Calendar fields out
                                // and parsing them back with "dd/MM/yyyy".
                                // date.before(fecha_actual) is then true only when the final date
                                // is an earlier day, not when it is today. Calendar.MONTH counts
                                // from zero, hence the +1.
                                Calendar cal = Calendar.getInstance();
                                int year = cal.get(Calendar.YEAR);
                                int month = cal.get(Calendar.MONTH);
                                month += 1;
                                int day = cal.get(Calendar.DAY_OF_MONTH);

                                // Joining the ints leaves single-digit months and days without a
                                // leading zero. guardarAbono never sends this text.
                                txtFecha.setText(year + "-" + month + "-" + day);
                                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                                Date fecha_actual = sdf.parse(day + "/" + month + "/" + year);
                                // Overdue case: the final date has passed and ta11 is above zero.
                                // The amount must then equal the ta13 value. A smaller amount is
                                // refused as a partial payment and a larger one as more than the
                                // debt.
                                if (date.before(fecha_actual) && Double.parseDouble(ta11.getText().toString().replace("L.", "").trim()) > 0) {

                                    // Both sides are parsed doubles, so "1500" typed against "L.
                                    // 1500.00" compares 1500.0 with 1500.0 and passes.
                                    if (Double.parseDouble(txtAbono.getText().toString()) == Double.parseDouble(ta13.getText().toString().replace("L.", "").trim())) {

                                        // With neither location permission, only fine location is
                                        // requested under code 1000. A grant starts location
                                        // updates in onRequestPermissionsResult but does not save,
                                        // so Save must be pressed again.
                                        if (ActivityCompat.checkSelfPermission(ActividadRegistroAbonos.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(ActividadRegistroAbonos.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                                            ActivityCompat.requestPermissions(ActividadRegistroAbonos.this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1000);

                                        } else {
                                            if (!permiso.equals("")) {

                                                // Clearing la and lo first means a coordinate left
                                                // from an earlier payment can't end MyTask2's wait.
                                                la = "";
                                                lo = "";
                                                new MyTask2().execute("");
                                            }
                                        }

                                    } else {
                                        if (Double.parseDouble(txtAbono.getText().toString()) < Double.parseDouble(ta13.getText().toString().replace("L.", "").trim())) {

                                            AlertDialog alertDialog = new AlertDialog.Builder(ActividadRegistroAbonos.this).create();
                                            alertDialog.setTitle("Abono denegado");
                                            alertDialog.setIcon(R.drawable.close);
                                            alertDialog.setMessage("El Financiamiento esta vencido y en Mora, se debe pagar todo el valor adeudado");
                                            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "OK",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                        }
                                                    });

                                            alertDialog.show();
                                        } else {
                                            AlertDialog alertDialog = new AlertDialog.Builder(ActividadRegistroAbonos.this).create();
                                            alertDialog.setTitle("Error");
                                            alertDialog.setIcon(R.drawable.close);
                                            alertDialog.setMessage("El abono no puede ser mayor al valor adeudado");
                                            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "OK",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                        }
                                                    });

                                            alertDialog.show();
                                        }
                                    }

                                } else {
                                    // Not overdue: the amount may not exceed the ta13 value. With
                                    // ta11 above zero it must also reach pro, which is read from
                                    // ta13 as well, so only an amount equal to that value passes,
                                    // e.g. 1500 against "L. 1500.00". With ta11 at zero, any
                                    // positive amount up to that value is saved.
                                    if (Double.parseDouble(txtAbono.getText().toString()) <= Double.parseDouble(ta13.getText().toString().replace("L.", "").trim())) {

                                        if (mora > 0) {

                                            if (Double.parseDouble(txtAbono.getText().toString()) >= pro) {

                                                if (ActivityCompat.checkSelfPermission(ActividadRegistroAbonos.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(ActividadRegistroAbonos.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                                                    ActivityCompat.requestPermissions(ActividadRegistroAbonos.this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1000);

                                                } else {
                                                    if (!permiso.equals("")) {

                                                        la = "";
                                                        lo = "";
                                                        new MyTask2().execute("");
                                                    }
                                                }

                                            } else {

                                                AlertDialog alertDialog = new AlertDialog.Builder(ActividadRegistroAbonos.this).create();
                                                alertDialog.setTitle("Error");
                                                alertDialog.setIcon(R.drawable.close);
                                                alertDialog.setMessage("No se permiten abonos parciales con mora");
                                                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "OK",
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int which) {
                                                            }
                                                        });

                                                alertDialog.show();


                                            }

                                        } else {

                                            // Same permission handling and save start as in the
                                            // overdue branch.
                                            if (ActivityCompat.checkSelfPermission(ActividadRegistroAbonos.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(ActividadRegistroAbonos.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                                                ActivityCompat.requestPermissions(ActividadRegistroAbonos.this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1000);

                                            } else {
                                                if (!permiso.equals("")) {

                                                    la = "";
                                                    lo = "";
                                                    new MyTask2().execute("");
                                                }
                                            }

                                        }

                                    } else {
                                        AlertDialog alertDialog = new AlertDialog.Builder(ActividadRegistroAbonos.this).create();
                                        alertDialog.setTitle("Error");
                                        alertDialog.setIcon(R.drawable.close);
                                        alertDialog.setMessage("El abono no puede ser mayor al valor adeudado");
                                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "OK",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                    }
                                                });

                                        alertDialog.show();
                                    }
                                }

                            } catch (ParseException e) {
                                e.printStackTrace();

                                AlertDialog alertDialog = new AlertDialog.Builder(ActividadRegistroAbonos.this).create();
                                alertDialog.setTitle("Error");
                                alertDialog.setIcon(R.drawable.close);
                                alertDialog.setMessage(e.getMessage());
                                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });

                                alertDialog.show();
                            } catch (Exception e) {
                                e.printStackTrace();

                                AlertDialog alertDialog = new AlertDialog.Builder(ActividadRegistroAbonos.this).create();
                                alertDialog.setTitle("Error");
                                alertDialog.setIcon(R.drawable.close);
                                alertDialog.setMessage(e.getMessage());
                                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });

                                alertDialog.show();
                            }

                        }
                    } else {
                        // Text that Double.parseDouble rejects ends here and marks txtAbono with
                        // an error.
                        AlertDialog alertDialog = new AlertDialog.Builder(ActividadRegistroAbonos.this).create();
                        alertDialog.setTitle("Error");
                        alertDialog.setIcon(R.drawable.close);
                        alertDialog.setMessage("El Abono debe ser un número");
                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        alertDialog.show();
                        txtAbono.setError("Abono Incorrecto");
                    }

                }



            }
        });
    }


    /**
     * Calls TRANS.SPAbonos_Agregar with the financing id, the amount, the comment, the upper-cased
     * MODULO.getMacAddr() value, then la and lo, which are empty when GPS is off. It returns
     * "exito" after executeUpdate and otherwise the exception's message, which MyTask2 shows. It
     * runs on MyTask2's background thread.
     */
    public String guardarAbono() {
        String resultado ="";
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            Connection con = DriverManager.getConnection(cn);
            PreparedStatement ps = con.prepareStatement("{ call [TRANS].[SPAbonos_Agregar](?,?,?,?,?,?)}");
            String mac=MODULO.getMacAddr().toUpperCase();
            // Non-numeric IdFinanciamiento or abono throws NumberFormatException. The last handler
            // catches it and its message becomes the result.
            ps.setInt(1,Integer.parseInt(IdFinanciamiento));
            ps.setDouble(2,Double.parseDouble(abono));
            ps.setString(3,comentarios);
            ps.setString(4,mac);
            ps.setString(5,la);
            ps.setString(6,lo);
            ps.executeUpdate();
            resultado = "exito";
            con.close();
        } catch (ClassNotFoundException ex1) {
            ex1.printStackTrace();
            resultado = ex1.getMessage().toString();
        } catch (SQLException ex1) {
            ex1.printStackTrace();
            resultado = ex1.getMessage().toString();
        }catch (Exception ex2) {
            ex2.printStackTrace();
            resultado = ex2.getMessage().toString();
        }
        return resultado;
    }




    /**
     * Gives the RecyclerView a new layout manager and a new adapter over the current
     * ListaRegistros1. LlenarElementos assigns a new list object, so an adapter built before a
     * reload was given the previous one; this has to run after each load.
     */
    public void construirRecicler (){
        //Crear la Lista
        lstRegistros1.setLayoutManager(new LinearLayoutManager(this));
        adaptadorRegistros1 = new AdaptadorPersonalizado(ListaRegistros1);
        lstRegistros1.setAdapter(adaptadorRegistros1);
    }

    /**
     * Same as construirRecicler for the per-financing list. Called after clearing so an emptied
     * list is shown.
     */
    public void construirRecicler2 (){
        //Crear la Lista
        lstRegistros2.setLayoutManager(new LinearLayoutManager(this));
        adaptadorRegistros2 = new AdaptadorPersonalizado2(ListaRegistros2);
        lstRegistros2.setAdapter(adaptadorRegistros2);
    }

    /**
     * Runs three steps on separate connections: the client list from MOVIL.SPClientes_Fin_Vigentes
     * for this device, the TRANS.SPAbonos_Disp_Mov_Dia list with its sum in total2, and the
     * USA_GPS setting into gps. It returns "exito" only when all three succeed, otherwise the
     * message of the last step that failed. MyTask, MyTask3 and MyTask2 call it from their
     * background threads.
     */
    public String LlenarElementos(){
        String resultado = "";
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .detectAll()
                .build();
        StrictMode.setThreadPolicy(policy);

        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            Connection con = DriverManager.getConnection(cn);
            PreparedStatement ps = con.prepareStatement("{ call MOVIL.SPClientes_Fin_Vigentes(?,?) }");
            ps.setString(1, MODULO.getMacAddr().trim());
            ps.setInt(2, 1);
            ResultSet rs = ps.executeQuery();

            // New lists take the place of the shown ones, so the lists of the adapters on screen
            // are never changed from this thread; the adapters are rebuilt over these afterwards.
            Cliente = new LinkedList<String[]>();
            Nombre = new ArrayList<String>();
            // IdCliente and IdFinanciamiento are blanked as well, so after any reload a save or a
            // payment load needs a fresh pick.
            IdCliente ="";
            IdFinanciamiento="";

            while (rs.next()) {
                // ID_Cliente and Codigo_CLiente are trimmed and the other columns kept as
                // returned. Nombre gets the trimmed name, which is the text the name click
                // matches.
                Cliente.add(new String[]{rs.getString("ID_Cliente").trim(), rs.getString("Nombre_Cliente"), rs.getString("Codigo_CLiente").trim(),
                        rs.getString("IDentidad"), rs.getString("Direccion"), rs.getString("Telefonos"), rs.getString("Nombre_Cobrador"), rs.getString("Limite_Credito")});

                Nombre.add(rs.getString("Nombre_Cliente").trim());
            }

            con.close();
            resultado = "exito";
        } catch (SQLException se) {
            se.printStackTrace();
            resultado=se.getMessage().toString();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            resultado=e.getMessage().toString();
        } catch (Exception e) {
            e.printStackTrace();
            resultado=e.getMessage().toString();
        }

        StrictMode.setThreadPolicy(policy);
        Connection con;
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            con = DriverManager.getConnection(cn);
            PreparedStatement ps = con.prepareStatement("{ call  TRANS.SPAbonos_Disp_Mov_Dia(?) }");
            String mac=MODULO.getMacAddr().toUpperCase();
            ps.setString(1,mac);
            ResultSet rs = ps.executeQuery();
            // A new list replaces ListaRegistros1, and total2 restarts at zero. For example,
            // amounts "100.00" and "250.50" give 350.5, shown as "L. 350.5" because String.valueOf
            // prints no fixed decimals.
            ListaRegistros1 = new ArrayList<>();
            total2=0;
            while (rs.next()) {

                String Descripcion="";
                // A null column 6 becomes "", and the seventh constructor argument is always "".
                if (rs.getString(6)==null){
                    Descripcion="";
                }
                else {
                    Descripcion=rs.getString(6);
                }
                ListaRegistros1.add(new ListModelo(rs.getString(1),rs.getString(2),rs.getString(3),"L. "+rs.getString(4),rs.getString(5),Descripcion,""));
                // Column 4 is parsed after trimming. Non-numeric text throws and ends this step
                // with its message.
                total2 = total2+Double.parseDouble(rs.getString(4).toString().trim());
            }
            con.close();
            if (resultado.toString().equals("exito")){
                resultado = "exito";
            }
        } catch (SQLException ex1) {
            ex1.printStackTrace();
            resultado = ex1.getMessage().toString();
        } catch (ClassNotFoundException ex1) {
            ex1.printStackTrace();
            resultado = ex1.getMessage().toString();
        }catch (Exception ex2) {
            ex2.printStackTrace();
            resultado = ex2.getMessage().toString();
        }

        StrictMode.setThreadPolicy(policy);
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            con = DriverManager.getConnection(cn);
            // A plain query, not a procedure call. Only a trimmed Valor of "1" turns gps on and
            // any other value turns it off. With no row, gps keeps its previous value, which is ""
            // on a new activity.
            PreparedStatement ps = con.prepareStatement("SELECT Valor FROM Configuraciones WHERE Nombre = 'USA_GPS'");
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                if ( rs.getString("Valor").trim().equals("1")) {
                    gps = "OK";
                }
                else {
                    gps="";
                }
            }
            con.close();
            if (resultado.toString().equals("exito")){
                resultado = "exito";
            }
        } catch (SQLException ex1) {
            ex1.printStackTrace();
            resultado = ex1.getMessage().toString();
        } catch (ClassNotFoundException ex1) {
            ex1.printStackTrace();
            resultado = ex1.getMessage().toString();
        }catch (Exception ex2) {
            ex2.printStackTrace();
            resultado = ex2.getMessage().toString();
        }

        return resultado;
    }

    /**
     * Loads the payments of IdFinanciamiento through TRANS.SPAbonos_Financiamiento into
     * ListaRegistros2 and sums column 7 into total. It returns "exito" or the exception's message.
     * Unlike LlenarElementos it clears and refills the existing list, and MyTaskCarga rebuilds the
     * adapter afterwards.
     */
    public String LlenarElementos2(){
        String resultado = "";
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .detectAll()
                .build();
        StrictMode.setThreadPolicy(policy);
        Connection con;
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            con = DriverManager.getConnection(cn);
            PreparedStatement ps = con.prepareStatement("{ call  TRANS.SPAbonos_Financiamiento(?) }");
            // IdFinanciamiento must be integer text; btnCargar only checks that it isn't "".
            ps.setInt(1,Integer.parseInt(IdFinanciamiento));
            ResultSet rs = ps.executeQuery();
            ListaRegistros2.clear();
            total=0;
            while (rs.next()) {
                String des="";
                if (rs.getString(10)==null){
                    des="";
                }
                else {
                    des =rs.getString(10);
                }

                // Each model gets columns 1, 5 and 3, the column 7 amount with "L. ", and column
                // 10 with null turned into "".
                ListaRegistros2.add(new ListModelo2(rs.getString(1),rs.getString(5),rs.getString(3),"L. "+rs.getString(7),des));
                total = total+Double.parseDouble(rs.getString(7).toString().trim());
            }
            con.close();
            resultado = "exito";
        } catch (SQLException ex1) {
            ex1.printStackTrace();
            resultado = ex1.getMessage().toString();
        } catch (ClassNotFoundException ex1) {
            ex1.printStackTrace();
            resultado = ex1.getMessage().toString();
        }catch (Exception ex2) {
            ex2.printStackTrace();
            resultado = ex2.getMessage().toString();
        }

        return resultado;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menuinvprod, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // action_limpiar clears the form. action_restart reloads all server data through MyTask3,
        // which then clears the form too. Every item, these two included, also goes to the
        // superclass, whose result is returned.
        int id = item.getItemId();

        if (id == R.id.action_limpiar) {
            Limpiar();
        }
        else if ( id== R.id.action_restart) {
            new MyTask3().execute("");
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the form to its empty state: coordinates, client name, financing spinner, all client
     * and financing fields, and the per-financing list with its count and total. ListaRegistros1,
     * txtNumero and txtTotal2 are left as they are, and focus goes back to the name box.
     */
    public void Limpiar() {

        lo = "";
        la = "";
        btnCargar.setVisibility(View.GONE);
        // setText("") runs the TextWatcher's empty-text branch right away, before the rest of this
        // method.
        txtNombreCliente.setText("");
        NombreFin.clear();
        DatosFin.clear();
        cboFinanciamiento.setAdapter(new ArrayAdapter<String>(ActividadRegistroAbonos.this, R.layout.texto_grande_cbo, NombreFin));
        txtCobrador.setText("");
        txtCobrador2.setText("");
        txtFrecuenciaPago.setText("");
        txtCuota.setText("");
        txtAbono.setText("");
        txtComentario.setText("");
        txtFecha.setText("");
        IdFinanciamiento = "";
        IdCliente = "";

        NombreCliente = "";
        CodigoCliente ="";
        Identidad = "";
        Direccion = "";
        Telefonos = "";
        NombreCobrador = "";
        LimiteCredito = "";
        FechaOtorgado = "";
        FechaFinal = "";
        TasaInteres = "";
        Capital = "";
        Interes = "";
        Comision = "";
        TotalFinanciamiento = "";
        Abonado = "";
        SaldoCapital = "";
        SaldoInteres = "";
        interesMotario = "";
        SaldoActual = "";
        CuotasPagadas = "";
        CapitalEnMora = "";
        CuotasMora = "";
        total = 0;
        FechaUltimoAbono = "";
        SaldoActualInterMora = "";

        t1.setText(IdCliente);
        t2.setText(NombreCliente);
        t3.setText(CodigoCliente);
        t4.setText(Identidad);
        t5.setText(Direccion);
        t6.setText(Telefonos);
        t7.setText(NombreCobrador);
        t8.setText(LimiteCredito);

        ta1.setText(FechaOtorgado);
        ta2.setText(FechaFinal);
        ta3.setText(TasaInteres);
        ta4.setText(Capital);
        ta5.setText(TasaInteres);
        ta6.setText(Comision);
        ta7.setText(TotalFinanciamiento);
        ta8.setText(Abonado);
        ta9.setText(SaldoCapital);
        ta10.setText(SaldoInteres);
        ta11.setText(interesMotario);
        ta12.setText(SaldoActual);
        ta13.setText(SaldoActualInterMora);
        ta14.setText(CuotasPagadas);
        ta15.setText(CapitalEnMora);
        ta16.setText(CuotasMora);
        ta17.setText(FechaUltimoAbono);

        ListaRegistros2.clear();
        txtNumero2.setText("0");
        txtTotal.setText("L. 0.00");
        construirRecicler2();

        txtNombreCliente.requestFocus();
    }

    /**
     * Returns true when Double.parseDouble accepts the text. That includes surrounding spaces and
     * exponent forms such as "1e3", which is read as 1000.0.
     */
    private static boolean DeterminarSiEsNumero(String num) {
        try {
            double d = Double.parseDouble(num);
        } catch(NumberFormatException nfe) {
            return false;
        }
        return true;
    }



    /**
     * The first load, started in onCreate. A non-cancellable dialog covers LlenarElementos on the
     * worker thread, then the main thread attaches adapters to the rebuilt lists and shows the
     * count and total of ListaRegistros1. On any error the dialog's OK closes the activity.
     */
    class MyTask extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        String var;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(ActividadRegistroAbonos.this);
            pd.setMessage("Cargando los datos de los Financiamientos...");
            pd.setTitle("Por favor espere");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... aurl) {
            // The return value is unused. onPostExecute reads the result from var, written on the
            // worker thread, and AsyncTask makes that write visible to the main-thread callback.
            var = LlenarElementos();
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            if (var.toString().equals("exito")) {
                txtNombreCliente.setThreshold(0);
                txtNombreCliente.setAdapter(new ArrayAdapter<String>(ActividadRegistroAbonos.this, R.layout.support_simple_spinner_dropdown_item, N1));//autocomplete
                // Adapters are set only after the load because LlenarElementos assigned Nombre a
                // new list object.
                txtNombreCliente.setAdapter(new ArrayAdapter<String>(ActividadRegistroAbonos.this, R.layout.support_simple_spinner_dropdown_item, Nombre));//autocomplete
                construirRecicler();
                txtNumero.setText(String.valueOf(ListaRegistros1.size()));
                txtTotal2.setText("L. "+String.valueOf(total2));
            }
            else {
                AlertDialog.Builder dialogo = new AlertDialog.Builder(ActividadRegistroAbonos.this);
                dialogo.setTitle("Error!");
                dialogo.setIcon(R.drawable.close);
                dialogo.setMessage("Error al cargar los datos: "+var);
                dialogo.setCancelable(false);
                dialogo.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogo, int id) {
                        finish();
                    }
                });
                dialogo.show();
            }
        }
    }

    /**
     * The same load as MyTask for the refresh menu item, followed by Limpiar. On error, OK also
     * closes the activity.
     */
    class MyTask3 extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        String var;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(ActividadRegistroAbonos.this);
            pd.setMessage("Actualizando los datos de los Financiamientos...");
            pd.setTitle("Por favor espere");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... aurl) {
            var = LlenarElementos();

            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();

            if (var.toString().equals("exito")) {
                txtNombreCliente.setThreshold(0);
                txtNombreCliente.setAdapter(new ArrayAdapter<String>(ActividadRegistroAbonos.this, R.layout.support_simple_spinner_dropdown_item, N1));//autocomplete
                txtNombreCliente.setAdapter(new ArrayAdapter<String>(ActividadRegistroAbonos.this, R.layout.support_simple_spinner_dropdown_item, Nombre));//autocomplete
                construirRecicler();
                txtNumero.setText(String.valueOf(ListaRegistros1.size()));
                Limpiar();
                txtTotal2.setText("L. "+String.valueOf(total2));

            }
            else {
                AlertDialog.Builder dialogo = new AlertDialog.Builder(ActividadRegistroAbonos.this);
                dialogo.setTitle("Error!");
                dialogo.setIcon(R.drawable.close);
                dialogo.setMessage("Error al actualizar los datos: "+var);
                dialogo.setCancelable(false);
                dialogo.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogo, int id) {
                        finish();
                    }
                });
                dialogo.show();
            }
        }
    }


    /**
     * Saves one payment. With gps "OK", onPreExecute starts location updates and doInBackground
     * polls lo and la every 50 ms until both are set or the dialog is cancelled; without GPS it
     * sends empty coordinates. After guardarAbono it reloads through LlenarElementos, and
     * onPostExecute reports the save result and clears the form in both outcomes.
     */
    class MyTask2 extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        String  var="";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(ActividadRegistroAbonos.this);
            if (gps.equals("OK")) {
                pd.setMessage("Cargando ubicación actual...");
                // Without location permission, locationStart registers no listener. No coordinates
                // then arrive, and the wait lasts until back cancels the dialog.
                locationStart();
            }
            else {
                pd.setMessage("Almacenando el abono...");
            }

            pd.setTitle("Por favor espere");
            // Back gives up the wait for a fix when none arrives; the save itself can't be
            // cancelled.
            pd.setCancelable(gps.equals("OK"));
            // Cancelling the dialog cancels the task, and AsyncTask then calls onCancelled instead
            // of onPostExecute. No save, reload or Limpiar happens, and the form keeps its input.
            pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancel(true);
                }
            });
            pd.show();
        }

        @Override
        protected String doInBackground(String... aurl) {
            if (gps.equals("OK")) {
                // Reads the volatile lo and la, which Localizacion.onLocationChanged sets together
                // on the main thread, so the loop ends with the first position. isCancelled() in
                // the condition ends the wait within one 50 ms sleep after a cancel.
                while ((lo.equals("") || la.equals("") || lo == null || la == null) && !isCancelled()) {
                    // Esto es para esperar a la localizacion
                    SystemClock.sleep(50);
                }
                // Returning here skips guardarAbono; a cancelled task gets no onPostExecute.
                if (isCancelled()) {
                    return "";
                }
           }
            else {
                // With GPS off the coordinates are forced to "", and guardarAbono sends them as
                // its last two parameters.
                la = "";
                lo = "";
            }
            // onProgressUpdate makes the dialog non-cancellable before the save starts, so back
            // can't stop the task while it writes to the server.
            publishProgress("Almacenando el abono...");
            var = guardarAbono();
            // Reloads clients and ListaRegistros1 so the new payment appears. Its result is
            // discarded, and var keeps the save's result.
            LlenarElementos();
            return "";
        }

        @Override
        protected void onProgressUpdate(String... s) {
            super.onProgressUpdate(s);
            pd.setCancelable(false);
            pd.setMessage(s[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            // On success the adapters are rebuilt over the lists just reloaded, the count and
            // total of ListaRegistros1 are updated, and the form is cleared.
            if (var.toString().equals("exito")) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActividadRegistroAbonos.this);
                alertDialog.setTitle("Exito!");
                alertDialog.setIcon(R.drawable.save);
                alertDialog.setMessage("Abono almacenado satisfactoriamente");
                alertDialog.setNegativeButton("OK", (DialogInterface.OnClickListener) null);
                alertDialog.show();

                txtNombreCliente.setThreshold(0);
                txtNombreCliente.setAdapter(new ArrayAdapter<String>(ActividadRegistroAbonos.this, R.layout.support_simple_spinner_dropdown_item, N1));//autocomplete
                txtNombreCliente.setAdapter(new ArrayAdapter<String>(ActividadRegistroAbonos.this, R.layout.support_simple_spinner_dropdown_item, Nombre));//autocomplete
                construirRecicler();
                txtNumero.setText(String.valueOf(ListaRegistros1.size()));
                Limpiar();
                txtTotal2.setText("L. "+String.valueOf(total2));
            }
            else {
                AlertDialog.Builder dialogo = new AlertDialog.Builder(ActividadRegistroAbonos.this);
                dialogo.setTitle("Error!");
                dialogo.setIcon(R.drawable.close);
                dialogo.setMessage("Error al almacenar el abono: "+var);
                dialogo.setNegativeButton("OK", (DialogInterface.OnClickListener) null);
                dialogo.show();
                // A failed save also clears the form, so the amount must be entered again.
                Limpiar();
            }
        }
    }

    /**
     * Loads the chosen financing's payments through LlenarElementos2 and shows them with their
     * count and total. On error, OK closes the activity, as in the load tasks.
     */
    class MyTaskCarga extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        String var;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(ActividadRegistroAbonos.this);
            pd.setMessage("Cargando los datos de los abonos...");
            pd.setTitle("Por favor espere");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... aurl) {
            var = LlenarElementos2();
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();

            if (var.toString().equals("exito")) {
                construirRecicler2();
                txtNumero2.setText(String.valueOf(ListaRegistros2.size()));
                // total is printed with String.valueOf; for example, 200.0 plus 150.25 shows "L.
                // 350.25".
                txtTotal.setText("L. "+String.valueOf(total));
            }
            else {
                AlertDialog.Builder dialogo = new AlertDialog.Builder(ActividadRegistroAbonos.this);
                dialogo.setTitle("Error!");
                dialogo.setIcon(R.drawable.close);
                dialogo.setMessage("Error al cargar los datos: "+var);
                dialogo.setCancelable(false);
                dialogo.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogo, int id) {
                        finish();
                    }
                });
                dialogo.show();
            }
        }
    }

    /**
     * Creates a Localizacion listener bound to this activity and requests NETWORK_PROVIDER updates
     * with zero minimum time and distance, so the first available position is reported. Without
     * location permission it requests fine location under code 1000 and returns, and
     * onRequestPermissionsResult calls it again after a grant.
     */
    private void locationStart() {
        LocationManager mlocManager = (LocationManager) this
                .getSystemService(Context.LOCATION_SERVICE);
        Localizacion Local = new Localizacion();
        Local.setMainActivity(this);

        final boolean gpsEnabled = mlocManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // gpsEnabled reflects NETWORK_PROVIDER, the provider the updates use. startActivity
        // returns at once, so the updates below are still requested while the settings screen is
        // open.
        if (!gpsEnabled) {
            Intent settingsIntent = new Intent(
                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(settingsIntent);
        }

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1000);
            return;
        }
        else {
            mlocManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, Local);
            mlocManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER, 0, 0,
                    Local);

        }
    }

    /**
     * Only code 1000, the location request, is handled, and a grant runs locationStart again. The
     * Wi-Fi request from the Save click uses code 0 and is ignored here, as is a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        if (requestCode == 1000) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                locationStart();
            } else {
                return;
            }
        }
    }


    /**
     * Listener that hands one position to the activity. The first onLocationChanged stores the
     * coordinates in lo and la, passes the Location to setLocation and unregisters itself.
     * mainActivity must be set through setMainActivity before registration, as locationStart does.
     */
    public class Localizacion implements LocationListener {
        ActividadRegistroAbonos mainActivity;
        public ActividadRegistroAbonos getMainActivity() {
            return mainActivity;
        }
        public void setMainActivity(ActividadRegistroAbonos mainActivity) {
            this.mainActivity = mainActivity;
        }
        public void onLocationChanged(Location loc) {
            // Este metodo se ejecuta cada vez que se reciben nuevas
            // coordenadas debido a un cambio de ubicacion; la nueva
            // ubicacion se envia al metodo setLocation de la activity
            // These write the activity's lo and la, which MyTask2 reads from its background thread
            // while waiting.
            lo = String.valueOf(loc.getLongitude());
            la = String.valueOf(loc.getLatitude());

            // setLocation runs before removeUpdates. It catches IOException from the Geocoder
            // itself, so a failed lookup still lets the listener unregister.
            this.mainActivity.setLocation(loc);
            // One fix is all a payment needs: the updates stop, and the next payment asks again.
            ((LocationManager) mainActivity.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        }
        /* Este metodo salta automaticamente si se desabilita el proveedor */
        public void onProviderDisabled(String provider) {
        }
        /*
         * Este metodo salta automaticamente si se activa el proveedor nuevamente
         */
        public void onProviderEnabled(String provider) {
        }
        /**
         * Status changes are only logged under the tag "debug" and don't affect the wait in
         * MyTask2.
         */
        public void onStatusChanged(String provider, int status, Bundle extras) {
            switch (status) {
                case LocationProvider.OUT_OF_SERVICE:
                    Log.d("debug", "LocationProvider.OUT_OF_SERVICE");
                    break;
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    Log.d("debug", "LocationProvider.TEMPORARILY_UNAVAILABLE");
                    break;
                case LocationProvider.AVAILABLE:
                    Log.d("debug", "LocationProvider.AVAILABLE");
                    break;
            }
        }
    }
    /**
     * Looks up at most one address for the position with a Geocoder in the default locale, and
     * skips a position where either coordinate is exactly 0.0. An IOException is only printed. It
     * runs on the main thread from onLocationChanged.
     */
    public void setLocation(Location loc) {
        // Obtener la direccion de la calle a partir de la latitud y la longitud
        if (loc.getLatitude() != 0.0 && loc.getLongitude() != 0.0) {
            try {
                Geocoder geocoder = new Geocoder(this, Locale.getDefault());
                List<Address> list = geocoder.getFromLocation(loc.getLatitude(),
                        loc.getLongitude(), 1);
                if (!list.isEmpty()) {

                    Address address = list.get(0);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
