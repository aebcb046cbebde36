/*
 * Shows on a map the clients of a collector picked from a dialog. onCreate chooses a connection
 * string, shows a dialog that cannot be dismissed with Back, and starts MyTask2, whose
 * LlenarElementos2 fills Cobrador/DatosCobrador before the spinner is bound to them. Picking a
 * name stores its id in idCobrador, and Aceptar starts MyTask, whose LlenarElementos fills
 * Fecha/DatosFecha. On success the map fragment is requested, and onMapReady draws one marker per
 * row. Each name list and its data list are parallel, so index i in one matches index i in the
 * other, and every lookup relies on that.
 */
package com.miveno.marciomartinez.chequera;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ActividadMapaClientes extends FragmentActivity implements OnMapReadyCallback {

    private GoogleMap mMap;
    /**
     * JDBC URL passed to DriverManager.getConnection by both loaders; if neither DETECTOR flag is
     * true it stays null.
     */
    String cn;

    Spinner cboCobrador;
    Button btnAceptar, btnCancelar;

    /**
     * Trimmed display names, parallel to DatosCobrador, where each entry is a one-element array
     * holding the id from column 1.
     */
    ArrayList<String> Cobrador = new ArrayList<String>();
    List<String[]> DatosCobrador = new LinkedList<String[]>();
    /**
     * Trimmed column-5 values used as marker titles, parallel to DatosFecha, whose arrays hold
     * columns 1 to 6 at indices 0 to 5, then GpsX at 6 and GpsY at 7.
     */
    ArrayList<String> Fecha = new ArrayList<String>();
    List<String[]> DatosFecha = new LinkedList<String[]>();
    /**
     * Set only by the spinner listener and later parsed as an int by LlenarElementos.
     */
    String idCobrador;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actividad_mapa_clientes);

        // Cloud connection first, local one as fallback
        if(DETECTOR.DISPONIBLE1==true){
            this.cn = ActividadPrincipal.conPrincipalNube;
            }else{
            if(DETECTOR.DISPONIBLE2==true){
                this.cn = ActividadPrincipal.conPrincipalLocal;
                }
            }


            // The dialog has no built-in buttons; the inflated layout supplies Aceptar and
            // Cancelar, so only their listeners below close it.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = this.getLayoutInflater();
            View dialogLayout = inflater.inflate(R.layout.layout_seleccion_cobrador2, null);
            cboCobrador = (Spinner) dialogLayout.findViewById(R.id.cboCobrador);
            btnAceptar = (Button) dialogLayout.findViewById(R.id.btnAceptar);
            btnCancelar = (Button) dialogLayout.findViewById(R.id.btnCancelar);
            builder.setView(dialogLayout);
            final android.support.v7.app.AlertDialog dialog1 = builder.create();
            dialog1.setCancelable(false);
            dialog1.show();

            // Runs while the dialog is already visible; until it finishes the spinner has no
            // adapter, so Aceptar sees a null selection and shows the error alert.
            new MyTask2().execute("");

            cboCobrador.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // Maps the shown name back to its id through the parallel lists; e.g. Cobrador
                    // ["Ana","Luis"] with DatosCobrador [{"3"},{"7"}] and "Luis" selected gives
                    // iPos 1 and idCobrador "7". With duplicate names, indexOf returns the first
                    // match, so the first id wins.
                    String Nombre = cboCobrador.getSelectedItem().toString().trim();
                    int iPos = Cobrador.indexOf(Nombre);
                    String[] NombreCobrador = DatosCobrador.get(iPos);
                    idCobrador = NombreCobrador[0];
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            btnCancelar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();

                }
            });

            btnAceptar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guards against an empty or still-loading spinner before querying client
                    // locations.
                    if (cboCobrador.getSelectedItem() != null && !cboCobrador.getSelectedItem().toString().equals(""))
                    {
                        dialog1.dismiss();

                        new MyTask().execute("");
                    }
                    else
                    {
                        AlertDialog alertDialog = new AlertDialog.Builder(ActividadMapaClientes.this).create();
                        alertDialog.setTitle("Error");
                        alertDialog.setIcon(R.drawable.close);
                        alertDialog.setMessage("Seleccione los valores correspondientes");
                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,"OK",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        alertDialog.show();
                    }
                }
            });

        }
        /**
         * Loads client locations off the UI thread; the outcome is kept in the resultado field
         * instead of the returned value, and onPostExecute reads it to either request the map or
         * show an error that finishes the activity.
         */
        class MyTask extends AsyncTask<String,String,String>
        {
            String resultado;
            ProgressDialog pd;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pd = new ProgressDialog(ActividadMapaClientes.this);
                pd.setMessage("Cargando los datos de los puntos de los clientes...");
                pd.setTitle("Por favor espere");
                pd.setCancelable(false);
                pd.show();
            }

            @Override
            protected String doInBackground(String... strings) {
                resultado = LlenarElementos();
                return "";
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                pd.dismiss();
                if (resultado.toString().equals("exito")){
                    // The map is requested only after the lists are filled, so onMapReady always
                    // sees the loaded rows.
                    SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
                    mapFragment.getMapAsync(ActividadMapaClientes.this);
                }
                else{
                    AlertDialog.Builder alerta = new AlertDialog.Builder(ActividadMapaClientes.this);
                    alerta.setTitle("Error!");
                    alerta.setIcon(R.drawable.close);
                    alerta.setMessage("Error al cargar los datos: " + resultado);
                    alerta.setCancelable(false);
                    alerta.setNegativeButton("OK", new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    alerta.show();
                }

            }
        }

        /**
         * Calls the client-location procedure for idCobrador and keeps only rows whose columns 7
         * and 8 are non-null and non-blank. Returns "exito" on success or the caught exception's
         * message. A non-numeric idCobrador throws NumberFormatException, which the generic catch
         * turns into that message.
         */
        public String LlenarElementos(){

        String valor="";
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().build());

        Connection conn = null;
        try {
            // Loads the jTDS driver class so DriverManager can resolve the connection URL.
            Class.forName("net.sourceforge.jtds.jdbc.Driver");

                conn = DriverManager.getConnection(cn);

            String query = "{ call MOVIL.SPClientes_Ubicacion_Mapa(?) }";
            PreparedStatement ps;
            ps = conn.prepareStatement(query);
            ps.setInt(1, Integer.parseInt(idCobrador));
            ResultSet rs = ps.executeQuery();
            // Clearing first keeps a second run from appending to the previous results and
            // breaking the index pairing.
            Fecha.clear();
            DatosFecha.clear();

            while (rs.next()){
                String GpsX = rs.getString(7);
                String GpsY = rs.getString(8);
                // A row with either coordinate null or blank is skipped, so it gets neither a
                // title nor a data entry and the two lists stay aligned.
                if(GpsX!=null && GpsY!=null) {
                    if(!GpsX.trim().equals("") && !GpsY.trim().equals("")){
                        Fecha.add(rs.getString(5).trim());
                        DatosFecha.add(new String[]{rs.getString(1),rs.getString(2),rs.getString(3),rs.getString(4),rs.getString(5),rs.getString(6),GpsX,GpsY});
                    }
                }
            }
            conn.close();
            return "exito";
        } catch (SQLException se) {
            se.printStackTrace();
            valor = se.getMessage().toString();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            valor = e.getMessage().toString();
        } catch (Exception e) {
            e.printStackTrace();
            valor = e.getMessage().toString();
        } finally {
            MODULO.cerrar(conn);
        }

        return valor;
    }

        /**
         * Lists all collectors for the spinner, using trimmed column 2 as the display name and
         * column 1 as the id. It returns "exito" or the error message, the same way
         * LlenarElementos does.
         */
        public String LlenarElementos2(){

            String valor="";
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().build());

            Connection conn = null;
            try {
                Class.forName("net.sourceforge.jtds.jdbc.Driver");

                    conn = DriverManager.getConnection(cn);

                String query = "{ call MANT.SPCobradores_Listado_Rep}";
                PreparedStatement ps;
                ps = conn.prepareStatement(query);
                ResultSet rs = ps.executeQuery();
                // Cleared before refilling so names and ids stay index-aligned.
                Cobrador.clear();
                DatosCobrador.clear();
                while (rs.next()){
                    Cobrador.add(rs.getString(2).trim());
                    DatosCobrador.add(new String[]{rs.getString(1)});
                }
                conn.close();
                return "exito";
            } catch (SQLException se) {
                se.printStackTrace();
                valor = se.getMessage().toString();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                valor = e.getMessage().toString();
            } catch (Exception e) {
                e.printStackTrace();
                valor = e.getMessage().toString();
            } finally {
                MODULO.cerrar(conn);
            }

            return valor;
        }

        class MyTask2 extends AsyncTask<String,String,String>
        {
            String resultado;
            ProgressDialog pd;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pd = new ProgressDialog(ActividadMapaClientes.this);
                pd.setMessage("Cargando los datos de los cobradores..");
                pd.setTitle("Por favor espere");
                pd.setCancelable(false);
                pd.show();
            }

            @Override
            protected String doInBackground(String... strings) {
                resultado = LlenarElementos2();
                return "";
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                pd.dismiss();
                if (resultado.toString().equals("exito")){
                    // The adapter shows the Cobrador list itself, so the spinner's positions match
                    // DatosCobrador.
                    ArrayAdapter adapter3 = new ArrayAdapter(ActividadMapaClientes.this,R.layout.texto_grande_cbo,Cobrador);
                    cboCobrador.setAdapter(adapter3);
                }
                else{
                    AlertDialog.Builder alerta = new AlertDialog.Builder(ActividadMapaClientes.this);
                    alerta.setTitle("Error!");
                    alerta.setIcon(R.drawable.close);
                    alerta.setMessage("Error al cargar los datos: " + resultado);
                    alerta.setCancelable(false);
                    alerta.setNegativeButton("OK", new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    alerta.show();
                }

            }
        }

    /**
     * Adds a marker for each row, reading index 6 as latitude and index 7 as longitude, with the
     * column-5 value as title and the column-2 value as snippet. The first row's coordinates
     * become the camera target. Non-numeric coordinate text throws NumberFormatException here on
     * the UI thread, outside any try block.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        double latitud = 0;
        double longitud = 0;
        for (int i = 0; i < Fecha.size(); i++){
            String[] datFecha = DatosFecha.get(i);
            // All three branches build the same marker; only the first row also records the camera
            // position.
            if (i == 0){
                latitud = Double.parseDouble(datFecha[6].toString());
                longitud = Double.parseDouble(datFecha[7].toString());
                mMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(datFecha[6].toString()), Double.parseDouble(datFecha[7].toString()))).title(Fecha.get(i).trim()).snippet(datFecha[1].toString()).icon(BitmapDescriptorFactory.fromResource(R.drawable.gpsp)));
            }else{
                if (i == Fecha.size() - 1){
                    mMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(datFecha[6].toString()), Double.parseDouble(datFecha[7].toString()))).title(Fecha.get(i).trim()).snippet(datFecha[1].toString()).icon(BitmapDescriptorFactory.fromResource(R.drawable.gpsp)));
                }else{
                    mMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(datFecha[6].toString()), Double.parseDouble(datFecha[7].toString()))).title(Fecha.get(i).trim()).snippet(datFecha[1].toString()).icon(BitmapDescriptorFactory.fromResource(R.drawable.gpsp)));
                }
            }
        }
        // With no rows, or a first row at exactly 0 on either axis, the camera is left where it
        // was; e.g. a first row of "14.1","-87.2" centers on (14.1, -87.2) at zoom 16.
        if (latitud != 0 && longitud != 0) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitud, longitud), 16));
        }
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker precinto) {
                // Finds the row by matching the marker title against Fecha, so markers sharing a
                // column-5 value all show the first such row's details.
                int nUbicacion = Fecha.indexOf(precinto.getTitle());
                String[] DatosPrecinto = DatosFecha.get(nUbicacion);
                // Builds the toast from the array layout: index 4 as code, 1 as name, 2 as
                // identity number, 3 as address, 5 as phones and 0 as collector.
                Toast.makeText(ActividadMapaClientes.this, "Código: " + DatosPrecinto[4].toString().trim() + "\nNombre Cliente: " + DatosPrecinto[1].toString().trim() + "\nNúmero Identidad: " + DatosPrecinto[2].toString().trim() + "\nDirección: " + DatosPrecinto[3].toString().trim() + "\nTelefonos: " + DatosPrecinto[5].toString().trim() + "\nCobrador: " + DatosPrecinto[0].toString().trim(), Toast.LENGTH_LONG).show();
                // Returning false lets the map's default click handling still run, which opens the
                // info window and centers the marker.
                return false;
            }});
    }
}
