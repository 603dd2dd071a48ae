/*
 * Runs one recommendations request on the worker thread that OBBaseRequestThread provides, and
 * reports the outcome to a RecommendationsListener. handleRequest builds a URL builder and fetcher
 * from the shared HTTP client, the local settings and the token handler, runs the call
 * synchronously, and parses the body as either an error or a recommendations response. On success
 * it updates the token store, the APV cache, viewability reporting and the web view settings, and
 * only then notifies the listener. Each listener callback is posted to the main looper, so it runs
 * on the UI thread after handleRequest has already moved on.
 */
package com.fentario.OBSDK.FetchRecommendations;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fentario.OBSDK.CustomWebView.OBWebViewManager;
import com.fentario.OBSDK.Entities.OBBaseEntity;
import com.fentario.OBSDK.Entities.OBError;
import com.fentario.OBSDK.Entities.OBLocalSettings;
import com.fentario.OBSDK.Entities.OBOperation;
import com.fentario.OBSDK.Entities.OBRecommendationsResponse;
import com.fentario.OBSDK.OBBaseRequestThread;
import com.fentario.OBSDK.OutbrainException;
import com.fentario.OBSDK.Utilities.RecommendationApvHandler;
import com.fentario.OBSDK.Utilities.RecommendationsTokenHandler;
import com.fentario.OBSDK.Viewability.ViewabilityService;

import okhttp3.Response;

public class FetchRecommendationsThread extends OBBaseRequestThread {
    private final RecommendationsListener recommendationsListener;
    private final OBRequest request;
    private final OBLocalSettings localSettings;
    private final Context applicationContext;
    private final RecommendationsTokenHandler recommendationsTokenHandler;

    public OBRequest getRequest() {
        return request;
    }

    /**
     * Ctor
     *
     * @param applicationContext     App registered context
     * @param request                Filled OBRequest object
     * @param localSettings          OBLocalSettings
     * @param recommendationsListener Event listener
     */
    public FetchRecommendationsThread(Context applicationContext, OBRequest request,
                                      OBLocalSettings localSettings,
                                      RecommendationsListener recommendationsListener,
                                      RecommendationsTokenHandler recommendationsTokenHandler) {
        super(applicationContext);
        this.request = request;
        this.localSettings = localSettings;
        this.recommendationsListener = recommendationsListener;
        this.applicationContext = applicationContext;
        this.recommendationsTokenHandler = recommendationsTokenHandler;
    }

    @Override
    protected void handleRequest() {
        // Taken before the URL is built, so the elapsed time given to viewability reporting covers
        // URL building, the network call and parsing.
        final long recsRequestStartTime = System.currentTimeMillis();
        RecommendationsUrlBuilder recommendationsUrlBuilder = new RecommendationsUrlBuilder(localSettings, recommendationsTokenHandler);
        RecommendationsFetcher recommendationsFetcher = new RecommendationsFetcher(httpClient, recommendationsUrlBuilder);

        try {
            Response response = recommendationsFetcher.fetch(applicationContext, request);
            // The whole body is read into a string before the status is checked, because both the
            // error parser and the success parser need the text.
            String responseString = response.body().string();
            final OBBaseEntity responseEntity;
            // For a non-2xx status the body is parsed as an error payload, and the cast in the
            // next call relies on parseError returning an OBError.
            if (!response.isSuccessful()) {
                responseEntity = RecommendationsParser.parseError(responseString);
                notifyRecommendationsFailed((OBError) responseEntity);

            } else {
                responseEntity = RecommendationsParser.parse(responseString, request);
                final OBRecommendationsResponse recommendationsResponse = (OBRecommendationsResponse) responseEntity;
                // The token is stored before the listener hears of success, so a follow-up request
                // started from the success callback can already use it.
                recommendationsTokenHandler.setTokenForResponse(new OBOperation(request, recommendationsResponse));
                RecommendationApvHandler.updateAPVCacheForResponse(recommendationsResponse.getSettings(), request);
                ViewabilityService.getInstance().reportRecsReceived(recommendationsResponse, recsRequestStartTime, applicationContext);
                OBWebViewManager.updateOBWebViewSettings(applicationContext, recommendationsResponse.getSettings());
                notifySuccessfullRecommendations(recommendationsResponse);
        }
        } catch (Exception ex) {
            notifyGeneralException(new OutbrainException(ex));
        }
    }

    private void notifyGeneralException(final Exception ex) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The exception passed in is wrapped once more in a new OutbrainException.
                recommendationsListener.onOutbrainRecommendationsFailure(new OutbrainException(ex));
            }
        });

    }

    private void notifyRecommendationsFailed(final OBError error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Only the content of the error's status reaches the listener, as the exception
                // message.
                recommendationsListener.onOutbrainRecommendationsFailure(new OutbrainException(error.status.getContent()));
            }
        });

    }

    private void notifySuccessfullRecommendations(final OBRecommendationsResponse recommendations) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                recommendationsListener.onOutbrainRecommendationsSuccess(recommendations);
            }
        });
    }
}
