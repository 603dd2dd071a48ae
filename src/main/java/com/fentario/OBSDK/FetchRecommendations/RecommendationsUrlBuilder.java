/*
 * Builds the GET URL of a recommendations request from the request itself, the registered partner
 * key, the SDK version and, when one is stored, the token of the previous answer for the same
 * article.
 */
package com.fentario.OBSDK.FetchRecommendations;

import android.content.Context;
import android.net.Uri;

import com.fentario.OBSDK.Entities.OBLocalSettings;
import com.fentario.OBSDK.Registration.RegistrationService;
import com.fentario.OBSDK.Utilities.RecommendationsTokenHandler;

class RecommendationsUrlBuilder {
    private static final String RECOMMENDATIONS_URL = "http://odb.fentario.com/utils/get";

    private final OBLocalSettings localSettings;
    private final RecommendationsTokenHandler recommendationsTokenHandler;

    RecommendationsUrlBuilder(OBLocalSettings localSettings, RecommendationsTokenHandler recommendationsTokenHandler) {
        this.localSettings = localSettings;
        this.recommendationsTokenHandler = recommendationsTokenHandler;
    }

    /**
     * The request for one article and widget. The token of the last answer for the same article
     * URL is sent back as "t" when there is one.
     */
    String getUrl(Context context, OBRequest request) {
        Uri.Builder builder = Uri.parse(RECOMMENDATIONS_URL).buildUpon()
                .appendQueryParameter("url", request.getUrl())
                .appendQueryParameter("widgetJSId", request.getWidgetId())
                .appendQueryParameter("key", localSettings.getPartnerKey())
                .appendQueryParameter("version", RegistrationService.getOutbrainVersion());
        // Read when the URL is built, so the latest token saved for this article is used; without
        // one, "t" is left out entirely rather than sent empty.
        String token = recommendationsTokenHandler.getTokenForRequest(request);
        if (token != null) {
            builder.appendQueryParameter("t", token);
        }
        return builder.build().toString();
    }
}
