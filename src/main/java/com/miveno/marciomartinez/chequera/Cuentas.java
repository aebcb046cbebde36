/*
 * Lets the user list, add, edit and delete bank accounts for the client identified by
 * MODULO.getMacAddr(), calling stored procedures in the MANT schema through jTDS JDBC. onCreate
 * wires the form and starts MyTask. MyTask's background step calls llenarElementos to fill
 * listadoCuentas and listadoBancos, and its UI step binds those lists to the RecyclerView and the
 * Spinner. The form listeners and the Editar option copy values into the underscore fields and the
 * estado and predeterminada flags, which guardar later reads on the MyTaskGuardar worker.
 * MyTaskGuardar and MyTaskEliminar run guardar or eliminar, reload both lists the same way, and
 * rebuild the adapters and the row menu.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Every database call runs from an AsyncTask's doInBackground. Each task passes its outcome to
 * onPostExecute through its own resultado field, where the text "exito" means success and anything
 * else is an error message shown to the user.
 */
public class Cuentas extends AppCompatActivity {

    /**
     * Stays empty when neither DETECTOR flag is set. DriverManager then finds no driver for that
     * URL, and the resulting SQLException is caught and its message reaches the error dialog.
     */
    String                  cn              = "";                   //Variable para la cadena de conexion.
    RecyclerView            rvCuentas;
    AdaptadorCuentas        adaptadorCuentas;
    /**
     * Filled by llenarElementos on the worker thread and handed to AdaptadorCuentas. Row positions
     * from getChildAdapterPosition index straight into this list, so its order must match what the
     * adapter shows.
     */
    List<ModeloCuentas>     listadoCuentas  = new ArrayList<>();    //Listado de cuentas ("ModeloCuentas").
    /**
     * Backing list of the bank Spinner. A bank's index here is the position passed to
     * cboBanco.setSelection when a row is edited.
     */
    List<ModeloComboBox>    listadoBancos   = new ArrayList<>();    //Listado de bancos para el combobox ("ModeloComboBox").
    /**
     * Sent as the fifth parameter of the save procedure. limpiar sets it back to "0" and the
     * Editar option sets it to the row's ID_Cuenta_Cheque, so "0" goes out whenever no row is
     * being edited. It must hold digits, because guardar parses it with Integer.parseInt.
     */
    String                  _ID_CUENTA       = "0";                  //Variable para recibir el Id de la Cuenta. Inicializada en Cero ("0").
    /**
     * Set by the Spinner listener and by the Editar option. It starts empty, and in that case
     * guardar's Integer.parseInt throws NumberFormatException, which is caught and shown as the
     * save error.
     */
    String                  _ID_BANCO        = "";                   //Variable para recibir el Id del Banco.
    /**
     * Like _CUENTA, copied from the text boxes in the Guardar click just before MyTaskGuardar
     * starts, so text typed after the click is not sent.
     */
    String                  _DESCRIPCION     = "";                   //Variable para recibir una descripcion.
    String                  _CUENTA          = "";                   //Variable para recibir el numero de cuenta.
    /**
     * Mirrors chkEstado through its listener. onCreate checks the switch before that listener is
     * registered, so the initial true here holds until the user toggles the switch.
     */
    Boolean                 estado          = true;                  //Variable para el check y asignarlo a la variable "Estado" dentro del procedimiento.
    /**
     * Mirrors chkPredeterminada. limpiar never touches this switch, so after a save or delete its
     * last state carries into the next save.
     */
    Boolean                 predeterminada  = false;                 //Variable para el check y asignarlo a la variable "Predeterminada" dentro del procedimiento.

    //Elementos del formulario.
    Switch  chkEstado, chkPredeterminada;
    Spinner cboBanco;
    EditText txtNumeroCuenta, txtDescripcion;

