/*
 * Turns a list of articles into the rows of an alphabetical RecyclerView and maps taps on those
 * rows back to articles. There is one mega header row at the top, a letter header row each time
 * the first character of an article's comparable title changes, and one content row per article.
 * Each row is a LineItem: getItemViewType reports its type, onCreateViewHolder inflates the layout
 * for that type, and onBindViewHolder fills the title and the video icon. The fast-scroll bubble
 * shows a row's uppercase letter, and taps on content rows are turned back into the article's
 * index in the input list.
 */
package fr.seltarel.sante.ui.adapter;

import android.content.Context;
import android.support.annotation.IntDef;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;

import fr.seltarel.sante.R;
import fr.seltarel.sante.core.logs.Logger;
import fr.seltarel.sante.core.model.ArticleLight;
import fr.seltarel.sante.ui.components.RecyclerViewFastScroller;
import fr.seltarel.sante.utils.FontUtils;
import fr.seltarel.sante.utils.StringUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean
public class DiseaseAdapter extends AbstractRecyclerView<DiseaseAdapter.LineItem, DiseaseAdapter.Holder> implements RecyclerViewFastScroller.BubbleTextGetter {

    /**
     * These values are returned by getItemViewType and received by onCreateViewHolder, so each one
     * picks one row layout.
     */
    private final static int VIEW_TYPE_CONTENT = 0;
    private final static int VIEW_TYPE_HEADER = 1;
    private final static int VIEW_TYPE_MEGA_HEADER = 2;


    /**
     * Lint checks that ints marked with this annotation hold one of the three view types, and the
     * annotation is dropped after compilation.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {VIEW_TYPE_CONTENT, VIEW_TYPE_HEADER, VIEW_TYPE_MEGA_HEADER})
    public @interface Type {
    }

    public class LineItem {

        @Type
        public final int type;
        public final String text;
        public final String comparable;
        /**
         * For a content row, this counts the letter headers at or above it, its own letter
         * included. For a header row, it counts the headers before it.
         */
        public final int headerBefore;
        public final boolean isVideo;

        /**
         * The comparable value stored here is the uppercased first letter, which the fast-scroll
         * bubble shows.
         */
        public LineItem(String text, @Type int type, String comparable, int headerBefore, boolean isVideo) {
            this.type = type;
            this.text = text;
            this.comparable = comparable;
            this.headerBefore = headerBefore;
            this.isVideo = isVideo;
        }

        @Override
        public String toString() {
            return "{" + "isHeader " + type + " text " + text + " }";
        }
    }


    /**
     * Instances are created through DiseaseAdapter_.getInstance_, not this constructor.
     */
    protected DiseaseAdapter(Context context) {
        super(context);
    }

    /**
     * For comparable titles "abc", "acd" and "bcd" this yields mega(0), header a(1, hb 0), abc(2,
     * hb 1), acd(3, hb 1), header b(4, hb 1) and bcd(5, hb 2). The letter test is case-sensitive,
     * and an empty comparable title makes substring throw.
     */
    public void replaceAllArticles(List<ArticleLight> articles) {
        String lastHeader = "";
        int headerBefore = 0;
        List<LineItem> lineItems = new ArrayList<>();
        LineItem lineItem = new LineItem("", VIEW_TYPE_MEGA_HEADER, "", headerBefore, false);
        lineItems.add(lineItem);
        for (int i = 0; i < articles.size(); i++) {
            ArticleLight art = articles.get(i);
            String firstLetter = art.getComparableTitle().substring(0, 1);
            if (!TextUtils.equals(lastHeader, firstLetter)) {
                lastHeader = firstLetter;
                lineItem = new LineItem(firstLetter, VIEW_TYPE_HEADER, firstLetter.toUpperCase(), headerBefore, false);
                lineItems.add(lineItem);
                headerBefore++;
            }
            lineItem = new LineItem(art.getTitle(), VIEW_TYPE_CONTENT, firstLetter.toUpperCase(), headerBefore, art.isContentVideo());
            lineItems.add(lineItem);
        }
        // Replaces the whole row list in one call, so every earlier row is discarded, the mega
        // header included.
        super.replaceAll(lineItems);
    }


    @Override
    public void onBindViewHolder(Holder holder, LineItem lineItem) {
        // Rows with empty text, such as the mega header, keep whatever text their layout already
        // holds.
        if(StringUtils.hasLength(lineItem.text)) holder.text.setText(lineItem.text);
        // The video icon exists only in some layouts, so findViewById may have left this field
        // null.
        if(holder.iconTextView != null) holder.iconTextView.setVisibility(lineItem.isVideo ? View.VISIBLE : View.GONE);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, @Type int viewType) {
        View v = null;
        // Header rows inflate with the parent's context, while the other two types use the
        // adapter's context field.
        if(viewType == VIEW_TYPE_HEADER) v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dictionary_list_item_header, parent, false);
        else if(viewType == VIEW_TYPE_CONTENT)v = LayoutInflater.from(context).inflate(R.layout.dictionary_list_item, parent, false);
        else if(viewType == VIEW_TYPE_MEGA_HEADER)v = LayoutInflater.from(context).inflate(R.layout.dictionary_list_item_mega_header, parent, false);
        return new Holder(v);
    }

    @Override
    public
    @Type
    int getItemViewType(int position) {
        // Reads the type straight from the row list held by the superclass.
        return data.get(position).type;
    }

    @Override
    public String getTextToShowInBubble(int pos) {
        // The mega header's comparable value is empty, so it falls back to "A".
        return StringUtils.hasLength(getItem(pos).comparable) ? getItem(pos).comparable : "A";
    }

    /**
     * Caches the title view and the optional play icon, and sets the title font once per holder.
     */
    public class Holder extends AbstractHolder {
        private final TextView text;
        private final IconTextView iconTextView;

        public Holder(View itemView) {
            super(itemView);
            this.text = (TextView) itemView.findViewById(R.id.tv_title);
            FontUtils.setFont(FontUtils.FontType.SF_REGULAR, text);
            this.iconTextView = (IconTextView) itemView.findViewById(R.id.dic_play_button);
        }

        /**
         * With the rows above, tapping position 5 gives 5 - 2 - 1 = 2, the third article. Taps on
         * header rows are ignored.
         */
        @Override
        public void onItemClick(View view, int position) {
            Logger.debug("%s clicked", data.get(position).text);
            // Position among content items only: skip the mega header and every letter header before it
            if (clickAdapterListener != null && data.get(position).type == VIEW_TYPE_CONTENT)
                clickAdapterListener.onClick(position - data.get(position).headerBefore - 1);

        }

        @Override
        public boolean onItemLongClick(View view, int position) {
            // Returning false leaves long presses unconsumed.
            return false;
        }
    }


}
