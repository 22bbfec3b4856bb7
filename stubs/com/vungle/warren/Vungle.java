/*
 * Stand-in for the Vungle SDK (not rebuilt). init succeeds, loadAd readies a placement and playAd
 * plays it, all answering through the SDK's callbacks on the main looper. failNextLoad fails the
 * next load with the SDK's no-serve error, and skipNextPlay ends the next play without completion,
 * once each.
 */
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

public class Vungle {
    public static boolean failNextLoad = false;
    public static boolean skipNextPlay = false;
    private static boolean initialized = false;
    private static final Set<String> loaded = new HashSet<String>();
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static void init(String appId, Context context, final InitCallback callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                callback.onSuccess();
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean canPlayAd(String placementId) {
        return loaded.contains(placementId);
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        final boolean fail = failNextLoad;
        failNextLoad = false;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (fail) {
                    callback.onError(placementId, new VungleException(VungleException.NO_SERVE));
                } else {
                    loaded.add(placementId);
                    callback.onAdLoad(placementId);
                }
            }
        });
    }

    public static void playAd(final String placementId, AdConfig config, final PlayAdCallback callback) {
        loaded.remove(placementId);
        final boolean completed = !skipNextPlay;
        skipNextPlay = false;
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onAdStart(placementId);
                callback.onAdEnd(placementId, completed, false);
            }
        });
    }
}
