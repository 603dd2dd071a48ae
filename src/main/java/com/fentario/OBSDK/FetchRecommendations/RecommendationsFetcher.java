/*
 * Turns an OBRequest into a URL through RecommendationsUrlBuilder and runs a plain GET on the
 * given OkHttp client. fetch blocks until the response arrives, so it cannot run on the Android
 * main thread. IO failures are thrown to the caller, while non-2xx responses are returned rather
 * than thrown.
 */
package com.fentario.OBSDK.FetchRecommendations;

import android.content.Context;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

class RecommendationsFetcher {

    private final OkHttpClient client;

    private final RecommendationsUrlBuilder recommendationsUrlBuilder;

    public RecommendationsFetcher(OkHttpClient client, RecommendationsUrlBuilder recommendationsUrlBuilder) {
        this.client = client;
        this.recommendationsUrlBuilder = recommendationsUrlBuilder;
    }

    public Response fetch(Context appContext, OBRequest obRequest) throws IOException {
        String targetUrl = recommendationsUrlBuilder.getUrl(appContext, obRequest);
        Request request = new Request.Builder().url(targetUrl).build();
        return client.newCall(request).execute();
    }
}
