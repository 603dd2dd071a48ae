/*
 * Keeps the rows of a ListView in its own list and answers count, item and id from it, leaving row
 * views to subclasses.
 */
package fr.seltarel.sante.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter over a list of T; subclasses write getView.
 */
public abstract class AbstractAdapter<T> extends BaseAdapter {

    protected final Context context;
    protected final LayoutInflater inflater;
    private final List<T> data = new ArrayList<>();

    public AbstractAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so a row's id changes when rows move.
        return position;
    }

    public void replaceAll(List<T> items) {
        // The items are copied into the adapter's list, so later changes to the argument are not
        // seen; an empty list empties the view.
        data.clear();
        data.addAll(items);
        notifyDataSetChanged();
    }
}
