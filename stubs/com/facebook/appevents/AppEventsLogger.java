/* Stand-in for the Facebook SDK's app events (not rebuilt): records and logs every event. */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppEventsLogger {
    // "name" or "name {params}", in order
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static void activateApp(Context context) {
        logged("activate_app");
    }

    public void logEvent(String name) {
        logged(name);
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder text = new StringBuilder(name).append(" {");
        for (String key : params.keySet()) {
            text.append(key).append('=').append(params.get(key)).append(';');
        }
        logged(text.append('}').toString());
    }

    private static void logged(String event) {
        events.add(event);
        Log.i("AppEventsLogger", event);
    }
}
