/*
 * Extends DiaporamaFragment to fill in its fields and forward its lifecycle and UI callbacks.
 * During onCreate it reads dimension resources, fragment arguments and the two manager instances
 * before the superclass runs. It then uses the diaporama_fragment layout unless the superclass
 * returns its own view. After the view is created, onViewChanged binds every view field, attaches
 * the two click listeners and calls afterView. Three callbacks post their work to the main thread
 * and drop it once the view is destroyed, and the nested builder stores arguments under the keys
 * read back at creation.
 */
package fr.seltarel.sante.ui.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;

import fr.seltarel.sante.R;
import fr.seltarel.sante.core.event.FontSizeManager_;
import fr.seltarel.sante.core.model.Article;
import fr.seltarel.sante.core.model.ArticleBody;
import fr.seltarel.sante.core.tracking.TrackManager_;
import fr.seltarel.sante.ui.components.webview.DiaporamaWebView;
import fr.seltarel.sante.ui.view.TouchImageView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DiaporamaFragment_
    extends DiaporamaFragment
    implements HasViews, OnViewChangedListener
{

    public final static String ARTICLE_ARG = "article";
    public final static String ARTICLE_BODY_ARG = "articleBody";
    /**
     * Collects the listener that init_ registers during onCreate, and is notified in each
     * onViewCreated so views are bound again for every new view hierarchy.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Starts true so posted tasks that run before onCreateView do nothing; volatile so a change is
     * seen by code running on any thread.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current, so the registerOnViewChangedListener call inside
        // init_ attaches to it; the previous notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so dimensions, arguments and managers are already set when
        // the superclass's onCreate uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null before onCreateView and after onDestroyView, so onViewChanged then leaves
        // every view field null.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The superclass's view wins; the layout is inflated only when it returns null, with
        // attachToRoot false because the fragment manager adds the view to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.diaporama_fragment, container, false);
        }
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every view reference so the destroyed hierarchy is not kept alive; the flag is set
        // last so tasks posted earlier skip their work.
        contentView_ = null;
        image = null;
        art_type_view_video = null;
        contentView = null;
        title_view = null;
        imageLoadFailed = null;
        copyright_view = null;
        scrollView = null;
        header_view = null;
        loader = null;
        fab = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        // Needs an attached activity; getActivity returns null otherwise and this line would
        // throw.
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        art_title_size = resources_.getDimension(R.dimen.art_title_size);
        art_cat_size = resources_.getDimension(R.dimen.art_cat_size);
        // Unlike the two float sizes above, this one is rounded to whole pixels.
        titleHeightOffset = resources_.getDimensionPixelSize(R.dimen.diapo_title_height_offset);
        injectFragmentArguments_();
        fontSizeManager = FontSizeManager_.getInstance_(getActivity());
        trackManager = TrackManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so onViewChanged binds the fields and calls afterView
        // only once the superclass has finished with the view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static DiaporamaFragment_.FragmentBuilder_ builder() {
        return new DiaporamaFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the layout lacks the id, and a view of another type makes
        // the cast throw ClassCastException.
        image = ((TouchImageView) hasViews.internalFindViewById(R.id.image));
        art_type_view_video = ((IconTextView) hasViews.internalFindViewById(R.id.art_type_view_video));
        contentView = ((DiaporamaWebView) hasViews.internalFindViewById(R.id.contentView));
        title_view = ((TextView) hasViews.internalFindViewById(R.id.title_view));
        imageLoadFailed = ((TextView) hasViews.internalFindViewById(R.id.imageLoadFailed));
        copyright_view = ((TextView) hasViews.internalFindViewById(R.id.copyright_view));
        scrollView = ((NestedScrollView) hasViews.internalFindViewById(R.id.scrollView));
        header_view = hasViews.internalFindViewById(R.id.header_view);
        loader = ((ProgressBar) hasViews.internalFindViewById(R.id.loader));
        fab = ((FloatingActionButton) hasViews.internalFindViewById(R.id.fab));
        // Listeners are attached only to views that exist in the layout, so a layout without the
        // video icon or the button is accepted.
        if (art_type_view_video!= null) {
            art_type_view_video.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    art_type_view_videoClicked();
                }

            }
            );
        }
        if (fab!= null) {
            fab.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    fabClicked();
                }

            }
            );
        }
        // Called last, so afterView finds every field bound and both listeners set.
        afterView();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Without arguments, or without a given key, the matching field keeps whatever value it
        // already had.
        if (args_!= null) {
            if (args_.containsKey("articleBody")) {
                articleBody = ((ArticleBody) args_.getSerializable("articleBody"));
            }
            if (args_.containsKey("article")) {
                article = ((Article) args_.getSerializable("article"));
            }
        }
    }

    @Override
    public void updateTextSize() {
        // The task runs on the main thread, and the flag is checked at run time, not at call time,
        // so a call that lands after onDestroyView never touches the nulled views.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (viewDestroyed_) {
                    return ;
                }
                DiaporamaFragment_.super.updateTextSize();
            }

        }
        , 0);
    }

    @Override
    void imageLoaded() {
        // Same main-thread hand-off and destroyed-view guard as updateTextSize.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (viewDestroyed_) {
                    return ;
                }
                DiaporamaFragment_.super.imageLoaded();
            }

        }
        , 0);
    }

    @Override
    void imageError() {
        // Same main-thread hand-off and destroyed-view guard as updateTextSize.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (viewDestroyed_) {
                    return ;
                }
                DiaporamaFragment_.super.imageError();
            }

        }
        , 0);
    }

    /**
     * Fills the inherited args Bundle through chained setters; build attaches that Bundle to a new
     * instance.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<DiaporamaFragment_.FragmentBuilder_, DiaporamaFragment>
    {


        @Override
        public DiaporamaFragment build() {
            DiaporamaFragment_ fragment_ = new DiaporamaFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public DiaporamaFragment_.FragmentBuilder_ articleBody(ArticleBody articleBody) {
            // The key matches the one injectFragmentArguments_ reads, so the value comes back as
            // the articleBody field.
            args.putSerializable("articleBody", articleBody);
            return this;
        }

        public DiaporamaFragment_.FragmentBuilder_ article(Article article) {
            args.putSerializable("article", article);
            return this;
        }

    }

}
