/*
 * Pairs a request with its parsed response so RecommendationsTokenHandler can store the response
 * token under the request's article URL.
 */
package com.fentario.OBSDK.Entities;

import com.fentario.OBSDK.FetchRecommendations.OBRequest;

/**
 * A request with the answer it got.
 */
public class OBOperation {
    private final OBRequest request;
    private final OBRecommendationsResponse response;

    /**
     * setTokenForResponse dereferences both values, so neither may be null there.
     */
    public OBOperation(OBRequest request, OBRecommendationsResponse response) {
        this.request = request;
        this.response = response;
    }

    public OBRequest getRequest() {
        return request;
    }

    public OBRecommendationsResponse getResponse() {
        return response;
    }
}
