/*
 * Lists credit requests that have not been approved and shows the details of one when it is
 * tapped. onCreate picks a connection string from the DETECTOR flags and starts
 * MiTareaSegundoPlano, which calls the unapproved-requests procedure off the UI thread and maps
 * each row by column name into a ModeloAutorizacion1. On "exito" it builds the RecyclerView.
 * Tapping a row opens a modal tooltip anchored to it, filled from the request at that row's
 * adapter position. A load failure shows an error whose OK button closes the activity.
 */
package com.miveno.marciomartinez.chequera;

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
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.TextView;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;
import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltipUtils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ActividadAutorizarCredito extends AppCompatActivity {
    //region Variables
    String cn="";
    RecyclerView rcListadoSolicitudes;
    AdaptadorAutorizacion1 adaptadorAutorizacion1;
    /**
     * Backing list for the adapter; LlenarElementos clears and refills it on the worker thread.
     */
    List<ModeloAutorizacion1> listadoSolicitudes=new ArrayList<ModeloAutorizacion1>();
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actividad_autorizar_credito);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (DETECTOR.DISPONIBLE1==true){
            cn=ActividadPrincipal.conPrincipalNube;
        }
        else{
            if (DETECTOR.DISPONIBLE2==true) {
                cn = ActividadPrincipal.conPrincipalLocal;
            }
        }
        rcListadoSolicitudes=(RecyclerView)findViewById(R.id.LstCreditosSinAprobar);
        // The load starts at once, and the list stays empty until it finishes.
        new MiTareaSegundoPlano().execute();
    }
    //region funciones
    public String LlenarElementos() {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectAll().build();
        StrictMode.setThreadPolicy(policy);
        String resultado="";
        Connection con = null;
        ResultSet rs;
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            con = DriverManager.getConnection(cn);
            PreparedStatement PS=con.prepareStatement("{ call  MOVIL.SP_Solicitudes_SinAprobar }");

            rs = PS.executeQuery();
            // Cleared before reading so a repeated load does not duplicate rows.
            listadoSolicitudes.clear();
            while (rs.next()){
                ModeloAutorizacion1 mTemp=new ModeloAutorizacion1();
                // Every column is trimmed, so a null in any of them throws, which ends the loop
                // and sends control to the catch blocks, failing the whole load.
                mTemp.setID_Solicitud(rs.getString("ID_Solicitud").trim());
                mTemp.setNumero_Solicitud(rs.getString("Numero_Solicitud").trim());
                mTemp.setID_Cliente(rs.getString("ID_Cliente").trim());
                mTemp.setNombre(rs.getString("Nombre").trim());
                mTemp.setTotalFinanciamiento(rs.getString("TotalFinanciamiento").trim());
                mTemp.setTasa_Interes(rs.getString("Tasa_Interes").trim());
                mTemp.setCapital(rs.getString("Capital").trim());
                mTemp.setIntereses(rs.getString("Intereses").trim());
                mTemp.setTotalCuotas(rs.getString("TotalCuotas").trim());
                mTemp.setValorCuota(rs.getString("ValorCuota").trim());
                mTemp.setFechaInicial(rs.getString("FechaInicial").trim());
                mTemp.setCuotasEnMes(rs.getString("CuotasEnMes").trim());
                mTemp.setCobrarSabado(rs.getString("CobrarSabado").trim());
                mTemp.setNombre_Frecuencia_Pago(rs.getString("Nombre_Frecuencia_Pago").trim());
                listadoSolicitudes.add(mTemp);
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
            // Runs on success and on failure, handing the connection to MODULO.cerrar.
            MODULO.cerrar(con);
        }
        return resultado;
    }
    //Construir el recicler
    public void construirRecicler(){
        rcListadoSolicitudes.setLayoutManager(new LinearLayoutManager(this));
        adaptadorAutorizacion1=new AdaptadorAutorizacion1(listadoSolicitudes);
        adaptadorAutorizacion1.setOnClickListenerCreado(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is empty because the custom layout supplies the content:
                // txtNumeroSolicitud serves as the tooltip's text view, and the other fields are
                // found in the same layout.
                SimpleTooltip tooltip=new SimpleTooltip.Builder(ActividadAutorizarCredito.this)
                        .anchorView(v)
                        .text("")
                        .gravity(Gravity.END)
                        .dismissOnOutsideTouch(true)
                        .dismissOnInsideTouch(false)
                        .modal(true)
                        .animated(true)
                        .animationDuration(2000)
                        .animationPadding(SimpleTooltipUtils.pxFromDp(3))
                        .contentView(R.layout.tooltip_custom_solicitudes_autorizar,R.id.txtNumeroSolicitud)
                        .focusable(true)
                        .arrowColor(getResources().getColor(R.color.colorTooltip))
                        .build();
                ((TextView)tooltip.findViewById(R.id.txtNumeroSolicitud)).setText(listadoSolicitudes.get(rcListadoSolicitudes.getChildAdapterPosition(v)).getNumero_Solicitud().trim());
                ((TextView)tooltip.findViewById(R.id.txtTasaInteres)).setText(listadoSolicitudes.get(rcListadoSolicitudes.getChildAdapterPosition(v)).getTasa_Interes().trim()+"%");
                ((TextView)tooltip.findViewById(R.id.txtCapital)).setText("L."+listadoSolicitudes.get(rcListadoSolicitudes.getChildAdapterPosition(v)).getCapital().trim());
                ((TextView)tooltip.findViewById(R.id.txtIntereses)).setText("L."+listadoSolicitudes.get(rcListadoSolicitudes.getChildAdapterPosition(v)).getIntereses().trim());
                ((TextView)tooltip.findViewById(R.id.txtTotalCuotas)).setText(listadoSolicitudes.get(rcListadoSolicitudes.getChildAdapterPosition(v)).getTotalCuotas().trim());
                ((TextView)tooltip.findViewById(R.id.txtValorCuota)).setText("L."+listadoSolicitudes.get(rcListadoSolicitudes.getChildAdapterPosition(v)).getValorCuota().trim());
                ((TextView)tooltip.findViewById(R.id.txtFrecuencia)).setText(listadoSolicitudes.get(rcListadoSolicitudes.getChildAdapterPosition(v)).getNombre_Frecuencia_Pago().trim());
                ((TextView)tooltip.findViewById(R.id.txtFechaInicial)).setText(listadoSolicitudes.get(rcListadoSolicitudes.getChildAdapterPosition(v)).getFechaInicial().trim());
                tooltip.show();
            }
        });
        rcListadoSolicitudes.setAdapter(adaptadorAutorizacion1);
        runLayoutAnimation(rcListadoSolicitudes);
    }
    /**
     * Sets the animation, notifies the adapter, then schedules the animation so the rows animate
     * on the next layout.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.ly_animacion2);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }
    //Tarea en segundo plano
    class MiTareaSegundoPlano extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        String resultado="";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(ActividadAutorizarCredito.this);
            pd.setMessage("Cargando las solicitudes no autorizadas...");
            pd.setTitle("Por favor espere");
            pd.setCancelable(false);
            pd.show();
        }
        @Override
        protected String doInBackground(String... args) {
            resultado=LlenarElementos();
            // The returned string is unused; onPostExecute reads resultado instead.
            return "";
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            // Only the exact text "exito" builds the list; any other text is shown as the error.
            if (resultado.toString().equals("exito")) {
                construirRecicler();
            }else{
                AlertDialog.Builder builder = new AlertDialog.Builder(ActividadAutorizarCredito.this);
                builder.setTitle("Error!");
                builder.setIcon(R.drawable.close);
                builder.setMessage("Error al cargar los datos: "+resultado);
                builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closing the activity on OK means a failed load does not leave an empty
                        // list on screen.
                        finish();
                    }
                });
                builder.show();
            }
        }
    }
    //endregion
}
