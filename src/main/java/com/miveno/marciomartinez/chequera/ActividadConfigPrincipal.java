/*
 * Lets the user pick one cloud and one local SQL Server from name lists kept in SharedPreferences,
 * test a jTDS connection to each, and save the chosen names. onCreate builds both spinners from
 * comma-separated name lists. Spinner selection and touch callbacks then copy the chosen server's
 * stored address, port, database, user and password into non-typable fields and rebuild a
 * connection URL. The check button opens and closes a JDBC connection for whichever side has
 * complete fields and sets the shared flag saber. The save button writes the selected names only
 * while that flag is set, then hands the URLs to static fields of ActividadPrincipal and finishes.
 */
package com.miveno.marciomartinez.chequera;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * State lives in instance fields shared by the anonymous listeners created in onCreate: two URLs,
 * two name lists, two selected names and the tested flag. The order matters: onCreate reads
 * preferences and wires listeners, the spinners report their initial selection after onCreate
 * returns, and the buttons act on whatever those callbacks and later taps left in the fields.
 */
public class ActividadConfigPrincipal extends AppCompatActivity {

    String cloudConnectionUrl;
    /**
     * Raw comma-separated cloud server names read from the SERVIDORESNUBE preferences; used only
     * to build the spinner list.
     */
    String cloudServerList;
    /**
     * Holds the saved cloud server name until the first selection callback, which sets it to the
     * marker "1rj". From then on every selection reads the spinner's current item instead.
     */
    String cloudServerName;
    /**
     * Local counterpart of cloudConnectionUrl, built the same way from the second set of fields
     * and handed over as ActividadPrincipal.conPrincipalLocal.
     */
    String localConnectionUrl;
    /**
     * Raw comma-separated local server names from the SERVIDORESLOCAL preferences.
     */
    String localServerList;
    /**
     * Local counterpart of cloudServerName, read from the SERVIDORLOCA file and switched to "1rj"
     * by the first local selection callback.
     */
    String localServerName;
    /**
     * True after a successful connection test, until another server is chosen; it gates saving.
     */
    boolean saber = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actividad_config_principal);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // cbo lists cloud servers and drives the fields without a suffix; cbo2 lists local servers
        // and drives the fields ending in 2. The views are final so the anonymous listeners below
        // can capture them.
        final Spinner cbo = (Spinner) findViewById(R.id.spinner);
        final Spinner cbo2 = (Spinner) findViewById(R.id.spinner2);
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
        Button button = (Button) findViewById(R.id.btnGuardar);
        Button btnComprobar = (Button) findViewById(R.id.btnComprobar);
        // Clearing the key listeners stops typing into the ten fields, so they only show values
        // loaded from a server's preferences. An empty field therefore means that server has no
        // stored value for that key, which blocks testing and saving for that side.
        txtDireccionIp.setKeyListener(null);
        txtPuerto.setKeyListener(null);
        txtBaseDatos.setKeyListener(null);
        txtUsuario.setKeyListener(null);
        txtContrasena.setKeyListener(null);
        txtDireccionIp2.setKeyListener(null);
        txtPuerto2.setKeyListener(null);
        txtBaseDatos2.setKeyListener(null);
        txtUsuario2.setKeyListener(null);
        txtContrasena2.setKeyListener(null);
        // Each read falls back to "". On a first run both lists and both names come out empty,
        // which skips the preselection below.
        cloudServerList = getSharedPreferences("SERVIDORESNUBE", MODE_PRIVATE).getString("servidores", "");
        localServerList = getSharedPreferences("SERVIDORESLOCAL", MODE_PRIVATE).getString("servidores", "");
        cloudServerName = getSharedPreferences("SERVIDORNUBE", MODE_PRIVATE).getString("nombre", "");
        // SERVIDORLOCA is also the file the save button writes the local name to. The read and
        // write file names must stay identical, or a saved choice will not be found on the next
        // start.
        localServerName = getSharedPreferences("SERVIDORLOCA", MODE_PRIVATE).getString("nombre", "");
        // split keeps empty pieces between commas, so "A, B,,C" gives "A", " B", "" and "C". The
        // loops below trim each piece and drop empty ones, leaving A, B and C. An empty list
        // string yields one empty piece and therefore an empty spinner.
        String[] array = cloudServerList.split(",");
        String[] array2 = localServerList.split(",");
        final ArrayList<String> ListaCloudServers = new ArrayList<>();
        final ArrayList<String> ListaLocalServers = new ArrayList<>();
        String value;
        for (int i = 0; i < array.length; i++) {
            value = array[i].trim();
            if (!value.equals("")) {
                ListaCloudServers.add(value);
            }
        }
        for (int j = 0; j < array2.length; j++) {
            value = array2[j].trim();
            if (!value.equals("")) {
                ListaLocalServers.add(value);
            }
        }
        // Both adapters wrap the filtered lists, so getPosition compares the saved name with the
        // trimmed entries by equals; a name differing in spacing or case will not match.
        ArrayAdapter<String> CloudAdapter = new ArrayAdapter<String>(this, R.layout.texto_grande_cbo, ListaCloudServers);
        cbo.setAdapter(CloudAdapter);
        ArrayAdapter<String> LocalAdapter = new ArrayAdapter<String>(this, R.layout.texto_grande_cbo, ListaLocalServers);
        cbo2.setAdapter(LocalAdapter);
        // An empty saved name leaves the spinner on its first item, and the selection callback
        // then sees the empty name and takes its middle branch.
        if (!cloudServerName.equals("")) {
            // The saved name has to match a listed entry exactly for getPosition to find it;
            // otherwise getPosition returns -1, the first server stays selected and its
            // settings are shown.
            if (CloudAdapter.getPosition(cloudServerName) < 0) cloudServerName = "1rj";
            cbo.setSelection(CloudAdapter.getPosition(cloudServerName));
        }
        if (!localServerName.equals("")) {
            // Same preselection as for the cloud spinner, switching to the marker when the saved
            // local name is no longer listed.
            if (LocalAdapter.getPosition(localServerName) < 0) localServerName = "1rj";
            cbo2.setSelection(LocalAdapter.getPosition(localServerName));
        }
        // Three branches keyed on cloudServerName. On the first callback after start the field
        // still holds the saved name: a listed name loads that server's settings (last branch), an
        // empty name loads nothing (middle branch), and the marker loads the selected item (first
        // branch). Every path ends on the marker, so each later selection takes the first branch.
        // Example: with saved name "B" and list A,B, the start-up callback fills the fields from
        // file "B"; picking A later fills them from file "A" and clears saber.
        cbo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                SharedPreferences tempPref;
                String direccionIp, puerto, baseDatos, usuario, contrasena;
                if (cloudServerName.equals("1rj")) {
                    // Another server is chosen: it must be tested before it can be saved.
                    saber = false;
                    // Each server's settings live in a preferences file named after the server,
                    // under the keys miIp, miPuerto, miBaseDatos, miUsuario and miContra. A
                    // missing file or key gives "", which leaves that field empty.
                    tempPref = ActividadConfigPrincipal.this.getSharedPreferences(cbo.getSelectedItem().toString(), MODE_PRIVATE);
                    direccionIp = tempPref.getString("miIp", "");
                    puerto = tempPref.getString("miPuerto", "");
                    baseDatos = tempPref.getString("miBaseDatos", "");
                    usuario = tempPref.getString("miUsuario", "");
                    contrasena = tempPref.getString("miContra", "");
                    cloudConnectionUrl = "jdbc:jtds:sqlserver://" + direccionIp + ":" + puerto + ";databaseName=" + baseDatos + ";user=" + usuario + ";password=" + contrasena;
                    txtDireccionIp.setText(direccionIp);
                    txtPuerto.setText(puerto);
                    txtBaseDatos.setText(baseDatos);
                    txtUsuario.setText(usuario);
                    txtContrasena.setText(contrasena);
                    // Re-setting the marker keeps every later selection on this branch.
                    cloudServerName = "1rj";
                } else if (cloudServerName.equals("")) {
                    // First callback with no saved name: only the marker is set. The fields stay
                    // empty until the user selects again or taps the spinner, whose touch handler
                    // fills them.
                    cloudServerName = "1rj";
                } else {
                    // First callback with a listed saved name: it reads the file named by that
                    // saved name, which is also the selected item here. saber is left untouched,
                    // since nothing has been tested yet.
                    tempPref = ActividadConfigPrincipal.this.getSharedPreferences(cloudServerName, MODE_PRIVATE);
                    direccionIp = tempPref.getString("miIp", "");
                    puerto = tempPref.getString("miPuerto", "");
                    baseDatos = tempPref.getString("miBaseDatos", "");
                    usuario = tempPref.getString("miUsuario", "");
                    contrasena = tempPref.getString("miContra", "");
                    cloudConnectionUrl = "jdbc:jtds:sqlserver://" + direccionIp + ":" + puerto + ";databaseName=" + baseDatos + ";user=" + usuario + ";password=" + contrasena;
                    txtDireccionIp.setText(direccionIp);
                    txtPuerto.setText(puerto);
                    txtBaseDatos.setText(baseDatos);
                    txtUsuario.setText(usuario);
                    txtContrasena.setText(contrasena);
                    cloudServerName = "1rj";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Same three-branch logic as the cloud listener, applied to localServerName, cbo2, the
        // fields ending in 2 and localConnectionUrl.
        cbo2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                SharedPreferences tempPref;
                String direccionIp, puerto, baseDatos, usuario, contrasena;
                if (localServerName.equals("1rj")) {
                    // Another server is chosen: it must be tested before it can be saved.
                    saber = false;
                    // Reads the file named after the newly selected local server, using the same
                    // five keys as the cloud side.
                    tempPref = ActividadConfigPrincipal.this.getSharedPreferences(cbo2.getSelectedItem().toString(), MODE_PRIVATE);
                    direccionIp = tempPref.getString("miIp", "");
                    puerto = tempPref.getString("miPuerto", "");
                    baseDatos = tempPref.getString("miBaseDatos", "");
                    usuario = tempPref.getString("miUsuario", "");
                    contrasena = tempPref.getString("miContra", "");
                    localConnectionUrl = "jdbc:jtds:sqlserver://" + direccionIp + ":" + puerto + ";databaseName=" + baseDatos + ";user=" + usuario + ";password=" + contrasena;
                    txtDireccionIp2.setText(direccionIp);
                    txtPuerto2.setText(puerto);
                    txtBaseDatos2.setText(baseDatos);
                    txtUsuario2.setText(usuario);
                    txtContrasena2.setText(contrasena);
                    localServerName = "1rj";
                } else if (localServerName.equals("")) {
                    // No saved local name: the second set of fields stays empty until a later
                    // selection or a tap on cbo2.
                    localServerName = "1rj";
                } else {
                    // Saved local name found in the list: its file fills the second set of fields.
                    tempPref = ActividadConfigPrincipal.this.getSharedPreferences(localServerName, MODE_PRIVATE);
                    direccionIp = tempPref.getString("miIp", "");
                    puerto = tempPref.getString("miPuerto", "");
                    baseDatos = tempPref.getString("miBaseDatos", "");
                    usuario = tempPref.getString("miUsuario", "");
                    contrasena = tempPref.getString("miContra", "");
                    localConnectionUrl = "jdbc:jtds:sqlserver://" + direccionIp + ":" + puerto + ";databaseName=" + baseDatos + ";user=" + usuario + ";password=" + contrasena;
                    txtDireccionIp2.setText(direccionIp);
                    txtPuerto2.setText(puerto);
                    txtBaseDatos2.setText(baseDatos);
                    txtUsuario2.setText(usuario);
                    txtContrasena2.setText(contrasena);
                    localServerName = "1rj";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // On each finger lift over the cloud spinner, reads the current selection's preferences
        // file again and refills the cloud fields and URL.
        cbo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The fields reload from the item selected before this tap, because the dropdown
                // has not opened yet.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // Nothing is read while the cloud list is empty, since there is no selected
                    // item to name a preferences file.
                    if ((!ListaCloudServers.isEmpty())){
                        SharedPreferences servidorNube = ActividadConfigPrincipal.this.getSharedPreferences(cbo.getSelectedItem().toString(), MODE_PRIVATE);
                        String direccionIp = servidorNube.getString("miIp", "");
                        String puerto = servidorNube.getString("miPuerto", "");
                        String baseDatos = servidorNube.getString("miBaseDatos", "");
                        String usuario = servidorNube.getString("miUsuario", "");
                        String contrasena = servidorNube.getString("miContra", "");
                        // Unlike the selection callback, this rebuild does not clear saber, so a
                        // passed test survives a tap that does not change the selection.
                        cloudConnectionUrl = "jdbc:jtds:sqlserver://" + direccionIp + ":" + puerto + ";databaseName=" + baseDatos + ";user=" + usuario + ";password=" + contrasena;
                        txtDireccionIp.setText(direccionIp);
                        txtPuerto.setText(puerto);
                        txtBaseDatos.setText(baseDatos);
                        txtUsuario.setText(usuario);
                        txtContrasena.setText(contrasena);
                    }
                    // Returning false leaves the event unconsumed, so the spinner still handles
                    // the tap and opens its dropdown.
                    return false;
                }
                return false;
            }
        });
        // Mirror of the cloud touch handler for cbo2, its list, the fields ending in 2 and
        // localConnectionUrl.
        cbo2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if ((!ListaLocalServers.isEmpty())){
                        SharedPreferences servidorLocal = ActividadConfigPrincipal.this.getSharedPreferences(cbo2.getSelectedItem().toString(), MODE_PRIVATE);
                        String direccionIp = servidorLocal.getString("miIp", "");
                        String puerto = servidorLocal.getString("miPuerto", "");
                        String baseDatos = servidorLocal.getString("miBaseDatos", "");
                        String usuario = servidorLocal.getString("miUsuario", "");
                        String contrasena = servidorLocal.getString("miContra", "");
                        localConnectionUrl = "jdbc:jtds:sqlserver://" + direccionIp + ":" + puerto + ";databaseName=" + baseDatos + ";user=" + usuario + ";password=" + contrasena;
                        txtDireccionIp2.setText(direccionIp);
                        txtPuerto2.setText(puerto);
                        txtBaseDatos2.setText(baseDatos);
                        txtUsuario2.setText(usuario);
                        txtContrasena2.setText(contrasena);
                    }
                    return false;
                }
                return false;
            }
        });
        // Resets the flag before the buttons are wired. The spinners' start-up selection callbacks
        // run after onCreate and clear it again when they take their first branch.
        saber = false;
        // Check button: chooses a case by which field groups are complete. Both groups complete
        // tests the cloud server, then the local one. Only the cloud group tests the cloud server,
        // and only the local group tests the local server. Otherwise a validation dialog appears.
        // Each test builds a URL from the trimmed field text and sets saber from the outcome,
        // which the save button requires.
        btnComprobar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All ten fields non-empty: both servers are tested in turn, and saber ends true
                // only when both connections succeed.
                if (!txtDireccionIp.getText().toString().equals("")
                        && !txtPuerto.getText().toString().equals("")
                        && !txtBaseDatos.getText().toString().equals("")
                        && !txtUsuario.getText().toString().equals("")
                        && !txtContrasena.getText().toString().equals("")
                        && !txtDireccionIp2.getText().toString().equals("")
                        && !txtPuerto2.getText().toString().equals("")
                        && !txtBaseDatos2.getText().toString().equals("")
                        && !txtUsuario2.getText().toString().equals("")
                        && !txtContrasena2.getText().toString().equals("")) {
                    try {
                        // Sets the current thread's StrictMode policy from a builder with
                        // detectAll before the connection attempt, which runs on the UI thread
                        // inside this click handler.
                        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().build());
                        // Loads the jTDS driver class so DriverManager can resolve the jdbc:jtds
                        // URL. If the class cannot be loaded, this throws ClassNotFoundException
                        // and the first catch below runs.
                        Class.forName("net.sourceforge.jtds.jdbc.Driver");
                        // The URL is rebuilt from the trimmed field text, so the value tested here
                        // is what save hands on, unless a later selection or tap rebuilds it.
                        cloudConnectionUrl = "jdbc:jtds:sqlserver://" + txtDireccionIp.getText().toString().trim()
                                + ":" + txtPuerto.getText().toString().trim()
                                + ";databaseName=" + txtBaseDatos.getText().toString().trim()
                                + ";user=" + txtUsuario.getText().toString().trim()
                                + ";password=" + txtContrasena.getText().toString().trim();
                        // The connection is opened only to prove that the host, port, database and
                        // credentials work, and it is closed at once. The click handler waits here
                        // until the driver connects or fails.
                        DriverManager.getConnection(cloudConnectionUrl).close();
                        // Each outcome builds a fresh AlertDialog. The local variable is
                        // effectively final, so the button callback can capture it and dismiss it.
                        AlertDialog alertDialog = new AlertDialog.Builder(ActividadConfigPrincipal.this).create();
                        alertDialog.setTitle("Exito");
                        alertDialog.setMessage("Conexión establecida con exito (Servidor Nube)");

                        // This button only closes the dialog.
                        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                            }
                        });

                        alertDialog.show();
                        // Set only after the connection succeeded; the local test below may still
                        // clear it.
                        saber = true;
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                        AlertDialog alertDialog = new AlertDialog.Builder(ActividadConfigPrincipal.this).create();
                        alertDialog.setTitle("Error en la Conexión");
                        alertDialog.setMessage("Algunos de los datos son incorrectos de la configuración del servidor de la nube");

                        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                            }
                        });

                        alertDialog.show();
                        saber = false;
                    } catch (SQLException e) {
                        e.printStackTrace();
                        AlertDialog alertDialog = new AlertDialog.Builder(ActividadConfigPrincipal.this).create();
                        alertDialog.setTitle("Error en la Conexión");
                        alertDialog.setMessage("Algunos de los datos son incorrectos de la configuración del servidor de la nube");

                        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                            }
                        });

                        alertDialog.show();
                        saber = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                        AlertDialog alertDialog =  new AlertDialog.Builder(ActividadConfigPrincipal.this).create();
                        alertDialog.setTitle("Error en la Conexión");
                        alertDialog.setMessage("Algunos de los datos son incorrectos de la configuración del servidor de la nube");

                        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                            }
                        });

                        alertDialog.show();
                        saber = false;
                    }
                    // The local test runs whatever the cloud outcome was, so two dialogs can
                    // appear in turn, the second on top of the first.
                    try {
                        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().build());
                        Class.forName("net.sourceforge.jtds.jdbc.Driver");
                        // Same URL shape as the cloud one, built from the trimmed text of the
                        // fields ending in 2.
                        localConnectionUrl = "jdbc:jtds:sqlserver://" + txtDireccionIp2.getText().toString().trim()
                                + ":" + txtPuerto2.getText().toString().trim()
                                + ";databaseName=" + txtBaseDatos2.getText().toString().trim()
                                + ";user=" + txtUsuario2.getText().toString().trim()
                                + ";password=" + txtContrasena2.getText().toString().trim();
                        DriverManager.getConnection(localConnectionUrl).close();
                        AlertDialog alertDialog = new AlertDialog.Builder(ActividadConfigPrincipal.this).create();
                        alertDialog.setTitle("Exito");
                        alertDialog.setMessage("Conexión establecida con exito (Servidor Local)");

                        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                            }
                        });

                        alertDialog.show();
                        // After a local success, saber keeps the value the cloud step left. Cloud
                        // ok and local ok gives true; a failed cloud test followed by a local
                        // success stays false.
                        if (!saber) {
                            saber = false;
                        } else {
                            saber = true;
                        }
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                        AlertDialog alertDialog = new AlertDialog.Builder(ActividadConfigPrincipal.this).create();
                        alertDialog.setTitle("Error en la Conexión");
                        alertDialog.setMessage("Algunos de los datos son incorrectos de la configuración del servidor local");

                        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                            }
                        });

                        alertDialog.show();
                        // Any local failure clears saber even when the cloud test just set it, so
                        // a cloud pass with a local failure leaves saving blocked.
                        saber = false;
                    } catch (SQLException e) {
                        e.printStackTrace();
                        AlertDialog alertDialog = new AlertDialog.Builder(ActividadConfigPrincipal.this).create();
                        alertDialog.setTitle("Error en la Conexión");
                        alertDialog.setMessage("Algunos de los datos son incorrectos de la configuración del servidor local");

                        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                            }
                        });

                        alertDialog.show();
                        saber = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                        AlertDialog alertDialog = new AlertDialog.Builder(ActividadConfigPrincipal.this).create();
                        alertDialog.setTitle("Error en la Conexión");
                        alertDialog.setMessage("Algunos de los datos son incorrectos de la configuración del servidor local");

                        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                            }
                        });

                        alertDialog.show();
                        saber = false;
                    }
                } else if (!txtDireccionIp.getText().toString().equals("")
                        && !txtPuerto.getText().toString().equals("")
                        && !txtBaseDatos.getText().toString().equals("")
                        && !txtUsuario.getText().toString().equals("")
                        && !txtContrasena.getText().toString().equals("")) {
                    // Only the cloud group is complete: the local fields and URL are left alone,
                    // and saber reflects the cloud test alone.
                    try {
                        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().build());
                        Class.forName("net.sourceforge.jtds.jdbc.Driver");
                        cloudConnectionUrl = "jdbc:jtds:sqlserver://" + txtDireccionIp.getText().toString().trim()
                                + ":" + txtPuerto.getText().toString().trim()
                                + ";databaseName=" + txtBaseDatos.getText().toString().trim()
                                + ";user=" + txtUsuario.getText().toString().trim()
                                + ";password=" + txtContrasena.getText().toString().trim();
                        DriverManager.getConnection(cloudConnectionUrl).close();
                        AlertDialog alertDialog = new AlertDialog.Builder(ActividadConfigPrincipal.this).create();
                        alertDialog.setTitle("Exito");
                        alertDialog.setMessage("Conexión establecida con exito (Servidor Nube)");

                        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                            }


                        });

                        alertDialog.show();
                        // Here a cloud success alone is enough for the save button's matching
                        // cloud-only case.
                        saber = true;
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                        AlertDialog alertDialog = new AlertDialog.Builder(ActividadConfigPrincipal.this).create();
                        alertDialog.setTitle("Error en la Conexión");
                        alertDialog.setMessage("Algunos de los datos son incorrectos de la configuración del servidor de la nube");

                        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                            }
                        });

                        alertDialog.show();
                        saber = false;
                    } catch (SQLException e) {
                        e.printStackTrace();
                        AlertDialog alertDialog = new AlertDialog.Builder(ActividadConfigPrincipal.this).create();
                        alertDialog.setTitle("Error en la Conexión");
                        alertDialog.setMessage("Algunos de los datos son incorrectos de la configuración del servidor de la nube");

                        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                            }
                        });

                        alertDialog.show();
                        saber = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                        AlertDialog alertDialog = new AlertDialog.Builder(ActividadConfigPrincipal.this).create();
                        alertDialog.setTitle("Error en la Conexión");
                        alertDialog.setMessage("Algunos de los datos son incorrectos de la configuración del servidor de la nube");

                        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                            }
                        });

                        alertDialog.show();
                        saber = false;
                    }
                } else if (!txtDireccionIp2.getText().toString().equals("")
                        && !txtPuerto2.getText().toString().equals("")
                        && !txtBaseDatos2.getText().toString().equals("")
                        && !txtUsuario2.getText().toString().equals("")
                        && !txtContrasena2.getText().toString().equals("")) {
                    // Only the local group is complete: the cloud URL is not rebuilt, and saber
                    // reflects the local test alone.
                    try {
                        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().build());
                        Class.forName("net.sourceforge.jtds.jdbc.Driver");
                        localConnectionUrl = "jdbc:jtds:sqlserver://" + txtDireccionIp2.getText().toString().trim()
                                + ":" + txtPuerto2.getText().toString().trim()
                                + ";databaseName=" + txtBaseDatos2.getText().toString().trim()
                                + ";user=" + txtUsuario2.getText().toString().trim()
                                + ";password=" + txtContrasena2.getText().toString().trim();
                        DriverManager.getConnection(localConnectionUrl).close();
                        AlertDialog alertDialog = new AlertDialog.Builder(ActividadConfigPrincipal.this).create();
                        alertDialog.setTitle("Exito");
                        alertDialog.setMessage("Conexión establecida con exito (Servidor Local)");

                        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                            }
                        });

                        alertDialog.show();
                        // A local success alone sets the flag for the save button's local-only
                        // case.
                        saber = true;
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                        AlertDialog alertDialog = new AlertDialog.Builder(ActividadConfigPrincipal.this).create();
                        alertDialog.setTitle("Error en la Conexión");
                        alertDialog.setMessage("Algunos de los datos son incorrectos de la configuración del servidor local");

                        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                            }
                        });

                        alertDialog.show();
                        saber = false;
                    } catch (SQLException e) {
                        e.printStackTrace();
                        AlertDialog alertDialog = new AlertDialog.Builder(ActividadConfigPrincipal.this).create();
                        alertDialog.setTitle("Error en la Conexión");
                        alertDialog.setMessage("Algunos de los datos son incorrectos de la configuración del servidor local");

                        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                            }
                        });

                        alertDialog.show();
                        saber = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                        AlertDialog alertDialog = new AlertDialog.Builder(ActividadConfigPrincipal.this).create();
                        alertDialog.setTitle("Error en la Conexión");
                        alertDialog.setMessage("Algunos de los datos son incorrectos de la configuración del servidor local");

                        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                            }
                        });

                        alertDialog.show();
                        saber = false;
                    }
                } else {
                    // Neither group is complete, so at least one field on each side is empty.
                    // Nothing is tested and saber is cleared.
                    AlertDialog alertDialog = new AlertDialog.Builder(ActividadConfigPrincipal.this).create();
                    alertDialog.setTitle("Validación");
                    alertDialog.setMessage("Debe ingresar los datos correspondientes");

                    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    });

                    alertDialog.show();
                    alertDialog.show();
                    saber = false;
                }
            }
        });
        // Save button: uses the same field-group cases as the check button, but writes only when
        // saber is set. It stores just the selected server names, since each server's settings
        // already sit in the preferences file named after it. onCreate reads these names on the
        // next start to preselect the spinners.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!txtDireccionIp.getText().toString().equals("")
                        && !txtPuerto.getText().toString().equals("")
                        && !txtBaseDatos.getText().toString().equals("")
                        && !txtUsuario.getText().toString().equals("")
                        && !txtContrasena.getText().toString().equals("")
                        && !txtDireccionIp2.getText().toString().equals("")
                        && !txtPuerto2.getText().toString().equals("")
                        && !txtBaseDatos2.getText().toString().equals("")
                        && !txtUsuario2.getText().toString().equals("")
                        && !txtContrasena2.getText().toString().equals("")) {
                    // saber does not record which side was tested, so whatever flag the last check
                    // left, in whichever case it ran, is what permits this save.
                    if (saber) {
                        // commit writes synchronously. Its boolean result is not checked, and the
                        // success dialog follows either way.
                        SharedPreferences.Editor editor = getSharedPreferences("SERVIDORNUBE", MODE_PRIVATE).edit();
                        editor.putString("nombre", cbo.getSelectedItem().toString());
                        editor.commit();
                        SharedPreferences.Editor editor2 = getSharedPreferences("SERVIDORLOCA", MODE_PRIVATE).edit();
                        // Names are trimmed when the lists are built, so trimming here leaves them
                        // unchanged and they still match getPosition on the next start.
                        editor2.putString("nombre", cbo2.getSelectedItem().toString().trim());
                        editor2.commit();
                        AlertDialog alertDialog = new AlertDialog.Builder(ActividadConfigPrincipal.this).create();
                        alertDialog.setTitle("Exito");
                        alertDialog.setCancelable(false);
                        alertDialog.setMessage("Configuración de los servidores guardada con exito!");

                        // The dialog cannot be cancelled, so the connection URLs reach
                        // ActividadPrincipal only through this button, just before the activity
                        // finishes.
                        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Hands both URLs, exactly as this activity last built them, to
                                // the static fields of ActividadPrincipal, then finishes.
                                ActividadPrincipal.conPrincipalNube = cloudConnectionUrl;
                                ActividadPrincipal.conPrincipalLocal = localConnectionUrl;
                                finish();
                            }
                        });

                        alertDialog.show();
                        // Returning here keeps the "Comprobar" dialog below from also appearing
                        // after a successful save.
                        return;
                    }

                    // Flag not set: nothing is written, and the user is told to test both
                    // connections first.
                    AlertDialog alertDialog = new AlertDialog.Builder(ActividadConfigPrincipal.this).create();
                    alertDialog.setTitle("Comprobar");
                    alertDialog.setMessage("Debe comprobar la conexión con el servidor de la nube y local");

                    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    });

                    alertDialog.show();
                } else if (!txtDireccionIp.getText().toString().equals("")
                        && !txtPuerto.getText().toString().equals("")
                        && !txtBaseDatos.getText().toString().equals("")
                        && !txtUsuario.getText().toString().equals("")
                        && !txtContrasena.getText().toString().equals("")) {
                    // Cloud-only case: only the SERVIDORNUBE name is written and only the cloud
                    // URL is handed over. The local name and ActividadPrincipal.conPrincipalLocal
                    // are left as they were.
                    if (saber) {
                        SharedPreferences.Editor editor3 = getSharedPreferences("SERVIDORNUBE", MODE_PRIVATE).edit();
                        editor3.putString("nombre", cbo.getSelectedItem().toString().trim());
                        editor3.commit();
                        AlertDialog alertDialog = new AlertDialog.Builder(ActividadConfigPrincipal.this).create();
                        alertDialog.setTitle("Exito");
                        alertDialog.setCancelable(false);
                        alertDialog.setMessage("Configuración del servidor de la nube guardada con exito!");

                        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActividadPrincipal.conPrincipalNube = cloudConnectionUrl;
                                finish();
                            }
                        });

                        alertDialog.show();
                        return;
                    }
                    // Cloud group complete but not tested since the last selection change: nothing
                    // is written.
                    AlertDialog alertDialog = new AlertDialog.Builder(ActividadConfigPrincipal.this).create();
                    alertDialog.setTitle("Comprobar");
                    alertDialog.setMessage("Debe comprobar la conexión con el servidor de la nube");

                    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    });

                    alertDialog.show();
                } else if (!txtDireccionIp2.getText().toString().equals("")
                        && !txtPuerto2.getText().toString().equals("")
                        && !txtBaseDatos2.getText().toString().equals("")
                        && !txtUsuario2.getText().toString().equals("")
                        && !txtContrasena2.getText().toString().equals("")) {
                    // Local-only case: only the SERVIDORLOCA name is written and only the local
                    // URL is handed over. The cloud name and ActividadPrincipal.conPrincipalNube
                    // are left as they were.
                    if (saber) {
                        SharedPreferences.Editor editor4 = getSharedPreferences("SERVIDORLOCA", MODE_PRIVATE).edit();
                        editor4.putString("nombre", cbo2.getSelectedItem().toString().trim());
                        editor4.commit();
                        AlertDialog alertD = new AlertDialog.Builder(ActividadConfigPrincipal.this).create();
                        alertD.setTitle("Exito");
                        alertD.setCancelable(false);
                        alertD.setMessage("Configuración del servidor local guardada con exito!");

                        alertD.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActividadPrincipal.conPrincipalLocal = localConnectionUrl;
                                finish();
                            }
                        });

                        alertD.show();
                        return;
                    }

                    AlertDialog alertDialog = new AlertDialog.Builder(ActividadConfigPrincipal.this).create();
                    alertDialog.setTitle("Comprobar");
                    alertDialog.setMessage("Debe comprobar la conexión con el servidor local");

                    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    });

                    alertDialog.show();
                } else {
                    // Neither group complete: nothing is saved and saber is cleared, so a later
                    // save needs a new successful check.
                    AlertDialog alertDialog = new AlertDialog.Builder(ActividadConfigPrincipal.this).create();
                    alertDialog.setTitle("Validación");
                    alertDialog.setMessage("Debe ingresar los datos correspondientes");

                    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    });

                    alertDialog.show();
                    saber = false;
                }
            }
        });
    }
}
