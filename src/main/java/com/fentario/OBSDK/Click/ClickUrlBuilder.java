/*
 * Turns a recommendation into the URL a click opens by handing back the URL read from its JSON.
 */
package com.fentario.OBSDK.Click;

import com.fentario.OBSDK.Entities.OBRecommendation;

class ClickUrlBuilder {

    /**
     * The click goes straight to the recommendation's target URL.
     */
    String getUrl(OBRecommendation recommendation) {
        return recommendation.getUrl();
    }
}
