/*
 * Binds ArticleLight items into a RecyclerView with four row kinds: a large first row, small rows,
 * a loading footer and a sponsored ad row. getItemViewType picks the kind, and onCreateViewHolder
 * inflates the matching layout. onBindViewHolder fills the image, title, category label and type
 * badge of article rows, or loads ad rows by their id. The origin category from setCategoryOrigin
 * decides whether the category label appears, and the activity from setActivity is handed to ad
 * rows. Taps on article rows go to clickAdapterListener from the base class.
 */
package fr.seltarel.sante.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;
import com.selvalor.android.adframework.LigAdView;
import com.squareup.picasso.Picasso;

import fr.seltarel.sante.R;
import fr.seltarel.sante.core.model.ArticleLight;
import fr.seltarel.sante.core.model.Category;
import fr.seltarel.sante.utils.ColorUtils;
import fr.seltarel.sante.utils.FontUtils;
import fr.seltarel.sante.utils.StringUtils;

import org.androidannotations.annotations.EBean;

@EBean
public class ArticleAdapter extends AbstractRecyclerView<ArticleLight, AbstractHolder> {

    private static final int TYPE_BIG = 0;
    private static final int TYPE_SMALL = 1;
    private static final int TYPE_LOADER = 3;
    private static final int TYPE_SELVALOR = 4;

    private Category categoryOrigin;
    private Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public ArticleAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(AbstractHolder abstractHolder, ArticleLight article) {
        // A null item binds nothing, and the row keeps whatever it showed before.
        if (article != null) {
            if (abstractHolder instanceof Holder) {
                final Holder holder = (Holder) abstractHolder;
                // With no URL the image is hidden; otherwise Picasso loads it into the view
                // without blocking the bind.
                if (StringUtils.hasLength(article.getUrl())) {
                    holder.article_imageView.setVisibility(View.VISIBLE);
                    Picasso.with(context)
                            .load(article.getUrl())
                            .into(holder.article_imageView);
                } else {
                    holder.article_imageView.setVisibility(View.GONE);
                }

                holder.tv_article_title.setText(article.getTitle());
                final Category category = article.getCategory();
                // Category label and type badge are set only when both the list's origin category
                // and the item's category are known. Otherwise the label text is cleared and the
                // badges of a reused row are hidden.
                if (categoryOrigin != null && category != null) {
                    // The name shows only for a home category origin. For any other origin the
                    // label is hidden, though its color is still set below.
                    if (categoryOrigin.ishomecat()) { //si c'est un item de la homepage
                        holder.tv_article_category.setText(category.getName());
                        holder.tv_article_category.setVisibility(View.VISIBLE);
                    } else {
                        holder.tv_article_category.setVisibility(View.GONE);
                    }

                    holder.tv_article_category.setTextColor(ColorUtils.parseColor(category.getColor()));

                    // article types: 0 and 4 show a page count icon, 2 is a video
                    String icon = null;
                    // Only DIAPORAMA and PAGE_ARTICLE get an icon. Any other type leaves icon
                    // null, which then chooses between the video badge and no badge.
                    switch (article.getType()) {
                        case ArticleLight.DIAPORAMA:
                            icon = "{med_diaporama}";
                            break;
                        case ArticleLight.PAGE_ARTICLE:
                            icon = "{med_folder}";
                            break;
                    }

                    if (icon == null) {
                        holder.art_type_view.setVisibility(View.GONE);
                        if (article.getType() == ArticleLight.VIDEO) {
                            holder.art_type_view_video.setVisibility(View.VISIBLE);
                        } else {
                            holder.art_type_view_video.setVisibility(View.GONE);
                        }
                    } else {
                        holder.art_type_view_video.setVisibility(View.GONE);
                        if (article.getType() == ArticleLight.DIAPORAMA || article.getType() == ArticleLight.PAGE_ARTICLE) {
                            holder.art_type_view_text.setVisibility(View.VISIBLE);
                            // For example, a slideshow whose content page count is 12 shows 12
                            // next to its icon.
                            holder.art_type_view_text.setText(String.valueOf(article.getContentPageCount()));
                        } else {
                            holder.art_type_view_text.setVisibility(View.GONE);
                        }

                        holder.art_type_view_img.setText(icon);
                        holder.art_type_view.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.tv_article_category.setText("");
                    holder.art_type_view.setVisibility(View.GONE);
                    holder.art_type_view_video.setVisibility(View.GONE);
                }
            } else if (abstractHolder instanceof SelvalorHolder) {
                final SelvalorHolder holder = (SelvalorHolder) abstractHolder;
                // The ad view is refilled on every bind, using the activity given through
                // setActivity.
                holder.ligAdView.fillLigAdView(activity, article.getSelvalorId());
            }
        }
    }

    @Override
    public AbstractHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AbstractHolder holder = null;
        View v;
        switch (viewType) {
            case TYPE_BIG:
                // Article rows inflate against the parent without attaching, so layout params from
                // the XML root are kept. Loader and ad rows below inflate with a null parent, so
                // layout params on their XML root are dropped.
                v = LayoutInflater.from(context).inflate(R.layout.list_item_article, parent, false);
                holder = new Holder(v);
                break;
            case TYPE_SMALL:
                v = LayoutInflater.from(context).inflate(R.layout.list_item_tiny_article, parent, false);
                holder = new Holder(v);
                break;
            case TYPE_LOADER:
                v = LayoutInflater.from(context).inflate(R.layout.list_item_loader_article, null);
                holder = new LoaderHolder(v);
                break;
            case TYPE_SELVALOR:
                v = LayoutInflater.from(context).inflate(R.layout.selvalor_item, null);
                holder = new SelvalorHolder(v);
                break;
        }
        return holder;
    }

