/*
 * Shows the splash screen, writes the version label and reports the visit to the tracker. In ad
 * builds where the location, storage and phone-state permissions are all still denied, it first
 * asks for them. Either directly or from the permission callback, launchAds asks AdHelper for an
 * interstitial and listens on a replay subject that the ad's callback fills. When that subject
 * emits, the rubric screen is started and the splash finishes. onDestroy empties the ad container
 * and passes the stored ad handle to forceClose.
 */
package fr.seltarel.sante.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.seltarel.sante.BuildConfig;
import fr.seltarel.sante.R;
import fr.seltarel.sante.core.logs.Logger;
import fr.seltarel.sante.core.model.SmartAdId;
import fr.seltarel.sante.core.rest.rx.RxUtils;
import fr.seltarel.sante.utils.AdHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.ReplaySubject;
import rx.subjects.Subject;

@EActivity(R.layout.splashscreen_activity)
public class Splashscreen extends BaseActivity {

    /**
     * Passed with the permission request; onRequestPermissionsResult does not check it.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 3;

    @Bean AdHelper adHelper;
    @ViewById View splashView;
    @ViewById RelativeLayout adContainer;
    @ViewById TextView version;
    private Object ad;

    @AfterViews void afterViews() {
        version.setText("2.2.4");
        trackManager.onSplashscreen();
        // The request is made only when all three permissions are denied. If any one is already
        // granted, the ads start at once and the other two are never asked for.
        if (BuildConfig.AD_MODE
                && !isGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)
                && !isGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && !isGranted(this, Manifest.permission.READ_PHONE_STATE)) {
            Logger.info("requestPermissions");
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE},
                    PERMISSIONS_REQUEST_CODE
            );
        } else {
            launchAds();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs for any request code and any grant results, so a refusal still leads on to the ad
        // and the next screen.
        launchAds();
    }

    private void launchAds() {
        // A ReplaySubject keeps the value even if the ad callback fires before the subscription
        // below is attached, so the navigation is not lost.
        final Subject<Boolean, Boolean> adSubject = ReplaySubject.create();
        ad = adHelper.displayInterstitial(this, adContainer, SmartAdId.MAP_SPLASHSCREEN.getSmartAdId(), () -> {
            adSubject.onNext(false);
            adSubject.onCompleted();
        });
        adSubject
                .asObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.displayRestErrorDialog(this))
                .subscribe( b -> {
                    // Navigation happens on the first value, whatever it is; the false pushed by
                    // the callback carries no meaning beyond the signal.
                    RubricActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
                    finish();
                }, throwable -> {
                    Logger.error("Failed to display intersitial", throwable);
                });
    }

    private boolean isGranted(final Context context, final String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED ;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        if (adHelper != null) {
            // ad is the handle returned by displayInterstitial and stays null while launchAds has
            // not run.
            adHelper.forceClose(ad);
        }
    }
}
