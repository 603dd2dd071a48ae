/*
 * Sets up an article-content fragment around its base class. onCreate reads text dimensions,
 * fragment arguments and shared helper instances. onCreateView supplies the root view, and
 * onViewCreated fires onViewChanged, which binds every view field, attaches click handlers and
 * then calls afterView. onDestroyView clears those fields and raises viewDestroyed_, which the
 * overridden callbacks check so that no work touches a view that is gone. FragmentBuilder_ writes
 * arguments into a Bundle under the same key constants that injectFragmentArguments_ reads back.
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
import fr.seltarel.sante.core.model.ArticleBody;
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

public final class SubArticleFragment_ extends SubArticleFragment implements HasViews, OnViewChangedListener {

    /**
     * Bundle keys shared by FragmentBuilder_, which writes them, and injectFragmentArguments_,
     * which reads them, so both sides always use the same key.
     */
    public static final String ARTICLE_ARG = "article";
    public static final String FULL_ARTICLE_ARG = "fullArticle";
    public static final String FROM_SIMPLE_ARTICLE_ARG = "fromSimpleArticle";
    public static final String SHOW_TUTO_ARG = "showTuto";
    public static final String FORCE_AD_LAUNCH_ARG = "forceAdLaunch";
    public static final String ARTICLE_BODY_ARG = "articleBody";

    /**
     * Collects this fragment as a listener during onCreate and calls onViewChanged from
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Searched by internalFindViewById; null before onCreateView and again after onDestroyView.
     */
    private View contentView_;

    /**
     * Starts true, so guarded callbacks that arrive before onCreateView are dropped. Set false
     * once the view exists and true again in onDestroyView; volatile so a write on one thread is
     * seen by a check on another.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one, so the registerOnViewChangedListener
        // call inside init_ adds the fragment to it; the previous notifier is put back after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so arguments, dimensions and helpers are already set when
        // the base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when there is no view, so a lookup at that time leaves fields null and
        // skips listener setup in onViewChanged.
        return (contentView_ == null ? null : contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class may build its own view; only when it returns null is
        // article_content_fragment inflated, with attachToRoot false because the framework
        // attaches the returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.article_content_fragment, container, false);
        }
        // From here the viewDestroyed_ guards let callbacks through.
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every bound view reference so the destroyed hierarchy is not held by the fragment;
        // onViewChanged binds them again on the next onCreateView.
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
        // Raised last, after the fields are already null, so later guarded callbacks return early
        // instead of reaching them.
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        // Needs an attached activity, which a fragment has by onCreate.
        Resources resources_ = getActivity().getResources();
        // Registers with the notifier that onCreate installed just before this call.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // getDimension converts the dimension resources to pixel floats for the current screen
        // density.
        art_title_size = resources_.getDimension(R.dimen.art_title_size);
        art_chapo_size = resources_.getDimension(R.dimen.art_chapo_size);
        art_signature_size = resources_.getDimension(R.dimen.art_signature_size);
        art_cat_size = resources_.getDimension(R.dimen.art_cat_size);
        // Reads arguments before the helpers are fetched; each field keeps its default unless its
        // key is present.
        injectFragmentArguments_();
        // Helpers come from getInstance_ with the activity as context.
        recommandedLinkAdapter = RecommandedLinkAdapter_.getInstance_(getActivity());
        adHelper = AdHelper_.getInstance_(getActivity());
        preferenceHelper = PreferenceHelper_.getInstance_(getActivity());
        fontSizeManager = FontSizeManager_.getInstance_(getActivity());
        trackManager = TrackManager_.getInstance_(getActivity());
        articleManager = ArticleManager_.getInstance_(getActivity());
        fontSizeManager = FontSizeManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the views, attaches listeners and finally calls
        // afterView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Example: SubArticleFragment_.builder().article(a).showTuto(true).build() returns a fragment
     * whose arguments hold both values.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the layout lacks that id, and a cast throws
        // ClassCastException if the view has another type.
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
        View view_outbrain_img = hasViews.internalFindViewById(R.id.outbrain_img);
        // Click handlers go only on views that were found; each handler calls the matching method
        // of the base class.
        if (view_outbrain_img != null) {
            view_outbrain_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {                    outbrain_imgClicked();                }
            });
        }
        if (art_type_view_video != null) {
            art_type_view_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {                    art_type_view_videoClicked();                }
            });
        }
        if (art_type_view != null) {
            art_type_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {                    art_type_viewClicked();                }
            });
        }
        if (art_more != null) {
            art_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {                    art_moreClicked();                }
            });
        }
        if (fab != null) {
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {                    fabClicked();                }
            });
        }
        // Called after every field is bound and every listener set, so afterView can use them,
        // though any of them may still be null.
        afterView();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // A key that is present overwrites the field even when its value is false or null; a
            // missing key leaves the default.
            if (args_.containsKey(ARTICLE_ARG)) {
                article = ((ArticleLight) args_.getSerializable(ARTICLE_ARG));
            }
            if (args_.containsKey(FULL_ARTICLE_ARG)) {
                fullArticle = ((Article) args_.getSerializable(FULL_ARTICLE_ARG));
            }
            if (args_.containsKey(FROM_SIMPLE_ARTICLE_ARG)) {
                fromSimpleArticle = args_.getBoolean(FROM_SIMPLE_ARTICLE_ARG);
            }
            if (args_.containsKey(SHOW_TUTO_ARG)) {
                showTuto = args_.getBoolean(SHOW_TUTO_ARG);
            }
            if (args_.containsKey(FORCE_AD_LAUNCH_ARG)) {
                forceAdLaunch = args_.getBoolean(FORCE_AD_LAUNCH_ARG);
            }
            if (args_.containsKey(ARTICLE_BODY_ARG)) {
                articleBody = ((ArticleBody) args_.getSerializable(ARTICLE_BODY_ARG));
            }
        }
    }

    @Override
    public void updateTextSize() {
        // Skips the update while no view exists, because the bound view fields are null then.
        if (viewDestroyed_) {
            return;
        }
        super.updateTextSize();
    }

    @Override
    protected void articleCompleted(final Article fullArticle) {
        // Dropped when the view is gone, for the same reason as updateTextSize.
        if (viewDestroyed_) {
            return;
        }
        super.articleCompleted(fullArticle);
    }

    @Override
    void outBrainLoaded(final OBRecommendationsResponse obRecommendationsResponse) {
        // Posts to the UI thread with an empty id and zero delay. The viewDestroyed_ check sits
        // inside the task because the view may be destroyed between posting and running.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (viewDestroyed_) {
                    return;
                }
                SubArticleFragment_.super.outBrainLoaded(obRecommendationsResponse);
            }
        }, 0L);
    }

    /**
     * Collects arguments in the inherited args Bundle; each setter returns the builder so calls
     * can be chained.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, SubArticleFragment> {


        @Override
        public SubArticleFragment build() {
            // Always creates this subclass, so argument injection and the view guards apply, but
            // returns it as the base type.
            SubArticleFragment_ fragment_ = new SubArticleFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ article(ArticleLight article) {
            // Stores the value as Serializable; a null value still creates the key, so injection
            // then sets the field to null.
            args.putSerializable(ARTICLE_ARG, article);
            return this;
        }

        public FragmentBuilder_ fullArticle(Article fullArticle) {
            args.putSerializable(FULL_ARTICLE_ARG, fullArticle);
            return this;
        }

        public FragmentBuilder_ fromSimpleArticle(boolean fromSimpleArticle) {
            // Stored as a primitive boolean, read back with getBoolean.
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

        public FragmentBuilder_ articleBody(ArticleBody articleBody) {
            args.putSerializable(ARTICLE_BODY_ARG, articleBody);
            return this;
        }

    }

}
