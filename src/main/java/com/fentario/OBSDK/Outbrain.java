/*
 * Static facade of the SDK: register stores the application context and partner key, and
 * fetchRecommendations starts a FetchRecommendationsThread with that context, the registered
 * settings and a token handler that every fetch shares.
 */
package com.fentario.OBSDK;

import android.content.Context;

import com.fentario.OBSDK.Entities.OBRecommendation;
import com.fentario.OBSDK.FetchRecommendations.FetchRecommendationsThread;
import com.fentario.OBSDK.FetchRecommendations.OBRequest;
import com.fentario.OBSDK.FetchRecommendations.RecommendationsListener;
import com.fentario.OBSDK.Registration.RegistrationService;
import com.fentario.OBSDK.Utilities.RecommendationsTokenHandler;

/**
 * Entry point of the SDK. register() must run before fetchRecommendations().
 */
public class Outbrain {

    private static Context applicationContext;
    /**
     * One handler for the process, so a token from any fetch is reused by the next fetch of the
     * same article URL.
     */
    private static final RecommendationsTokenHandler recommendationsTokenHandler = new RecommendationsTokenHandler();

    public static void register(Context context, String partnerKey) {
        // The application context is kept rather than the caller's, so this static field never
        // holds an activity.
        applicationContext = context.getApplicationContext();
        RegistrationService.getInstance().register(partnerKey);
    }

    /**
     * Runs the request on its own thread; the listener is called once, on the main looper.
     */
    public static void fetchRecommendations(OBRequest request, RecommendationsListener listener) {
        // applicationContext stays null until register has run, and the thread receives whatever
        // is stored at this moment.
        new FetchRecommendationsThread(applicationContext, request,
                RegistrationService.getInstance().getLocalSettings(), listener, recommendationsTokenHandler).start();
    }

    /**
     * The URL a tap on the recommendation opens.
     */
    public static String getUrl(OBRecommendation recommendation) {
        return recommendation.getUrl();
    }
}
