package com.miveno.marciomartinez.chequera;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import java.util.ArrayList;

public class ActividadSolicitudFinanciamiento extends AppCompatActivity {

    AutoCompleteTextView txtNombreCliente;
    EditText txtMarcaGarantia, txtModeloGarantia, txtSerieGarantia, txtNombreReferencia, txtParentescoReferencia, txtTelefonoReferencia
            , txtPuestoReferencia, txtDireccionReferencia, txtLugarTrabajoReferencia;
    Spinner cboTipoGarantia, cboGarantiaCliente, cboCobradorCliente, cboSectorNegocio, cboTipoCredito, cboTasaInteres, cboFrecuenciaPago
            , cboNacionalidadCliente, cboActividadEconomica, cboSexo;
    ArrayAdapter<String> myAdapterCobrador, myAdapterNacionalidad, myAdapterActividadEconomica;
    /**
     * Latitude and longitude are kept as text and stay empty until the first location fix arrives.
     */
    String la = "";
    String lo = "";
    int d;
    ArrayList<ModeloComboBox> listadoCobrador = new ArrayList<>(), listadoGarantiasCliente = new ArrayList<ModeloComboBox>(), listadoNacionalidad = new ArrayList<ModeloComboBox>(), listadoSectorNegocio = new ArrayList<ModeloComboBox>(),
            listadoTipoCredito = new ArrayList<ModeloComboBox>(), listadoFrecuenciaPago = new ArrayList<ModeloComboBox>(),
            listadoActividadEconomica = new ArrayList<ModeloComboBox>(), listadoGarantia = new ArrayList<ModeloComboBox>();
    ArrayList<ModeloComboBoxInteres> listadoTasaInteres = new ArrayList<ModeloComboBoxInteres>();
    ArrayList<String> listadoSexo = new ArrayList<String>();
    ArrayList<ModeloComboBoxCliente> listadoClientes = new ArrayList<ModeloComboBoxCliente>();
    ArrayList<String> ayudaCobrador = new ArrayList<String>();
    ArrayList<String> ayudaNacionalidad = new ArrayList<String>();
    ArrayList<String> ayudaActividadEconomica = new ArrayList<String>();
    /**
     * Reloads the form's lists from LlenarElementosSolicitud and binds them to the views. On
     * failure it shows the error and closes the activity.
     */
    class MyTaskActualizarDatos extends AsyncTask<String, String, String> {
        String resultado = "";
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ActividadSolicitudFinanciamiento.this);
            progressDialog.setMessage("Actualizando los datos de la Solicitud...");
            progressDialog.setTitle("Por favor espere");
            // The dialog stays up until onPostExecute dismisses it, so the user cannot act on a
            // half-filled form.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        @Override
        protected String doInBackground(String... strings) {
            // Unlike MyTask2, this task calls only LlenarElementosSolicitud and does not run
            // LlenarLlave first.
            resultado = LlenarElementosSolicitud();
            // The outcome travels in the field resultado, not in the return value. AsyncTask makes
            // writes in doInBackground visible to onPostExecute, which reads the field on the UI
            // thread.
            return "";
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            // Only the exact string "exito" counts as success. Any other value is shown to the
            // user as the error text, including the initial empty string.
            if (resultado.toString().equals("exito")) {
                // ArrayAdapter shows each item's toString(). What appears for a client depends on
                // ModeloComboBoxCliente.
                txtNombreCliente.setAdapter(new ArrayAdapter<ModeloComboBoxCliente>(ActividadSolicitudFinanciamiento.this, R.layout.support_simple_spinner_dropdown_item, listadoClientes));
                // Suggestions start after the first typed character.
                txtNombreCliente.setThreshold(1);
                myAdapterCobrador = new ArrayAdapter<String>(ActividadSolicitudFinanciamiento.this, R.layout.texto_grande_cbo, ayudaCobrador);
                myAdapterNacionalidad =  new ArrayAdapter<String>(ActividadSolicitudFinanciamiento.this, R.layout.texto_grande_cbo, ayudaNacionalidad);
                myAdapterActividadEconomica = new ArrayAdapter<String>(ActividadSolicitudFinanciamiento.this, R.layout.texto_grande_cbo, ayudaActividadEconomica);
                cboSexo.setAdapter(new ArrayAdapter(ActividadSolicitudFinanciamiento.this, R.layout.texto_grande_cbo, listadoSexo));
                // Spinners take the ModeloComboBox lists directly. The labels come from toString()
                // and the selected item is the model object.
                cboCobradorCliente.setAdapter(new ArrayAdapter(ActividadSolicitudFinanciamiento.this, R.layout.texto_grande_cbo, listadoCobrador));
                cboNacionalidadCliente.setAdapter(new ArrayAdapter(ActividadSolicitudFinanciamiento.this, R.layout.texto_grande_cbo, listadoNacionalidad));
                cboSectorNegocio.setAdapter(new ArrayAdapter(ActividadSolicitudFinanciamiento.this, R.layout.texto_grande_cbo, listadoSectorNegocio));
                cboTipoCredito.setAdapter(new ArrayAdapter(ActividadSolicitudFinanciamiento.this, R.layout.texto_grande_cbo, listadoTipoCredito));
                cboTasaInteres.setAdapter(new ArrayAdapter(ActividadSolicitudFinanciamiento.this, R.layout.texto_grande_cbo, listadoTasaInteres));
                cboFrecuenciaPago.setAdapter(new ArrayAdapter(ActividadSolicitudFinanciamiento.this, R.layout.texto_grande_cbo, listadoFrecuenciaPago));
                cboActividadEconomica.setAdapter(new ArrayAdapter(ActividadSolicitudFinanciamiento.this, R.layout.texto_grande_cbo, listadoActividadEconomica));
                cboTipoGarantia.setAdapter(new ArrayAdapter(ActividadSolicitudFinanciamiento.this, R.layout.texto_grande_cbo, listadoGarantia));
                cboGarantiaCliente.setAdapter(new ArrayAdapter(ActividadSolicitudFinanciamiento.this, R.layout.texto_grande_cbo, listadoGarantiasCliente));
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(ActividadSolicitudFinanciamiento.this);
                builder.setTitle("Error!");
                builder.setIcon(R.drawable.close);
                builder.setMessage("Error al cargar los datos: " + resultado);
                builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // A failed load closes the activity, because the form cannot be filled
                        // without its lists.
                        finish();
                    }
                });
                builder.show();
            }
        }
    }
    /**
     * First load of the form: runs LlenarLlave, then LlenarElementosSolicitud, then binds the same
     * views as MyTaskActualizarDatos.
     */
    class MyTask2 extends AsyncTask<String, String, String> {
        String resultado = "";
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ActividadSolicitudFinanciamiento.this);
            progressDialog.setMessage("Cargando los datos de la Solicitud...");
            progressDialog.setTitle("Por favor espere");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        @Override
        protected String doInBackground(String... strings) {
            // LlenarLlave must succeed before LlenarElementosSolicitud runs. If it fails,
            // resultado keeps its message and the error dialog shows that text instead.
            resultado = LlenarLlave();
            if (resultado.toString().equals("exito")) {
                resultado = LlenarElementosSolicitud();
            }
            return "";
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            // Binds the same adapters as MyTaskActualizarDatos. A change to one branch has to be
            // repeated in the other.
            if (resultado.toString().equals("exito")) {
                txtNombreCliente.setAdapter(new ArrayAdapter<ModeloComboBoxCliente>(ActividadSolicitudFinanciamiento.this, R.layout.support_simple_spinner_dropdown_item, listadoClientes));
                txtNombreCliente.setThreshold(1);
                myAdapterCobrador = new ArrayAdapter<String>(ActividadSolicitudFinanciamiento.this, R.layout.texto_grande_cbo, ayudaCobrador);
                myAdapterNacionalidad =  new ArrayAdapter<String>(ActividadSolicitudFinanciamiento.this, R.layout.texto_grande_cbo, ayudaNacionalidad);
                myAdapterActividadEconomica = new ArrayAdapter<String>(ActividadSolicitudFinanciamiento.this, R.layout.texto_grande_cbo, ayudaActividadEconomica);
                cboSexo.setAdapter(new ArrayAdapter(ActividadSolicitudFinanciamiento.this, R.layout.texto_grande_cbo, listadoSexo));
                cboCobradorCliente.setAdapter(new ArrayAdapter(ActividadSolicitudFinanciamiento.this, R.layout.texto_grande_cbo, listadoCobrador));
                cboNacionalidadCliente.setAdapter(new ArrayAdapter(ActividadSolicitudFinanciamiento.this, R.layout.texto_grande_cbo, listadoNacionalidad));
                cboSectorNegocio.setAdapter(new ArrayAdapter(ActividadSolicitudFinanciamiento.this, R.layout.texto_grande_cbo, listadoSectorNegocio));
                cboTipoCredito.setAdapter(new ArrayAdapter(ActividadSolicitudFinanciamiento.this, R.layout.texto_grande_cbo, listadoTipoCredito));
                cboTasaInteres.setAdapter(new ArrayAdapter(ActividadSolicitudFinanciamiento.this, R.layout.texto_grande_cbo, listadoTasaInteres));
                cboFrecuenciaPago.setAdapter(new ArrayAdapter(ActividadSolicitudFinanciamiento.this, R.layout.texto_grande_cbo, listadoFrecuenciaPago));
                cboActividadEconomica.setAdapter(new ArrayAdapter(ActividadSolicitudFinanciamiento.this, R.layout.texto_grande_cbo, listadoActividadEconomica));
                cboTipoGarantia.setAdapter(new ArrayAdapter(ActividadSolicitudFinanciamiento.this, R.layout.texto_grande_cbo, listadoGarantia));
                cboGarantiaCliente.setAdapter(new ArrayAdapter(ActividadSolicitudFinanciamiento.this, R.layout.texto_grande_cbo, listadoGarantiasCliente));
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(ActividadSolicitudFinanciamiento.this);
                builder.setTitle("Error!");
                builder.setIcon(R.drawable.close);
                builder.setMessage("Error al cargar los datos: " + resultado);
                builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Same as in MyTaskActualizarDatos: a failed load ends the activity.
                        finish();
                    }
                });
                builder.show();
            }
        }
    }
    /**
     * Location listener that copies each fix into la and lo and passes it on to the activity set
     * through setMainActivity.
     */
    public class Localizacion implements LocationListener {
        ActividadSolicitudFinanciamiento mainActivity;
        public ActividadSolicitudFinanciamiento getMainActivity() {
            return mainActivity;
        }
        public void setMainActivity(ActividadSolicitudFinanciamiento mainActivity) {
            this.mainActivity = mainActivity;
        }
        @Override
        public void onLocationChanged(Location loc) {
            double lat= loc.getLatitude();
            double lon= loc.getLongitude();
            lo = String.valueOf(loc.getLongitude());
            la = String.valueOf(loc.getLatitude());
            // The outer la and lo are written before the fix is forwarded. setMainActivity must be
            // called before updates arrive, since mainActivity starts null.
            this.mainActivity.setLocation(loc);
        }
        @Override
        public void onProviderDisabled(String provider) {}
        @Override
        public void onProviderEnabled(String provider) {}
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Status changes are only logged. Codes other than these three are ignored.
            switch (status) {
                case LocationProvider.AVAILABLE:
                    Log.d("debug", "LocationProvider.AVAILABLE");
                    break;
                case LocationProvider.OUT_OF_SERVICE:
                    Log.d("debug", "LocationProvider.OUT_OF_SERVICE");
                    break;
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    Log.d("debug", "LocationProvider.TEMPORARILY_UNAVAILABLE");
                    break;
            }
        }
    }
    /**
     * Sends one guarantee operation and, on success, clears the guarantee inputs once the user
     * confirms.
     */
    class MyTaskInsertarEliminarGarantia extends AsyncTask<String, String, String> {
        String resultado = "";
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ActividadSolicitudFinanciamiento.this);
            progressDialog.setMessage("Gestionando la garantía...");
            progressDialog.setTitle("Por favor espere");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        @Override
        protected String doInBackground(String... strings) {
            // Callers must pass at least six strings in this order. With fewer, the index throws
            // on the background thread.
            resultado = InsertarEliminarGarantia(strings[0], strings[1], strings[2], strings[3], strings[4], strings[5]);
            return "";
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            if (resultado.toString().equals("exito")) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                AlertDialog.Builder builder = new AlertDialog.Builder(ActividadSolicitudFinanciamiento.this);
                builder.setTitle("Exito");
                builder.setIcon(R.drawable.save);
                // The dialog cannot be dismissed with Back. This way the form reset in the OK
                // handler always runs after a successful save.
                builder.setCancelable(false);
                builder.setMessage("Garantía gestionada satisfactoriamente");
                builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The guarantee picker goes back to its first entry and the inputs are
                        // cleared before construitReciclerGarantia is called.
                        cboGarantiaCliente.setSelection(0);
                        txtMarcaGarantia.setText("");
                        txtModeloGarantia.setText("");
                        txtSerieGarantia.setText("");
                        txtMarcaGarantia.requestFocus();
                        construitReciclerGarantia();
                    }
                });
                builder.show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(ActividadSolicitudFinanciamiento.this);
                builder.setTitle("Error!");
                builder.setIcon(R.drawable.close);
                builder.setMessage("Error al gestionar la garantía: " + resultado);
                // With a null listener, OK only closes the dialog and the entered guarantee data
                // stays, so the user can correct it and resend.
                builder.setNegativeButton("OK", null);
                builder.show();
            }
        }
    }
    /**
     * Loads a client's guarantees and then references, both by the key in strings[0].
     */
    class MyTaskListado_Referencias_Garantias extends AsyncTask<String, String, String> {
        String resultado = "";
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ActividadSolicitudFinanciamiento.this);
            progressDialog.setMessage("Cargando las referencias y garantias del cliente...");
            progressDialog.setTitle("Por favor espere");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        @Override
        protected String doInBackground(String... strings) {
            // References are requested only when the guarantee list loads. Both calls use the same
            // key, strings[0]. On the first failure the message shown is the one from
            // Listado_Garantia.
            resultado = Listado_Garantia(strings[0]);
            if (resultado.toString().equals("exito")) {
                resultado = Listado_Referencia(strings[0]);
            }
            return "";
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            if (resultado.toString().equals("exito")) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                // Both lists are rebuilt only when both requests returned "exito".
                construitReciclerGarantia();
                construitRecicler();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(ActividadSolicitudFinanciamiento.this);
                builder.setTitle("Error!");
                builder.setIcon(R.drawable.close);
                builder.setMessage("Error al cargar los datos: " + resultado);
                builder.setNegativeButton("OK", null);
                builder.show();
            }
        }
    }
    /**
     * Sends one reference operation and, on success, clears the six reference inputs once the user
     * confirms.
     */
    class MyTaskInsertarEliminarReferencia extends AsyncTask<String, String, String> {
        String resultado = "";
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ActividadSolicitudFinanciamiento.this);
            progressDialog.setMessage("Gestionando la referencia...");
            progressDialog.setTitle("Por favor espere");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        @Override
        protected String doInBackground(String... strings) {
            // Callers must pass at least eight strings, in the order InsertarEliminarReferencia
            // takes them.
            resultado = InsertarEliminarReferencia(strings[0], strings[1], strings[2], strings[3], strings[4], strings[5], strings[6], strings[7]);
            return "";
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            if (resultado.toString().equals("exito")) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                AlertDialog.Builder builder = new AlertDialog.Builder(ActividadSolicitudFinanciamiento.this);
                builder.setTitle("Exito");
                builder.setIcon(R.drawable.save);
                builder.setCancelable(false);
                builder.setMessage("Referencia gestionada satisfactoriamente");
                builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        txtNombreReferencia.setText("");
                        txtParentescoReferencia.setText("");
                        txtTelefonoReferencia.setText("");
                        txtPuestoReferencia.setText("");
                        txtDireccionReferencia.setText("");
                        txtLugarTrabajoReferencia.setText("");
                        // After a reference is saved, focus goes back to the client name, not to
                        // the first reference field.
                        txtNombreCliente.requestFocus();
                        construitRecicler();
                    }
                });
                builder.show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(ActividadSolicitudFinanciamiento.this);
                builder.setTitle("Error!");
                builder.setIcon(R.drawable.close);
                builder.setMessage("Error al gestionar la referencia: " + resultado);
                // The reference fields are kept on error so the request can be repeated without
                // retyping.
                builder.setNegativeButton("OK", null);
                builder.show();
            }
        }
    }
}
