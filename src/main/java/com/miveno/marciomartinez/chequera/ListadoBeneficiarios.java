/*
 * Lists beneficiary records fetched over JDBC in a RecyclerView and lets the user open one for
 * editing or delete it. onCreate picks the connection URL and starts MyTask. Its background step,
 * llenarElementos, reads the rows into listadoBeneficiarios, and its UI step builds the adapter
 * and the per-row menu. Choosing delete runs MyTaskEliminar, which calls eliminar and then
 * llenarElementos on the same worker thread before rebuilding the list on screen. Both tasks hand
 * a status string from the background step to the UI step: "exito" on success, otherwise the
 * message of the caught exception.
 */
package com.miveno.marciomartinez.chequera;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ListadoBeneficiarios extends AppCompatActivity {
    RecyclerView rvBeneficiarios;
    AdaptadorBeneficiario adaptadorBeneficiario;

    /**
     * Replaced as a whole by llenarElementos after each complete read rather than filled in place.
     * Every row click reads this field at click time, and each new adapter is built from whatever
     * list it holds then, so RecyclerView positions index into the most recently loaded list.
     */
    List<ModeloBeneficiario> listadoBeneficiarios = new ArrayList<ModeloBeneficiario>();
    String cn="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listado_beneficiarios);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Sets cn, the JDBC URL used by both llenarElementos and eliminar. conPrincipalNube is
        // used when both DETECTOR flags are true. When neither flag is true, cn keeps its initial
        // value.
        if (DETECTOR.DISPONIBLE1==true){
            cn=ActividadPrincipal.conPrincipalNube;
        }else if(DETECTOR.DISPONIBLE2==true){
            cn=ActividadPrincipal.conPrincipalLocal;
        }

        rvBeneficiarios = (RecyclerView) findViewById(R.id.rvBeneficiarios);

        // Loading starts off the UI thread because llenarElementos opens a database connection.
        // The rows appear only once MyTask's onPostExecute sets the adapter.
        new ListadoBeneficiarios.MyTask().execute();
    }

    /**
     * onPreExecute blocks the screen with a progress dialog the user cannot cancel. doInBackground
     * fills listadoBeneficiarios, and onPostExecute shows either the rows or an error dialog with
     * the reason.
     */
    class MyTask extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        /**
         * Holds the status from llenarElementos. It is written on the worker thread and read in
         * onPostExecute, which AsyncTask runs after doInBackground has finished.
         */
        String var = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(ListadoBeneficiarios.this);
            pd.setMessage("Obteniendo el listado de beneficiarios...");
            pd.setTitle("Por favor espere");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // do background work here
            var = llenarElementos();
            // This return value is not used; the outcome travels in var instead.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();

            // Any text other than "exito" is an exception message, shown by the else branch. For
            // example, a failed connection yields its SQLException message after "Error al cargar
            // los datos: ".
            if (var.toString().equals("exito")) {

                rvBeneficiarios.setLayoutManager(new LinearLayoutManager(ListadoBeneficiarios.this));
                // The adapter is bound to the list object the field holds at this moment.
                adaptadorBeneficiario = new AdaptadorBeneficiario(listadoBeneficiarios);

                // Tapping a row opens a three-option menu. The tapped View is final so that later
                // handlers can recover the row's index with getChildAdapterPosition.
                adaptadorBeneficiario.setOnClickListenerCreado(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        final CharSequence[] opciones = {"Editar","Eliminar","Cancelar"};
                        AlertDialog.Builder builder = new AlertDialog.Builder(ListadoBeneficiarios.this);
                        builder.setItems(opciones, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Options are matched by their text, so renaming a label in
                                // opciones also requires changing these equals checks.
                                if (opciones[i].equals("Editar")){
                                    Intent nuevaActividad = new Intent(ListadoBeneficiarios.this,Beneficiario.class);
                                    Bundle parametros = new Bundle();
                                    // Each field of the tapped ModeloBeneficiario goes into the
                                    // extras under its own key for the Beneficiario activity. The
                                    // position is looked up again for every key, against the
                                    // current listadoBeneficiarios.
                                    parametros.putString("id",listadoBeneficiarios.get(rvBeneficiarios.getChildAdapterPosition(view)).getIdMiembro());
                                    parametros.putString("identidad",listadoBeneficiarios.get(rvBeneficiarios.getChildAdapterPosition(view)).getCodigoMiembro());
                                    parametros.putString("nombre",listadoBeneficiarios.get(rvBeneficiarios.getChildAdapterPosition(view)).getTextoMiembro());
                                    parametros.putString("domicilio",listadoBeneficiarios.get(rvBeneficiarios.getChildAdapterPosition(view)).getDomicilio());
                                    parametros.putString("telefono",listadoBeneficiarios.get(rvBeneficiarios.getChildAdapterPosition(view)).getTelefono());
                                    parametros.putString("ciudad",listadoBeneficiarios.get(rvBeneficiarios.getChildAdapterPosition(view)).getIdCiudad());
                                    parametros.putString("empresa",listadoBeneficiarios.get(rvBeneficiarios.getChildAdapterPosition(view)).getIdEmpresa());
                                    parametros.putString("tipo",listadoBeneficiarios.get(rvBeneficiarios.getChildAdapterPosition(view)).getPersonaNatural());
                                    parametros.putBoolean("estado",listadoBeneficiarios.get(rvBeneficiarios.getChildAdapterPosition(view)).getEstado());
                                    nuevaActividad.putExtras(parametros);
                                    startActivity(nuevaActividad);
                                    // finish() removes this list from the back stack, so leaving
                                    // the edit screen does not return to the list as it was loaded
                                    // before the edit.
                                    finish();
                                }else if (opciones[i].equals("Eliminar")){
                                    AlertDialog.Builder builder = new AlertDialog.Builder(ListadoBeneficiarios.this);
                                    builder.setTitle("Confirmación");
                                    builder.setIcon(R.drawable.question);
                                    builder.setMessage("¿Esta seguro de eliminar el beneficiario?");
                                    // The dialog cannot be dismissed by touching outside it, so
                                    // the user must answer SI or NO; NO only closes it.
                                    builder.setCancelable(false);
                                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                        }
                                    });
                                    builder.setPositiveButton("SI", new DialogInterface.OnClickListener()  {
                                        public void onClick(DialogInterface dialogInterface, int i)
                                        {
                                            // A new task instance is created for each delete
                                            // because an AsyncTask can run only once. Constructing
                                            // it here records the current list size in cx before
                                            // the deletion starts. The id is trimmed here and
                                            // again in doInBackground.
                                            new ListadoBeneficiarios.MyTaskEliminar().execute(listadoBeneficiarios.get(rvBeneficiarios.getChildAdapterPosition(view)).getIdMiembro().trim());
                                        }
                                    });
                                    builder.show();
                                }else {
                                    dialogInterface.dismiss();
                                }
                            }
                        });
                        builder.show();
                    }
                });

                // The adapter must be set before runLayoutAnimation, which calls
                // notifyDataSetChanged on rvBeneficiarios.getAdapter().
                rvBeneficiarios.setAdapter(adaptadorBeneficiario);
                runLayoutAnimation(rvBeneficiarios);

            }else{
                AlertDialog.Builder builder = new AlertDialog.Builder(ListadoBeneficiarios.this);
                builder.setTitle("Error!");
                builder.setIcon(R.drawable.close);
                builder.setMessage("Error al cargar los datos: "+var);
                builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                builder.show();

            }

        }
    }

    /**
     * Runs the listing procedure and returns "exito" or an error message. It is called on worker
     * threads: once by MyTask, and after each delete by MyTaskEliminar.
     */
    public String llenarElementos(){
        String result="exito";
        // Installs a StrictMode policy that detects all thread-policy violations on the calling
        // thread, which here is the AsyncTask worker.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectAll().build();
        StrictMode.setThreadPolicy(policy);

        ModeloBeneficiario item = null;
        Connection conexionBDB = null;
        try{
            PreparedStatement stmt = null;
            // Loading the jTDS driver class registers it with DriverManager, so getConnection can
            // resolve the URL in cn.
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            conexionBDB = DriverManager.getConnection(cn);
            // The JDBC call escape takes one parameter, bound to the value from
            // MODULO.getMacAddr(), so the rows returned depend on that value.
            stmt = conexionBDB.prepareStatement("{ call MANT.SP_Listado_Beneficiarios(?) }");
            stmt.setString(1,MODULO.getMacAddr());
            ResultSet rs = stmt.executeQuery();

            // The rows are read into a new list, which takes the place of the shown one once all
            // are read. A failure therefore leaves the previous list intact, and the list of the
            // adapter on screen is never changed from this thread.
            List<ModeloBeneficiario> filas = new ArrayList<ModeloBeneficiario>();
            // Each row becomes a new ModeloBeneficiario. An empty result produces an empty list,
            // which still counts as "exito" and shows an empty RecyclerView.
            while(rs.next()){
                item = new ModeloBeneficiario();

                // trim() throws on a null column. The general catch then reports that message.
                item.setIdMiembro(rs.getString("ID_Beneficiario").trim());
                item.setCodigoMiembro(rs.getString("Identidad").trim());
                item.setTextoMiembro(rs.getString("Nombre_Beneficiario").trim());
                item.setDomicilio(rs.getString("Domicilio").trim());
                item.setTelefono(rs.getString("Telefono").trim());
                item.setPersonaNatural(rs.getString("Persona_Natural").trim());
                item.setIdCiudad(rs.getString("ID_Ciudad").trim());
                item.setIdEmpresa(rs.getString("ID_Empresa").trim());
                // Estado is read as a boolean, so unlike the text columns it is not trimmed.
                item.setEstado(rs.getBoolean("Estado"));

                filas.add(item);
            }
            // The assignment runs only after every row has been read, so an exception partway
            // through the rows skips it.
            listadoBeneficiarios = filas;

            // The connection is closed here on success and is also passed to MODULO.cerrar in
            // finally on every path, including when getConnection failed and it is still null.
            conexionBDB.close();
        }catch (SQLException e) {
            e.printStackTrace();
            result = e.getMessage().toString();
        }catch (ClassNotFoundException e) {
            e.printStackTrace();
            result = e.getMessage().toString();
        }catch (Exception e) {
            e.printStackTrace();
            result = e.getMessage().toString();
        } finally {
            MODULO.cerrar(conexionBDB);
        }

        return result;
    }

    /**
     * Deletes one beneficiary by id and then reloads the list. Success is judged by comparing cx,
     * the list size captured when the task was constructed, with the size after the reload.
     */
    class MyTaskEliminar extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        String var = "";
        /**
         * A field initializer, so it runs when the task is constructed on the UI thread, before
         * eliminar or the reload can change the list.
         */
        int cx = listadoBeneficiarios.size() ;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(ListadoBeneficiarios.this);
            pd.setMessage("Eliminando el beneficiario...");
            pd.setTitle("Por favor espere");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // do background work here
            var = eliminar(strings[0].trim());
            llenarElementos();
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();

            // On "exito", the adapter and row menu are rebuilt exactly as in MyTask, now over the
            // reloaded list.
            if (var.toString().equals("exito")) {

                rvBeneficiarios.setLayoutManager(new LinearLayoutManager(ListadoBeneficiarios.this));
                adaptadorBeneficiario = new AdaptadorBeneficiario(listadoBeneficiarios);

                adaptadorBeneficiario.setOnClickListenerCreado(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        final CharSequence[] opciones = {"Editar","Eliminar","Cancelar"};
                        AlertDialog.Builder builder = new AlertDialog.Builder(ListadoBeneficiarios.this);
                        builder.setItems(opciones, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (opciones[i].equals("Editar")){
                                    Intent nuevaActividad = new Intent(ListadoBeneficiarios.this,Beneficiario.class);
                                    Bundle parametros = new Bundle();
                                    parametros.putString("id",listadoBeneficiarios.get(rvBeneficiarios.getChildAdapterPosition(view)).getIdMiembro());
                                    parametros.putString("identidad",listadoBeneficiarios.get(rvBeneficiarios.getChildAdapterPosition(view)).getCodigoMiembro());
                                    parametros.putString("nombre",listadoBeneficiarios.get(rvBeneficiarios.getChildAdapterPosition(view)).getTextoMiembro());
                                    parametros.putString("domicilio",listadoBeneficiarios.get(rvBeneficiarios.getChildAdapterPosition(view)).getDomicilio());
                                    parametros.putString("telefono",listadoBeneficiarios.get(rvBeneficiarios.getChildAdapterPosition(view)).getTelefono());
                                    parametros.putString("ciudad",listadoBeneficiarios.get(rvBeneficiarios.getChildAdapterPosition(view)).getIdCiudad());
                                    parametros.putString("empresa",listadoBeneficiarios.get(rvBeneficiarios.getChildAdapterPosition(view)).getIdEmpresa());
                                    parametros.putString("tipo",listadoBeneficiarios.get(rvBeneficiarios.getChildAdapterPosition(view)).getPersonaNatural());
                                    parametros.putBoolean("estado",listadoBeneficiarios.get(rvBeneficiarios.getChildAdapterPosition(view)).getEstado());
                                    nuevaActividad.putExtras(parametros);
                                    startActivity(nuevaActividad);
                                    finish();
                                }else if (opciones[i].equals("Eliminar")){
                                    AlertDialog.Builder builder = new AlertDialog.Builder(ListadoBeneficiarios.this);
                                    builder.setTitle("Confirmación");
                                    builder.setIcon(R.drawable.question);
                                    builder.setMessage("¿Esta seguro de eliminar el beneficiario?");
                                    builder.setCancelable(false);
                                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                        }
                                    });
                                    builder.setPositiveButton("SI", new DialogInterface.OnClickListener()  {
                                        public void onClick(DialogInterface dialogInterface, int i)
                                        {
                                            new ListadoBeneficiarios.MyTaskEliminar().execute(listadoBeneficiarios.get(rvBeneficiarios.getChildAdapterPosition(view)).getIdMiembro().trim());
                                        }
                                    });
                                    builder.show();
                                }else {
                                    dialogInterface.dismiss();
                                }
                            }
                        });
                        builder.show();
                    }
                });

                rvBeneficiarios.setAdapter(adaptadorBeneficiario);
                runLayoutAnimation(rvBeneficiarios);

                // the list only shrinks when the delete actually removed the row
                if(cx!=listadoBeneficiarios.size()){
                    AlertDialog.Builder builder = new AlertDialog.Builder(ListadoBeneficiarios.this);
                    builder.setTitle("Exito!");
                    builder.setIcon(R.drawable.save);
                    builder.setMessage("Beneficiario eliminado satisfactoriamente.");
                    builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    builder.show();
                }else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ListadoBeneficiarios.this);
                    builder.setTitle("Error!");
                    builder.setIcon(R.drawable.close);
                    builder.setMessage("No se pudo eliminar el beneficiario por que es dependiente de otros datos.");
                    builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    builder.show();
                }
            }else{
                // This branch is reached only when eliminar caught an exception; var then holds
                // its message.
                AlertDialog.Builder builder = new AlertDialog.Builder(ListadoBeneficiarios.this);
                builder.setTitle("Error!");
                builder.setIcon(R.drawable.close);
                builder.setMessage("Error al eliminar los datos: "+var);
                builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                builder.show();

            }

        }
    }

    /**
     * Calls the delete procedure with param1 as an integer id and returns "exito" or the error
     * message. A non-numeric id makes parseInt throw NumberFormatException, which the last catch
     * turns into the returned message.
     */
    public String eliminar(String param1){
        String result="exito";
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectAll().build();
        StrictMode.setThreadPolicy(policy);

        Connection conexionBDB = null;
        try{

            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            conexionBDB = DriverManager.getConnection(cn);
            // prepareCall returns a CallableStatement. It is run with execute() because no result
            // set is read from it.
            CallableStatement stmt =  conexionBDB.prepareCall("{ call  MANT.SP_Eliminar_Beneficiario(?) }");
            stmt.setInt(1,Integer.parseInt(param1));
            stmt.execute();

            conexionBDB.close();

        }catch (SQLException e) {
            e.printStackTrace();
            result = e.getMessage().toString();
        }catch (ClassNotFoundException e) {
            e.printStackTrace();
            result = e.getMessage().toString();
        }catch (Exception e) {
            e.printStackTrace();
            result = e.getMessage().toString();
        } finally {
            MODULO.cerrar(conexionBDB);
        }

        return result;
    }

    /**
     * Replays the entry animation: it loads ly_animacion2 as a layout animation, sets it on the
     * view, notifies the adapter so every row is rebound, and schedules the animation for the next
     * layout pass. The parameter shadows the field of the same name.
     */
    private void runLayoutAnimation(final RecyclerView rvBeneficiarios){
        final Context context = rvBeneficiarios.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.ly_animacion2);
        rvBeneficiarios.setLayoutAnimation(controller);
        // getAdapter() must not be null here, so both callers set the adapter before calling this
        // method.
        rvBeneficiarios.getAdapter().notifyDataSetChanged();
        rvBeneficiarios.scheduleLayoutAnimation();
    }
}
