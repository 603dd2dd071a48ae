/*
 * Wires the article pager screen together before its own logic runs. onCreate registers this
 * object on a per-instance view notifier, copies the intent extras into the screen's fields, and
 * fills the helper fields from their getInstance_ factories. Only after super.onCreate does
 * setContentView inflate the layout; that call triggers onViewChanged, which looks up the views
 * and then runs the after-view hooks. The options menu adds font size up and down actions on top
 * of whatever the superclasses handle. Callers start the screen through IntentBuilder_, which
 * writes the same extra keys that injectExtras_ reads, so the two sides must stay in step.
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
import fr.seltarel.sante.core.model.ArticleLight;
import fr.seltarel.sante.core.model.Category;
import fr.seltarel.sante.core.rest.manager.ArticleManager_;
import fr.seltarel.sante.core.tracking.TrackManager_;
import fr.seltarel.sante.utils.AdHelper_;
import fr.seltarel.sante.utils.ColorPagerUtils_;

import java.util.ArrayList;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RootArticleActivity_
    extends RootArticleActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * IntentBuilder_ writes these keys and injectExtras_ reads them. Renaming only one side makes
     * the value silently absent, so the field keeps its default.
     */
    public final static String ARTICLES_EXTRA = "articles";
    public final static String CATEGORY_EXTRA = "category";
    public final static String POSITION_EXTRA = "position";
    public final static String FROM_DICTIONARY_EXTRA = "fromDictionary";
    public final static String ARTICLE_PAGES_LOADED_EXTRA = "articlePagesLoaded";
    /**
     * Holds the listeners registered while it is the current notifier during onCreate.
     * setContentView fires it on every call, so a second setContentView would bind the views and
     * run afterViews again.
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
        // This must run while onViewChangedNotifier_ is the static current notifier. Otherwise
        // this listener would be attached to whatever notifier was current before.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        fontSizeManager = FontSizeManager_.getInstance_(this);
        adHelper = AdHelper_.getInstance_(this);
        colorPagerUtils = ColorPagerUtils_.getInstance_(this);
        articleManager = ArticleManager_.getInstance_(this);
        trackManager = TrackManager_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // This runs after the layout is inflated and attached, so every lookup in onViewChanged
        // can find its view. Without this call all view fields stay null.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // A plain lookup in the activity's content view hierarchy; it returns null when no view
        // has the id.
        return findViewById(id);
    }

    /**
     * Entry point for starting this screen from any Context, for example
     * intent(context).articles(list).position(3).start().
     */
    public static RootArticleActivity_.IntentBuilder_ intent(Context context) {
        return new RootArticleActivity_.IntentBuilder_(context);
    }

    /**
     * Starting through a support Fragment routes any requested result back to that fragment
     * instead of its host activity.
     */
    public static RootArticleActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new RootArticleActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null.
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        pager = ((ViewPager) hasViews.internalFindViewById(R.id.pager));
        adContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.adContainer));
        root_chevron_left = ((IconTextView) hasViews.internalFindViewById(R.id.root_chevron_left));
        root_chevron_right = ((IconTextView) hasViews.internalFindViewById(R.id.root_chevron_right));
        // ToolbarActivity's @AfterViews method runs before this class's own.
        initToolbarAfterViews();
        afterViews();
    }

    private void injectExtras_() {
        // Both init_ and setIntent call this. It only overwrites fields whose keys are present and
        // never clears one.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // An absent key keeps the field's initial value, so fromDictionary and
            // articlePagesLoaded fall back to false and 0. The list arrives serialized: more
            // pages are appended to this screen's own copy.
            if (extras_.containsKey(ARTICLES_EXTRA)) {
                // The cast is unchecked, so list elements are not verified here. A value of any
                // other type under one of these keys throws ClassCastException at its cast.
                articles = ((ArrayList<ArticleLight>) extras_.getSerializable(ARTICLES_EXTRA));
            }
            if (extras_.containsKey(CATEGORY_EXTRA)) {
                category = ((Category) extras_.getSerializable(CATEGORY_EXTRA));
            }
            if (extras_.containsKey(POSITION_EXTRA)) {
                // The builder stores position as a boxed Integer, which matches this
                // getSerializable read; position(3) arrives here as Integer 3.
                position = ((Integer) extras_.getSerializable(POSITION_EXTRA));
            }
            if (extras_.containsKey(FROM_DICTIONARY_EXTRA)) {
                // The builder has no setter for this key. It is set only when a caller adds
                // FROM_DICTIONARY_EXTRA itself through the inherited extra method.
                fromDictionary = ((Boolean) extras_.getSerializable(FROM_DICTIONARY_EXTRA));
            }
            if (extras_.containsKey(ARTICLE_PAGES_LOADED_EXTRA)) {
                articlePagesLoaded = ((Integer) extras_.getSerializable(ARTICLE_PAGES_LOADED_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Replaces the intent that getIntent returns, then re-reads the extras. Keys absent from
        // the new intent keep the values loaded from the earlier one, and the views are not
        // rebound.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflated before the superclass runs, so it finds the items it sets icons on.
        getMenuInflater().inflate(R.menu.article_menu, menu);
        // Returning the superclass result keeps its decision on whether the menu is shown.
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
        // Returning false lets the item go on to other handlers, such as attached fragments.
        return false;
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<RootArticleActivity_.IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor. When it is non-null, startForResult starts through
         * the fragment rather than the context.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RootArticleActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // getActivity is read once here, so the fragment must already be attached when
            // intent(Fragment) is called.
            super(fragment.getActivity(), RootArticleActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // start() comes here with -1, which starts the activity without waiting for a result.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                // From an Activity the request code is kept, so that activity's onActivityResult
                // gets the result when the code is not negative.
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                // A plain Context cannot receive a result, so requestCode is dropped on this path.
                ContextCompat.startActivity(context, intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public RootArticleActivity_.IntentBuilder_ articles(ArrayList<ArticleLight> articles) {
            // Each setter stores its value under the key that injectExtras_ reads and returns the
            // builder for chaining. The list is serialized together with its ArticleLight
            // elements.
            return super.extra(ARTICLES_EXTRA, articles);
        }

        public RootArticleActivity_.IntentBuilder_ category(Category category) {
            return super.extra(CATEGORY_EXTRA, category);
        }

        public RootArticleActivity_.IntentBuilder_ position(Integer position) {
            return super.extra(POSITION_EXTRA, position);
        }

        public RootArticleActivity_.IntentBuilder_ articlePagesLoaded(Integer articlePagesLoaded) {
            return super.extra(ARTICLE_PAGES_LOADED_EXTRA, articlePagesLoaded);
        }

    }

}
