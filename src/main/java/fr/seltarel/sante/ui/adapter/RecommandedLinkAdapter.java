/*
 * A list adapter that shows outside recommendations. Each row shows a thumbnail loaded by Picasso,
 * the recommendation's content and its source name.
 */
package fr.seltarel.sante.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentario.OBSDK.Entities.OBRecommendation;
import com.squareup.picasso.Picasso;

import fr.seltarel.sante.R;
import fr.seltarel.sante.utils.FontUtils;
import fr.seltarel.sante.utils.StringUtils;

import org.androidannotations.annotations.EBean;

@EBean
public class RecommandedLinkAdapter extends AbstractAdapter<OBRecommendation> {

    public RecommandedLinkAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A holder is created only when a row view is first inflated and is kept in the view's
        // tag. Recycled views reuse it, so findViewById and the font setup run only once per view.
        if (view == null) {
            view = inflater.inflate(R.layout.list_item_recommanded_link, parent, false);
            view.setTag(new Holder(view));
        }
        Holder holder = (Holder) view.getTag();
        OBRecommendation item = getItem(position);

        // Without a thumbnail URL, loading no image cancels a recycled view's pending load and
        // clears its previous picture.
        if (item.getThumbnail() != null && StringUtils.hasLength(item.getThumbnail().getUrl()))
            Picasso.with(context).load(item.getThumbnail().getUrl()).fit().into(holder.image);
        else
            Picasso.with(context).load((String) null).into(holder.image);

        // The text view shows the recommendation content and the title view shows its source name,
        // the reverse of what the names suggest.
        holder.text.setText(item.getContent());
        holder.title.setText(item.getSourceName());
        return view;
    }

    /**
     * Fonts are applied here once, so rows built from a recycled view keep them without work on
     * each bind.
     */
    private class Holder {
        public TextView title;
        public TextView text;
        public ImageView image;

        public Holder(View view) {
            title = (TextView) view.findViewById(R.id.title);
            text = (TextView) view.findViewById(R.id.text);
            image = (ImageView) view.findViewById(R.id.image);

            FontUtils.setFont(FontUtils.FontType.SF_SEMI_BOLD, text);
            FontUtils.setFont(FontUtils.FontType.SF_MEDIUM, title);
        }
    }

}
