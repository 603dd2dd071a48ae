/*
 * Parses a successful recommendations answer into its token, its settings and one recommendation
 * per element of "documents", kept in the order the server sent them.
 */
package com.fentario.OBSDK.Entities;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class OBRecommendationsResponse extends OBBaseEntity {
    private final String token;
    private final OBSettings settings;
    private final ArrayList<OBRecommendation> recommendations = new ArrayList<>();

    public OBRecommendationsResponse(JSONObject json) throws JSONException {
        // Null when absent; RecommendationsTokenHandler then stores null for the URL, so the next
        // request sends no "t" parameter.
        token = json.optString("token", null);
        JSONObject settingsJson = json.optJSONObject("settings");
        // A missing settings object is replaced by an empty one, so OBSettings falls back to its
        // defaults instead of failing.
        settings = new OBSettings(settingsJson != null ? settingsJson : new JSONObject());
        // documents is required: without it getJSONArray throws JSONException and no response is
        // built.
        JSONArray documents = json.getJSONArray("documents");
        for (int i = 0; i < documents.length(); i++) {
            recommendations.add(new OBRecommendation(documents.getJSONObject(i)));
        }
    }

    public String getToken() {
        return token;
    }

    public OBSettings getSettings() {
        return settings;
    }

    /**
     * The list itself, not a copy: sorting it changes what get() returns.
     */
    public ArrayList<OBRecommendation> getAll() {
        return recommendations;
    }

    public OBRecommendation get(int index) {
        return recommendations.get(index);
    }
}
