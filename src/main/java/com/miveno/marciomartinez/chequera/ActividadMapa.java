/*
 * Shows on a Google map the payment points recorded for one collector on one date. onCreate opens
 * a modal dialog for picking a collector and date, while MyTask2 fills the collector list in the
 * background through LlenarElementos2. Accepting runs MyTask, which calls LlenarElementos and,
 * only on success, asks for the map so that onMapReady draws the points. Two pairs of parallel
 * lists (Cobrador/DatosCobrador and Fecha/DatosFecha) are shared between the background loaders
 * and the UI handlers, and rows are found by the index of their display text.
 */
package com.miveno.marciomartinez.chequera;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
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
import com.google.android.gms.maps.model.PolylineOptions;

import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class ActividadMapa extends FragmentActivity implements OnMapReadyCallback {

    private GoogleMap mMap;
    Spinner cboCobrador;
    EditText txtFecha;
    Button btnFecha, btnAceptar, btnCancelar;
    /**
     * Cobrador holds trimmed collector names, and DatosCobrador holds, at the same index, a
     * one-element array with that collector's id from column 1.
     */
    ArrayList<String> Cobrador = new ArrayList<String>();
    List<String[]> DatosCobrador = new LinkedList<String[]>();
    /**
     * Fecha holds the trimmed column-2 text of each kept row, and DatosFecha holds columns 1 to 7
     * of that row at the same index, with latitude at position 5 and longitude at position 6.
     */
    ArrayList<String> Fecha = new ArrayList<String>();
    List<String[]> DatosFecha = new LinkedList<String[]>();
    /**
     * cn is the JDBC connection string, idCobrador is the selected collector's id as text, and fch
     * is the chosen date in year-month-day form.
     */
    String cn, idCobrador, fch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actividad_mapa);

        // The cloud connection wins when both flags are set; if neither is set, cn stays null and
        // both loaders report the failed connection in their error alert.
        if(DETECTOR.DISPONIBLE1)
        {
            cn=ActividadPrincipal.conPrincipalNube;
        }else if(DETECTOR.DISPONIBLE2)
        {
            cn=ActividadPrincipal.conPrincipalLocal;
        }

        AlertDialog.Builder alerta = new AlertDialog.Builder(this);
        View vista = getLayoutInflater().inflate(R.layout.layout_seleccion_cobrador,null);
        cboCobrador = (Spinner)vista.findViewById(R.id.cboCobrador);
        txtFecha = (EditText)vista.findViewById(R.id.txtFechaA);
        btnFecha = (Button)vista.findViewById(R.id.btnFecha);
        btnAceptar = (Button)vista.findViewById(R.id.btnAceptar);
        btnCancelar = (Button)vista.findViewById(R.id.btnCancelar);

        final AlertDialog dialogo;
        // Removing the key listener stops typing, so the date only changes through the picker; the
        // month gets 1 added because Calendar months count from zero.
        txtFecha.setKeyListener(null);
        Calendar c = Calendar.getInstance();
        int a = c.get(Calendar.YEAR);
        int m = c.get(Calendar.MONTH);
        int d = c.get(Calendar.DAY_OF_MONTH);
        txtFecha.setText(a+"-"+(m+1)+"-"+d);

        alerta.setView(vista);
        dialogo = alerta.create();
        // The dialog can't be dismissed by tapping outside it, so it closes only through Accept
        // (which dismisses it) or Cancel (which finishes the activity).
        dialogo.setCancelable(false);
        dialogo.show();

        // The collector list loads while the dialog is already showing; the spinner gets its
        // adapter only when that load succeeds.
        new MyTask2().execute("");

        cboCobrador.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The id is found by the name's position in Cobrador, so if two collectors share a
                // name, the first one's id is used.
                String nom = cboCobrador.getSelectedItem().toString().trim();
                int p = Cobrador.indexOf(nom);
                String[] datos = DatosCobrador.get(p);

                idCobrador = datos[0];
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

        btnFecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar c = Calendar.getInstance();
                int ano = c.get(Calendar.YEAR);
                int mes = c.get(Calendar.MONTH);
                int dia = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog date = new DatePickerDialog(ActividadMapa.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        txtFecha.setText(year+"-"+(month+1)+"-"+dayOfMonth);
                    }
                },ano,mes,dia);
                date.show();
            }
        });

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no adapter yet, or after a failed load, nothing is selected, so this check
                // stops the query from running without an id.
                if(cboCobrador.getSelectedItem() == null || cboCobrador.getSelectedItem().toString().equals("") || txtFecha.getText().toString().equals("")){
                    AlertDialog alert = new AlertDialog.Builder(ActividadMapa.this).create();
                    alert.setTitle("Error");
                    alert.setIcon(R.drawable.close);
                    alert.setMessage("Seleccione los valores correspondientes");
                    alert.setButton(DialogInterface.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alert.show();
                }else{
                    dialogo.dismiss();
                    // Unpadded text such as year-3-5 is still accepted later, because
                    // java.sql.Date.valueOf takes one- or two-digit months and days.
                    fch = txtFecha.getText().toString();
                    new MyTask().execute("");
                }
            }
        });
    }

    /**
     * Runs on MyTask's worker thread and calls MOVIL.SPAbonos_Fecha with the collector id and
     * date. It refills Fecha and DatosFecha and returns "exito", or else the exception text, which
     * MyTask shows in its alert.
     */
    public String LlenarElementos(){
        String msg;
        // Sets the StrictMode policy for the calling thread, which here is the AsyncTask worker.
        StrictMode.ThreadPolicy politica = new StrictMode.ThreadPolicy.Builder().detectAll().build();
        StrictMode.setThreadPolicy(politica);
        Connection cn2 = null;
        try
        {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            cn2 = DriverManager.getConnection(cn);
            PreparedStatement sentencia = cn2.prepareStatement("{ call MOVIL.SPAbonos_Fecha(?,?) }");
            // A non-numeric id throws NumberFormatException here, which the generic handler turns
            // into the returned message.
            sentencia.setInt(1,Integer.parseInt(idCobrador));
            sentencia.setDate(2, Date.valueOf(fch));
            ResultSet res = sentencia.executeQuery();
            // The lists are cleared only after the query returns, so a failed connection or query
            // leaves the earlier contents in place.
            Fecha.clear();
            DatosFecha.clear();
            while (res.next())
            {
                String a, b;
                a = res.getString(6);
                b = res.getString(7);
                // Rows without both coordinates are skipped, so every stored row can be parsed in
                // onMapReady; both lists get an entry together, which keeps their indexes aligned.
                if(a != null && b != null && !a.equals("") && !b.equals("")) {
                    Fecha.add(res.getString(2).trim());
                    DatosFecha.add(new String[]{res.getString(1), res.getString(2), res.getString(3), res.getString(4), res.getString(5), a, b});
                }
            }
            cn2.close();
            msg = "exito";
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            msg = e.getMessage().toString();
        } catch (ClassNotFoundException e)
        {
            e.printStackTrace();
            msg = e.getMessage().toString();
        } catch (Exception e)
        {
            e.printStackTrace();
            // An exception without a message, such as a null column trimmed, shows its name.
            msg = java.util.Objects.toString(e.getMessage(), e.toString());
        } finally {
            MODULO.cerrar(cn2);
        }
        return msg;
    }

    /**
     * Runs on MyTask2's worker thread and calls MANT.SPCobradores_Listado_Rep, taking column 2 as
     * the trimmed name and column 1 as the id. It returns "exito" or the exception text.
     */
    public String LlenarElementos2(){
        String msg;
        StrictMode.ThreadPolicy politica = new StrictMode.ThreadPolicy.Builder().detectAll().build();
        StrictMode.setThreadPolicy(politica);
        Connection cn2 = null;
        try
        {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            cn2 = DriverManager.getConnection(cn);
            PreparedStatement sentencia = cn2.prepareStatement("{ call MANT.SPCobradores_Listado_Rep}");
            ResultSet res = sentencia.executeQuery();
            // These lists, like the others, are cleared only after the query returns, so on
            // failure the spinner data stays as it was.
            Cobrador.clear();
            DatosCobrador.clear();
            while (res.next())
            {
                Cobrador.add(res.getString(2).trim());
                DatosCobrador.add(new String[]{res.getString(1)});
            }
            cn2.close();
            msg = "exito";
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            msg = e.getMessage().toString();
        } catch (ClassNotFoundException e)
        {
            e.printStackTrace();
            msg = e.getMessage().toString();
        } catch (Exception e)
        {
            e.printStackTrace();
            msg = e.getMessage().toString();
        } finally {
            MODULO.cerrar(cn2);
        }
        return msg;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        double inicioLat =0, inicioLng = 0;
        double anteriorLat=0, anteriorLng = 0;
        for(int a = 0; a < Fecha.size(); a++){
            String[] datos=DatosFecha.get(a);
            if(a == 0){
                inicioLat = Double.parseDouble(datos[5].toString());
                inicioLng = Double.parseDouble(datos[6].toString());
                mMap.addMarker(new MarkerOptions()
                        .position(new LatLng(Double.parseDouble(datos[5].toString()), Double.parseDouble(datos[6].toString())))
                        .title(Fecha.get(a).trim()).snippet(datos[0].toString())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.imagenm2))
                );
            }else if(a == Fecha.size()-1){
                mMap.addMarker(new MarkerOptions()
                        .position(new LatLng(Double.parseDouble(datos[5].toString()), Double.parseDouble(datos[6].toString())))
                        .title(Fecha.get(a).trim()).snippet(datos[0].toString())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.stop2))
                );
            }else{
                mMap.addMarker(new MarkerOptions()
                        .position(new LatLng(Double.parseDouble(datos[5].toString()), Double.parseDouble(datos[6].toString())))
                        .title(Fecha.get(a).trim()).snippet(datos[0].toString())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.gpsp))
                );
            }

            if(a != 0){
                mMap.addPolyline(new PolylineOptions().add(
                        new LatLng(anteriorLat,anteriorLng),
                        new LatLng(Double.parseDouble(datos[5].toString()), Double.parseDouble(datos[6].toString())))
                        .width(8).color(Color.BLUE));
            }
            anteriorLat = Double.parseDouble(datos[5].toString());
            anteriorLng = Double.parseDouble(datos[6].toString());
        }
        // With no rows, the start stays 0,0 and the camera isn't moved; a first point with a zero
        // latitude or longitude also leaves the camera where it is.
        if(inicioLat != 0 && inicioLng != 0)
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(inicioLat, inicioLng), 16));

        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Each title is the trimmed column-2 text, so indexOf finds the row again; two
                // points with the same title both show the first row's details.
                int p = Fecha.indexOf(marker.getTitle());
                String[] datos=DatosFecha.get(p);
                // The toast shows the name, financing number and payment from columns 3, 4 and 5.
                Toast.makeText(ActividadMapa.this,"Fecha y Hora: "+marker.getTitle()+"\nNombre Cliente: "+
                        datos[2].toString().trim()+"\nNúmero Financiamiento: "+
                        datos[3].toString().trim()+"\nAbono: "+
                        datos[4].toString().trim(),Toast.LENGTH_LONG).show();
                // Returning false lets the map's default action run, which centres on the marker
                // and opens its info window.
                return false;
            }
        });
    }

    /**
     * Loads the collector list behind a progress dialog that can't be cancelled. doInBackground
     * returns an empty string, so the outcome travels in the resultado field, which onPostExecute
     * reads on the UI thread.
     */
    class MyTask2 extends AsyncTask<String, String, String>
    {
        ProgressDialog pd;
        String resultado;
        protected void onPreExecute()
        {
            super.onPreExecute();
            pd = new ProgressDialog(ActividadMapa.this);
            pd.setMessage("Cargando los datos de los cobradores..");
            pd.setTitle("Por favor espere");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... parametros)
        {
            resultado=LlenarElementos2();
            return "";
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            pd.dismiss();
            if(resultado.toString().equals("exito"))
            {
                // The adapter is backed by Cobrador itself, so the spinner's positions line up
                // with that list.
                cboCobrador.setAdapter(new ArrayAdapter(ActividadMapa.this,
                        R.layout.texto_grande_cbo, Cobrador));
            }
            else
            {
                AlertDialog.Builder alerta=new AlertDialog.Builder(ActividadMapa.this);
                alerta.setTitle("Error!");
                alerta.setIcon(R.drawable.close);
                alerta.setMessage("Error al cargar los datos: " + resultado);
                alerta.setCancelable(false);
                alerta.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // A failed collector load leaves nothing to choose from, so OK closes the
                        // activity.
                        finish();
                    }
                });
                alerta.show();
            }
        }
    }

    /**
     * Loads the points for the chosen collector and date behind a progress dialog. As in MyTask2,
     * the outcome travels in resultado and not in the task's return value.
     */
    class MyTask extends AsyncTask<String, String, String>
    {
        ProgressDialog pd;
        String resultado;
        protected void onPreExecute()
        {
            super.onPreExecute();
            pd = new ProgressDialog(ActividadMapa.this);
            pd.setMessage("Cargando los datos de los puntos registados...");
            pd.setTitle("Por favor espere");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... parametros)
        {
            resultado=LlenarElementos();
            return "";
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            pd.dismiss();
            if(resultado.toString().equals("exito"))
            {
                // The map is requested only after the points have loaded, so onMapReady always
                // works on a filled Fecha and DatosFecha.
                SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
                mapFragment.getMapAsync(ActividadMapa.this);
            }
            else
            {
                AlertDialog.Builder alerta=new AlertDialog.Builder(ActividadMapa.this);
                alerta.setTitle("Error!");
                alerta.setIcon(R.drawable.close);
                alerta.setMessage("Error al cargar los datos: " + resultado);
                alerta.setCancelable(false);
                alerta.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                alerta.show();
            }
        }
    }
}
