/*
 * Wraps CategoryIdFragment so its fields are filled in before and after the parent's own lifecycle
 * code runs. In onCreate it reads the serialized category from the arguments and fetches the
 * adapter, manager and helper instances. It then inflates rubric_fragment if the parent supplies
 * no view, and once the view exists it looks up four child views and calls afterViews. The flow
 * depends on onCreate installing this fragment's notifier, so that init_ registers it and
 * onViewCreated later reaches onViewChanged. List updates are reposted to the UI thread and
 * dropped after the view is destroyed, and FragmentBuilder_ creates instances carrying the
 * category argument.
 */
package fr.seltarel.sante.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import fr.seltarel.sante.R;
import fr.seltarel.sante.core.model.ArticleLight;
import fr.seltarel.sante.core.model.Category;
import fr.seltarel.sante.core.rest.manager.ArticleManager_;
import fr.seltarel.sante.core.tracking.TrackManager_;
import fr.seltarel.sante.ui.adapter.ArticleAdapter_;
import fr.seltarel.sante.ui.components.RecyclerViewPagination;
import fr.seltarel.sante.utils.AdHelper_;
import fr.seltarel.sante.utils.ReloadManager_;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CategoryIdFragment_
    extends CategoryIdFragment
    implements HasViews, OnViewChangedListener
{

    public final static String CATEGORY_ARG = "category";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts true so UI tasks that run before onCreateView do nothing. It becomes false in
     * onCreateView and true again in onDestroyView.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While init_ runs, onViewChangedNotifier_ is the current notifier, so the
        // registerOnViewChangedListener call inside init_ attaches this fragment to it. The
        // previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that category and the helper instances are already set
        // when the parent's onCreate uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // contentView_ is null before onCreateView and after onDestroyView, so any lookup made
        // then returns null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view takes precedence, and the layout is inflated only when it returns
        // null. The false flag leaves attaching to the container to the framework.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(fr.seltarel.sante.R.layout.rubric_fragment, container, false);
        }
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view references are dropped here and bound again by onViewChanged the next time a
        // view is created.
        contentView_ = null;
        swipeRefreshLayout = null;
        recyclerView = null;
        empty_view = null;
        bannerHolder = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        adapter = ArticleAdapter_.getInstance_(getActivity());
        manager = ArticleManager_.getInstance_(getActivity());
        reloadManager = ReloadManager_.getInstance_(getActivity());
        adHelper = AdHelper_.getInstance_(getActivity());
        trackManager = TrackManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls back into onViewChanged on this fragment, because init_ registered it with this
        // notifier.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CategoryIdFragment_.FragmentBuilder_ builder() {
        return new CategoryIdFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through internalFindViewById, so a field stays null if the layout has
        // no view with that id.
        swipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(fr.seltarel.sante.R.id.swipeRefreshLayout));
        recyclerView = ((RecyclerViewPagination) hasViews.internalFindViewById(fr.seltarel.sante.R.id.recyclerView));
        empty_view = ((TextView) hasViews.internalFindViewById(fr.seltarel.sante.R.id.empty_view));
        bannerHolder = ((FrameLayout) hasViews.internalFindViewById(fr.seltarel.sante.R.id.bannerHolder));
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // If the key is missing, or there are no arguments, category is left unchanged.
            if (args_.containsKey(CATEGORY_ARG)) {
                category = ((Category) args_.getSerializable(CATEGORY_ARG));
            }
        }
    }

    @Override
    protected void setItems(final List<ArticleLight> articles) {
        // The task is posted to the main thread with no delay. viewDestroyed_ is checked when the
        // task runs rather than when it is posted, so results that arrive after onDestroyView
        // never touch the nulled views.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (!viewDestroyed_) {
                    CategoryIdFragment_. super.setItems(articles);
                }
            }
        }, 0);
    }

    @Override
    protected void addItems(final List<ArticleLight> articles) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (!viewDestroyed_) {
                    CategoryIdFragment_. super.addItems(articles);
                }
            }
        }, 0);
    }

    @Override
    protected void onItemsLoadComplete() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (!viewDestroyed_) {
                    CategoryIdFragment_. super.onItemsLoadComplete();
                }
            }
        }, 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder< CategoryIdFragment_.FragmentBuilder_, CategoryIdFragment >
    {

        @Override
        public CategoryIdFragment build() {
            // The builder's argument bundle becomes the fragment's arguments, and
            // injectFragmentArguments_ reads it back during onCreate.
            CategoryIdFragment_ fragment_ = new CategoryIdFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public CategoryIdFragment_.FragmentBuilder_ category(Category category) {
            // The category is stored under CATEGORY_ARG, the same key that
            // injectFragmentArguments_ looks up.
            args.putSerializable(CATEGORY_ARG, category);
            return this;
        }

    }

}
