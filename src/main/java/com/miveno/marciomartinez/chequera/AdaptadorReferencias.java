/*
 * Lists ModeloReferencia entries in cardreferencias cards, four text fields each, and relays long
 * presses on a card to a listener that the screen registers. The adapter installs itself as the
 * long-click listener on each card view when it is created. onLongClick then hands the event to
 * whatever listener setOnLongClickListenerCreado stored. If none is stored, long presses do
 * nothing.
 */
package com.miveno.marciomartinez.chequera;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class AdaptadorReferencias extends RecyclerView.Adapter<AdaptadorReferencias.ViewHolder> implements View.OnLongClickListener {

    public List<ModeloReferencia> ListaDatos;

    public AdaptadorReferencias(List<ModeloReferencia> ListaDatos){
        this.ListaDatos = ListaDatos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardreferencias, parent, false);

        // Set once per inflated view, not per bind; recycled views keep it, so every card reaches
        // onLongClick. The relayed listener gets only the View, so it must map that view back to a
        // position itself.
        view.setOnLongClickListener(this);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.txtNombre.setText(ListaDatos.get(position).getNombre());
        holder.txtParent.setText(ListaDatos.get(position).getParentesco());
        holder.txtDireccion.setText(ListaDatos.get(position).getDireccion());
        holder.txtTelefono.setText(ListaDatos.get(position).getTelefono());
    }

    @Override
    public int getItemCount() {
        return ListaDatos.size();
    }

    /**
     * Null until setOnLongClickListenerCreado is called; it can be set before or after cards
     * exist, because onLongClick reads it at press time.
     */
    private View.OnLongClickListener CLKlistener;

    public void setOnLongClickListenerCreado(View.OnLongClickListener listener){
        CLKlistener = listener;
    }

    @Override
    public boolean onLongClick(View v) {
        if(CLKlistener != null){
            CLKlistener.onLongClick(v);
        }
        // Returns false whatever the relayed listener returns, so the long press is reported as
        // unhandled: no long-press haptic feedback is given, and a click listener, if one is set,
        // may still fire on release.
        return false;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        private TextView txtNombre;
        private TextView txtParent;
        private TextView txtDireccion;
        private TextView txtTelefono;
        Context context;

        public ViewHolder(View itemView) {
            super(itemView);

            txtNombre = (TextView)itemView.findViewById(R.id.txtNombreF);
            txtParent = (TextView) itemView.findViewById(R.id.txtParentF);
            txtDireccion = (TextView) itemView.findViewById(R.id.txtDireccionF);
            txtTelefono = (TextView) itemView.findViewById(R.id.txtTelefonoF);

        }
    }
}
