/*
 * Sets up a PushArticleFragment before and after its view exists: it fills argument fields and
 * helper beans, binds views and click handlers, and stops callbacks once the view is torn down.
 * onCreate installs this instance's notifier while init_ runs, and init_ registers this fragment
 * as its listener. onCreateView supplies the layout, and onViewCreated fires that notifier, so
 * onViewChanged binds every view and then calls afterView. onDestroyView nulls those views and
 * raises viewDestroyed_, which updateTextSize, articleCompleted and outBrainLoaded check before
 * reaching the superclass. FragmentBuilder_ writes the same argument keys that
 * injectFragmentArguments_ reads back.
 */
package fr.seltarel.sante.ui.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;
import com.selvalor.android.adframework.LigAdView;
import com.fentario.OBSDK.Entities.OBRecommendationsResponse;

import fr.seltarel.sante.R;
import fr.seltarel.sante.core.event.FontSizeManager_;
import fr.seltarel.sante.core.model.Article;
import fr.seltarel.sante.core.model.ArticleLight;
import fr.seltarel.sante.core.rest.manager.ArticleManager_;
import fr.seltarel.sante.core.tracking.TrackManager_;
import fr.seltarel.sante.ui.adapter.RecommandedLinkAdapter_;
import fr.seltarel.sante.ui.components.webview.ArticleWebView;
import fr.seltarel.sante.utils.AdHelper_;
import fr.seltarel.sante.utils.PreferenceHelper_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PushArticleFragment_ extends PushArticleFragment implements HasViews, OnViewChangedListener {
    /**
     * These Bundle keys are written by FragmentBuilder_ and read by injectFragmentArguments_, so
     * both sides must use the same constant or the field is never filled.
     */
    public static final String ARTICLE_ARG = "article";
    public static final String FULL_ARTICLE_ARG = "fullArticle";
    public static final String FROM_SIMPLE_ARTICLE_ARG = "fromSimpleArticle";
    public static final String SHOW_TUTO_ARG = "showTuto";
    public static final String FORCE_AD_LAUNCH_ARG = "forceAdLaunch";
    public static final String ARTICLE_ID_ARG = "articleId";
    public static final String CAT_ID_ARG = "catId";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts true, so guarded callbacks that arrive before onCreateView or after onDestroyView
     * return without touching views.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in before init_ so registerOnViewChangedListener attaches this
        // fragment to its own notifier, and the previous one is restored afterwards. init_ runs
        // before super.onCreate, so arguments and beans are already set when the superclass's
        // onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Returns null while no view exists, which is why onViewChanged null-checks each click
        // target before adding a listener.
        return (contentView_ == null? null: contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated here only when the superclass returns no view; viewDestroyed_ is
        // cleared only once a view is actually held.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.article_content_fragment, container, false);
        }
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The superclass teardown runs first, while the fields still point at views, and only then
        // are the references dropped.
        super.onDestroyView();
        contentView_ = null;
        fab = null;
        scrollView = null;
        article_load_failed_tv = null;
        art_title = null;
        art_chapo = null;
        art_cat = null;
        art_signature = null;
        art_type_view_text = null;
        art_credits = null;
        art_related_title = null;
        art_outbrain_title = null;
        art_more = null;
        art_type_view = null;
        art_header = null;
        art_related_header = null;
        pubContainer = null;
        art_picture = null;
        art_type_view_img = null;
        art_type_view_video = null;
        article_imageView_holder = null;
        art_content = null;
        selvalor = null;
        outbrainHeader = null;
        outBrainList = null;
        art_related_grid_layout = null;
        bannerHolder = null;
        videoLayout = null;
        progressBar = null;
        // From here on, the guarded callbacks return early until onCreateView runs again.
        viewDestroyed_ = true;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Firing the notifier after super.onViewCreated triggers onViewChanged, which binds the
        // views and runs afterView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        // Calls getActivity() without a null check, so this relies on the fragment being attached,
        // as it is during onCreate.
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // getDimension returns the value already scaled to pixels for the device density.
        art_title_size = resources_.getDimension(R.dimen.art_title_size);
        art_chapo_size = resources_.getDimension(R.dimen.art_chapo_size);
        art_signature_size = resources_.getDimension(R.dimen.art_signature_size);
        art_cat_size = resources_.getDimension(R.dimen.art_cat_size);
        // Arguments are injected before the helpers are fetched; each helper comes from its
        // getInstance_ with the activity as context.
        injectFragmentArguments_();
        recommandedLinkAdapter = RecommandedLinkAdapter_.getInstance_(getActivity());
        adHelper = AdHelper_.getInstance_(getActivity());
        preferenceHelper = PreferenceHelper_.getInstance_(getActivity());
        fontSizeManager = FontSizeManager_.getInstance_(getActivity());
        trackManager = TrackManager_.getInstance_(getActivity());
        articleManager = ArticleManager_.getInstance_(getActivity());
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through internalFindViewById, so an id missing from the layout leaves
        // the field null, while a view of a different type fails the cast.
        fab = ((FloatingActionButton) hasViews.internalFindViewById(R.id.fab));
        scrollView = ((NestedScrollView) hasViews.internalFindViewById(R.id.scrollView));
        article_load_failed_tv = ((TextView) hasViews.internalFindViewById(R.id.article_load_failed_tv));
        art_title = ((TextView) hasViews.internalFindViewById(R.id.art_title));
        art_chapo = ((TextView) hasViews.internalFindViewById(R.id.art_chapo));
        art_cat = ((TextView) hasViews.internalFindViewById(R.id.art_cat));
        art_signature = ((TextView) hasViews.internalFindViewById(R.id.art_signature));
        art_type_view_text = ((TextView) hasViews.internalFindViewById(R.id.art_type_view_text));
        art_credits = ((TextView) hasViews.internalFindViewById(R.id.art_credits));
        art_related_title = ((TextView) hasViews.internalFindViewById(R.id.art_related_title));
        art_outbrain_title = ((TextView) hasViews.internalFindViewById(R.id.art_outbrain_title));
        art_more = ((TextView) hasViews.internalFindViewById(R.id.art_more));
        art_type_view = hasViews.internalFindViewById(R.id.art_type_view);
        art_header = hasViews.internalFindViewById(R.id.art_header);
        art_related_header = hasViews.internalFindViewById(R.id.art_related_header);
        pubContainer = hasViews.internalFindViewById(R.id.pubContainer);
        art_picture = ((ImageView) hasViews.internalFindViewById(R.id.art_picture));
        art_type_view_img = ((ImageView) hasViews.internalFindViewById(R.id.art_type_view_img));
        art_type_view_video = ((IconTextView) hasViews.internalFindViewById(R.id.art_type_view_video));
        article_imageView_holder = ((IconTextView) hasViews.internalFindViewById(R.id.article_imageView_holder));
        art_content = ((ArticleWebView) hasViews.internalFindViewById(R.id.art_content));
        selvalor = ((LigAdView) hasViews.internalFindViewById(R.id.selvalor));
        outbrainHeader = hasViews.internalFindViewById(R.id.outbrainHeader);
        outBrainList = ((ListView) hasViews.internalFindViewById(R.id.outBrainList));
        art_related_grid_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.art_related_grid_layout));
        bannerHolder = ((FrameLayout) hasViews.internalFindViewById(R.id.bannerHolder));
        videoLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.videoLayout));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        {
            // outbrain_img is not kept in a field; only its click is routed, to
            // outbrain_imgClicked.
            View view_ = hasViews.internalFindViewById(R.id.outbrain_img);
            if (view_!= null) {
                view_.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PushArticleFragment_.this.outbrain_imgClicked();
                    }
                });
            }
        }
        if (art_type_view_video!= null) {
            art_type_view_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PushArticleFragment_.this.art_type_view_videoClicked();
                }
            });
        }
        if (art_type_view!= null) {
            art_type_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PushArticleFragment_.this.art_type_viewClicked();
                }
            });
        }
        if (art_more!= null) {
            art_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PushArticleFragment_.this.art_moreClicked();
                }
            });
        }
        if (fab!= null) {
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PushArticleFragment_.this.fabClicked();
                }
            });
        }
        // afterView is called last, so every view field and click listener is set before it runs.
        afterView();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // When there are no arguments nothing is injected, and an absent key leaves its field
        // untouched.
        if (args!= null) {
            if (args.containsKey(ARTICLE_ARG)) {
                // The cast fails at runtime if a different Serializable type was stored under this
                // key.
                article = ((ArticleLight) args.getSerializable(ARTICLE_ARG));
            }
            if (args.containsKey(FULL_ARTICLE_ARG)) {
                fullArticle = (Article)args.getSerializable(FULL_ARTICLE_ARG);
            }
            if (args.containsKey(FROM_SIMPLE_ARTICLE_ARG)) {
                fromSimpleArticle = args.getBoolean(FROM_SIMPLE_ARTICLE_ARG);
            }
            if (args.containsKey(SHOW_TUTO_ARG)) {
                showTuto = args.getBoolean(SHOW_TUTO_ARG);
            }
            if (args.containsKey(FORCE_AD_LAUNCH_ARG)) {
                forceAdLaunch = args.getBoolean(FORCE_AD_LAUNCH_ARG);
            }
            if (args.containsKey(ARTICLE_ID_ARG)) {
                articleId = args.getString(ARTICLE_ID_ARG);
            }
            if (args.containsKey(CAT_ID_ARG)) {
                catId = args.getString(CAT_ID_ARG);
            }
        }
    }

    @Override
    public void updateTextSize() {
        // Skipped while there is no view, for example when the font size changes after
        // onDestroyView.
        if (viewDestroyed_) {
            return ;
        }
        super.updateTextSize();
    }

    @Override
    protected void articleCompleted(Article article) {
        // A loaded article is dropped if its view was destroyed before the result arrived.
        if (viewDestroyed_) {
            return ;
        }
        super.articleCompleted(article);
    }

    @Override
    void outBrainLoaded(final OBRecommendationsResponse obRecommendationsResponse) {
        // Posts the work to the main thread with no delay. viewDestroyed_ is checked inside run,
        // so a view destroyed between posting and running is also caught.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (viewDestroyed_) {
                    return ;
                }
                PushArticleFragment_.super.outBrainLoaded(obRecommendationsResponse);
            }

        }
        , 0L);
    }

    /**
     * For example, builder().article(a).showTuto(true).build() returns a PushArticleFragment_
     * whose Bundle holds only "article" and "showTuto". The other fields then keep their defaults.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, PushArticleFragment>
    {


        @Override
        public PushArticleFragment build() {
            PushArticleFragment_ fragment_ = new PushArticleFragment_();
            // The arguments are attached at build time, so injectFragmentArguments_ finds them
            // when onCreate runs.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ article(ArticleLight article) {
            args.putSerializable(ARTICLE_ARG, article);
            return this;
        }

        public FragmentBuilder_ fullArticle(Article fullArticle) {
            args.putSerializable(FULL_ARTICLE_ARG, fullArticle);
            return this;
        }

        public FragmentBuilder_ fromSimpleArticle(boolean fromSimpleArticle) {
            args.putBoolean(FROM_SIMPLE_ARTICLE_ARG, fromSimpleArticle);
            return this;
        }

        public FragmentBuilder_ showTuto(boolean showTuto) {
            args.putBoolean(SHOW_TUTO_ARG, showTuto);
            return this;
        }

        public FragmentBuilder_ forceAdLaunch(boolean forceAdLaunch) {
            args.putBoolean(FORCE_AD_LAUNCH_ARG, forceAdLaunch);
            return this;
        }

        public FragmentBuilder_ articleId(String articleId) {
            args.putString(ARTICLE_ID_ARG, articleId);
            return this;
        }

        public FragmentBuilder_ catId(String catId) {
            args.putString(CAT_ID_ARG, catId);
            return this;
        }

    }

}
