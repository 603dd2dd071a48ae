/*
 * Answers whether the device's active network is connected and is Wi-Fi or mobile; both public
 * checks share one lookup that compares the active network's type with a ConnectivityManager
 * constant.
 */
package com.fentario.OBSDK.CustomWebView;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The kind of the active network (needs ACCESS_NETWORK_STATE).
 */
class OBConnectivity {

    static boolean isConnectedWifi(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_WIFI);
    }

    static boolean isConnectedMobile(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_MOBILE);
    }

    private static boolean isConnected(Context context, int type) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, one still connecting, or one of another type all give false.
        return info != null && info.isConnected() && info.getType() == type;
    }
}
