/* Stand-in for the Presage SDK's logger (its internals can't be had). */
package io.presage.case_;

import android.util.Log;

public class ChoiBounge {
    public static void a(String tag, String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }
}
