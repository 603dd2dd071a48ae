package com.selvalor.android.adframework;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

/**
 * Simple web browser which can be push up by Selvalor SDK. This activity uses the WebView for displaying web pages.
 * If URL/link targets to the google play store, the browser's WebViewClient fires the intent to play store.
 * <uses-permission android:name="android.permission.INTERNET" />
 * <activity android:name="com.selvalor.android.adframework.LigAdBrowser"/>
 */
public class LigAdBrowser extends Activity {

    /**
     * Debugging *TAG*.
     */
    private static final String TAG = LigAdBrowser.class.getSimpleName();
    /**
     * URL of the google play.
     */
    private final static String GOOGLE_PLAY_LINK = "market://";
    /**
     * Landing page URL.
     */
    private String mLandingPageUrl = "";
    /**
     * landing page title.
     */
    private String mLandingPageTitle = "";
    /**
     * Email Option menu item id for the email ListMenuItemView.
     */
    private final static int EMAIL_ID = Menu.FIRST + 10;
    /**
     * Browser Option menu item id for the email ListMenuItemView.
     */
    private final static int BROWSER_ID = Menu.FIRST + 11;

    /**
     * Selvalor WebView browser is created here. Optional parameter is given by the Intent calling this browser Activity.
     * @param aSavedInstanceState saved instance as bundle.
     */
    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onCreate(Bundle aSavedInstanceState) {
        // The page to show comes from the EXTRA_MESSAGE extra that LigAdViewClient puts on the
        // launch intent. If that extra is absent, targetUrl is null.
        Log.d(TAG, "onCreate called");
        super.onCreate(aSavedInstanceState);

        Intent intent = getIntent();
        final String targetUrl = intent.getStringExtra(LigAdViewClient.EXTRA_MESSAGE);
        final WebView webView = new WebView(this);
        webView.setClickable(true);
        webView.setPadding(0, 0, 0, 0);
        // enable zooming
        webView.getSettings().setBuiltInZoomControls(true);
        // Overview mode together with a wide viewport zooms the page out so its full width fits
        // the screen.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        setContentView(webView);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        // getActionBar() exists only from Honeycomb on, and it returns null when the theme has no
        // action bar. Both checks are needed before touching it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            // This turns the home/up affordance into a close button; pressing it lands on
            // android.R.id.home in onOptionsItemSelected and finishes the activity.
            getActionBar().setIcon(android.R.drawable.ic_menu_close_clear_cancel);
            getActionBar().setTitle("");
        }

        // The client is installed before loadUrl() so that onPageFinished sees the first page and
        // fills in the title and URL fields.
        webView.setWebViewClient(new WebViewClient(){

            /**
             * Forward the google play links to the play activity.
             * @param aWebView web view instance.
             * @param aUrl URL
             * @return false - URL should be handled by the WebView or true it will be handled by Application.
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView aWebView, String aUrl) {
                Log.d(TAG, "shouldOverrideUrlLoading: " + aUrl);
                boolean handled = false;
                if (aUrl.contains(GOOGLE_PLAY_LINK)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(aUrl));
                    // The browser finishes after handing off the link, so returning from the store
                    // goes back past it. Without a store app it stays on the page and says so.
                    // Returning true keeps the WebView from loading the URL itself.
                    try {
                        startActivity(intent);
                        finish();
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(LigAdBrowser.this, "No application can open this link.", Toast.LENGTH_SHORT).show();
                        Log.d(TAG, ex.getMessage());
                    }
                    handled = true;
                }
                return handled;
            }

            /**
             * Loading page is finished. Call was successful.
             * Set the Activity title using the loaded web page title. Red out the page URL and page title for @see {@link com.selvalor.android.adframework.LigAdBrowser#sendEmail()}.
             * @param aWebView web view component def @see WebView.
             * @param aUrl of the loaded page (landing page).
             */
            @Override
            public void onPageFinished(WebView aWebView, String aUrl) {
                Log.d(TAG, "onPageFinished: " + aUrl);
                // These fields feed sendEmail() and startSelectedBrowser(). They stay "" until a
                // page has finished loading, and each later page overwrites them.
                mLandingPageUrl = aUrl;
                mLandingPageTitle = webView.getTitle();
                // This uses an Ice Cream Sandwich check, while onCreate uses Honeycomb for the
                // same action bar.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    if (getActionBar() != null) {
                        getActionBar().setTitle(mLandingPageTitle);
                    }
                }
            }

