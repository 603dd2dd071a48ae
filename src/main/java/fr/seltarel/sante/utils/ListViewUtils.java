/*
 * Gives a ListView a fixed height equal to its whole content by measuring every row that its
 * adapter builds.
 */
package fr.seltarel.sante.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListViewUtils {

    /**
     * Sets the list's height to the sum of its rows and dividers, so a list inside a scroll view
     * shows all its rows. Rows are measured at the list's width, or the screen's while the list
     * has not been laid out.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // The list needs an adapter and layout params; if either is missing, this method throws
        // NullPointerException.
        ListAdapter adapter = listView.getAdapter();

        int width = listView.getWidth() > 0 ? listView.getWidth() : listView.getResources().getDisplayMetrics().widthPixels;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width - listView.getPaddingLeft() - listView.getPaddingRight(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        int height = listView.getPaddingTop() + listView.getPaddingBottom();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every row is built new, with no recycled view, so the cost grows with the count; an
            // empty adapter leaves the height at the padding alone.
            View row = adapter.getView(i, null, listView);
            row.measure(widthSpec, heightSpec);
            height += row.getMeasuredHeight();
            // Dividers fall only between rows: three 40 px rows with 1 px dividers and no padding
            // give 122.
            if (i > 0) {
                height += listView.getDividerHeight();
            }
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height;
        listView.setLayoutParams(params);
    }
}
