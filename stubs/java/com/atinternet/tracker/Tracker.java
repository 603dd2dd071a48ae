// Stand-in for the AT Internet (Xiti) tracker SDK: nothing is built or sent.
package com.atinternet.tracker;

import android.content.Context;

import java.util.HashMap;

public class Tracker {

    private final Screens screens = new Screens();
    private final Gestures gestures = new Gestures();

    public Tracker(Context context) {
    }

    /**
     * There is nothing to configure, so the callback is told at once that configuration ended.
     */
    public void setConfig(HashMap<String, Object> config, boolean override, SetConfigCallback callback) {
        callback.setConfigEnd();
    }

    public void setListener(TrackerListener listener) {
    }

    public Screens Screens() {
        return screens;
    }

    public Gestures Gestures() {
        return gestures;
    }
}
