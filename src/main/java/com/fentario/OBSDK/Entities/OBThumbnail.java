/*
 * Holds the image URL of a recommendation's thumbnail, read from its "url" key.
 */
package com.fentario.OBSDK.Entities;

import org.json.JSONObject;

public class OBThumbnail {
    private final String url;

    OBThumbnail(JSONObject json) {
        url = json.optString("url");
    }

    public String getUrl() {
        return url;
    }
}
