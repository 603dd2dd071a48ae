/*
 * Shows Smart AdServer interstitials and banners when BuildConfig.AD_MODE is on. When it is off,
 * it tells the interstitial listener to continue at once or hides the banner holder. Both ad paths
 * pick a site id from the build flavor, set the device's last known location (read synchronously),
 * start loading, and report taps to trackManager. An interstitial is taken out of the activity's
 * decor view when it is hidden, and the listener's onLoadStopped runs on hide, on load failure, or
 * right away when ads are off. Each display method returns the view it created, or null, as an
 * Object that forceClose accepts along with Google AdView and InterstitialAd objects.
 */
package fr.seltarel.sante.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.smartadserver.android.library.SASBannerView;
import com.smartadserver.android.library.SASInterstitialView;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;

import fr.seltarel.sante.BuildConfig;
import fr.seltarel.sante.R;
import fr.seltarel.sante.core.location.LocationManager;
import fr.seltarel.sante.core.logs.Logger;
import fr.seltarel.sante.core.tracking.TrackManager;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

/**
 * Bean whose trackManager and locationManager fields are filled by AdHelper_.init_ and not by this
 * class.
 */
@EBean
public class AdHelper {

    /**
     * Site ids chosen by build flavor; any flavor other than these two gets -1.
     */
    private static final int SMARTAD_SITE_ID_PLANET = 177086;
    private static final int SMARTAD_SITE_ID_MEDISITE = 177090;
    /**
     * Format ids passed to loadAd together with the site id and the caller's page id.
     */
    private static final int SMARTAD_FORMAT_BANNER = 55959;
    private static final int SMARTAD_FORMAT_PAVE = 55960;
    private static final int SMARTAD_FORMAT_INTERSTITIAL = 55958;

    @Bean
    TrackManager trackManager;

    @Bean
    LocationManager locationManager;

    /**
     * Tells the caller the interstitial flow is over: ads are off, the load failed, or the shown
     * ad was hidden.
     */
    public interface OnInterstitialListener {
        void onLoadStopped();
    }

    /**
     * Returns null after calling the listener synchronously when AD_MODE is false; otherwise
     * returns the interstitial view whose load has already started.
     */
    public Object displayInterstitial(final Activity activity,
                                      final RelativeLayout adContainer,
                                      @NonNull final String smartAdInterstitialId,
                                      final OnInterstitialListener listener) {
        Logger.trace("showInterstitial with id : %s ", smartAdInterstitialId);
        SASInterstitialView view = null;
        if (!BuildConfig.AD_MODE) {
            if (listener != null) listener.onLoadStopped();
        } else {
            view = displaySmartAdInterstitialAd(activity, smartAdInterstitialId, listener);
        }
        return view;
    }

    /**
     * Site id example: FLAVOR "planet" gives SMARTAD_SITE_ID_PLANET, "medisite" gives
     * SMARTAD_SITE_ID_MEDISITE, and any other flavor gives -1.
     */
    private SASInterstitialView displaySmartAdInterstitialAd(final Activity activity, final String pageId, final OnInterstitialListener listener) {
        final int siteId;
        if (BuildConfig.FLAVOR.equals("planet")) {
            siteId = SMARTAD_SITE_ID_PLANET;
        } else if (BuildConfig.FLAVOR.equals("medisite")) {
            siteId = SMARTAD_SITE_ID_MEDISITE;
        } else {
            siteId = -1;
        }

        Logger.debug("Displaying interstitial ad on activity %s: siteid=%s, pageid=%s, formatid=%s",
                activity.getLocalClassName(),
                siteId,
                pageId,
                SMARTAD_FORMAT_INTERSTITIAL);
        final SASInterstitialView interstitialView = new SASInterstitialView(activity);
        // toBlocking().first() blocks the calling thread until the location observable emits, and
        // it throws if the observable completes without a value.
        interstitialView.setLocation(locationManager.getLastKnownLocationWithoutCheckingPermission().toBlocking().first());
        // Only VIEW_HIDDEN is handled: the view is detached and the caller is told to move on.
        // forceClose turns these events off, which stops both steps.
        interstitialView.addStateChangeListener(stateChangeEvent -> {
            if (stateChangeEvent.getType() == SASAdView.StateChangeEvent.VIEW_HIDDEN) {
                Logger.debug("interstitial ad state changed to VIEW_HIDDEN: siteid=%s, pageid=%s, formatid=%s",
                        siteId,
                        pageId,
                        SMARTAD_FORMAT_INTERSTITIAL);
                removeInterstitialAd(activity, interstitialView);
                if (listener != null) listener.onLoadStopped();
            }
        });

        interstitialView.loadAd(siteId, pageId, SMARTAD_FORMAT_INTERSTITIAL, true, "", new SASAdView.AdResponseHandler() {
            @Override
            public void adLoadingCompleted(final SASAdElement sasAdElement) {
                Logger.debug("Loading interstitial ad completed: siteid=%s, pageid=%s, formatid=%s", siteId, pageId, SMARTAD_FORMAT_INTERSTITIAL);
                trackManager.onInterstitial();
                // The change to the ad element is posted with ThreadUtils.executeOnUi rather than
                // made directly in the load callback.
                ThreadUtils.executeOnUi(() -> sasAdElement.setOpenClickInApplication(true));
            }

            @Override
            public void adLoadingFailed(Exception e) {
                // On failure, only the listener is called; the view is not removed here.
                Logger.error("Loading interstitial ad failed: siteid=%s, pageid=%s, formatid=%s", e, siteId, pageId, SMARTAD_FORMAT_INTERSTITIAL);
                if (listener != null) listener.onLoadStopped();
            }
        }, 3000);
        interstitialView.setOnClickListener(v -> trackManager.onInterstitialTap());

        return interstitialView;
    }

