/*
 * Base RecyclerView holder that listens for clicks and long clicks on its own row view. It
 * forwards each event, with the row's current adapter position, to two abstract methods.
 */
package fr.seltarel.sante.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class AbstractHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    public AbstractHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the adapter is updating,
        // and that value is passed on as is.
        onItemClick(v, getAdapterPosition());
    }

    @Override
    public boolean onLongClick(View v) {
        return onItemLongClick(v, getAdapterPosition());
    }

    public abstract void onItemClick(View v, int position);
    public abstract boolean onItemLongClick(View v, int position);

}
