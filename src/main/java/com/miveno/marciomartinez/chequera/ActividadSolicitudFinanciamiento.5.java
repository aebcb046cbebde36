package com.miveno.marciomartinez.chequera;
import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TabHost;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Financing request form split across tabs. Its reference and guarantee lists are filled from
 * stored procedures through the jTDS JDBC driver using the connection URL in cn.
 */
public class ActividadSolicitudFinanciamiento extends AppCompatActivity {
    EditText txtInteresDiariaMensualQuincenalSemanal,txtSalarioConyugue,txtFechaOtorgarCredito,txtFechaPrimeroPago,txtOcupacionConyugue,txtDiasCobrar,txtCuotas,txtTelefonoConyugue,txtNumeroIdentidadConyugue,txtValorDiasCobrar,txtLugarTrabajoConyugue,txtNombreReferencia, txtParentescoReferencia, txtTelefonoReferencia, txtDireccionReferencia,txtPuestoReferencia,
            txtLugarTrabajoReferencia, txtNombreNegocio,txtAntiguedadNegocio,txtDireccionNegocio,txtTipoActividadNegocio,txtLimiteCreditoCliente,
    txtMontoFinanciar,txtTotalInteres,txtComision,txtTotalPrestamo,txtComentarioCredito,txtNombreConyugue,   txtMarcaGarantia,txtModeloGarantia,txtSerieGarantia, txtPlazoDias, txtValorCuota;
    AutoCompleteTextView txtNombreCliente;
    Spinner cboTipoCredito,cboSectorNegocio,cboTasaInteres,cboGarantiaCliente,cboFrecuenciaPago,cboActividadEconomica,cboTipoGarantia;
    AdaptadorReferencias adaptadorGarantias;
    RecyclerView lstRegistrosGarantias;
    TabHost contenedorPestaña;
    CheckBox chkUsaraGarantia, chkPagoComisionAnticipado;
    LinearLayout lyComision,lyComisionPagada;
    /**
     * LLAVEUNICA is sent as the first argument to the TMP procedures and comes back as Unique_Key
     * on their rows.
     */
    String LLAVEUNICA="",FechaFin="";
    String ID_Negocio="",ID_Conyugue="";
    List<ModeloReferencia> ListaReferencias = new ArrayList<>(); //LISTA DE LAS REFERENCIAS QUE SE TIENEN POR EL CLIENTE
    /**
     * The guarantee adapter wraps this same list object. The database methods and the reset
     * actions clear and refill it in place rather than replacing it.
     */
    List<ModeloReferencia> ListaGarantias = new ArrayList<>();
    String cn;
    /**
     * Attaches a fresh adapter over ListaGarantias. A long press offers deletion of that row.
     */
    public void construitReciclerGarantia() {
        lstRegistrosGarantias.setLayoutManager(new LinearLayoutManager(this));
        adaptadorGarantias = new AdaptadorReferencias(ListaGarantias);
        adaptadorGarantias.setOnLongClickListenerCreado(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View view) {
                CharSequence[] opciones = { "Eliminar", "Cancelar" };
                AlertDialog.Builder builder = new AlertDialog.Builder(ActividadSolicitudFinanciamiento.this);
                builder.setItems(opciones, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogo, int item) {
                        // The index comes from the long-pressed view's adapter position. The
                        // trailing "0" and empty strings fill the remaining arguments, so only the
                        // request key and the row ID identify the entry to delete.
                        if (opciones[item].equals("Eliminar")) {
                            new MyTaskInsertarEliminarGarantia().execute(
                                    LLAVEUNICA,
                                    ListaGarantias.get(lstRegistrosGarantias.getChildAdapterPosition(view)).getIdReferencia(),"0","","","");

                        } else {
                            dialogo.dismiss();
                        }
                    }
                });
               builder.show();
            // Returning false leaves the long click unconsumed, so the view may still treat the
            // touch as an ordinary click.
            return false;

            }
        });
        lstRegistrosGarantias.setAdapter(adaptadorGarantias);

    }


    /**
     * Blocking database call; run it off the UI thread. It sends one reference insert or delete
     * for the request key and replaces ListaReferencias with the rows the procedure returns. It
     * returns "exito" on success and otherwise the exception message. idRef must parse as an int;
     * a non-numeric value ends in the generic catch and its message is returned.
     */
    public String InsertarEliminarReferencia(String lLAVEUNICA, String idRef, String nombre, String parentesco, String telefono,
            String puesto, String direccion, String lugarTrabajo) {
        String str = "";
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            Connection con = DriverManager.getConnection(cn);
            PreparedStatement statement = con.prepareStatement("{ call TMP.Insertar_Eliminar_Referencias(?,?,?,?,?,?,?,?)}");
            statement.setString(1, lLAVEUNICA);
            // Text fields are upper-cased and trimmed before they are sent; the ID is sent as an
            // int.
            statement.setInt(2, Integer.parseInt(idRef));
            statement.setString(3, nombre.toUpperCase().trim());
            statement.setString(4, parentesco.toUpperCase().trim());
            statement.setString(5, telefono.toUpperCase().trim());
            statement.setString(6, puesto.toUpperCase().trim());
            statement.setString(7, direccion.toUpperCase().trim());
            statement.setString(8, lugarTrabajo.toUpperCase().trim());
            ResultSet rs = statement.executeQuery();
            // Datos que muestra el procedure almacenado en SQL
            ListaReferencias.clear();
            while (rs.next()) {
                ModeloReferencia referencia = new ModeloReferencia();
                referencia.setIdReferencia(rs.getString("ID_Referencia"));
                referencia.setLlave(rs.getString("Unique_Key"));
                referencia.setNombre(rs.getString("Nombre"));
                referencia.setParentesco(rs.getString("Parentesco"));
                referencia.setTelefono(rs.getString("Telefono"));
                referencia.setDireccion(rs.getString("Direccion"));

                ListaReferencias.add(referencia);
            }
            // "exito" is the success marker; any other return value is an error message.
            str = "exito";
            con.close();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            str =e.getMessage().toString();
        } catch (SQLException e) {
            e.printStackTrace();
            str = e.getMessage().toString();
        } catch (Exception e) {
            e.printStackTrace();
            str = e.getMessage().toString();
        }
        return str;
    }


    /**
     * Loads a client's existing references into ListaReferencias, with the same return contract as
     * the insert methods.
     */
    public String Listado_Referencia(String idCliente) {
        String str = "";
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            Connection con = DriverManager.getConnection(cn);
            PreparedStatement statement = con.prepareStatement("{ call MOVIL.Listado_Referencias_Cliente(?)}");
            statement.setString(1, idCliente);
            ResultSet rs = statement.executeQuery();
            ListaReferencias.clear();
            while (rs.next()) {
                ModeloReferencia referencia = new ModeloReferencia();
                referencia.setIdReferencia(rs.getString("ID_Referencia"));
                // Rows listed for an existing client carry no request key, unlike the rows
                // returned by the TMP procedure.
                referencia.setLlave("");
                referencia.setNombre(rs.getString("Nombre"));
                referencia.setParentesco(rs.getString("Parentesco"));
                referencia.setTelefono(rs.getString("Telefono"));
                referencia.setDireccion(rs.getString("Direccion"));

                ListaReferencias.add(referencia);
            }
            str = "exito";
            con.close();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            str =e.getMessage().toString();
        } catch (SQLException e) {
            e.printStackTrace();
            str = e.getMessage().toString();
        } catch (Exception e) {
            e.printStackTrace();
            str = e.getMessage().toString();
        }
        return str;
    }


    /**
     * Same contract as InsertarEliminarReferencia, but for guarantees: it refills ListaGarantias.
     * Both idRef and idCliente must parse as ints.
     */
    public String InsertarEliminarGarantia(String lLAVEUNICA, String idRef,String idCliente, String nombre,String parentesco,String telefono) {
        String str = "";
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            Connection con = DriverManager.getConnection(cn);
            PreparedStatement statement = con.prepareStatement("{ call TMP.Insertar_Eliminar_Garantia(?,?,?,?,?,?)}");
            statement.setString(1, lLAVEUNICA);
            statement.setInt(2, Integer.parseInt(idRef));
            statement.setInt(3,  Integer.parseInt(idCliente));
            statement.setString(4, nombre.toUpperCase().trim());
            statement.setString(5, parentesco.toUpperCase().trim());
            statement.setString(6, telefono.toUpperCase().trim());
            ResultSet rs = statement.executeQuery();
            // Datos que muestra el procedure almacenado en SQL
            ListaGarantias.clear();
            while (rs.next()) {
                // Guarantee rows reuse ModeloReferencia. Nombre holds the guarantee type,
                // Parentesco the brand, Telefono the model and Direccion the serial number.
                ModeloReferencia referencia = new ModeloReferencia();
                referencia.setIdReferencia(rs.getString("ID_Garantia"));
                referencia.setLlave(rs.getString("Unique_Key"));
                referencia.setNombre(rs.getString("Tipo_Garantia"));
                referencia.setParentesco(rs.getString("Marca"));
                referencia.setTelefono(rs.getString("Modelo"));
                referencia.setDireccion(rs.getString("Serie"));

                ListaGarantias.add(referencia);
            }
            str = "exito";
            con.close();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            str =e.getMessage().toString();
        } catch (SQLException e) {
            e.printStackTrace();
            str = e.getMessage().toString();
        } catch (Exception e) {
            e.printStackTrace();
            str = e.getMessage().toString();
        }
        return str;
    }


    /**
     * Loads a client's existing guarantees into ListaGarantias.
     */
    public String Listado_Garantia(String idCliente) {
        String str = "";
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            Connection con = DriverManager.getConnection(cn);
            PreparedStatement statement = con.prepareStatement("{ call MOVIL.Listado_Garantias_Cliente(?)}");
            // Here the client ID is sent as an int, while Listado_Referencia sends it as a string,
            // so this call needs a numeric idCliente.
            statement.setInt(1, Integer.parseInt(idCliente));
            ResultSet rs = statement.executeQuery();
            ListaGarantias.clear();
            while (rs.next()) {
                // Same field mapping as the TMP guarantee rows, but the ID comes from
                // ID_Garantia_Cliente. The key is left empty because these are the client's stored
                // guarantees rather than rows for this request.
                ModeloReferencia referencia = new ModeloReferencia();
                referencia.setIdReferencia(rs.getString("ID_Garantia_Cliente"));
                referencia.setLlave("");
                referencia.setNombre(rs.getString("Nombre_Garantia"));
                referencia.setParentesco(rs.getString("Marca"));
                referencia.setTelefono(rs.getString("Modelo"));
                referencia.setDireccion(rs.getString("Serie"));

                ListaGarantias.add(referencia);
            }
            str = "exito";
            con.close();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            str =e.getMessage().toString();
        } catch (SQLException e) {
            e.printStackTrace();
            str = e.getMessage().toString();
        } catch (Exception e) {
            e.printStackTrace();
            str = e.getMessage().toString();
        }
        return str;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.menuinvprod, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_limpiar) {
            limpiar(false);
            ID_Negocio="";
            ID_Conyugue="";
            txtNombreReferencia.setText("");
            txtParentescoReferencia.setText("");
            txtTelefonoReferencia.setText("");
            txtPuestoReferencia.setText("");
            txtDireccionReferencia.setText("");
            txtLugarTrabajoReferencia.setText("");
            txtNombreCliente.setError(null);
            txtParentescoReferencia.setError(null);
            txtTelefonoReferencia.setError(null);
            txtDireccionReferencia.setError(null);
            txtMarcaGarantia.setText("");
            txtModeloGarantia.setText("");
            txtSerieGarantia.setText("");
            cboGarantiaCliente.setSelection(0);
            ListaGarantias.clear();
            // Rebuilding the adapter over the now-empty list makes the view show no rows.
            construitReciclerGarantia();
            ListaReferencias.clear();
            construitRecicler();
            txtNombreNegocio.setText("");
            txtAntiguedadNegocio.setText("");
            txtDireccionNegocio.setText("");
            txtTipoActividadNegocio.setText("");
            txtNombreConyugue.setText("");
            txtNumeroIdentidadConyugue.setText("");
            txtTelefonoConyugue.setText("");
            txtOcupacionConyugue.setText("");
            txtSalarioConyugue.setText("");
            txtLugarTrabajoConyugue.setText("");
            txtDiasCobrar.setText("");
            txtValorDiasCobrar.setText("");
            txtCuotas.setText("");
            txtComentarioCredito.setText("");
            txtMontoFinanciar.setText("");
            txtInteresDiariaMensualQuincenalSemanal.setText("");
            txtTotalInteres.setText("");
            txtComision.setText("");
            txtTotalPrestamo.setText("");
            txtValorCuota.setText("");
            cboSectorNegocio.setSelection(0);
            cboTipoCredito.setSelection(0);
            txtLimiteCreditoCliente.setText("");

            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            // Calendar.MONTH is zero-based, so +1 gives the calendar month. There is no zero
            // padding: month index 2, day 5 gives "3" and "5" in the text.
            txtFechaOtorgarCredito.setText(year + "-" + (month + 1) + "-" + day);
            // The first payment date defaults to the same day one month later; month index 2 gives
            // month 4.
            txtFechaPrimeroPago.setText(year + "-" + (month + 2) + "-" + day);
            // FechaFin starts equal to the default first payment date.
            FechaFin=txtFechaPrimeroPago.getText().toString().trim();
            // These assignments come after the blanks set above, so the fields end up holding
            // these defaults after a reset.
            txtDiasCobrar.setText("0");
            txtDiasCobrar.setText("0");
            txtValorDiasCobrar.setText("0.00");
            cboTasaInteres.setSelection(0);
            cboFrecuenciaPago.setSelection(0);
            txtCuotas.setText("0");
            txtPlazoDias.setText("0");
            cboActividadEconomica.setSelection(0);
            chkUsaraGarantia.setChecked(true);
            cboTipoGarantia.setSelection(0);
            txtComentarioCredito.setText("");
            txtMontoFinanciar.setText("");
            txtInteresDiariaMensualQuincenalSemanal.setText("0.00");
            txtTotalInteres.setText("0.00");
            txtComision.setText("");
            txtTotalPrestamo.setText("0.00");
            txtValorCuota.setText("0.00");
            // Advance commission starts checked, so the commission input is hidden and the
            // paid-commission layout is shown to match.
            chkPagoComisionAnticipado.setChecked(true);
            lyComision.setVisibility(View.GONE);
            lyComisionPagada.setVisibility(View.VISIBLE);

            txtNombreCliente.setText("");
            // Back to the first tab with focus on the client name, ready for a new request.
            contenedorPestaña.setCurrentTab(0);
            txtNombreCliente.requestFocus();

        } else if (id == R.id.action_restart) {
            // This follows the same reset as action_limpiar, with the reference list rebuilt
            // before the guarantee list, and then reloads data at the end.
            txtNombreCliente.setText("");

            limpiar(false);
            ID_Negocio="";
            ID_Conyugue="";
            txtNombreReferencia.setText("");
            txtParentescoReferencia.setText("");
            txtTelefonoReferencia.setText("");
            txtPuestoReferencia.setText("");
            txtDireccionReferencia.setText("");
            txtLugarTrabajoReferencia.setText("");
            ListaReferencias.clear();
            construitRecicler();
            txtNombreCliente.setError(null);
            txtParentescoReferencia.setError(null);
            txtTelefonoReferencia.setError(null);
            txtDireccionReferencia.setError(null);
            txtMarcaGarantia.setText("");
            txtModeloGarantia.setText("");
            txtSerieGarantia.setText("");
            cboGarantiaCliente.setSelection(0);
            ListaGarantias.clear();
            construitReciclerGarantia();

            txtNombreNegocio.setText("");
            txtAntiguedadNegocio.setText("");
            txtDireccionNegocio.setText("");
            txtTipoActividadNegocio.setText("");
            txtNombreConyugue.setText("");
            txtNumeroIdentidadConyugue.setText("");
            txtTelefonoConyugue.setText("");
            txtOcupacionConyugue.setText("");
            txtSalarioConyugue.setText("");
            txtLugarTrabajoConyugue.setText("");
            txtDiasCobrar.setText("");
            txtValorDiasCobrar.setText("");
            txtCuotas.setText("");
            txtComentarioCredito.setText("");
            txtMontoFinanciar.setText("");
            txtInteresDiariaMensualQuincenalSemanal.setText("");
            txtTotalInteres.setText("");
            txtComision.setText("");
            txtTotalPrestamo.setText("");
            txtValorCuota.setText("");
            cboSectorNegocio.setSelection(0);
            cboTipoCredito.setSelection(0);
            txtLimiteCreditoCliente.setText("");

            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            txtFechaOtorgarCredito.setText(year + "-" + (month + 1) + "-" + day);
            txtFechaPrimeroPago.setText(year + "-" + (month + 2) + "-" + day);
            FechaFin=txtFechaPrimeroPago.getText().toString().trim();
            txtDiasCobrar.setText("0");
            txtDiasCobrar.setText("0");
            txtValorDiasCobrar.setText("0.00");
            cboTasaInteres.setSelection(0);
            cboFrecuenciaPago.setSelection(0);
            txtCuotas.setText("0");
            txtPlazoDias.setText("0");
            cboActividadEconomica.setSelection(0);
            chkUsaraGarantia.setChecked(true);
            cboTipoGarantia.setSelection(0);
            txtComentarioCredito.setText("");
            txtMontoFinanciar.setText("");
            txtInteresDiariaMensualQuincenalSemanal.setText("0.00");
            txtTotalInteres.setText("0.00");
            txtComision.setText("");
            txtTotalPrestamo.setText("0.00");
            txtValorCuota.setText("0.00");
            chkPagoComisionAnticipado.setChecked(true);
            lyComision.setVisibility(View.GONE);
            lyComisionPagada.setVisibility(View.VISIBLE);

            txtNombreCliente.setText("");
            contenedorPestaña.setCurrentTab(0);
            txtNombreCliente.requestFocus();

            // Runs only after every field and list has been reset, so the reload starts from a
            // blank form.
            new MyTaskActualizarDatos().execute("");

        }

        else if (id == android.R.id.home) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ActividadSolicitudFinanciamiento.this);
            builder.setTitle("Confirmación");
            builder.setIcon(R.drawable.question);
            builder.setMessage("¿Esta seguro de cancelar la Solicitud?");
            // The dialog cannot be dismissed by back or outside touch. Only "SI" closes the
            // activity; "NO" just closes the dialog.
            builder.setCancelable(false);
            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogo1, int id) {
                }
            });
            builder.setPositiveButton("SI", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogo1, int id) {
                finish();
                }
            });
            builder.show();
        }

        // The superclass still gets the item after every branch, including home.
        return super.onOptionsItemSelected(item);
    }

    private void locationStart() {
        LocationManager locManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Localizacion Local = new Localizacion();
        Local.setMainActivity(this);
        // This checks the network provider, not GPS. If it is off, the settings screen opens and
        // the method carries on without waiting for the user to return.
        final boolean gpsEnabled = locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (!gpsEnabled) {
            Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(settingsIntent);
        }
        // Either fine or coarse permission is enough to continue. Only fine location is requested,
        // with code 1000, which onRequestPermissionsResult matches.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1000);
            return;
        }else {
            // A minimum time of 0 ms and a minimum distance of 0 m ask for updates as often as the
            // provider delivers them.
            locManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, Local);
            locManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, Local);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked, since fine location is the only permission requested.
        // On denial nothing happens and no retry is made.
        if (requestCode == 1000) {
            // The results are empty when the permission request was cancelled
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // On this second pass the permission check succeeds and updates are registered.
                locationStart();
                return;
            }
        }
    }
    public void setLocation(Location loc) {
        // A fix with either coordinate exactly 0.0 is treated as having no position and is
        // skipped.
        if (loc.getLatitude() != 0.0 && loc.getLongitude() != 0.0) {
            try {
                Geocoder geocoder =
                        new Geocoder(this, Locale.getDefault());
                // At most one address is requested. The Geocoder throws IOException when the
                // lookup backend cannot be reached.
                List<Address> list = geocoder.getFromLocation(
                        loc.getLatitude(), loc.getLongitude(), 1);
                if (list != null && !list.isEmpty()) {
                    Address DirCalle = list.get(0);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
