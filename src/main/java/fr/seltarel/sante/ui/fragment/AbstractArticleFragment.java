/*
 * Displays one article in a fragment whose concrete subclasses supply the data through the
 * abstract getters (title, URI, category, chapo, picture, content, video URL). initView styles the
 * fixed header once views are bound, and articleCompleted then takes the full Article to fill the
 * picture, body, signature, type badge and related grid, and may start the ads and the first-run
 * tutorial. Ads and recommendations load either from articleCompleted, when forceAdLaunch was set
 * because the fragment became visible before its views existed, or directly from
 * setUserVisibleHint. The font-size manager drives text scaling through updateTextSize, and
 * fullArticle, once set, is the state that the share, type-view and video handlers rely on.
 */
package fr.seltarel.sante.ui.fragment;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.NestedScrollView;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.widget.IconTextView;
import com.selvalor.android.adframework.LigAdView;
import com.fentario.OBSDK.Entities.OBRecommendation;
import com.fentario.OBSDK.Entities.OBRecommendationsResponse;
import com.fentario.OBSDK.FetchRecommendations.OBRequest;
import com.fentario.OBSDK.FetchRecommendations.RecommendationsListener;
import com.fentario.OBSDK.Outbrain;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import fr.seltarel.sante.BuildConfig;
import fr.seltarel.sante.R;
import fr.seltarel.sante.core.event.FontSizeManager;
import fr.seltarel.sante.core.event.FontSizeManager_;
import fr.seltarel.sante.core.logs.Logger;
import fr.seltarel.sante.core.model.Article;
import fr.seltarel.sante.core.model.ArticleLight;
import fr.seltarel.sante.core.model.Category;
import fr.seltarel.sante.core.tracking.TrackManager;
import fr.seltarel.sante.ui.activity.ArticleFromPushActivity_;
import fr.seltarel.sante.ui.activity.ArticleSimpleActivity_;
import fr.seltarel.sante.ui.activity.DailymotionActivity_;
import fr.seltarel.sante.ui.activity.DiaporamaActivity_;
import fr.seltarel.sante.ui.activity.SubArticleActivity_;
import fr.seltarel.sante.ui.activity.ToolbarActivity;
import fr.seltarel.sante.ui.adapter.RecommandedLinkAdapter;
import fr.seltarel.sante.ui.components.ArticleRelatedView;
import fr.seltarel.sante.ui.components.ArticleRelatedView_;
import fr.seltarel.sante.ui.components.SwipeMaterialShowcaseDrawer;
import fr.seltarel.sante.ui.components.iconfont.MedisIconValue;
import fr.seltarel.sante.ui.components.webview.ArticleWebView;
import fr.seltarel.sante.ui.components.webview.BaseWebView;
import fr.seltarel.sante.ui.components.webview.OnBackPressedListener;
import fr.seltarel.sante.ui.components.webview.OnToggledFullscreenListener;
import fr.seltarel.sante.utils.AdHelper;
import fr.seltarel.sante.utils.ColorUtils;
import fr.seltarel.sante.utils.DateUtils;
import fr.seltarel.sante.utils.FabUtils;
import fr.seltarel.sante.utils.FontUtils;
import fr.seltarel.sante.utils.IntentUtils;
import fr.seltarel.sante.utils.ListViewUtils;
import fr.seltarel.sante.utils.PreferenceHelper;
import fr.seltarel.sante.utils.ShareUtils;
import fr.seltarel.sante.utils.StringUtils;
import fr.seltarel.sante.utils.ThreadUtils;
import fr.seltarel.sante.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionRes;

/**
 * Abstract base: subclasses decide where title, content, picture and category come from, while
 * this class owns layout filling, text scaling, ads, related links and tutorials. It also listens
 * for font-size changes and for the web view entering or leaving fullscreen.
 */
@EFragment
public abstract class AbstractArticleFragment extends BaseFragment implements FontSizeManager.OnFontSizeChangedListener, OnToggledFullscreenListener {

