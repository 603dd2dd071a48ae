/*
 * Sets up the single-article pager screen. onCreate registers this object on its own view
 * notifier, copies the article extra into its field, and fills the font size, ad and tracking
 * helpers. After super.onCreate it inflates the same pager layout as the root article screen.
 * onViewChanged then binds the views before the toolbar hook and afterViews run. The options menu
 * adds font size up and down, which are tried only after the superclasses decline the item.
 */
package fr.seltarel.sante.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.joanzapata.iconify.widget.IconTextView;

import fr.seltarel.sante.R;
import fr.seltarel.sante.core.event.FontSizeManager_;
import fr.seltarel.sante.core.model.Article;
import fr.seltarel.sante.core.tracking.TrackManager_;
import fr.seltarel.sante.utils.AdHelper_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SubArticleActivity_
    extends SubArticleActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * IntentBuilder_.article writes this key and injectExtras_ reads it; both must match.
     */
    public final static String ARTICLE_EXTRA = "article";
    /**
     * Collects the listener from init_; setContentView fires it once per call.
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
        setContentView(R.layout.article_pager_activity);
    }

    private void init_(Bundle savedInstanceState) {
        // Relies on onCreate having made onViewChangedNotifier_ the current notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        fontSizeManager = FontSizeManager_.getInstance_(this);
        adHelper = AdHelper_.getInstance_(this);
        trackManager = TrackManager_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding waits for inflation, so each lookup finds its view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when no view in the content hierarchy has the id.
        return findViewById(id);
    }

    /**
     * For example, intent(context).article(a).start() passes a serialized copy of a through the
     * intent.
     */
    public static SubArticleActivity_.IntentBuilder_ intent(Context context) {
        return new SubArticleActivity_.IntentBuilder_(context);
    }

    /**
     * Starting from a fragment routes a requested result to that fragment.
     */
    public static SubArticleActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new SubArticleActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null.
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        pager = ((ViewPager) hasViews.internalFindViewById(R.id.pager));
        root_chevron_left = ((IconTextView) hasViews.internalFindViewById(R.id.root_chevron_left));
        root_chevron_right = ((IconTextView) hasViews.internalFindViewById(R.id.root_chevron_right));
        adContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.adContainer));
        // ToolbarActivity's @AfterViews method runs before this class's own.
        initToolbarAfterViews();
        afterViews();
    }

    private void injectExtras_() {
        // Called from init_ and again from setIntent; an intent without the key leaves article as
        // it was.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // The article arrives serialized, so this screen works on its own copy.
            if (extras_.containsKey(ARTICLE_EXTRA)) {
                // A value of any other type under the key throws ClassCastException at this cast.
                article = ((Article) extras_.getSerializable(ARTICLE_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Only calls to setIntent refresh article; the views are not rebound here.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflated before the superclass runs, so it finds the items it sets icons on.
        getMenuInflater().inflate(R.menu.article_menu, menu);
        // The superclass result decides whether the menu is shown.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclasses get the item first (the home button goes back).
        if (super.onOptionsItemSelected(item)) {
            return true;
        }
        int itemId_ = item.getItemId();
        if (itemId_ == R.id.fontSizeUp) {
            fontSizeUp();
            return true;
        }
        if (itemId_ == R.id.fontSizeDown) {
            fontSizeDown();
            return true;
        }
        // Returning false lets other handlers, such as attached fragments, see the item.
        return false;
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SubArticleActivity_.IntentBuilder_>
    {

        /**
         * Non-null only when the builder was made from a Fragment; it selects the start path
         * below.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SubArticleActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The host activity is read once here, so the fragment must be attached when the
            // builder is made.
            super(fragment.getActivity(), SubArticleActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // start() comes here with -1, which starts the activity without waiting for a result.
            if (fragmentSupport_!= null) {
                // The fragment gets the result in its onActivityResult when requestCode is not
                // negative.
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                // From an Activity, that activity gets the result when requestCode is not
                // negative.
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                // A plain Context cannot receive a result, so requestCode is dropped.
                ContextCompat.startActivity(context, intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public SubArticleActivity_.IntentBuilder_ article(Article article) {
            // Stores the article under ARTICLE_EXTRA, which injectExtras_ reads back with
            // getSerializable, and returns the builder for chaining.
            return super.extra(ARTICLE_EXTRA, article);
        }

    }

}
