// Stand-in for the Millennial Media ad SDK: initialising it does nothing.
package com.millennialmedia;

import android.app.Application;

public class MMSDK {

    public static void initialize(Application application) throws MMException {
    }
}
