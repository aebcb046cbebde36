/*
 * Lets the user pick a stored cloud server and a stored local server, view their settings
 * read-only, and remove either name from its list. Each list is a comma-separated string under the
 * key servidores in the SERVIDORESNUBE or SERVIDORESLOCAL preferences, and each name in it is also
 * the name of a preferences file holding that server's miIp, miPuerto, miBaseDatos, miUsuario and
 * miContra. onCreate parses both lists into cloudNames and localNames, which back the two
 * spinners, and a selection copies that server's settings into the matching five fields. A
 * confirmed delete drops the name from the in-memory list, rewrites the list string, rebuilds the
 * spinner, and, when the name is the one in use, clears it and the matching static connection
 * string in ActividadPrincipal.
 */
package com.miveno.marciomartinez.chequera;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;

public class ActividadEliminarConfig extends AppCompatActivity {

    /**
     * The raw list strings as read in onCreate; the delete handlers rebuild the stored string from
     * the name lists instead of editing these.
     */
    String cloudServerList;
    String localServerList;
    /**
     * Set true when the matching spinner reports a selection and false after a delete from that
     * spinner.
     */
    boolean cloudServerSelected = false;
    boolean localServerSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actividad_eliminar_config);

        //seteamos la barra de herramientas
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //habilitamos el comportamiento de retroceso a la barra de accion
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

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

        Button eliminarNube = (Button) findViewById(R.id.btnEliminar1);
        Button eliminarLocal = (Button) findViewById(R.id.btnEliminar2);

        // A null key listener stops the keyboard from editing these fields while setText still
        // fills them, making both panels display-only.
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

        //obtenemos la lista de servidores de la nube
        SharedPreferences servidoresNubes = getSharedPreferences("SERVIDORESNUBE", Context.MODE_PRIVATE);
        // A missing key yields an empty string, which parses below to an empty list.
        cloudServerList = servidoresNubes.getString("servidores", "");

        //obtenemos la lista de servidores locales
        SharedPreferences servidoresLocal = getSharedPreferences("SERVIDORESLOCAL", Context.MODE_PRIVATE);
        localServerList = servidoresLocal.getString("servidores", "");

        //cortamos la cadena de la lista por cada ','
        String[] lista = cloudServerList.split(",");
        String[] lista2 = localServerList.split(",");

        //definimos una lista donde cargaremos el listado sin el "," = los nombres de los servidores de la nube y local
        final ArrayList<String> cloudNames = new ArrayList<>();
        final ArrayList<String> localNames = new ArrayList<>();

        // Names are trimmed and blanks skipped, so "A, ,B" yields A and B; duplicates stay as
        // separate entries.
        for (int i = 0; i < lista.length; i++) {
            String nombre = lista[i].toString().trim();
            if (!nombre.equals("")) {
                cloudNames.add(nombre);
            }
        }

        for (int i = 0; i < lista2.length; i++) {
            String nombre = lista2[i].toString().trim();
            if (!nombre.equals("")) {
                localNames.add(nombre);
            }
        }

        //cargamos el ComboBox para la selección del servidor de la nube
        cbo.setAdapter(new ArrayAdapter<String>(ActividadEliminarConfig.this, R.layout.texto_grande_cbo, cloudNames));
        //cargamos el ComboBox para la selección del servidor local
        cbo2.setAdapter(new ArrayAdapter<String>(ActividadEliminarConfig.this, R.layout.texto_grande_cbo, localNames));

        //accion del ComboBox de la nube
        cbo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected name is used directly as a preferences file name; a name with no
                // such file opens an empty one, and every field shows an empty string.
                SharedPreferences preferencias = getSharedPreferences(cbo.getSelectedItem().toString(), Context.MODE_PRIVATE);
                String ip = preferencias.getString("miIp", "");
                String puerto = preferencias.getString("miPuerto", "");
                String bd = preferencias.getString("miBaseDatos", "");
                String user = preferencias.getString("miUsuario", "");
                String password = preferencias.getString("miContra", "");

                txtDireccionIp.setText(ip);
                txtPuerto.setText(puerto);
                txtBaseDatos.setText(bd);
                txtUsuario.setText(user);
                txtContrasena.setText(password);
                cloudServerSelected = true;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        cbo2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences preferencias = getSharedPreferences(cbo2.getSelectedItem().toString(), Context.MODE_PRIVATE);
                String ip = preferencias.getString("miIp", "");
                String puerto = preferencias.getString("miPuerto", "");
                String bd = preferencias.getString("miBaseDatos", "");
                String user = preferencias.getString("miUsuario", "");
                String password = preferencias.getString("miContra", "");

                txtDireccionIp2.setText(ip);
                txtPuerto2.setText(puerto);
                txtBaseDatos2.setText(bd);
                txtUsuario2.setText(user);
                txtContrasena2.setText(password);
                localServerSelected = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //accion del boton eliminar del servidor de la nube
        eliminarNube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty IP field stands for no selection: it is empty when the list is empty,
                // after a delete cleared it, or when the chosen server has no stored IP, and in
                // those cases only the error dialog shows.
                if (!txtDireccionIp.getText().toString().equals("")) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActividadEliminarConfig.this);
                    alertDialog.setTitle("Confirmación");
                    alertDialog.setIcon(R.drawable.question);
                    alertDialog.setMessage("¿Esta seguro de eliminar el servidor de la nube?");
                    // A button with a no-op listener still dismisses the dialog, so NO just closes
                    // it.
                    alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDialog.setPositiveButton("SI", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            //obtenemos el servidor de la nube vigente para eliminer
                            SharedPreferences servidorActual = getSharedPreferences("SERVIDORNUBE", Context.MODE_PRIVATE);
                            // SERVIDORNUBE holds the name of the server in use under nombre; an
                            // empty value means none.
                            String actual = servidorActual.getString("nombre", "");

                            // Only deleting the server in use clears it; trimming the stored name
                            // lets a value with stray spaces still match the trimmed list entry.
                            if (cbo.getSelectedItem().toString().equals(actual.trim())) {
                                SharedPreferences.Editor editor = servidorActual.edit();
                                editor.putString("nombre", "");
                                editor.commit();
                                //limpiamos la conexion vigente hata que seleccione otro de la lista para seleccionarlo
                                ActividadPrincipal.conPrincipalNube = "";
                            }

                            // remove(Object) drops only the first equal entry, so with duplicate
                            // names one copy stays in the list.
                            cloudNames.remove(cbo.getSelectedItem().toString().trim());//removemos el server de la lista

                            String[] server = new String[cloudNames.size()];
                            cloudNames.toArray(server);

                            // Rejoins the names with a comma after each, in the form the parser in
                            // onCreate accepts: A and C give A,C, and an empty list gives an empty
                            // string.
                            StringBuilder builder = new StringBuilder();
                            for (int i = 0; i < server.length; i++) {
                                builder.append(server[i]);
                                builder.append(",");
                            }

                            //guardamos la lista de nuevo
                            SharedPreferences preferencias = getSharedPreferences("SERVIDORESNUBE", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferencias.edit();
                            // Only the name leaves the list; nothing here writes to the server's
                            // own preferences file, so its settings stay stored.
                            editor.putString("servidores", builder.toString());
                            editor.commit();

                            ArrayAdapter<String> adaptador = new ArrayAdapter<String>(ActividadEliminarConfig.this, R.layout.texto_grande_cbo, cloudNames);
                            // A new adapter on the shortened list makes the spinner drop the
                            // removed entry and reset its selection.
                            cbo.setAdapter(adaptador);
                            cloudServerSelected = false;

                            // Clearing the IP field makes the guard above refuse another delete
                            // until a new selection fills it.
                            txtDireccionIp.getText().clear();
                            txtPuerto.getText().clear();
                            txtBaseDatos.getText().clear();
                            txtUsuario.getText().clear();
                            txtContrasena.getText().clear();


                        }
                    });

                    alertDialog.show();
                } else {
                    AlertDialog alertDialog = new AlertDialog.Builder(ActividadEliminarConfig.this).create();
                    alertDialog.setTitle("Error!");
                    alertDialog.setMessage("Seleccione el nombre del servidor de la nube");
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The listener captures alertDialog, which Java allows because
                                    // the local is never reassigned.
                                    alertDialog.dismiss();
                                }
                            });
                    alertDialog.show();

                }
            }
        });


        //accion del boton eliminar del servidor local
        eliminarLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the cloud delete, acting on cbo2, localNames, the SERVIDORESLOCAL
                // list and ActividadPrincipal.conPrincipalLocal.
                if (!txtDireccionIp2.getText().toString().equals("")) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActividadEliminarConfig.this);
                    alertDialog.setTitle("Confirmación");
                    alertDialog.setIcon(R.drawable.question);
                    alertDialog.setMessage("¿Esta seguro de eliminar el servidor local?");
                    alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDialog.setPositiveButton("SI", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            //obtenemos el servidor local vigente para eliminar
                            SharedPreferences servidorActual = getSharedPreferences("SERVIDORLOCA", Context.MODE_PRIVATE);
                            String actual = servidorActual.getString("nombre", "");

                            if (cbo2.getSelectedItem().toString().equals(actual.trim())) {
                                SharedPreferences.Editor editor = servidorActual.edit();
                                editor.putString("nombre", "");
                                editor.commit();
                                //limpiamos la conexion vigente hata que seleccione otro de la lista para seleccionarlo
                                ActividadPrincipal.conPrincipalLocal = "";
                            }

                            // Same first-match removal as for the cloud list; duplicates keep
                            // their other copies.
                            localNames.remove(cbo2.getSelectedItem().toString().trim());//removemos el server de la lista

                            String[] server = new String[localNames.size()];
                            localNames.toArray(server);

                            StringBuilder builder = new StringBuilder();
                            for (int i = 0; i < server.length; i++) {
                                builder.append(server[i]);
                                builder.append(",");
                            }

                            //guardamos la lista de nuevo
                            SharedPreferences preferencias = getSharedPreferences("SERVIDORESLOCAL", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferencias.edit();
                            editor.putString("servidores", builder.toString());
                            // commit writes synchronously, so a later onCreate reads the shortened
                            // list.
                            editor.commit();

                            ArrayAdapter<String> adaptador = new ArrayAdapter<String>(ActividadEliminarConfig.this, R.layout.texto_grande_cbo, localNames);
                            cbo2.setAdapter(adaptador);
                            localServerSelected = false;

                            txtDireccionIp2.getText().clear();
                            txtPuerto2.getText().clear();
                            txtBaseDatos2.getText().clear();
                            txtUsuario2.getText().clear();
                            txtContrasena2.getText().clear();


                        }
                    });

                    alertDialog.show();
                } else {
                    AlertDialog alertDialog = new AlertDialog.Builder(ActividadEliminarConfig.this).create();
                    alertDialog.setTitle("Error!");
                    alertDialog.setMessage("Seleccione el nombre del servidor local");
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    alertDialog.dismiss();
                                }
                            });
                    alertDialog.show();

                }
            }
        });

    }//fin del ONCRETAE
}
