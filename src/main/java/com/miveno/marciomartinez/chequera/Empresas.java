/*
 * Shows and maintains a list of companies stored in a database reached through the jTDS JDBC
 * driver. onCreate picks the connection string, wires the form and starts MyTask, which loads rows
 * through llenarElementos on a worker thread and binds them to the RecyclerView on the UI thread.
 * Saving and deleting take the same path: an AsyncTask calls guardar or eliminar, then
 * llenarElementos again, and afterwards rebuilds the adapter and shows a result dialog. The form
 * state lives in _ID_EMPRESA, _EMPRESA and estado; limpiar resets it, the row menu's Editar fills
 * it, and guardar sends it to the stored procedure.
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
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class Empresas extends AppCompatActivity {

    RecyclerView rvEmpresas;
    Switch chkEstado;
    EditText txtEmpresa;
    /**
     * JDBC URL used by every connection; onCreate sets it once from ActividadPrincipal according
     * to the DETECTOR flags.
     */
    String cn="";
    /**
     * Rows last read by llenarElementos; each adapter is built over this same list object, and row
     * clicks index into it by adapter position.
     */
    List<ModeloEmpresas> listadoEmpresas = new ArrayList<>();
    AdaptadorEmpresas adaptadorEmpresas;

    /**
     * Id of the company in the form as a decimal string: "0" after limpiar, the clicked row's id
     * after Editar; guardar parses it with Integer.parseInt.
     */
    String _ID_EMPRESA="0";
    /**
     * Trimmed, upper-cased name that guardar sends; it is taken from the text field just before
     * each save.
     */
    String _EMPRESA="";
    /**
     * Mirrors the chkEstado switch through its listener and goes out as the fourth parameter of
     * the save procedure.
     */
    Boolean estado=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empresas);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Takes the conPrincipalNube string when DISPONIBLE1 is true, otherwise conPrincipalLocal
        // when DISPONIBLE2 is true; if both are false, cn keeps its empty initial value.
        if(DETECTOR.DISPONIBLE1) cn=ActividadPrincipal.conPrincipalNube;
        else if(DETECTOR.DISPONIBLE2) cn=ActividadPrincipal.conPrincipalLocal;

        chkEstado=(Switch) findViewById(R.id.chkEstado);
        txtEmpresa=(EditText) findViewById(R.id.txtEmpresa);
        rvEmpresas=(RecyclerView) findViewById(R.id.rvEmpresas);

        // A new entry starts active, and the row holding the state switch stays hidden until a row
        // is opened with Editar.
        chkEstado.setChecked(true);
        findViewById(R.id.lyEstado).setVisibility(View.GONE);

        MODULO.ocultarTecladoForzado(this);
        // Starts the first load; MyTask keeps a non-cancelable progress dialog up until
        // llenarElementos has returned.
        new MyTask().execute();

        findViewById(R.id.btnAgregar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Agregar only clears the form, so the next save goes out with id "0" instead of
                // the id of the row edited last.
                limpiar();
            }
        });

        findViewById(R.id.btnGuardar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank or whitespace-only name is rejected with an error on the field, and
                // nothing is sent.
                if(txtEmpresa.getText().toString().trim().equals(""))
                {
                    txtEmpresa.setError("Ingrese el nombre de la empresa");
                }
                else
                {
                    // Example: "  norte sa " is stored as "NORTE SA" before MyTaskGuardar runs.
                    _EMPRESA=txtEmpresa.getText().toString().trim().toUpperCase();
                    MyTaskGuardar ejecutar=new MyTaskGuardar();
                    ejecutar.execute();
                }
            }
        });

        chkEstado.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(chkEstado.isChecked()) estado=true;
                else estado=false;
            }
        });
    }

    /**
     * Puts the form back into new-entry state: empty name, id "0", switch on, state row hidden.
     * Agregar calls it, and so does each successful save or delete.
     */
    public void limpiar(){
        txtEmpresa.setText("");
        _EMPRESA="";
        _ID_EMPRESA="0";
        chkEstado.setChecked(true);
        findViewById(R.id.lyEstado).setVisibility(View.GONE);
    }

    /**
     * Reads the company list into listadoEmpresas and returns "exito" or the exception's message.
     * It does blocking network I/O, so it is called only from the doInBackground methods of the
     * tasks below.
     */
    public String llenarElementos() {

        // Replaces the StrictMode thread policy of the calling thread, which is the AsyncTask
        // worker thread when one of the tasks below calls it.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectAll().build();
        StrictMode.setThreadPolicy(policy);
        String mensaje;

        Connection con = null;
        try{
            // Loads the jTDS driver class so that DriverManager can resolve cn; if the class is
            // missing, the ClassNotFoundException branch handles it.
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            con = DriverManager.getConnection(cn);
            PreparedStatement st=con.prepareStatement("{ call MANT.SP_Listado_Empresas(?) }");
            // The procedure's only argument is the device MAC address from MODULO.getMacAddr().
            st.setString(1,MODULO.getMacAddr());

            ResultSet rs=st.executeQuery();
            // The list is emptied only after the query has returned, so a connection or query
            // failure leaves the rows loaded earlier in place. A failure while reading rows leaves
            // only the rows added so far.
            listadoEmpresas.clear();
            while (rs.next())
            {
                ModeloEmpresas nuevo=new ModeloEmpresas();
                // Each column is trimmed; a null ID_Empresa or Nombre_Empresa makes trim throw,
                // and the generic catch below handles it.
                nuevo.setIdEmpresa(rs.getString("ID_Empresa").trim());
                nuevo.setEmpresa(rs.getString("Nombre_Empresa").trim());
                nuevo.setEstado(rs.getBoolean("Estado"));
                listadoEmpresas.add(nuevo);
            }

            con.close();
            // The literal "exito" is the success signal the tasks compare against; any other
            // returned value is an error message shown to the user.
            mensaje="exito";
        }
        catch(java.sql.SQLException e){
            e.printStackTrace();
            mensaje=e.getMessage().toString();
        }
        catch(java.lang.ClassNotFoundException e){
            e.printStackTrace();
            mensaje=e.getMessage().toString();
        }
        catch(Exception e){
            e.printStackTrace();
            // An exception without a message, such as a null name trimmed, shows its name.
            mensaje=java.util.Objects.toString(e.getMessage(), e.toString());
        } finally {
            MODULO.cerrar(con);
        }

        return mensaje;
    }

    /**
     * Sends the form state to MANT.SP_Insertar_Actualizar_Empresa in the order MAC address, name,
     * id, state, and returns "exito" or the exception's message. Only MyTaskGuardar calls it.
     */
    public String guardar() {

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectAll().build();
        StrictMode.setThreadPolicy(policy);
        String mensaje;

        Connection con = null;
        try{
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            con = DriverManager.getConnection(cn);
            CallableStatement st=con.prepareCall("{ call MANT.SP_Insertar_Actualizar_Empresa(?,?,?,?) }");
            st.setString(1,MODULO.getMacAddr());
            st.setString(2,_EMPRESA);
            // _ID_EMPRESA must be a decimal integer string: "0" for a form not loaded from a row,
            // otherwise the clicked row's id. A non-numeric id throws NumberFormatException, which
            // the last catch handles.
            st.setInt(3,Integer.parseInt(_ID_EMPRESA));
            st.setBoolean(4,estado);
            st.execute();
            con.close();
            mensaje="exito";
        }
        catch(java.sql.SQLException e){
            e.printStackTrace();
            mensaje=e.getMessage().toString();
        }
        catch(java.lang.ClassNotFoundException e){
            e.printStackTrace();
            mensaje=e.getMessage().toString();
        }
        catch(Exception e){
            e.printStackTrace();
            mensaje=e.getMessage().toString();
        } finally {
            MODULO.cerrar(con);
        }

        return mensaje;
    }

    /**
     * Calls MANT.SP_Eliminar_Empresa for the given id, which must parse as an int. It returns
     * "exito" when the call finishes without an exception; MyTaskEliminar also checks the row
     * count before reporting success.
     */
    public String eliminar(String id) {

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectAll().build();
        StrictMode.setThreadPolicy(policy);
        String mensaje;

        try{
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            Connection con = DriverManager.getConnection(cn);
            CallableStatement st=con.prepareCall("{ call  MANT.SP_Eliminar_Empresa(?) }");
            st.setInt(1,Integer.parseInt(id));
            st.execute();
            con.close();
            mensaje="exito";
        }
        catch(java.sql.SQLException e){
            e.printStackTrace();
            mensaje=e.getMessage().toString();
        }
        catch(java.lang.ClassNotFoundException e){
            e.printStackTrace();
            mensaje=e.getMessage().toString();
        }
        catch(Exception e){
            e.printStackTrace();
            mensaje=e.getMessage().toString();
        }

        return mensaje;
    }

    /**
     * Plays the ly_animacion3 layout animation over the list. The adapter must already be set,
     * because getAdapter() is dereferenced. notifyDataSetChanged makes the rows lay out again, so
     * scheduleLayoutAnimation has children to animate.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.ly_animacion3);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * Initial load: shows a blocking progress dialog, runs llenarElementos on a worker thread,
     * then on the UI thread binds the list or reports the error.
     */
    class MyTask extends AsyncTask<String, String, String>
    {
        /**
         * Carries the llenarElementos result from the worker thread to onPostExecute;
         * doInBackground itself always returns an empty string, and onPostExecute never uses it.
         */
        String resultado="";
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd = new ProgressDialog(Empresas.this);
            pd.setMessage("Obteniendo el listado de empresas...");
            pd.setTitle("Por favor espere");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            resultado=llenarElementos();
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();

            if(resultado.toString().equals("exito"))
            {
                // A new layout manager and adapter are created on every successful load; the
                // adapter wraps listadoEmpresas itself rather than a separate list.
                rvEmpresas.setLayoutManager(new LinearLayoutManager(Empresas.this));
                adaptadorEmpresas=new AdaptadorEmpresas(listadoEmpresas);
                // Each row click opens a three-item menu. The chosen item is recognised by
                // comparing its label text, so renaming an entry in opciones changes which branch
                // runs.
                adaptadorEmpresas.setOnClickListenerCreado(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        final CharSequence[] opciones = {"Editar","Eliminar", "Cancelar"};
                        AlertDialog.Builder builderOpciones = new AlertDialog.Builder(Empresas.this);
                        builderOpciones.setItems(opciones, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if(opciones[i].equals("Editar"))
                                {
                                    // The clicked row's index comes from
                                    // getChildAdapterPosition(view), evaluated again for each
                                    // field read; it indexes listadoEmpresas, the list the adapter
                                    // shows.
                                    _ID_EMPRESA=listadoEmpresas.get(rvEmpresas.getChildAdapterPosition(view)).getIdEmpresa().trim();
                                    _EMPRESA=listadoEmpresas.get(rvEmpresas.getChildAdapterPosition(view)).getEmpresa().trim();

                                    txtEmpresa.setText(_EMPRESA.trim().toUpperCase());
                                    chkEstado.setChecked(listadoEmpresas.get(rvEmpresas.getChildAdapterPosition(view)).getEstado());
                                    // The state switch is shown only while editing; setChecked
                                    // above also updates estado through the switch listener when
                                    // the value changes.
                                    findViewById(R.id.lyEstado).setVisibility(View.VISIBLE);
                                }
                                else if(opciones[i].equals("Eliminar"))
                                {
                                    AlertDialog.Builder builderConfirmacion= new AlertDialog.Builder(Empresas.this);
                                    builderConfirmacion.setTitle("Confirmación");
                                    builderConfirmacion.setIcon(R.drawable.question);
                                    builderConfirmacion.setMessage("¿Esta seguro de eliminar la empresa?");
                                    builderConfirmacion.setCancelable(false);
                                    builderConfirmacion.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                        }
                                    });
                                    builderConfirmacion.setPositiveButton("SI",new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {

                                            MyTaskEliminar eliminar=new MyTaskEliminar();
                                            // Deletes using the clicked row's trimmed id.
                                            // MyTaskEliminar records the current list size when it
                                            // is constructed here, before the delete runs.
                                            eliminar.execute(listadoEmpresas.get(rvEmpresas.getChildAdapterPosition(view)).getIdEmpresa().trim());
                                        }
                                    });
                                    builderConfirmacion.show();
                                }
                                else
                                {
                                    // Cancelar only closes the menu.
                                    dialogInterface.dismiss();
                                }
                            }
                        });
                        builderOpciones.show();
                    }
                });
                rvEmpresas.setAdapter(adaptadorEmpresas);
                // Comes after setAdapter because runLayoutAnimation needs a non-null adapter.
                runLayoutAnimation(rvEmpresas);
            }
            else
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(Empresas.this);
                builder.setTitle("Error!");
                builder.setIcon(R.drawable.close);
                // Here resultado holds the exception message returned by llenarElementos.
                builder.setMessage("Error al cargar los datos: " + resultado);
                builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
            }
        }
    }

    /**
     * Saves the form, then reloads the list in the same background run so that the saved row
     * shows; only the save result decides which dialog appears.
     */
    class MyTaskGuardar extends AsyncTask<String, String, String>
    {
        String resultado="";
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd = new ProgressDialog(Empresas.this);
            pd.setMessage("Guardando la empresa...");
            pd.setTitle("Por favor espere");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            resultado=guardar();
            // The reload's own status string is discarded, so a failed reload after a successful
            // save still ends in the success dialog.
            llenarElementos();

            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();

            if(resultado.toString().equals("exito"))
            {
                // Clearing resets _ID_EMPRESA to "0", so the next save is not tied to the row just
                // edited.
                limpiar();
                rvEmpresas.setLayoutManager(new LinearLayoutManager(Empresas.this));
                adaptadorEmpresas=new AdaptadorEmpresas(listadoEmpresas);
                // Same row menu as in MyTask; it has to be attached again because a new adapter
                // replaces the old one.
                adaptadorEmpresas.setOnClickListenerCreado(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        final CharSequence[] opciones = {"Editar","Eliminar", "Cancelar"};
                        AlertDialog.Builder builderOpciones = new AlertDialog.Builder(Empresas.this);
                        builderOpciones.setItems(opciones, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if(opciones[i].equals("Editar"))
                                {
                                    _ID_EMPRESA=listadoEmpresas.get(rvEmpresas.getChildAdapterPosition(view)).getIdEmpresa().trim();
                                    _EMPRESA=listadoEmpresas.get(rvEmpresas.getChildAdapterPosition(view)).getEmpresa().trim();

                                    txtEmpresa.setText(_EMPRESA.trim().toUpperCase());
                                    chkEstado.setChecked(listadoEmpresas.get(rvEmpresas.getChildAdapterPosition(view)).getEstado());
                                    findViewById(R.id.lyEstado).setVisibility(View.VISIBLE);
                                }
                                else if(opciones[i].equals("Eliminar"))
                                {
                                    AlertDialog.Builder builderConfirmacion= new AlertDialog.Builder(Empresas.this);
                                    builderConfirmacion.setTitle("Confirmación");
                                    builderConfirmacion.setIcon(R.drawable.question);
                                    builderConfirmacion.setMessage("¿Esta seguro de eliminar la empresa?");
                                    builderConfirmacion.setCancelable(false);
                                    builderConfirmacion.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                        }
                                    });
                                    builderConfirmacion.setPositiveButton("SI",new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {

                                            MyTaskEliminar eliminar=new MyTaskEliminar();
                                            eliminar.execute(listadoEmpresas.get(rvEmpresas.getChildAdapterPosition(view)).getIdEmpresa().trim());
                                        }
                                    });
                                    builderConfirmacion.show();
                                }
                                else
                                {
                                    dialogInterface.dismiss();
                                }
                            }
                        });
                        builderOpciones.show();
                    }
                });
                rvEmpresas.setAdapter(adaptadorEmpresas);
                runLayoutAnimation(rvEmpresas);

                AlertDialog.Builder builder = new AlertDialog.Builder(Empresas.this);
                builder.setTitle("Exito!");
                builder.setIcon(R.drawable.save);
                builder.setMessage("Empresa guardada satisfactoriamente.");
                builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
            }
            else
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(Empresas.this);
                builder.setTitle("Error!");
                builder.setIcon(R.drawable.close);
                builder.setMessage("Error al guardar los datos: " + resultado);
                builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
            }
        }
    }

    /**
     * Deletes one company by id, reloads the list, and judges the outcome by whether the row count
     * changed.
     */
    class MyTaskEliminar extends AsyncTask<String, String, String>
    {
        String resultado="";
        ProgressDialog pd;
        /**
         * Set when the task object is constructed on the UI thread, before the delete and reload
         * run, so it holds the size from before the delete.
         */
        int cantidadAnterior=listadoEmpresas.size();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd = new ProgressDialog(Empresas.this);
            pd.setMessage("Eliminando la empresa...");
            pd.setTitle("Por favor espere");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            // strings[0] is the id passed to execute() from the confirmation dialog.
            resultado=eliminar(strings[0].trim());
            llenarElementos();

            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();

            if(resultado.toString().equals("exito"))
            {
                limpiar();
                rvEmpresas.setLayoutManager(new LinearLayoutManager(Empresas.this));
                adaptadorEmpresas=new AdaptadorEmpresas(listadoEmpresas);
                // Same row menu as in MyTask, attached again to the new adapter.
                adaptadorEmpresas.setOnClickListenerCreado(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        final CharSequence[] opciones = {"Editar","Eliminar", "Cancelar"};
                        AlertDialog.Builder builderOpciones = new AlertDialog.Builder(Empresas.this);
                        builderOpciones.setItems(opciones, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if(opciones[i].equals("Editar"))
                                {
                                    _ID_EMPRESA=listadoEmpresas.get(rvEmpresas.getChildAdapterPosition(view)).getIdEmpresa().trim();
                                    _EMPRESA=listadoEmpresas.get(rvEmpresas.getChildAdapterPosition(view)).getEmpresa().trim();

                                    txtEmpresa.setText(_EMPRESA.trim().toUpperCase());
                                    chkEstado.setChecked(listadoEmpresas.get(rvEmpresas.getChildAdapterPosition(view)).getEstado());
                                    findViewById(R.id.lyEstado).setVisibility(View.VISIBLE);
                                }
                                else if(opciones[i].equals("Eliminar"))
                                {
                                    AlertDialog.Builder builderConfirmacion= new AlertDialog.Builder(Empresas.this);
                                    builderConfirmacion.setTitle("Confirmación");
                                    builderConfirmacion.setIcon(R.drawable.question);
                                    builderConfirmacion.setMessage("¿Esta seguro de eliminar la empresa?");
                                    builderConfirmacion.setCancelable(false);
                                    builderConfirmacion.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                        }
                                    });
                                    builderConfirmacion.setPositiveButton("SI",new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {

                                            MyTaskEliminar eliminar=new MyTaskEliminar();
                                            eliminar.execute(listadoEmpresas.get(rvEmpresas.getChildAdapterPosition(view)).getIdEmpresa().trim());
                                        }
                                    });
                                    builderConfirmacion.show();
                                }
                                else
                                {
                                    dialogInterface.dismiss();
                                }
                            }
                        });
                        builderOpciones.show();
                    }
                });
                rvEmpresas.setAdapter(adaptadorEmpresas);
                runLayoutAnimation(rvEmpresas);

                // A finished procedure call is not enough; the row count must also change.
                // Example: 5 rows before and 4 after shows the success dialog, while 5 and 5 shows
                // the message that the company depends on other data.
                if(cantidadAnterior!=listadoEmpresas.size()){
                    AlertDialog.Builder builder = new AlertDialog.Builder(Empresas.this);
                    builder.setTitle("Exito!");
                    builder.setIcon(R.drawable.save);
                    builder.setMessage("Empresa eliminada satisfactoriamente.");
                    builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.show();
                }else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(Empresas.this);
                    builder.setTitle("Error!");
                    builder.setIcon(R.drawable.close);
                    builder.setMessage("No se pudo eliminar la empresa por que es dependiente de otros datos.");
                    builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.show();
                }

            }
            else
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(Empresas.this);
                builder.setTitle("Error!");
                builder.setIcon(R.drawable.close);
                // Reached when eliminar itself caught an exception; resultado holds its message.
                builder.setMessage("Error al eliminar los datos: " + resultado);
                builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
            }
        }
    }
}
