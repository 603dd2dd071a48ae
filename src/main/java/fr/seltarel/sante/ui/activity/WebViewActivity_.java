/*
 * Concrete activity behind WebViewActivity: it fills title and loadUrl from the intent, sets
 * trackManager, binds the toolbar and the web view, and then runs the @AfterViews methods.
 * onCreate registers this object on its own OnViewChangedNotifier. setContentView fires that
 * notifier once the layout is in place, which calls onViewChanged. The static intent methods
 * return a builder that writes the same extra keys injectExtras_ reads back, so callers start this
 * class rather than WebViewActivity.
 */
package fr.seltarel.sante.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;

import fr.seltarel.sante.R;
import fr.seltarel.sante.core.tracking.TrackManager_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WebViewActivity_
    extends WebViewActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by the builder's title and loadUrl setters and by injectExtras_;
     * changing only one side leaves the fields null.
     */
    public final static String TITLE_EXTRA = "title";
    public final static String LOAD_URL_EXTRA = "loadUrl";
    /**
     * Holds this activity's view-bound listeners; in the code here, only this activity registers
     * on it.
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
        setContentView(R.layout.webview_activity);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        trackManager = TrackManager_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout must be inflated before the notify, or the lookups in onViewChanged would
        // find no views.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Builds an intent for this class from any context; startForResult shows how the start is
     * made.
     */
    public static WebViewActivity_.IntentBuilder_ intent(Context context) {
        return new WebViewActivity_.IntentBuilder_(context);
    }

    public static WebViewActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new WebViewActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null.
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        webView = ((WebView) hasViews.internalFindViewById(R.id.webView));
        // ToolbarActivity's @AfterViews method runs before this class's own.
        initToolbarAfterViews();
        afterViews();
    }

    private void injectExtras_() {
        // Also called from setIntent, so a new intent overwrites only the keys it carries, and
        // keys it lacks keep their old values.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Without a title extra, title stays null and so does the toolbar title.
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
            if (extras_.containsKey(LOAD_URL_EXTRA)) {
                loadUrl = extras_.getString(LOAD_URL_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<WebViewActivity_.IntentBuilder_>
    {

        /**
         * Set only by the fragment constructor; when present, the fragment starts the activity, so
         * the result goes back to the fragment.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, WebViewActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment must be attached, because its activity is the context for the intent.
            super(fragment.getActivity(), WebViewActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // start() comes here with -1, which starts the activity without waiting for a result.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                // From an activity the request code is kept; from any other context it is dropped
                // and the activity is only started.
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                ContextCompat.startActivity(context, intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public WebViewActivity_.IntentBuilder_ title(String title) {
            // Stores the title under TITLE_EXTRA and returns this builder for chaining.
            return super.extra(TITLE_EXTRA, title);
        }

        public WebViewActivity_.IntentBuilder_ loadUrl(String loadUrl) {
            return super.extra(LOAD_URL_EXTRA, loadUrl);
        }

    }

}
