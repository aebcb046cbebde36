/*
 * Lets the user enter a SQL Server host, port, database, user and password, test them, and save
 * them. onCreate fills the five fields from the ArchivoConfigServer preferences. Comprobar builds
 * a jTDS JDBC URL into conec, opens and closes a connection on the main thread, and sets saber
 * only when that succeeds. Guardar needs all five fields non-empty and saber true, then writes the
 * trimmed values back under the same keys and, on the dialog's OK, hands conec to
 * ActividadPrincipal.conPrincipalNube and closes the screen. Since any edit clears saber, saving
 * needs a successful test after the last edit.
 */
package com.miveno.marciomartinez.chequera;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class ActividadConfiguracion extends AppCompatActivity {

    /**
     * JDBC URL built by the last Comprobar. After a save it becomes
     * ActividadPrincipal.conPrincipalNube.
     */
    String conec;
    /**
     * True only after a successful test. It is cleared by an edit of a field, by the empty-field
     * check and by the OK of the save dialog.
     */
    boolean saber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actividad_configuracion);

        //seteamos la barra de herramientas
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //habilitamos el comportamiento de retroceso a la barra de accion
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //obtenemos los datos que existen en las preferencias
        SharedPreferences preferencias = getSharedPreferences("ArchivoConfigServer", Context.MODE_PRIVATE);
        // Each key defaults to an empty string, so a first run shows five empty fields; these keys
        // must match the ones Guardar writes.
        String ip = preferencias.getString("miIp", "");
        String puerto = preferencias.getString("miPuerto", "");
        String bd = preferencias.getString("miBaseDatos", "");
        String user = preferencias.getString("miUsuario", "");
        String password = preferencias.getString("miContra", "");

        final EditText txtDireccionIp = (EditText) findViewById(R.id.txtDireccionIp);
        final EditText txtPuerto = (EditText) findViewById(R.id.txtPuerto);
        final EditText txtBaseDatos = (EditText) findViewById(R.id.txtBaseDatos);
        final EditText txtUsuario = (EditText) findViewById(R.id.txtUsuario);
        final EditText txtContrasena = (EditText) findViewById(R.id.txtContrasena);
        Button btnGuardar = (Button) findViewById(R.id.btnGuardar);
        Button btnComprobar = (Button) findViewById(R.id.btnComprobar);

        txtDireccionIp.setText(ip);
        txtPuerto.setText(puerto);
        txtBaseDatos.setText(bd);
        txtUsuario.setText(user);
        txtContrasena.setText(password);

        saber = false;

        // An edit after a test calls for a new test before saving.
        TextWatcher cambio = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            // Fires for typing and for any later setText, so even an edit that restores the tested
            // text forces a new test.
            public void onTextChanged(CharSequence s, int start, int before, int count) { saber = false; }
            public void afterTextChanged(Editable s) {}
        };
        // The watcher is attached only after the fields were filled from preferences, so loading
        // the stored values never passes through it; one shared instance serves all five fields.
        for (EditText campo : new EditText[]{txtDireccionIp, txtPuerto, txtBaseDatos, txtUsuario, txtContrasena})
            campo.addTextChangedListener(cambio);

        btnComprobar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    //la politica solo registra las violaciones, asi la conexion puede hacerse en el hilo principal
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectAll().build();
                    StrictMode.setThreadPolicy(policy);
                    // Loading the jTDS driver class registers it with DriverManager so the
                    // jdbc:jtds URL below can be resolved; without the library this throws
                    // ClassNotFoundException.
                    Class.forName("net.sourceforge.jtds.jdbc.Driver");
                    conec = "jdbc:jtds:sqlserver://" + txtDireccionIp.getText().toString().trim() + ":" + txtPuerto.getText().toString().trim() + ";databaseName=" + txtBaseDatos.getText().toString().trim() + ";user=" + txtUsuario.getText().toString().trim() + ";password=" + txtContrasena.getText().toString().trim();
                    // The connection is only a probe: it is closed at once and nothing is queried;
                    // a wrong host, port, database or credentials surfaces as SQLException.
                    Connection miConexion = DriverManager.getConnection(conec);
                    miConexion.close();
                    //si llegamos a esta parte significa que la conexion se estableció sin errores
                    AlertDialog alertDialog = new AlertDialog.Builder(ActividadConfiguracion.this).create();
                    alertDialog.setTitle("Exito");
                    alertDialog.setMessage("Conexión establecida con exito");
                    alertDialog.show();
                    // Set last, so it becomes true only when getConnection and close both returned
                    // without throwing.
                    saber = true;

                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    AlertDialog alertDialog = new AlertDialog.Builder(ActividadConfiguracion.this).create();
                    alertDialog.setTitle("Error en la Conexión");
                    alertDialog.setMessage("Algunos de los datos son incorrectos");
                    alertDialog.show();
                } catch (SQLException e) {
                    e.printStackTrace();
                    AlertDialog alertDialog = new AlertDialog.Builder(ActividadConfiguracion.this).create();
                    alertDialog.setTitle("Error en la Conexión");
                    alertDialog.setMessage("Algunos de los datos son incorrectos");
                    alertDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    AlertDialog alertDialog = new AlertDialog.Builder(ActividadConfiguracion.this).create();
                    alertDialog.setTitle("Error en la Conexión");
                    alertDialog.setMessage("Algunos de los datos son incorrectos");
                    alertDialog.show();
                }

            }


        });


        //REALIZAMOS LA ACCION DEL BOTON GUARDAR
        btnGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // These raw values feed only the empty check, so a field holding only spaces
                // passes it; the values stored below are trimmed separately.
                String direccionIp = txtDireccionIp.getText().toString();
                String puerto = txtPuerto.getText().toString();
                String basedatos = txtBaseDatos.getText().toString();
                String usuario = txtUsuario.getText().toString();
                String contrasena = txtContrasena.getText().toString();

                if (!direccionIp.equals("") && !puerto.equals("") && !basedatos.equals("") && !usuario.equals("") && !contrasena.equals("")) {
                    // saber stands for a passed test with no edit since; without it the user is
                    // sent back to Comprobar.
                    if(saber) {

                        //almacenamos los campos en las preferencias
                        SharedPreferences preferencias = getSharedPreferences("ArchivoConfigServer", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferencias.edit();
                        editor.putString("miIp", txtDireccionIp.getText().toString().trim());
                        editor.putString("miPuerto", txtPuerto.getText().toString().trim());
                        editor.putString("miBaseDatos", txtBaseDatos.getText().toString().trim());
                        editor.putString("miUsuario", txtUsuario.getText().toString().trim());
                        editor.putString("miContra", txtContrasena.getText().toString().trim());
                        // commit writes synchronously, so the values are on disk before the
                        // success dialog appears.
                        editor.commit();

                        //creamos el cuadro de dialogo y comprobamos su boton
                        AlertDialog alertDialog = new AlertDialog.Builder(ActividadConfiguracion.this).create();
                        alertDialog.setTitle("Exito");
                        alertDialog.setMessage("Configuración de servidor guardada con exito!");
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // conec comes from the test that set saber, with no edit
                                        // since, so it is built from the same trimmed values just
                                        // stored.
                                        ActividadPrincipal.conPrincipalNube = conec;
                                        finish();
                                        saber = false;
                                    }
                                });
                        alertDialog.show();
                    } else
                    {
                        AlertDialog alertDialog = new AlertDialog.Builder(ActividadConfiguracion.this).create();
                        alertDialog.setTitle("Comprobar");
                        alertDialog.setMessage("Debe comprobar la conexión con el servidor");
                        alertDialog.show();
                    }

                } else {

                    AlertDialog alertDialog = new AlertDialog.Builder(ActividadConfiguracion.this).create();
                    alertDialog.setTitle("Validación");
                    alertDialog.setMessage("Debe ingresar los datos correspondientes");
                    alertDialog.show();
                    saber = false;

                }






            }
        });

    }//termina el metodo onCreate
}