    public class SelvalorHolder extends AbstractHolder {

        private LigAdView ligAdView;

        public SelvalorHolder(View convertView) {
            super(convertView);
            ligAdView = (LigAdView) convertView.findViewById(R.id.ligAdView);
        }

        /**
         * Ad and loader rows ignore taps and report long presses as unhandled.
         */
        @Override
        public void onItemClick(View v, int position) {

        }

        @Override
        public boolean onItemLongClick(View v, int position) {
            return false;
        }
    }

    public class LoaderHolder extends AbstractHolder {

        private final ProgressBar progressBar;

        public LoaderHolder(View convertView) {
            super(convertView);
            progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
            // The spinner is tinted once per holder by multiplying its drawable with the blue
            // color resource.
            progressBar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.color_blue), PorterDuff.Mode.MULTIPLY);
        }

        @Override
        public void onItemClick(View v, int position) {

        }

        @Override
        public boolean onItemLongClick(View v, int position) {
            return false;
        }
    }

    public class Holder extends AbstractHolder {

        private final LinearLayout art_type_view;
        private final ImageView article_imageView;
        private final IconTextView art_type_view_img, art_type_view_video;
        private final TextView tv_article_title;
        private final TextView tv_article_category, art_type_view_text;

        public Holder(View convertView) {
            super(convertView);
            art_type_view = (LinearLayout) convertView.findViewById(R.id.art_type_view);
            article_imageView = (ImageView) convertView.findViewById(R.id.article_imageView);
            art_type_view_img = (IconTextView) convertView.findViewById(R.id.art_type_view_img);
            art_type_view_video = (IconTextView) convertView.findViewById(R.id.art_type_view_video);
            tv_article_title = (TextView) convertView.findViewById(R.id.tv_article_title);
            tv_article_category = (TextView) convertView.findViewById(R.id.tv_article_category);
            art_type_view_text = (TextView) convertView.findViewById(R.id.art_type_view_text);

            // The font is set once when the holder is created, so recycled rows keep it.
            FontUtils.setFont(FontUtils.FontType.SF_SEMI_BOLD, tv_article_title, tv_article_category);
        }

        @Override
        public void onItemClick(View v, int position) {
            // With no listener set, taps on article rows are ignored.
            if(clickAdapterListener != null){
                clickAdapterListener.onClick(position);
            }

        }

        @Override
        public boolean onItemLongClick(View v, int position) {
            return false;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The ad check comes first, so an ad item at position 0 becomes an ad row, not the big
        // row. Position 0 is always big otherwise, even if it is also the last row while the
        // footer is on. For example, with isLoadingFooter() true and getItemCount() of 6, position
        // 5 is the loader and positions 1 to 4 are small.
        if (getItem(position) != null && getItem(position).isSelvalor()) {
            return TYPE_SELVALOR;
        } else if (position == 0) return TYPE_BIG;
        else if (isLoadingFooter() && position == getItemCount() - 1) {
            return TYPE_LOADER;
        } else return TYPE_SMALL;
    }

    public void setCategoryOrigin(Category categoryOrigin) {
        // Read at bind time, so rows already on screen keep their old label state until they are
        // bound again.
        this.categoryOrigin = categoryOrigin;
    }

}
