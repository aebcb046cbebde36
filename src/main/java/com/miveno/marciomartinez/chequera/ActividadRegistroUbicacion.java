/*
 * Lets the user pick a client and store the device's current network location as that client's
 * latitude and longitude in a SQL Server database over jTDS. When the screen is created, a
 * background task runs a stored procedure that fills the autocomplete list of clients, and
 * choosing an entry sets IDCliente. Saving clears the latitude and longitude fields and starts
 * location updates. A second task then polls those fields until the listener fills them, and runs
 * the UPDATE off the main thread. Both tasks pass their outcome back through a resultado field,
 * where "exito" means success and any other text is the error shown in a dialog.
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
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ActividadRegistroUbicacion extends AppCompatActivity {

    /**
     * Set only by a dropdown pick, and cleared by any text edit or after a successful save; this
     * is the string the save task passes on as the client ID.
     */
    String IDCliente = "";
    /**
     * Stays empty when neither availability flag is set; a connection attempt with an empty URL
     * fails with an SQLException, which both tasks report in their error dialogs.
     */
    String connectionString = "";
    /**
     * These hold the last fix as text and stay "" until the location listener first reports. The
     * save task waits until both are non-empty; volatile, so that its wait sees the listener's writes.
     */
    volatile String latitude = "";
    volatile String longitude = "";
    /**
     * Filled by LlenarElementosSolicitud on the worker thread and read by the adapter only
     * afterwards, in onPostExecute, so the two threads never use it at the same time.
     */
    ArrayList<ModeloComboBox> listadoClientes = new ArrayList<ModeloComboBox>();
    ImageView lupa, borrar;
    AutoCompleteTextView txtNombreCliente;
    Button btnGuardar, btnCancelar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actividad_registro_ubicacion);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The first flag wins: when both are set, the cloud connection string is used.
        if (DETECTOR.DISPONIBLE1)
            connectionString = ActividadPrincipal.conPrincipalNube;
        else if (DETECTOR.DISPONIBLE2)
            connectionString = ActividadPrincipal.conPrincipalLocal;

        //Mapeo componentes de la pantalla
        lupa = (ImageView) findViewById(R.id.imageViewLupa);
        borrar = (ImageView) findViewById(R.id.imageViewBorrar);
        txtNombreCliente = (AutoCompleteTextView) findViewById(R.id.txtNombreCliente);
        btnGuardar = (Button) findViewById(R.id.btnGuardarU);
        btnCancelar = (Button) findViewById(R.id.btnCancelarU);

        // The clients load as soon as the screen is built, and the dropdown has no adapter until
        // that task succeeds.
        new ActividadRegistroUbicacion.MyTask2().execute("");
        MODULO.ocultarTecladoForzado(this);

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //Acciones de iconos
        borrar.setVisibility(View.INVISIBLE);
        borrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtNombreCliente.setText("");
            }
        });

        lupa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtNombreCliente.showDropDown();
            }
        });

        // Only picking from the dropdown sets IDCliente; typing a name by hand clears it.
        txtNombreCliente.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (!txtNombreCliente.getText().toString().equals("")) {
                    MODULO.ocultarTecladoAutoCompleteTextView(ActividadRegistroUbicacion.this, R.id.txtNombreCliente);
                    ModeloComboBox clienteSeleccionado = (ModeloComboBox) parent.getItemAtPosition(position);
                    IDCliente = clienteSeleccionado.getIdMiembro();
                }
            }
        });
        txtNombreCliente.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit drops the selected client ID, which a pick from the dropdown sets again
                // right after. Emptying the box also hides the clear icon.
                IDCliente = "";
                if (!txtNombreCliente.getText().toString().equals(""))
                    borrar.setVisibility(View.VISIBLE);
                else {
                    borrar.setVisibility(View.INVISIBLE);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btnGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The missing-client dialog appears only when the box is blank after trimming and
                // no dropdown pick is held; typed text without a pick goes on to the save.
                if(txtNombreCliente.getText().toString().trim().equals("") && IDCliente=="") {
                    AlertDialog.Builder dialogo = new AlertDialog.Builder(ActividadRegistroUbicacion.this);
                    dialogo.setTitle("Error!");
                    dialogo.setIcon(R.drawable.close);
                    dialogo.setMessage("Seleccione el Cliente");
                    dialogo.setNegativeButton("OK", null);
                    dialogo.show();
                }
                else
                {
                    // The ID is parsed as an int in ActualizarUbicacion, so an empty or
                    // non-numeric value ends in the error dialog instead of an update. Each save
                    // waits for a fix of its own.
                    latitude = "";
                    longitude = "";
                    new MyTaskGuardarUbicacion().execute(IDCliente);
                }
            }
        });
    }

    public String LlenarElementosSolicitud() {
        // Installs a thread policy that detects all violations on whatever thread runs this
        // method, here the AsyncTask worker.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectAll().build();
        StrictMode.setThreadPolicy(policy);
        Connection conn;
        ResultSet rs;
        PreparedStatement ps;
        String resultado;
        try {
            // Loading the jTDS driver class lets DriverManager resolve the connection string.
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            conn = DriverManager.getConnection(connectionString);
            ps = conn.prepareStatement("{ call  MOVIL.SPClientes_Listado }");
            rs = ps.executeQuery();
            ModeloComboBox valor;
            // The list is cleared before reading, so a repeated load replaces the clients instead
            // of appending duplicates.
            listadoClientes.clear();
            while (rs.next()) {
                valor = new ModeloComboBox();
                valor.setIdMiembro(rs.getString("ID_Cliente").trim());
                valor.setTextoMiembro(rs.getString("Nombre").trim());
                listadoClientes.add(valor);
            }
            conn.close();
            // MyTask2 checks for the literal "exito"; it treats any other value as an error
            // message.
            resultado = "exito";

        } catch (SQLException e) {
            e.printStackTrace();
            resultado = e.getMessage().toString();
        } catch (ClassNotFoundException e2) {
            e2.printStackTrace();
            resultado = e2.getMessage().toString();
        }catch (Exception e3) {
            e3.printStackTrace();
            resultado = e3.getMessage().toString();
        }
        return resultado;
    }

    /**
     * Runs on the save task's worker thread. Latitude and longitude are written as the text
     * String.valueOf produced in the listener, and only the client ID is converted to a number.
     */
    public String ActualizarUbicacion(String lat, String lon, String idCliente) {
        Connection conn = null;
        PreparedStatement ps;
        String resultado;
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            conn = DriverManager.getConnection(connectionString);
            ps = conn.prepareStatement("UPDATE MANT.Clientes SET Latitud = ?, Longitud = ? WHERE ID_Cliente = ?");
            ps.setString(1, lat);
            ps.setString(2, lon);
            // parseInt throws NumberFormatException for "" or an ID that is not all digits, and
            // the generic catch turns that into the returned message.
            ps.setInt(3, Integer.parseInt(idCliente));
            ps.executeUpdate();
            resultado = "exito";
            conn.close();
        }  catch (ClassNotFoundException e) {
            e.printStackTrace();
            resultado = e.getMessage().toString();
        } catch (SQLException e1) {
            e1.printStackTrace();
            resultado = e1.getMessage().toString();
        } catch (Exception e2) {
            e2.printStackTrace();
            resultado = e2.getMessage().toString();
        } finally {
            // MODULO.cerrar receives the connection on every path, including null when
            // getConnection failed.
            MODULO.cerrar(conn);
        }
        return resultado;
    }

    /**
     * Loads the client list behind a dialog the user can't dismiss. The outcome travels in the
     * resultado field, not in the return value, which is always "".
     */
    class MyTask2 extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        String resultado = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(ActividadRegistroUbicacion.this);
            pd.setMessage("Cargando listado de Clientes...");
            pd.setTitle("Por favor espere");
            pd.setCancelable(false);
            pd.show();
        }
        @Override
        protected String doInBackground(String... strings) {
            resultado=LlenarElementosSolicitud();
            return "";
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss(); //ocultamos proggress dialog.

            if (resultado.toString().equals("exito")) {
                ArrayAdapter<ModeloComboBox> adaptador = new ArrayAdapter<ModeloComboBox>(ActividadRegistroUbicacion.this, R.layout.support_simple_spinner_dropdown_item, listadoClientes);
                txtNombreCliente.setAdapter(adaptador);
                // With a threshold of 1, suggestions appear after the first typed character.
                txtNombreCliente.setThreshold(1);
            }
            else
            {
                AlertDialog.Builder dialogo = new AlertDialog.Builder(ActividadRegistroUbicacion.this);
                dialogo.setTitle("Error!");
                dialogo.setIcon(R.drawable.close);
                dialogo.setMessage("Error al cargar los datos: " + resultado);
                // Without a client list the screen has nothing to save against, so OK closes the
                // activity.
                dialogo.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                dialogo.show();
            }
        }
    }

    /**
     * Stores the current location for the client ID passed to execute. The progress dialog covers
     * both the wait for a fix and the UPDATE.
     */
    class MyTaskGuardarUbicacion extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        String resultado = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd = new ProgressDialog(ActividadRegistroUbicacion.this);
            pd.setMessage("Obteniendo la ubicación actual...");
            pd.setTitle("Por favor espere");
            // Back gives up the wait when no fix arrives.
            pd.setCancelable(true);
            pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // cancel(true) makes isCancelled() return true, which ends the polling loop;
                    // AsyncTask then calls onCancelled instead of onPostExecute, so no result
                    // dialog appears.
                    cancel(true);
                }
            });
            pd.show();

            // locationStart is called here on the UI thread, so location callbacks arrive on the
            // main looper while doInBackground waits on the worker.
            locationStart();
        }
        @Override
        protected String doInBackground(String... strings) {
            //Espera hasta que el listener entregue latitud y longitud, o se cancele la espera
            while((longitude.equals("") || latitude.equals("") || longitude==null || latitude==null) && !isCancelled())
            {
                // Polling every 50 ms means the update starts within about 50 ms of the fix. There
                // is no timeout, so without a fix the wait lasts until the dialog is cancelled.
                SystemClock.sleep(50);
            }
            if (isCancelled()) {
                return "";
            }
            // The volatile fields are read here and passed along with the client ID that was given
            // to execute.
            resultado = ActualizarUbicacion(latitude, longitude, strings[0]);
            return "";
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss(); //ocultamos proggress dialog.

            if (resultado.toString().equals("exito")) {
                AlertDialog.Builder dialogo = new AlertDialog.Builder(ActividadRegistroUbicacion.this);
                dialogo.setTitle("Exito!");
                dialogo.setIcon(R.drawable.save);
                dialogo.setMessage("Ubicación almacenada satisfactoriamente");
                dialogo.setNegativeButton("OK", null);
                dialogo.show();
                // Clearing the box fires the text watcher, which also empties IDCliente and hides
                // the clear icon; the next line sets the ID directly as well.
                txtNombreCliente.setText("");
                IDCliente="";
            }
            else
            {
                AlertDialog.Builder dialogo = new AlertDialog.Builder(ActividadRegistroUbicacion.this);
                dialogo.setTitle("Error!");
                dialogo.setIcon(R.drawable.close);
                dialogo.setMessage("Error al almacenar la ubicación: " + resultado);
                dialogo.setNegativeButton("OK", null);
                dialogo.show();
            }
        }
    }

    /**
     * Registers a new Localizacion with the network provider each time it is called. If that
     * provider is off, the location settings screen is opened, but the code below still goes on to
     * register.
     */
    private void locationStart() {
        LocationManager mlocManager;
        Localizacion Local = new Localizacion();
        Local.setMainActivity(this);

        mlocManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        if (!mlocManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(settingsIntent);
        }

        // When neither fine nor coarse permission is held, only fine is requested, under code
        // 1000, and the method returns without registering. onRequestPermissionsResult retries
        // once the grant arrives; a denial leaves the save task waiting until it is cancelled.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat
                .checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    1000);
            return;
        }
        // A minimum time and distance of 0 ask for fixes as often as the provider supplies them.
        mlocManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, Local);
        mlocManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, Local);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first entry of grantResults is checked, because a single permission was
        // requested.
        if (requestCode == 1000) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                locationStart();
                return;
            }
        }
    }

    /**
     * Copies the first fix into the activity's latitude and longitude fields, and that is what
     * releases the save task's wait.
     */
    public class Localizacion implements LocationListener {
        ActividadRegistroUbicacion mainActivity;

        public ActividadRegistroUbicacion getMainActivity() {
            return mainActivity;
        }

        public void setMainActivity(ActividadRegistroUbicacion mainActivity) {
            this.mainActivity = mainActivity;
        }

        @Override
        public void onLocationChanged(Location loc) {
            loc.getLatitude();
            loc.getLongitude();
            // Longitude is written first, so the wait ends only when latitude, the second write,
            // is set.
            longitude = String.valueOf(loc.getLongitude());
            latitude = String.valueOf(loc.getLatitude());
            // setLocation runs the geocoder lookup before the updates are removed.
            this.mainActivity.setLocation(loc);
            // One fix is all a save needs: the updates stop, and the next save asks again.
            ((LocationManager) mainActivity.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        }
        @Override
        public void onProviderDisabled(String provider) {
        }
        @Override
        public void onProviderEnabled(String provider) {
        }
        /**
         * Status changes are only logged, under the tag "debug".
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
     * Skips a fix where either coordinate is exactly 0.0. Otherwise it asks the Geocoder for at
     * most one address near the fix and catches an IOException from the lookup.
     */
    public void setLocation(Location loc) {
        if (loc.getLatitude() != 0.0 && loc.getLongitude() != 0.0) {
            try {
                Geocoder geocoder = new Geocoder(this, Locale.getDefault());
                List<Address> list = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
                if (!list.isEmpty()) {
                    Address DirCalle = list.get(0);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
