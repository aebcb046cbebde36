/*
 * Binds a list of photo models to inflated card views, showing each bitmap and title. Rows get no
 * listeners of their own: the adapter is attached once to each created view. Its onClick and
 * onLongClick pass the tapped view on to the listeners registered through the two setters, so a
 * caller finds the row from that view.
 */
package com.miveno.marciomartinez.chequera;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Lists a client's photos on card_foto items. The adapter is every item's click and long-click
 * listener and forwards to whatever listener was registered.
 */
public class ReciclerViewAdaptadorFoto extends RecyclerView.Adapter<ReciclerViewAdaptadorFoto.ViewHolder> implements View.OnLongClickListener, View.OnClickListener {
    private View.OnClickListener CLKlistener;
    private View.OnLongClickListener CLKlistener2;
    /**
     * The constructor keeps the reference it is given, so binding and counting always read the
     * caller's list as it is at that moment.
     */
    public List<ModeloFoto> ListaDatos;

    public ReciclerViewAdaptadorFoto(List<ModeloFoto> ListaDatos)
    {
        this.ListaDatos = ListaDatos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Listeners are attached here rather than in onBindViewHolder, so each view gets them once
        // and keeps them when it is recycled for another position.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_foto, parent, false);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position)
    {
        // A model with no picture passes null, which clears the image left over from the view's
        // previous binding.
        holder.imgFoto.setImageBitmap(ListaDatos.get(position).getImagen());
        holder.txtTitulo.setText(ListaDatos.get(position).getTitulo());
    }

    @Override
    public int getItemCount() {
        return ListaDatos.size();
    }

    public void setOnClickListenerCreado(View.OnClickListener listener)
    {
        this.CLKlistener = listener;
    }

    @Override
    public void onClick(View v) {
        if(CLKlistener!=null)
        {
            CLKlistener.onClick(v);
        }
    }

    public void setOnLongClickListenerCreado(View.OnLongClickListener listener)
    {
        this.CLKlistener2 = listener;
    }

    @Override
    public boolean onLongClick(View v) {
        if(CLKlistener2!=null)
        {
            CLKlistener2.onLongClick(v);
            // The long press is consumed, so no ordinary click follows when the finger lifts.
            return true;
        }
        // With no listener registered the long press is not consumed.
        return false;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView imgFoto;
        private TextView txtTitulo;
        public ViewHolder(View itemView)
        {
            super(itemView);
            imgFoto = (ImageView) itemView.findViewById(R.id.imgFoto);
            txtTitulo = (TextView) itemView.findViewById(R.id.txtTituloFoto);
        }
    }
}
