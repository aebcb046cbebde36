/*
 * Shows the payments recorded for one collector on one day, with their total. On start it picks a
 * connection string from the two DETECTOR flags, puts today's date into the read-only date field
 * and runs MyTask2, which loads the collector list over JDBC and binds it to the spinner. Choosing
 * a collector or a new date runs MyTask1, which calls a stored procedure with the selected
 * collector id and _FECHA, refills ListaRegistros1 and total2, and rebuilds the list. Both tasks
 * hand a result string back to the UI thread, where "exito" means success and any other text is
 * shown as an error.
 */
package com.miveno.marciomartinez.chequera;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class ActividadAbonosDiarios extends AppCompatActivity {
    //region Variables
    RecyclerView rcAbonos;
    /**
     * JDBC URL chosen in onCreate; it keeps its initial value when neither DETECTOR flag is set.
     */
    String cn ="";
    AdaptadorPersonalizado adaptadorRegistros1;
    Spinner cboCobrador;
    /**
     * Collector names for the spinner, kept in the same order as DatosCobrador, so an index into
     * one finds the matching row in the other.
     */
    ArrayList<String> Cobrador = new ArrayList<String>();
    /**
     * One array per collector, holding only the id from column 1 and indexed in parallel with
     * Cobrador.
     */
    List<String[]> DatosCobrador = new LinkedList<String[]>();
    /**
     * Id of the selected collector as text; LlenarElementos parses it to int for the query.
     */
    String idCobrador="";
    /**
     * Backing list of the payment RecyclerView; LlenarElementos clears and refills it on each
     * load.
     */
    List<ListModelo> ListaRegistros1 = new ArrayList<ListModelo>();
    /**
     * Sum of column 4 over the rows of the last payment load.
     */
    double total2=0;

    EditText txtFecha;
    Button btnFecha;
    /**
     * Selected day as year-month-day without zero padding, the form java.sql.Date.valueOf parses
     * in LlenarElementos.
     */
    String _FECHA="";
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actividad_abonos_diarios);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The cloud connection takes priority; the local one is used only when the first flag is
        // false and the second is true.
        if (DETECTOR.DISPONIBLE1==true){
            cn=ActividadPrincipal.conPrincipalNube;
        }
        else{
            if (DETECTOR.DISPONIBLE2==true) {
                cn = ActividadPrincipal.conPrincipalLocal;
            }
        }

        cboCobrador=(Spinner) findViewById(R.id.cboCobrador);
        rcAbonos=(RecyclerView)findViewById(R.id.LstAbonos);
        txtFecha=(EditText)findViewById(R.id.txtFechaA);
        btnFecha=(Button)findViewById(R.id.btnFecha);
        // Removing the key listener blocks typing, so the date can change only through the picker.
        txtFecha.setKeyListener(null);
        Calendar c = Calendar.getInstance();
        int año=c.get(Calendar.YEAR);
        int mes=c.get(Calendar.MONTH);
        int dia=c.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, so 1 is added: month index 0 is written as 1.
        txtFecha.setText(año+"-"+(mes+1)+"-"+dia);
        _FECHA=año+"-"+(mes+1)+"-"+dia;
        // Only the collector list loads here; payments wait for a collector to be selected,
        // because LlenarElementos needs idCobrador.
        new MyTask2().execute("");
        btnFecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar cal = Calendar.getInstance();
                int año=cal.get(Calendar.YEAR);
                int mes=cal.get(Calendar.MONTH);
                int dia=cal.get(Calendar.DAY_OF_MONTH);
                // The picker opens on today's date rather than the one in txtFecha; confirming a
                // date rewrites both the field and _FECHA and reloads payments for the current
                // collector.
                DatePickerDialog recogerFecha=new DatePickerDialog(ActividadAbonosDiarios.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int año, int mes, int dia) {
                        txtFecha.setText(año+"-"+(mes+1)+"-"+dia);
                        _FECHA=año+"-"+(mes+1)+"-"+dia;
                        // If no collector has been selected yet, idCobrador is still empty, so
                        // Integer.parseInt fails inside LlenarElementos and the catch-all turns
                        // that into the error dialog.
                        new MyTask1().execute();
                    }
                },año,mes,dia);
                recogerFecha.show();
            }
        });
        //Combos
        cboCobrador.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String valor = cboCobrador.getSelectedItem().toString().trim();
                // Names are trimmed both when stored and here, so indexOf finds them; with
                // duplicate names the first match wins.
                int cualElemento=Cobrador.indexOf(valor);
                String[] Lista = DatosCobrador.get(cualElemento);
                idCobrador= Lista[0].toString();
                new MyTask1().execute();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }
    //region Funciones
    public String LlenarElementos2() {
        // Installs a detect-all StrictMode policy on the calling thread, here the background
        // thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectAll().build();
        StrictMode.setThreadPolicy(policy);
        String resultado="";
        Connection con = null;
        ResultSet rs;
        try {
            // Loads the jTDS driver class so DriverManager can resolve the connection URL.
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            con = DriverManager.getConnection(cn);
            PreparedStatement PS = con.prepareStatement("{ call MANT.SPCobradores_Listado_Rep}");
            rs = PS.executeQuery();
            // Both lists are cleared together so their indexes stay aligned.
            Cobrador.clear();
            DatosCobrador.clear();
            while (rs.next()) {
                Cobrador.add(rs.getString(2).trim());
                DatosCobrador.add(new String[]{
                        rs.getString(1)
                });
            }
            con.close();
            resultado="exito";
        } catch (SQLException e1) {
            e1.printStackTrace();
            resultado=e1.getMessage().toString();
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
            resultado=e1.getMessage().toString();
        } catch (Exception e1) {
            e1.printStackTrace();
            resultado=e1.getMessage().toString();
        } finally {
            // Runs on both paths, so the connection is handed to MODULO.cerrar even when a
            // statement throws before con.close.
            MODULO.cerrar(con);
        }
        return resultado;
    }

    /**
     * Runs on the MyTask1 worker thread. It passes idCobrador as an int and _FECHA as a SQL date
     * to the daily payments procedure, turns each row into a ListModelo and sums column 4 into
     * total2. It returns "exito" or the exception message.
     */
    public String LlenarElementos() {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectAll().build();
        StrictMode.setThreadPolicy(policy);
        String resultado="";
        Connection con = null;
        ResultSet rs;
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            con = DriverManager.getConnection(cn);
            PreparedStatement PS=con.prepareStatement("{ call  MOVIL.SPAbonos_Dia(?,?) }");
            PS.setInt(1,Integer.parseInt(idCobrador));
            PS.setDate(2, java.sql.Date.valueOf(_FECHA));
            rs = PS.executeQuery();
            ListaRegistros1.clear();
            // Reset together with the list so a reload does not add to the previous total.
            total2=0;
            while (rs.next()) {
                String campo6=rs.getString(6);
                // Column 6 may be null; it is replaced with an empty string before the model is
                // built.
                if (campo6==null){
                    campo6="";
                }
                ListaRegistros1.add(new ListModelo(rs.getString(1),
                        rs.getString(2),
                        rs.getString(3),
                        "L. "+rs.getString(4),
                        rs.getString(5),
                        campo6,
                        rs.getString(7)));
                // Column 4 is shown with a prefix above but summed from its raw text: rows of
                // 150.00 and 75.5 give total2 225.5.
                total2 = total2 + Double.parseDouble(rs.getString(4).toString().trim());
            }
            con.close();
            resultado="exito";
        } catch (SQLException e1) {
            e1.printStackTrace();
            resultado=e1.getMessage().toString();
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
            resultado=e1.getMessage().toString();
        } catch (Exception e1) {
            e1.printStackTrace();
            resultado=e1.getMessage().toString();
        } finally {
            MODULO.cerrar(con);
        }
        return resultado;
    }

    /**
     * Called after each successful load; it builds a new adapter over ListaRegistros1 each time
     * instead of updating an existing one.
     */
    public void construirRecicler() {
        rcAbonos.setLayoutManager(new LinearLayoutManager(this));
        adaptadorRegistros1 = new AdaptadorPersonalizado(ListaRegistros1);
        rcAbonos.setAdapter(adaptadorRegistros1);
        runLayoutAnimation(rcAbonos);
    }
    /**
     * Attaches the layout animation, notifies the adapter, then schedules the animation so the
     * rows animate in on the next layout.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.ly_animacion3);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    //Tarea en segundo plano
    class MyTask1 extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        String resultado = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(ActividadAbonosDiarios.this);
            pd.setMessage("Cargando los abonos...");
            pd.setTitle("Por favor espere");
            pd.setCancelable(false);
            pd.show();
        }
        @Override
        protected String doInBackground(String... args) {
            // The result travels through the resultado field, not the return value, which is
            // always empty.
            resultado = LlenarElementos();
            return "";
        }
        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            pd.setMessage(values[0]);
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            // Only the literal "exito" counts as success; any other text is an exception message.
            if (resultado.toString().equals("exito")) {
                construirRecicler();
                TextView lblTotal=(TextView)findViewById(R.id.lblTotal);
                // total2 is passed to MODULO.redondear with 2 and shown after the prefix.
                lblTotal.setText(" L."+MODULO.redondear(total2,2));
            }else{
                AlertDialog.Builder builder = new AlertDialog.Builder(ActividadAbonosDiarios.this);
                builder.setTitle("Error!");
                builder.setIcon(R.drawable.close);
                builder.setMessage("Error al cargar los datos: "+resultado);
                builder.setNegativeButton("OK", null);
                builder.show();
            }
        }
    }

    //Tarea en segundo plano
    class MyTask2 extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        String resultado = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(ActividadAbonosDiarios.this);
            pd.setMessage("Cargando los datos de los cobradores..");
            pd.setTitle("Por favor espere");
            pd.setCancelable(false);
            pd.show();
        }
        @Override
        protected String doInBackground(String... args) {
            resultado = LlenarElementos2();
            return "";
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            if (resultado.toString().equals("exito")) {
                // Binds the spinner to Cobrador, whose order matches DatosCobrador.
                cboCobrador.setAdapter(new ArrayAdapter<String>(ActividadAbonosDiarios.this,R.layout.texto_grande_cbo,Cobrador));
            }else{
                AlertDialog.Builder builder = new AlertDialog.Builder(ActividadAbonosDiarios.this);
                builder.setTitle("Error!");
                builder.setIcon(R.drawable.close);
                builder.setMessage("Error al cargar los datos: "+resultado);
                builder.setCancelable(false);
                builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                builder.show();
            }
        }
    }
    //endregion
}
