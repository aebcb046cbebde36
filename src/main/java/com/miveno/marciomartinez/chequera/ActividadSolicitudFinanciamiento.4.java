package com.miveno.marciomartinez.chequera;
import android.content.DialogInterface;
import android.os.StrictMode;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for a financing request. It loads the combo box lists and the minimum counts from the
 * database, and shows the request's references in a RecyclerView.
 */
public class ActividadSolicitudFinanciamiento extends AppCompatActivity {

    AdaptadorReferencias adaptadorReferencias;

    String cn;

    RecyclerView lstRegistrosReferencias;
    /**
     * Sent as the first argument when a reference is deleted from the list.
     */
    String LLAVEUNICA = "";
    /**
     * Read from Configuraciones as text. It stays "" until that query returns a row.
     */
    String NUMEROMINIMO = "";
    /**
     * Read from Configuraciones as text. It stays "" until that query returns a row.
     */
    String NUMEROMINIMOGARANTIA = "";
    ArrayList<ModeloComboBox> listadoCobrador = new ArrayList<>();
    ArrayList<ModeloComboBox> listadoGarantiasCliente = new ArrayList<>();
    ArrayList<ModeloComboBox> listadoNacionalidad = new ArrayList<>();
    ArrayList<ModeloComboBox> listadoSectorNegocio = new ArrayList<>();
    ArrayList<ModeloComboBox> listadoTipoCredito = new ArrayList<>();
    ArrayList<ModeloComboBox> listadoFrecuenciaPago = new ArrayList<>();
    ArrayList<ModeloComboBox> listadoActividadEconomica = new ArrayList<>();
    ArrayList<ModeloComboBox> listadoGarantia = new ArrayList<>();
    ArrayList<ModeloComboBoxInteres> listadoTasaInteres = new ArrayList<>();
    ArrayList<String> listadoSexo = new ArrayList<>();
    ArrayList<ModeloComboBoxCliente> listadoClientes = new ArrayList<>();
    ArrayList<String> ayudaCobrador = new ArrayList<>();
    ArrayList<String> ayudaNacionalidad = new ArrayList<>();

    ArrayList<String> ayudaActividadEconomica = new ArrayList<>();

    List<ModeloReferencia> ListaReferencias = new ArrayList<>();