            /**
             * Loading of the page has failed.
             * @param aView web view on which url is loaded.
             * @param aErrorCode as an int (def. @see android.webkit.WebViewClient)
             * @param aDescription text describing the error.
             * @param aFailingUrl URL the load attempt for which resulted in an error.
             */
            @Override
            public void onReceivedError(WebView aView, int aErrorCode, String aDescription, String aFailingUrl)
            {
                Log.d(TAG, "onReceivedError: " + aFailingUrl + " errorCode:" + aErrorCode + " description:" + aDescription);
            }
        });
        webView.loadUrl(targetUrl);
    }

    /**
     * Populate menu options.
     * The landing page is shared by the email/browser option menu.
     * @param aMenu the options menu in which you place your items.
     * @return boolean descriptive value of the populate action.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu aMenu) {
        // The order argument is Menu.NONE (0) for Email and Menu.FIRST (1) for Browser, so Email
        // is listed first. Each listener returns true, so these items never reach
        // onOptionsItemSelected.
        MenuItem emailOption = aMenu.add(Menu.FIRST, EMAIL_ID, Menu.NONE, "Email");
        MenuItem browserOption = aMenu.add(Menu.FIRST, BROWSER_ID, Menu.FIRST, "Browser");

        // Email option
        emailOption.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem aItem) {
                sendEmail();
                return true;
            }
        });
        // Browser option
        browserOption.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem aMenuItem) {
                startSelectedBrowser();
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem aMenuItem) {
        switch (aMenuItem.getItemId()) {
            // This id arrives only because onCreate enabled the home-as-up button.
            case android.R.id.home:
                finish();
                return true;
           default:
                break;
        }
        return super.onOptionsItemSelected(aMenuItem);
    }

    /**
     * Send e-mail with the link to the original content.
     * {@link android.view.MenuItem.OnMenuItemClickListener} listener operator for the ListMenuItemView is implementing this method.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    protected void sendEmail() {
        // The recipient and cc arrays each hold one empty string, leaving both fields for the user
        // to fill in.
        String[] tos = {""};
        String[] ccs = {""};
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setData(Uri.parse("mailto:"));
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_EMAIL, tos);
        i.putExtra(Intent.EXTRA_CC, ccs);
        // When no page has finished, or the page has no title, the subject falls back to "Link
        // recommendation".
        i.putExtra(Intent.EXTRA_SUBJECT, (mLandingPageTitle.isEmpty())? "Link recommendation" : mLandingPageTitle);
        i.putExtra(Intent.EXTRA_TEXT, mLandingPageUrl);
        // If no activity can handle the chooser intent, ActivityNotFoundException is caught and a
        // toast is shown instead of crashing.
        try {
            startActivity(Intent.createChooser(i, "Send mail..."));
            Log.i("sendEmail", "Finished sending email...");
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "Email client was not been installed.", Toast.LENGTH_SHORT).show();
            Log.d(TAG, ex.getMessage());
        }
    }

    /**
     * Activity's intent launches selected browser.
     * {@link android.view.MenuItem.OnMenuItemClickListener} listener operator for the ListMenuItemView is implementing this method.
     */
    protected void startSelectedBrowser() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // This opens the last finished page in an external app. Before any page finishes, the URL
        // is "", which no app opens: as in sendEmail, a toast is shown instead of crashing.
        intent.setData(Uri.parse(mLandingPageUrl));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "No application can open this link.", Toast.LENGTH_SHORT).show();
            Log.d(TAG, ex.getMessage());
        }
    }

    /**
     * Convert the single static fields of this class who should be logged to the single string value.
     * @return {@link LigAdBrowser} fields converted to a string as TAG{filedName=value, ...}
     */
    @Override
    public String toString() {
        // The capacity of 10 is only the initial size; the builder grows as needed. Each field is
        // introduced by "{ " and a single '}' closes the whole string.
        StringBuilder builder = new StringBuilder(10);

        builder.append(TAG);
        builder.append("{ TAG=").append(TAG);
        builder.append("{ mLandingPageUrl=").append(mLandingPageUrl);
        builder.append("{ mLandingPageTitle=").append(mLandingPageTitle);
        builder.append("{ EMAIL_ID=").append(EMAIL_ID);
        builder.append("{ BROWSER_ID=").append(BROWSER_ID);
        builder.append('}');
        return builder.toString();
    }
}
