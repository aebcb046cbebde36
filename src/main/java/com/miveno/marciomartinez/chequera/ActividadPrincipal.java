/*
 * Runs the app's main menu: it finds out which of two SQL Server databases, a cloud one and a
 * local one, can be reached through the jTDS driver, and only then lets the gated screens open.
 * onCreate builds both connection URLs from saved preferences; the first time in a process, MyTask
 * probes them in the background (IniciarApp2), and later creations probe on the calling thread
 * (IniciarApp). When neither answers, IngresoInicialServidor shows a setup dialog or an exit
 * alert; otherwise the device address is checked by a stored procedure, and validarBotones loads
 * the module flags that abrirModulo consults. The static URLs, the DETECTOR flags and the static
 * button flags are shared between these steps, and permission request codes 1998 and 1999 send the
 * flow to permisoAutorizacion or permisoAutorizacion2.
 */
package com.miveno.marciomartinez.chequera;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;
import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltipUtils;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Main menu activity that is also the navigation drawer's item listener; the connection probing,
 * device authorization and module gating all hang off its lifecycle callbacks.
 */
public class ActividadPrincipal extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{

    /**
     * Cloud server settings read in onCreate from the preferences file whose name is stored under
     * "nombre" in SERVIDORNUBE; the five parts are concatenated into cloudConnectionUrl.
     */
    String cloudConnectionUrl, Ip, Puerto,BaseDatos,Usuario,Contrasena;
    /**
     * Local server settings, read the same way through the name stored in SERVIDORLOCA and
     * assembled into localConnectionUrl.
     */
    String localConnectionUrl, Ip2, Puerto2,BaseDatos2,Usuario2,Contrasena2;
    /**
     * Result of the last Comprobar click in the setup dialog; Guardar writes nothing while it is
     * false. When both servers are tested, it ends true only if both connections succeeded.
     */
    boolean saber = false;
    /**
     * Connection URLs that permisoAutorizacion, permisoAutorizacion2, validarBotones, esAdmin and
     * obtenerMargen connect with. They are set after a successful probe or when the user confirms
     * a saved configuration, and a server that was not saved gets "".
     */
    public static String conPrincipalNube,conPrincipalLocal;
    /**
     * nubeDisponible and localDisponible record which server answered the startup probe and steer
     * permisoAutorizacion2, esAdmin and obtenerMargen. nubeConectada and localConectada are
     * written by IniciarApp2 on the background thread and read in MyTask.onPostExecute.
     */
    boolean nubeDisponible,localDisponible, nubeConectada,localConectada;
    /**
     * URLs built from the setup dialog's text by Comprobar; the save confirmation copies them into
     * the static connection fields.
     */
    String conec1,conec2;
    /**
     * Module flags for the gated buttons, filled from columns one to eight of the first row
     * returned by SP_BOTONES_MOVIL. Until that happens they hold "", which abrirModulo treats as
     * not authorized.
     */
    static String _BOTON_REGISTRO_ABONOS = "";
    static String _BOTON_PUNTO_REGISTRO_ABONOS ="";
    static String _BOTON_NUEVA_SOLICITUD ="";
    static String _BOTON_FOTOS_CLIENTES ="";
    static String _BOTON_REGISTRO_UBICACION_CLIENTES ="";
    static String _BOTON_MAPAS_CLIENTES ="";
    static String _BOTON_AUTORIZACION_SOLICITUDES ="";
    static String _BOTON_ABONOS_DIARIOS ="";


    /**
     * Shows a modal tooltip above the tapped button, using a custom layout, and closes it when the
     * user touches outside it. It is the feedback for a module whose flag is not "1".
     */
    public void mensajeAutorizacionBotones(View element, Context contexto) {
        SimpleTooltip tooltip = new SimpleTooltip.Builder(contexto)
                .anchorView(element)
                .text("")
                .gravity(Gravity.TOP)
                .dismissOnOutsideTouch(true)
                .dismissOnInsideTouch(false)
                .modal(true)
                .animated(true)
                .animationDuration(1000L)
                .animationPadding(SimpleTooltipUtils.pxFromDp(4))
                .contentView(R.layout.tooltip_custom_botones, R.id.txtNumeroSolicitud)
                .focusable(true)
                .arrowColor(getResources().getColor(R.color.colorTooltip)).build();

        // The content view replaces the builder's own text view, so the visible label must be set
        // on the custom layout's TextView after build(), not through text().
        TextView text = (TextView) tooltip.findViewById(R.id.txtNumeroSolicitud);
        text.setText("CREDIT MANAGEMENT");
        tooltip.show();
    }