    /**
     * With REUSE, the body runs directly on the main thread and is posted there otherwise;
     * AdHelper_ overrides this method to do that dispatch.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    protected void removeInterstitialAd(@NonNull Activity activity, View adView) {
        // Removes the ad from the window's root decor view, the parent this method assumes for the
        // interstitial.
        ViewGroup decorViewGroup = (ViewGroup) activity.getWindow().getDecorView();
        decorViewGroup.removeView(adView);
    }

    public Object displayBanner(final Activity activity, final FrameLayout bannerHolder, final String smartAdId) {
        return checkPermissionBeforeDisplayingSmartAdBanner(activity, bannerHolder, smartAdId);
    }

    /**
     * When AD_MODE is off, the holder is hidden and null is returned. On API 23 or higher with a
     * non-null activity, the banner loads only if READ_PHONE_STATE is granted; otherwise null is
     * returned and the holder is left as it was. Below API 23 the banner loads without a check.
     */
    private Object checkPermissionBeforeDisplayingSmartAdBanner(final Activity activity, final FrameLayout bannerHolder, final String smartAdId) {
        Object banner = null;
        if (!BuildConfig.AD_MODE) {
            ThreadUtils.executeOnUi(() -> bannerHolder.setVisibility(View.GONE));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity != null) {
                if (isGranted(android.Manifest.permission.READ_PHONE_STATE, activity)) {
                    banner = displaySmartAdBanner(activity, bannerHolder, smartAdId);
                }
            } else {
                banner = displaySmartAdBanner(activity, bannerHolder, smartAdId);
            }
        }
        return banner;
    }

    private Object displaySmartAdBanner(final Activity activity, final FrameLayout bannerHolder, final String smartAdId) {
        // Same flavor-to-site-id mapping as the interstitial path, with -1 for unknown flavors.
        int smartAdSiteId = BuildConfig.FLAVOR.equals("planet") ? SMARTAD_SITE_ID_PLANET
                : BuildConfig.FLAVOR.equals("medisite") ? SMARTAD_SITE_ID_MEDISITE : -1;
        // Inflated with no parent, so the view is attached to bannerHolder only after a successful
        // load.
        final SASBannerView bannerView = (SASBannerView)
                LayoutInflater.from(activity).inflate(R.layout.smart_ad_banner, null);
        bannerView.setLocation(locationManager.getLastKnownLocationWithoutCheckingPermission().toBlocking().first());
        bannerView.loadAd(smartAdSiteId, smartAdId, SMARTAD_FORMAT_BANNER, false, "", new SASAdView.AdResponseHandler() {
            @Override
            public void adLoadingCompleted(SASAdElement sasAdElement) {
                // The holder is shown only once an ad has loaded, so a failed banner never takes
                // up space.
                ThreadUtils.executeOnUi(() -> {
                    bannerHolder.addView(bannerView);
                    bannerHolder.setVisibility(View.VISIBLE);
                });
            }

            @Override
            public void adLoadingFailed(Exception e) {
                Logger.error("Fail to to Smart Ad banner", e);
                ThreadUtils.executeOnUi(() -> bannerHolder.setVisibility(View.GONE));
            }
        });
        bannerView.setOnClickListener(v -> trackManager.onBannerTap());
        // Returned before loading finishes, so a caller can pass it to forceClose at any time.
        return bannerView;
    }

    /**
     * Null and types other than the three handled are ignored. For Smart views it stops state
     * events, so a later VIEW_HIDDEN neither removes the view nor calls onLoadStopped.
     */
    public void forceClose(Object adView) {
        if (adView != null) {
            if (adView instanceof SASAdView) {
                ((SASAdView) adView).setEnableStateChangeEvent(false);
            } else if (adView instanceof AdView) {
                AdView googleAdView = (AdView) adView;
                googleAdView.setAdListener(null);
                googleAdView.setOnClickListener(null);
            } else if (adView instanceof InterstitialAd) {
                InterstitialAd ad = (InterstitialAd) adView;
                ad.setAdListener(null);
            }
        }
    }

    /**
     * True only when the context holds the permission according to
     * ContextCompat.checkSelfPermission.
     */
    private boolean isGranted(@NonNull String permission, @Nullable Context activity) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
