/*
 * Gives BaseWebView the article page template, read once from the app's assets and kept in a
 * static field for every instance.
 */
package fr.seltarel.sante.ui.components.webview;

import android.content.Context;
import android.util.AttributeSet;

import fr.seltarel.sante.core.logs.Logger;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

/**
 * View used to display the HTML content of an article
 *
 */
public class ArticleWebView extends BaseWebView {
	private static final String FILENAME = "article_template.html";
	/**
	 * Shared by all instances and read from assets on first use.
	 */
	private static String contentTemplate;

	public ArticleWebView(Context context) {
		super(context);
	}

	public ArticleWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ArticleWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected String getTemplate() {
		// A failed read leaves the template null and is tried again on the next call.
		if (contentTemplate == null) {
			InputStream in = null;

			try {
				in = getContext().getAssets().open(FILENAME);
				// This IOUtils overload decodes with the platform's default charset.
				contentTemplate = IOUtils.toString(in);
			} catch (IOException e) {
				Logger.error("Couldn't load article content template", e);
			} finally {
				// Also runs when open failed and in is still null; closeQuietly accepts null and
				// hides errors on close.
				IOUtils.closeQuietly(in);
			}
		}

		return contentTemplate;
	}
}
