/*
 * Supplies the slideshow HTML template from the assets, reading it once and caching it in a static
 * field shared by every instance.
 */
package fr.seltarel.sante.ui.components.webview;

import android.content.Context;
import android.util.AttributeSet;

import fr.seltarel.sante.core.logs.Logger;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

/**
 * Special view used to display diaporamas like a classic Slideshow
 *
 */
public class DiaporamaWebView extends BaseWebView {
	private static final String FILENAME = "diaporama_template.html";
	private static String contentTemplate;

	public DiaporamaWebView(Context context) {
		super(context);
	}

	public DiaporamaWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DiaporamaWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public DiaporamaWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
		super(context, attrs, defStyleAttr, privateBrowsing);
	}

	@Override
	protected String getTemplate() {
		// After a read failure the field stays null, so the next call tries again and the base
		// class loads nothing in the meantime.
		if (contentTemplate == null) {
			InputStream in = null;

			try {
				in = getContext().getAssets().open(FILENAME);
				contentTemplate = IOUtils.toString(in);
			} catch (IOException e) {
				Logger.error("Couldn't load article content template", e);
			} finally {
				// Also runs after a failed open, when in is still null.
				IOUtils.closeQuietly(in);
			}
		}

		return contentTemplate;
	}
}
