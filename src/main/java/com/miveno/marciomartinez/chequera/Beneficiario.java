package com.miveno.marciomartinez.chequera;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import br.com.sapereaude.maskedEditText.MaskedEditText;

import java.sql.CallableStatement;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Creates or edits a beneficiary. With no intent extras the form starts as a new record with ID
 * "0". With extras it is filled once the city and company lists have loaded. Each database call
 * runs on an AsyncTask worker thread and opens its own JDBC connection through cn.
 */
public class Beneficiario extends AppCompatActivity {

    EditText txtNombreCompleto,txtDomicilio,txtTelefono;
    Spinner cboCiudad,cboEmpresa;
    CheckBox chkTipo;
    Switch chkEstado;

    // Se declara una variable MaskedEditText, que es la mascara del EditText del codigo de identidad
    MaskedEditText txtNumeroIdentidad;

    // Se declara una variable string llamada cn que es la cadena de conexion a la base de datos
    String cn="";

    // Se declaran variables string, las cuales son los valores utilizados para ingresar los registros a la base de datos
    String _IDENTIDAD="",_NOMBRE="",_DOMICILIO="",_TELEFONO="",_ID_CIUDAD="",_ID_EMPRESA="",_TIPO="",_ID_BENEFICIARIO="0";

    // Lista de ModeloComboBox utilizada para enlazar la informacion al spinner de ciudades
    List<ModeloComboBox> listadoCiudades = new ArrayList<ModeloComboBox>();

    // Lista de ModeloComboBox utilizada para enlazar la informacion al spinner de empresas
    List<ModeloComboBox> listadoEmpresas = new ArrayList<ModeloComboBox>();

