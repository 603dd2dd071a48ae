package fr.seltarel.sante.ui.fragment;

import android.support.design.widget.Snackbar;
import android.view.View;

import com.trello.rxlifecycle.android.FragmentEvent;

import fr.seltarel.sante.R;
import fr.seltarel.sante.core.cache.CacheStrategy;
import fr.seltarel.sante.core.logs.Logger;
import fr.seltarel.sante.core.model.ArticleLight;
import fr.seltarel.sante.core.rest.RestManager;
import fr.seltarel.sante.core.rest.rx.RxUtils;

import java.util.List;

import org.androidannotations.annotations.EFragment;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

@EFragment(R.layout.rubric_fragment)
public class CategoryIdFragment extends CategoryFragment {

    private Subscription retrieveArticlesSubscription;
    private Subscription retrieveArticlesNextSubscription;
    /**
     * Zero-based page index. retrieveDatas resets it to 0, and loadNewItems increments it before
     * each request.
     */
    int page = 0;

    @Override
    public void onResume() {
        super.onResume();
        Logger.trace("onResume %s", category.getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.trace("onPause %s", category.getName());
    }

    @Override
    protected void retrieveDatas(CacheStrategy cacheStrategy, boolean fromPullToRefresh) {
        page = 0;
        // A next page still on its way belongs to the list being replaced: it is dropped, and the
        // refreshed list pages again from page 1.
        if (retrieveArticlesNextSubscription != null && !retrieveArticlesNextSubscription.isUnsubscribed()) {
            retrieveArticlesNextSubscription.unsubscribe();
            recyclerView.setLoadingPageFinished();
        }
        Logger.info("retrieveDatas %s with %s", category.getName(), cacheStrategy.name());
        // A full reload always asks for page 0. The subscription is kept so onDestroy can
        // unsubscribe it. The loading indicator shows on subscribe and clears on success or error.
        // The lifecycle binding comes after observeOn, so when it ends the load (at pause), a
        // result already queued for the main thread is dropped too and no partial list shows.
        retrieveArticlesSubscription = manager.retrieveArticles(category, page, cacheStrategy, true)
                .cast(ArticleLight.class)
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle(false))
                .doOnSubscribe(() -> setLoadingState(swipeRefreshLayout, true))
                .doOnTerminate(() -> setLoadingState(swipeRefreshLayout, false))
                .compose(RxUtils.displayRestErrorDialog(getContext()))
                .subscribe(
                        articleLights -> {
                            // On an empty result, setItems is not called, so the adapter keeps the
                            // items it already had.
                            if (articleLights.isEmpty()) {
                                empty_view.setVisibility(View.VISIBLE);
                            } else {
                                empty_view.setVisibility(View.GONE);
                                Logger.info("setItems found %d items", articleLights.size());
                                Logger.info("setItems found %d items for %s in %s", articleLights.size(), category.getName(), cacheStrategy.name());
                                setItems(articleLights);
                            }
                        },
                        throwable -> Logger.error("Couldn't retrieve articles fro category %s", throwable, category)
                );
    }

    @Override
    protected void loadNewItems(CacheStrategy cacheStrategy) {
        // Incremented before the request, so getPagesCount counts the page being fetched.
        page += 1;

        // The subscription is kept so onDestroy can unsubscribe it. It ends with the view, so no
        // callback reaches the views nulled then.
        retrieveArticlesNextSubscription = manager.retrieveArticles(category, page, cacheStrategy, true)
                .cast(ArticleLight.class)
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .doOnCompleted(this::onItemsLoadComplete)
                .compose(RxUtils.displayRestErrorDialog(getContext()))
                .subscribe(
                        articles -> {
                            empty_view.setVisibility(View.GONE);
                            // A page shorter than 25 items means the end of the list was reached
                            if (RestManager.DEFAULT_LIMIT > articles.size()) {
                                // For example, a page of 12 items hides the footer, stops paging
                                // and shows the end-of-list message, but the 12 items are still
                                // added.
                                adapter.setLoadingFooter(false);
                                recyclerView.stopLoading();
                                Snackbar.make(recyclerView, R.string.end_list_reach, Snackbar.LENGTH_SHORT).show();
                            } else {
                                // A page of 25 or more items re-arms paging, so the next last-item
                                // event fetches page + 1.
                                recyclerView.setLoadingPageFinished();
                                adapter.setLoadingFooter(true);
                            }
                            addItems(articles);
                        },
                        throwable -> {
                            Logger.error("Couldn't retrieve articles fro category %s", throwable, category);
                            empty_view.setVisibility(View.VISIBLE);
                        });
    }

    @Override
    protected int getPagesCount() {
        return page;
    }

    @Override
    public void onDestroy() {
        Logger.trace("onDestroy %s", category.getName());
        super.onDestroy();
        if (retrieveArticlesSubscription != null) {
            retrieveArticlesSubscription.unsubscribe();
        }
        if (retrieveArticlesNextSubscription != null) {
            retrieveArticlesNextSubscription.unsubscribe();
        }
    }

}
