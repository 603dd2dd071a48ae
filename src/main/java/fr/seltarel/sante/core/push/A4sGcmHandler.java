/*
 * Handles incoming GCM pushes by passing only those the A4S SDK recognises as its own to
 * processA4SPush; others are ignored.
 */
package fr.seltarel.sante.core.push;

import android.content.Context;
import android.content.Intent;

import com.ad4screen.sdk.A4S;
import com.ad4screen.sdk.GCMHandler;

public class A4sGcmHandler extends GCMHandler {

    @Override
    protected void processPush(Context context, Intent intent) {
        if (A4S.get(context).isAccengagePush(context, intent)){
        	processA4SPush(context, intent);
        }
    }
}
