/*
 * Abstract category list screen that wires the article adapter, pull-to-refresh and end-of-list
 * paging to the subclass hooks retrieveDatas and loadNewItems, and shows a banner ad for the
 * category. Each resume reloads with ASYNC_IF_NEEDED, while pull to refresh and paging use
 * NO_CACHE_BUT_SAVED. Subclasses deliver results through setItems, addItems and
 * onItemsLoadComplete, which run on the UI thread and are skipped once the view is destroyed.
 * Clicking an article opens the article pager, and onDestroy releases the adapter's activity and
 * the ad.
 */
package fr.seltarel.sante.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import fr.seltarel.sante.R;
import fr.seltarel.sante.core.cache.CacheStrategy;
import fr.seltarel.sante.core.logs.Logger;
import fr.seltarel.sante.core.model.ArticleLight;
import fr.seltarel.sante.core.model.Category;
import fr.seltarel.sante.core.rest.manager.ArticleManager;
import fr.seltarel.sante.core.rest.rx.RxUtils;
import fr.seltarel.sante.core.tracking.TrackManager;
import fr.seltarel.sante.ui.activity.RootArticleActivity_;
import fr.seltarel.sante.ui.adapter.AbstractRecyclerView;
import fr.seltarel.sante.ui.adapter.ArticleAdapter;
import fr.seltarel.sante.ui.adapter.DividerItemDecoration;
import fr.seltarel.sante.ui.components.RecyclerViewPagination;
import fr.seltarel.sante.utils.AdHelper;
import fr.seltarel.sante.utils.ReloadManager;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment
public abstract class CategoryFragment extends BaseFragment {

    @ViewById
    RecyclerViewPagination recyclerView;
    @ViewById
    SwipeRefreshLayout swipeRefreshLayout;
    @ViewById
    FrameLayout bannerHolder;
    /**
     * Passed in the fragment arguments; afterViews, the click handler and setItems all read it.
     */
    @FragmentArg
    Category category;
    @Bean
    ArticleAdapter adapter;
    @Bean
    AdHelper adHelper;
    @Bean
    ArticleManager manager;
    @ViewById
    TextView empty_view;
    @Bean
    TrackManager trackManager;
    @Bean
    ReloadManager reloadManager;
    private boolean firstLoad = true;
    /**
     * Handle returned by displayBanner, kept only so onDestroy can close the same ad.
     */
    private Object ad;

    @AfterViews
    void afterViews() {
        recyclerView.setAdapter(adapter);
        // The adapter keeps this activity until onDestroy clears it.
        adapter.setActivity(getActivity());
        adapter.setCategoryOrigin(category);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        swipeRefreshLayout.setColorSchemeResources(R.color.color_blue);
        swipeRefreshLayout.setOnRefreshListener(() -> pullToRefresh());

        adapter.setClickAdapterListener(new AbstractRecyclerView.ClickAdapterListener() {
            @Override
            public void onClick(int position) {
                listViewItemClicked(position);
            }

            @Override
            public void onLongClick(int position) {

            }
        });
        // Fires when the last bound item becomes visible and asks the subclass for the next page.
        recyclerView.setOnLastItemListener(() -> loadNewItems(CacheStrategy.NO_CACHE_BUT_SAVED));

        // Reads the category's ad id, so category must be set before the views are injected.
        ad = adHelper.displayBanner(getActivity(), bannerHolder, category.getSmartAdId());
    }

    @SuppressWarnings("WeakerAccess")
    final void pullToRefresh() {
        // Marks the load as user-triggered and skips any cached copy, although the result is still
        // saved.
        retrieveDatas(CacheStrategy.NO_CACHE_BUT_SAVED, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including a return from the article pager, so the list can reload
        // from cache when needed.
        retrieveDatas(CacheStrategy.ASYNC_IF_NEEDED, false);
    }

    /**
     * To override to load data.
     *
     * @param cacheStrategy      the strategy to use to retrieve the articles list
     * @param fromPullToRefresh   whether the load was triggered by a pull to refresh
     */
    protected abstract void retrieveDatas(CacheStrategy cacheStrategy, boolean fromPullToRefresh);

    /**
     * Method used to load new datas when {@link RecyclerViewPagination} find the last element bound is visible
     */
    protected abstract void loadNewItems(CacheStrategy cacheStrategy);

    /**
     * The count of pages loaded so far.
     *
     * @return the page number.
     */
    protected abstract int getPagesCount();

    @SuppressWarnings("WeakerAccess")
    void listViewItemClicked(int position) {
        // The position is the adapter position, which counts Selvalor items too.
        ArticleLight article = adapter.getItem(position);
        // Clicks on Selvalor items open nothing here and are not tracked.
        if (!article.isSelvalor()) {
            // Tracking happens before the pager starts, so each opened article is recorded once
            // per click.
            trackManager.onCategoryArticleClicked(article, category);

            // The pager receives only non-Selvalor articles, so the start position is the article's
            // index in that filtered list. For example, adapter position 3 with one Selvalor item
            // before it opens at index 2.
            RxUtils.from(adapter.getData())
                    .filter(articleLight -> !articleLight.isSelvalor())
                    .toList()
                    .subscribe(
                            articleLights ->
                                    RootArticleActivity_.intent(getActivity())
                                            .articlePagesLoaded(getPagesCount())
                                            .category(category)
                                            .articles((ArrayList) articleLights)
                                            .position(articleLights.indexOf(article))
                                            .start(),
                            throwable -> Logger.error("Error", throwable));
        }
    }

    @SuppressWarnings("WeakerAccess")
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread
    protected void setItems(List<ArticleLight> articles) {
        // Records the reload time for this category id before the list is shown.
        reloadManager.setCurrentLastReload(category.getId());
        // An empty page shows the empty view and hides the loading footer. For example, 0 articles
        // means the empty view is visible and the footer is off, while 12 articles means the empty
        // view is gone and the footer is on.
        empty_view.setVisibility(articles.size() > 0 ? View.GONE : View.VISIBLE);
        adapter.setLoadingFooter(articles.size() > 0);
        // Replaces the whole list, so a refresh drops any pages appended earlier.
        adapter.replaceAll(articles);
    }

    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread
    protected void addItems(List<ArticleLight> articles) {
        // Appends a page after the items already shown, without touching the footer or the empty
        // view.
        adapter.addAll(articles);
    }

    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread
    protected void onItemsLoadComplete() {
        // Stops the spinner once a page has loaded.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onDestroy() {
        if (adapter != null) {
            // Drops the adapter's activity reference before BaseFragment hands this fragment to
            // the leak watcher.
            adapter.setActivity(null);
        }
        if (bannerHolder != null) {
            // Removes the banner view from the holder.
            bannerHolder.removeAllViews();
        }
        if (adHelper != null) {
            // Closes the ad opened in afterViews through its saved handle.
            adHelper.forceClose(ad);
        }
        super.onDestroy();
    }
}
