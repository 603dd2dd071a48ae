/*
 * Opens a page in a web view under a toolbar with a back arrow; the title and the address come
 * from the intent extras.
 */
package fr.seltarel.sante.ui.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import fr.seltarel.sante.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Shows the page at loadUrl under the toolbar, titled with title.
 */
@EActivity(R.layout.webview_activity)
public class WebViewActivity extends ToolbarActivity {

    @Extra
    String title;
    @Extra
    String loadUrl;

    @ViewById
    WebView webView;

    @AfterViews
    void afterViews() {
        // Repeats the base toolbar setup so that the title from the title extra is applied.
        initToolbarAfterViews();
        canGoBack();

        // The client keeps links followed from the page inside this web view.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(loadUrl);
    }

    @Override
    public String getSupportTitle() {
        return title;
    }
}
