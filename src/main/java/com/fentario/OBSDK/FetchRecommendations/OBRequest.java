/*
 * Immutable request value; its URL also keys the token map, so requests for one article share a
 * token.
 */
package com.fentario.OBSDK.FetchRecommendations;

/**
 * A recommendations request: the article URL and the widget to fill.
 */
public class OBRequest {
    private final String url;
    private final String widgetId;

    public OBRequest(String url, String widgetId) {
        this.url = url;
        this.widgetId = widgetId;
    }

    public String getUrl() {
        return url;
    }

    public String getWidgetId() {
        return widgetId;
    }
}
