// Stand-in for the Accengage (A4S) push/marketing SDK: no service behind it. It keeps the push
// notification lock it is given and answers it back; everything else does nothing.
package com.ad4screen.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class A4S {

    private static final A4S INSTANCE = new A4S();

    private boolean pushNotificationLocked;

    public interface Callback<T> {
        void onResult(T result);

        void onError(int code, String message);
    }

    public static A4S get(Context context) {
        return INSTANCE;
    }

    /**
     * The app runs in one process, so this is never the A4S process.
     */
    public static boolean isInA4SProcess(Context context) {
        return false;
    }

    public void setPushEnabled(boolean enabled) {
    }

    public void setPushNotificationLocked(boolean locked) {
        pushNotificationLocked = locked;
    }

    public boolean isPushNotificationLocked() {
        return pushNotificationLocked;
    }

    public void setInAppDisplayLocked(boolean locked) {
    }

    public void startActivity(Activity activity) {
    }

    public void stopActivity(Activity activity) {
    }

    public void setIntent(Intent intent) {
    }

    /**
     * There is no service to give a device id, so the callback gets an error.
     */
    public void getA4SId(Callback<String> callback) {
        callback.onError(0, "no A4S service (stand-in)");
    }

    public void trackEvent(long eventId, String data) {
    }

    public void updateDeviceInfo(Bundle info) {
    }

    public void setView(String view) {
    }

    /**
     * The A4S service is the only push sender of this app, so every push reaching it is taken as
     * an A4S push.
     */
    public boolean isAccengagePush(Context context, Intent intent) {
        return true;
    }
}
