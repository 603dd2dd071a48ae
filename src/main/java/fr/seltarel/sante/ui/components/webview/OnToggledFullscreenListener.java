/*
 * Receives the web view and whether its video just entered or left fullscreen.
 */
package fr.seltarel.sante.ui.components.webview;

public interface OnToggledFullscreenListener {
	public void onToggledFullscreen(BaseWebView webView, boolean fullscreen);
}
