/*
 * Runs the cheque-issue form. At start a background task loads the active accounts, the cities and
 * the active beneficiaries through the jTDS JDBC driver, then binds them to two spinners and an
 * autocomplete field. UI listeners copy the user's choices into the underscore fields, which the
 * background methods read, and a numeric beneficiary entry can be turned into a name by an
 * identity lookup. Pressing print checks the form and the permissions, then saves through a stored
 * procedure on a worker thread and reloads the lists. When printing is checked, the HTML the
 * procedure returns is rendered into a letter-size PDF with iText XMLWorker and opened in an
 * external viewer.
 */
package com.miveno.marciomartinez.chequera;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfCopy;
import com.itextpdf.text.pdf.PdfImportedPage;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfSmartCopy;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.tool.xml.XMLWorker;
import com.itextpdf.tool.xml.XMLWorkerHelper;
import com.itextpdf.tool.xml.html.Tags;
import com.itextpdf.tool.xml.parser.XMLParser;
import com.itextpdf.tool.xml.pipeline.css.CSSResolver;
import com.itextpdf.tool.xml.pipeline.css.CssResolverPipeline;
import com.itextpdf.tool.xml.pipeline.end.PdfWriterPipeline;
import com.itextpdf.tool.xml.pipeline.html.AbstractImageProvider;
import com.itextpdf.tool.xml.pipeline.html.HtmlPipeline;
import com.itextpdf.tool.xml.pipeline.html.HtmlPipelineContext;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EmisionCheque extends AppCompatActivity {

    AutoCompleteTextView txtBeneficiario;
    Spinner cboCiudad;
    Spinner cboCuenta;
    EditText txtFecha;
    EditText txtMonto;
    CheckBox chkImprimir;
    ImageView lupa;
    ImageView borrar;
    Button btnValidar;

    /**
     * JDBC URL that every database method passes to DriverManager.getConnection. It stays empty
     * when neither DETECTOR flag is set; each connection attempt then throws, and its message
     * becomes the task result.
     */
    String cn = "";
    /**
     * Form state shared across threads. Listeners and the print button write these fields on the
     * UI thread, guardar and obtenerIdentidad read them on a worker thread, and the tasks write
     * back _FORMATO and _NOMBRE. _ID_BENEFICIARIO "0" means no listed beneficiary was picked, so
     * guardar sends 0 together with the typed name.
     */
    double _MONTO = 0.0;
    String _ID_BENEFICIARIO = "0";
    String _ID_CUENTA = "";
    String _ID_CIUDAD = "";
    String _COMENTARIO = "";
    String _FECHA = "";
    String _FORMATO = "";
    String _IDENTIDAD = "";
    String _NOMBRE = "";
    int _NUMERO_CHEQUE = 1;

    /**
     * Each list is replaced as a whole by llenarElementos on a worker thread. It is bound to an
     * adapter only in onPostExecute, which AsyncTask runs on the UI thread after doInBackground
     * has finished, so the adapters see complete lists.
     */
    List<ModeloComboBox> listadoCuentas = new ArrayList<>();
    List<ModeloComboBox> listadoCiudades = new ArrayList<>();
    List<ModeloComboBox> listadoBeneficiarios = new ArrayList<>();

    /**
     * Together these give the report path: external storage root, then NOMBRE_CARPETA_APP, then
     * GENERADOS, then MiReporte.pdf, as built in generarReporte.
     */
    private static final String NOMBRE_CARPETA_APP = "UltimoCheque.pdfs";
    private static final String GENERADOS = "TallerEjemplo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emision_cheque);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // DISPONIBLE1 is checked first, so its connection string wins when both flags are set.
        if (DETECTOR.DISPONIBLE1) {
            cn = ActividadPrincipal.conPrincipalNube;
        } else if (DETECTOR.DISPONIBLE2) {
            cn = ActividadPrincipal.conPrincipalLocal;
        }

        txtBeneficiario = (AutoCompleteTextView) findViewById(R.id.txtNombreBeneficiario);
        cboCiudad = (Spinner) findViewById(R.id.cboCiudad);
        cboCuenta = (Spinner) findViewById(R.id.cboCuenta);
        txtFecha = (EditText) findViewById(R.id.txtFecha);
        txtMonto = (EditText) findViewById(R.id.txtMonto);
        chkImprimir = (CheckBox) findViewById(R.id.chkImprimir);
        lupa = (ImageView) findViewById(R.id.imageViewLupa);
        borrar = (ImageView) findViewById(R.id.imageViewBorrar);
        btnValidar = (Button) findViewById(R.id.btnValidarIdentidad);

        // With no key listener the keyboard cannot edit the date; it changes only through the
        // picker. This keeps the text in the year-month-day form that guardar hands to
        // java.sql.Date.valueOf.
        txtFecha.setKeyListener(null);
        final Calendar calendario = Calendar.getInstance();
        int ano = calendario.get(Calendar.YEAR);
        int mes = calendario.get(Calendar.MONTH);
        int dia = calendario.get(Calendar.DAY_OF_MONTH);
        // Calendar months are zero-based, so month index 2 is written as 3. Neither month nor day
        // is zero-padded, which gives text such as year-3-7.
        txtFecha.setText(ano + "-" + (mes + 1) + "-" + dia);
        _FECHA = txtFecha.getText().toString().trim();

        MODULO.ocultarTecladoForzado(EmisionCheque.this);

        //Ejecutar el primer proceso task
        new MyTask().execute();

        // Clearing the text runs the empty branch of onTextChanged, which resets the beneficiary
        // id and hides the clear icon and the validate button.
        borrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtBeneficiario.setText("");
            }
        });

        // The picker always opens on today's date, not on the date already in the field. The
        // chosen date replaces both the text and _FECHA.
        findViewById(R.id.btnFecha).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar calendario = Calendar.getInstance();
                int ano = calendario.get(Calendar.YEAR);
                int mes = calendario.get(Calendar.MONTH);
                int dia = calendario.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog recogerFecha = new DatePickerDialog(EmisionCheque.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are also zero-based, hence the +1 before writing the
                        // text.
                        final int mesActual = monthOfYear + 1;
                        txtFecha.setText(year + "-" + mesActual + "-" + dayOfMonth);
                        _FECHA = txtFecha.getText().toString().trim();
                    }

                }, ano, mes, dia);
                recogerFecha.show();
            }
        });

        lupa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the suggestion list on demand, so entries can be browsed without typing
                // enough characters to reach the threshold.
                txtBeneficiario.showDropDown();
            }
        });

        txtBeneficiario.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!txtBeneficiario.getText().toString().trim().equals("")) {
                    // Every edit resets the chosen beneficiary id to "0". When a suggestion is
                    // picked, AutoCompleteTextView replaces the text first and then calls the item
                    // click listener, so that listener sets the real id after this reset. Typing
                    // after a pick drops the id again, and so is a validated identity.
                    _ID_BENEFICIARIO = "0";
                    _IDENTIDAD = "";
                    borrar.setVisibility(View.VISIBLE);
                    // Dashes are removed before the numeric test, so text such as 12-34 counts as
                    // 1234 and offers identity validation. Double.parseDouble also accepts forms
                    // like 1e5 or NaN, so such text is treated as numeric too.
                    if (isNumeric(txtBeneficiario.getText().toString().trim().replace("-", "").trim())) {
                        btnValidar.setVisibility(View.VISIBLE);
                    } else {
                        btnValidar.setVisibility(View.GONE);
                    }
                } else {
                    // This branch leaves _IDENTIDAD as it was. MyTaskGuardar clears it separately
                    // after it empties the field.
                    btnValidar.setVisibility(View.GONE);
                    _ID_BENEFICIARIO = "0";
                    borrar.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        //Cuando clickean en la lista del autocomplete
        txtBeneficiario.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!txtBeneficiario.getText().toString().equals("")) {
                    MODULO.ocultarTecladoAutoCompleteTextView(EmisionCheque.this, R.id.txtNombreBeneficiario);
                    ModeloComboBox Beneficiario = (ModeloComboBox) parent.getItemAtPosition(position);
                    // This runs after onTextChanged has reset the id to "0", so the picked entry's
                    // id is the one guardar will send. The validate button is hidden because a
                    // listed beneficiary needs no identity lookup.
                    _ID_BENEFICIARIO = Beneficiario.getIdMiembro();
                    btnValidar.setVisibility(View.GONE);
                }
            }
        });

        //Verificar cuando seleccionan un elemento del cbo ciudades
        cboCiudad.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                // When an adapter is set, the spinner selects its first item and reports it here.
                // _ID_CIUDAD therefore holds the first city's id until the user picks another;
                // with an empty list it keeps its previous value.
                if (cboCiudad.getSelectedItem() != null) {
                    ModeloComboBox Ciudad = (ModeloComboBox) adapterView.getItemAtPosition(pos);
                    _ID_CIUDAD = Ciudad.getIdMiembro();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //Verificar cuando seleccionan un elemento del cbo Cuentas
        cboCuenta.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                if (cboCuenta.getSelectedItem() != null) {
                    ModeloComboBox Cuenta = (ModeloComboBox) adapterView.getItemAtPosition(pos);
                    // Works like the city spinner: _ID_CUENTA follows the selected account,
                    // starting with the first item once the adapter is set.
                    _ID_CUENTA = Cuenta.getIdMiembro();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btnValidar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!txtBeneficiario.getText().toString().trim().equals("")) {
                    // The lookup uses the digits without dashes. onTextChanged had cleared
                    // _IDENTIDAD, so it is set here just before MyTaskObtenerIdentidad reads it on
                    // the worker thread.
                    _IDENTIDAD = txtBeneficiario.getText().toString().trim().replace("-", "").trim();
                    new MyTaskObtenerIdentidad().execute();
                } else {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(EmisionCheque.this);
                    dialog.setTitle("Error!");
                    dialog.setIcon(R.drawable.close);
                    dialog.setMessage("Ingrese el número de identidad.");
                    dialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    dialog.show();
                }
            }
        });

        // The checks run in a fixed order: beneficiary, amount, then cheque number. They stop at
        // the first empty field, mark it with an error and move focus there. Only when all three
        // are filled are the values copied into the shared fields.
        findViewById(R.id.btnImprimir).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Validar formularios
                if (!txtBeneficiario.getText().toString().trim().equals("")) {
                    if (!txtMonto.getText().toString().trim().equals("")) {

                        if (!((EditText) findViewById(R.id.txtNumeroCheque)).getText().toString().trim().equals("")) {

                            _COMENTARIO = ((EditText) findViewById(R.id.txtComentario)).getText().toString().trim();
                            _NUMERO_CHEQUE = Integer.parseInt(((EditText) findViewById(R.id.txtNumeroCheque)).getText().toString().trim());
                            _MONTO = Double.parseDouble(txtMonto.getText().toString().trim());
                            _NOMBRE = txtBeneficiario.getText().toString().trim();

                            // A beneficiary given as an identity number must first be validated,
                            // which replaces the digits with the found name. Only non-numeric text
                            // reaches the save.
                            if (!isNumeric(txtBeneficiario.getText().toString().trim().replace("-", "").trim())) {

                                //Ejecutar el proceso task
                                //Si la version del sistema es superior verificar en tiempo de ejecucion si se dieron permisos
                                if (validaPermisos()) {
                                    // When validaPermisos returns false, it has already started a
                                    // permission request or the rationale dialog.
                                    // onRequestPermissionsResult starts this same task once both
                                    // permissions are granted.
                                    new MyTaskGuardar().execute();
                                }

                            } else {
                                txtBeneficiario.setError("El beneficiario no puede ser un número de identidad");
                                txtBeneficiario.requestFocus();
                            }

                        } else {
                            ((EditText) findViewById(R.id.txtNumeroCheque)).setError("Ingrese el número de cheque");
                            ((EditText) findViewById(R.id.txtNumeroCheque)).requestFocus();
                        }
                    } else {
                        txtMonto.setError("Ingrese el monto");
                        txtMonto.requestFocus();
                    }
                } else {
                    txtBeneficiario.setError("Seleccione el beneficiario");
                    txtBeneficiario.requestFocus();
                }
            }
        });
    }

    /**
     * Loads the three lists at start-up behind a progress dialog that cannot be cancelled. The
     * outcome travels from doInBackground to onPostExecute in the resultado field, not in the
     * returned value.
     */
    class MyTask extends AsyncTask<String, String, String> {

        ProgressDialog pd;
        String resultado = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(EmisionCheque.this);
            pd.setMessage("Cargando los datos...");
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
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            // "exito" is the success marker used by every database method here; any other value is
            // an error message to show.
            if (resultado.toString().equals("exito")) {
                //Asignar la lista al combobox
                ArrayAdapter<ModeloComboBox> adapterCiudades = new ArrayAdapter<>(EmisionCheque.this, R.layout.texto_grande_cbo, listadoCiudades);
                cboCiudad.setAdapter(adapterCiudades);
                ArrayAdapter<ModeloComboBox> adapterCuentas = new ArrayAdapter<>(EmisionCheque.this, R.layout.texto_grande_cbo, listadoCuentas);
                cboCuenta.setAdapter(adapterCuentas);
                //Asignar la lista al autocomplete
                ArrayAdapter<ModeloComboBox> adaptertxtBeneficiario = new ArrayAdapter<>(EmisionCheque.this, R.layout.support_simple_spinner_dropdown_item, listadoBeneficiarios);
                txtBeneficiario.setAdapter(adaptertxtBeneficiario);
                //Especificar minimos caracteres para que se habilite el autocomplete
                txtBeneficiario.setThreshold(1);
            } else {
                AlertDialog.Builder dialog = new AlertDialog.Builder(EmisionCheque.this);
                dialog.setTitle("Error!");
                dialog.setIcon(R.drawable.close);
                dialog.setMessage("Error al cargar los datos: " + resultado);
                dialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The form closes on a load error, since without the lists no account or
                        // city can be chosen.
                        finish();
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * Saves the cheque and then reloads the three lists in the same worker run. Only the save's
     * outcome decides what is shown, so a failed reload goes unreported and the lists from before
     * are bound again.
     */
    class MyTaskGuardar extends AsyncTask<String, String, String> {

        ProgressDialog pd;
        String resultado = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(EmisionCheque.this);
            pd.setMessage("Guardando la emisión de cheque...");
            pd.setTitle("Por favor espere");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            resultado = guardar();
            llenarElementos();
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            if (resultado.toString().equals("exito")) {
                // Clearing the name runs onTextChanged, which resets _ID_BENEFICIARIO to "0" and
                // hides the clear icon and the validate button.
                txtBeneficiario.setText("");
                //Asignar la lista al combobox
                ArrayAdapter<ModeloComboBox> adapterCiudades = new ArrayAdapter<ModeloComboBox>(EmisionCheque.this, R.layout.texto_grande_cbo, listadoCiudades);
                cboCiudad.setAdapter(adapterCiudades);
                ArrayAdapter<ModeloComboBox> adapterCuentas = new ArrayAdapter<ModeloComboBox>(EmisionCheque.this, R.layout.texto_grande_cbo, listadoCuentas);
                cboCuenta.setAdapter(adapterCuentas);
                //Asignar la lista al autocomplete
                ArrayAdapter<ModeloComboBox> adaptertxtBeneficiario = new ArrayAdapter<>(EmisionCheque.this, R.layout.support_simple_spinner_dropdown_item, listadoBeneficiarios);
                txtBeneficiario.setAdapter(adaptertxtBeneficiario);
                //Especificar minimos caracteres para que se habilite el autocomplete
                txtBeneficiario.setThreshold(1);

                // Each spinner returns to its first item, and the date goes back to today in the
                // same unpadded form as in onCreate.
                cboCiudad.setSelection(0);
                cboCuenta.setSelection(0);
                txtMonto.setText("");
                final Calendar calendario = Calendar.getInstance();
                int ano = calendario.get(Calendar.YEAR);
                int mes = calendario.get(Calendar.MONTH);
                int dia = calendario.get(Calendar.DAY_OF_MONTH);
                txtFecha.setText(ano + "-" + (mes + 1) + "-" + dia);
                _FECHA = txtFecha.getText().toString().trim();
                // The empty-text branch of onTextChanged does not touch _IDENTIDAD, so it is
                // cleared here to keep the next cheque from carrying the previous identity.
                _IDENTIDAD = "";

                ((EditText) findViewById(R.id.txtComentario)).getText().clear();
                ((EditText) findViewById(R.id.txtNumeroCheque)).getText().clear();

                //Verificar si se va a imprimir(generar reporte) el cheque
                if (chkImprimir.isChecked()) {
                    // generarReporte renders the _FORMATO that guardar filled in this same save,
                    // and it runs here on the UI thread.
                    generarReporte();
                } else {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(EmisionCheque.this);
                    dialog.setTitle("Exito!");
                    dialog.setIcon(R.drawable.save);
                    dialog.setMessage("Emisión guardada satisfactoriamente.");
                    dialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    dialog.show();
                }

                //Volver a poner por defecto la opcion de imprimir
                chkImprimir.setChecked(true);

            } else {
                AlertDialog.Builder dialog = new AlertDialog.Builder(EmisionCheque.this);
                dialog.setTitle("Error!");
                dialog.setIcon(R.drawable.close);
                dialog.setMessage("Error al guardar los datos: " + resultado);
                dialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * Looks up the beneficiary name for the identity digits in _IDENTIDAD. The name comes back
     * through the shared _NOMBRE field, and the status comes back in resultado.
     */
    class MyTaskObtenerIdentidad extends AsyncTask<String, String, String> {

        ProgressDialog pd;
        String resultado = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(EmisionCheque.this);
            pd.setMessage("Obteniendo el beneficiario...");
            pd.setTitle("Por favor espere");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            resultado = obtenerIdentidad();
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            if (resultado.toString().equals("exito")) {
                if (!_NOMBRE.trim().equals("")) {
                    // Setting the found name fires onTextChanged. That resets the beneficiary id
                    // to "0" and the identity, kept for this name, and because the name is not
                    // numeric it hides the validate button.
                    String identidad = _IDENTIDAD;
                    txtBeneficiario.setText(_NOMBRE.trim());
                    _IDENTIDAD = identidad;
                    // Removes any error still shown on the field, such as the one set when a
                    // numeric beneficiary was rejected at print time.
                    txtBeneficiario.setError(null);
                    MODULO.ocultarTeclado(EmisionCheque.this);
                } else {
                    // An empty _NOMBRE here means the query found no row for the identity.
                    MODULO.ocultarTeclado(EmisionCheque.this);
                    AlertDialog.Builder dialog = new AlertDialog.Builder(EmisionCheque.this);
                    dialog.setTitle("Error!");
                    dialog.setIcon(R.drawable.close);
                    dialog.setMessage("No se encontró el cliente");
                    dialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    dialog.show();
                }

            } else {
                AlertDialog.Builder dialog = new AlertDialog.Builder(EmisionCheque.this);
                dialog.setTitle("Error!");
                dialog.setIcon(R.drawable.close);
                dialog.setMessage("Error al cargar los datos: " + resultado);
                dialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * Fills the three lists over three separate connections, one per stored procedure. It returns
     * "exito" only when all three steps succeed; otherwise it returns the message of the last step
     * that failed. For example, if accounts fail with A, cities succeed and beneficiaries fail
     * with B, the result is B; if only accounts fail, it is A. A failed step leaves its list
     * unchanged.
     */
    public String llenarElementos() {
        // Sets a policy that detects every kind of violation on the calling thread. Since no
        // penalty is chosen, the builder falls back to logging them.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectAll().build();
        StrictMode.setThreadPolicy(policy);
        String resultado = "";
        String _status = "";
        try {
            // Loading the jTDS driver class registers it with DriverManager, so the URL in cn can
            // be matched to it.
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            Connection con = DriverManager.getConnection(cn);//estableces la conexion
            String sql1 = "{ call MANT.SP_Listado_Cuentas_Cliente(?) }";
            PreparedStatement pt = con.prepareStatement(sql1);
            // The parameter is the value returned by MODULO.getMacAddr(); the beneficiary query
            // passes the same value.
            pt.setString(1, MODULO.getMacAddr());
            ResultSet rs = pt.executeQuery();
            List<ModeloComboBox> filas = new ArrayList<>();
            while (rs.next()) {
                ModeloComboBox cuenta = new ModeloComboBox();
                cuenta.setIdMiembro("" + rs.getString("ID_Cuenta_Cheque").trim());
                cuenta.setTextoMiembro("" + rs.getString("Numero_Cuenta").trim() + " / " + rs.getString("Nombre_Banco").trim());
                // Rows whose Estado column is false are left out, so inactive accounts cannot be
                // chosen.
                if (rs.getBoolean("Estado")) {
                    filas.add(cuenta);
                }
            }
            // The list is swapped in only after every row has been read, so a failure partway
            // through keeps the previous list.
            listadoCuentas = filas;
            con.close();
            _status = "exito";
        } catch (SQLException se) {
            se.printStackTrace();
            _status = se.getMessage().toString();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            _status = e.getMessage().toString();
        } catch (Exception e) {
            e.printStackTrace();
            _status = e.getMessage().toString();
        }
        if (_status.toString().equals("exito")) {
            resultado = "exito";
        } else {
            resultado = _status;
        }
        _status = "";
        //Procedimiento para llenar Ciudades
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            Connection con = DriverManager.getConnection(cn);
            String sql1 = "{ call MANT.SP_Listado_Ciudades }";
            PreparedStatement pt = con.prepareStatement(sql1);
            ResultSet rs = pt.executeQuery();
            List<ModeloComboBox> filas = new ArrayList<>();
            while (rs.next()) {
                ModeloComboBox ciudad = new ModeloComboBox();
                ciudad.setIdMiembro(rs.getString("ID_Ciudad").trim());
                ciudad.setTextoMiembro(rs.getString("Nombre_Ciudad").trim());
                filas.add(ciudad);
            }
            listadoCiudades = filas;
            con.close();
            _status = "exito";
        } catch (SQLException se) {
            se.printStackTrace();
            _status = se.getMessage().toString();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            _status = e.getMessage().toString();
        } catch (Exception e) {
            e.printStackTrace();
            _status = e.getMessage().toString();
        }
        //Conservar el error anterior si este paso tuvo exito
        if (!_status.toString().equals("exito")) {
            resultado = _status;
        }
        _status = "";
        //Procedimiento para llenar Beneficiarios
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            Connection con = DriverManager.getConnection(cn);
            String sql1 = "{ call MANT.SP_Listado_Beneficiarios(?) }";
            PreparedStatement pt = con.prepareStatement(sql1);
            pt.setString(1, MODULO.getMacAddr());
            ResultSet rs = pt.executeQuery();
            List<ModeloComboBox> filas = new ArrayList<>();
            while (rs.next()) {
                ModeloComboBox beneficiario = new ModeloComboBox();
                beneficiario.setIdMiembro(rs.getString("ID_Beneficiario").trim());
                beneficiario.setTextoMiembro(rs.getString("Nombre_Beneficiario").trim());
                // As with accounts, only rows with Estado true become suggestions.
                if (rs.getBoolean("Estado")) {
                    filas.add(beneficiario);
                }
            }
            listadoBeneficiarios = filas;
            con.close();
            _status = "exito";
        } catch (SQLException se) {
            se.printStackTrace();
            _status = se.getMessage().toString();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            _status = e.getMessage().toString();
        } catch (Exception e) {
            e.printStackTrace();
            _status = e.getMessage().toString();
        }
        if (!_status.toString().equals("exito")) {
            resultado = _status;
        }
        return resultado;
    }

    /**
     * Sends nine parameters in this order: account id, beneficiary id ("0" for a typed name),
     * name, identity, city id, date, cheque number, amount and comment. The first column of the
     * first returned row is stored in _FORMATO as the HTML that generarReporte renders; if no row
     * comes back, _FORMATO keeps its earlier value. It returns "exito" or the error message.
     */
    public String guardar() {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectAll().build();
        StrictMode.setThreadPolicy(policy);
        String resultado = "";
        String _status = "";
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            Connection con = DriverManager.getConnection(cn);//estableces la conexion
            String sql1 = "{ call  TRANS.SPEmision_Cheques_Guardar(?,?,?,?,?,?,?,?,?) }";
            PreparedStatement pt = con.prepareStatement(sql1);
            // An empty _ID_CUENTA or _ID_CIUDAD, which happens when its spinner never reported a
            // selection, makes Integer.parseInt throw. The general catch turns that message into
            // the result.
            pt.setInt(1, Integer.parseInt(_ID_CUENTA));
            pt.setInt(2, Integer.parseInt(_ID_BENEFICIARIO));
            pt.setString(3, _NOMBRE.trim());
            pt.setString(4, _IDENTIDAD.trim());
            pt.setInt(5, Integer.parseInt(_ID_CIUDAD));
            // java.sql.Date.valueOf expects the year-month-day text written by onCreate and the
            // date picker. Text in another form throws IllegalArgumentException, which the general
            // catch handles.
            pt.setDate(6, java.sql.Date.valueOf(_FECHA));
            pt.setInt(7, _NUMERO_CHEQUE);
            pt.setDouble(8, _MONTO);
            pt.setString(9, _COMENTARIO);
            // executeQuery is used because the procedure answers with a result set, whose first
            // row carries the format.
            ResultSet rs = pt.executeQuery();
            if (rs.next()) {
                _FORMATO = rs.getString(1).trim();
            }
            _status = "exito";
            con.close();
        } catch (SQLException se) {
            se.printStackTrace();
            _status = se.getMessage().toString();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            _status = e.getMessage().toString();
        } catch (Exception e) {
            e.printStackTrace();
            _status = e.getMessage().toString();
        }
        if (_status.toString().equals("exito")) {
            resultado = "exito";
        } else {
            resultado = _status;
        }
        return resultado;
    }

    /**
     * Builds the folders one level at a time, replaces MiReporte.pdf, renders _FORMATO from HTML
     * with XMLWorker and then opens the file. It runs on the UI thread. Any exception not handled
     * inside is shown as a toast with the line number of the first stack frame.
     */
    public void generarReporte() {
        try {
            File filePDFRaiz = null;
            File filePDFApp = null;

            //Para acceder a la carpeta raiz de los PDF
            String rootPath = Environment.getExternalStorageDirectory().toString();
            filePDFRaiz = new File(rootPath + File.separator + NOMBRE_CARPETA_APP);

            // mkdir creates only one level, so the root folder is made before the subfolder inside
            // it.
            if (!filePDFRaiz.exists()) {
                filePDFRaiz.mkdir();
            }

            //Para acceder a la carpeta de la app
            filePDFApp = new File(filePDFRaiz.getPath() + File.separator + GENERADOS);

            //Verificar si el directorio existe
            boolean isDirectoryCreated = filePDFApp.exists();
            if (!isDirectoryCreated) {
                //Crear el directorio de la app
                filePDFApp.mkdir();
            }

            //Ruta donde se guardara el reporte (se borra previamente el ultimo reporte)
            String pdfname = "MiReporte.pdf";
            String rutaData = Environment.getExternalStorageDirectory() + File.separator + NOMBRE_CARPETA_APP + File.separator + GENERADOS + File.separator + pdfname;

            File fileRutaData = new File(rutaData);
            // Deleting first means each report replaces the previous one, so only the latest
            // cheque's PDF is kept.
            if (fileRutaData.exists()) {
                fileRutaData.delete();
            }

            Document document = new Document(PageSize.LETTER);
            // iText's setMargins takes left, right, top and bottom in that order. The page gets a
            // 9-point left margin, MODULO.MARGEN at the top and no right or bottom margin.
            document.setMargins(9, 0, MODULO.MARGEN, 0);

            try {
                // The writer must be attached before document.open so that the content goes into
                // the file at rutaData.
                PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(rutaData));
                document.open();
                document.addAuthor("Autor Ejemplo");
                document.addCreator("Taller Ejemplo");
                document.addSubject("Cheque");
                document.addCreationDate();
                document.addTitle("Cheque");

                //Agregar el formato HTML al PDF
                //convertir a string el codigo html en _FORMATO

                String cadena = _FORMATO;

                //CSS
                try {
                    //CSSResolver encargado de resolver el CSS
                    CSSResolver cssResolver = XMLWorkerHelper.getInstance().getDefaultCssResolver(true);
                    //Canalizador
                    HtmlPipelineContext htmlContext = new HtmlPipelineContext(null);
                    //Factory para el procesamiento de tags
                    htmlContext.setTagFactory(Tags.getHtmlTagProcessorFactory());
                    //Imagenes
                    htmlContext.setImageProvider(new Base64ImageProvider());

                    //Pipeline
                    PdfWriterPipeline pdfWriterPipeline = new PdfWriterPipeline(document, writer);
                    // The chain runs XMLParser, XMLWorker, CSS resolution, HTML-to-element
                    // conversion, then PdfWriterPipeline, which adds the resulting elements to
                    // document.
                    HtmlPipeline htmlPipeline = new HtmlPipeline(htmlContext, pdfWriterPipeline);
                    CssResolverPipeline cssResolverPipeline = new CssResolverPipeline(cssResolver, htmlPipeline);

                    // The true flag puts the worker in HTML parsing mode rather than strict XML.
                    XMLWorker worker = new XMLWorker(cssResolverPipeline, true);
                    XMLParser p = new XMLParser(worker);
                    // getBytes encodes with the platform default charset, which is UTF-8 on
                    // Android.
                    p.parse(new ByteArrayInputStream(cadena.getBytes()));
                    //Cerrar el documento para terminar de generar el pdf
                    document.close();

                    //Mostrar el PDF generado
                    mostrarPDF(rutaData, EmisionCheque.this);

                } catch (IOException e) {
                    // An IOException while parsing skips both closing the document and showing it,
                    // so no viewer opens.
                    e.printStackTrace();
                }
            } catch (DocumentException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            //Mostrar el numero de linea que genera el error
            Toast.makeText(this, e.getMessage() + "-----" + e.getStackTrace()[0].getLineNumber(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the PDF at path in whatever app handles application/pdf.
     */
    public void mostrarPDF(String path, Context context) {
        File file = new File(path);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkURI = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".my.package.name.provider", file);
            intent.setDataAndType(apkURI, "application/pdf");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // If no app handles application/pdf, startActivity throws ActivityNotFoundException
            // and a toast is shown.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No tiene una app para abrir este reporte(PDF)", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Returns true when the save can go ahead now: below Android M permissions are granted at
     * install, and otherwise both CAMERA and WRITE_EXTERNAL_STORAGE must already be granted. If
     * not, it shows the rationale dialog or requests both with code 100 and returns false; the
     * save then resumes in onRequestPermissionsResult.
     */
    private boolean validaPermisos() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        if ((checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            return true;
        }

        // shouldShowRequestPermissionRationale is true after an earlier denial, so the user sees
        // the reason before the request is repeated.
        if ((shouldShowRequestPermissionRationale((Manifest.permission.CAMERA))) || (shouldShowRequestPermissionRationale((Manifest.permission.WRITE_EXTERNAL_STORAGE)))) {
            cargarDialogoRecomendacion();
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 100);
        }

        return false;//Implemento el onRequesPermissionsResult

    }

    /**
     * The request is made only if the user taps Aceptar. Dismissing the dialog any other way
     * leaves the save unstarted.
     */
    private void cargarDialogoRecomendacion() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Permisos Desactivados");
        dialog.setMessage("Debe aceptar los permisos para el correcto funcionamiento de la App");

        dialog.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 100);
            }
        });
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            // grantResults follows the order of the requested array, WRITE_EXTERNAL_STORAGE then
            // CAMERA, and both must be granted. An empty array, which Android passes when the
            // request is interrupted, leads to the manual-settings dialog.
            if (grantResults.length == 2 && (grantResults[0] == PackageManager.PERMISSION_GRANTED && (grantResults[1] == PackageManager.PERMISSION_GRANTED))) {

                // The save starts here because the print click returned without saving while the
                // request was pending. The values read at that click are still in the shared
                // fields.
                new MyTaskGuardar().execute();

            } else {
                solicitarPermisosManual();
            }
        }
    }

    /**
     * Choosing si opens this app's system settings page. Nothing here retries the save on return,
     * so the user has to press print again.
     */
    private void solicitarPermisosManual() {
        CharSequence[] opciones = {"si", "no"};
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("¿Desea configurar los permisos de forma manual?");
        dialog.setItems(opciones, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                if (opciones[i].equals("si")) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), "Los permisos no fueron aceptados", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Returns true when Double.parseDouble accepts the whole string, including signs, decimals,
     * exponents like 1e5, NaN, Infinity and surrounding whitespace. It returns false on
     * NumberFormatException. The argument must not be null.
     */
    public static boolean isNumeric(@NonNull String strNum) {
        try {
            double d = Double.parseDouble(strNum);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    /**
     * Stores the first column of the first row for _IDENTIDAD in _NOMBRE, or "" when no row is
     * found, which the task's onPostExecute treats as not found. On a failure _NOMBRE keeps its
     * previous value. It returns "exito" or the error message.
     */
    public String obtenerIdentidad() {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectAll().build();
        StrictMode.setThreadPolicy(policy);
        String resultado = "";
        String _status = "";
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            Connection con = DriverManager.getConnection(cn);//estableces la conexion
            String sql1 = "{ call SPCONSULTA_IDENTIDAD(?) }";
            // Unlike the other queries, this one goes through prepareCall, the JDBC call interface
            // meant for stored procedures.
            CallableStatement pt = con.prepareCall(sql1);
            pt.setString(1, _IDENTIDAD);
            ResultSet rs = pt.executeQuery();
            if (rs.next()) {
                _NOMBRE = rs.getString(1);
            } else {
                _NOMBRE = "";
            }
            con.close();
            _status = "exito";
        } catch (SQLException se) {
            se.printStackTrace();
            _status = se.getMessage().toString();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            _status = e.getMessage().toString();
        } catch (Exception e) {
            e.printStackTrace();
            _status = e.getMessage().toString();
        }
        if (_status.toString().equals("exito")) {
            resultado = "exito";
        } else {
            resultado = _status;
        }
        return resultado;
    }

    /**
     * Lets the HTML carry images inline. A src that starts with data and contains base64, has the
     * text after that marker decoded into image bytes; in data:image/png;base64,AAAA the marker
     * sits at index 15, so decoding starts at index 22. Any other src is passed to
     * Image.getInstance as a URL or path, and read failures return null.
     */
    class Base64ImageProvider extends AbstractImageProvider {

        @Override
        public Image retrieve(String src) {
            int pos = src.indexOf("base64,");
            try {
                if (src.startsWith("data") && pos > 0) {
                    byte[] img = Base64.decode(src.substring(pos + 7), Base64.NO_PADDING);
                    return Image.getInstance(img);
                } else {
                    return Image.getInstance(src);
                }
            } catch (BadElementException e) {
                return null;
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        public String getImageRootPath() {
            // No root directory is supplied for image paths.
            return null;
        }
    }

    /**
     * Writes DEST with every page of SRC added twice in order, so a three-page source gives pages
     * 1,1,2,2,3,3, six in all. PdfSmartCopy reuses identical content, so the second copy of a page
     * adds little to the file size.
     */
    public void copiarPaginaPdf(String SRC, String DEST) throws IOException, DocumentException {
        Document document = new Document();
        PdfReader reader = new PdfReader(SRC);
        int n = reader.getNumberOfPages();
        PdfCopy copy = new PdfSmartCopy(document, new FileOutputStream(DEST));
        document.open();
        PdfImportedPage page;
        int cantidadCopias = 2;
        //Cada pagina se agrega dos veces
        for (int i = 0; i < n; ) {
            ++i;
            page = copy.getImportedPage(reader, i);
            for (int j = 0; j < cantidadCopias; j++) {
                copy.addPage(page);
            }
        }
        document.close();
        reader.close();
    }

}
