/*
 * Shows one article that is identified only by its category and article ids, both passed as string
 * arguments. After the views are bound, afterView parses the ids and asks ArticleManager for the
 * article, with the cache strategy ASYNC_IF_NEEDED. On success the fragment records the real
 * category id, hands the article to articleCompleted, tracks it, runs initView again and tints an
 * ArticleFromPushActivity host. Missing ids or a failed load both hide the scroll view and show
 * the failure text instead. The getters return data from the inherited fullArticle field.
 */
package fr.seltarel.sante.ui.fragment;

import android.view.View;

import fr.seltarel.sante.R;
import fr.seltarel.sante.core.cache.CacheStrategy;
import fr.seltarel.sante.core.logs.Logger;
import fr.seltarel.sante.core.model.Article;
import fr.seltarel.sante.core.model.ArticleLight;
import fr.seltarel.sante.core.model.Category;
import fr.seltarel.sante.core.rest.manager.ArticleManager;
import fr.seltarel.sante.core.rest.rx.RxUtils;
import fr.seltarel.sante.ui.activity.ArticleFromPushActivity;
import fr.seltarel.sante.utils.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

import rx.android.schedulers.AndroidSchedulers;

@EFragment(R.layout.article_content_fragment)
public class PushArticleFragment extends AbstractArticleFragment {

    @FragmentArg
    String articleId;
    @FragmentArg
    String catId;

    @Bean
    ArticleManager articleManager;

    @AfterViews
    void afterView() {
        super.initView();
        // Both ids must be non-empty; a non-numeric id makes Long.parseLong throw
        // NumberFormatException here, before any request starts.
        if (StringUtils.hasLength(articleId) && StringUtils.hasLength(catId)) {
            loadArticle(Long.parseLong(catId), Long.parseLong(articleId));
        }
        else {
            scrollView.setVisibility(View.GONE);
            article_load_failed_tv.setVisibility(View.VISIBLE);
        }
    }

    private void loadArticle(Long catId, Long articleId) {

        // bindToLifecycle ties delivery to the fragment's lifecycle; after observeOn, it also drops
        // a result already queued for the main thread when the view goes. Everything after
        // observeOn, including hideProgress and both callbacks, runs on the main thread.
        articleManager.retrieveArticle(catId, articleId, CacheStrategy.ASYNC_IF_NEEDED)
                .cast(Article.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .doOnSubscribe(this::showProgress)
                .doOnTerminate(this::hideProgress)
                .compose(RxUtils.displayRestErrorDialog(getContext()))
                .subscribe(article -> {
                    // Replaces the argument with the server's category id as a string, for example
                    // 12 becomes "12".
                    this.catId = article.getCategory().getId().toString();
                    articleCompleted(article);
                    trackManager.onArticleSeen(article);
                    // initView runs a second time, now after articleCompleted has received the
                    // loaded article.
                    initView();
                    // Only this host activity has applyColor; any other host keeps its colours.
                    if (getActivity() instanceof ArticleFromPushActivity) {
                        int color = article.getCategory().getColor();
                        ((ArticleFromPushActivity)getActivity()).applyColor(color);
                    }

                }, throwable -> {
                    // Logs the Long parameters, which shadow the String fields, so both %d
                    // placeholders receive numbers.
                    Logger.error("Couldn't retrieve articles for article %d in cat %d",
                            throwable, articleId, catId);
                    scrollView.setVisibility(View.GONE);
                    article_load_failed_tv.setVisibility(View.VISIBLE);
                });
    }

    @Override
    public boolean isSubArticle() {
        return false;
    }

    @Override
    public String getTitle() {
        // An empty string stands in for the title until an article is held.
        return fullArticle != null ? fullArticle.getTitle() : "";
    }

    @Override
    protected Category getCategory() {
        return fullArticle != null ? fullArticle.getCategory() : null;
    }

    @Override
    protected String getCopyright() {
        return fullArticle != null ? fullArticle.getCopyright() : "";
    }

    @Override
    protected String getUri() {
        return fullArticle != null ? fullArticle.getShareUrl() : "";
    }

    @Override
    protected String getChapo() {
        return fullArticle.getChapo();
    }

    @Override
    protected String getPicture() {
        return fullArticle.getUrl();
    }

    @Override
    protected boolean isVideoArticle() {
        return fullArticle.getType() == ArticleLight.VIDEO;
    }

    @Override
    protected String getVideoUrl() {
        return fullArticle.getVideoAssociee();
    }

    @Override
    public String getArticleContent() {
        // Only the text of the first body element is used; null comes back when there is no
        // article or its body is empty.
        return fullArticle != null && fullArticle.getBody().size() > 0 ? fullArticle.getBody().get(0).getText() : null;
    }
}
