/*
 * Shows the list of disease articles for the category passed as an extra, and opens the chosen one
 * in the article pager. afterViews wires the list, the fast scroller and the click listener, then
 * starts the load, shows the ads and records the screen view. The load stores the returned list in
 * articles and hands the same list to the adapter, so a click position is read as an index into
 * that stored list. Both ad handles kept here are released in onDestroy.
 */
package fr.seltarel.sante.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.seltarel.sante.R;
import fr.seltarel.sante.core.cache.CacheStrategy;
import fr.seltarel.sante.core.logs.Logger;
import fr.seltarel.sante.core.model.ArticleLight;
import fr.seltarel.sante.core.model.Category;
import fr.seltarel.sante.core.model.SmartAdId;
import fr.seltarel.sante.core.rest.manager.DiseaseManager;
import fr.seltarel.sante.core.rest.rx.RxUtils;
import fr.seltarel.sante.ui.adapter.AbstractRecyclerView;
import fr.seltarel.sante.ui.adapter.DiseaseAdapter;
import fr.seltarel.sante.ui.components.RecyclerViewFastScroller;
import fr.seltarel.sante.utils.AdHelper;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import rx.android.schedulers.AndroidSchedulers;

@EActivity(R.layout.dictionary_activity)
public class DictionaryActivity extends ToolbarActivity {

    private Object adInter;
    private Object adBanner;

    @ViewById
    RecyclerView recyclerView;

    @ViewById
    ProgressBar progressBar;

    @ViewById
    TextView empty_view;

    @ViewById
    RelativeLayout adContainer;

    @ViewById
    RecyclerViewFastScroller fastScroller;

    @ViewById
    FrameLayout bannerHolder;

    @Bean
    AdHelper adHelper;

    @Bean
    DiseaseAdapter adapter;

    @Extra
    Category category;

    @Bean
    DiseaseManager diseaseManager;
    private List<ArticleLight> articles;

    @AfterViews
    public void afterViews() {
        initToolbarAfterViews();
        canGoBack();
        // The layout manager is an anonymous subclass so it can re-check the fast scroller after
        // every layout pass.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {

            // Shows the fast scroller only when the list does not fit on screen
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);
                int firstVisibleItemPosition = findFirstVisibleItemPosition();
                // Only two cases act. When the list is scrolled to some other first item, the
                // scroller keeps the visibility it already had.
                switch (firstVisibleItemPosition) {
                    case 0: {
                        int lastVisibleItemPosition = findLastVisibleItemPosition();
                        // For example, with items 0 to 9 visible the count is 10. A 25-item list
                        // shows the scroller, and an 8-item list hides it.
                        int visibleItems = lastVisibleItemPosition - firstVisibleItemPosition + 1;
                        fastScroller.setVisibility(adapter.getItemCount() > visibleItems ? View.VISIBLE : View.GONE);
                        break;
                    }
                    // NO_POSITION means no child was laid out, for example before the data
                    // arrives, so there is nothing to scroll.
                    case RecyclerView.NO_POSITION:
                        fastScroller.setVisibility(View.GONE);
                        break;
                }
            }
        });
        recyclerView.setAdapter(adapter);
        fastScroller.setRecyclerView(recyclerView);
        fastScroller.setViewsToUse(R.layout.recycler_view_fast_scroller_fast_scroller, R.id.fastscroller_bubble, R.id.fastscroller_handle);

        adapter.setClickAdapterListener(new AbstractRecyclerView.ClickAdapterListener() {

            @Override
            public void onClick(int position) {
                listViewItemClicked(position);
            }

            @Override
            public void onLongClick(int position) {
            }
        });

        // The load runs asynchronously, so the ads and the tracking event go out before the list
        // is filled.
        loadDictionary();
        showInterstitialAd();
        trackManager.onDictionnarySeen();
    }

    @Override
    protected void onDestroy() {
        // Ad views are detached and both ad handles are closed before the superclass teardown.
        // adInter and adBanner stay null when category was null, because showInterstitialAd then
        // assigns nothing.
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        if (adHelper != null) {
            adHelper.forceClose(adInter);
            adHelper.forceClose(adBanner);
        }
        if (bannerHolder != null) {
            bannerHolder.removeAllViews();
        }
        super.onDestroy();
    }

    private void listViewItemClicked(int position) {
        // The position comes from the adapter, which received this same list in loadDictionary.
        ArticleLight article = articles.get(position);
        trackManager.onDictionnaryItemClicked(article);
        // The pager activity gets the category and the tapped index rather than the article
        // itself. It reloads the category's diseases and opens on that index.
        DictionnaryRootArticleActivity_.intent(this).category(category).position(position).fromDictionary(true).start();
    }

    private void loadDictionary() {
        // The subscription is tied to the activity lifecycle. Results are observed on the main
        // thread, so the callbacks below can touch views directly. The progress bar shows on
        // subscribe and hides on either success or error.
        diseaseManager.retrieveDiseases(category.getId(), CacheStrategy.ASYNC_IF_NEEDED).compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(() -> progressBar.setVisibility(View.VISIBLE))
                .doOnTerminate(() -> progressBar.setVisibility(View.GONE))
                .compose(RxUtils.displayRestErrorDialog(this))
                .subscribe(articles -> {
                    this.articles = articles;
                    // An empty result shows empty_view; any non-empty result hides it.
                    empty_view.setVisibility(articles.size() > 0 ? View.GONE : View.VISIBLE);
                    adapter.replaceAllArticles(articles);
                }, throwable -> {
                    Logger.error("error while loading dictionary", throwable);
                    empty_view.setVisibility(View.VISIBLE);
                });
    }

    @Override
    public String getSupportTitle() {
        // Uses String.toUpperCase() with the default locale.
        return category.getName().toUpperCase();
    }

    private void showInterstitialAd() {
        if (category != null) {
            // The interstitial and the banner use the same ad id, derived from the dictionary's
            // category id.
            this.adInter = adHelper.displayInterstitial(this, adContainer, SmartAdId.getSmartAdId(category.getId()), null);
            this.adBanner = adHelper.displayBanner(this, bannerHolder, SmartAdId.getSmartAdId(category.getId()));
        }
    }

}
