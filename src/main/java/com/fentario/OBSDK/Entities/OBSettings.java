/*
 * Reads the two reporting settings once, at construction, and exposes them read-only.
 */
package com.fentario.OBSDK.Entities;

import org.json.JSONObject;

/**
 * Server settings, from a recommendations answer or a redirect URL's fragment. Values may come
 * as strings ("true", "80"); absent keys take the defaults.
 */
public class OBSettings {
    private final boolean obwebviewReportingEnabled;
    private final int obwebviewReportingThreshold;

    public OBSettings(JSONObject json) {
        obwebviewReportingEnabled = json.optBoolean("enable_odb", true);
        // optInt also takes numeric strings and truncates decimals, so "80" and 80.7 both give 80;
        // a non-numeric value gives the default 80.
        obwebviewReportingThreshold = json.optInt("odb_threshold", 80);
    }

    public boolean isOBWebViewReportingEnabled() {
        return obwebviewReportingEnabled;
    }

    public int obwebviewReportingThreshold() {
        return obwebviewReportingThreshold;
    }
}
