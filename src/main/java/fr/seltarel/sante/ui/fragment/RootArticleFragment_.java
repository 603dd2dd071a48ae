/*
 * Extends RootArticleFragment with the lifecycle wiring it depends on. In onCreate it reads
 * dimensions, fragment arguments and shared helper instances into inherited fields. In
 * onCreateView it takes or inflates the content view, and in onViewCreated it binds every view
 * field, attaches click handlers and then calls afterView. The viewDestroyed_ flag is false only
 * between onCreateView and onDestroyView, and it gates the text-size, article-completed and
 * recommendation callbacks so they skip their work while no view exists. FragmentBuilder_ packs
 * arguments into a Bundle that injectFragmentArguments_ later unpacks under the same keys.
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

public final class RootArticleFragment_
    extends RootArticleFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by FragmentBuilder_, which writes them, and injectFragmentArguments_,
     * which reads them; renaming a key on one side only would make that argument silently
     * disappear.
     */
    public final static String ARTICLE_ARG = "article";
    public final static String FULL_ARTICLE_ARG = "fullArticle";
    public final static String FROM_SIMPLE_ARTICLE_ARG = "fromSimpleArticle";
    public final static String SHOW_TUTO_ARG = "showTuto";
    public final static String FORCE_AD_LAUNCH_ARG = "forceAdLaunch";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts true, so callbacks arriving before onCreateView are ignored; volatile so a write on
     * the UI thread is seen by any thread that reads it.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier so the registerOnViewChangedListener call inside init_
        // registers on it; the previous notifier is put back after super.onCreate, leaving the
        // shared slot as it was found.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the base class already sees the arguments,
        // dimensions and helpers when its own onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so any binding done then
        // yields null fields.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the superclass wins; otherwise the fixed layout is inflated with
        // attachToRoot false, because the fragment manager adds the returned view to the container
        // itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.article_content_fragment, container, false);
        }
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping every view reference lets the old hierarchy be collected while the fragment
        // instance lives on, for example on the back stack; the next onCreateView and
        // onViewChanged bind them again.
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
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        // getActivity() must be non-null here, which holds once the fragment is attached;
        // getDimension returns pixel values already scaled for the screen density, as floats.
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        art_title_size = resources_.getDimension(R.dimen.art_title_size);
        art_chapo_size = resources_.getDimension(R.dimen.art_chapo_size);
        art_signature_size = resources_.getDimension(R.dimen.art_signature_size);
        art_cat_size = resources_.getDimension(R.dimen.art_cat_size);
        injectFragmentArguments_();
        recommandedLinkAdapter = RecommandedLinkAdapter_.getInstance_(getActivity());
        adHelper = AdHelper_.getInstance_(getActivity());
        preferenceHelper = PreferenceHelper_.getInstance_(getActivity());
        fontSizeManager = FontSizeManager_.getInstance_(getActivity());
        trackManager = TrackManager_.getInstance_(getActivity());
        articleManager = ArticleManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged on the listener registered in init_, so view binding and
        // afterView happen only after the base onViewCreated has finished.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static RootArticleFragment_.FragmentBuilder_ builder() {
        return new RootArticleFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the layout lacks that id; a view of a different class
        // makes the cast throw ClassCastException here.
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
            // A click handler is attached only when its view is found, so a missing id leaves that
            // action unwired instead of failing.
            View view = hasViews.internalFindViewById(R.id.outbrain_img);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        outbrain_imgClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.art_type_view_video);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        art_type_view_videoClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.art_type_view);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        art_type_viewClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.art_more);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        art_moreClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.fab);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        fabClicked();
                    }

                }
                );
            }
        }
        // Called last, so afterView can rely on every bound field and click handler.
        afterView();
    }

    private void injectFragmentArguments_() {
        // Only keys present in the bundle overwrite fields; an absent key, or no bundle at all,
        // leaves the field at whatever value the superclass gave it.
        Bundle args_ = getArguments();
        if (args_!= null) {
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
        }
    }

    /**
     * Mise à jour de la taille du texte
     */
    @Override
    public void updateTextSize() {
        // Skipped once the view is gone, because the view fields are null at that point.
        if (!viewDestroyed_) {
            super.updateTextSize();
        }
    }

    @Override
    protected void articleCompleted(Article fullArticle) {
        // A load that finishes after onDestroyView is dropped instead of being applied to null
        // view fields.
        if (!viewDestroyed_) {
            super.articleCompleted(fullArticle);
        }
    }

    /**
     * A la fin du chargement des suggestions OutBrain
     */
    @Override
    void outBrainLoaded(final OBRecommendationsResponse obRecommendationsResponse) {
        // The check sits inside the runnable, so it reflects the view state when the task runs on
        // the UI thread, not when the response arrived; a view destroyed in between is still
        // caught.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (!viewDestroyed_) {
                    RootArticleFragment_.super.outBrainLoaded(obRecommendationsResponse);
                }
            }

        }
        , 0L);
    }

    /**
     * Chained setters fill the inherited args Bundle, and build() attaches it to a new fragment,
     * whose onCreate later reads it back through injectFragmentArguments_.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<RootArticleFragment_.FragmentBuilder_, RootArticleFragment>
    {


        @Override
        public RootArticleFragment build() {
            // The declared return type is RootArticleFragment, but the object is always this
            // subclass, which is what makes the lifecycle wiring above run.
            RootArticleFragment_ fragment_ = new RootArticleFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public RootArticleFragment_.FragmentBuilder_ article(ArticleLight article) {
            // Calling the same setter twice overwrites the earlier value, since both calls store
            // it under one key.
            args.putSerializable(ARTICLE_ARG, article);
            return this;
        }

        public RootArticleFragment_.FragmentBuilder_ fullArticle(Article fullArticle) {
            args.putSerializable(FULL_ARTICLE_ARG, fullArticle);
            return this;
        }

        public RootArticleFragment_.FragmentBuilder_ fromSimpleArticle(boolean fromSimpleArticle) {
            args.putBoolean(FROM_SIMPLE_ARTICLE_ARG, fromSimpleArticle);
            return this;
        }

        public RootArticleFragment_.FragmentBuilder_ showTuto(boolean showTuto) {
            args.putBoolean(SHOW_TUTO_ARG, showTuto);
            return this;
        }

        public RootArticleFragment_.FragmentBuilder_ forceAdLaunch(boolean forceAdLaunch) {
            args.putBoolean(FORCE_AD_LAUNCH_ARG, forceAdLaunch);
            return this;
        }

    }

}
