/*
 * Wraps DictionaryActivity with its startup wiring. onCreate reads the category extra and fetches
 * the ad helper, disease adapter, disease manager and tracking manager. It then runs the parent's
 * onCreate and inflates dictionary_activity. The resulting notification calls onViewChanged, which
 * binds the toolbar, list, progress bar, empty view, ad container, fast scroller and banner
 * holder, then runs the toolbar step and afterViews. This screen has no menu handling.
 * IntentBuilder_ writes the category under the key that injectExtras_ reads.
 */
package fr.seltarel.sante.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.seltarel.sante.R;
import fr.seltarel.sante.core.model.Category;
import fr.seltarel.sante.core.rest.manager.DiseaseManager_;
import fr.seltarel.sante.core.tracking.TrackManager_;
import fr.seltarel.sante.ui.adapter.DiseaseAdapter_;
import fr.seltarel.sante.ui.components.RecyclerViewFastScroller;
import fr.seltarel.sante.utils.AdHelper_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DictionaryActivity_
    extends DictionaryActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Shared key for IntentBuilder_.category and injectExtras_. The value must be a Category.
     */
    public final static String CATEGORY_EXTRA = "category";
    /**
     * Fired by this class's setContentView. It is the link between inflation and onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so the registration inside init_ lands on it, and
        // restores the previous one afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Beans and extras are set before super.onCreate, where BaseActivity already uses
        // trackManager.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Binds the views and runs the @AfterViews methods through the setContentView override.
        setContentView(R.layout.dictionary_activity);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on the notifier that onCreate swapped in, not on a global one.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        adHelper = AdHelper_.getInstance_(this);
        // The adapter is obtained before any view exists, so afterViews can attach it to
        // recyclerView once the views are bound.
        adapter = DiseaseAdapter_.getInstance_(this);
        diseaseManager = DiseaseManager_.getInstance_(this);
        // Fetched before super.onCreate, which already uses trackManager.
        trackManager = TrackManager_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Called after the layout is attached. A second call rebinds all seven view fields and
        // reruns afterViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null for an id absent from the layout.
        return findViewById(id);
    }

    public static DictionaryActivity_.IntentBuilder_ intent(Context context) {
        return new DictionaryActivity_.IntentBuilder_(context);
    }

    public static DictionaryActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new DictionaryActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null.
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        // An id missing from the layout leaves its field null, and afterViews would then see a
        // null.
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        empty_view = ((TextView) hasViews.internalFindViewById(R.id.empty_view));
        adContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.adContainer));
        fastScroller = ((RecyclerViewFastScroller) hasViews.internalFindViewById(R.id.fastScroller));
        bannerHolder = ((FrameLayout) hasViews.internalFindViewById(R.id.bannerHolder));
        // ToolbarActivity's @AfterViews method runs before this class's own.
        initToolbarAfterViews();
        // Runs only after every field above has been assigned.
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Without extras, category keeps its current value.
        if (extras_!= null) {
            // The category arrives serialized, so this screen works on its own copy.
            if (extras_.containsKey(CATEGORY_EXTRA)) {
                category = ((Category) extras_.getSerializable(CATEGORY_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // The new intent's category replaces the old one only if the key is present. The list is
        // not reloaded here.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<DictionaryActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, DictionaryActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), DictionaryActivity_.class);
            // The host activity becomes the context, and the fragment keeps the result routing.
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // start() comes here with -1, which starts the activity without waiting for a result.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                // With an activity context, that activity receives the result for requestCode.
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                // No activity to report to, so requestCode is ignored and the screen just starts.
                ContextCompat.startActivity(context, intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public DictionaryActivity_.IntentBuilder_ category(Category category) {
            // Stores the Category as a Serializable, so the receiving screen reads a copy rather
            // than the sender's object.
            return super.extra(CATEGORY_EXTRA, category);
        }

    }

}
