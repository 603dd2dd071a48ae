/*
 * Sets up the rubric screen with its navigation drawer, tabbed pager and ad area. onCreate
 * registers this object on its own view notifier, reads the optional categoryId extra and fills
 * the helper fields. After super.onCreate it inflates the layout, which makes onViewChanged bind
 * the views and run the toolbar, drawer and page hooks in that order. Four overrides change the
 * thread that menu-building work runs on: two move their superclass bodies to a background thread
 * and two post theirs to the main thread. Callers start the screen through IntentBuilder_, passing
 * the categoryId extra.
 */
package fr.seltarel.sante.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.SubMenu;
import android.view.View;
import android.widget.RelativeLayout;

import com.joanzapata.iconify.widget.IconTextView;

import fr.seltarel.sante.R;
import fr.seltarel.sante.core.model.Category;
import fr.seltarel.sante.core.rest.manager.CategoryManager_;
import fr.seltarel.sante.core.tracking.TrackManager_;
import fr.seltarel.sante.utils.AdHelper_;
import fr.seltarel.sante.utils.ColorPagerUtils_;
import fr.seltarel.sante.utils.ReloadManager_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RubricActivity_
    extends RubricActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * IntentBuilder_.categoryId and injectExtras_ must both use this key for the id to arrive.
     */
    public final static String CATEGORY_ID_EXTRA = "categoryId";
    /**
     * Collects the listener registered in init_ and calls it every time setContentView runs.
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
        setContentView(R.layout.rubric_activity);
    }

    private void init_(Bundle savedInstanceState) {
        // Registration depends on onViewChangedNotifier_ being the current static notifier, which
        // onCreate arranges just before this call.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        // Each helper comes from its getInstance_ factory, with this activity as the context.
        categoryManager = CategoryManager_.getInstance_(this);
        colorPagerUtils = ColorPagerUtils_.getInstance_(this);
        reloadManager = ReloadManager_.getInstance_(this);
        adHelper = AdHelper_.getInstance_(this);
        trackManager = TrackManager_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fires only after inflation, so onViewChanged finds the drawer, pager and tab views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when the id is not in the current content view.
        return findViewById(id);
    }

    /**
     * Starts this screen from any Context; for example, intent(context).categoryId(12L).start()
     * passes 12 as categoryId.
     */
    public static RubricActivity_.IntentBuilder_ intent(Context context) {
        return new RubricActivity_.IntentBuilder_(context);
    }

    /**
     * With the Fragment variant, a requested result goes to that fragment.
     */
    public static RubricActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new RubricActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null.
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        navigationView = ((NavigationView) hasViews.internalFindViewById(R.id.navigationView));
        pager = ((ViewPager) hasViews.internalFindViewById(R.id.pager));
        adContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.adContainer));
        root_chevron_left = ((IconTextView) hasViews.internalFindViewById(R.id.root_chevron_left));
        root_chevron_right = ((IconTextView) hasViews.internalFindViewById(R.id.root_chevron_right));
        tabLayout = ((TabLayout) hasViews.internalFindViewById(R.id.tabLayout));
        // The parents' @AfterViews methods run first, so the drawer is set up before the pages.
        initToolbarAfterViews();
        afterNavigationDrawerViews();
        afterViews();
    }

    private void injectExtras_() {
        // setIntent runs this again. A key missing from the new intent leaves the previous
        // categoryId in place rather than null.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // An absent key leaves categoryId null, and the pager then opens on its first page.
            if (extras_.containsKey(CATEGORY_ID_EXTRA)) {
                // A non-Long value under this key throws ClassCastException. A Long passed through
                // the builder stays boxed, so 12L reads back as Long 12.
                categoryId = ((Long) extras_.getSerializable(CATEGORY_ID_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Only explicit setIntent calls refresh categoryId; the views are not rebound here.
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Runs the icon downloads off the main thread. An error is handed to the default uncaught
     * exception handler.
     */
    @Override
    protected void addTopInNavigationView(final List<Category> topCategories, final OnNavigationEndListener onNavigationEndListener) {
        // Returns to the caller before the superclass work starts. If that work calls
        // addMenuItemBottom or finishMenuBottom on this object, virtual dispatch routes those
        // calls through the overrides below, which move them back to the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    // RubricActivity_.super reaches the parent's body. Calling
                    // addTopInNavigationView on this object instead would only queue another task,
                    // again and again.
                    RubricActivity_.super.addTopInNavigationView(topCategories, onNavigationEndListener);
                } catch (final Throwable e) {
                    // The catch covers Throwable, so an Error on the worker thread is reported the
                    // same way as an exception.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void createBottomMenuItems(final SubMenu submenu, final Category category) {
        // Same pattern as addTopInNavigationView: the superclass body runs on a worker thread, and
        // this call returns before it has done anything.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    RubricActivity_.super.createBottomMenuItems(submenu, category);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Posted to the main thread with no delay, from whatever thread calls it, since menus are
     * changed only there.
     */
    @Override
    protected void addMenuItemBottom(final Menu menu, final Category category, final Bitmap image, final int rubric) {
        // A caller already on the main thread must not expect the item to exist when this returns.
        // The item is added on a later pass of the main loop.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RubricActivity_.super.addMenuItemBottom(menu, category, image, rubric);
            }

        }
        , 0L);
    }

    @Override
    protected void finishMenuBottom(final SubMenu rubricMenu) {
        // Also posted, so it runs after any addMenuItemBottom tasks queued earlier from the same
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RubricActivity_.super.finishMenuBottom(rubricMenu);
            }

        }
        , 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<RubricActivity_.IntentBuilder_>
    {

        /**
         * Non-null only when the builder was made from a Fragment; it picks the start path below.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RubricActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The host activity is read once here, so the fragment must be attached when the
            // builder is created.
            super(fragment.getActivity(), RubricActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // start() comes here with -1, which starts the activity without waiting for a result.
            if (fragmentSupport_!= null) {
                // The fragment gets the result in its own onActivityResult when requestCode is not
                // negative.
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                // A non-Activity context has no way to get a result back, so requestCode is not
                // used here.
                ContextCompat.startActivity(context, intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stores the boxed Long under CATEGORY_ID_EXTRA, the key injectExtras_ reads, and returns
         * the builder for chaining.
         */
        public RubricActivity_.IntentBuilder_ categoryId(Long categoryId) {
            return super.extra(CATEGORY_ID_EXTRA, categoryId);
        }

    }

}
