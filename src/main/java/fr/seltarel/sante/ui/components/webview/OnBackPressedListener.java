/*
 * Callback contract for a back press, with no arguments and no result.
 */
package fr.seltarel.sante.ui.components.webview;

public interface OnBackPressedListener {
	public void onBackPressed();
}
