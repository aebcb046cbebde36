/*
 * Shows ListModelo2 records in a RecyclerView using the cardview2 layout: the ViewHolder finds
 * each card's five text fields once, and onBindViewHolder fills them from the item at the bound
 * position. Item count and contents come from the list handed to the constructor, which is held
 * without copying, so the caller must notify the adapter after changing it. Every bind overwrites
 * all five fields, and no row depends on the data.
 */
package com.miveno.marciomartinez.chequera;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class AdaptadorPersonalizado2 extends RecyclerView.Adapter<AdaptadorPersonalizado2.ViewHolder> {

    public List<ListModelo2> ListaDatos;

    public AdaptadorPersonalizado2(List<ListModelo2> ListaDatos){
        this.ListaDatos = ListaDatos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated against parent without attaching, so RecyclerView decides when the card is
        // added.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview2, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // All fields are set on every bind, so a recycled holder never keeps text from its
        // previous item.
        holder.txtcNo_Abono.setText(ListaDatos.get(position).getNo_Abono());
        holder.txtCnoRecibo.setText(ListaDatos.get(position).getNo_Recibo());
        holder.txtCabono.setText(ListaDatos.get(position).getAbono());
        holder.txtCfechaHora.setText(ListaDatos.get(position).getFechaHora());
        holder.txtCcomentarios.setText(ListaDatos.get(position).getComentarios());
    }

    @Override
    public int getItemCount() {
        return ListaDatos.size();
    }

    /**
     * Caches the five TextViews of one card; the ids must exist in cardview2, or the field stays
     * null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        private TextView txtcNo_Abono;
        private TextView txtCnoRecibo;
        private TextView txtCabono;
        private TextView txtCfechaHora;
        private TextView txtCcomentarios;

        public ViewHolder(View itemView) {
            super(itemView);

            txtcNo_Abono = (TextView)itemView.findViewById(R.id.txtCnoAbono);
            txtCnoRecibo = (TextView)itemView.findViewById(R.id.txtCnoRecibo);
            txtCabono = (TextView)itemView.findViewById(R.id.txtCabono);
            txtCfechaHora = (TextView)itemView.findViewById(R.id.txtCFechaHora);
            txtCcomentarios = (TextView)itemView.findViewById(R.id.txtCcomentarios);
        }
    }
}
