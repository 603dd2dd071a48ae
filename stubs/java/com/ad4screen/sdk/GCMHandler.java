// Stand-in for the Accengage (A4S) SDK's push receiver: it hands each intent to processPush;
// the A4S handling of a push does nothing here.
package com.ad4screen.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMHandler extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        processPush(context, intent);
    }

    protected void processPush(Context context, Intent intent) {
        processA4SPush(context, intent);
    }

    protected void processA4SPush(Context context, Intent intent) {
    }
}
