/*
 * Shows pending requests as cards, each with buttons to authorize or reject it. Confirming either
 * button starts a background task that calls a stored procedure with the request ID, the new state
 * (1 to authorize, 2 to reject) and the device MAC in upper case, then reads back a message. The
 * task splits that reply on ";" and either shows the message and removes the card from ListaDatos,
 * or shows an error. Clicks and long clicks on a whole card go to listeners set from outside,
 * separate from the two buttons each ViewHolder handles.
 */
package com.miveno.marciomartinez.chequera;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AdaptadorAutorizacion1 extends RecyclerView.Adapter<AdaptadorAutorizacion1.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {

    private View.OnClickListener CLKlistener;
    private View.OnLongClickListener CLKlistener2;
    /**
     * This is the list shown and the one removeAt shrinks; it is the same object that was passed
     * to the constructor.
     */
    public List<ModeloAutorizacion1> ListaDatos;
    /**
     * A snapshot taken when the adapter is built; removeAt does not change it.
     */
    public List<ModeloAutorizacion1> ListaDatosCopia = new ArrayList<>();

    /**
     * Holds one card's views plus the request ID from the last bind, and handles both of its
     * buttons itself.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView txtNumeroSolicitud, txtNombreCliente, txtTotalFin;
        private Button btnCancelar, btnAutorizar;
        private String idSolicitud;
        /**
         * 1 means authorize and 2 means reject. It is set just before the task starts so the
         * progress message can pick its wording; any value other than 1 gives the reject text.
         */
        int estado = 0;
        Context context;

        public ViewHolder(View itemView) {
            super(itemView);

            context = itemView.getContext();

            //Mapeo de componentes
            txtNumeroSolicitud = (TextView) itemView.findViewById(R.id.txtNumSolicitud);
            txtNombreCliente = (TextView) itemView.findViewById(R.id.txtNombreCliente);
            txtTotalFin = (TextView) itemView.findViewById(R.id.txtTotalFinanciamiento);
            btnCancelar = (Button) itemView.findViewById(R.id.btnCancelar);
            btnAutorizar = (Button) itemView.findViewById(R.id.btnAutorizar);
        }

        /**
         * Called on every bind, so the holder stays the listener for both buttons after it is
         * recycled.
         */
        void setOnClickListenerCrd(){
            btnAutorizar.setOnClickListener(this);
            btnCancelar.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            //Rechazar solicitud
            if (v.getId() == R.id.btnCancelar) {
                final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                alertDialog.setTitle("Confirmación");
                alertDialog.setMessage("¿Esta seguro que desea rechazar la solicitud Número: " + txtNumeroSolicitud.getText() + " ?");
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE , "SI", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            estado = 2;
                            // idSolicitud is the ID stored by the last onBindViewHolder call for
                            // this holder.
                            new MyTaskAutorizarRechazarSolicitud().execute(idSolicitud, "2");
                            alertDialog.dismiss();
                        }
                    });
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE , "NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    });
                alertDialog.show();
            }

            //Autorizar solicitud
            else if(v.getId() == R.id.btnAutorizar) {
                final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                alertDialog.setTitle("Confirmación");
                alertDialog.setMessage("¿Esta seguro que desea autorizar la solicitud Número: " + txtNumeroSolicitud.getText() + " ?");
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE , "SI", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        estado = 1;
                        new MyTaskAutorizarRechazarSolicitud().execute(idSolicitud, "1");
                        alertDialog.dismiss();
                    }
                });
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE , "NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        }

        /**
         * Runs on the worker thread. The connection is chosen as in the location screen: the cloud
         * string first, then the local one, or empty when neither flag is set.
         */
        public String AutorizarRechazarSolicitud(String idSolicitud, String nuevoEstado) {
            Connection conn = null;
            PreparedStatement ps;
            ResultSet rs;
            String devuelve = "";
            String cadenaConexion = "";

            if (DETECTOR.DISPONIBLE1)
                cadenaConexion = ActividadPrincipal.conPrincipalNube;
            else if (DETECTOR.DISPONIBLE2)
                cadenaConexion = ActividadPrincipal.conPrincipalLocal;

            try{
                Class.forName("net.sourceforge.jtds.jdbc.Driver");
                conn = DriverManager.getConnection(cadenaConexion);
                ps = conn.prepareStatement("{ call TRANS.SP_Aprobar_Denegar_Solicitudes(?,?,?)}");

                String mac = MODULO.getMacAddr().toUpperCase();

                // Both parses throw NumberFormatException on non-numeric text, which the generic
                // catch reports.
                ps.setInt(1, Integer.parseInt(idSolicitud));
                ps.setInt(2, Integer.parseInt(nuevoEstado));
                ps.setString(3, mac);

                rs = ps.executeQuery();

                // Success is marked by putting "exito;" in front of the first column of the first
                // row. When there is no row the result stays "", which onPostExecute treats as an
                // error.
                if (rs.next())
                    devuelve = "exito;" + rs.getString(1);
                conn.close();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                devuelve = e.getMessage().toString();
            } catch (SQLException e) {
                e.printStackTrace();
                devuelve = e.getMessage().toString();
            } catch (Exception e) {
                e.printStackTrace();
                devuelve = e.getMessage().toString();
            } finally {
                MODULO.cerrar(conn);
            }
            return devuelve;
        }


        class MyTaskAutorizarRechazarSolicitud extends AsyncTask<String, String, String> {
            ProgressDialog pd;
            String resultado = "";
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pd = new ProgressDialog(context);
                if(estado==1)
                    pd.setMessage("Autorizando la solicitud...");
                else
                    pd.setMessage("Rechazando la solicitud...");
                pd.setTitle("Por favor espere");
                pd.setCancelable(false);
                pd.show();
            }
            @Override
            protected String doInBackground(String... strings) {
                resultado = AutorizarRechazarSolicitud(strings[0], strings[1]);
                return "";
            }
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                pd.dismiss(); //ocultamos proggress dialog.
                String[] DatosActualizar = {"", ""};
                try {
                    // For example, "exito;Solicitud aprobada" splits into two parts and the second
                    // is shown. Both "" and an exception message without ";" give one part and
                    // take the error branch. "exito;Error-..." is also an error, and its message
                    // loses the "exito;" prefix.
                    DatosActualizar = resultado.split(";");
                } catch (Exception ex) {
                }

                if (DatosActualizar.length > 1 && DatosActualizar[1].toString().contains("Error-")==false) {
                    AlertDialog.Builder dialogo = new AlertDialog.Builder(context);
                    dialogo.setTitle("Exito!");
                    dialogo.setIcon(R.drawable.save);
                    dialogo.setMessage(DatosActualizar[1].trim());
                    dialogo.setNegativeButton("OK", null);
                    dialogo.show();
                    // getAdapterPosition gives the card's current position, which can differ from
                    // its position at bind time after earlier removals.
                    removeAt(getAdapterPosition());
                } else {
                    AlertDialog.Builder dialogo = new AlertDialog.Builder(context);
                    dialogo.setTitle("Error!");
                    dialogo.setIcon(R.drawable.close);
                    dialogo.setMessage("Error en proceso de la base de datos: " + resultado.replace("exito;", ""));
                    dialogo.setNegativeButton("OK", null);
                    dialogo.show();
                }
            }
        }
    }

    public void filtrarPorTodo(String txt) {
    }

    /**
     * Without the range update, later holders would keep stale positions. notifyItemRangeChanged
     * makes the rows from this position onward rebind, which refreshes the request ID each holder
     * keeps.
     */
    public void removeAt(int position) {
        ListaDatos.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, ListaDatos.size());
    }

    public AdaptadorAutorizacion1(List<ModeloAutorizacion1> listaData){
        this.ListaDatos=listaData;
        ListaDatosCopia.addAll(ListaDatos);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The whole card passes its click and long click to this adapter.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_autorizar,parent, false);
        v.setOnClickListener(this);
        v.setOnLongClickListener(this);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.txtNumeroSolicitud.setText(ListaDatos.get(position).getNumero_Solicitud().trim());
        holder.txtNombreCliente.setText(ListaDatos.get(position).getNombre().trim());
        // The total is shown with an "L." prefix.
        holder.txtTotalFin.setText("L." + ListaDatos.get(position).getTotalFinanciamiento().trim());
        holder.idSolicitud = ListaDatos.get(position).getID_Solicitud().trim();
        holder.setOnClickListenerCrd();
    }

    @Override
    public int getItemCount() {
        return ListaDatos.size();
    }

    public void setOnClickListenerCreado(View.OnClickListener listener){
        this.CLKlistener=listener;

    }

    @Override
    public void onClick(View v) {
        // The click is passed on only when a listener has been set; otherwise it is ignored.
        if(CLKlistener!=null){
            CLKlistener.onClick(v);
        }

    }

    public void setOnLongClickListenerCreado(View.OnLongClickListener listener2){
        this.CLKlistener2=listener2;

    }

    @Override
    public boolean onLongClick(View v) {
        if(CLKlistener2!=null){
            CLKlistener2.onLongClick(v);
            // The long press is consumed, so no ordinary click follows when the finger lifts.
            return true;
        }
        // Without a listener the long press is not consumed, so lifting the finger can still
        // trigger an ordinary click.
        return false;
    }
}