    /**
     * Runs about a dozen blocking queries one after another on the calling thread and fills the
     * combo box lists of this screen. Each block opens its own connection and has its own catch,
     * so a failure in one list does not stop the lists after it. The return value is a status
     * string, not data.
     */
    public String LlenarElementosSolicitud() { // obtiene los  datos de los combobox de la solicitud

        String ConexionResult = "";

        // Replaces the thread policy with one that detects violations but sets no penalty. Android
        // then only logs them, so the JDBC network calls below can run on this thread instead of
        // being rejected.
        StrictMode.ThreadPolicy politica = new
                StrictMode.ThreadPolicy.Builder().detectAll().build();
        StrictMode.setThreadPolicy(politica);

        try {


            // Loads the jTDS driver class so that DriverManager can resolve the URL in cn. cn must
            // hold a valid jTDS URL before this method is called.
            Class.forName("net.sourceforge.jtds.jdbc.Driver");//Driver mssql
            Connection conn = DriverManager.getConnection(cn);

            PreparedStatement st = conn.prepareStatement("{ call  MANT.SPCobradores_Listado }");

            ResultSet rs = null;


            rs = st.executeQuery();


            listadoCobrador.clear();  // limpiando el listado porque se usara todo el listado

            while (rs.next()) {

                ModeloComboBox ccbx = new ModeloComboBox();
                ccbx.setIdMiembro(rs.getString("ID_Cobrador").trim());
                ccbx.setTextoMiembro(rs.getString("Nombre_Cobrador").trim());
                listadoCobrador.add(ccbx);

                // ayudaCobrador is filled in the same order as listadoCobrador.
                ayudaCobrador.add(rs.getString("Nombre_Cobrador").trim());
            }


            // These two fixed values are added only after the collector query has run without
            // error. If that query fails, listadoSexo gets nothing on this call.
            listadoSexo.add("MASCULINO");
            listadoSexo.add("FEMENINO");

            conn.close();
            ConexionResult = "exito";

        } catch (SQLException e) {
            e.printStackTrace();
            ConexionResult = e.getMessage().toString();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();

            ConexionResult = e.getMessage().toString();

        } catch (Exception e) {
            e.printStackTrace();
            ConexionResult = e.getMessage().toString();

        }



        try {


            Class.forName("net.sourceforge.jtds.jdbc.Driver");//Driver mssql
            Connection conn = DriverManager.getConnection(cn);

            PreparedStatement st = conn.prepareStatement("{ call  MOVIL.SPClientes_Listado }");

            ResultSet rs = null;


            rs = st.executeQuery();


            listadoClientes.clear();  // limpiando el listado porque se usara todo el listado

            while (rs.next()) {

                ModeloComboBoxCliente ccbx = new ModeloComboBoxCliente();

                ccbx.setID_Cliente(rs.getString("ID_Cliente").trim());
                ccbx.setNombre(rs.getString("Nombre").trim());
                ccbx.setIdentidad(rs.getString("Identidad").trim());
                // Missing birth dates become "" so the model never holds null for this field.
                if (rs.getString("Fecha_Nacimiento") != null) {
                    ccbx.setFecha_Nacimiento(rs.getString("Fecha_Nacimiento").trim());
                } else {
                    ccbx.setFecha_Nacimiento("");
                }
                // Only the columns checked for null above and below may be null. A null in any
                // other column throws when trim is called. The loop stops at that row, the clients
                // read so far stay in the list, and the error text becomes the result.
                ccbx.setTelefonos(rs.getString("Telefonos").trim());
                ccbx.setRTN(rs.getString("RTN").trim());
                ccbx.setCorreo(rs.getString("Correo").trim());
                ccbx.setDireccion(rs.getString("Direccion").trim());
                ccbx.setNombre_Cobrador(rs.getString("Nombre_Cobrador").trim());
                ccbx.setSexo(rs.getString("Sexo").trim());
                ccbx.setNombre_Nacionalidad(rs.getString("Nombre_Nacionalidad").trim());
                ccbx.setEL_Estado_Civil(rs.getString("EL_Estado_Civil").trim());
                ccbx.setNivel_Educativo(rs.getString("Nivel_Educativo").trim());
                ccbx.setTipo_Vivienda(rs.getString("Tipo_Vivienda").trim());
                ccbx.setNumero_Dependientes(rs.getString("Numero_Dependientes").trim());
                ccbx.setEdades_Dependientes(rs.getString("Edades_Dependientes").trim());
                ccbx.setBeneficiario_Seguro(rs.getString("Beneficiario_Seguro").trim());
                ccbx.setIdentidad_Beneficiario(rs.getString("Identidad_Beneficiario").trim());
                ccbx.setAntiguedad_Domiciliaria(rs.getString("Antiguedad_Domiciliaria").trim());
                ccbx.setNotas(rs.getString("Notas").trim());
                ccbx.setLimite(rs.getString("Limite").trim());
                // The business and spouse fields are optional. Each null becomes "" so the model
                // never holds null for them.
                if (rs.getString("ID_Negocio") != null) {
                    ccbx.setID_Negocio(rs.getString("ID_Negocio").trim());
                } else {
                    ccbx.setID_Negocio("");
                }
                if (rs.getString("Nombre_Negocio") != null) {
                    ccbx.setNombre_Negocio(rs.getString("Nombre_Negocio").trim());
                } else {
                    ccbx.setNombre_Negocio("");
                }
                if (rs.getString("Antiguedad_Negocio") != null) {
                    ccbx.setAntiguedad_Negocio(rs.getString("Antiguedad_Negocio").trim());
                } else {
                    ccbx.setAntiguedad_Negocio("");
                }
                if (rs.getString("Direccion_Negocio") != null) {
                    ccbx.setDireccion_Negocio(rs.getString("Direccion_Negocio").trim());
                } else {
                    ccbx.setDireccion_Negocio("");
                }
                if (rs.getString("Actividad_Economica_Negocio") != null) {
                    ccbx.setActividad_Economica_Negocio(rs.getString("Actividad_Economica_Negocio").trim());
                } else {
                    ccbx.setActividad_Economica_Negocio("");
                }
                if (rs.getString("Tipo_Actividad_Negocio") != null) {
                    ccbx.setTipo_Actividad_Negocio(rs.getString("Tipo_Actividad_Negocio").trim());
                } else {
                    ccbx.setTipo_Actividad_Negocio("");
                }
                if (rs.getString("ID_Conyugue") != null) {
                    ccbx.setID_Conyugue(rs.getString("ID_Conyugue").trim());
                } else {
                    ccbx.setID_Conyugue("");
                }
                if (rs.getString("Nombre_Conyugue") != null) {
                    ccbx.setNombre_Conyugue(rs.getString("Nombre_Conyugue").trim());
                } else {
                    ccbx.setNombre_Conyugue("");
                }
                if (rs.getString("Identidad_Conyugue") != null) {
                    ccbx.setIdentidad_Conyugue(rs.getString("Identidad_Conyugue").trim());
                } else {
                    ccbx.setIdentidad_Conyugue("");
                }
                if (rs.getString("Fecha_Nacimiento_Conyugue") != null) {
                    ccbx.setFecha_Nacimiento_Conyugue(rs.getString("Fecha_Nacimiento_Conyugue").trim());
                } else {
                    ccbx.setFecha_Nacimiento_Conyugue("");
                }
                if (rs.getString("Telefono_Conyugue") != null) {
                    ccbx.setTelefono_Conyugue(rs.getString("Telefono_Conyugue").trim());
                } else {
                    ccbx.setTelefono_Conyugue("");
                }
                if (rs.getString("Ocupacion_Conyugue") != null) {
                    ccbx.setOcupacion_Conyugue(rs.getString("Ocupacion_Conyugue").trim());
                } else {
                    ccbx.setOcupacion_Conyugue("");
                }
                if (rs.getString("Salario_Conyugue") != null) {
                    ccbx.setSalario_Conyugue(rs.getString("Salario_Conyugue").trim());
                } else {
                    ccbx.setSalario_Conyugue("");
                }
                if (rs.getString("Lugar_Trabajo_Conyugue") != null) {
                    ccbx.setLugar_Trabajo_Conyugue(rs.getString("Lugar_Trabajo_Conyugue").trim());
                } else {
                    ccbx.setLugar_Trabajo_Conyugue("");
                }
                listadoClientes.add(ccbx);


            }


            conn.close();


            // A block that succeeds never overwrites the result. The method returns "exito" only
            // if the first block succeeded and no later one failed. Otherwise it returns the
            // message of the last block that failed.
            if(ConexionResult.toString().equals("exito"))
            {
                ConexionResult = "exito";
            }

        } catch (SQLException e) {
            e.printStackTrace();
            // Unlike the other blocks, this message ends with the line number of the top stack
            // frame, separated by three spaces.
            ConexionResult = e.getMessage().toString() + "   " + String.valueOf(e.getStackTrace()[0].getLineNumber());

        } catch (ClassNotFoundException e) {
            e.printStackTrace();

            ConexionResult = e.getMessage().toString() + "   " + String.valueOf(e.getStackTrace()[0].getLineNumber());

        } catch (Exception e) {
            e.printStackTrace();
            ConexionResult = e.getMessage().toString() + "   " + String.valueOf(e.getStackTrace()[0].getLineNumber());

        }




        try {


            Class.forName("net.sourceforge.jtds.jdbc.Driver");//Driver mssql
            Connection conn = DriverManager.getConnection(cn);

            PreparedStatement st = conn.prepareStatement("{ call  MOVIL.Listado_Nacionalidades }");

            ResultSet rs = null;


            rs = st.executeQuery();


            listadoNacionalidad.clear();  // limpiando el listado porque se usara todo el listado

            while (rs.next()) {

                ModeloComboBox ccbx = new ModeloComboBox();
                ccbx.setIdMiembro(rs.getString("ID_Nacionalidad").trim());
                ccbx.setTextoMiembro(rs.getString("Nombre_Nacionalidad").trim());
                listadoNacionalidad.add(ccbx);

                // ayudaNacionalidad is filled in the same order as listadoNacionalidad.
                ayudaNacionalidad.add(rs.getString("Nombre_Nacionalidad").trim());
            }


            conn.close();
            if(ConexionResult.toString().equals("exito"))
            {
                ConexionResult = "exito";
            }

        } catch (SQLException e) {
            e.printStackTrace();
            ConexionResult = e.getMessage().toString();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();

            ConexionResult = e.getMessage().toString();

        } catch (Exception e) {
            e.printStackTrace();
            ConexionResult = e.getMessage().toString();

        }



        // Reads the goods that can back a guarantee into listadoGarantiasCliente. The list of
        // guarantees read further down goes into listadoGarantia, a separate list.
        try { // bienes  de garantias


            Class.forName("net.sourceforge.jtds.jdbc.Driver");//Driver mssql
            Connection conn = DriverManager.getConnection(cn);

            PreparedStatement st = conn.prepareStatement("{ call  MOVIL.Listado_Bienes_Garantia }");

            ResultSet rs = null;
            rs = st.executeQuery();

            listadoGarantiasCliente.clear();  // limpiando el listado porque se usara todo el listado

            while (rs.next()) {

                ModeloComboBox ccbx = new ModeloComboBox();
                ccbx.setIdMiembro(rs.getString("ID_Bien_Garantia").trim());
                ccbx.setTextoMiembro(rs.getString("Nombre_Garantia").trim());
                listadoGarantiasCliente.add(ccbx);
            }

            conn.close();
            if(ConexionResult.toString().equals("exito"))
            {
                ConexionResult = "exito";
            }

        } catch (SQLException e) {
            e.printStackTrace();
            ConexionResult = e.getMessage().toString();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();

            ConexionResult = e.getMessage().toString();

        } catch (Exception e) {
            e.printStackTrace();
            ConexionResult = e.getMessage().toString();

        }


        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");//Driver mssql
            Connection conn = DriverManager.getConnection(cn);


            // The setting name is fixed in the SQL text, so no parameter is bound here.
            PreparedStatement st = conn.prepareStatement("SELECT Valor FROM Configuraciones WHERE Nombre = 'NUMERO_REFERENCIAS_MINIMAS'");


            ResultSet rs = null;


            rs = st.executeQuery();

            // If the setting has several rows, the last one wins. If it has none, NUMEROMINIMO
            // keeps its earlier value, which is "" on the first call.
            while (rs.next()) {

                NUMEROMINIMO = rs.getString(1);

            }


            conn.close();

            if (ConexionResult.toString().equals("exito")) {
                ConexionResult = "exito";
            }

        } catch (SQLException e) {
            e.printStackTrace();
            ConexionResult = e.getMessage().toString();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();

            ConexionResult = e.getMessage().toString();

        } catch (Exception e) {
            e.printStackTrace();
            ConexionResult = e.getMessage().toString();

        }



        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");//Driver mssql
            Connection conn = DriverManager.getConnection(cn);


