// Stand-in for the Fabric SDK: the kits it is given are not started.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Kit... kits) {
    }
}
