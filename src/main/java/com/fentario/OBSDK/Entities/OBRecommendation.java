/*
 * Reads one element of a response's "documents" array: source name, text and target URL as
 * strings, plus an optional thumbnail.
 */
package com.fentario.OBSDK.Entities;

import org.json.JSONObject;

/**
 * One recommended document.
 */
public class OBRecommendation {
    private final String sourceName;
    private final String content;
    private final String url;
    private final OBThumbnail thumbnail;

    /**
     * Package-private: built by OBRecommendationsResponse while it walks the documents array.
     */
    OBRecommendation(JSONObject json) {
        sourceName = json.optString("source_name");
        content = json.optString("content");
        url = json.optString("url");
        JSONObject thumbnailJson = json.optJSONObject("thumbnail");
        // A document without a thumbnail object leaves thumbnail null, so callers must check
        // getThumbnail before reading its URL.
        thumbnail = thumbnailJson != null ? new OBThumbnail(thumbnailJson) : null;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getContent() {
        return content;
    }

    /**
     * The target URL; the app gets it through Outbrain.getUrl().
     */
    public String getUrl() {
        return url;
    }

    public OBThumbnail getThumbnail() {
        return thumbnail;
    }
}
