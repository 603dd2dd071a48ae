package fr.seltarel.sante.ui.components.webview;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.VideoView;

import fr.seltarel.sante.core.logs.Logger;
import fr.seltarel.sante.utils.DeviceUtils;

/**
 * Class serving as webChromeClient for the videoEnabledWebView.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient implements MediaPlayer.OnPreparedListener,
																			MediaPlayer.OnCompletionListener,
																			MediaPlayer.OnErrorListener {
	private boolean isVideoFullscreen = false; // Indicates if the video is being displayed using a custom view (typically full-screen)
	private FrameLayout videoContainer; // Video will be drawn inside this layout (if necessary)
	private Context context; // webView-parent's context
	private WebChromeClient delegateWebChromeClient; // A WebChromeClient instance that also receives the custom view calls handled here
	private CustomViewCallback videoViewCallback;
	private View activityNonVideoView;
	private BaseWebView webView;
	private View loadingView;
	private OnToggledFullscreenListener onToggledFullscreenListener;

	/**
	 * The web view must not be null, because showing and hiding a video change its visibility. The
	 * loading view, the non-video view and the delegate may each be null.
	 */
	public VideoEnabledWebChromeClient(Context context, BaseWebView webView, View loadingView, View activityNonVideoView, WebChromeClient delegateWebChromeClient) {
		this.context = context;
		this.webView = webView;
		this.loadingView = loadingView;
		this.activityNonVideoView = activityNonVideoView;
		this.delegateWebChromeClient = delegateWebChromeClient;
		init();
	}

	public VideoEnabledWebChromeClient(Context context, BaseWebView webView, View loadingView, View activityNonVideoView) {
		this(context, webView, loadingView, activityNonVideoView, null);
	}

	private void init() {
		// Black, full-size container that holds the custom video view while it is shown
		// fullscreen.
		videoContainer = new FrameLayout(context);
		videoContainer.setBackgroundColor(Color.BLACK);
		videoContainer.setLayoutParams(new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage message) {
		Logger.error("Javascript error at %s[%d]: %s",
						message.sourceId(),
						message.lineNumber(),
						message.message());
		// Every console message is logged as an error, whatever its level, then passed on to the
		// default handling.
		return super.onConsoleMessage(message);
	}

	//--------------------------------------------------------------------------
	// Video playing-related logic
	//--------------------------------------------------------------------------
	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		// Local handling runs first, so the delegate receives a view that is already in the
		// container.
		innerOnShowCustomView(view, callback);

		if (delegateWebChromeClient != null) {
			delegateWebChromeClient.onShowCustomView(view, callback);
		}
	}

	@Override
	public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
		innerOnShowCustomView(view, callback);

		if (delegateWebChromeClient != null) {
			delegateWebChromeClient.onShowCustomView(view, requestedOrientation, callback);
		}
	}

	/**
	 * Only FrameLayout views are handled. Any other view leaves the state unchanged and notifies
	 * no listener.
	 */
	protected void innerOnShowCustomView(View view, CustomViewCallback callback) {
		if (view instanceof FrameLayout) {
			// A video wants to be shown
			FrameLayout frameLayout = (FrameLayout) view;
			View focusedChild = frameLayout.getFocusedChild();

			// Save video related variables
			this.isVideoFullscreen = true;
			this.videoViewCallback = callback;

			// Hide the non-video view, add the video view, and show it
			if (activityNonVideoView != null) {
				activityNonVideoView.setVisibility(View.INVISIBLE);
			}

			webView.setVisibility(View.GONE);
			videoContainer.addView(view);

			DeviceUtils.displayFullscreenView(context, videoContainer);
			DeviceUtils.setFullscreenState(context, true);

			// A native VideoView reports readiness and completion directly to this client, and
			// completion closes the fullscreen view.
			if (focusedChild instanceof VideoView) {
				// Listen for native video playback events
				VideoView videoView = (VideoView) focusedChild;
				videoView.setOnPreparedListener(this);
				videoView.setOnCompletionListener(this);
				videoView.setOnErrorListener(this);
			} else {
				// Handle HTML5-Video ended event: the page notifies the web view through javascript when the video has ended.
				if (webView != null && webView.getSettings().getJavaScriptEnabled()) {
					// The script adds an 'ended' listener to the first video element of the page.
					// The _last variable keeps the listener from being added twice to the same
					// element. The script calls _VideoEnabledWebView, so the page must expose that
					// object.
					if (focusedChild instanceof SurfaceView) {
						String js = "javascript:";
						js += "var _ytrp_html5_video_last;";
						js += "var _ytrp_html5_video = document.getElementsByTagName('video')[0];";
						js += "if (_ytrp_html5_video != undefined && _ytrp_html5_video != _ytrp_html5_video_last) {";
						{
							js += "_ytrp_html5_video_last = _ytrp_html5_video;";
							js += "function _ytrp_html5_video_ended() {";
							{
								js += "_VideoEnabledWebView.notifyVideoEnd();";	// JavaScript interface exposed to the page
							}
							js += "}";
							js += "_ytrp_html5_video.addEventListener('ended', _ytrp_html5_video_ended);";
						}
						js += "}";

						webView.loadUrl(js);
					}
				}
			}

			if (onToggledFullscreenListener != null) {
				onToggledFullscreenListener.onToggledFullscreen(webView, true);
			}
		}
	}

	@Override
	public void onHideCustomView() {
		// Only acts while a video is shown, but the delegate is notified in every case.
		if (isVideoFullscreen) {
			// A video wants to be hidden
			// Hide the full-screen view, restore the non-video view, and hide the video view
			videoContainer.removeAllViews();
			// The container is emptied before it is taken off the screen.
			DeviceUtils.setFullscreenState(context, false);

			DeviceUtils.hideFullscreenView(context, videoContainer);
			webView.setVisibility(View.VISIBLE);

			if (activityNonVideoView != null) {
				this.activityNonVideoView.setVisibility(View.VISIBLE);
			}

			// The callback is told once. The state is then reset, so a second hide does nothing
			// locally.
			if (videoViewCallback != null) {
				videoViewCallback.onCustomViewHidden();
			}

			this.isVideoFullscreen = false;
			this.videoViewCallback = null;

			if (onToggledFullscreenListener != null) {
				onToggledFullscreenListener.onToggledFullscreen(webView, false);
			}
		}

		if (delegateWebChromeClient != null) {
			delegateWebChromeClient.onHideCustomView();
		}
	}

	@Override
	public View getVideoLoadingProgressView() {
		// The delegate's view comes first. Next is the loading view, which is made visible.
		// Otherwise the default view is used.
		if (delegateWebChromeClient != null) {
			View view = delegateWebChromeClient.getVideoLoadingProgressView();

			if (view != null) {
				return view;
			}
		}

		if (loadingView != null) {
			this.loadingView.setVisibility(View.VISIBLE);
			return this.loadingView;
		} else {
			return super.getVideoLoadingProgressView();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// The native player is ready, so the loading view is no longer needed.
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// A finished native video leaves fullscreen as if the user had closed it.
		onHideCustomView();
	}

	/**
	 * Notifies the class that the back key has been pressed by the user. This must be called from the Activity's onBackPressed(), and if it returns false, the activity itself should handle it. Otherwise don't do anything.
	 * @return Returns true if the event was handled, and false if was not (video view is not visible)
	 */
	public boolean onBackPressed() {
		if (isVideoFullscreen) {
			onHideCustomView();
			return true;
		} else {
			return false;
		}
	}

	public boolean isVideoFullscreen() {
		return isVideoFullscreen;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning false reports the error as not handled here.
		return false;
	}

	/**
	 * This view is also returned as the progress view when no delegate supplies one.
	 */
	public void setLoadingView(View view) {
		this.loadingView = view;
	}

	public void setOnToggledFullscreenListener(OnToggledFullscreenListener onToggledFullscreenListener) {
		this.onToggledFullscreenListener = onToggledFullscreenListener;
	}
}