    /**
     * The views must be looked up before MyTask starts, because its onPostExecute writes into
     * cboBanco and rvCuentas.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cuentas);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Eligiendo la cadena de conexion segun la disponibilidad (NUBE) o (red local).
        if (DETECTOR.DISPONIBLE1) {
            // When both DETECTOR flags are set, the cloud connection string is used because its
            // branch is checked first.
            cn = ActividadPrincipal.conPrincipalNube;
        } else if (DETECTOR.DISPONIBLE2) {
            cn = ActividadPrincipal.conPrincipalLocal;
        }

        //Obteniendo los identificadores del archivo de recursos.
        chkEstado           = (Switch) findViewById(R.id.chkEstado);
        chkPredeterminada   = (Switch) findViewById(R.id.chkPredeterminada);

        cboBanco            = (Spinner) findViewById(R.id.cboBanco);

        txtNumeroCuenta     = (EditText) findViewById(R.id.txtNumeroCuenta);
        txtDescripcion      = (EditText) findViewById(R.id.txtDescripcion);

        rvCuentas           = (RecyclerView) findViewById(R.id.rvCuentas);

        //Marcando el estado como activo y ocultando su contenedor en el formulario.
        chkEstado.setChecked(true);
        // The Estado switch is hidden for new accounts and only shown by the Editar option, so a
        // new account goes out with estado true.
        findViewById(R.id.lyEstado).setVisibility(View.GONE);

        //Ocultando el teclado al cargar la actividad.
        MODULO.ocultarTecladoForzado(Cuentas.this);

        //Ejecutando la clase asincrona que se encarga de obtener las cuentas bancarias.
        new MyTask().execute();

        //Obteniendo el valor del combobox
        cboBanco.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (cboBanco.getSelectedItem() != null) {
                    // The adapter is an ArrayAdapter over listadoBancos, so the item at this
                    // position is a ModeloComboBox, and its member id is the bank id that guardar
                    // later parses.
                    ModeloComboBox banco = (ModeloComboBox) parent.getItemAtPosition(position);
                    _ID_BANCO = banco.getIdMiembro();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //Evento para el check del estado.
        chkEstado.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Copies the switch into estado, which guardar sends as the sixth procedure
                // parameter.
                if(chkEstado.isChecked()) { estado = true; }
                else { estado = false; }
            }
        });

        //Evento para el check de predeterminada.
        chkPredeterminada.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // predeterminada goes out as the seventh procedure parameter.
                if(chkPredeterminada.isChecked()) { predeterminada = true; }
                else { predeterminada = false; }
            }
        });

        //Evento para el elemento "Nuevo"
        findViewById(R.id.btnAgregar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nuevo only resets the form and sends nothing to the database.
                limpiar();
            }
        });

        //Evento para el elemento "Guardar"
        findViewById(R.id.btnGuardar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the account number is required. An empty description is sent as an empty
                // string, and the bank choice is not checked here.
                if(txtNumeroCuenta.getText().toString().trim().equals("")) {
                    txtNumeroCuenta.setError("Ingrese el número de cuenta");
                } else {
                    // The values are trimmed and copied into fields before the task starts,
                    // because guardar runs on the worker thread and reads these fields rather than
                    // the views.
                    _CUENTA = txtNumeroCuenta.getText().toString().trim();
                    _DESCRIPCION = txtDescripcion.getText().toString().trim();
                    new MyTaskGuardar().execute();
                }
            }
        });
    }

    //Método para obtener el listado de las cuentas y de los bancos.
    public String llenarElementos() {
        // Returns "exito" only when both queries succeed. The first block sets resultado, and the
        // second replaces it only when it throws, so a failure in either block leaves an error
        // message. Example: accounts load fine, the banks call throws, and the banks error text is
        // returned.
        ResultSet rs;

        // Applies to whichever thread calls it, which in this activity is an AsyncTask worker
        // rather than the UI thread.
        StrictMode.ThreadPolicy tp = new StrictMode.ThreadPolicy.Builder().detectAll().build();
        StrictMode.setThreadPolicy(tp);

        String resultado = "";

        Connection cnn = null;
        try {
            // Loads the jTDS driver class so DriverManager can resolve the connection string. If
            // the library is absent, the ClassNotFoundException is caught below.
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            cnn = DriverManager.getConnection(cn);
            // The procedure receives MODULO.getMacAddr() as its only argument, so the rows
            // returned depend on that value.
            PreparedStatement pst = cnn.prepareStatement("{ call MANT.SP_Listado_Cuentas_Cliente(?) }");    //Llamando al procedimiento "Listado Cuentas Cliente".
            pst.setString(1,MODULO.getMacAddr());
            rs = pst.executeQuery();

            // The list is cleared only after the query returns, so a failure before this line
            // keeps the previous rows. This matters to MyTaskEliminar, which compares row counts
            // afterwards.
            listadoCuentas.clear();

            //Mientras halla cuentas en el listado se ejecutara el código siguente...
            while (rs.next()) {
                ModeloCuentas dato = new ModeloCuentas();
                // trim() is applied to every text column, so a NULL in any of them throws and is
                // reported through the catches below.
                dato.setIdCuenta(rs.getString("ID_Cuenta_Cheque").trim());
                dato.setIdBanco(rs.getString("ID_Banco").trim());
                dato.setBanco(rs.getString("Nombre_Banco").trim());
                dato.setNumeroCuenta(rs.getString("Numero_Cuenta").trim());
                dato.setDescripcion(rs.getString("Descripcion_Cuenta").trim());
                dato.setEstado(rs.getBoolean("Estado"));
                dato.setPredeterminada(rs.getBoolean("Predeterminada"));
                listadoCuentas.add(dato);
            }
            cnn.close();
            resultado = "exito";
        }   catch (SQLException e) {
            e.printStackTrace();
            resultado = e.getMessage().toString();
        }   catch (ClassNotFoundException e) {
            e.printStackTrace();
            resultado = e.getMessage().toString();
        }   catch (Exception e) {
            e.printStackTrace();
            resultado = e.getMessage().toString();
        } finally {
            MODULO.cerrar(cnn);
        }

        //LLENANDO CADENAS DEL COMBOBOX "BANCOS"
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            // A second connection is opened for the banks list whether or not the first block
            // succeeded.
            cnn = DriverManager.getConnection(cn);
            PreparedStatement pst = cnn.prepareStatement("{ call MANT.SP_Listado_Bancos }");    //Llamando al procedimiento "Listado Bancos".
            rs              = pst.executeQuery();

            // Emptied only after the query returns, the same as listadoCuentas.
            listadoBancos.clear();

            //Mientras halla datos en el listado se ejecutara el siguiente código...
            while (rs.next()) {
                ModeloComboBox dato = new ModeloComboBox();
                dato.setIdMiembro(rs.getString("ID_Banco").trim());
                dato.setTextoMiembro(rs.getString("Nombre_Banco").trim());
                listadoBancos.add(dato);
            }

            cnn.close();

            // Leaves resultado as the first block set it, so an error message from the accounts
            // query survives this block's success.
            if (resultado.toString().equals("exito")) { resultado = "exito"; }
        }   catch (SQLException e) {
            e.printStackTrace();
            resultado = e.getMessage().toString();
        }   catch (ClassNotFoundException e) {
            e.printStackTrace();
            resultado = e.getMessage().toString();
        }   catch (Exception e) {
            e.printStackTrace();
            resultado = e.getMessage().toString();
        }

        return resultado;
    }

    //Método que se encarga de vaciar los controles del formulario.
    public void limpiar() {
        // Resets the form to the new-account state: _ID_CUENTA returns to "0" and Estado is
        // checked and hidden. _ID_BANCO is not reset here and follows the Spinner listener.
        txtDescripcion.setText("");
        txtNumeroCuenta.setText("");
        cboBanco.setSelection(0);
        _DESCRIPCION    = "";
        _CUENTA         = "";
        _ID_CUENTA      = "0";
        // If the switch was unchecked, checking it fires its listener, which sets estado back to
        // true for the next save.
        chkEstado.setChecked(true);
        findViewById(R.id.lyEstado).setVisibility(View.GONE);
    }

    //Método para eliminar una cuenta.
    public String eliminar(String idCuenta) {
        // Returns "exito" when the procedure call completes without an exception. That does not
        // show whether a row was removed, which MyTaskEliminar checks by comparing list sizes.
        String resultado = "";

        StrictMode.ThreadPolicy tp = new StrictMode.ThreadPolicy.Builder().detectAll().build();
        StrictMode.setThreadPolicy(tp);

        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            Connection cnn = DriverManager.getConnection(cn);
            CallableStatement cst = cnn.prepareCall("{ call  MANT.SP_Eliminar_Cuenta(?) }");
            // The id arrives as text from the row, and Integer.parseInt turns it into the
            // procedure's integer argument. A non-numeric id ends in the generic catch, with the
            // parse error's message as the result.
            cst.setInt(1,Integer.parseInt(idCuenta));
            cst.execute();
            cnn.close();

            resultado =  "exito";
        }   catch (SQLException e) {
            e.printStackTrace();
            resultado = e.getMessage().toString();
        }   catch (ClassNotFoundException e) {
            e.printStackTrace();
            resultado = e.getMessage().toString();
        }   catch (Exception e) {
            e.printStackTrace();
            resultado = e.getMessage().toString();
        }

        return resultado;
    }

    //Método para guardar un cuenta.
    public String guardar() {
        // The parameter order must match the procedure: 1 MAC address, 2 account number, 3
        // description, 4 bank id, 5 account id, 6 estado, 7 predeterminada. For example, editing
        // account "12" at bank "3" sends 3 and 12 as integers in positions 4 and 5.
        String resultado = "";

        StrictMode.ThreadPolicy tp = new StrictMode.ThreadPolicy.Builder().detectAll().build();
        StrictMode.setThreadPolicy(tp);

        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            Connection cnn = DriverManager.getConnection(cn);
            CallableStatement cst = cnn.prepareCall("{ call  MANT.SP_Insertar_Actualizar_Cuenta_Cheque(?,?,?,?,?,?,?) }");
            cst.setString(1,MODULO.getMacAddr());
            cst.setString(2,_CUENTA);
            cst.setString(3,_DESCRIPCION);
            // Both ids are parsed before execute. An empty _ID_BANCO or a non-numeric _ID_CUENTA
            // stops the save, and the exception message becomes resultado.
            cst.setInt(4,Integer.parseInt(_ID_BANCO));
            cst.setInt(5,Integer.parseInt(_ID_CUENTA));
            cst.setBoolean(6,estado);
            cst.setBoolean(7,predeterminada);
            // Executed for its side effect only; nothing is read back. The new or updated row
            // appears only through the reload that MyTaskGuardar runs next.
            cst.execute();
            cnn.close();

            resultado =  "exito";
        }   catch (SQLException e) {
            e.printStackTrace();
            resultado = e.getMessage().toString();
        }   catch (ClassNotFoundException e) {
            e.printStackTrace();
            resultado = e.getMessage().toString();
        }   catch (Exception e) {
            e.printStackTrace();
            resultado = e.getMessage().toString();
        }

        return resultado;
    }

    //Método que se encarga de mostrar la animacion del recyclerview al cargar la informacion.
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        // Needs the RecyclerView to already have an adapter, since getAdapter() is dereferenced;
        // every caller sets one just before. notifyDataSetChanged forces a fresh layout so
        // scheduleLayoutAnimation has items to animate.
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.ly_animacion3);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    //Clase asincrona que se encarga de cargar y mostrar la informacion de las cuentas bancarias en el formulario.
    class MyTask extends AsyncTask<String,String,String> {
        /**
         * This non-cancelable dialog blocks the form while the lists load. It is dismissed at the
         * start of onPostExecute, whatever the outcome.
         */
        ProgressDialog pd;
        /**
         * Carries llenarElementos' outcome from doInBackground to onPostExecute. The String that
         * doInBackground returns is not used.
         */
        String resultado = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(Cuentas.this);
            pd.setMessage("Obteniendo el listado de cuentas...");
            pd.setTitle("Por favor espere");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            resultado = llenarElementos();
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();

