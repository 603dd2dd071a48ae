/*
 * Keeps the rows of a RecyclerView in its own list, with an optional trailing loading row, and
 * passes each bind to the typed onBindViewHolder with that row's item. Subclasses create and fill
 * holders. Callers replace or append rows and turn the footer on while more rows load.
 */
package fr.seltarel.sante.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of T. When the loading footer is on, one more row follows the
 * data; getItem returns null for it.
 */
public abstract class AbstractRecyclerView<T, H extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<H> {

    protected final Context context;
    protected final List<T> data = new ArrayList<>();
    protected ClickAdapterListener clickAdapterListener;
    private boolean loadingFooter = false;

    public AbstractRecyclerView(Context context) {
        this.context = context;
    }

    public abstract void onBindViewHolder(H holder, T item);

    @Override
    public void onBindViewHolder(H holder, int position) {
        // For the footer row the item passed is null, so subclasses must handle null.
        onBindViewHolder(holder, getItem(position));
    }

    public T getItem(int position) {
        return position < data.size() ? data.get(position) : null;
    }

    @Override
    public int getItemCount() {
        // For example, 20 items with the footer on give 21 rows, the footer at position 20.
        return data.size() + (loadingFooter ? 1 : 0);
    }

    public void setLoadingFooter(boolean loadingFooter) {
        this.loadingFooter = loadingFooter;
        notifyDataSetChanged();
    }

    public boolean isLoadingFooter() {
        return loadingFooter;
    }

    public void replaceAll(List<T> items) {
        data.clear();
        data.addAll(items);
        notifyDataSetChanged();
    }

    public void addAll(List<T> items) {
        // Appends after the current rows, and the footer stays last.
        data.addAll(items);
        notifyDataSetChanged();
    }

    public List<T> getData() {
        // Returns the adapter's own list, not a copy; changes made through it are not notified.
        return data;
    }

    public void setClickAdapterListener(ClickAdapterListener clickAdapterListener) {
        this.clickAdapterListener = clickAdapterListener;
    }

    public interface ClickAdapterListener {
        void onClick(int position);

        void onLongClick(int position);
    }
}
