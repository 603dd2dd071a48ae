/*
 * A small view for a related article: a title, a category label coloured after its category, and
 * an optional image. The four view fields are filled by ArticleRelatedView_ after the layout is
 * inflated, which then calls afterViews to apply the fonts. The setters dereference those fields,
 * so they must only be called once binding has happened.
 */
package fr.seltarel.sante.ui.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.seltarel.sante.R;
import fr.seltarel.sante.core.model.Category;
import fr.seltarel.sante.utils.ColorUtils;
import fr.seltarel.sante.utils.FontUtils;
import fr.seltarel.sante.utils.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.article_related_layout)
public class ArticleRelatedView extends LinearLayout {

    /**
     * Each field name matches a view id in the layout, and each field stays null until
     * ArticleRelatedView_.onViewChanged assigns it.
     */
    @ViewById TextView art_related_title;
    @ViewById ImageView art_related_img;
    @ViewById TextView art_related_category;
    @ViewById LinearLayout container;

    public ArticleRelatedView(Context context) {
        super(context);
    }

    public ArticleRelatedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleRelatedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ArticleRelatedView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Runs from ArticleRelatedView_.onViewChanged, right after the fields are bound.
     */
    @AfterViews
    void afterViews() {
        FontUtils.setFont(FontUtils.FontType.SF_SEMI_BOLD, art_related_title,art_related_category);
    }


    public void setText(String text) {
        art_related_title.setText(text);
    }

    /**
     * The category's colour string is parsed with ColorUtils and applied to the label's text.
     */
    public void setCategory(Category category){
        art_related_category.setText(category.getName());
        art_related_category.setTextColor(ColorUtils.parseColor(category.getColor()));
    }

    public void setImageUrl(String url) {
        // An empty URL hides the image. A later non-empty URL shows it again and loads into it.
        if(StringUtils.hasLength(url)) {
            art_related_img.setVisibility(VISIBLE);
            Picasso.with(getContext()).load(url).into(art_related_img);
        }
        else art_related_img.setVisibility(GONE);
    }
}
