/*
 * Provides a screen for entering connection settings for a cloud SQL Server and a local SQL
 * Server, testing them through the jTDS JDBC driver, and saving them into SharedPreferences. The
 * test button opens and closes one connection for each server whose six fields are all filled, and
 * records the combined outcome in saber. A TextWatcher clears saber whenever any address, port,
 * database, user or password field changes. The save button refuses to save unless saber is true
 * and rejects names already present in the comma-separated lists kept under SERVIDORESNUBE and
 * SERVIDORESLOCAL. It then writes one preferences file per server and appends each new name to its
 * list, so a test must come before a save and any edit in between calls for a new test.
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

import java.io.File;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * All work happens in the two click handlers set up in onCreate. A recreated instance starts with
 * saber false, so a new test is needed after the activity is recreated.
 */
public class ActividadConfigNueva extends AppCompatActivity
{

    String conec1, conec2;

    /**
     * Set by the test button and read by the save button, which refuses to save while it is false.
     * It holds the outcome of the most recent test, whichever branch of the test ran, until a
     * server setting is changed.
     */
    boolean saber = false;

    /**
     * Finds the views, installs the change watcher and wires the test and save buttons. The
     * EditTexts are captured as final locals so the anonymous listeners below can read them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actividad_config_nueva);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // Works only because setSupportActionBar ran just above. Without the toolbar installed
        // first, getSupportActionBar would have no action bar to return.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // The unsuffixed fields describe the cloud server and the fields ending in 2 describe the
        // local server, going by the messages each group's test and save branches show.
        final EditText txtNombre = (EditText) findViewById(R.id.txtNombre);
        final EditText txtNombre2 = (EditText) findViewById(R.id.txtNombre2);
        final EditText txtDireccionIp = (EditText) findViewById(R.id.txtDireccionIp);
        final EditText txtPuerto = (EditText) findViewById(R.id.txtPuerto);
        final EditText txtBaseDatos = (EditText) findViewById(R.id.txtBaseDatos);
        final EditText txtUsuario = (EditText) findViewById(R.id.txtUsuario);
        final EditText txtContrasena = (EditText) findViewById(R.id.txtContrasena);
        final EditText txtDireccionIp2 = (EditText) findViewById(R.id.txtDireccionIp2);
        final EditText txtPuerto2 = (EditText) findViewById(R.id.txtPuerto2);
        final EditText txtBaseDatos2 = (EditText) findViewById(R.id.txtBaseDatos2);
        final EditText txtUsuario2 = (EditText) findViewById(R.id.txtUsuario2);
        final EditText txtContrasena2 = (EditText) findViewById(R.id.txtContrasena2);

        Button btnGuardar =(Button)findViewById(R.id.btnGuardar);
        Button btnComprobar =(Button)findViewById(R.id.btnComprobar);

        // Explicitly starts each creation of the screen in the untested state, whatever the field
        // held before.
        saber=false;

        // Any change to a server's settings after a test calls for a new test before saving.
        TextWatcher cambio = new TextWatcher()
        {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            // Clears the flag on every keystroke, even when the text ends up back at the value
            // that passed the test, because the watcher does not compare against the tested value.
            public void onTextChanged(CharSequence s, int start, int before, int count) { saber = false; }
            public void afterTextChanged(Editable s) {}
        };
        // Covers ten fields, but not txtNombre or txtNombre2, so renaming a server after a passing
        // test leaves saber true.
        for (EditText campo : new EditText[]{txtDireccionIp, txtPuerto, txtBaseDatos, txtUsuario, txtContrasena, txtDireccionIp2, txtPuerto2, txtBaseDatos2, txtUsuario2, txtContrasena2})
            campo.addTextChangedListener(cambio);

        // Picks one of four branches in order: all twelve fields filled tests both servers, else a
        // complete cloud group tests the cloud only, else a complete local group tests the local
        // only, else a validation message is shown. Emptiness is checked on the untrimmed text, so
        // a field holding only spaces counts as filled.
        btnComprobar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // Comprobar nube y local
                if(!txtNombre.getText().toString().equals("") && !txtDireccionIp.getText().toString().equals("") && !txtPuerto.getText().toString().equals("") && !txtBaseDatos.getText().toString().equals("") && !txtUsuario.getText().toString().equals("") && !txtContrasena.getText().toString().equals("") && !txtNombre2.getText().toString().equals("") && !txtDireccionIp2.getText().toString().equals("") && !txtPuerto2.getText().toString().equals("") && !txtBaseDatos2.getText().toString().equals("") && !txtUsuario2.getText().toString().equals("") && !txtContrasena2.getText().toString().equals(""))
                {
                    // This is the branch for both servers. The cloud test runs first and sets
                    // saber; the local test that follows can only keep it or clear it.
                    try
                    {
                        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().build());
                        // Loading the class lets jTDS register itself with DriverManager. If the
                        // driver is absent from the app, this throws ClassNotFoundException, which
                        // is caught below.
                        Class.forName("net.sourceforge.jtds.jdbc.Driver");
                        // Each part is trimmed before being joined, so " srv " becomes "srv". A
                        // field holding only spaces passes the emptiness check above but
                        // contributes an empty part here.
                        conec1 = "jdbc:jtds:sqlserver://"+txtDireccionIp.getText().toString().trim()+":"+txtPuerto.getText().toString().trim()+";databaseName="+txtBaseDatos.getText().toString().trim()+";user="+txtUsuario.getText().toString().trim()+";password="+txtContrasena.getText().toString().trim();
                        // Opens a real connection and closes it at once, so reaching the next line
                        // means the host, port, database and credentials were all accepted. The
                        // call blocks the UI thread until it connects or fails.
                        DriverManager.getConnection(conec1).close();

                        // The dialog is declared final so its own OK listener can dismiss it.
                        final android.support.v7.app.AlertDialog alertDialog= new android.support.v7.app.AlertDialog.Builder(ActividadConfigNueva.this).create();
                        alertDialog.setTitle("Exito");
                        alertDialog.setMessage("Conexión establecida con exito (Servidor Nube)");
                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show();
                        // Set only after getConnection returned, so a thrown exception always
                        // skips this assignment.
                        saber = true;
                    }
                    catch (ClassNotFoundException e)
                    {
                        // Reached when the jTDS class can't be loaded. The user sees the same
                        // wrong-settings message as for a refused connection, so the two causes
                        // can only be told apart from the printed stack trace.
                        e.printStackTrace();

                        final android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(ActividadConfigNueva.this).create();
                        alertDialog.setTitle("Error en la Conexión");
                        alertDialog.setMessage("Algunos de los datos son incorrectos de la configuración del servidor de la nube");
                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show();
                        saber = false;
                    }
                    catch (SQLException ex)
                    {
                        // Reached when the driver reports a connection or login failure, such as
                        // an unreachable host, a wrong port, an unknown database or a rejected
                        // user or password.
                        ex.printStackTrace();

                        final android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(ActividadConfigNueva.this).create();
                        alertDialog.setTitle("Error en la Conexión");
                        alertDialog.setMessage("Algunos de los datos son incorrectos de la configuración del servidor de la nube");
                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show();
                        saber = false;
                    }
                    catch (Exception e)
                    {
                        // Catches any other exception thrown by the attempt, so no failure escapes
                        // the click handler. Each catch here ends with saber false.
                        e.printStackTrace();

                        final android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(ActividadConfigNueva.this).create();
                        alertDialog.setTitle("Error en la Conexión");
                        alertDialog.setMessage("Algunos de los datos son incorrectos de la configuración del servidor de la nube");
                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show();
                        saber = false;
                    }

                    // The local test runs whatever the cloud test's outcome was, so two dialogs
                    // can appear, the second one shown over the first.
                    try
                    {
                        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().build());
                        Class.forName("net.sourceforge.jtds.jdbc.Driver");
                        // Same URL format as the cloud one, built from the fields ending in 2.
                        conec2="jdbc:jtds:sqlserver://"+txtDireccionIp2.getText().toString().trim()+":"+txtPuerto2.getText().toString().trim()+";databaseName="+txtBaseDatos2.getText().toString().trim()+";user="+txtUsuario2.getText().toString().trim()+";password="+txtContrasena2.getText().toString().trim();
                        DriverManager.getConnection(conec2).close();

                        final android.support.v7.app.AlertDialog alertDialog= new android.support.v7.app.AlertDialog.Builder(ActividadConfigNueva.this).create();
                        alertDialog.setTitle("Exito");
                        alertDialog.setMessage("Conexión establecida con exito (Servidor Local)");
                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show();

                        // Leaves saber exactly as the cloud test set it, so saber ends true only
                        // when both tests succeed. For example, a failed cloud test (false)
                        // followed by a successful local test stays false.
                        if (!(saber))
                            saber=false;
                        else
                            saber=true;
                    }
                    catch (ClassNotFoundException e)
                    {
                        e.printStackTrace();

                        final android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(ActividadConfigNueva.this).create();
                        alertDialog.setTitle("Error en la Conexión");
                        alertDialog.setMessage("Algunos de los datos son incorrectos de la configuración del servidor local");
                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show();
                        // A local failure forces saber to false even when the cloud test
                        // succeeded. In this branch every local failure path does the same.
                        saber = false;
                    }
                    catch (SQLException ex)
                    {
                        ex.printStackTrace();

                        final android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(ActividadConfigNueva.this).create();
                        alertDialog.setTitle("Error en la Conexión");
                        alertDialog.setMessage("Algunos de los datos son incorrectos de la configuración del servidor local");
                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show();
                        saber = false;
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();

                        final android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(ActividadConfigNueva.this).create();
                        alertDialog.setTitle("Error en la Conexión");
                        alertDialog.setMessage("Algunos de los datos son incorrectos de la configuración del servidor local");
                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show();
                        saber = false;
                    }
                }
                // Comprobar solo nube
                else if(!txtNombre.getText().toString().equals("") && !txtDireccionIp.getText().toString().equals("") && !txtPuerto.getText().toString().equals("") && !txtBaseDatos.getText().toString().equals("") && !txtUsuario.getText().toString().equals("") && !txtContrasena.getText().toString().equals(""))
                {
                    // The cloud-only branch runs when the six cloud fields are filled but at least
                    // one local field is empty. A partly filled local group is ignored, not
                    // tested.
                    try
                    {
                        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().build());
                        Class.forName("net.sourceforge.jtds.jdbc.Driver");
                        conec1 = "jdbc:jtds:sqlserver://"+txtDireccionIp.getText().toString().trim()+":"+txtPuerto.getText().toString().trim()+";databaseName="+txtBaseDatos.getText().toString().trim()+";user="+txtUsuario.getText().toString().trim()+";password="+txtContrasena.getText().toString().trim();
                        DriverManager.getConnection(conec1).close();

                        final android.support.v7.app.AlertDialog alertDialog= new android.support.v7.app.AlertDialog.Builder(ActividadConfigNueva.this).create();
                        alertDialog.setTitle("Exito");
                        alertDialog.setMessage("Conexión establecida con exito (Servidor Nube)");
                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show();
                        // Here saber vouches for the cloud server alone, which is all the matching
                        // cloud-only save branch requires.
                        saber = true;
                    }
                    catch (ClassNotFoundException e)
                    {
                        e.printStackTrace();

                        final android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(ActividadConfigNueva.this).create();
                        alertDialog.setTitle("Error en la Conexión");
                        alertDialog.setMessage("Algunos de los datos son incorrectos de la configuración del servidor de la nube");
                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show();
                        saber = false;
                    }
                    catch (SQLException ex)
                    {
                        ex.printStackTrace();

                        final android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(ActividadConfigNueva.this).create();
                        alertDialog.setTitle("Error en la Conexión");
                        alertDialog.setMessage("Algunos de los datos son incorrectos de la configuración del servidor de la nube");
                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show();
                        saber = false;
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();

                        final android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(ActividadConfigNueva.this).create();
                        alertDialog.setTitle("Error en la Conexión");
                        alertDialog.setMessage("Algunos de los datos son incorrectos de la configuración del servidor de la nube");
                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show();
                        saber = false;
                    }

                }
                // Comprobar solo local
                else if(!txtNombre2.getText().toString().equals("") && !txtDireccionIp2.getText().toString().equals("") && !txtPuerto2.getText().toString().equals("") && !txtBaseDatos2.getText().toString().equals("") && !txtUsuario2.getText().toString().equals("") && !txtContrasena2.getText().toString().equals(""))
                {
                    // The local-only branch is reached only when the cloud group is incomplete and
                    // all six local fields are filled.
                    try
                    {
                        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().build());
                        Class.forName("net.sourceforge.jtds.jdbc.Driver");
                        conec2="jdbc:jtds:sqlserver://"+txtDireccionIp2.getText().toString().trim()+":"+txtPuerto2.getText().toString().trim()+";databaseName="+txtBaseDatos2.getText().toString().trim()+";user="+txtUsuario2.getText().toString().trim()+";password="+txtContrasena2.getText().toString().trim();
                        DriverManager.getConnection(conec2).close();

                        final android.support.v7.app.AlertDialog alertDialog= new android.support.v7.app.AlertDialog.Builder(ActividadConfigNueva.this).create();
                        alertDialog.setTitle("Exito");
                        alertDialog.setMessage("Conexión establecida con exito (Servidor Local)");
                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show();
                        // Here saber vouches for the local server alone, matching the local-only
                        // save branch.
                        saber = true;
                    }
                    catch (ClassNotFoundException e)
                    {
                        e.printStackTrace();

                        final android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(ActividadConfigNueva.this).create();
                        alertDialog.setTitle("Error en la Conexión");
                        alertDialog.setMessage("Algunos de los datos son incorrectos de la configuración del servidor local");
                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show();
                        saber = false;
                    }
                    catch (SQLException ex)
                    {
                        ex.printStackTrace();

                        final android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(ActividadConfigNueva.this).create();
                        alertDialog.setTitle("Error en la Conexión");
                        alertDialog.setMessage("Algunos de los datos son incorrectos de la configuración del servidor local");
                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show();
                        saber = false;
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();

                        final android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(ActividadConfigNueva.this).create();
                        alertDialog.setTitle("Error en la Conexión");
                        alertDialog.setMessage("Algunos de los datos son incorrectos de la configuración del servidor local");
                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show();
                        saber = false;
                    }
                }
                else
                {
                    // Neither group is complete. Clearing saber means an earlier passing test
                    // can't be used once the fields have been emptied.
                    final android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(ActividadConfigNueva.this).create();
                    alertDialog.setTitle("Validación");
                    alertDialog.setMessage("Debe ingresar los datos correspondientes");
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.show();
                    saber = false;
                }
            }
        });

        // Reads both server lists, works out whether each typed name is already listed, and then
        // follows the same four-way field check as the test button. The only difference is that a
        // name holding the path separator is rejected before any of it.
        btnGuardar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //RECUPERAR LISTA DE LOS SERVIDORES DE LA NUBE Y LOCAL
                SharedPreferences prefsServidoresNube = getSharedPreferences("SERVIDORESNUBE", Context.MODE_PRIVATE);
                // Falls back to "" when nothing has been saved yet. "".split(",") yields one empty
                // string, so the loop below still runs once and the rebuilt list starts with an
                // empty entry.
                String servidoresNube = prefsServidoresNube.getString("servidores", "");

                SharedPreferences prefsServidoresLocal = getSharedPreferences("SERVIDORESLOCAL", Context.MODE_PRIVATE);
                String servidoresLocal = prefsServidoresLocal.getString("servidores", "");

                // Existe nombre en lista nube
                String nombreNube = txtNombre.getText().toString().trim().toUpperCase();
                // Keeps the index of the last match, or -1 if none is found. The comparison trims
                // and uppercases both sides, so a stored "casa" matches a typed " Casa ".
                int resNube = -1;
                String[] resultadoNube = servidoresNube.split(",");
                int longNube = resultadoNube.length;
                for (int i = 0; i < longNube; i++)
                {
                    // Entries are trimmed here because the list stores names untrimmed while the
                    // lookup name is trimmed.
                    String valora = resultadoNube[i].toString().trim().toUpperCase();
                    if(valora.equals(nombreNube))
                        resNube = i;
                }

                // Reduces the index to a flag that is 1 when the name is listed and 0 otherwise.
                // Only the flag is used below.
                int existeNube = -1;
                if(resNube >= 0)
                    existeNube=1;
                else
                    existeNube=0;

                // Existe nombre en lista local
                String nombreLocal = txtNombre2.getText().toString().trim().toUpperCase();
                // Same lookup against the local list. A name held only in the cloud list is not
                // found here, which is why the both-servers branch also compares the two typed
                // names directly.
                int resLocal = -1;
                String[] resultadoLocal = servidoresLocal.split(",");
                int longLocal = resultadoLocal.length;
                for (int i = 0; i < longLocal; i++)
                {
                    String valora = resultadoLocal[i].toString().trim().toUpperCase();
                    if(valora.equals(nombreLocal))
                        resLocal = i;
                }

                int existeLocal = -1;
                if(resLocal >= 0)
                    existeLocal=1;
                else
                    existeLocal=0;

                // A server's name is the name of its settings file, which can't hold a path separator.
                if(nombreNube.contains(File.separator) || nombreLocal.contains(File.separator))
                {
                    // This is checked before the empty-field checks and before saber, so it fires
                    // even when the test never ran. The uppercased name still contains any
                    // separator that was typed.
                    final android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(ActividadConfigNueva.this).create();
                    alertDialog.setTitle("Validación");
                    alertDialog.setMessage("El nombre del servidor no puede contener " + File.separator);
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
                // Guardar nube y local
                else if(!txtNombre.getText().toString().equals("") && !txtDireccionIp.getText().toString().equals("") && !txtPuerto.getText().toString().equals("") && !txtBaseDatos.getText().toString().equals("") && !txtUsuario.getText().toString().equals("") && !txtContrasena.getText().toString().equals("") && !txtNombre2.getText().toString().equals("") && !txtDireccionIp2.getText().toString().equals("") && !txtPuerto2.getText().toString().equals("") && !txtBaseDatos2.getText().toString().equals("") && !txtUsuario2.getText().toString().equals("") && !txtContrasena2.getText().toString().equals(""))
                {
                    // The single flag reflects whichever test branch ran last. Because typing the
                    // missing local fields clears it through the watcher, a true value here comes
                    // from a test run after those fields were last changed.
                    if((saber)==true)
                    {
                        // The checks go from most to least specific: both names listed, then the
                        // cloud name listed, then the local name listed or equal to the cloud
                        // name. The last branch is therefore reached only when neither name is
                        // listed and the two names differ.
                        if(existeNube==1 && existeLocal==1)
                        {
                            final android.support.v7.app.AlertDialog alertDialog= new android.support.v7.app.AlertDialog.Builder(ActividadConfigNueva.this).create();
                            alertDialog.setTitle("Error!");
                            alertDialog.setMessage("El nombre de los servidores ya existe");
                            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    alertDialog.dismiss();
                                }
                            });
                            alertDialog.show();
                        }
                        else if(existeNube==1)
                        {
                            final android.support.v7.app.AlertDialog alertDialog= new android.support.v7.app.AlertDialog.Builder(ActividadConfigNueva.this).create();
                            alertDialog.setTitle("Error!");
                            alertDialog.setMessage("El nombre del servidor de la nube ya existe");
                            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    alertDialog.dismiss();
                                }
                            });
                            alertDialog.show();
                        }
                        // Both servers under one name would share one settings file.
                        else if(existeLocal==1 || nombreLocal.equals(nombreNube))
                        {
                            // The same-name case shows the "local server already exists" message,
                            // even though neither list may hold the name yet.
                            final android.support.v7.app.AlertDialog alertDialog= new android.support.v7.app.AlertDialog.Builder(ActividadConfigNueva.this).create();
                            alertDialog.setTitle("Error!");
                            alertDialog.setMessage("El nombre del servidor local ya existe");
                            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    alertDialog.dismiss();
                                }
                            });
                            alertDialog.show();
                        }
                        else if(existeNube==0 && existeLocal==0)
                        {
                            // Guardar nube
                            SharedPreferences prefsDatosNube = ActividadConfigNueva.this.getSharedPreferences(txtNombre.getText().toString().trim(), MODE_PRIVATE);
                            // Each server's settings go into their own preferences file, named
                            // after the trimmed server name, using the same keys for cloud and
                            // local.
                            SharedPreferences.Editor edit = prefsDatosNube.edit();
                            // The stored values are trimmed copies, the same strings the passing
                            // test put into the URL.
                            edit.putString("miIp", txtDireccionIp.getText().toString().trim());
                            edit.putString("miPuerto", txtPuerto.getText().toString().trim());
                            edit.putString("miBaseDatos", txtBaseDatos.getText().toString().trim());
                            edit.putString("miUsuario", txtUsuario.getText().toString().trim());
                            edit.putString("miContra", txtContrasena.getText().toString().trim());
                            // commit writes synchronously, so the server's settings file is on
                            // disk before its name is added to the list below.
                            edit.commit();

                            // Guardar local
                            SharedPreferences prefsDatosLocal = ActividadConfigNueva.this.getSharedPreferences(txtNombre2.getText().toString().trim(), MODE_PRIVATE);
                            // Uses the local name as the file name. The earlier same-name check
                            // keeps this from overwriting the cloud file just written.
                            SharedPreferences.Editor edit2 = prefsDatosLocal.edit();
                            edit2.putString("miIp", txtDireccionIp2.getText().toString().trim());
                            edit2.putString("miPuerto", txtPuerto2.getText().toString().trim());
                            edit2.putString("miBaseDatos", txtBaseDatos2.getText().toString().trim());
                            edit2.putString("miUsuario", txtUsuario2.getText().toString().trim());
                            edit2.putString("miContra", txtContrasena2.getText().toString().trim());
                            edit2.commit();

                            //GUARDAR LISTA ACTUALIZADA DE LOS SERVIDORES DE LA NUBE
                            StringBuilder sb = new StringBuilder();
                            // Rebuilds the list by writing each old entry followed by a comma,
                            // then the new name. Starting from "" this gives ",Casa"; a second
                            // save splits that into ["", "Casa"] and writes ",Casa,Nueva".
                            for(int HH=0; HH < resultadoNube.length; HH++ )
                            {
                                sb.append(resultadoNube[HH]).append(",");
                            }
                            // Appends the name as typed, without trimming, while the settings file
                            // is named after the trimmed text. Lookups still match because they
                            // trim each entry.
                            sb.append(txtNombre.getText().toString());
                            SharedPreferences sharedPreferences = getSharedPreferences("SERVIDORESNUBE", Context.MODE_PRIVATE);
                            SharedPreferences.Editor miEditor = sharedPreferences.edit();
                            miEditor.putString("servidores", sb.toString());
                            miEditor.commit();

                            //GUARDAR LISTA ACTUALIZADA DE LOS SERVIDORES LOCALES
                            StringBuilder sb2 = new StringBuilder();
                            for(int ZZ=0; ZZ < resultadoLocal.length; ZZ++ )
                            {
                                sb2.append(resultadoLocal[ZZ]).append(",");
                            }
                            // The local list is rebuilt the same way from its own split entries,
                            // starting with an empty entry when it was never saved before.
                            sb2.append(txtNombre2.getText().toString());
                            SharedPreferences sharedPreferences2 = getSharedPreferences("SERVIDORESLOCAL", Context.MODE_PRIVATE);
                            SharedPreferences.Editor miEditor2 = sharedPreferences2.edit();
                            miEditor2.putString("servidores",sb2.toString());
                            miEditor2.commit();

                            // The dialog is not cancelable, so only its OK button closes it, and
                            // that button finishes the activity after both servers are saved.
                            AlertDialog app2 =new AlertDialog.Builder(ActividadConfigNueva.this).create();
                            app2.setTitle("Exito");
                            app2.setCancelable(false);
                            app2.setMessage("Configuración de los servidores guardada con exito!");
                            app2.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    finish();
                                }
                            });
                            app2.show();
                        }
                    }
                    else
                    {
                        // Shown whenever saber is false: no test has run, the last test failed, or
                        // a watched field changed since the test.
                        final android.support.v7.app.AlertDialog alertDialog= new android.support.v7.app.AlertDialog.Builder(ActividadConfigNueva.this).create();
                        alertDialog.setTitle("Comprobar");
                        alertDialog.setMessage("Debe comprobar la conexión con el servidor de la nube y local");
                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show();
                    }
                }
                // Guardar nube
                else if(!txtNombre.getText().toString().equals("") && !txtDireccionIp.getText().toString().equals("") && !txtPuerto.getText().toString().equals("") && !txtBaseDatos.getText().toString().equals("") && !txtUsuario.getText().toString().equals("") && !txtContrasena.getText().toString().equals(""))
                {
                    // The cloud-only save runs when the cloud group is complete and the local
                    // group is not. It needs the same passing saber flag and ignores any local
                    // fields.
                    if((saber)==true)
                    {
                        // Only the cloud list is consulted here, so the local name and its
                        // presence in the local list play no part.
                        if(existeNube==0)
                        {
                            // Guardar nube
                            SharedPreferences prefsDatosNube = ActividadConfigNueva.this.getSharedPreferences(txtNombre.getText().toString().trim(), MODE_PRIVATE);
                            SharedPreferences.Editor edit = prefsDatosNube.edit();
                            edit.putString("miIp", txtDireccionIp.getText().toString().trim());
                            edit.putString("miPuerto", txtPuerto.getText().toString().trim());
                            edit.putString("miBaseDatos", txtBaseDatos.getText().toString().trim());
                            edit.putString("miUsuario", txtUsuario.getText().toString().trim());
                            edit.putString("miContra", txtContrasena.getText().toString().trim());
                            edit.commit();

                            //GUARDAR LISTA ACTUALIZADA DE LOS SERVIDORES DE LA NUBE
                            StringBuilder sb = new StringBuilder();
                            for(int HH=0; HH < resultadoNube.length; HH++ )
                            {
                                sb.append(resultadoNube[HH]).append(",");
                            }
                            // Same list rebuild as in the both-servers branch, appending the
                            // untrimmed cloud name after a comma.
                            sb.append(txtNombre.getText().toString());
                            SharedPreferences sharedPreferences = getSharedPreferences("SERVIDORESNUBE", Context.MODE_PRIVATE);
                            SharedPreferences.Editor miEditor = sharedPreferences.edit();
                            miEditor.putString("servidores", sb.toString());
                            miEditor.commit();

                            // Finishing the activity is the only way out of this non-cancelable
                            // dialog once the cloud server is saved.
                            AlertDialog app2 =new AlertDialog.Builder(ActividadConfigNueva.this).create();
                            app2.setTitle("Exito");
                            app2.setCancelable(false);
                            app2.setMessage("Configuración del servidor de la nube guardada con exito!");
                            app2.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    finish();
                                }
                            });
                            app2.show();
                        }
                        else
                        {
                            final android.support.v7.app.AlertDialog alertDialog= new android.support.v7.app.AlertDialog.Builder(ActividadConfigNueva.this).create();
                            alertDialog.setTitle("Error!");
                            alertDialog.setMessage("El nombre del servidor de la nube ya existe");
                            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    alertDialog.dismiss();
                                }
                            });
                            alertDialog.show();
                        }
                    }
                    else
                    {
                        final android.support.v7.app.AlertDialog alertDialog= new android.support.v7.app.AlertDialog.Builder(ActividadConfigNueva.this).create();
                        alertDialog.setTitle("Comprobar");
                        alertDialog.setMessage("Debe comprobar la conexión con el servidor de la nube");
                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show();
                    }
                }
                // Guardar local
                else if(!txtNombre2.getText().toString().equals("") && !txtDireccionIp2.getText().toString().equals("") && !txtPuerto2.getText().toString().equals("") && !txtBaseDatos2.getText().toString().equals("") && !txtUsuario2.getText().toString().equals("") && !txtContrasena2.getText().toString().equals(""))
                {
                    // The local-only save is reached when the cloud group is incomplete and the
                    // six local fields are filled. saber must come from a test that ran since the
                    // watched fields last changed.
                    if((saber)==true)
                    {
                        // Only the local list is consulted, so a name that already exists in the
                        // cloud list is accepted here.
                        if(existeLocal==0)
                        {
                            // Guardar local
                            SharedPreferences prefsDatosLocal = ActividadConfigNueva.this.getSharedPreferences(txtNombre2.getText().toString().trim(), MODE_PRIVATE);
                            SharedPreferences.Editor edit2 = prefsDatosLocal.edit();
                            edit2.putString("miIp", txtDireccionIp2.getText().toString().trim());
                            edit2.putString("miPuerto", txtPuerto2.getText().toString().trim());
                            edit2.putString("miBaseDatos", txtBaseDatos2.getText().toString().trim());
                            edit2.putString("miUsuario", txtUsuario2.getText().toString().trim());
                            edit2.putString("miContra", txtContrasena2.getText().toString().trim());
                            edit2.commit();

                            //GUARDAR LISTA ACTUALIZADA DE LOS SERVIDORES LOCALES
                            StringBuilder sb2 = new StringBuilder();
                            for(int ZZ=0; ZZ < resultadoLocal.length; ZZ++ )
                            {
                                sb2.append(resultadoLocal[ZZ]).append(",");
                            }
                            // Appends the untrimmed local name after a comma to the rebuilt local
                            // list.
                            sb2.append(txtNombre2.getText().toString());
                            SharedPreferences sharedPreferences2 = getSharedPreferences("SERVIDORESLOCAL", Context.MODE_PRIVATE);
                            SharedPreferences.Editor miEditor2 = sharedPreferences2.edit();
                            miEditor2.putString("servidores",sb2.toString());
                            miEditor2.commit();

                            // The user must press OK, which finishes the activity after the local
                            // server is saved.
                            AlertDialog app2 =new AlertDialog.Builder(ActividadConfigNueva.this).create();
                            app2.setTitle("Exito");
                            app2.setCancelable(false);
                            app2.setMessage("Configuración del servidor local guardada con exito!");
                            app2.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    finish();
                                }
                            });
                            app2.show();
                        }
                        else
                        {
                            final android.support.v7.app.AlertDialog alertDialog= new android.support.v7.app.AlertDialog.Builder(ActividadConfigNueva.this).create();
                            alertDialog.setTitle("Error!");
                            alertDialog.setMessage("El nombre del servidor local ya existe");
                            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    alertDialog.dismiss();
                                }
                            });
                            alertDialog.show();
                        }
                    }
                    else
                    {
                        final android.support.v7.app.AlertDialog alertDialog= new android.support.v7.app.AlertDialog.Builder(ActividadConfigNueva.this).create();
                        alertDialog.setTitle("Comprobar");
                        alertDialog.setMessage("Debe comprobar la conexión con el servidor local");
                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show();
                    }
                }
                else
                {
                    // Neither group is complete, so nothing is written to either list or settings
                    // file.
                    final android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(ActividadConfigNueva.this).create();
                    alertDialog.setTitle("Validación");
                    alertDialog.setMessage("Debe ingresar los datos correspondientes");
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.show();
                    // Also clears saber, so a passing test made before the fields were emptied
                    // must be repeated before any save.
                    saber = false;
                }
            }
        });
    }
}
