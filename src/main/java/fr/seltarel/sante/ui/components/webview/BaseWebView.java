/*
 * Configures a JavaScript-enabled web view, merges article markup into a subclass-supplied HTML
 * template and loads it. Fullscreen video and back presses go through the chrome client made in
 * init. init runs from every constructor but does nothing in the layout editor, and a null
 * template makes loadContent load nothing.
 */
package fr.seltarel.sante.ui.components.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import fr.seltarel.sante.R;
import fr.seltarel.sante.core.logs.Logger;
import fr.seltarel.sante.utils.ColorUtils;

/**
 * WebView subclass used to display articles and diaporamas
 *
 */
public abstract class BaseWebView extends WebView {
	private VideoEnabledWebChromeClient webChromeClient;

	public BaseWebView(Context context) {
		super(context);
		init();
	}

	public BaseWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
		super(context, attrs, defStyleAttr);
		init();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		if (!isInEditMode()) { // skip setup in the layout editor
			// Remote debugging of the page is switched on only for debuggable builds on API 19 or
			// later.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
					&& (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
				WebView.setWebContentsDebuggingEnabled(true);
			}

			WebSettings webSettings = getSettings();

			if (webSettings == null) {
				Logger.warn("Webview's settings was null for webview %s", this);
			} else {
				webSettings.setDefaultTextEncodingName("UTF-8");
				webSettings.setJavaScriptEnabled(true);
				webSettings.setDomStorageEnabled(true);
				webSettings.setAllowFileAccess(true);
				webSettings.setAllowContentAccess(true);

				// Pages loaded from file URLs are kept from reading other files or other origins;
				// these setters only exist from API 16.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					webSettings.setAllowFileAccessFromFileURLs(false);
					webSettings.setAllowUniversalAccessFromFileURLs(false);
				}
			}

			// The chrome client gets no loading view and no non-video view, so only the web view
			// itself is hidden while a video is fullscreen.
			webChromeClient = new VideoEnabledWebChromeClient(getContext(), this, null, null);
			setWebChromeClient(webChromeClient);
		}
	}

	protected abstract String getTemplate();

	public boolean onBackPressed() {
		// True when a fullscreen video was open and has just been closed, false otherwise so the
		// caller handles the back press itself.
		return webChromeClient.onBackPressed();
	}

	@Override
	public void destroy() {
		super.destroy();
		setOnToggledFullscreenListener(null);
		webChromeClient = null;
	}

	public synchronized void loadContent(String content) {
		Logger.debug("Loading content: %s", content);

		// Protocol-relative attributes become http, async script tags become blocking, every bare
		// blockquote is marked as a tweet embed, and the widget script gets an explicit https
		// source and type.
		content = content
				.replace("=\"//", "=\"http://")
				.replace("<script async", "<script ")
				.replace("<blockquote>", "<blockquote class=\"twitter-tweet\">")
				.replace("src=\"//platform.twitter.com/widgets.js", "type=\"text/javascript\" src=\"https://platform.twitter.com/widgets.js");

		// Tweet embeds need the widget script, so it is appended only when the markup does not
		// already reference it.
		if (content.contains("<blockquote class=\"twitter-tweet\"") && !content.contains("https://platform.twitter.com/widgets.js")) {
			content = content + "<script async type=\"text/javascript\" src=\"https://platform.twitter.com/widgets.js\" charset=\"utf-8\"></script>";
		}

		// Each closing iframe tag gains the fullscreen attributes, letting embedded players ask
		// the chrome client for fullscreen.
		content = content.replace("></iframe>", " webkitAllowFullScreen mozallowfullscreen allowFullScreen></iframe>");

		String data = getTemplate();

		if (data != null) {
			data = data.replace("${linkColor}", ColorUtils.toHexa(getContext().getResources().getColor(R.color.color_blue)));
			data = data.replace("${content}", content);

			try {
				this.loadDataWithBaseURL("http://www.health-news.example/services/mobile/", data, "text/html; charset=UTF-8", "UTF-8", "");
			} catch (Exception e) {
				Logger.error("Couldn't load HTML in webview", e);
			}
		}
	}

	public void setZoom(float zoomLevel) {
		// Text zoom is a percentage: a zoomLevel of 1.25 becomes 125, and the int cast truncates
		// any fraction.
		this.getSettings().setTextZoom((int) (zoomLevel * 100));
	}

	public void setOnToggledFullscreenListener(OnToggledFullscreenListener onToggledFullscreenListener) {
		webChromeClient.setOnToggledFullscreenListener(onToggledFullscreenListener);
	}
}
