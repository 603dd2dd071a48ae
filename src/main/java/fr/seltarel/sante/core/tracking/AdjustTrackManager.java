/*
 * Maps app moments such as article openings, menu use, font size changes, rotations and ad taps to
 * Adjust event tokens and sends them. Each public method names one string resource, and
 * sendAdjustEvent turns it into a token through the injected context and hands it to the Adjust
 * SDK. onSplashscreen also keeps a timestamp in preferences to decide when a launch counts as a
 * new visit. init configures the SDK with the environment that matches the build type.
 */
package fr.seltarel.sante.core.tracking;

import android.content.Context;
import android.support.annotation.StringRes;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;

import fr.seltarel.sante.BuildConfig;
import fr.seltarel.sante.R;
import fr.seltarel.sante.core.logs.Logger;
import fr.seltarel.sante.utils.PreferenceHelper;
import fr.seltarel.sante.utils.StringUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.joda.time.DateTime;

@EBean(scope = EBean.Scope.Singleton)
public class AdjustTrackManager {

    /**
     * Each constant is a string resource id, not a token. The token text is read at send time, so
     * it follows the app's resource configuration.
     */
    @StringRes
    private static final int TAP_BANNIERE = R.string.adjust_banner_tap;

    @StringRes
    private static final int TAP_INTERSTITIEL = R.string.adjust_interstitial_tap;

    @StringRes
    private static final int TAP_DIAPORAMA = R.string.adjust_diaporama_tap;

    @StringRes
    private static final int TAP_VIDEO = R.string.adjust_video_tap;

    @StringRes
    private static final int DICO_DES_MALADIES = R.string.adjust_dico;

    @StringRes
    private static final int OUVERTURE_ARTICLE = R.string.adjust_open_article;

    @StringRes
    private static final int VISITE = R.string.adjust_visit;

    @StringRes
    private static final int OUVERTURE_APPLICATION = R.string.adjust_open_app;

    @StringRes
    private static final int OUVERTURE_MENU = R.string.adjust_open_menu;

    @StringRes
    private static final int PAGE_VUE = R.string.adjust_page_seen;

    @StringRes
    private static final int PAGINE = R.string.adjust_paginated;

    @StringRes
    private static final int OPTIN_PUSH = R.string.adjust_optin_push;

    @StringRes
    private static final int PARTAGE = R.string.adjust_share;

    @StringRes
    private static final int POLICE_PLUS = R.string.adjust_police_plus;

    @StringRes
    private static final int POLICE_MINUS = R.string.adjust_police_minus;

    @StringRes
    private static final int ROTATION = R.string.adjust_rotation;

    @StringRes
    private static final int RUBRIQUE_VUE = R.string.adjust_rubrik_seen;

    @StringRes
    private static final int SUR_LE_MEME_SUJET = R.string.adjust_related;

    @StringRes
    private static final int SELECTION_MENU = R.string.adjust_menu_selection;

    /**
     * Keeps the last counted visit time across launches.
     */
    @Bean
    PreferenceHelper preferenceHelper;

    /**
     * AdjustTrackManager_ sets this to the application context, and it is used only to resolve
     * token strings.
     */
    @RootContext
    Context context;

    public void init(Context applicationContext) {
        String appToken = "YOUR_ADJUST_APP_TOKEN";
        // Any build type other than "debug" reports to the production environment.
        String environment = BuildConfig.BUILD_TYPE.equals("debug") ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(applicationContext, appToken, environment);
        Adjust.onCreate(config);
    }

    public void onDictionnaryMenuItemClicked() {
        this.sendAdjustEvent(DICO_DES_MALADIES);
    }

    public void onArticleSeen() {
        this.sendAdjustEvent(OUVERTURE_ARTICLE);
    }

    public void onSplashscreen() {
        this.sendAdjustEvent(OUVERTURE_APPLICATION);

        // A visit is counted on first launch or after 30 minutes since the last one
        Long lastTime = preferenceHelper.getLongValue("LAST_SPLASHSCREENplanet", -1L);
        // The stored time is rewritten only when a visit is sent, so the 30 minutes run from the
        // last counted visit. With 10:00 stored, a launch at 10:20 sends no visit and keeps 10:00,
        // while one at 10:31 sends a visit and stores 10:31. isAfter is strict, so a launch at
        // exactly 10:30 does not count.
        if (lastTime != -1L) {
            DateTime time = new DateTime(lastTime);
            if (DateTime.now().isAfter(time.plusMinutes(30))) {
                preferenceHelper.storeLong("LAST_SPLASHSCREENplanet", DateTime.now().getMillis(), true);
                this.sendAdjustEvent(VISITE);
            }
        } else {
            // The default of -1 means nothing was stored yet, so this is the first launch: record
            // the current time and count a visit.
            preferenceHelper.storeLong("LAST_SPLASHSCREENplanet", DateTime.now().getMillis(), true);
            this.sendAdjustEvent(VISITE);
        }
    }

    public void onMenuOpen() {
        this.sendAdjustEvent(OUVERTURE_MENU);
    }

    public void onPageSeen() {
        this.sendAdjustEvent(PAGE_VUE);
    }

    public void onArticleItemClickedInRubrik() {
        this.sendAdjustEvent(PAGINE);
    }

    public void onPushFirstRegistration() {
        this.sendAdjustEvent(OPTIN_PUSH);
    }

    public void onShareButtonClicked() {
        this.sendAdjustEvent(PARTAGE);
    }

    public void onPolicePlus() {
        this.sendAdjustEvent(POLICE_PLUS);
    }

    public void onPoliceMinus() {
        this.sendAdjustEvent(POLICE_MINUS);
    }

    public void onScreenRotation() {
        this.sendAdjustEvent(ROTATION);
    }

    public void onRubrikMenuItemClicked() {
        this.sendAdjustEvent(RUBRIQUE_VUE);
    }

    public void onRelatedArticleClicked() {
        this.sendAdjustEvent(SUR_LE_MEME_SUJET);
    }

    public void onMenuOrMenuItemClick() {
        this.sendAdjustEvent(SELECTION_MENU);
    }

    public void onBannerClicked() {
        this.sendAdjustEvent(TAP_BANNIERE);
    }

    public void onInterstitialClicked() {
        this.sendAdjustEvent(TAP_INTERSTITIEL);
    }

    public void onDiaporamaItemClickedInRubrik() {
        this.sendAdjustEvent(TAP_DIAPORAMA);
    }

    public void onVideoPlay() {
        this.sendAdjustEvent(TAP_VIDEO);
    }

    /**
     * Looks up the token text and logs it even when nothing is sent. Adjust is called only when
     * BuildConfig.TRACK_MODE is on and StringUtils.hasLength accepts the token, so any other token
     * is only logged.
     */
    private void sendAdjustEvent(@StringRes int eventCode) {
        String token = context.getString(eventCode);
        Logger.info("Adjust event %s", token);
        if (BuildConfig.TRACK_MODE && StringUtils.hasLength(token)) {
            AdjustEvent event = new AdjustEvent(token);
            Adjust.trackEvent(event);
        }
    }
}
