/*
 * Lists cheque issues for this device between two dates, with their total and count, and lets the
 * user delete one or print the checked ones as a PDF. MyTask runs llenarElementos off the UI
 * thread to fill the static listadoEmisiones, then builds the adapter, total and count on the UI
 * thread. MyTaskEliminar deletes a row and reloads the list the same way. MyTaskGuardar has
 * guardar collect the checked ids and fetch HTML into _FORMATO, and only then does generarReporte
 * render that HTML to a file that mostrarPDF opens. The date fields, the list, _FORMATO and the
 * MODULO selection flags are the state these steps share.
 */
package com.miveno.marciomartinez.chequera;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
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

public class ListadoEmisiones extends AppCompatActivity {
    /**
     * Static so guardar and the adapters read the same rows; llenarElementos replaces it as a
     * whole after a full read, and every row starts unchecked.
     */
    public static List<ModeloEmision> listadoEmisiones = new ArrayList<ModeloEmision>();
    RecyclerView rvEmisiones;
    AdaptadorEmision adaptadorEmision;
    EditText txtFechaInicio, txtFechaFinal;
    TextView lblTotal;
    /**
     * Stays empty when neither DETECTOR flag is set, so getConnection fails and its message ends
     * up in the error dialog.
     */
    String connectionString = "";
    /**
     * _FECHAI and _FECHAF hold the range sent to the listing procedure, in the same text form
     * shown in the fields.
     */
    String _FECHAI = "";
    String _FECHAF = "";
    /**
     * HTML built by guardar from the report rows and rendered by generarReporte; empty until a
     * print fetch succeeds.
     */
    String _FORMATO = "";
    String _ID = "";
    /**
     * Read by onCreateOptionsMenu to show or hide the print item, so the menu must be invalidated
     * for a change to appear.
     */
    public static boolean varios;
    /**
     * Folder and subfolder on external storage that hold the single report file.
     */
    private static final String NOMBRE_CARPETA_APP = "UltimoCheque.pdfs";
    private static final String GENERADOS = "EjemploLabs";

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the shared selection flags when the screen is no longer visible, so a later list
        // starts outside selection mode.
        MODULO.SELECCIONAR_TODOS = false;
        MODULO.SELECCIONAR = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listado_emisiones);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The cloud connection wins; the local one is used only when the first is not available.
        if (DETECTOR.DISPONIBLE1) {
            connectionString = ActividadPrincipal.conPrincipalNube;
        } else if (DETECTOR.DISPONIBLE2) {
            connectionString = ActividadPrincipal.conPrincipalLocal;
        }
        rvEmisiones = (RecyclerView) findViewById(R.id.rvEmisiones);
        txtFechaInicio = (EditText) findViewById(R.id.txtFechaInicio);
        txtFechaFinal = (EditText) findViewById(R.id.txtFechaFinal);
        lblTotal = (TextView) findViewById(R.id.lblTotal);
        // Without a key listener the fields can't be typed into, so dates come only from the
        // pickers and keep the year-month-day text passed to java.sql.Date.valueOf.
        txtFechaInicio.setKeyListener(null);
        txtFechaFinal.setKeyListener(null);
        final Calendar c = Calendar.getInstance();
        final int _anio = c.get(Calendar.YEAR);
        final int _mes = c.get(Calendar.MONTH);
        final int _dia = c.get(Calendar.DAY_OF_MONTH);
        // Calendar months are zero-based, hence the +1: March is 2 and is written as 3. Month and
        // day are not zero-padded.
        txtFechaInicio.setText(_anio + "-" + (_mes + 1) + "-" + _dia);
        txtFechaFinal.setText(_anio + "-" + (_mes + 1) + "-" + _dia);
        _FECHAI = txtFechaInicio.getText().toString().trim();
        _FECHAF = txtFechaFinal.getText().toString().trim();
        // Starts with the print item hidden and rebuilds the menu, then loads the list for today
        // alone.
        varios = false;
        invalidateOptionsMenu();
        new MyTask().execute();
        findViewById(R.id.btnFechaInicio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                int _anio = c.get(Calendar.YEAR);
                int _mes = c.get(Calendar.MONTH);
                int _dia = c.get(Calendar.DAY_OF_MONTH);
                // The picker opens on today, not on the date in the field; picking a date stores
                // it and reloads the list at once, with no check against the end date.
                DatePickerDialog datePickerDialog = new DatePickerDialog(ListadoEmisiones.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        txtFechaInicio.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                        _FECHAI = txtFechaInicio.getText().toString().trim();
                        new MyTask().execute();
                    }
                }, _anio, _mes, _dia);
                datePickerDialog.show();
            }
        });
        findViewById(R.id.btnFechaFinal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                int _anio = c.get(Calendar.YEAR);
                int _mes = c.get(Calendar.MONTH);
                int _dia = c.get(Calendar.DAY_OF_MONTH);
                // Same as the start picker, but for the end of the range.
                DatePickerDialog datePickerDialog = new DatePickerDialog(ListadoEmisiones.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        txtFechaFinal.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                        _FECHAF = txtFechaFinal.getText().toString().trim();
                        new MyTask().execute();
                    }
                }, _anio, _mes, _dia);
                datePickerDialog.show();
            }
        });
    }

    /**
     * Runs on a worker thread from MyTask or MyTaskEliminar. Calls the listing procedure with the
     * MAC address and the two dates, and returns "exito" or the message of whatever driver,
     * connection, query or read exception occurred.
     */
    public String llenarElementos() {
        String res = "exito";
        // Installs a StrictMode policy for the calling thread, which here is the AsyncTask worker
        // and not the UI thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .detectAll().build();
        StrictMode.setThreadPolicy(policy);
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            Connection con = DriverManager.getConnection(connectionString);
            PreparedStatement ps = con.prepareStatement("{ call TRANS.SP_Listado_Emisiones(?,?,?)" +
                    " }");
            // Parameter order follows the procedure: MAC address, start date, end date.
            ps.setString(1, MODULO.getMacAddr());
            ps.setDate(2, java.sql.Date.valueOf(_FECHAI));
            ps.setDate(3, java.sql.Date.valueOf(_FECHAF));
            ResultSet resultSet = ps.executeQuery();
            // The rows are read into a new list, which takes the place of the shown one only when
            // all are read; a failed connection or query leaves the previous rows in place, and
            // the list of the adapter on screen is never changed from this thread.
            List<ModeloEmision> nuevas = new ArrayList<ModeloEmision>();
            while (resultSet.next()) {
                ModeloEmision modeloEmision = new ModeloEmision();
                // Columns are read by name and trimmed; Monto stays text here and is parsed only
                // when the total is summed.
                modeloEmision.setIdEmision(resultSet.getString("ID_Emision_Cheque").trim());
                modeloEmision.setCuentaBanco(resultSet.getString("CuentaBanco").trim());
                modeloEmision.setFecha(resultSet.getString("Fecha").trim());
                modeloEmision.setBeneficiario(resultSet.getString("Nombre_Beneficiario").trim());
                modeloEmision.setNumeroCheque(resultSet.getString("Numero_Cheque").trim());
                modeloEmision.setComentario(resultSet.getString("Comentarios").trim());
                modeloEmision.setTotal(resultSet.getString("Monto").trim());
                modeloEmision.setCheckeado(false);
                nuevas.add(modeloEmision);
            }
            listadoEmisiones = nuevas;
            con.close();
        } catch (SQLException e) {
            e.printStackTrace();
            res = e.getMessage().toString();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            res = e.getMessage().toString();
        } catch (Exception e) {
            e.printStackTrace();
            res = e.getMessage().toString();
        }
        return res;
    }

    /**
     * Deletes one issue through the procedure. The id must be an integer string, otherwise
     * parseInt throws and its message is returned instead of "exito". The parameter hides the _ID
     * field.
     */
    public String eliminar(String _ID) {
        String res = "exito";
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .detectAll().build();
        StrictMode.setThreadPolicy(policy);
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            Connection con = DriverManager.getConnection(connectionString);
            CallableStatement ps = con.prepareCall("{ call  TRANS.SP_Eliminar_Emision(?)" +
                    " }");
            ps.setInt(1, Integer.parseInt(_ID));
            ps.execute();
            con.close();
        } catch (SQLException e) {
            e.printStackTrace();
            res = e.getMessage().toString();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            res = e.getMessage().toString();
        } catch (Exception e) {
            e.printStackTrace();
            res = e.getMessage().toString();
        }
        return res;
    }

    /**
     * Sets the item animation, tells the adapter its data changed and schedules the animation, so
     * the rows animate on their next layout.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.ly_animacion2);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The print item is hidden unless varios is set; invalidateOptionsMenu makes Android call
        // this again.
        getMenuInflater().inflate(R.menu.menu_imprimir_varios, menu);
        MenuItem item = menu.findItem(R.id.menu_imprimir);
        if (varios) {
            item.setVisible(true);
        } else {
            item.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_imprimir) {
            // Prints whatever rows are checked at the moment of the tap.
            new MyTaskGuardar().execute();
        } else if (item.getItemId() == R.id.menu_seleccionar_todos) {
            // With an empty list this does nothing. Otherwise each press flips the flag and copies
            // it to every row: the first press checks all, the second unchecks all, and
            // SELECCIONAR turns selection mode on either way.
            if (listadoEmisiones.size() > 0) {
                MODULO.SELECCIONAR_TODOS = !MODULO.SELECCIONAR_TODOS;
                for (ModeloEmision emision : listadoEmisiones) {
                    emision.setCheckeado(MODULO.SELECCIONAR_TODOS);
                }
                MODULO.SELECCIONAR = true;
                adaptadorEmision.notifyDataSetChanged();
            }
        }
        return true;
    }

    /**
     * Runs on the MyTaskGuardar worker and picks the connection again at call time. Sends the
     * checked ids as one comma list and joins column 1 of every returned row into _FORMATO, with
     * size edits chosen by the row's 1-based position.
     */
    public String guardar() {
        String cadena = "";
        if (DETECTOR.DISPONIBLE1) {
            cadena = ActividadPrincipal.conPrincipalNube;
        } else if (DETECTOR.DISPONIBLE2) {
            cadena = ActividadPrincipal.conPrincipalLocal;
        }
        String res = "exito";
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .detectAll().build();
        StrictMode.setThreadPolicy(policy);
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            Connection con = DriverManager.getConnection(cadena);
            PreparedStatement ps = con.prepareStatement("{ call  REPORTES.SPEmision_Cheques_Reimprimir(?)" +
                    " }");
            int contador = 0;
            String ids_salida = "";
            // Adds no trailing comma: checked ids 12, 15 and 20 give "12,15,20"; with none checked
            // the procedure gets an empty string.
            for (ModeloEmision a : ListadoEmisiones.listadoEmisiones) {
                if (a.isCheckeado()) {
                    contador += 1;
                    if (contador == 1) {
                        ids_salida += a.getIdEmision();
                    } else {
                        ids_salida += ",".concat((a.getIdEmision()));
                    }
                }
            }
            ps.setString(1, ids_salida);
            ResultSet resultSet = ps.executeQuery();
            // Cleared only after the query returns, so an earlier failure leaves the old HTML, but
            // the result is then not "exito" and no report is made.
            _FORMATO = "";
            int indice = 1;
            while (resultSet.next()) {
                // Rows 4, 8 and 16 keep their text if it contains "3px"; otherwise "265px" becomes
                // "200px".
                if (indice == 4 || indice == 8 || indice == 16) {
                    if (resultSet.getString(1).trim().contains("3px")) {
                        _FORMATO += resultSet.getString(1).trim();
                    } else {
                        _FORMATO += resultSet.getString(1).trim().replace("265px", "200px");
                    }
                } else {
                    // Rows 3 and 6: when both "350px" and "3px" appear, they become "250px" and
                    // "11px"; otherwise only "3px" becomes "9px". A row 3 with width 350px and
                    // padding 3px comes out as 250px and 11px.
                    if (indice == 3 || indice == 6) {
                        if (resultSet.getString(1).trim().contains("350px") && resultSet.getString(1).trim().contains("3px")) {
                            _FORMATO += resultSet.getString(1).trim().replace("350px", "250px").replace("3px", "11px");
                        } else {
                            _FORMATO += resultSet.getString(1).trim().replace("3px", "9px");
                        }
                    } else {
                        // Row 2 gets only the "3px" to "9px" edit, and every other row is copied
                        // as it is.
                        if (indice == 2) {
                            _FORMATO += resultSet.getString(1).trim().replace("3px", "9px");
                        } else {
                            _FORMATO += resultSet.getString(1).trim();
                        }
                    }
                }
                indice++;
            }
            con.close();
        } catch (SQLException e) {
            e.printStackTrace();
            res = e.getMessage().toString();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            res = e.getMessage().toString();
        } catch (Exception e) {
            e.printStackTrace();
            res = e.getMessage().toString();
        }
        return res;
    }

    /**
     * Runs on the UI thread after guardar succeeds. Makes the folders if they are missing and
     * deletes the last report, so the same path is rewritten each time. Then renders _FORMATO as
     * HTML onto Letter pages and opens the file.
     */
    public void generarReporte() {
        try {
            String estadoSD = Environment.getExternalStorageDirectory().toString();
            File fichero = new File(estadoSD + File.separator + NOMBRE_CARPETA_APP);
            // mkdir makes one level only, so the parent folder is made before the subfolder.
            if (!fichero.exists()) {
                fichero.mkdir();
            }
            File fichero2 = new File(fichero.getPath() + File.separator + GENERADOS);
            if (!fichero2.exists()) {
                fichero2.mkdir();
            }
            String pdfFilePath = Environment.getExternalStorageDirectory() + File.separator + NOMBRE_CARPETA_APP + File.separator + GENERADOS + File.separator + "MiReporte.pdf";
            File file_ = new File(pdfFilePath);
            if (file_.exists()) {
                file_.delete();
            }
            Document document = new Document(PageSize.LETTER);
            // iText takes left, right, top, bottom: 9 points on the left, MODULO.MARGEN at the
            // top, none on the other sides.
            document.setMargins(9, 0, MODULO.MARGEN, 0);
            try {
                PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(pdfFilePath));
                document.open();
                document.addAuthor("Juan Perez");
                document.addCreator("Ejemplo Labs");
                document.addSubject("Cheque");
                document.addCreationDate();
                document.addTitle("Cheque");
                String htmlString = _FORMATO;
                try {
                    String str = htmlString;
                    // The pipeline is chained back to front: the parser feeds the worker, which
                    // resolves CSS with the default resolver. The HTML stage turns tags into
                    // elements and gets its images from Base64ImageProvider, and the last stage
                    // writes them into document.
                    XMLWorkerHelper helper = XMLWorkerHelper.getInstance();
                    CSSResolver sCSSResolver = helper.getDefaultCssResolver(true);
                    HtmlPipelineContext htmlContext = new HtmlPipelineContext(null);
                    htmlContext.setTagFactory(Tags.getHtmlTagProcessorFactory());
                    htmlContext.setImageProvider(new Base64ImageProvider());
                    PdfWriterPipeline sPdf = new PdfWriterPipeline(document, writer);
                    HtmlPipeline sHTML = new HtmlPipeline(htmlContext, sPdf);
                    CssResolverPipeline sCSS = new CssResolverPipeline(sCSSResolver, sHTML);
                    XMLWorker sWorker = new XMLWorker(sCSS, true);
                    XMLParser sParser = new XMLParser(sWorker);
                    // getBytes encodes the HTML with the platform default charset.
                    sParser.parse(new ByteArrayInputStream(str.getBytes()));
                    // Closed before the viewer starts so the whole file is on disk when it is
                    // read.
                    document.close();
                    mostrarPDF(pdfFilePath, ListadoEmisiones.this);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (DocumentException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } catch (Exception error_) {
            // Other exceptions, such as storage errors, appear as a toast with their message and
            // the line of the top stack frame; document, file and parse exceptions are only logged
            // above.
            Toast.makeText(ListadoEmisiones.this, error_.getMessage() + "-----" + error_.getStackTrace()[0].getLineNumber(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the file in any app that handles application/pdf. From Android 7 a file URI can't be
     * shared between apps, so a FileProvider content URI is built with read permission; its
     * authority must match the provider's declared one.
     */
    public void mostrarPDF(String pdf_, Context context) {
        File file_pdf = new File(pdf_);
        Intent inten = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri pdf = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".my.package.name.provider", file_pdf);
            inten.setDataAndType(pdf,
                    "application/pdf");
            inten.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            inten.setDataAndType(Uri.fromFile(file_pdf), "application/pdf");
            inten.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            inten.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(inten);
        } catch (ActivityNotFoundException e) {
            // Shown when no installed app can view a PDF.
            Toast.makeText(context, "No tiene una app para abrir este reporte(PDF)", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Supplies images for img tags. A source that starts with "data" and has "base64," is decoded
     * from the text after that 7-character marker; any other source goes to Image.getInstance as a
     * URL. A bad image or a failed read gives null.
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
            } catch (BadElementException ex) {
                return null;
            } catch (IOException ex) {
                return null;
            }
        }

        @Override
        public String getImageRootPath() {
            return null;
        }
    }

    /**
     * Loads the list off the UI thread behind a progress dialog that can't be cancelled; the
     * outcome is kept in mensaje, and the return value is unused.
     */
    class MyTask extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        String mensaje = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(ListadoEmisiones.this);
            pd.setMessage("Obteniendo el listado de emisiones...");
            pd.setTitle("Por favor espere");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            mensaje = llenarElementos();
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            // On success the selection flags and varios are reset, and a new adapter is built over
            // the freshly loaded static list.
            if (mensaje.toString().equals("exito")) {
                MODULO.SELECCIONAR_TODOS = false;
                MODULO.SELECCIONAR = false;
                varios = false;
                getSupportActionBar().setTitle("Emisiones");
                rvEmisiones.setLayoutManager(new LinearLayoutManager(ListadoEmisiones.this));
                adaptadorEmision = new AdaptadorEmision(listadoEmisiones);
                // Tapping a row offers deletion; after confirmation, the tapped view's adapter
                // position picks the row in listadoEmisiones whose id goes to MyTaskEliminar.
                adaptadorEmision.setOnClickListenerCreado(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        final CharSequence[] opciones = {"Eliminar", "Cancelar"};
                        AlertDialog.Builder builder_opciones = new AlertDialog.Builder(ListadoEmisiones.this);
                        builder_opciones.setItems(opciones, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int item) {
                                if (opciones[item].equals("Eliminar")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(ListadoEmisiones.this);
                                    builder.setTitle("Confirmación");
                                    builder.setIcon(R.drawable.question);
                                    builder.setMessage("¿Esta seguro de eliminar la emisión?");
                                    builder.setCancelable(false);
                                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    });
                                    builder.setPositiveButton("SI", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            new MyTaskEliminar().execute(listadoEmisiones.get(rvEmisiones.getChildAdapterPosition(view)).getIdEmision().trim());
                                        }
                                    });
                                    builder.show();
                                } else {
                                    dialog.dismiss();
                                }
                            }
                        });
                        builder_opciones.show();
                    }
                });
                rvEmisiones.setAdapter(adaptadorEmision);
                runLayoutAnimation(rvEmisiones);
                // Sums Monto as doubles: "100.50" and "20" give 120.5, which is shown rounded by
                // MODULO.redondearDouble after an "L." prefix.
                double total = 0;
                for (ModeloEmision modeloEmision : listadoEmisiones) {
                    total += Double.parseDouble(modeloEmision.getTotal());
                }
                lblTotal.setText("L.".concat(String.valueOf(MODULO.redondearDouble(total))));
                // The count is the number of rows loaded, checked or not.
                TextView textView = (TextView) findViewById(R.id.lblTotalCount);
                textView.setText(String.valueOf(listadoEmisiones.size()));
            } else {
                AlertDialog.Builder alertdialog = new AlertDialog.Builder(ListadoEmisiones.this);
                alertdialog.setTitle("Error!");
                alertdialog.setIcon(R.drawable.close);
                alertdialog.setMessage("Error al cargar los datos: " + mensaje);
                alertdialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                alertdialog.show();
            }
        }
    }

    /**
     * Fetches the print HTML in the background; generarReporte runs only when guardar returns
     * "exito", so _FORMATO is always built before it is rendered.
     */
    class MyTaskGuardar extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        String mensaje = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(ListadoEmisiones.this);
            pd.setMessage("Obteniendo la emisiónes de cheques...");
            pd.setTitle("Por favor espere");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            mensaje = guardar();
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            if (mensaje.toString().equals("exito")) {
                generarReporte();
            } else {
                AlertDialog.Builder alertdialog = new AlertDialog.Builder(
                        ListadoEmisiones.this);
                alertdialog.setTitle("Error!");
                alertdialog.setIcon(R.drawable.close);
                // Shows the exception message returned by guardar.
                alertdialog.setMessage("Error al obtener los datos: " + mensaje);
                alertdialog.setNegativeButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                alertdialog.show();
            }
        }
    }

    /**
     * Deletes one issue and reloads the list within the same worker run.
     */
    class MyTaskEliminar extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        String mensaje = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(ListadoEmisiones.this);
            pd.setMessage("Eliminando la emisión...");
            pd.setTitle("Por favor espere");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // The reload runs whether or not the delete worked, and its result is dropped, so
            // mensaje reports only the delete.
            mensaje = eliminar(strings[0].trim());
            llenarElementos();
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            if (mensaje.toString().equals("exito")) {
                // Rebuilds the adapter and its listener as MyTask does, but leaves the selection
                // flags and the title unchanged.
                rvEmisiones.setLayoutManager(new LinearLayoutManager(ListadoEmisiones.this));
                adaptadorEmision = new AdaptadorEmision(listadoEmisiones);
                adaptadorEmision.setOnClickListenerCreado(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        final CharSequence[] opciones = {"Eliminar", "Cancelar"};
                        AlertDialog.Builder builder_opciones = new AlertDialog.Builder(ListadoEmisiones.this);
                        builder_opciones.setItems(opciones, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int item) {
                                if (opciones[item].equals("Eliminar")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(ListadoEmisiones.this);
                                    builder.setTitle("Confirmación");
                                    builder.setIcon(R.drawable.question);
                                    builder.setMessage("¿Esta seguro de eliminar la emisión?");
                                    builder.setCancelable(false);
                                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    });
                                    builder.setPositiveButton("SI", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            new MyTaskEliminar().execute(listadoEmisiones.get(rvEmisiones.getChildAdapterPosition(view)).getIdEmision().trim());
                                        }
                                    });
                                    builder.show();
                                } else {
                                    dialog.dismiss();
                                }
                            }
                        });
                        builder_opciones.show();
                    }
                });
                rvEmisiones.setAdapter(adaptadorEmision);
                runLayoutAnimation(rvEmisiones);
                // Total and count are recomputed from the reloaded list before the success dialog.
                double total = 0;
                for (ModeloEmision modeloEmision : listadoEmisiones) {
                    total += Double.parseDouble(modeloEmision.getTotal());
                }
                lblTotal.setText("L.".concat(String.valueOf(MODULO.redondearDouble(total))));
                TextView textView = (TextView) findViewById(R.id.lblTotalCount);
                textView.setText(String.valueOf(listadoEmisiones.size()));
                AlertDialog.Builder alertdialog = new AlertDialog.Builder(ListadoEmisiones.this);
                alertdialog.setTitle("Exito!");
                alertdialog.setIcon(R.drawable.save);
                alertdialog.setMessage("Emisión eliminada satisfactoriamente.");
                alertdialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                alertdialog.show();
            } else {
                // Shows the message returned by eliminar; the list on screen is left as it was.
                AlertDialog.Builder alertdialog = new AlertDialog.Builder(ListadoEmisiones.this);
                alertdialog.setTitle("Error!");
                alertdialog.setIcon(R.drawable.close);
                alertdialog.setMessage("Error al eliminar los datos: " + mensaje);
                alertdialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                alertdialog.show();
            }
        }
    }
}