    /**
     * Opens the target screen only when the flag is exactly "1". For example, "1" starts the
     * activity, while "0", " 1" before trimming, or "" (flags not loaded yet) show the tooltip
     * instead.
     */
    private void abrirModulo(View boton, String modulo, Class<?> pantalla) {
        if (modulo.equals("1")) {
            startActivity(new Intent(ActividadPrincipal.this, pantalla));
        } else {
            mensajeAutorizacionBotones(boton, ActividadPrincipal.this);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the click listeners are wired first, then the URLs are built from
        // preferences, and only then is the connection check started, because that check reads the
        // URL fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actividad_principal);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The toggle ties the toolbar's drawer icon to the drawer's open and close state;
        // syncState draws the icon to match the current state.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        // This button and the six that follow open their screens with no module check.
        Button btnRegistro = (Button) findViewById(R.id.btnRegistro);
        btnRegistro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActividadPrincipal.this, Beneficiario.class);
                startActivity(intent);
            }
        });


        findViewById(R.id.btnRegistroCuentas).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActividadPrincipal.this, Cuentas.class);
                startActivity(intent);
            }

        });

        findViewById(R.id.btnListadoBeneficiarios).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActividadPrincipal.this, ListadoBeneficiarios.class);
                startActivity(intent);
            }
        });


        findViewById(R.id.btnListadoCheques).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActividadPrincipal.this, ListadoEmisiones.class);
                startActivity(intent);

            }
        });


        findViewById(R.id.btnEmisionCheques).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActividadPrincipal.this, EmisionCheque.class);
                startActivity(intent);
            }
        });


        findViewById(R.id.btnEmpresa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActividadPrincipal.this, Empresas.class);
                startActivity(intent);
            }
        });






        findViewById(R.id.btnReporteDinamico).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 Intent intent = new Intent(ActividadPrincipal.this, Reporte.class);
                 startActivity(intent);

            }
        });

        // The credit and collection screens open only when their module flag from SP_BOTONES_MOVIL is "1".
        findViewById(R.id.btnRegistroAbonos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrirModulo(v, _BOTON_REGISTRO_ABONOS, ActividadRegistroAbonos.class);
            }
        });

        findViewById(R.id.btnPuntoRegistroAbonos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrirModulo(v, _BOTON_PUNTO_REGISTRO_ABONOS, ActividadMapa.class);
            }
        });

        findViewById(R.id.btnNuevaSolicitud).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrirModulo(v, _BOTON_NUEVA_SOLICITUD, ActividadSolicitudFinanciamiento.class);
            }
        });

        findViewById(R.id.btnFotosClientes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrirModulo(v, _BOTON_FOTOS_CLIENTES, ActividadFotosClientes.class);
            }
        });

        findViewById(R.id.btnRegistroUbicacion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrirModulo(v, _BOTON_REGISTRO_UBICACION_CLIENTES, ActividadRegistroUbicacion.class);
            }
        });

        findViewById(R.id.btnMapaClientes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrirModulo(v, _BOTON_MAPAS_CLIENTES, ActividadMapaClientes.class);
            }
        });

        findViewById(R.id.btnAutorizacionSolicitudes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrirModulo(v, _BOTON_AUTORIZACION_SOLICITUDES, ActividadAutorizarCredito.class);
            }
        });

        findViewById(R.id.btnAbonosDiarios).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrirModulo(v, _BOTON_ABONOS_DIARIOS, ActividadAbonosDiarios.class);
            }
        });




        // SERVIDORNUBE and SERVIDORLOCA hold only a name under "nombre"; that name is the
        // preferences file with the real connection fields. Guardar stores PRINCIPALNUBE and
        // PRINCIPALLOCAL here.
        SharedPreferences prefs2 = getSharedPreferences("SERVIDORNUBE", Context.MODE_PRIVATE);
        String ServidorNubePrincipal = prefs2.getString("nombre", "");
        SharedPreferences prefs = getSharedPreferences("SERVIDORLOCA", Context.MODE_PRIVATE);
        String ServidorLocalPrincipal = prefs.getString("nombre", "");



        // A value missing from the named file comes back as "". IngresoInicialServidor later tests
        // Ip and Ip2 for "" to tell whether a configuration was ever saved.
        SharedPreferences prefs3 = getSharedPreferences(ServidorNubePrincipal.trim(), Context.MODE_PRIVATE);
        Ip = prefs3.getString("miIp", "");
        Puerto  = prefs3.getString("miPuerto", "");
        BaseDatos = prefs3.getString("miBaseDatos", "");
        Usuario = prefs3.getString("miUsuario", "");
        Contrasena = prefs3.getString("miContra", "");
        cloudConnectionUrl = "jdbc:jtds:sqlserver://"+Ip+":"+Puerto+";databaseName="+BaseDatos+";user="+Usuario+";password="+Contrasena;

        SharedPreferences prefs4 = getSharedPreferences(ServidorLocalPrincipal.trim(), Context.MODE_PRIVATE);
        Ip2 = prefs4.getString("miIp", "");
        Puerto2  = prefs4.getString("miPuerto", "");
        BaseDatos2 = prefs4.getString("miBaseDatos", "");
        Usuario2 = prefs4.getString("miUsuario", "");
        Contrasena2 = prefs4.getString("miContra", "");
        localConnectionUrl = "jdbc:jtds:sqlserver://"+Ip2+":"+Puerto2+";databaseName="+BaseDatos2+";user="+Usuario2+";password="+Contrasena2;


        // DETECTOR.DETECCIONCON is static, so it keeps its value across activity recreations in
        // the same process. The first onCreate starts the background probe and sets the flag right
        // away, before the probe finishes. Later creations probe on the calling thread with
        // IniciarApp and then reload the button flags.
        if(DETECTOR.DETECCIONCON == false) {
            MyTask task = new MyTask();
            task.execute("");
            DETECTOR.DETECCIONCON = true;
        } else {
            IniciarApp();
            // This runs whatever IniciarApp concluded. If neither server answered, both DETECTOR
            // availability flags are false and the button query fails, leaving the flags as they
            // were.
            validarBotones();
        }


    }

    @Override
    protected void onStart() {
        // The title is reloaded every time the activity becomes visible, so title values saved
        // elsewhere in the app appear without recreating the screen.
        super.onStart();
        CargarDatosBase();
    }

    /**
     * Probes the cloud server and then the local server by opening and closing one connection to
     * each, on the calling thread. DriverManager.setLoginTimeout(6) limits each login to six
     * seconds, so two unreachable servers cost up to about twelve seconds.
     */
    public void  IniciarApp(){
        // These locals hide the fields of the same names. The fields are updated only when at
        // least one server answered, so when both fail they keep their earlier values.
        boolean nubeDisponible = false, localDisponible = false;
        try {
            StrictMode.ThreadPolicy tp = new StrictMode.ThreadPolicy.Builder().detectAll().build();
            StrictMode.setThreadPolicy(tp);
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            DriverManager.setLoginTimeout(6);
            Connection con = DriverManager.getConnection(cloudConnectionUrl);
            con.close();

            // The static URL and DETECTOR.DISPONIBLE1 are set only after the connection opened. A
            // failure leaves them unchanged, and any exception is swallowed.
            ActividadPrincipal.conPrincipalNube = cloudConnectionUrl;
            DETECTOR.DISPONIBLE1 = true;
            nubeDisponible = true;

        } catch (Exception e) {

        }

        try {
            StrictMode.ThreadPolicy tp = new StrictMode.ThreadPolicy.Builder().detectAll().build();
            StrictMode.setThreadPolicy(tp);
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            DriverManager.setLoginTimeout(6);
            Connection con2 = DriverManager.getConnection(localConnectionUrl);
            con2.close();

            ActividadPrincipal.conPrincipalLocal = localConnectionUrl;
            DETECTOR.DISPONIBLE2 = true;
            localDisponible = true;

        } catch (Exception e) {

        }

        // When neither server answered, the user is sent to configuration or shown the exit alert,
        // and the shared DETECTOR flags are cleared so no later call picks a URL.
        if(nubeDisponible == false && localDisponible == false){
            IngresoInicialServidor();
            DETECTOR.DETECTAR = false;
            DETECTOR.DISPONIBLE1 = false;
            DETECTOR.DISPONIBLE2 = false;

        } else {
            this.nubeDisponible = nubeDisponible;
            this.localDisponible = localDisponible;


            // The device-address check runs only once ACCESS_WIFI_STATE is granted. Otherwise
            // request code 1999 brings the answer back through onRequestPermissionsResult, which
            // calls permisoAutorizacion2.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(ActividadPrincipal.this, new String[]{Manifest.permission.ACCESS_WIFI_STATE}, 1999);
            } else {
                permisoAutorizacion2();
            }

        }

    }


    @Override
    protected void onRestart() {
        // Coming back from another screen reloads both the title and the module flags, so flag
        // changes on the server apply without restarting.
        super.onRestart();
        CargarDatosBase();
        validarBotones();
    }

    /**
     * Builds the title from two saved names, each with a default. For example, both empty give
     * "Checks ALS MÓVIL", and a saved principal "Norte" with no secondary gives "Norte MÓVIL".
     */
    public void CargarDatosBase() {
        SharedPreferences datos = getSharedPreferences("ArchivoDatosApp", Context.MODE_PRIVATE);
        String nombrePrincipal =datos.getString("miNombreP", "");
        String nombreSecundario =datos.getString("miNombreS", "");
        String imagen =datos.getString("miImagen", "");

        if (nombrePrincipal.equals("")){
            nombrePrincipal = "Checks ALS";
        }

        if (nombreSecundario.equals("")){
            nombreSecundario = "MÓVIL";
        }

        setTitle(nombrePrincipal + " " + nombreSecundario);
    }

    /**
     * Builds a setup dialog with five fields for each server. It is shown only when no server was
     * ever saved; if either IP was saved, the servers are assumed unreachable and a non-cancelable
     * alert ends the process instead.
     */
    public void IngresoInicialServidor() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View viewV = inflater.inflate(R.layout.ly_configuracionservidor, null);

        final EditText txtDireccionIp = (EditText) viewV.findViewById(R.id.txtDireccionIp);
        final EditText txtPuerto = (EditText) viewV.findViewById(R.id.txtPuerto);
        final EditText txtBaseDatos = (EditText) viewV.findViewById(R.id.txtBaseDatos);
        final EditText txtUsuario = (EditText) viewV.findViewById(R.id.txtUsuario);
        final EditText txtContrasena = (EditText) viewV.findViewById(R.id.txtContrasena);

        final EditText txtDireccionIp2 = (EditText) viewV.findViewById(R.id.txtDireccionIp2);
        final EditText txtPuerto2 = (EditText) viewV.findViewById(R.id.txtPuerto2);
        final EditText txtBaseDatos2 = (EditText) viewV.findViewById(R.id.txtBaseDatos2);
        final EditText txtUsuario2 = (EditText) viewV.findViewById(R.id.txtUsuario2);
        final EditText txtContrasena2 = (EditText) viewV.findViewById(R.id.txtContrasena2);

        final Button btnGuardar = (Button) viewV.findViewById(R.id.btnGuardar);
        final Button btnComprobar = (Button) viewV.findViewById(R.id.btnComprobar);

        builder.setView(viewV);
        final AlertDialog dialogServidor = builder.create();
        dialogServidor.setCancelable(false);

        // Three cases decide what the user sees. If both IPs were saved, the alert's title is
        // plural. If only one was saved, the title is singular. If none were saved, the setup
        // dialog, which cannot be cancelled, is shown.
        if (!Ip.equals("") && !Ip2.equals("")) {
            final AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
            builder2.setTitle("Error al establecer conexión con los servidores");
            builder2.setIcon(R.drawable.close);
            builder2.setMessage("Compruebe su conexión a Internet");
            builder2.setCancelable(false);
            builder2.setNegativeButton("OK", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // runFinalization followed by System.exit(0) ends the whole process, not only
                    // this activity.
                    System.runFinalization();
                    System.exit(0);

                }
            });
            builder2.show();

        } else {
            if (!Ip.equals("")) {
                final AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
                builder2.setTitle("Error al establecer conexión con el servidor");
                builder2.setIcon(R.drawable.close);
                builder2.setMessage("Compruebe su conexión a Internet");
                builder2.setCancelable(false);
                builder2.setNegativeButton("OK", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        System.runFinalization();
                        System.exit(0);
                    }
                });
                builder2.show();

            } else {
                if(!Ip2.equals("")) {
                    final AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
                    builder2.setTitle("Error al establecer conexión con el servidor");
                    builder2.setIcon(R.drawable.close);
                    builder2.setMessage("Compruebe su conexión a Internet");
                    builder2.setCancelable(false);
                    builder2.setNegativeButton("OK", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            System.runFinalization();
                            System.exit(0);
                        }
                    });
                    builder2.show();

                } else {
                    dialogServidor.show();
                }
            }
        }

        // The flag is reset each time the dialog is built, so a test from an earlier dialog cannot
        // allow saving.
        saber = false;
        // Comprobar chooses what to test by which group is completely filled. All ten fields test
        // both servers; the five cloud fields test only the cloud; otherwise the five local fields
        // test only the local server; anything else shows a validation alert. For example, a full
        // cloud group plus only the local IP tests just the cloud.
        btnComprobar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if( (!txtDireccionIp.getText().toString().equals("")) && (!txtPuerto.getText().toString().equals("")) &&
                        (!txtBaseDatos.getText().toString().equals("")) && (!txtUsuario.getText().toString().equals("")) &&
                        (!txtContrasena.getText().toString().equals("")) && (!txtDireccionIp2.getText().toString().equals(""))
                        && (!txtPuerto2.getText().toString().equals("")) && (!txtBaseDatos2.getText().toString().equals(""))
                        && (!txtUsuario2.getText().toString().equals("")) && (!txtContrasena2.getText().toString().equals(""))  ){
                    try
                    {
                        StrictMode.ThreadPolicy tp = new StrictMode.ThreadPolicy.Builder().detectAll().build();
                        StrictMode.setThreadPolicy(tp);
                        // Loading the driver class registers it with DriverManager, so that
                        // getConnection can accept the jtds URL.
                        Class.forName("net.sourceforge.jtds.jdbc.Driver");

                        // No login timeout is set here, so the attempt uses whatever DriverManager
                        // timeout was last set in this process. Opening and closing the connection
                        // only proves that the server and credentials are reachable.
                        conec1 = "jdbc:jtds:sqlserver://"+txtDireccionIp.getText().toString().trim() +":"+ txtPuerto.getText().toString().trim() + ";databaseName="+ txtBaseDatos.getText().toString().trim() +";user=" + txtUsuario.getText().toString().trim() + ";password="+ txtContrasena.getText().toString().trim();

                        Connection con = DriverManager.getConnection(conec1);
                        con.close();
                        final AlertDialog alertDialog = new AlertDialog.Builder(ActividadPrincipal.this).create();
                        alertDialog.setTitle("Exito");
                        alertDialog.setMessage("Conexión establecida con exito (Servidor Nube)");
                        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK",  new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface whichButton, int s) {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show();

                        saber = true ;

                    }catch(ClassNotFoundException n)
                    {
                        n.printStackTrace();
                        final AlertDialog alertDialog = new AlertDialog.Builder(ActividadPrincipal.this).create();
                        alertDialog.setTitle("Error en la Conexión");
                        alertDialog.setMessage("Algunos de los datos son incorrectos de la configuración del servidor de la nube");
                        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK",  new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface whichButton, int s) {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show();

                        saber = false;
                    }
                    catch(SQLException e)
                    {
                        e.printStackTrace();
                        final AlertDialog alertDialog = new AlertDialog.Builder(ActividadPrincipal.this).create();
                        alertDialog.setTitle("Error en la Conexión");
                        alertDialog.setMessage("Algunos de los datos son incorrectos de la configuración del servidor de la nube");
                        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK",  new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface whichButton, int s) {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show();

                        saber = false;

                    }
                    catch(Exception w)
                    {
                        w.printStackTrace();

                        final AlertDialog alertDialog = new AlertDialog.Builder(ActividadPrincipal.this).create();
                        alertDialog.setTitle("Error en la Conexión");
                        alertDialog.setMessage("Algunos de los datos son incorrectos de la configuración del servidor de la nube");
                        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK",  new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface whichButton, int s) {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show();

                        saber = false;
                    }

                    // The local test runs whatever the cloud result was. Its success leaves saber
                    // as the cloud test left it, and its failure clears it. For example, cloud
                    // fails and local succeeds gives false; both succeed gives true.
                    try
                    {
                        StrictMode.ThreadPolicy tp = new StrictMode.ThreadPolicy.Builder().detectAll().build();
                        StrictMode.setThreadPolicy(tp);
                        Class.forName("net.sourceforge.jtds.jdbc.Driver");

                        conec2 = "jdbc:jtds:sqlserver://"+txtDireccionIp2.getText().toString().trim() +":"
                                + txtPuerto2.getText().toString().trim()
                                + ";databaseName="+ txtBaseDatos2.getText().toString().trim() +";user=" + txtUsuario2.getText().toString().trim()
                                + ";password="+ txtContrasena2.getText().toString().trim();

                        Connection con = DriverManager.getConnection(conec2);
                        con.close();
                        final AlertDialog alertDialog = new AlertDialog.Builder(ActividadPrincipal.this).create();
                        alertDialog.setTitle("Exito");
                        alertDialog.setMessage("Conexión establecida con exito (Servidor Local)");
                        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK",  new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface whichButton, int s) {
                                alertDialog.dismiss();

                            }
                        });
                        alertDialog.show();

                        if (saber == false){
                            saber = false;
                        } else {
                            saber = true;
                        }

                    }catch(ClassNotFoundException n)
                    {
                        n.printStackTrace();
                        final AlertDialog alertDialog = new AlertDialog.Builder(ActividadPrincipal.this).create();
                        alertDialog.setTitle("Error en la Conexión");
                        alertDialog.setMessage("Algunos de los datos son incorrectos de la configuración del servidor local");
                        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK",  new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface whichButton, int s) {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show();
                        saber = false;
                    }
                    catch(SQLException e)
                    {
                        e.printStackTrace();
                        final AlertDialog alertDialog = new AlertDialog.Builder(ActividadPrincipal.this).create();
                        alertDialog.setTitle("Error en la Conexión");
                        alertDialog.setMessage("Algunos de los datos son incorrectos de la configuración del servidor local");
                        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK",  new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface whichButton, int s) {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show();
                        saber = false;
                    }
                    catch(Exception w)
                    {
                        w.printStackTrace();
                        final AlertDialog alertDialog = new AlertDialog.Builder(ActividadPrincipal.this).create();
                        alertDialog.setTitle("Error en la Conexión");
                        alertDialog.setMessage("Algunos de los datos son incorrectos de la configuración del servidor local");
                        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK",  new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface whichButton, int s) {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show();
                        saber = false;
                    }
                } else {
                    // Cloud-only test: saber reflects just this one connection attempt.
                    if( (!txtDireccionIp.getText().toString().equals("")) && (!txtPuerto.getText().toString().equals("")) &&
                            (!txtBaseDatos.getText().toString().equals("")) && (!txtUsuario.getText().toString().equals("")) &&
                            (!txtContrasena.getText().toString().equals(""))){
                        try
                        {
                            StrictMode.ThreadPolicy tp = new StrictMode.ThreadPolicy.Builder().detectAll().build();
                            StrictMode.setThreadPolicy(tp);
                            Class.forName("net.sourceforge.jtds.jdbc.Driver");

                            conec1 = "jdbc:jtds:sqlserver://"+txtDireccionIp.getText().toString().trim() +":"+ txtPuerto.getText().toString().trim() + ";databaseName="+ txtBaseDatos.getText().toString().trim() +";user=" + txtUsuario.getText().toString().trim() + ";password="+ txtContrasena.getText().toString().trim();

                            Connection con = DriverManager.getConnection(conec1);
                            con.close();
                            final AlertDialog alertDialog = new AlertDialog.Builder(ActividadPrincipal.this).create();
                            alertDialog.setTitle("Exito");
                            alertDialog.setMessage("Conexión establecida con exito (Servidor Nube)");
                            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK",  new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface whichButton, int s) {
                                    alertDialog.dismiss();
                                }
                            });
                            alertDialog.show();

                            saber = true ;

                        }catch(ClassNotFoundException n)
                        {
                            n.printStackTrace();
                            final AlertDialog alertDialog = new AlertDialog.Builder(ActividadPrincipal.this).create();
                            alertDialog.setTitle("Error en la Conexión");
                            alertDialog.setMessage("Algunos de los datos son incorrectos de la configuración del servidor de la nube");
                            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK",  new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface whichButton, int s) {
                                    alertDialog.dismiss();
                                }
                            });
                            alertDialog.show();

                            saber = false;
                        }
                        catch(SQLException e)
                        {
                            e.printStackTrace();
                            final AlertDialog alertDialog = new AlertDialog.Builder(ActividadPrincipal.this).create();
                            alertDialog.setTitle("Error en la Conexión");
                            alertDialog.setMessage("Algunos de los datos son incorrectos de la configuración del servidor de la nube");
                            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK",  new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface whichButton, int s) {
                                    alertDialog.dismiss();
                                }
                            });
                            alertDialog.show();

                            saber = false;

                        }
                        catch(Exception w)
                        {
                            w.printStackTrace();

                            final AlertDialog alertDialog = new AlertDialog.Builder(ActividadPrincipal.this).create();
                            alertDialog.setTitle("Error en la Conexión");
                            alertDialog.setMessage("Algunos de los datos son incorrectos de la configuración del servidor de la nube");
                            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK",  new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface whichButton, int s) {
                                    alertDialog.dismiss();
                                }
                            });
                            alertDialog.show();

                            saber = false;
                        }

                    } else {
                        // Local-only test: only reached when the cloud group is incomplete, and
                        // saber reflects just this attempt.
                        if( (!txtDireccionIp2.getText().toString().equals("")) && (!txtPuerto2.getText().toString().equals("")) &&
                                (!txtBaseDatos2.getText().toString().equals("")) && (!txtUsuario2.getText().toString().equals("")) &&
                                (!txtContrasena2.getText().toString().equals(""))){
                            try
                            {
                                StrictMode.ThreadPolicy tp = new StrictMode.ThreadPolicy.Builder().detectAll().build();
                                StrictMode.setThreadPolicy(tp);
                                Class.forName("net.sourceforge.jtds.jdbc.Driver");

                                conec2 = "jdbc:jtds:sqlserver://"+txtDireccionIp2.getText().toString().trim() +":"
                                        + txtPuerto2.getText().toString().trim()
                                        + ";databaseName="+ txtBaseDatos2.getText().toString().trim() +";user=" + txtUsuario2.getText().toString().trim()
                                        + ";password="+ txtContrasena2.getText().toString().trim();

                                Connection con = DriverManager.getConnection(conec2);
                                con.close();
                                final AlertDialog alertDialog = new AlertDialog.Builder(ActividadPrincipal.this).create();
                                alertDialog.setTitle("Exito");
                                alertDialog.setMessage("Conexión establecida con exito (Servidor Local)");
                                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK",  new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface whichButton, int s) {
                                        alertDialog.dismiss();

                                    }
                                });
                                alertDialog.show();
                                saber = true;

                            }catch(ClassNotFoundException n)
                            {
                                n.printStackTrace();
                                final AlertDialog alertDialog = new AlertDialog.Builder(ActividadPrincipal.this).create();
                                alertDialog.setTitle("Error en la Conexión");
                                alertDialog.setMessage("Algunos de los datos son incorrectos de la configuración del servidor local");
                                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK",  new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface whichButton, int s) {
                                        alertDialog.dismiss();
                                    }
                                });
                                alertDialog.show();
                                saber = false;
                            }
                            catch(SQLException e)
                            {
                                e.printStackTrace();
                                final AlertDialog alertDialog = new AlertDialog.Builder(ActividadPrincipal.this).create();
                                alertDialog.setTitle("Error en la Conexión");
                                alertDialog.setMessage("Algunos de los datos son incorrectos de la configuración del servidor local");
                                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK",  new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface whichButton, int s) {
                                        alertDialog.dismiss();
                                    }
                                });
                                alertDialog.show();
                                saber = false;
                            }
                            catch(Exception w)
                            {
                                w.printStackTrace();
                                final AlertDialog alertDialog = new AlertDialog.Builder(ActividadPrincipal.this).create();
                                alertDialog.setTitle("Error en la Conexión");
                                alertDialog.setMessage("Algunos de los datos son incorrectos de la configuración del servidor local");
                                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK",  new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface whichButton, int s) {
                                        alertDialog.dismiss();
                                    }
                                });
                                alertDialog.show();
                                saber = false;
                            }

                        } else {

                            // Neither group is completely filled, so nothing is tested and saving
                            // stays blocked.
                            final AlertDialog alertDialog = new AlertDialog.Builder(ActividadPrincipal.this).create();
                            alertDialog.setTitle("Validación");
                            alertDialog.setMessage("Debe ingresar los datos correspondientes");
                            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK",  new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface whichButton, int s) {
                                    alertDialog.dismiss();
                                }
                            });
                            alertDialog.show();
                            alertDialog.show();
                            saber = false;
                        }
                    }
                }
            }
        });

        // Before saving, checks whether PRINCIPALNUBE already appears in the comma-separated list
        // in SERVIDORESNUBE, ignoring case and spaces. For example, "A, principalnube ," splits
        // into "A", " principalnube " and " ", the second matches after trim and upper-casing, and
        // exito1 becomes true.
        btnGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences datos2 = getSharedPreferences("SERVIDORESNUBE", Context.MODE_PRIVATE);
                String serNubes =datos2.getString("servidores", "");
                SharedPreferences datos3 = getSharedPreferences("SERVIDORESLOCAL", Context.MODE_PRIVATE);
                String serLocal =datos3.getString("servidores", "");
                String NombreServNube = "PRINCIPALNUBE";
                NombreServNube = NombreServNube.trim();
                NombreServNube = NombreServNube.toUpperCase();
                // An empty list splits into one empty entry, which never matches, so p stays -1
                // and exito1 is false.
                String ServidoresNub[] = serNubes.split(",");
                int p = -1;

                for (int u = 0; u < ServidoresNub.length; u++){
                    String servidor = ServidoresNub[u].toString().trim();
                    servidor = servidor.toUpperCase();
                    if(servidor.equals(NombreServNube)){
                        p = u;
                    }
                }

                boolean exito1 = false;
                if(p>=0){
                    exito1 = true;
                } else {
                    exito1 = false;
                }

                // Same lookup for PRINCIPALLOCAL in SERVIDORESLOCAL; the variable is reused only
                // for the name.
                NombreServNube = "PRINCIPALLOCAL";
                NombreServNube = NombreServNube.trim();
                NombreServNube = NombreServNube.toUpperCase();
                String ServidoresLOC[] = serLocal.split(",");
                int k = -1;

                for (int w = 0; w < ServidoresLOC.length; w++){
                    String servidor = ServidoresLOC[w].toString().trim();
                    servidor = servidor.toUpperCase();
                    if(servidor.equals(NombreServNube)){
                        k = w;
                    }
                }

                boolean exito2 = false;
                if(k>=0){
                    exito2 = true;
                } else {
                    exito2 = false;
                }


                // The save branches use the same field grouping as Comprobar and need saber to be
                // true. Each one writes the connection fields to the PRINCIPALNUBE or
                // PRINCIPALLOCAL file and points SERVIDORNUBE and SERVIDORLOCA at them, which is
                // what onCreate reads next time.
                if( (!txtDireccionIp.getText().toString().equals("")) && (!txtPuerto.getText().toString().equals("")) &&
                        (!txtBaseDatos.getText().toString().equals("")) && (!txtUsuario.getText().toString().equals("")) &&
                        (!txtContrasena.getText().toString().equals("")) && (!txtDireccionIp2.getText().toString().equals(""))
                        && (!txtPuerto2.getText().toString().equals("")) && (!txtBaseDatos2.getText().toString().equals(""))
                        && (!txtUsuario2.getText().toString().equals("")) && (!txtContrasena2.getText().toString().equals(""))  ){
                    if( saber == true){

                        SharedPreferences.Editor mobiprefeditor= getSharedPreferences("PRINCIPALNUBE", Context.MODE_PRIVATE).edit();
                        mobiprefeditor.putString("miIp", txtDireccionIp.getText().toString().trim());
                        mobiprefeditor.putString("miPuerto", txtPuerto.getText().toString().trim());
                        mobiprefeditor.putString("miBaseDatos", txtBaseDatos.getText().toString().trim());
                        mobiprefeditor.putString("miUsuario", txtUsuario.getText().toString().trim());
                        mobiprefeditor.putString("miContra", txtContrasena.getText().toString().trim());
                        mobiprefeditor.commit();

                        SharedPreferences.Editor mobiprefeditor2= getSharedPreferences("PRINCIPALLOCAL", Context.MODE_PRIVATE).edit();
                        mobiprefeditor2.putString("miIp", txtDireccionIp2.getText().toString().trim());
                        mobiprefeditor2.putString("miPuerto", txtPuerto2.getText().toString().trim());
                        mobiprefeditor2.putString("miBaseDatos", txtBaseDatos2.getText().toString().trim());
                        mobiprefeditor2.putString("miUsuario", txtUsuario2.getText().toString().trim());
                        mobiprefeditor2.putString("miContra", txtContrasena2.getText().toString().trim());
                        mobiprefeditor2.commit();


                        SharedPreferences.Editor mobiprefeditor3= getSharedPreferences("SERVIDORNUBE", Context.MODE_PRIVATE).edit();
                        mobiprefeditor3.putString("nombre", "PRINCIPALNUBE");
                        mobiprefeditor3.commit();
                        SharedPreferences.Editor mobiprefeditor4= getSharedPreferences("SERVIDORLOCA", Context.MODE_PRIVATE).edit();
                        mobiprefeditor4.putString("nombre", "PRINCIPALLOCAL");
                        mobiprefeditor4.commit();


                        // When the name is missing from the list, putString replaces the whole
                        // stored list with the single entry "PRINCIPALNUBE,".
                        if(!exito1){
                            datos2 = getSharedPreferences("SERVIDORESNUBE", Context.MODE_PRIVATE);
                            SharedPreferences.Editor mobiprefeditor5= datos2.edit();
                            mobiprefeditor5.putString("servidores", "PRINCIPALNUBE" + ",");
                            mobiprefeditor5.commit();

                        }

                        if(!exito2){
                            datos3 = getSharedPreferences("SERVIDORESLOCAL", Context.MODE_PRIVATE);
                            SharedPreferences.Editor mobiprefeditor6= datos3.edit();
                            mobiprefeditor6.putString("servidores", "PRINCIPALLOCAL" + ",");
                            mobiprefeditor6.commit();

                        }


                        // This confirmation cannot be cancelled. Only its OK button publishes
                        // conec1 and conec2 as the working URLs, sets both DETECTOR flags, closes
                        // the setup dialog and starts the authorization check, which uses request
                        // code 1998 if the permission is still needed.
                        final AlertDialog dialog = new AlertDialog.Builder(ActividadPrincipal.this).create();
                        dialog.setTitle("Exito");
                        dialog.setCancelable(false);
                        dialog.setMessage("Configuración de los servidores guardada con exito!");
                        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",  new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface di, int s) {
                                ActividadPrincipal.conPrincipalNube = conec1;
                                ActividadPrincipal.conPrincipalLocal = conec2;
                                DETECTOR.DISPONIBLE1 = true;
                                DETECTOR.DISPONIBLE2 = true;
                                dialogServidor.dismiss();

                                if (ContextCompat.checkSelfPermission(ActividadPrincipal.this, Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(ActividadPrincipal.this, new String[]{Manifest.permission.ACCESS_WIFI_STATE}, 1998);
                                } else {
                                    // permisoAutorizacion, not permisoAutorizacion2, runs here,
                                    // because this path sets the DETECTOR flags, not the instance
                                    // availability fields.
                                    permisoAutorizacion();
                                }

                            }
                        });
                        dialog.show();


                    } else {

                        final AlertDialog dialog = new AlertDialog.Builder(ActividadPrincipal.this).create();
                        dialog.setTitle("Comprobar");
                        dialog.setMessage("Debe comprobar la conexión con el servidor de la nube y local");
                        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK",  new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface whichButton, int s) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                } else {
                    if( (!txtDireccionIp.getText().toString().equals("")) && (!txtPuerto.getText().toString().equals("")) &&
                            (!txtBaseDatos.getText().toString().equals("")) && (!txtUsuario.getText().toString().equals("")) &&
                            (!txtContrasena.getText().toString().equals(""))){
                        if(saber == true){

                            SharedPreferences.Editor mobiprefeditor= getSharedPreferences("PRINCIPALNUBE", Context.MODE_PRIVATE).edit();
                            mobiprefeditor.putString("miIp", txtDireccionIp.getText().toString().trim());
                            mobiprefeditor.putString("miPuerto", txtPuerto.getText().toString().trim());
                            mobiprefeditor.putString("miBaseDatos", txtBaseDatos.getText().toString().trim());
                            mobiprefeditor.putString("miUsuario", txtUsuario.getText().toString().trim());
                            mobiprefeditor.putString("miContra", txtContrasena.getText().toString().trim());
                            mobiprefeditor.commit();
                            SharedPreferences.Editor mobiprefeditor3= getSharedPreferences("SERVIDORNUBE", Context.MODE_PRIVATE).edit();
                            mobiprefeditor3.putString("nombre", "PRINCIPALNUBE");
                            mobiprefeditor3.commit();
                            SharedPreferences.Editor mobiprefeditor4= getSharedPreferences("SERVIDORLOCA", Context.MODE_PRIVATE).edit();
                            // Only the cloud is being saved, so the local name is cleared and the
                            // next onCreate has no local server file to read.
                            mobiprefeditor4.putString("nombre", "");
                            mobiprefeditor4.commit();

                            if(!exito1){
                                datos2 = getSharedPreferences("SERVIDORESNUBE", Context.MODE_PRIVATE);
                                SharedPreferences.Editor mobiprefeditor5= datos2.edit();
                                mobiprefeditor5.putString("servidores", "PRINCIPALNUBE" + ",");
                                mobiprefeditor5.commit();
                            }

                            final AlertDialog dialog = new AlertDialog.Builder(ActividadPrincipal.this).create();
                            dialog.setTitle("Exito");
                            dialog.setCancelable(false);
                            dialog.setMessage("Configuración del servidor de la nube guardada con exito!");
                            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",  new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface di, int s) {
                                    ActividadPrincipal.conPrincipalNube = conec1;
                                    // Clearing the local URL and DISPONIBLE2 makes
                                    // permisoAutorizacion and validarBotones use the cloud server.
                                    ActividadPrincipal.conPrincipalLocal = "";
                                    DETECTOR.DISPONIBLE1 = true;
                                    DETECTOR.DISPONIBLE2 = false;
                                    dialogServidor.dismiss();

                                    if (ContextCompat.checkSelfPermission(ActividadPrincipal.this, Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
                                        ActivityCompat.requestPermissions(ActividadPrincipal.this, new String[]{Manifest.permission.ACCESS_WIFI_STATE}, 1998);
                                    } else {
                                        permisoAutorizacion();
                                    }

                                }
                            });
                            dialog.show();


                        } else {


                            final AlertDialog dialog = new AlertDialog.Builder(ActividadPrincipal.this).create();
                            dialog.setTitle("Comprobar");
                            dialog.setMessage("Debe comprobar la conexión con el servidor de la nube");
                            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK",  new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface whichButton, int s) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    } else {
                        if( (!txtDireccionIp2.getText().toString().equals("")) && (!txtPuerto2.getText().toString().equals("")) &&
                                (!txtBaseDatos2.getText().toString().equals("")) && (!txtUsuario2.getText().toString().equals("")) &&
                                (!txtContrasena2.getText().toString().equals(""))){

                            if( saber == true){
                                SharedPreferences.Editor mobiprefeditor2= getSharedPreferences("PRINCIPALLOCAL", Context.MODE_PRIVATE).edit();
                                mobiprefeditor2.putString("miIp", txtDireccionIp2.getText().toString().trim());
                                mobiprefeditor2.putString("miPuerto", txtPuerto2.getText().toString().trim());
                                mobiprefeditor2.putString("miBaseDatos", txtBaseDatos2.getText().toString().trim());
                                mobiprefeditor2.putString("miUsuario", txtUsuario2.getText().toString().trim());
                                mobiprefeditor2.putString("miContra", txtContrasena2.getText().toString().trim());
                                mobiprefeditor2.commit();
                                SharedPreferences.Editor mobiprefeditor3= getSharedPreferences("SERVIDORNUBE", Context.MODE_PRIVATE).edit();
                                // Only the local server is being saved, so the cloud name is
                                // cleared; on OK, DISPONIBLE1 is cleared so that the later lookups
                                // fall through to the local URL.
                                mobiprefeditor3.putString("nombre", "");
                                mobiprefeditor3.commit();
                                SharedPreferences.Editor mobiprefeditor4= getSharedPreferences("SERVIDORLOCA", Context.MODE_PRIVATE).edit();
                                mobiprefeditor4.putString("nombre", "PRINCIPALLOCAL");
                                mobiprefeditor4.commit();
                                if (!exito2){
                                    datos3 = getSharedPreferences("SERVIDORESLOCAL", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor mobiprefeditor5 = datos3.edit();
                                    mobiprefeditor5.putString("servidores", "PRINCIPALLOCAL" + ",");
                                    mobiprefeditor5.commit();
                                }

                                final AlertDialog dialog = new AlertDialog.Builder(ActividadPrincipal.this).create();
                                dialog.setTitle("Exito");
                                dialog.setCancelable(false);
                                dialog.setMessage("Configuración del servidor local guardada con exito!");
                                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",  new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface di, int s) {
                                        ActividadPrincipal.conPrincipalNube = "";
                                        ActividadPrincipal.conPrincipalLocal = conec2;
                                        DETECTOR.DISPONIBLE1 = false;
                                        DETECTOR.DISPONIBLE2 = true;
                                        dialogServidor.dismiss();

                                        if (ContextCompat.checkSelfPermission(ActividadPrincipal.this, Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
                                            ActivityCompat.requestPermissions(ActividadPrincipal.this, new String[]{Manifest.permission.ACCESS_WIFI_STATE}, 1998);
                                        } else {
                                            permisoAutorizacion();
                                        }

                                    }
                                });
                                dialog.show();

                            } else {

                                final AlertDialog dialog = new AlertDialog.Builder(ActividadPrincipal.this).create();
                                dialog.setTitle("Comprobar");
                                dialog.setMessage("Debe comprobar la conexión con el servidor local");
                                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK",  new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface whichButton, int s) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                            }
                        } else {

                            final AlertDialog dialog = new AlertDialog.Builder(ActividadPrincipal.this).create();
                            dialog.setTitle("Validación");
                            dialog.setMessage("Debe ingresar los datos correspondientes");
                            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK",  new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface whichButton, int s) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                            saber = false;
                        }
                    }
                }


            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, and only a second press leaves the activity.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.actividad_principal, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Exit ends the whole process. The other items start configuration screens or an external
        // view, and the super call's result is always returned.
        if(id == R.id.action_Salir){
            System.runFinalization();
            System.exit(0);

        } else if (id == R.id.action_ConfiguracionNueva) {
            Intent intent = new Intent(ActividadPrincipal.this, ActividadConfigNueva.class);
            startActivity(intent);

        } else if (id == R.id.action_Configuracion_Principal) {
            Intent intent = new Intent(ActividadPrincipal.this, ActividadConfigPrincipal.class);
            startActivity(intent);
        } else if (id == R.id.action_ConfiguracionEliminar) {
            Intent intent = new Intent(ActividadPrincipal.this, ActividadEliminarConfig.class);
            startActivity(intent);
        } else if (id == R.id.action_ConfiguracionApp) {
            Intent intent = new Intent(ActividadPrincipal.this, ActividadConfiguracionApp.class);
            startActivity(intent);
        } else if (id == R.id.action_Mapa) {

            // An ACTION_VIEW intent with a market: URI is handled by the installed app store,
            // which opens the listing for that package id.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=epson.print"));
            startActivity(intent);

        } else if (id == R.id.action_Configs) {
            Intent intent = new Intent(ActividadPrincipal.this, Configs.class);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Only the exit item does anything; every other item just closes the drawer and reports
        // that it was handled.
        if (id == R.id.nav_salir) {
            System.runFinalization();
            System.exit(0);
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Runs one ping through a child process and blocks until it exits. Exit status 0 counts as
     * online, any other status counts as offline, and any exception returns false.
     */
    public Boolean isOnlineNet() {

        try {
            Process p = java.lang.Runtime.getRuntime().exec("ping -c 1 www.google.es");

            int val           = p.waitFor();
            boolean reachable = (val == 0);
            return reachable;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Background version of the probe, run from MyTask.doInBackground. It writes nubeConectada and
     * localConectada, which AsyncTask makes visible to onPostExecute on the main thread.
     */
    public void IniciarApp2(){
        nubeConectada = false;
        localConectada = false;
        try {
            StrictMode.ThreadPolicy tp = new StrictMode.ThreadPolicy.Builder().detectAll().build();
            StrictMode.setThreadPolicy(tp);
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            // The jTDS URL properties loginTimeout=10 and socketTimeout=10 bound this attempt to
            // ten seconds without depending on the DriverManager timeout.
            Connection con = DriverManager.getConnection(cloudConnectionUrl+";loginTimeout=10;socketTimeout=10");
            con.close();

            // The published URL is the stored one, without the timeout suffix, so later
            // connections use the default limits.
            ActividadPrincipal.conPrincipalNube = cloudConnectionUrl;

            nubeConectada = true;
            DETECTOR.DISPONIBLE1 = true;

        } catch (ClassNotFoundException e) {
            nubeConectada = false;

        }
        catch(SQLException e)
        {
            nubeConectada = false;

        }
        catch(Exception w)
        {
            nubeConectada = false;
        }


        try {
            StrictMode.ThreadPolicy tp = new StrictMode.ThreadPolicy.Builder().detectAll().build();
            StrictMode.setThreadPolicy(tp);
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            // This global timeout also stays in force for later DriverManager connections in the
            // process, such as the Comprobar tests.
            DriverManager.setLoginTimeout(10);
            Connection con2 = DriverManager.getConnection(localConnectionUrl+";loginTimeout=10;socketTimeout=10");
            con2.close();

            ActividadPrincipal.conPrincipalLocal = localConnectionUrl;

            localConectada = true;
            DETECTOR.DISPONIBLE2 = true;

        }  catch (ClassNotFoundException e) {
            localConectada = false;

        }
        catch(SQLException e)
        {
            localConectada = false;

        }
        catch(Exception w)
        {
            localConectada = false;
        }

    }

    /**
     * Asks the database once per process whether this device is authorized, choosing the server
     * from the DETECTOR flags (cloud first). IDENTIFICARIMEI is set before the query, so a second
     * call, or a call to permisoAutorizacion2, does nothing even if this query fails.
     */
    public void permisoAutorizacion(){
        String macAddress = MODULO.getMacAddr().toUpperCase();

        // When neither server is flagged available, or the check already ran, the method returns
        // without querying.
        if((DETECTOR.DISPONIBLE1 || DETECTOR.DISPONIBLE2) && !DETECTOR.IDENTIFICARIMEI){
            DETECTOR.IDENTIFICARIMEI = true;
            String url = "";

            if(DETECTOR.DISPONIBLE1){
                url = conPrincipalNube;

            } else {
                if (DETECTOR.DISPONIBLE2){
                    url = conPrincipalLocal;
                }
            }


            try
            {
                StrictMode.ThreadPolicy tp = new StrictMode.ThreadPolicy.Builder().detectAll().build();
                StrictMode.setThreadPolicy(tp);

                //Cargando el driver JTDS SQL Server
                Class.forName("net.sourceforge.jtds.jdbc.Driver");
                Connection con = DriverManager.getConnection(url);

                // JDBC escape syntax for the procedure call. The first parameter is the
                // upper-cased device address, and the second is an output BIT that becomes the
                // authorization result.
                CallableStatement cs = con.prepareCall("{ call MANT.SPConsulta_Disp_Movil_Autorizado(?,?)}");
                cs.setString(1, macAddress);
                cs.registerOutParameter(2, Types.BIT);
                cs.execute();
                boolean autorizado = cs.getBoolean(2);

                // An unauthorized device gets a non-cancelable alert that ends the process. An
                // authorized one goes on to load the module flags.
                if (!autorizado){
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Error!");
                    builder.setIcon(R.drawable.close);
                    builder.setMessage("Dispositivo no autorizado, Mac Address: "+macAddress);
                    builder.setCancelable(false);
                    builder.setNegativeButton("OK", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            System.runFinalization();
                            System.exit(0);
                        }
                    });
                    builder.show();
                } else {
                    validarBotones();
                }

                con.close();

            }catch(SQLException sqlex)
            {
                sqlex.printStackTrace();
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Error!");
                builder.setIcon(R.drawable.close);
                builder.setMessage(sqlex.getMessage().toString());
                builder.setCancelable(false);
                builder.setNegativeButton("OK", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        System.runFinalization();
                        System.exit(0);
                    }
                });
                builder.show();
            }
            catch(ClassNotFoundException n)
            {
                n.printStackTrace();
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Error!");
                builder.setIcon(R.drawable.close);
                builder.setMessage(n.getMessage().toString());
                builder.setCancelable(false);
                builder.setNegativeButton("OK", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        System.runFinalization();
                        System.exit(0);
                    }
                });
                builder.show();
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Error!");
                builder.setIcon(R.drawable.close);
                builder.setMessage(ex.getMessage().toString());
                builder.setCancelable(false);
                builder.setNegativeButton("OK", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        System.runFinalization();
                        System.exit(0);
                    }
                });
                builder.show();
            }

        }

    }

    /**
     * Routes permission answers by request code: 1998 comes from saving a configuration and
     * continues with permisoAutorizacion, and 1999 comes from the startup probe and continues with
     * permisoAutorizacion2. Each request asks for one permission, so only the first result is
     * examined.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        switch (requestCode)
        {
            case 1998:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    permisoAutorizacion();
                } else
                {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Error!");
                    builder.setIcon(R.drawable.close);
                    builder.setMessage("Usted denegó los permisos de lectura de datos del dispositivo, Por favor intente de nuevo");
                    builder.setCancelable(false);
                    builder.setNegativeButton("OK", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // After a denial, OK launches the app's own launch intent with
                            // FLAG_ACTIVITY_CLEAR_TOP, which goes through the startup flow again.
                            Intent i = getBaseContext().getPackageManager()
                                    .getLaunchIntentForPackage( getBaseContext().getPackageName() );
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                    });
                    builder.show();
                }
                break;
        }

        switch (requestCode)
        {
            case 1999:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    permisoAutorizacion2();
                } else
                {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Error!");
                    builder.setIcon(R.drawable.close);
                    builder.setMessage("Usted denegó los permisos de lectura de datos del dispositivo, Por favor intente de nuevo");
                    builder.setCancelable(false);
                    builder.setNegativeButton("OK", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            Intent i = getBaseContext().getPackageManager()
                                    .getLaunchIntentForPackage( getBaseContext().getPackageName() );
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                    });
                    builder.show();
                }
                break;
        }
    }

    /**
     * Same authorization check as permisoAutorizacion, but it chooses the server from
     * nubeDisponible and localDisponible, which IniciarApp or MyTask set. Both methods share
     * DETECTOR.IDENTIFICARIMEI, so whichever runs first is the only one that queries.
     */
    public void permisoAutorizacion2(){
        String macAddress = MODULO.getMacAddr().toUpperCase();

        if((nubeDisponible || localDisponible) && !DETECTOR.IDENTIFICARIMEI){
            DETECTOR.IDENTIFICARIMEI = true;
            String url = "";

            if(nubeDisponible){
                url = conPrincipalNube;

            } else {
                if (localDisponible){
                    url = conPrincipalLocal;
                }
            }


            try
            {
                StrictMode.ThreadPolicy tp = new StrictMode.ThreadPolicy.Builder().detectAll().build();
                StrictMode.setThreadPolicy(tp);

                //Cargando el driver JTDS SQL Server
                Class.forName("net.sourceforge.jtds.jdbc.Driver");
                Connection con = DriverManager.getConnection(url);

                CallableStatement cs = con.prepareCall("{ call MANT.SPConsulta_Disp_Movil_Autorizado(?,?)}");
                cs.setString(1, macAddress);
                cs.registerOutParameter(2, Types.BIT);
                cs.execute();
                boolean autorizado = cs.getBoolean(2);

                if (!autorizado){
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Error!");
                    builder.setIcon(R.drawable.close);
                    builder.setMessage("Dispositivo no autorizado, Mac Address: "+macAddress);
                    builder.setCancelable(false);
                    builder.setNegativeButton("OK", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            System.runFinalization();
                            System.exit(0);
                        }
                    });
                    builder.show();
                } else {
                    validarBotones();
                }

                con.close();

            }catch(SQLException sqlex)
            {
                sqlex.printStackTrace();
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Error!");
                builder.setIcon(R.drawable.close);
                builder.setMessage(sqlex.getMessage().toString());
                builder.setCancelable(false);
                builder.setNegativeButton("OK", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        System.runFinalization();
                        System.exit(0);
                    }
                });
                builder.show();
            }
            catch(ClassNotFoundException n)
            {
                n.printStackTrace();
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Error!");
                builder.setIcon(R.drawable.close);
                builder.setMessage(n.getMessage().toString());
                builder.setCancelable(false);
                builder.setNegativeButton("OK", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        System.runFinalization();
                        System.exit(0);
                    }
                });
                builder.show();
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Error!");
                builder.setIcon(R.drawable.close);
                builder.setMessage(ex.getMessage().toString());
                builder.setCancelable(false);
                builder.setNegativeButton("OK", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        System.runFinalization();
                        System.exit(0);
                    }
                });
                builder.show();
            }

        }

    }

    /**
     * Loads the module flags from SP_BOTONES_MOVIL on the server chosen by the DETECTOR flags,
     * cloud first. If neither flag is set, the URL stays "" and the connection attempt throws;
     * that, like a missing row or any other failure, is only logged and keeps the previous flags.
     */
    public void validarBotones(){
        String url = "";

        if(DETECTOR.DISPONIBLE1){
            url = conPrincipalNube;

        } else if (DETECTOR.DISPONIBLE2){
            url = conPrincipalLocal;
        }


        try
        {
            StrictMode.ThreadPolicy tp = new StrictMode.ThreadPolicy.Builder().detectAll().build();
            StrictMode.setThreadPolicy(tp);
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            Connection cn = DriverManager.getConnection(url);

            PreparedStatement cstmt = cn.prepareStatement("{ call SP_BOTONES_MOVIL() }");
            ResultSet rs = cstmt.executeQuery();
            // Only the first row is read, and column position decides the button. For example, a
            // row "1","0","1",… opens Registro Abonos, blocks Punto Registro, opens Nueva
            // Solicitud, and so on.
            if (rs.next()) {
                _BOTON_REGISTRO_ABONOS = rs.getString(1).trim();
                _BOTON_PUNTO_REGISTRO_ABONOS = rs.getString(2).trim();
                _BOTON_NUEVA_SOLICITUD = rs.getString(3).trim();
                _BOTON_FOTOS_CLIENTES = rs.getString(4).trim();
                _BOTON_REGISTRO_UBICACION_CLIENTES = rs.getString(5).trim();
                _BOTON_MAPAS_CLIENTES = rs.getString(6).trim();
                _BOTON_AUTORIZACION_SOLICITUDES = rs.getString(7).trim();
                _BOTON_ABONOS_DIARIOS = rs.getString(8).trim();
            }

            cn.close();



        }catch(SQLException g)
        {
            g.printStackTrace();

        }
        catch(ClassNotFoundException f)
        {
            f.printStackTrace();

        }

        catch(Exception r){
            r.printStackTrace();
        }

    }

    /**
     * Returns the EsAdmin column for the row whose IMEI column equals the upper-cased device
     * address. No row, no reachable server or any exception gives false.
     */
    public boolean esAdmin(){
        String url = "";
        boolean _ESADMIN = false;
        if(nubeDisponible){
            url = conPrincipalNube;

        } else if (localDisponible){
            url = conPrincipalLocal;
        }


        try
        {
            StrictMode.ThreadPolicy tp = new StrictMode.ThreadPolicy.Builder().detectAll().build();
            StrictMode.setThreadPolicy(tp);
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            Connection cn = DriverManager.getConnection(url);

            PreparedStatement cstmt = cn.prepareStatement("SELECT EsAdmin FROM MANT.Dispositivos_Moviles WHERE IMEI = ?");
            cstmt.setString(1, MODULO.getMacAddr().toUpperCase());
            ResultSet rs = cstmt.executeQuery();
            if (rs.next()) {
                _ESADMIN = rs.getBoolean(1);
            }

            cn.close();



        }catch(SQLException g)
        {
            g.printStackTrace();

        }
        catch(ClassNotFoundException f)
        {
            f.printStackTrace();

        }

        catch(Exception r){
            r.printStackTrace();
        }

        return _ESADMIN;

    }

    /**
     * Stores the first integer from MANT.SP_Obtener_Margen, queried with the device address, in
     * MODULO.MARGEN. With no row or on any error, MARGEN keeps its previous value.
     */
    public void obtenerMargen(){
        String url = "";

        if(nubeDisponible){
            url = conPrincipalNube;

        } else if (localDisponible){
            url = conPrincipalLocal;
        }


        try
        {
            StrictMode.ThreadPolicy tp = new StrictMode.ThreadPolicy.Builder().detectAll().build();
            StrictMode.setThreadPolicy(tp);
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            Connection cn = DriverManager.getConnection(url);

            PreparedStatement cstmt = cn.prepareStatement("{ call MANT.SP_Obtener_Margen(?) }");
            cstmt.setString(1, MODULO.getMacAddr().toUpperCase());
            ResultSet rs = cstmt.executeQuery();
            if (rs.next()) {
                MODULO.MARGEN = rs.getInt(1);
                }

            cn.close();



        }catch(SQLException g)
        {
            g.printStackTrace();

        }
        catch(ClassNotFoundException f)
        {
            f.printStackTrace();

        }

        catch(Exception r){
            r.printStackTrace();
        }

    }

    /**
     * Background probe: a progress dialog is shown on the main thread, IniciarApp2 runs off it,
     * and onPostExecute decides between the setup dialog and authorization back on the main
     * thread.
     */
    class MyTask extends AsyncTask<String, String, String> {

        /**
         * Created in onPreExecute and dismissed in onPostExecute; it cannot be cancelled, so the
         * user waits for the probe's timeouts.
         */
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            progressDialog = new ProgressDialog(ActividadPrincipal.this);
            progressDialog.setMessage("Estableciendo conexión con los Servidores");
            progressDialog.setIcon(R.drawable.server);
            progressDialog.setTitle("Por favor espere");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected  String doInBackground(String... strings){
            IniciarApp2();
            return "";
        }

        @Override
        protected void onPostExecute(String string){
            super.onPostExecute(string);
            progressDialog.dismiss();
            // Neither server answered: the flow is the same as IniciarApp's failure path, that is,
            // the setup dialog or the exit alert, with the DETECTOR flags cleared.
            if(nubeConectada == false && localConectada == false){
                IngresoInicialServidor();
                DETECTOR.DETECTAR = false;
                DETECTOR.DISPONIBLE1 = false;
                DETECTOR.DISPONIBLE2 = false;

            } else {
                if (nubeConectada || localConectada){

                    // Copying the results into the instance fields is what lets obtenerMargen,
                    // esAdmin and permisoAutorizacion2 pick a URL afterwards.
                    nubeDisponible = nubeConectada;
                    localDisponible = localConectada;

                    // The margin is fetched on the main thread before the permission check, so it
                    // is loaded whether or not the device later passes authorization.
                    obtenerMargen();


                    if (ContextCompat.checkSelfPermission(ActividadPrincipal.this, Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(ActividadPrincipal.this, new String[]{Manifest.permission.ACCESS_WIFI_STATE}, 1999);
                    } else {
                        permisoAutorizacion2();
                    }

                }
            }

        }
    }


}