    /**
     * Injected font-size source; updateTextSize also creates it lazily if it is still null when
     * that method runs.
     */
    @Bean
    FontSizeManager fontSizeManager;

    /**
     * Light version of the article, passed as an argument; it selects the tutorial variant and is
     * what gets reported as seen.
     */
    @FragmentArg
    public ArticleLight article;
    /**
     * Full article, either passed as an argument or replaced when articleCompleted runs; the share
     * and type-view click handlers do nothing while it is null.
     */
    @FragmentArg
    public Article fullArticle;
    /**
     * When true, initView registers this fragment for font-size changes right away instead of
     * waiting for onResume.
     */
    @FragmentArg
    public boolean fromSimpleArticle = false;
    @FragmentArg
    public boolean showTuto = true;

    /**
     * Set by setUserVisibleHint when the fragment becomes visible before its views are bound, so
     * that articleCompleted loads the ads later.
     */
    @FragmentArg
    public boolean forceAdLaunch = false;
    @ViewById
    ArticleWebView art_content;
    @ViewById
    ImageView art_picture;
    @ViewById
    RelativeLayout videoLayout;
    @ViewById
    TextView art_chapo;
    @ViewById
    TextView art_title;
    @ViewById
    TextView art_signature;
    /**
     * Base text sizes in pixels from the dimension resources; updateTextSize multiplies each one
     * by the user's size factor.
     */
    @DimensionRes
    float art_title_size;
    @DimensionRes
    float art_chapo_size;
    @DimensionRes
    float art_cat_size;
    @DimensionRes
    float art_signature_size;

    @ViewById
    TextView art_cat, art_credits;
    @ViewById
    ListView outBrainList;
    @ViewById
    IconTextView article_imageView_holder, art_type_view_video;
    @ViewById
    View art_header, outbrainHeader, pubContainer, art_related_header;
    @ViewById
    View art_type_view;
    @ViewById
    ProgressBar progressBar;
    @ViewById
    ImageView art_type_view_img;
    @ViewById
    TextView art_type_view_text;
    @ViewById
    TextView art_more;
    @ViewById
    TextView art_outbrain_title;
    @ViewById
    FloatingActionButton fab;
    @ViewById
    TextView article_load_failed_tv;
    @ViewById
    NestedScrollView scrollView;
    @ViewById
    TextView art_related_title;
    @ViewById
    LinearLayout art_related_grid_layout;
    @ViewById
    FrameLayout bannerHolder;
    @ViewById
    LigAdView selvalor;

    @Bean
    AdHelper adHelper;
    /**
     * Opaque banner handle returned by displayBanner; it is only passed back to forceClose.
     */
    private Object ad;

    @Bean
    TrackManager trackManager;

    /**
     * Adapter for the recommendation list; loadAllAds attaches it and outBrainLoaded refills it.
     */
    @Bean
    RecommandedLinkAdapter recommandedLinkAdapter;

    @Bean
    PreferenceHelper preferenceHelper;

    /**
     * Must run after view binding because it touches the bound views. The category colour, when a
     * category exists, tints the share button, the category label and the progress spinner, so all
     * three match.
     */
    protected void initView() {
        FontUtils.setFont(FontUtils.FontType.SF_LIGHT, art_signature, art_related_title, art_outbrain_title);
        FontUtils.setFont(FontUtils.FontType.SF_REGULAR, art_chapo, art_type_view_text, art_credits, article_load_failed_tv);
        FontUtils.setFont(FontUtils.FontType.SF_SEMI_BOLD, art_cat, art_title);

        fab.setImageDrawable(new IconDrawable(getActivity(), MedisIconValue.med_share)
                .color(Color.WHITE)
                .sizeDp(15));

        // The title comes from the subclass getter here, before the full article is known; the
        // other header fields are filled later in articleCompleted.
        art_title.setText(getTitle());

        Category cat = getCategory();
        if (cat != null) {
            // The category's colour string is parsed once and reused for the button, the label and
            // the spinner.
            int catColor = ColorUtils.parseColor(cat.getColor());

            FabUtils.applyFabBackgroundColor(fab, catColor);

            art_cat.setText(cat.getName().toUpperCase());
            art_cat.setTextColor(catColor);
            progressBar.getIndeterminateDrawable().setColorFilter(catColor, PorterDuff.Mode.SRC_ATOP);
        }

        setTextToField(art_credits, getCopyright());

        // Applies the current size factor at once, so the header never shows at the unscaled size.
        updateTextSize();

        if (fromSimpleArticle) {
            fontSizeManager.register(this);
        }

        art_content.setOnToggledFullscreenListener(this);
    }

