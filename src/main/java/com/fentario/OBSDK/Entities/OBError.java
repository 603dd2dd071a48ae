/*
 * Parses a server error answer: the required "status" object becomes a Status holding its
 * "content" text.
 */
package com.fentario.OBSDK.Entities;

import org.json.JSONException;
import org.json.JSONObject;

public class OBError extends OBBaseEntity {
    public final Status status;

    public OBError(JSONObject json) throws JSONException {
        // getJSONObject throws JSONException when "status" is absent, which ends parsing.
        status = new Status(json.getJSONObject("status"));
    }

    public static class Status {
        private final String content;

        Status(JSONObject json) {
            // A missing content key gives an empty string, not null.
            content = json.optString("content");
        }

        public String getContent() {
            return content;
        }
    }
}
