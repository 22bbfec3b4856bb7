/* Stand-in for the Facebook SDK core (not rebuilt): records that it was initialised. */
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {
    public static boolean initialized = false;

    public static void sdkInitialize(Context context) {
        initialized = true;
        Log.i("FacebookSdk", "sdkInitialize");
    }
}
