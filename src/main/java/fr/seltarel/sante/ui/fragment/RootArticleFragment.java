/*
 * Shows one top-level article: afterView sets up the shared view, then asks ArticleManager for the
 * full article and renders it via articleCompleted. On failure it swaps the scroll area for an
 * error message. The getters feed the base class metadata from the light article and content from
 * the full one.
 */
package fr.seltarel.sante.ui.fragment;

import android.view.View;

import com.trello.rxlifecycle.android.FragmentEvent;

import fr.seltarel.sante.R;
import fr.seltarel.sante.core.cache.CacheStrategy;
import fr.seltarel.sante.core.logs.Logger;
import fr.seltarel.sante.core.model.Article;
import fr.seltarel.sante.core.model.ArticleLight;
import fr.seltarel.sante.core.model.Category;
import fr.seltarel.sante.core.rest.manager.ArticleManager;
import fr.seltarel.sante.core.rest.rx.RxUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;

import rx.android.schedulers.AndroidSchedulers;

@EFragment(R.layout.article_content_fragment)
public class RootArticleFragment extends AbstractArticleFragment {

    @Bean
    ArticleManager articleManager;

    @AfterViews
    void afterView() {
        super.initView();
        // Without a category no request is made, so the view stays as initView left it.
        if (article.getCategory() != null) {
            loadArticle(article.getCategory().getId(), article.getId());
        }
    }

    private void loadArticle(Long catid, Long id) {
        // observeOn comes before the callbacks so progress, completion and error handling run on
        // the main thread. The subscription is dropped at DESTROY_VIEW, after observeOn, so no
        // callback, not even a result already queued for the main thread, reaches nulled views.
        articleManager.retrieveArticle(catid, id, CacheStrategy.ASYNC_IF_NEEDED)
                .cast(Article.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .doOnSubscribe(this::showProgress)
                .doOnTerminate(this::hideProgress)
                .compose(RxUtils.displayRestErrorDialog(getContext()))
                .subscribe(this::articleCompleted, throwable -> {
                    // The arguments follow the message's order, article id first and category id
                    // second.
                    Logger.error("Couldn't retrieve articles for article %d in cat %d", throwable, id, catid);
                    // The whole article area is replaced by the failure text; nothing here retries
                    // the load.
                    scrollView.setVisibility(View.GONE);
                    article_load_failed_tv.setVisibility(View.VISIBLE);
                });
    }

    @Override
    public String getTitle() {
        return article.getTitle();
    }

    @Override
    protected Category getCategory() {
        return article.getCategory();
    }

    @Override
    protected String getCopyright() {
        return article.getCopyright();
    }

    @Override
    protected String getUri() {
        return article.getUri();
    }

    /**
     * Unlike getArticleContent, getChapo, getPicture, getVideoUrl and isVideoArticle read
     * fullArticle directly, so they need it to be set before they are called.
     */
    @Override
    protected String getChapo() {
        return fullArticle.getChapo();
    }

    @Override
    protected String getPicture() {
        return fullArticle.getUrl();
    }

    @Override
    public String getArticleContent() {
        // Only the first body block is shown. With three blocks the text of block 0 is returned,
        // and an empty body or an absent full article gives null.
        return fullArticle != null && fullArticle.getBody()
                .size() > 0 ? fullArticle.getBody()
                .get(0)
                .getText() : null;
    }

    @Override
    public boolean isSubArticle() {
        // A root article is never treated as a sub-article.
        return false;
    }

    @Override
    protected String getVideoUrl() {
        return fullArticle.getVideoAssociee();
    }

    @Override
    protected boolean isVideoArticle() {
        // The type is compared with the ArticleLight.VIDEO constant, so only that exact value
        // counts as a video article.
        return fullArticle.getType() == ArticleLight.VIDEO;
    }
}