    /**
     * Renders text as HTML into the view; a null or empty string hides the view (GONE) instead of
     * leaving an empty gap.
     */
    private void setTextToField(TextView textView, String text) {
        if (StringUtils.hasLength(text)) {
            textView.setText(Html.fromHtml(text));
        } else {
            textView.setVisibility(View.GONE);
        }
    }



    /**
     * AndroidAnnotations skips this call once the view is destroyed, which matters because it can
     * be invoked later from the font-size callback. Each size is the base pixel dimension times
     * the factor: a 20px title with factor 1.2 becomes 24px.
     */
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    public void updateTextSize() {
        // Falls back to the singleton instance and registers for changes when injection has not
        // filled the field yet.
        if (fontSizeManager == null) {
            fontSizeManager = FontSizeManager_.getInstance_(getActivity());
            fontSizeManager.register(this);
        }
        float textSizeFactor = fontSizeManager.getSizeFactor();
        Logger.info("textSizeFactor %f", textSizeFactor);

        // Body text in the web view is scaled through zoom rather than a text size, using the same
        // factor.
        art_content.setZoom(textSizeFactor);

        art_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, art_title_size * textSizeFactor);
        art_chapo.setTextSize(TypedValue.COMPLEX_UNIT_PX, art_chapo_size * textSizeFactor);
        art_signature.setTextSize(TypedValue.COMPLEX_UNIT_PX, art_signature_size * textSizeFactor);
        art_cat.setTextSize(TypedValue.COMPLEX_UNIT_PX, art_cat_size * textSizeFactor);
    }


    /**
     * Chooses one tutorial by article type: slideshow and paginated articles point at the type
     * badge, and every other type points at the category label. Each variant stores its own
     * "already shown" preference and uses its own single-shot id, so seeing one tutorial does not
     * suppress the others.
     */
    private void showTutoView() {
        if (article != null) {
            switch (article.getType()) {
                case ArticleLight.DIAPORAMA: { // diaporama
                    // The preference is read before any layout work, so an already-seen tutorial
                    // costs nothing.
                    boolean tutoAlreadyShown = preferenceHelper.getBooleanValue("TUTO_ARTICLE_DIAPORAMA_ALREADY_SHOWN_planet", false);
                    if (!tutoAlreadyShown) {
                        // Deferred until the title has been laid out, because the showcase target
                        // must have a measured position on screen.
                        ViewUtils.executeOnGlobalLayout(art_title, () -> {
                            try {

                                ShowcaseView.Builder builder = new ShowcaseView.Builder(getActivity())
                                        .setTarget(new ViewTarget(art_type_view))
                                        .setContentTitle(R.string.tuto_root_article_diapo_title)
                                        .setStyle(R.style.MedisiteShowcaseView)
                                        .setContentText(R.string.tuto_root_article_diapo_desc)
                                        .hideOnTouchOutside()
                                        .blockAllTouches()
                                        .setShowcaseDrawer(new SwipeMaterialShowcaseDrawer(getResources(), SwipeMaterialShowcaseDrawer.SwipeDirection.NONE));
                                // Single-shot mode is used only when the build does not force
                                // tutorials, letting test builds show them every time.
                                if (!BuildConfig.FORCE_TUTO) {
                                    builder.singleShot(102);
                                }
                                ShowcaseView sw = builder.build();
                                sw.setOnShowcaseEventListener(new OnShowcaseEventListener() {
                                    @Override
                                    public void onShowcaseViewHide(ShowcaseView showcaseView) {
                                    }

                                    @Override
                                    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                                        // Chains to the category tutorial once this one has fully
                                        // disappeared.
                                        showCatTuto();
                                    }

                                    @Override
                                    public void onShowcaseViewShow(ShowcaseView showcaseView) {
                                        // The flag is stored as soon as the tutorial appears, not
                                        // when it is dismissed, so a tutorial that gets
                                        // interrupted is not shown again.
                                        preferenceHelper.storeBoolean("TUTO_ARTICLE_DIAPORAMA_ALREADY_SHOWN_planet", true, true);
                                    }
                                });
                            } catch (OutOfMemoryError e) {
                                Logger.error("OutOfMemoryError ", e);
                            }
                        });
                    }
                    break;
                }
                // The default branch sits in the middle of the switch, but Java still only takes
                // it when no other case label matches, so its position does not change behaviour.
                default: {
                    boolean tutoAlreadyShown = preferenceHelper.getBooleanValue("TUTO_ARTICLE_DEFAULT_ALREADY_SHOWN_planet", false);
                    if (!tutoAlreadyShown) {
                        ViewUtils.executeOnGlobalLayout(art_title, () -> {
                            try {

                                ShowcaseView.Builder builder = new ShowcaseView.Builder(getActivity()) //
                                        .setTarget(new ViewTarget(art_cat)) //
                                        .setContentTitle(R.string.tuto_root_article_title) //
                                        .setStyle(R.style.MedisiteShowcaseView) //
                                        .setContentText(R.string.tuto_root_article_desc) //
                                        .hideOnTouchOutside() //
                                        .blockAllTouches() //
                                        .setShowcaseDrawer(new SwipeMaterialShowcaseDrawer(getResources(), SwipeMaterialShowcaseDrawer.SwipeDirection.BOTH));
                                if (!BuildConfig.FORCE_TUTO) {
                                    builder.singleShot(100);
                                }
                                ShowcaseView sw = builder.build();
                                sw.setOnShowcaseEventListener(new OnShowcaseEventListener() {
                                    @Override
                                    public void onShowcaseViewHide(ShowcaseView showcaseView) {
                                    }

                                    @Override
                                    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                                        showCatTuto();
                                    }

                                    @Override
                                    public void onShowcaseViewShow(ShowcaseView showcaseView) {
                                        preferenceHelper.storeBoolean("TUTO_ARTICLE_DEFAULT_ALREADY_SHOWN_planet", true, true);
                                    }
                                });
                            } catch (OutOfMemoryError e) {
                                Logger.error("OutOfMemoryError ", e);
                            }
                        });
                    }
                    break;
                }
                case ArticleLight.PAGE_ARTICLE: { // paginated
                    boolean tutoAlreadyShown = preferenceHelper.getBooleanValue("TUTO_ARTICLE_PAGINATED_ALREADY_SHOWN_planet", false);
                    if (!tutoAlreadyShown) {
                        ViewUtils.executeOnGlobalLayout(art_title, () -> {
                            try {

                                ShowcaseView.Builder builder = new ShowcaseView.Builder(getActivity())
                                        .setTarget(new ViewTarget(art_type_view))
                                        .setContentTitle(R.string.tuto_root_article_sub_title)
                                        .setStyle(R.style.MedisiteShowcaseView)
                                        .setContentText(R.string.tuto_root_article_sub_desc)
                                        .hideOnTouchOutside()
                                        .blockAllTouches()
                                        .setShowcaseDrawer(new SwipeMaterialShowcaseDrawer(getResources(), SwipeMaterialShowcaseDrawer.SwipeDirection.NONE));
                                if (!BuildConfig.FORCE_TUTO) {
                                    builder.singleShot(101);
                                }
                                ShowcaseView sw = builder.build();
                                sw.setOnShowcaseEventListener(new OnShowcaseEventListener() {
                                    @Override
                                    public void onShowcaseViewHide(ShowcaseView showcaseView) {
                                    }

                                    @Override
                                    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                                        showCatTuto();
                                    }

                                    @Override
                                    public void onShowcaseViewShow(ShowcaseView showcaseView) {
                                        preferenceHelper.storeBoolean("TUTO_ARTICLE_PAGINATED_ALREADY_SHOWN_planet", true, true);
                                    }
                                });
                            } catch (OutOfMemoryError e) {
                                Logger.error("OutOfMemoryError ", e);
                            }
                        });
                    }
                    break;
                }
            }
        }
    }

    private void showCatTuto() {
        ViewUtils.executeOnGlobalLayout(art_title, ()-> {
            try {
                if (article.getType() == ArticleLight.PAGE_ARTICLE) {
                } else {
                    if (article.getType() != ArticleLight.DIAPORAMA) {
                    } else {}
                }


            } catch (OutOfMemoryError e) {
                Logger.error("OutOfMemoryError ", e);
            }
        });
    }

    /**
     * Called once the full article is available. It stores the article for the click handlers,
     * fills content-dependent views, and finally may load ads and the tutorial, so those run only
     * once real content is shown.
     */
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    protected void articleCompleted(Article article) {
        Logger.info("articleCompleted %s", article.getTitle());

        fullArticle = article;

        setTextToField(art_chapo, getChapo());


        final int type = article.getType();

        // The picture is made visible first and then hidden again in the else branch when there is
        // no picture URL.
        art_picture.setVisibility(View.VISIBLE);

        if (StringUtils.hasLength(getPicture())) {
            Picasso
                    .with(getActivity())
                    .load(getPicture())
                    .into(art_picture, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                            // A failed download gets a placeholder image only for slideshow and
                            // paginated articles; other types keep whatever the image view already
                            // shows.
                            if (type == ArticleLight.DIAPORAMA || type == ArticleLight.PAGE_ARTICLE) {
                                art_picture.setImageDrawable(getResources().getDrawable(R.drawable.diaporama_empty_image));
                            }
                        }
                    });
        } else {
            // With no picture, the image placeholder stays visible for slideshow, paginated and
            // video articles, which still need the header area for their badge or play button.
            if (!(type == ArticleLight.DIAPORAMA || type == ArticleLight.PAGE_ARTICLE || type == ArticleLight.VIDEO)) {
                article_imageView_holder.setVisibility(View.GONE);
            }

            art_picture.setVisibility(View.GONE);
        }

        String content = getArticleContent();

        // Content goes to the web view only for single-part articles or sub-articles; a multi-part
        // article shows its parts in a separate screen opened from the badge. For example, a
        // three-part article skips this and shows the count 3 on the badge.
        if (content != null && (article.getBody().size() <= 1 || isSubArticle())) { // on n'envoie pas le contenu pour une diapo
            art_content.loadContent(content);
        }
        art_signature.setText(buildSignature(article));

        // Sub-articles never show the type icon, because they are already a single part of a
        // larger article.
        if (isSubArticle()) {
            art_type_view_img.setVisibility(View.GONE);
        } else {
            if (type == ArticleLight.DIAPORAMA || type == ArticleLight.PAGE_ARTICLE) {

                art_type_view_img.setImageDrawable(new IconDrawable(getActivity(), (type == ArticleLight.PAGE_ARTICLE) ? MedisIconValue.med_folder : MedisIconValue.med_diaporama)
                        .color(Color.WHITE)
                        .sizeDp(27));
                art_type_view.setVisibility(View.VISIBLE);
                // The badge shows the number of body parts, meaning slides or pages.
                art_type_view_text.setText(String.valueOf(article.getBody().size()));
                art_more.setVisibility(View.VISIBLE);
                art_more.setText((type == ArticleLight.DIAPORAMA) ? "Voir les photos" : "Lire la suite");
            } else if (type == ArticleLight.VIDEO) {
                // The play button appears when the subclass reports a video and the picture is
                // visible, or for a dictionary article in either case.
                art_type_view_video.setVisibility((isVideoArticle() && art_picture.getVisibility() == View.VISIBLE) || article.isDictionnaryArticle() ? View.VISIBLE : View.GONE);
            }
        }

        initRelatedGrid(article);

        // Reached when the fragment became visible before its views were bound; the ads deferred
        // then are loaded now.
        if (forceAdLaunch) {
            loadAllAds();
        }

        pubContainer.setVisibility(View.VISIBLE);

        if (showTuto) {
            showTutoView();
        }
    }

    /**
     * Builds "date [sep author] [sep validated by X]". The update date replaces the creation date
     * only when it exists and differs from it. With no creation date, no date is written even if
     * an update date exists, and the text then starts with the separator.
     */
    private String buildSignature(Article article) {
        StringBuilder sb = new StringBuilder();

        if (article.getPubDateCreation() != null) {
            if (article.getPubDateMaj() != null && !article.getPubDateCreation().equals(article.getPubDateMaj())) {
                sb.append(getString(R.string.signature_date, DateUtils.format(article.getPubDateMaj())));
            } else {
                sb.append(getString(R.string.signature_date, DateUtils.format(article.getPubDateCreation())));
            }
        }

        if (StringUtils.hasLength(article.getPubCreationRedacteur())) {
            sb.append(getString(R.string.signature_separator));
            sb.append(article.getPubCreationRedacteur());
        }

        if (StringUtils.hasLength(article.getPubCreationValidePar())) {
            sb.append(getString(R.string.signature_separator));
            sb.append(getString(R.string.signature_validate_by, article.getPubCreationValidePar()));
        }

        return sb.toString();
    }

    /**
     * Shows at most the first three related articles, copied into a new list so later changes to
     * the article's list do not affect it. For example, five related items give three views, and
     * zero items hide both the header and the grid.
     */
    private void initRelatedGrid(Article article) {
        if (article.getRelatedArticles().size() == 0) {
            art_related_header.setVisibility(View.GONE);
            art_related_grid_layout.setVisibility(View.GONE);
        } else {
            // Clears views from any earlier call so repeated completion does not stack duplicate
            // entries.
            art_related_grid_layout.removeAllViews();

            // Every entry shares one params object with weight 1, so the entries split the
            // layout's space equally along its orientation.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f);

            final List<ArticleLight> shortRelateds = new ArrayList<>(article.getRelatedArticles().size() > 3 ? article.getRelatedArticles().subList(0, 3) : article.getRelatedArticles());
            for (ArticleLight articleRelated : shortRelateds) {
                ArticleRelatedView articleRelatedView = ArticleRelatedView_.build(getActivity());
                articleRelatedView.setText(articleRelated.getTitle());
                articleRelatedView.setCategory(articleRelated.getCategory());
                articleRelatedView.setImageUrl(articleRelated.getUrl());
                articleRelatedView.setOnClickListener(v -> launchArticleSimple(articleRelated));

                articleRelatedView.setLayoutParams(param);

                art_related_grid_layout.addView(articleRelatedView);
            }
        }
    }

    /**
     * Attaches the recommendation adapter, starts the asynchronous recommendation fetch, fills the
     * banner view, and (only when a category exists) shows that category's banner. It can run on
     * each visibility change, which is why the previous banner is closed before a new one is made.
     */
    public void loadAllAds() {
        outBrainList.setAdapter(recommandedLinkAdapter);

        // The request is keyed on the subclass's URI for this article.
        OBRequest request = new OBRequest(getUri(), "SDK_4");
        Outbrain.fetchRecommendations(request, new RecommendationsListener() {
            @Override
            public void onOutbrainRecommendationsSuccess(OBRecommendationsResponse obRecommendationsResponse) {
                outBrainLoaded(obRecommendationsResponse);
            }

            @Override
            public void onOutbrainRecommendationsFailure(Exception e) {
                Logger.error("onOutbrainRecommendationsFailure ", e);
                // On failure the recommendation header is hidden, so no empty block remains.
                outbrainHeader.setVisibility(View.GONE);
            }
        });

        selvalor.fillLigAdView(getActivity(), BuildConfig.SELVALOR);

        Category cat = getCategory();
        if (cat != null) {
            String smartAdId = cat.getSmartAdId();
            // The handle is kept for onDestroy to close. It stays null when there is no category.
            // The banner of an earlier visit is closed and taken off first.
            adHelper.forceClose(ad);
            bannerHolder.removeAllViews();
            ad = adHelper.displayBanner(getActivity(), bannerHolder, smartAdId);
        }
    }
    
    /**
     * Reports the click against the current full article, then opens the related item in its own
     * simple-article screen.
     */
    private void launchArticleSimple(ArticleLight articleLight) {
        Logger.trace("launchArticleSimple %s", articleLight);
        trackManager.onArticleRelatedClicked(fullArticle);
        ArticleSimpleActivity_.intent(getActivity()).articleLight(articleLight).start();
    }

    public abstract String getTitle();

    protected abstract String getUri();

    protected abstract String getCopyright();

    protected abstract Category getCategory();

    protected abstract String getChapo();

    protected abstract String getPicture();

    protected abstract boolean isVideoArticle();

    public abstract boolean isSubArticle();

    public abstract String getArticleContent();

    protected abstract String getVideoUrl();

    /**
     * Runs on the UI thread because the SDK success callback can arrive off it, and it is skipped
     * if the view is gone by then.
     */
    @UiThread
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    void outBrainLoaded(final OBRecommendationsResponse obRecommendationsResponse) {
        ArrayList<OBRecommendation> recommandedLinks = obRecommendationsResponse.getAll();

        // Sorting on the negated "contains" flag puts matching sources first, because false sorts
        // before true. Collections.sort is stable, so [A, match, B] becomes [match, A, B].
        Collections.sort(recommandedLinks, (lhs, rhs) -> Boolean.compare(!lhs.getSourceName().toLowerCase().contains("medisite"), !rhs.getSourceName().toLowerCase().contains("medisite")));

        Logger.info("OBRecommendationsResponse size %d", recommandedLinks.size());

        recommandedLinkAdapter.replaceAll(recommandedLinks);

        // The list sits inside a scroll view, so its height is set from its children to show every
        // row.
        ListViewUtils.setListViewHeightBasedOnChildren(outBrainList);

        outBrainList.setOnItemClickListener((parent, view, position, id) -> {
            // The clicked position is looked up in the response object itself, not in the sorted
            // list passed to the adapter.
            final OBRecommendation recommendation = obRecommendationsResponse.get(position);

            trackManager.onArticleOutbrainClicked(fullArticle);

            // Links under the prefix shown open inside the app through the deep-link screen; all
            // other links open in the browser.
            if (Outbrain.getUrl(recommendation).startsWith("http://www.news-site.example/")) {
                ArticleFromPushActivity_.intent(this).deepLink(Outbrain.getUrl(recommendation)).start();
            } else {
                IntentUtils.launchBrowser(getActivity(), Outbrain.getUrl(recommendation));
            }
        });

        // The header is shown only when the adapter ended up with at least one item.
        if (!recommandedLinkAdapter.isEmpty()) {
            outbrainHeader.setVisibility(View.VISIBLE);
        } else {
            outbrainHeader.setVisibility(View.GONE);
        }
    }

    @Click
    void outbrain_imgClicked() {
        IntentUtils.launchBrowser(getActivity(), "http://www.fentario.com/what-is/default/en-mobile");
    }

    /**
     * Opens the video player only when the subclass provides a non-empty video URL, and tracks the
     * click first.
     */
    @Click
    void art_type_view_videoClicked() {
        if (StringUtils.hasLength(getVideoUrl())) {
            trackManager.onArticleVideoClicked(fullArticle);
            DailymotionActivity_.intent(this).title(fullArticle.getTitle()).url(getVideoUrl()).start();
        }
    }

    /**
     * Opens the slideshow or paginated viewer for the full article; other types and a
     * not-yet-loaded article do nothing.
     */
    @Click
    void art_type_viewClicked() {
        if (fullArticle != null) {
            switch (fullArticle.getType()) {
                case ArticleLight.DIAPORAMA: // diaporama
                    trackManager.onArticleDiaporamaOpened(fullArticle);
                    DiaporamaActivity_.intent(this).article(fullArticle).start();
                    getActivity().overridePendingTransition(R.anim.slide_up, R.anim.slide_in);
                    break;

                case ArticleLight.PAGE_ARTICLE: // paginated
                    // A paginated article needs more than one part to open the sub-article screen;
                    // otherwise a short error snackbar is shown instead.
                    if (fullArticle.getBody().size() > 1) {
                        trackManager.onArticlePaginatedOpened(fullArticle);
                        SubArticleActivity_.intent(this).article(fullArticle).start();
                        getActivity().overridePendingTransition(R.anim.slide_up, R.anim.slide_in);
                    } else {
                        Snackbar.make(art_type_view_img, R.string.error_loading, Snackbar.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The "more" link behaves exactly like tapping the type badge.
     */
    @Click
    void art_moreClicked() {
        art_type_viewClicked();
    }

    /**
     * The size request may come from any thread, so the rescale is posted to the UI thread.
     */
    @Override
    public void fontSizeChangeRequested() {
        ThreadUtils.executeOnUi(this::updateTextSize);
    }

    /**
     * Registers again on each resume so that scaling keeps following the manager after the
     * fragment returns.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (fontSizeManager != null) {
            fontSizeManager.register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        Logger.info("onPause");
    }

    /**
     * Closes the banner through its handle, stops listening for font changes, and empties the
     * banner holder. Each step is null-guarded because injection or view binding may not have
     * happened.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();


        if (adHelper != null)
            adHelper.forceClose(ad);

        if (fontSizeManager != null) {
            fontSizeManager.unregister(this);
        }

        if (bannerHolder != null) {
            bannerHolder.removeAllViews();
        }
    }

    /**
     * Shares the article's title with its share URL only after the full article has loaded.
     */
    @Click
    void fabClicked() {
        if (fullArticle != null) {
            trackManager.onArticleShareClicked(fullArticle);
            ShareUtils.shareUrlOrText(getActivity(), fullArticle.getTitle(), fullArticle.getShareUrl());
        }
    }

    /**
     * Both progress methods tolerate a null progress bar, so they are harmless before view
     * binding.
     */
    public void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

    }

    public void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Pager visibility drives the tutorial, ad loading, web view pause and resume, and "seen"
     * tracking. Before views are bound the ads cannot load, so forceAdLaunch defers them to
     * articleCompleted.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            showTutoView();
            if (outBrainList == null) {
                forceAdLaunch = true;
            } else {
                loadAllAds();
            }

            if (art_content != null) {
                art_content.onResume();
            }

            if (trackManager != null && article != null) {
                trackManager.onArticleSeen(article);
            }

        } else {
            if (art_content != null) {
                art_content.onPause();
            }
        }
    }

    /**
     * While the web view is fullscreen, the back key is routed to the web view and rotation is
     * unlocked; leaving fullscreen clears that back handler and locks the screen to portrait
     * again.
     */
    @Override
    public void onToggledFullscreen(BaseWebView view, boolean fullscreen) {
        if (getActivity() instanceof ToolbarActivity) {
            ToolbarActivity toolbarActivity = (ToolbarActivity) getActivity();

            OnBackPressedListener toSet = null;

            if (fullscreen) {
                // A method reference on the web view, so back exits its fullscreen instead of
                // leaving the screen.
                toSet = view::onBackPressed;
            }

            toolbarActivity.setOnBackPressedListener(toSet);
        }

        if (fullscreen) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

}