            PreparedStatement st = conn.prepareStatement("SELECT Valor FROM Configuraciones WHERE Nombre = 'NUMERO_GARANTIAS_MINIMAS'");


            ResultSet rs = null;


            rs = st.executeQuery();

            // Same rule as the references minimum: the last row wins, and with no rows the
            // previous value (initially "") is kept.
            while (rs.next()) {
                NUMEROMINIMOGARANTIA = rs.getString(1);
            }


            conn.close();

            if (ConexionResult.toString().equals("exito")) {
                ConexionResult = "exito";
            }

        } catch (SQLException e) {
            e.printStackTrace();
            ConexionResult = e.getMessage().toString();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();

            ConexionResult = e.getMessage().toString();

        } catch (Exception e) {
            e.printStackTrace();
            ConexionResult = e.getMessage().toString();

        }



        try { // Sectores de negocios


            Class.forName("net.sourceforge.jtds.jdbc.Driver");//Driver mssql
            Connection conn = DriverManager.getConnection(cn);

            PreparedStatement st = conn.prepareStatement("{ call  MOVIL.Listado_Actividades_Economicas }");

            ResultSet rs = null;


            rs = st.executeQuery();


            listadoSectorNegocio.clear();  // limpiando el listado porque se usara todo el listado

            while (rs.next()) {

                ModeloComboBox ccbx = new ModeloComboBox();
                ccbx.setIdMiembro(rs.getString("ID_Actividad_Economica").trim());
                ccbx.setTextoMiembro(rs.getString("Nombre_Actividad_Economica").trim());
                listadoSectorNegocio.add(ccbx);


                // This list of plain names is built in the same loop as the list above, one name
                // per row.
                ayudaActividadEconomica.add(rs.getString("Nombre_Actividad_Economica").trim());
            }


            conn.close();
            if(ConexionResult.toString().equals("exito"))
            {
                ConexionResult = "exito";
            }

        } catch (SQLException e) {
            e.printStackTrace();
            ConexionResult = e.getMessage().toString();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();

            ConexionResult = e.getMessage().toString();

        } catch (Exception e) {
            e.printStackTrace();
            ConexionResult = e.getMessage().toString();

        }



        try { // destinos de credito


            Class.forName("net.sourceforge.jtds.jdbc.Driver");//Driver mssql
            Connection conn = DriverManager.getConnection(cn);

            PreparedStatement st = conn.prepareStatement("{ call  MOVIL.Listado_Destino_Credito }");

            ResultSet rs = null;


            rs = st.executeQuery();


            listadoTipoCredito.clear();  // limpiando el listado porque se usara todo el listado

            while (rs.next()) {

                ModeloComboBox ccbx = new ModeloComboBox();
                ccbx.setIdMiembro(rs.getString("ID_Destino_Credito").trim());
                ccbx.setTextoMiembro(rs.getString("Destino_Credito").trim());
                listadoTipoCredito.add(ccbx);
            }


            conn.close();
            if(ConexionResult.toString().equals("exito"))
            {
                ConexionResult = "exito";
            }

        } catch (SQLException e) {
            e.printStackTrace();
            ConexionResult = e.getMessage().toString();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();

            ConexionResult = e.getMessage().toString();

        } catch (Exception e) {
            e.printStackTrace();
            ConexionResult = e.getMessage().toString();

        }



        try { // tasas de intereses


            Class.forName("net.sourceforge.jtds.jdbc.Driver");//Driver mssql
            Connection conn = DriverManager.getConnection(cn);

            PreparedStatement st = conn.prepareStatement("{ call  MOVIL.Listado_Tasas_Intereses }");

            ResultSet rs = null;


            rs = st.executeQuery();


            listadoTasaInteres.clear();  // limpiando el listado porque se usara todo el listado

            while (rs.next()) {

                ModeloComboBoxInteres ccbx = new ModeloComboBoxInteres();
                ccbx.setIdMiembro(rs.getString("ID_Tasa_Interes").trim());
                ccbx.setTextoMiembro(rs.getString("Descripcion").trim());
                // The rate is kept as the trimmed text of the Tasa column. Any numeric use has to
                // parse it.
                ccbx.setInteres(rs.getString("Tasa").trim());
                listadoTasaInteres.add(ccbx);
            }


            conn.close();
            if(ConexionResult.toString().equals("exito"))
            {
                ConexionResult = "exito";
            }

        } catch (SQLException e) {
            e.printStackTrace();
            ConexionResult = e.getMessage().toString();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();

            ConexionResult = e.getMessage().toString();

        } catch (Exception e) {
            e.printStackTrace();
            ConexionResult = e.getMessage().toString();

        }



        try { // frecuencias de pago


            Class.forName("net.sourceforge.jtds.jdbc.Driver");//Driver mssql
            Connection conn = DriverManager.getConnection(cn);

            PreparedStatement st = conn.prepareStatement("{ call  MOVIL.Listado_Frecuencias_Pagos }");

            ResultSet rs = null;


            rs = st.executeQuery();


            listadoFrecuenciaPago.clear();  // limpiando el listado porque se usara todo el listado

            while (rs.next()) {

                ModeloComboBox ccbx = new ModeloComboBox();
                ccbx.setIdMiembro(rs.getString("ID_Frecuencia_Pago").trim());
                // The shown text joins the name and the day count with a slash. For example, a
                // name "Semanal" with Dias "7" shows "Semanal/7". A null Dias throws and stops
                // this list.
                ccbx.setTextoMiembro(rs.getString("Nombre_Frecuencia_Pago").trim()+"/"+rs.getString("Dias").trim());
                listadoFrecuenciaPago.add(ccbx);
            }


            conn.close();
            if(ConexionResult.toString().equals("exito"))
            {
                ConexionResult = "exito";
            }

        } catch (SQLException e) {
            e.printStackTrace();
            ConexionResult = e.getMessage().toString();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();

            ConexionResult = e.getMessage().toString();

        } catch (Exception e) {
            e.printStackTrace();
            ConexionResult = e.getMessage().toString();

        }






        try { // actividades / sectores de negocio


            Class.forName("net.sourceforge.jtds.jdbc.Driver");//Driver mssql
            Connection conn = DriverManager.getConnection(cn);

            // This is the same procedure as the sector block above, read a second time into a
            // separate list. The two lists are filled by independent queries, so one can succeed
            // while the other fails.
            PreparedStatement st = conn.prepareStatement("{ call  MOVIL.Listado_Actividades_Economicas }");

            ResultSet rs = null;


            rs = st.executeQuery();


            listadoActividadEconomica.clear();  // limpiando el listado porque se usara todo el listado

            while (rs.next()) {

                ModeloComboBox ccbx = new ModeloComboBox();
                ccbx.setIdMiembro(rs.getString("ID_Actividad_Economica").trim());
                ccbx.setTextoMiembro(rs.getString("Nombre_Actividad_Economica").trim());
                listadoActividadEconomica.add(ccbx);
            }


            conn.close();
            if(ConexionResult.toString().equals("exito"))
            {
                ConexionResult = "exito";
            }

        } catch (SQLException e) {
            e.printStackTrace();
            ConexionResult = e.getMessage().toString();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();

            ConexionResult = e.getMessage().toString();

        } catch (Exception e) {
            e.printStackTrace();
            ConexionResult = e.getMessage().toString();

        }



        try { // garantias


            Class.forName("net.sourceforge.jtds.jdbc.Driver");//Driver mssql
            Connection conn = DriverManager.getConnection(cn);

            PreparedStatement st = conn.prepareStatement("{ call MOVIL.Listado_Garantias }");

            ResultSet rs = null;
            rs = st.executeQuery();



            listadoGarantia.clear();  // limpiando el listado porque se usara todo el listado

            while (rs.next()) {

                ModeloComboBox ccbx = new ModeloComboBox();
                ccbx.setIdMiembro(rs.getString("ID_Garantia").trim());
                ccbx.setTextoMiembro(rs.getString("Nombre_Garantia").trim());
                listadoGarantia.add(ccbx);
            }


            conn.close();
            if(ConexionResult.toString().equals("exito"))
            {
                ConexionResult = "exito";
            }

        } catch (SQLException e) {
            e.printStackTrace();
            ConexionResult = e.getMessage().toString();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();

            ConexionResult = e.getMessage().toString();

        } catch (Exception e) {
            e.printStackTrace();
            ConexionResult = e.getMessage().toString();

        }

        // Every connection opened above is closed only on the success path of its own block.
        return  ConexionResult;
    }


    /**
     * Sets up the references list with a vertical layout and an adapter over ListaReferencias. A
     * long press on a row offers to delete that reference. lstRegistrosReferencias must already be
     * assigned before this is called.
     */
    public void construitRecicler() {



        lstRegistrosReferencias.setLayoutManager(new LinearLayoutManager(this));

        adaptadorReferencias = new AdaptadorReferencias(ListaReferencias);

        adaptadorReferencias.setOnLongClickListenerCreado(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                CharSequence opciones[] = new CharSequence[]{
                        "Eliminar", "Cancelar" };
                final AlertDialog.Builder builder = new AlertDialog.Builder(ActividadSolicitudFinanciamiento.this);
                builder.setItems(opciones, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The choice is matched by its label text. Changing the "Eliminar" string
                        // in opciones without changing it here would make every choice only
                        // dismiss the dialog.
                        if (opciones[which].equals("Eliminar")) {



                            // The reference is looked up by the adapter position of the pressed
                            // view, taken when "Eliminar" is tapped. ListaReferencias must
                            // therefore be in the same order as the adapter rows. LLAVEUNICA is
                            // sent first, and the six trailing arguments are passed empty.
                            new MyTaskInsertarEliminarReferencia().execute(LLAVEUNICA,ListaReferencias.get(lstRegistrosReferencias.getChildAdapterPosition(v)).getIdReferencia(),"","","","","","");

                        } else {
                            dialog.dismiss();

                        }
                    }
                });
                builder.show();

                // Returning false leaves the long click unconsumed, so Android may still pass it
                // on to other handlers.
                return false;
            }
        });

        // The adapter is attached only after its long click listener is set, so every row it binds
        // has the listener.
        lstRegistrosReferencias.setAdapter(adaptadorReferencias);

    }

}
