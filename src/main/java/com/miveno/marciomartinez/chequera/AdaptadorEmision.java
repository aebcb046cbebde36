/*
 * Shows issued cheques (ModeloEmision) as cards in the ListadoEmisiones screen, each with a
 * selection checkbox and a reprint button. Selection state lives on the model objects through
 * setCheckeado. Every change recounts the checked items to set the action bar title, the static
 * ListadoEmisiones.varios flag and the options menu. MODULO.SELECCIONAR is a one-shot flag that is
 * cleared once the last row binds. Reprinting starts MyTaskGuardar: guardar fetches the cheque's
 * HTML format from a stored procedure on a background thread, then the UI thread renders that HTML
 * into a letter-size PDF with iText XMLWorker and opens it in a viewer app.
 */
package com.miveno.marciomartinez.chequera;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class AdaptadorEmision extends RecyclerView.Adapter<AdaptadorEmision.ViewHolder> implements View.OnLongClickListener,View.OnClickListener {
    private View.OnClickListener CLKlistener;
    private View.OnLongClickListener CLKlistener2;
    /**
     * This list is shared by reference and is also published to ListadoEmisiones.listadoEmisiones
     * while binding, so both hold the same checked flags.
     */
    public List<ModeloEmision> ListaDatos;

    public AdaptadorEmision(List<ModeloEmision> ListaDatos) {
        this.ListaDatos = ListaDatos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_emisiones, parent, false);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The row label is 1-based, so position 0 shows "1".
        holder.txtNumero.setText(String.valueOf(position + 1));
        holder.txtBeneficiario.setText(ListaDatos.get(position).getBeneficiario());
        holder.txtCuenta.setText(ListaDatos.get(position).getCuentaBanco());
        holder.txtNumeroCheque.setText(ListaDatos.get(position).getNumeroCheque());
        holder.txtFecha.setText(ListaDatos.get(position).getFecha());
        holder.txtComentarios.setText(ListaDatos.get(position).getComentario());
        // The value from getTotal is shown as text with "L." in front of it, and no number
        // formatting is done here.
        holder.txtMonto.setText("L.".concat(ListaDatos.get(position).getTotal()));
        // The holder keeps the emission id so that its reprint button knows which cheque to fetch.
        holder.idEmision = ListaDatos.get(position).getIdEmision();
        // The old listener is removed before setChecked below. Otherwise, restoring a recycled
        // holder's checkbox would fire the previous row's listener and change that row's model.
        holder.chkMulti.setOnCheckedChangeListener(null);

        // In selection mode the menu is redrawn with varios taken from MODULO.SELECCIONAR_TODOS,
        // and the title shows the count. For example, 3 checked models give "3 Cheques" and none
        // gives "Emisiones".
        if(MODULO.SELECCIONAR)
        {
           ListadoEmisiones.varios = MODULO.SELECCIONAR_TODOS;
           ((ListadoEmisiones)holder.context).invalidateOptionsMenu();

            int seleccionados = 0;
            for (ModeloEmision md : ListaDatos) {
                if (md.isCheckeado()) {
                    seleccionados = seleccionados + 1;
                }
            }
            if (seleccionados > 0) {
                ((ListadoEmisiones) holder.context).getSupportActionBar().setTitle(seleccionados + " Cheques");
            } else {
                ((ListadoEmisiones) holder.context).getSupportActionBar().setTitle("Emisiones");
            }
        }

        holder.chkMulti.setChecked(ListaDatos.get(position).isCheckeado());

        // The reprint button is wired to this holder on every bind, and the idEmision set above
        // decides which cheque is reprinted.
        holder.setOnClickListenerCrd();
        holder.chkMulti.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // The listener captured position at bind time. It writes the new state to that
                // model first, so the counts below include this change.
                ListaDatos.get(position).setCheckeado(isChecked);
                if (isChecked) {
                    int contador_de_seleccionados = 0;
                    for (ModeloEmision md : ListaDatos) {
                        if (md.isCheckeado()) {
                            contador_de_seleccionados = contador_de_seleccionados + 1;
                        }
                    }
                    // The count includes the box just checked, so a fifth check is undone at once:
                    // four already checked plus this one makes 5. The box is then unchecked while
                    // this listener is still attached, so the listener runs again through its else
                    // branch, sets the card back to white and repeats the counts.
                    if (contador_de_seleccionados == 5) {
                        Toast.makeText(holder.context, "Solo puede seleccionar 4 cheques", Toast.LENGTH_SHORT).show();
                        holder.chkMulti.setChecked(false);
                        ListaDatos.get(position).setCheckeado(false);
                    } else {

                        holder.cardEmision.setBackgroundColor(Color.parseColor("#E1F5FE"));
                        ListaDatos.get(position).setCheckeado(true);
                        // Checking an item turns on the multi-selection menu state.
                        ListadoEmisiones.varios = true;
                        ((ListadoEmisiones) holder.context).invalidateOptionsMenu();
                    }
                } else {
                    holder.cardEmision.setBackgroundColor(Color.WHITE);
                    ListaDatos.get(position).setCheckeado(false);
                }
                // desactivar modo de seleccion
                int contador_de_seleccionados = 0;
                // This count runs over the static list, which binding points at this adapter's
                // list. When it reaches 0, the multi-selection menu is turned off.
                for (ModeloEmision md : ListadoEmisiones.listadoEmisiones) {
                    if (md.isCheckeado()) {
                        contador_de_seleccionados = contador_de_seleccionados + 1;
                    }
                }
                if (contador_de_seleccionados == 0) {
                    ListadoEmisiones.varios = false;
                    ((ListadoEmisiones) holder.context).invalidateOptionsMenu();
                }
                // cambiar titulo de action bar
                int seleccionados = 0;
                for (ModeloEmision md : ListaDatos) {
                    if (md.isCheckeado()) {
                        seleccionados = seleccionados + 1;
                    }
                }
                if (seleccionados > 0) {
                    ((ListadoEmisiones) holder.context).getSupportActionBar().setTitle(seleccionados + " Cheques");
                } else {
                    ((ListadoEmisiones) holder.context).getSupportActionBar().setTitle("Emisiones");
                }
            }
        });


        // The checkbox already holds this value from the earlier call, so the state does not
        // change and the new listener is not fired.
        holder.chkMulti.setChecked(ListaDatos.get(position).isCheckeado());

        int seleccionados = 0;
        for (ModeloEmision md : ListaDatos) {
            if (md.isCheckeado()) {
                seleccionados = seleccionados + 1;
            }
        }
        if (seleccionados > 0) {
            ((ListadoEmisiones) holder.context).getSupportActionBar().setTitle(seleccionados + " Cheques");
        } else {
            ((ListadoEmisiones) holder.context).getSupportActionBar().setTitle("Emisiones");
        }

        // The list is published to the screen's static field so that the checkbox listener and the
        // screen share the same models.
        ListadoEmisiones.listadoEmisiones = ListaDatos;

        // The card color follows the model and matches the colors the checkbox listener applies,
        // so a recycled card does not keep another row's color.
        if (ListaDatos.get(position).isCheckeado()) {
            holder.cardEmision.setBackgroundColor(Color.parseColor("#E1F5FE"));
        } else // Correct it if it is previously checked
        {
            holder.cardEmision.setBackgroundColor(Color.WHITE);
        }

       //todo esto espara comprobar que ya no se cargara más la lista
        if (position == ListaDatos.size() - 1) {
            // After the last position binds, SELECCIONAR turns off and later binds skip the menu
            // work above. With an empty list nothing binds, so the flag is left as it was.
            MODULO.SELECCIONAR = false;
        }
    }

    @Override
    public int getItemCount() {
        return ListaDatos.size();
    }

    public void setOnClickListenerCreado(View.OnClickListener listener) {
        this.CLKlistener = listener;
    }

    @Override
    public void onClick(View v) {
        if (CLKlistener != null) {
            CLKlistener.onClick(v);
        }
    }

    public void setOnLongClickListenerCreado(View.OnLongClickListener listener) {
        this.CLKlistener2 = listener;
    }

    @Override
    public boolean onLongClick(View v) {
        if (CLKlistener2 != null) {
            CLKlistener2.onLongClick(v);
            // The long press is consumed, so no ordinary click follows when the finger lifts.
            return true;
        }
        return false;
    }

    /**
     * Each holder runs its own reprint: _ID and _FORMATO carry the emission id and the fetched
     * HTML from onClick through guardar to generarReporte.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView txtBeneficiario, txtCuenta, txtNumeroCheque, txtFecha, txtComentarios, txtMonto, txtNumero;
        private Button btnReImprimir;
        private CardView cardEmision;
        private CheckBox chkMulti;
        Context context;
        private String idEmision;
        String _FORMATO = "";
        String _ID = "";

        public ViewHolder(View itemView) {
            super(itemView);
            // This context is the item view's, and the adapter casts it to ListadoEmisiones, so
            // the list must be hosted by that activity.
            context = itemView.getContext();
            txtBeneficiario = (TextView) itemView.findViewById(R.id.txtEBeneficiario);
            txtCuenta = (TextView) itemView.findViewById(R.id.txtECuenta);
            txtNumeroCheque = (TextView) itemView.findViewById(R.id.txtENumeroCheque);
            txtFecha = (TextView) itemView.findViewById(R.id.txtEFecha);
            txtComentarios = (TextView) itemView.findViewById(R.id.txtEComentarios);
            txtMonto = (TextView) itemView.findViewById(R.id.txtEMonto);
            txtNumero = (TextView) itemView.findViewById(R.id.txtENumero);
            btnReImprimir = (Button) itemView.findViewById(R.id.btnReimprimir);
            cardEmision = (CardView) itemView.findViewById(R.id.cardviewEmisiones);
            chkMulti = itemView.findViewById(R.id.chkMulti);
        }

        void setOnClickListenerCrd() {
            btnReImprimir.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.btnReimprimir:
                    // The id is trimmed and copied into _ID before the task starts, so the
                    // background query uses the id bound at click time.
                    _ID = idEmision.trim();
                    new MyTaskGuardar().execute();
                    break;
            }
        }

        class MyTaskGuardar extends AsyncTask<String, String, String> {
            ProgressDialog pd;
            String var = "";


            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The dialog cannot be cancelled, so it blocks the screen until onPostExecute
                // dismisses it.
                pd = new ProgressDialog(context);
                pd.setMessage("Obteniendo la emisión del cheque...");
                pd.setTitle("Por favor espere");
                pd.setCancelable(false);
                pd.show();
            }

            @Override
            protected String doInBackground(String... strings) {

                // The result goes into the field var rather than the return value, and
                // onPostExecute reads it once the background work has finished.
                var = guardar();

                return "";
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                pd.dismiss();

                // "exito" is the only success text guardar returns. Any other text is shown as the
                // error, for example "la emisión no existe" when the procedure returns no row.
                if (var.toString().equals("exito")) {
                    // The PDF is built here on the UI thread, after the progress dialog has been
                    // dismissed.
                    generarReporte();
                } else {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                    dialog.setTitle("Error!");
                    dialog.setIcon(R.drawable.close);
                    dialog.setMessage("Error al obtener los datos: " + var);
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
         * Chooses the connection string by availability: the cloud string when
         * DETECTOR.DISPONIBLE1 is true, otherwise the local one when DISPONIBLE2 is true. If
         * neither is true, the empty string goes to DriverManager, and the resulting failure
         * message is returned.
         */
        public String guardar() {
            String cadena_conexion = "";
            if (DETECTOR.DISPONIBLE1 == true) {
                cadena_conexion = ActividadPrincipal.conPrincipalNube;
            } else if (DETECTOR.DISPONIBLE2 == true) {
                cadena_conexion = ActividadPrincipal.conPrincipalLocal;
            }
            //Strict mode
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectAll().build();
            StrictMode.setThreadPolicy(policy);
            String mensaje = "";
            Connection con = null;
            try {
                // Loading the jTDS class registers its driver with DriverManager before
                // getConnection is called.
                Class.forName("net.sourceforge.jtds.jdbc.Driver");
                con = DriverManager.getConnection(cadena_conexion);
                PreparedStatement ps = con.prepareStatement("{ call  REPORTES.SPEmision_Cheques_Reimprimir(?) }");
                ps.setString(1, _ID.trim());
                ResultSet rs = ps.executeQuery();
                // Only column 1 of the first row is read. With no row there is nothing to print.
                if (rs.next()) {
                    _FORMATO = rs.getString(1).trim();
                    mensaje = "exito";
                } else {
                    mensaje = "la emisión no existe";
                }
                con.close();
            } catch (SQLException se) {
                se.printStackTrace();
                // Each failure returns the exception's message, which onPostExecute shows in its
                // error dialog.
                mensaje = se.getMessage().toString();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                mensaje = e.getMessage().toString();
            } catch (Exception e) {
                e.printStackTrace();
                mensaje = e.getMessage().toString();
            } finally {
                // MODULO.cerrar receives the connection on every path. It is still null if loading
                // the driver or connecting failed.
                MODULO.cerrar(con);
            }
            return mensaje;
        }

        private final static String NOMBRE_CARPETA_APP = "UltimoCheque.pdfs";
        private final static String GENERADOS = "EjemploApps";

        /**
         * Writes the fetched HTML as a PDF to a fixed path on external storage and then opens it.
         * Any earlier file is deleted first, so each reprint replaces the last one.
         */
        public void generarReporte() {
            try {
                String root = Environment.getExternalStorageDirectory().toString();
                File myFile = new File(root + File.separator + NOMBRE_CARPETA_APP);

                if (!myFile.exists()) {
                    // mkdir creates only one level, so the parent folder is created before the
                    // nested one.
                    myFile.mkdir();
                }

                File myDirectory = new File(myFile.getPath() + File.separator + GENERADOS);


                if (!myDirectory.exists()) {
                    myDirectory.mkdir();
                }

                String path = Environment.getExternalStorageDirectory()
                        + File.separator + NOMBRE_CARPETA_APP
                        + File.separator + GENERADOS
                        + File.separator + "MiReporte.pdf";

                File fichero = new File(path);

                if (fichero.exists()) {
                    fichero.delete();
                }

                // The page is letter size, with margins of 9 on the left, 0 on the right,
                // MODULO.MARGEN at the top and 0 at the bottom, in points.
                Document pdf = new Document(PageSize.LETTER);
                PdfWriter pdfWriter = null;
                pdf.setMargins(9, 0, MODULO.MARGEN, 0);
                try {
                    pdfWriter = PdfWriter.getInstance(pdf, new FileOutputStream(path));
                    pdf.open();
                    pdf.addAuthor("Juan Perez");
                    pdf.addCreator("EjemploApps");
                    pdf.addSubject("Cheque");
                    pdf.addCreationDate();
                    pdf.addTitle("Cheque");


                    String body = _FORMATO;

                    try {
                        // The chain runs from the parser through CSS resolution and HTML tag
                        // processing to the PDF writer, so _FORMATO is styled and laid out
                        // straight into pdf. Base64ImageProvider lets embedded data-URI images
                        // render.
                        CSSResolver cssResolver = XMLWorkerHelper.getInstance().getDefaultCssResolver(true);
                        HtmlPipelineContext htmlContext = new HtmlPipelineContext(null);
                        htmlContext.setTagFactory(Tags.getHtmlTagProcessorFactory());
                        htmlContext.setImageProvider(new Base64ImageProvider());
                        PdfWriterPipeline pdfWriterPipeline = new PdfWriterPipeline(pdf, pdfWriter);
                        HtmlPipeline htmlPipeline = new HtmlPipeline(htmlContext, pdfWriterPipeline);
                        CssResolverPipeline cssResolverPipeline = new CssResolverPipeline(cssResolver, htmlPipeline);
                        XMLWorker worker = new XMLWorker(cssResolverPipeline, true);
                        XMLParser p = new XMLParser(worker);
                        // getBytes uses the platform default charset, so the HTML is parsed as
                        // bytes in that encoding.
                        p.parse(new ByteArrayInputStream(body.getBytes()));
                        // The document is closed before mostrarPDF so that the file on disk is
                        // complete when the viewer opens it.
                        pdf.close();
                        mostrarPDF(path, context);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (DocumentException e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } catch (Exception ex) {
                // Any other failure is shown in a toast with its message and the line number of
                // the top stack frame.
                Toast.makeText(context, ex.getMessage() + "-----" + ex.getStackTrace()[0].getLineNumber(), Toast.LENGTH_LONG).show();

            }
        }

        public void mostrarPDF(String ruta, Context context) {
            File file = new File(ruta);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // From Android N on, file URIs cannot be passed to other apps, so a FileProvider
            // content URI with a read grant is used instead. The authority string must match a
            // provider declared for this package.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                Uri photoUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".my.package.name.provider", file);

                intent.setDataAndType(photoUri, "application/pdf");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {

                Uri photoUri = Uri.fromFile(file);

                intent.setDataAndType(photoUri, "application/pdf");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "No tiene una app para abrir este reporte(PDF)", Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Resolves img src values for the HTML pipeline. Data URIs are decoded from the text after
         * "base64,", and any other value goes to Image.getInstance as a path or URL. A failure
         * returns null instead of throwing.
         */
        class Base64ImageProvider extends AbstractImageProvider {
            @Override
            public Image retrieve(String src) {
                int pos = src.indexOf("base64,");

                try {
                    if (src.startsWith("data") && pos > 0) {

                        // Adding 7 to pos skips the seven characters of "base64,". For
                        // "data:image/png;base64,AAAA", decoding starts at "AAAA".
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

    }//ViewHolder

}
