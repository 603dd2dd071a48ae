package fr.seltarel.sante.ui.fragment;

import android.view.View;
import android.widget.TextView;

import fr.seltarel.sante.R;
import fr.seltarel.sante.core.event.FontSizeManager;
import fr.seltarel.sante.core.model.ArticleBody;
import fr.seltarel.sante.core.model.Category;
import fr.seltarel.sante.core.rest.manager.ArticleManager;
import fr.seltarel.sante.utils.FontUtils;
import fr.seltarel.sante.utils.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

@EFragment(R.layout.article_content_fragment)
public class SubArticleFragment extends AbstractArticleFragment {

    @Bean
    FontSizeManager fontSizeManager;
    @Bean
    ArticleManager articleManager;

    @FragmentArg
    ArticleBody articleBody;

    @AfterViews
    void afterView() {
        art_header.setVisibility(View.GONE);

        if (StringUtils.isEmpty(this.getPicture())) {
            art_picture.setVisibility(View.GONE);
        }

        super.initView();
        FontUtils.setFont(FontUtils.FontType.SF_SEMI_BOLD, new TextView[]{art_chapo});

        // Completes the display directly with the fullArticle already held, so that field must be
        // set before the view is created.
        this.articleCompleted(this.fullArticle);
    }

    @Override
    public String getTitle() {
        // A sub-article has no title of its own; its heading text comes from getChapo, which
        // returns the body's title.
        return "";
    }

    @Override
    protected Category getCategory() {
        // The category and share link come from the parent article, so a null fullArticle throws
        // here.
        return this.fullArticle.getCategory();
    }

    @Override
    protected String getCopyright() {
        return this.articleBody.getCopyright();
    }

    @Override
    protected String getUri() {
        return this.fullArticle.getShareUrl();
    }

    @Override
    protected String getChapo() {
        return this.articleBody.getTitle();
    }

    @Override
    protected String getPicture() {
        return this.articleBody.getImage();
    }

    @Override
    public String getArticleContent() {
        return this.articleBody.getText();
    }

    @Override
    public boolean isSubArticle() {
        return true;
    }

    @Override
    protected String getVideoUrl() {
        return this.articleBody.getVideoUrl();
    }

    @Override
    protected boolean isVideoArticle() {
        // Counts as video only when the URL has at least one character; a null or empty URL means
        // a plain article.
        return StringUtils.hasLength(this.articleBody.getVideoUrl());
    }
}
