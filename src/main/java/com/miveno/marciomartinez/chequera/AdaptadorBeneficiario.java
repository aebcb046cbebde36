/*
 * Shows a list of ModeloBeneficiario records in a RecyclerView, one card_beneficiario card per
 * record, with the name from getTextoMiembro and the code from getCodigoMiembro. The adapter sets
 * itself as the click and long-click listener on every card it inflates. It passes each event to
 * the listener stored through setOnClickListenerCreado or setOnLongClickListenerCreado, handing
 * over the tapped View. Events that arrive while no listener is stored are dropped.
 */
package com.miveno.marciomartinez.chequera;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class AdaptadorBeneficiario extends RecyclerView.Adapter<AdaptadorBeneficiario.ViewHolder> implements View.OnLongClickListener, View.OnClickListener {
    private View.OnClickListener CLKlistener;
    private View.OnLongClickListener CLKlistener2;
    /**
     * The caller's list is kept by reference, so getItemCount and binding always read its current
     * contents.
     */
    public List<ModeloBeneficiario> ListaDatos;

    public AdaptadorBeneficiario(List<ModeloBeneficiario> ListaDatos)
    {
        this.ListaDatos = ListaDatos;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The card is inflated with attachToRoot false, so the RecyclerView attaches it. The
        // adapter, not the holder, listens on it, so the same two forwarding methods serve every
        // row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_beneficiario, parent, false);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder,  int position)
    {
        holder.txtNombre.setText(ListaDatos.get(position).getTextoMiembro());
        holder.txtIdentidad.setText(ListaDatos.get(position).getCodigoMiembro());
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
        // If no listener is stored, the tap is ignored.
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
        // Returning false leaves the long press unconsumed, so the view may still deliver its
        // normal click.
        return false;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        private TextView txtNombre,txtIdentidad;
        Context context;
        public ViewHolder(View itemView)
        {
            super(itemView);
            txtNombre = (TextView)itemView.findViewById(R.id.txtNombreBeneficiario);
            txtIdentidad = (TextView) itemView.findViewById(R.id.txtNumeroIdentidad);
        }
    }
}