            // On success, both adapters are built over the freshly filled lists. On failure
            // neither is set, so on first load the Spinner and the list stay empty and only the
            // error dialog shows.
            if (resultado.toString().equals("exito")) {
                // ArrayAdapter displays each ModeloComboBox through its toString. Creating a new
                // adapter puts the Spinner back on its first item.
                cboBanco.setAdapter(new ArrayAdapter<ModeloComboBox>(Cuentas.this, R.layout.texto_grande_cbo, listadoBancos));

                rvCuentas.setLayoutManager(new LinearLayoutManager(Cuentas.this));
                adaptadorCuentas = new AdaptadorCuentas(listadoCuentas);
                // Each row tap opens an Editar/Eliminar/Cancelar menu. The same handler is built
                // again in MyTaskGuardar and MyTaskEliminar, so any change here must be repeated
                // in both.
                adaptadorCuentas.setOnClickListenerCreado(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The branches below compare against these exact labels, so renaming an
                        // option means changing its equals test too.
                        final CharSequence[] opciones = new CharSequence[]{"Editar", "Eliminar", "Cancelar"};
                        AlertDialog.Builder dialogoOpciones = new AlertDialog.Builder(Cuentas.this);
                        dialogoOpciones.setItems(opciones, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (opciones[i].equals("Editar")) {
                                    // getChildAdapterPosition maps the tapped view back to its
                                    // index in listadoCuentas, the list the adapter was built
                                    // over.
                                    _ID_BANCO = listadoCuentas.get(rvCuentas.getChildAdapterPosition(view)).getIdBanco().trim();    //Obteniendo el Id del Banco.
                                    int contador = 0;

                                    // Linear search for the bank's Spinner position. The loop does
                                    // not stop on a match, so with duplicate ids the last one
                                    // wins. With no match the Spinner keeps its current item,
                                    // while _ID_BANCO still holds the row's bank id.
                                    for (ModeloComboBox modelo : listadoBancos) {                                                   //Buscando ID Banco.
                                        if (modelo.getIdMiembro().equals(_ID_BANCO.trim())) {
                                            cboBanco.setSelection(contador);
                                        }
                                        contador++;
                                    }

                                    _DESCRIPCION   = listadoCuentas.get(rvCuentas.getChildAdapterPosition(view)).getDescripcion().trim();    //Obteniendo la descripcion de la cuenta
                                    _CUENTA         = listadoCuentas.get(rvCuentas.getChildAdapterPosition(view)).getNumeroCuenta().trim();  //Obteniendo el número de la cuenta.
                                    // Setting _ID_CUENTA to the row's id makes the next Guardar
                                    // send this account's id instead of "0".
                                    _ID_CUENTA      = listadoCuentas.get(rvCuentas.getChildAdapterPosition(view)).getIdCuenta().trim();      //Obteniendo el ID de la cuenta.

                                    txtDescripcion.setText(_DESCRIPCION.trim());
                                    txtNumeroCuenta.setText(_CUENTA.trim());

                                    //Obteniendo los datos del estado de fila al momento de editar un registro.
                                    chkPredeterminada.setChecked(listadoCuentas.get(rvCuentas.getChildAdapterPosition(view)).getPredeterminada());    //Predeterminada.
                                    // Setting both switches fires their listeners when a value
                                    // changes, so estado and predeterminada take the row's values
                                    // for the save.
                                    chkEstado.setChecked(listadoCuentas.get(rvCuentas.getChildAdapterPosition(view)).getEstado());            //Estado.

                                    // Estado can only be edited for an existing account; limpiar
                                    // hides it again.
                                    findViewById(R.id.lyEstado).setVisibility(View.VISIBLE);
                                }
                                else if (opciones[i].equals("Eliminar")) {
                                    AlertDialog.Builder dialogoEliminar = new AlertDialog.Builder(Cuentas.this);
                                    dialogoEliminar.setTitle("Confirmación");
                                    dialogoEliminar.setIcon(R.drawable.question);
                                    dialogoEliminar.setMessage("¿Esta seguro de eliminar la cuenta?");
                                    // Not cancelable, so this dialog closes only through SI or NO.
                                    // NO needs no code, because AlertDialog buttons dismiss the
                                    // dialog on their own.
                                    dialogoEliminar.setCancelable(false);
                                    dialogoEliminar.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                        }
                                    });
                                    dialogoEliminar.setPositiveButton("SI", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The row's id is looked up when SI is pressed, from
                                            // the same tapped view. Constructing MyTaskEliminar
                                            // here records the list size as it is before the
                                            // delete.
                                            new MyTaskEliminar().execute(listadoCuentas.get(rvCuentas.getChildAdapterPosition(view)).getIdCuenta().trim());
                                        }
                                    });
                                    dialogoEliminar.show();
                                }
                                else { //Cancelar
                                    dialogInterface.dismiss();
                                }
                            }
                        });
                        dialogoOpciones.show();
                    }
                });
                rvCuentas.setAdapter(adaptadorCuentas);
                runLayoutAnimation(rvCuentas);
            }
            else {
                AlertDialog.Builder error = new AlertDialog.Builder(Cuentas.this);
                error.setTitle("Error!");
                error.setIcon(R.drawable.close);
                // resultado holds the exception message from llenarElementos, so the user sees the
                // driver or server text.
                error.setMessage("Error al cargar los datos: " + resultado);
                error.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                error.show();
            }
        }
    }

    //Clase asincrona para guardar los datos de una cuenta bancaria.
    class MyTaskGuardar extends AsyncTask<String,String,String> {
        ProgressDialog pd;
        String resultado = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(Cuentas.this);
            pd.setMessage("Guardando la cuenta...");
            pd.setTitle("Por favor espere");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // The lists are reloaded even when the save failed. Only guardar's result decides
            // which dialog appears, and llenarElementos' own result is ignored.
            resultado = guardar();
            llenarElementos();
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();

            if (resultado.toString().equals("exito")) {
                // limpiar runs before the adapters are rebuilt and returns _ID_CUENTA to "0", so
                // the next Guardar is for a new account.
                limpiar();
                // Rebuilt because llenarElementos replaced the contents of listadoBancos on the
                // worker thread.
                cboBanco.setAdapter(new ArrayAdapter<ModeloComboBox>(Cuentas.this, R.layout.texto_grande_cbo, listadoBancos));

                //Llenando el recyclerview para mostrar el listado de cuentas y su respectivo estado.
                rvCuentas.setLayoutManager(new LinearLayoutManager(Cuentas.this));
                // A new AdaptadorCuentas is created over the same listadoCuentas object each time
                // the lists reload.
                adaptadorCuentas = new AdaptadorCuentas(listadoCuentas);
                adaptadorCuentas.setOnClickListenerCreado(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final CharSequence[] opciones = new CharSequence[]{"Editar", "Eliminar", "Cancelar"};
                        AlertDialog.Builder dialogoOpciones = new AlertDialog.Builder(Cuentas.this);
                        dialogoOpciones.setItems(opciones, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (opciones[i].equals("Editar")) {
                                    _ID_BANCO = listadoCuentas.get(rvCuentas.getChildAdapterPosition(view)).getIdBanco().trim();    //Obteniendo el Id del Banco.
                                    int contador = 0;

                                    for (ModeloComboBox modelo : listadoBancos) {                                                   //Buscando ID Banco.
                                        if (modelo.getIdMiembro().equals(_ID_BANCO.trim())) {
                                            cboBanco.setSelection(contador);
                                        }
                                        contador++;
                                    }

                                    _DESCRIPCION   = listadoCuentas.get(rvCuentas.getChildAdapterPosition(view)).getDescripcion().trim();    //Obteniendo la descripcion de la cuenta
                                    _CUENTA         = listadoCuentas.get(rvCuentas.getChildAdapterPosition(view)).getNumeroCuenta().trim();  //Obteniendo el número de la cuenta.
                                    _ID_CUENTA      = listadoCuentas.get(rvCuentas.getChildAdapterPosition(view)).getIdCuenta().trim();      //Obteniendo el ID de la cuenta.

                                    txtDescripcion.setText(_DESCRIPCION.trim());
                                    txtNumeroCuenta.setText(_CUENTA.trim());

                                    //Obteniendo los datos del estado de fila al momento de editar un registro.
                                    chkPredeterminada.setChecked(listadoCuentas.get(rvCuentas.getChildAdapterPosition(view)).getPredeterminada());    //Predeterminada.
                                    chkEstado.setChecked(listadoCuentas.get(rvCuentas.getChildAdapterPosition(view)).getEstado());            //Estado.

                                    findViewById(R.id.lyEstado).setVisibility(View.VISIBLE);
                                }
                                else if (opciones[i].equals("Eliminar")) {
                                    AlertDialog.Builder dialogoEliminar = new AlertDialog.Builder(Cuentas.this);
                                    dialogoEliminar.setTitle("Confirmación");
                                    dialogoEliminar.setIcon(R.drawable.question);
                                    dialogoEliminar.setMessage("¿Esta seguro de eliminar la cuenta?");
                                    dialogoEliminar.setCancelable(false);
                                    dialogoEliminar.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                        }
                                    });
                                    dialogoEliminar.setPositiveButton("SI", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            new MyTaskEliminar().execute(listadoCuentas.get(rvCuentas.getChildAdapterPosition(view)).getIdCuenta().trim());
                                        }
                                    });
                                    dialogoEliminar.show();
                                }
                                else { //Cancelar
                                    dialogInterface.dismiss();
                                }
                            }
                        });
                        dialogoOpciones.show();
                    }
                });
                rvCuentas.setAdapter(adaptadorCuentas);
                runLayoutAnimation(rvCuentas);

                // The success dialog appears only after the list has been rebuilt with the saved
                // row.
                AlertDialog.Builder mensaje = new AlertDialog.Builder(Cuentas.this);
                mensaje.setTitle("Exito!");
                mensaje.setIcon(R.drawable.save);
                mensaje.setMessage("Cuenta guardada satisfactoriamente.");
                mensaje.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                mensaje.show();
            }
            else {
                AlertDialog.Builder error = new AlertDialog.Builder(Cuentas.this);
                error.setTitle("Error!");
                error.setIcon(R.drawable.close);
                error.setMessage("Error al guardar los datos: " + resultado);
                error.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                error.show();
            }
        }
    }

    //Clase asincrona para eliminar una cuenta bancaria.
    class MyTaskEliminar extends AsyncTask<String,String,String> {
        ProgressDialog pd;
        String resultado = "";
        /**
         * Evaluated when the task is constructed, on the UI thread from the SI button, so it is
         * the row count before the delete. Example: with 5 rows before, a reload returning 4 is
         * reported as a completed delete, and a reload returning 5 shows the dependency message.
         */
        int cantidadAnterior = listadoCuentas.size();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(Cuentas.this);
            pd.setMessage("Eliminando la cuenta...");
            pd.setTitle("Por favor espere");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            //strings[0] = ID Cuenta.
            resultado = eliminar(strings[0].trim());
            // The reload's result is ignored. Only the row count it leaves in listadoCuentas is
            // compared with cantidadAnterior.
            llenarElementos();
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();

            // "exito" here only means the procedure ran without an exception. The size check below
            // decides between the success message and the dependency message.
            if (resultado.toString().equals("exito")) {
                limpiar();
                cboBanco.setAdapter(new ArrayAdapter<ModeloComboBox>(Cuentas.this, R.layout.texto_grande_cbo, listadoBancos));

                rvCuentas.setLayoutManager(new LinearLayoutManager(Cuentas.this));
                adaptadorCuentas = new AdaptadorCuentas(listadoCuentas);
                adaptadorCuentas.setOnClickListenerCreado(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final CharSequence[] opciones = new CharSequence[]{"Editar", "Eliminar", "Cancelar"};
                        AlertDialog.Builder dialogoOpciones = new AlertDialog.Builder(Cuentas.this);
                        dialogoOpciones.setItems(opciones, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (opciones[i].equals("Editar")) {
                                    _ID_BANCO = listadoCuentas.get(rvCuentas.getChildAdapterPosition(view)).getIdBanco().trim();    //Obteniendo el Id del Banco.
                                    int contador = 0;

                                    for (ModeloComboBox modelo : listadoBancos) {                                                   //Buscando ID Banco.
                                        if (modelo.getIdMiembro().equals(_ID_BANCO.trim())) {
                                            cboBanco.setSelection(contador);
                                        }
                                        contador++;
                                    }

                                    _DESCRIPCION   = listadoCuentas.get(rvCuentas.getChildAdapterPosition(view)).getDescripcion().trim();    //Obteniendo la descripcion de la cuenta
                                    _CUENTA         = listadoCuentas.get(rvCuentas.getChildAdapterPosition(view)).getNumeroCuenta().trim();  //Obteniendo el número de la cuenta.
                                    _ID_CUENTA      = listadoCuentas.get(rvCuentas.getChildAdapterPosition(view)).getIdCuenta().trim();      //Obteniendo el ID de la cuenta.

                                    txtDescripcion.setText(_DESCRIPCION.trim());
                                    txtNumeroCuenta.setText(_CUENTA.trim());

                                    //Obteniendo los datos del estado de fila al momento de editar un registro.
                                    chkPredeterminada.setChecked(listadoCuentas.get(rvCuentas.getChildAdapterPosition(view)).getPredeterminada());    //Predeterminada.
                                    chkEstado.setChecked(listadoCuentas.get(rvCuentas.getChildAdapterPosition(view)).getEstado());            //Estado.

                                    findViewById(R.id.lyEstado).setVisibility(View.VISIBLE);
                                }
                                else if (opciones[i].equals("Eliminar")) {
                                    AlertDialog.Builder dialogoEliminar = new AlertDialog.Builder(Cuentas.this);
                                    dialogoEliminar.setTitle("Confirmación");
                                    dialogoEliminar.setIcon(R.drawable.question);
                                    dialogoEliminar.setMessage("¿Esta seguro de eliminar la cuenta?");
                                    dialogoEliminar.setCancelable(false);
                                    dialogoEliminar.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                        }
                                    });
                                    dialogoEliminar.setPositiveButton("SI", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Each rebuilt menu starts a fresh MyTaskEliminar, so
                                            // further deletes work against the refreshed list and
                                            // count.
                                            new MyTaskEliminar().execute(listadoCuentas.get(rvCuentas.getChildAdapterPosition(view)).getIdCuenta().trim());
                                        }
                                    });
                                    dialogoEliminar.show();
                                }
                                else { //Cancelar
                                    dialogInterface.dismiss();
                                }
                            }
                        });
                        dialogoOpciones.show();
                    }
                });
                rvCuentas.setAdapter(adaptadorCuentas);
                runLayoutAnimation(rvCuentas);

                // Any change in the row count is treated as a successful delete. An unchanged
                // count is reported as the account being referenced by other data.
                if (cantidadAnterior != listadoCuentas.size()) {
                    AlertDialog.Builder mensajeEliminar = new AlertDialog.Builder(Cuentas.this);
                    mensajeEliminar.setTitle("Exito!");
                    mensajeEliminar.setIcon(R.drawable.save);
                    mensajeEliminar.setMessage("Cuenta eliminada satisfactoriamente.");
                    mensajeEliminar.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    mensajeEliminar.show();
                }
                else {
                    AlertDialog.Builder error = new AlertDialog.Builder(Cuentas.this);
                    error.setTitle("Error!");
                    error.setIcon(R.drawable.close);
                    error.setMessage("No se pudo eliminar la cuenta por que es dependiente de otros datos.");
                    error.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    error.show();
                }
            }
            else {
                AlertDialog.Builder error = new AlertDialog.Builder(Cuentas.this);
                error.setTitle("Error!");
                error.setIcon(R.drawable.close);
                // Reached when eliminar threw, for example on a connection or parse error, and
                // shows that exception's message.
                error.setMessage("Error al eliminar los datos: " + resultado);
                error.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                error.show();
            }
        }
    }
}
