/*
 * Feeds a RecyclerView with ListModelo records: onCreateViewHolder inflates a cardview1 card and
 * its ViewHolder looks up the text fields once, then onBindViewHolder copies the item at each
 * position into those fields as rows come into view. The row count comes straight from the list
 * given to the constructor, which is kept by reference, not copied, so the caller must call the
 * adapter's notify methods after changing it. The collector row is the only part whose visibility
 * depends on the data.
 */
package com.miveno.marciomartinez.chequera;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class AdaptadorPersonalizado extends RecyclerView.Adapter<AdaptadorPersonalizado.ViewHolder> {

    /**
     * The same list object the caller passed in; RecyclerView positions index directly into it.
     */
    public List<ListModelo> ListaDatos;

    public AdaptadorPersonalizado(List<ListModelo> ListaDatos){
        this.ListaDatos = ListaDatos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the card itself; parent is still passed
        // so the card gets layout params suited to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview1, parent, false);

        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.txtcNo_Abono.setText(ListaDatos.get(position).getNo_Abono());
        holder.txtCnombreCliente.setText(ListaDatos.get(position).getNombreCliente());
        holder.txtCno_Financiamiento.setText(ListaDatos.get(position).getNo_Financiamiento());
        holder.txtCabono.setText(ListaDatos.get(position).getAbono());
        holder.txtCfechaHora.setText(ListaDatos.get(position).getFechaHora());
        holder.txtCcomentarios.setText(ListaDatos.get(position).getComentarios());
        // The collector is tested after trimming, so a value of only spaces counts as empty and
        // hides the row, while a padded name is shown without its spaces.
        if(!ListaDatos.get(position).getCobrador().trim().equals("")){
            holder.txtCcobrador.setText(ListaDatos.get(position).getCobrador().trim());
            // Recycled holders may have had the row hidden
            holder.ly.setVisibility(View.VISIBLE);
        }else{
            // This has to run on every bind, or a holder reused from a row with a collector would
            // keep showing it; GONE also removes the row's space from the card.
            holder.ly.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return ListaDatos.size();
    }

    /**
     * Finds each view once per inflated card so later binds skip findViewById; an id missing from
     * cardview1 leaves its field null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        private TextView txtcNo_Abono;
        private TextView txtCnombreCliente;
        private TextView txtCno_Financiamiento;
        private TextView txtCabono;
        private TextView txtCfechaHora;
        private TextView txtCcomentarios;
        private TextView txtCcobrador;
        private LinearLayout ly;

        public ViewHolder(View itemView) {
            super(itemView);

            txtcNo_Abono = (TextView)itemView.findViewById(R.id.txtCnoAbono);
            txtCnombreCliente = (TextView) itemView.findViewById(R.id.txtCnombreCliente);
            txtCno_Financiamiento = (TextView) itemView.findViewById(R.id.txtCnoFinanciamiento);
            txtCabono = (TextView) itemView.findViewById(R.id.txtCabono);
            txtCfechaHora = (TextView) itemView.findViewById(R.id.txtCFechaHora);
            txtCcomentarios = (TextView) itemView.findViewById(R.id.txtCcomentarios);
            txtCcobrador =  (TextView) itemView.findViewById(R.id.txtCcobrador);
            ly = (LinearLayout) itemView.findViewById(R.id.lyCob);
        }

    }
}
