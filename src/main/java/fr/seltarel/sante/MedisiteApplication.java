/*
 * Application entry point that sets up, once per process, crash reporting, leak detection,
 * tracking, recommendations, Joda time, logging, icon fonts, push and an ad SDK. onCreate,
 * onConfigurationChanged, onLowMemory and onTerminate each return at once without calling super
 * when A4S reports that the current process is its own, so none of this setup runs there. onCreate
 * uses the injected helper beans directly, so they must be in place before it runs. A static
 * instance and a leak watcher are kept for other code to read.
 */
package fr.seltarel.sante;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.ad4screen.sdk.A4S;
import com.adjust.sdk.Adjust;
import com.crashlytics.android.Crashlytics;
import com.facebook.stetho.Stetho;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.millennialmedia.MMException;
import com.millennialmedia.MMSDK;
import com.fentario.OBSDK.Outbrain;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

import fr.seltarel.sante.core.logs.CrashReportingTree;
import fr.seltarel.sante.core.logs.Logger;
import fr.seltarel.sante.core.push.PushHelper;
import fr.seltarel.sante.core.tracking.TrackManager;
import fr.seltarel.sante.ui.components.iconfont.MedisiteIcon;
import fr.seltarel.sante.utils.FontUtils;
import fr.seltarel.sante.utils.PreferenceHelper;

import io.fabric.sdk.android.Fabric;

import net.danlew.android.joda.JodaTimeAndroid;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EApplication;

import timber.log.Timber;

@EApplication
public class MedisiteApplication extends Application {
    /**
     * Set partway through onCreate, so getInstance returns null before that point, and always in
     * the A4S process, where onCreate returns early.
     */
    private static MedisiteApplication instance;

    /**
     * Filled in by AndroidAnnotations. onCreate calls all three beans, so it fails if they were
     * not injected.
     */
    @Bean
    PushHelper pushHelper;

    @Bean
    PreferenceHelper preferenceHelper;

    @Bean
    TrackManager trackManager;

    private RefWatcher refWatcher;

    public static MedisiteApplication getInstance() {
        return instance;
    }

    public void onCreate() {
        if (A4S.isInA4SProcess(this)) {
            return;
        }
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        // The returned watcher is kept so that getRefWatcher can hand it out later.
        refWatcher = LeakCanary.install(this);
        trackManager.init(this);
        Outbrain.register(this, BuildConfig.OUTBRAIN_KEY);
        JodaTimeAndroid.init(this);
        // Assigned only after trackManager and Outbrain are set up, so any getInstance call made
        // during their setup returns null.
        instance = this;
        initAdjust();
        initTimber();
        Iconify.with(new MedisiteIcon()).with(new FontAwesomeModule());
        FontUtils.initFont(this);

        pushHelper.registerPush(pushHelper.isPushEnabled());

        // The flag defaults to true when it is absent, so the first launch runs onFirstVisit,
        // which writes false under the same key, and later launches skip it.
        if (preferenceHelper.getBooleanValue("FIRST_VISITplanet", true)) {
            onFirstVisit();
        }

        Stetho.initializeWithDefaults(getApplicationContext());

        // A failed MMSDK init is only logged, so startup still finishes.
        try {
            MMSDK.initialize(this);
        } catch (MMException e) {
            Logger.error("Failed to init MMSDK", e);
        }

        initPicasso();
    }

    /**
     * Forwards the resume and pause of every activity to Adjust, so no activity needs its own
     * Adjust calls.
     */
    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {}

        @Override
        public void onActivityStarted(Activity activity) {}

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) {}

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

        @Override
        public void onActivityDestroyed(Activity activity) {}
    }

    private void onFirstVisit() {
        preferenceHelper.storeBoolean("FIRST_VISITplanet", false, true);
        trackManager.onFirstVisit();
    }

    private void initPicasso() {
    }

    private void initAdjust() {
        registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
    }

    private void initTimber() {
        Timber.tag("Medisite");
        Timber.plant(new CrashReportingTree());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after the base context is attached and before onCreate, so classes in
        // secondary dex files can load during startup.
        MultiDex.install(base);
    }

    // Leak Canary
    public static RefWatcher getRefWatcher(Context context) {
        // Throws ClassCastException if the application context is not a MedisiteApplication, and
        // returns null when onCreate returned early in the A4S process.
        MedisiteApplication application = (MedisiteApplication) context.getApplicationContext();
        return application.refWatcher;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (A4S.isInA4SProcess(this)) {
            return;
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        if (A4S.isInA4SProcess(this))
        {
            return;
        }
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {

        if (A4S.isInA4SProcess(this))
        {
            return;
        }
        super.onTerminate();
    }
}