    // Se declara una variable boolean llamada estado, que es un estado de registro.
    Boolean estado = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beneficiario);

        // Se muestra el boton de regreso en la barra de accion
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Se verifica que conexion esta disponible
        if(DETECTOR.DISPONIBLE1==true) {
            // Si la primera conexion esta disponible, se usa la cadena de conexion de la nube
            cn=ActividadPrincipal.conPrincipalNube;

        }else{

            // The cloud connection is preferred over the local one. If neither flag is set, cn
            // stays empty, every later connection attempt fails, and its message is shown in the
            // error dialog.
            if(DETECTOR.DISPONIBLE2 == true){
                // Si la segunda conexion esta disponible, se usa la cadena de conexion local

                cn=ActividadPrincipal.conPrincipalLocal;
            }
        }

        // Se vinculan los controles de la actividad con sus respectivas variables
        chkEstado = (Switch) findViewById(R.id.chkEstado);
        txtNumeroIdentidad = (MaskedEditText) findViewById(R.id.txtNumeroIdentidadBeneficiario);
        txtNombreCompleto = (EditText) findViewById(R.id.txtNombreBeneficiario);
        txtDomicilio = (EditText) findViewById(R.id.txtDomicilio);
        txtTelefono = (EditText) findViewById(R.id.txtTelefono);
        cboCiudad = (Spinner) findViewById(R.id.cboCiudad);
        cboEmpresa = (Spinner) findViewById(R.id.cboEmpresa);
        chkTipo = (CheckBox) findViewById(R.id.chkTipo);

        // Se establece el checkbox estado como activo
        chkEstado.setChecked(true);

        // Se oculta el campo de estado para un nuevo registro
        findViewById(R.id.lyEstado).setVisibility(View.GONE);

        // Se toman los datos enviados a la actividad para conocer si el ID de beneficiario es nuevo o para una actualizacion
        if (getIntent().getExtras() == null) {

            // No extras means a new record, which is sent with ID "0". With extras, the real ID is
            // set only after the combo lists load.
            _ID_BENEFICIARIO = "0";
        }

        // Se cargan los datos de los combobox
        new MyTask().execute();

        // Evento lanzado cuando el valor del checkbox estados es modificado
        chkEstado.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Only this listener and the intent data change estado. The initial setChecked(true)
            // above runs before this listener is attached, so estado keeps its field default of
            // true. The switch fires this listener only on an actual state change.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Si el checkbox estado esta activo, su valor se establce el true
                if(chkEstado.isChecked()){

                    estado = true;

                }else{

                    // Si el checkbox estado no esta activo, su valor se establce el false
                    estado = false;
                }
            }
        });

        // Se borran todos los valores que se muestran en la actividad, para un nuevo registro
        findViewById(R.id.btnAgregarBeneficiario).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                limpiar();
            }
        });


        // Evento lanzado cuando el valor del checkbox tipo es modificado
        chkTipo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // _TIPO changes only here and from the intent. Until the box changes state, _TIPO
            // keeps its initial empty value, which the save treats as false.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Si el checkbox tipo esta activo, su valor se establce el "1"
                if(chkTipo.isChecked()){

                    _TIPO = "1";
                }else{

                    // Si el checkbox tipo no esta activo, su valor se establce el "0"
                    _TIPO = "0";
                }
            }
        });


        findViewById(R.id.btnValidarIdentidad).setOnClickListener(new View.OnClickListener() {
            // The trimmed, mask-free raw text is what both the lookup and the save send. An empty
            // value is refused here before any query runs.
            @Override
            public void onClick(View v) {

                // Si el controlador de numero de identidad tiene un valor distinto de vacio
                if(!txtNumeroIdentidad.getRawText().trim().equals("")){

                    _IDENTIDAD = txtNumeroIdentidad.getRawText().trim();

                    // Se obtiene el nombre del beneficiario segun la identidad
                    new MyTaskObtenerIdentidad().execute();

                }else{

                    // Se muestra un mensaje advirtiendo que debe ingresar un numero de indentidad
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(Beneficiario.this);
                    alertDialog.setTitle("Error!");
                    alertDialog.setIcon(R.drawable.close);
                    alertDialog.setMessage("Ingrese el número de identidad.");
                    alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDialog.show();

                }


            }
        });

        // Evento que se acciona despues de seleccionar un valor del combobox ciudad
        cboCiudad.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // _ID_CIUDAD stays empty until an item is selected. With an empty list no item ever
            // is, and Integer.parseInt in the save then throws; the generic Exception handler
            // reports it.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Si el combobox ciudad tiene un valor distinto de null
                if (cboCiudad.getSelectedItem() != null) {

                    // Se obtiene el valor seleccionado del combobox
                    ModeloComboBox ciudades = (ModeloComboBox) parent.getItemAtPosition(position);

                    // Se toma el ID del valor seleccionado y se asigna a una variable
                    _ID_CIUDAD = ciudades.getIdMiembro();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Evento que se acciona despues de seleccionar un valor del combobox empresa
        cboEmpresa.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The same rule as the city spinner applies: _ID_EMPRESA stays empty until a company
            // is selected.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (cboEmpresa.getSelectedItem() != null) {

                    // Se obtiene el valor seleccionado del combobox
                    ModeloComboBox empresas = (ModeloComboBox) parent.getItemAtPosition(position);

                    // Se toma el ID del valor seleccionado y se asigna a una variable
                    _ID_EMPRESA = empresas.getIdMiembro();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        findViewById(R.id.btnGuardarBeneficiario).setOnClickListener(new View.OnClickListener() {
            // Only the name is checked here. The identity, city and company are passed on as they
            // are, and a city or company ID that is not a number makes the save fail.
            @Override
            public void onClick(View v) {


                // Si el nombre del beneficiario esta vacio
                if (txtNombreCompleto.getText().toString().trim().equals("")) {

                    // Se muestra un mensaje advirtiendo al usuario.
                    txtNombreCompleto.setError("Ingrese el nombre del cliente");

                } else {


                    //Se obtienen los datos del beneficiario
                    _IDENTIDAD = txtNumeroIdentidad.getRawText().trim();
                    _NOMBRE = txtNombreCompleto.getText().toString().trim();
                    _DOMICILIO = txtDomicilio.getText().toString().trim();
                    _TELEFONO = txtTelefono.getText().toString().trim();



                    // Se guardan los datos del beneficiario
                    new MyTaskGuardar().execute();


                }

            }
        });


    }

    // Metodo llamado para borrar todos los valores que se muestran en la actividad, para un nuevo registro
    public void limpiar(){

        // Se limpian los valores de todo los controles
        txtNumeroIdentidad.setText("");
        txtNombreCompleto.setText("");
        txtDomicilio.setText("");
        txtTelefono.setText("");
        // setSelection(0) fires the spinner listeners only when the position changes, which is how
        // the city and company IDs follow the reset.
        cboCiudad.setSelection(0);
        cboEmpresa.setSelection(0);
        // Re-checking fires the type listener when the box was clear, so _TIPO becomes "1".
        chkTipo.setChecked(true);

        _NOMBRE="";
        _IDENTIDAD="";
        _DOMICILIO="";
        _TELEFONO="";
        // The ID goes back to "0" so the next save is sent as a new record.
        _ID_BENEFICIARIO = "0";

        // Se muestra siempre activo el campo de estados
        chkEstado.setChecked(true);

        // Se oculta el campo de estado para un nuevo registro
        findViewById(R.id.lyEstado).setVisibility(View.GONE);

    }


    // Metodo llamado para guardar los datos del beneficiario
    public String guardar() {

        // This runs on the AsyncTask worker thread, so the policy applies to that thread, not the
        // UI thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectAll().build();
        StrictMode.setThreadPolicy(policy);
        // "exito" is the only success value. Anything else is an error message shown to the user.
        String resultado = "";

        java.sql.Connection conexion = null;
        try {

            // Se carga el driver de la base de datos
            Class.forName("net.sourceforge.jtds.jdbc.Driver");

            // Se establece la conexion con la base de datos
            conexion = DriverManager.getConnection(cn);

            // Se obtiene el objeto de SQL para ejecutar el procedimiento
            CallableStatement st = conexion.prepareCall("{ call MANT.SP_Insertar_Actualizar_Beneficiario(?,?,?,?,?,?,?,?,?,?) }");
            // The parameter order must match the procedure's ten parameters: the
            // MODULO.getMacAddr() value, identity, name, city, company, beneficiary ID, type,
            // address, phone and status.
            st.setString(1, MODULO.getMacAddr());
            st.setString(2, _IDENTIDAD);
            st.setString(3, _NOMBRE);
            // Integer.parseInt throws NumberFormatException for an empty or non-numeric ID, and
            // the generic handler below turns it into the error message.
            st.setInt(4, Integer.parseInt(_ID_CIUDAD));
            st.setInt(5, Integer.parseInt(_ID_EMPRESA));
            // This is "0" for a new record and the ID from the intent when editing.
            st.setInt(6, Integer.parseInt(_ID_BENEFICIARIO));
            // Only "1" counts as true; an empty value or "0" saves false.
            st.setBoolean(7, (_TIPO.trim().equals("1") ? true : false));
            st.setString(8, _DOMICILIO);
            st.setString(9, _TELEFONO);
            st.setBoolean(10, estado);
            st.execute();

            conexion.close();
            resultado = "exito";

        } catch (SQLException se) {
            se.printStackTrace();
            resultado = se.getMessage().toString();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            resultado = e.getMessage().toString();
        } catch (Exception e) {
            // This also catches the NumberFormatException from parsing the IDs.
            e.printStackTrace();
            resultado = e.getMessage().toString();
        } finally {
            MODULO.cerrar(conexion);
        }

        return resultado;
    }


    // Metodo asincrono que se usa para guardar los datos del beneficiario
    class MyTaskGuardar extends AsyncTask<String, String, String> {

        ProgressDialog pd;
        String resultado = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Se muestra un mensaje de espera
            pd = new ProgressDialog(Beneficiario.this);
            pd.setMessage("Guardando el beneficiario...");
            pd.setTitle("Por favor espere");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {

            // Se ejecuta la consulta a la base de datos, para guardar los datos del beneficiario
            resultado = guardar();
            // The return value is unused. onPostExecute reads the field resultado, which AsyncTask
            // makes visible on the UI thread after this finishes.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();


            // Se pregunta por el resultado de la consulta, para mostrar un mensaje segun sea satisfactoria o no
            if (resultado.toString().equals("exito")) {

                // Clearing first resets the ID to "0", so a second save right after this one does
                // not send this record's ID again.
                limpiar();
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(Beneficiario.this);
                alertDialog.setTitle("Exito!");
                alertDialog.setIcon(R.drawable.save);
                alertDialog.setMessage("Beneficiario guardado satisfactoriamente.");
                alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alertDialog.show();

            } else {

                // Se muestra un mensaje advirtiendo que hubo un error al guardar los datos del beneficiario
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(Beneficiario.this);
                alertDialog.setTitle("Error!");
                alertDialog.setIcon(R.drawable.close);
                alertDialog.setMessage("Error al cargar los datos: " + resultado);
                alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alertDialog.show();

            }
        }
    }




    // Metodo asincrono que se usa para cargar los datos de los combobox
    class MyTask extends AsyncTask<String, String, String> {

        ProgressDialog pd;
        String resultado = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Se muestra un mensaje de espera
            pd = new ProgressDialog(Beneficiario.this);
            pd.setMessage("Cargando los datos...");
            pd.setTitle("Por favor espere");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {

            // Se ejecuta la consulta a la base de datos, para llenar los elementos de la actividad
            resultado = llenarElementos();
            // The return value is unused; onPostExecute reads the field resultado.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The lists are shown only if both the city query and the company query succeeded.
            pd.dismiss();

            // Si la variable resultado es igual a "exito"
            if (resultado.toString().equals("exito")) {

                // Se llenan los combobox con los datos traidos en listadoCiudades.
                cboCiudad.setAdapter(new ArrayAdapter<ModeloComboBox>(Beneficiario.this, R.layout.texto_grande_cbo, listadoCiudades));

                // Se llenan los combobox con los datos traidos en listadoEmpresas.
                cboEmpresa.setAdapter(new ArrayAdapter<ModeloComboBox>(Beneficiario.this, R.layout.texto_grande_cbo, listadoEmpresas));

                // Si la actividad recibio datos de un beneficiario existente
                if (getIntent().getExtras() != null) {

                    // Se reciben y se almacenan los datos del beneficiario en string y boolean

                    _ID_BENEFICIARIO = getIntent().getExtras().getString("id");
                    // The extras are read only at this point, after the adapters are set, so the
                    // spinners can be positioned on the beneficiary's city and company. All values
                    // arrive as strings, and estado defaults to false when it is missing.
                    _IDENTIDAD = getIntent().getExtras().getString("identidad");
                    _NOMBRE = getIntent().getExtras().getString("nombre");
                    _DOMICILIO = getIntent().getExtras().getString("domicilio");
                    _TELEFONO = getIntent().getExtras().getString("telefono");
                    _ID_CIUDAD= getIntent().getExtras().getString("ciudad");
                    _ID_EMPRESA= getIntent().getExtras().getString("empresa");
                    _TIPO = getIntent().getExtras().getString("tipo");
                    estado = getIntent().getExtras().getBoolean("estado");

                    // Se cargan los datos a los controles
                    chkEstado.setChecked(estado);
                    // The status row is shown only when an existing beneficiary is being edited.
                    findViewById(R.id.lyEstado).setVisibility(View.VISIBLE);

                    int index = 0;
                    txtNumeroIdentidad.setText(_IDENTIDAD);
                    txtNombreCompleto.setText(_NOMBRE);
                    txtDomicilio.setText(_DOMICILIO);
                    txtTelefono.setText(_TELEFONO);

                    // Si el tipo es "1" se marca el checkbox tipo, de lo contrario se desmarca
                    if(_TIPO.trim().equals("1")){

                        chkTipo.setChecked(true);
                    }else{

                        chkTipo.setChecked(false);
                    }

                    // Se recorre el listado de las empresas para obtener la posicion de la empresa a la que pertenece el beneficiario
                    index = 0;
                    // The loop has no break, so if an ID appears more than once the last match
                    // wins. With no match, the spinner stays on its first item. Inactive companies
                    // are never added to this list, so they cannot match.
                    for (ModeloComboBox empresa : listadoEmpresas){

                        if(empresa.getIdMiembro().equals(_ID_EMPRESA.trim())){

                            cboEmpresa.setSelection(index);
                        }

                        index++;
                    }

                    // Se recorre el listado de las ciudades para obtener la posicion de la ciudad a la que pertenece el beneficiario
                    index = 0;
                    // The city search works the same way as the company search, with the same
                    // last-match and no-match behaviour.
                    for (ModeloComboBox ciudad : listadoCiudades){

                        if(ciudad.getIdMiembro().equals(_ID_CIUDAD.trim())){

                            cboCiudad.setSelection(index);

                        }

                        index++;
                    }



                } else {

                    // Si no se recibieron datos, es un nuevo beneficiario

                    _ID_BENEFICIARIO = "0";
                }

            } else {

                // Se muestra un mensaje advirtiendo que hubo un error al cargar los datos
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(Beneficiario.this);
                alertDialog.setTitle("Error!");
                alertDialog.setIcon(R.drawable.close);
                alertDialog.setMessage("Error al cargar los datos: " + resultado);
                alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    // The form cannot be used without the lists, so closing the dialog also closes
                    // the activity.
                    public void onClick(DialogInterface dialog, int which) {

                        // Se cierra la actividad
                        finish();
                    }
                });
                alertDialog.show();
            }
        }
    }


    // Metodo llamado para llenar los elementos de la actividad
    public String llenarElementos() {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectAll().build();
        StrictMode.setThreadPolicy(policy);

        String resultado = "";

        java.sql.Connection conexion = null;
        try {

            // Se carga el driver de la base de datos
            Class.forName("net.sourceforge.jtds.jdbc.Driver");

            // Se establece la conexion con la base de datos
            conexion = DriverManager.getConnection(cn);

            // Se obtiene el objeto de SQL para ejecutar el procedimiento
            PreparedStatement st = conexion.prepareStatement("{ call MANT.SP_Listado_Ciudades }");
            ResultSet rs = st.executeQuery();

            // The list is cleared before filling so that a repeated load does not duplicate
            // entries.
            listadoCiudades.clear();

            // Se recorre el listado de resultados y se guardan en listadoCiudades para lenar el combobox de ciudades
            while (rs.next()) {

                ModeloComboBox ciudades = new ModeloComboBox();
                // IDs are trimmed here, and the intent's IDs are trimmed before comparing, so
                // padded values still match.
                ciudades.setIdMiembro(rs.getString("ID_Ciudad").trim());
                ciudades.setTextoMiembro(rs.getString("Nombre_Ciudad").trim());
                listadoCiudades.add(ciudades);

            }


            conexion.close();
            resultado = "exito";

        } catch (SQLException se) {
            se.printStackTrace();
            resultado = se.getMessage().toString();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            resultado = e.getMessage().toString();
        } catch (Exception e) {
            e.printStackTrace();
            resultado = e.getMessage().toString();
        } finally {
            MODULO.cerrar(conexion);
        }


        // This block runs even when the city query failed, and it opens its own connection. If it
        // succeeds, resultado stays as it was, so an earlier error survives. If it fails, its own
        // message replaces resultado.
        try {

            // Se carga el driver de la base de datos
            Class.forName("net.sourceforge.jtds.jdbc.Driver");

            // Se establece la conexion con la base de datos
            conexion = DriverManager.getConnection(cn);

            // Se obtiene el objeto de SQL para ejecutar el procedimiento
            PreparedStatement st = conexion.prepareStatement("{ call MANT.SP_Listado_Empresas(?) }");
            // The company list is requested with the trimmed MODULO.getMacAddr() value.
            st.setString(1, MODULO.getMacAddr().trim());
            ResultSet rs = st.executeQuery();

            listadoEmpresas.clear();

            // Se recorre el listado de resultados y se guardan en listadoEmpresas para lenar el combobox de empresas
            while (rs.next()) {

                ModeloComboBox empresa = new ModeloComboBox();
                empresa.setIdMiembro(rs.getString("ID_Empresa").trim());
                empresa.setTextoMiembro(rs.getString("Nombre_Empresa").trim());

                // Si el estado de la empresa es activo, se guarda en listadoEmpresas de lo contrario no se almacena
                if(rs.getBoolean("Estado")){

                    listadoEmpresas.add(empresa);
                }

            }

            conexion.close();
            // This keeps an error from the city query in place. resultado stays "exito" only if
            // the city query also succeeded.
            if(resultado.toString().equals("exito")){

                resultado = "exito";

            }

        } catch (SQLException se) {
            se.printStackTrace();
            resultado = se.getMessage().toString();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            resultado = e.getMessage().toString();
        } catch (Exception e) {
            e.printStackTrace();
            resultado = e.getMessage().toString();
        }


        return resultado;
    }



    // Metodo asincrono que se usa para obtener el nombre del beneficiario segun su identidad
    class MyTaskObtenerIdentidad extends AsyncTask<String, String, String> {

        ProgressDialog pd;
        String resultado = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Se muestra un mensaje de espera
            pd = new ProgressDialog(Beneficiario.this);
            pd.setMessage("Obteniendo el beneficiario...");
            pd.setTitle("Por favor espere");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {

            // Se ejecuta la consulta a la base de datos, para obtener el nombre segun la identidad
            resultado = obtenerIdentidad();
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();

            // Se pregunta por el resultado de la consulta, para mostrar un mensaje segun sea satisfactoria o no
            if (resultado.toString().equals("exito")) {


                // An empty name means the lookup found no row.
                if(_NOMBRE.trim().equals("")){

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(Beneficiario.this);
                    alertDialog.setTitle("Error!");
                    alertDialog.setIcon(R.drawable.close);
                    alertDialog.setMessage("No se encontró el cliente");
                    alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    alertDialog.show();


                }else{

                    txtNombreCompleto.setText(_NOMBRE.trim());

                }




            } else {

                // Se muestra un mensaje advirtiendo que hubo un error al obtener el cliente
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(Beneficiario.this);
                alertDialog.setTitle("Error!");
                alertDialog.setIcon(R.drawable.close);
                alertDialog.setMessage("Error al cargar los datos: " + resultado);
                alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {


                    }
                });
                alertDialog.show();

            }
        }
    }

    /**
     * Looks up the name for _IDENTIDAD and stores it in _NOMBRE. It takes the first column of the
     * first row, or an empty string when there is no row. "exito" means the query ran, even if
     * nothing was found.
     */
    public String obtenerIdentidad() {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectAll().build();
        StrictMode.setThreadPolicy(policy);

        String resultado = "";

        try {

            // Se carga el driver de la base de datos
            Class.forName("net.sourceforge.jtds.jdbc.Driver");

            // Se establece la conexion con la base de datos
            java.sql.Connection conexion = DriverManager.getConnection(cn);

            // Se obtiene el objeto de SQL para ejecutar el procedimiento
            CallableStatement st = conexion.prepareCall("{ call SPCONSULTA_IDENTIDAD(?) }");
            st.setString(1, _IDENTIDAD);
            ResultSet rs = st.executeQuery();

            // Only the first row is read; any extra rows are ignored.
            if (rs.next()) {

                // Se llena el nombre del cliente de acuerdo a la identidad
                _NOMBRE = rs.getString(1);

            }else{

                _NOMBRE = "";
            }

            conexion.close();
            resultado = "exito";

        } catch (SQLException se) {
            se.printStackTrace();
            resultado = se.getMessage().toString();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            resultado = e.getMessage().toString();
        } catch (Exception e) {
            e.printStackTrace();
            resultado = e.getMessage().toString();
        }

        return resultado;
    }



    // Metodo llamado al crear el menu de la actividad
    public boolean onCreateOptionsMenu(Menu menu) {

        // Se infla el menu de listado
        getMenuInflater().inflate(R.menu.menu_listado, menu);
        return true;
    }

    // Metodo llamado al seleccionar una opcion del menu
    public boolean onOptionsItemSelected(MenuItem item) {

        // Si el identificador de la opcion es el de listado, se abre el listado de beneficiarios
        if (item.getItemId() == R.id.menu_listado) {

            // Se muestra la actividad de listado de beneficiarios
            startActivity(new Intent(Beneficiario.this, ListadoBeneficiarios.class));

        }

        // The listing opens without finishing this activity, and every item still goes through the
        // default handling.
        return super.onOptionsItemSelected(item);
    }

}
