/*
 * Maps each article URL to the token of its latest answer: a response writes it, a request URL
 * reads it; both methods lock the instance so fetch threads can share it.
 */
package com.fentario.OBSDK.Utilities;

import com.fentario.OBSDK.Entities.OBOperation;
import com.fentario.OBSDK.FetchRecommendations.OBRequest;

import java.util.HashMap;

/**
 * Keeps the token of the last answer for each article URL; the next request for that URL sends it.
 */
public class RecommendationsTokenHandler {
    private final HashMap<String, String> tokens = new HashMap<>();

    public synchronized void setTokenForResponse(OBOperation operation) {
        // Replaces any earlier token for the URL, null included, so the next request sends none.
        tokens.put(operation.getRequest().getUrl(), operation.getResponse().getToken());
    }

    /**
     * Null when no answer for this URL has given a token.
     */
    public synchronized String getTokenForRequest(OBRequest request) {
        return tokens.get(request.getUrl());
    }
}
