/*
 * Turns a response body into an entity: parse for a success body, parseError for an error body;
 * both throw JSONException on malformed JSON or a missing required key.
 */
package com.fentario.OBSDK.FetchRecommendations;

import com.fentario.OBSDK.Entities.OBBaseEntity;
import com.fentario.OBSDK.Entities.OBError;
import com.fentario.OBSDK.Entities.OBRecommendationsResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless; both methods are static and build a fresh JSONObject from the whole body string.
 */
class RecommendationsParser {

    /**
     * Parses a 2xx answer: {"token":..., "settings":{...}, "documents":[...]}.
     */
    static OBBaseEntity parse(String json, OBRequest request) throws JSONException {
        return new OBRecommendationsResponse(new JSONObject(json));
    }

    /**
     * Parses a non-2xx answer: {"status":{"id":..., "content":...}}.
     */
    static OBBaseEntity parseError(String json) throws JSONException {
        return new OBError(new JSONObject(json));
    }
}
