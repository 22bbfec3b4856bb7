/* Stand-in for the Flurry analytics SDK (not rebuilt): records and logs the key it is built with and every event. */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FlurryAgent {
    public static String apiKey = null;
    // "name" or "name {params}", in order
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static class Builder {
        private FlurryAgentListener listener;

        public Builder withLogEnabled(boolean enabled) {
            return this;
        }

        public Builder withListener(FlurryAgentListener listener) {
            this.listener = listener;
            return this;
        }

        public void build(Context context, String key) {
            apiKey = key;
            Log.i("FlurryAgent", "build " + key);
            if (listener != null) {
                listener.onSessionStarted();
            }
        }
    }

    public static void onStartSession(Context context) {
    }

    public static void onEndSession(Context context) {
    }

    public static void logEvent(String name) {
        events.add(name);
        Log.i("FlurryAgent", name);
    }

    public static void logEvent(String name, Map<String, String> params) {
        String event = name + " " + new TreeMap<String, String>(params);
        events.add(event);
        Log.i("FlurryAgent", event);
    }
}
