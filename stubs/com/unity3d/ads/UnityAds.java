/*
 * Stand-in for the Unity Ads SDK (not rebuilt). initialize makes every placement ready and tells the
 * listener; show plays the placement to the end. failNextLoad makes the next initialize answer with an
 * error instead, skipNextShow ends the next show as skipped and failNextShow with an error, once each.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class UnityAds {
    public enum FinishState {ERROR, SKIPPED, COMPLETED}

    public enum UnityAdsError {NOT_INITIALIZED, INITIALIZE_FAILED, INVALID_ARGUMENT, VIDEO_PLAYER_ERROR, INIT_SANITY_CHECK_FAIL, AD_BLOCKER_DETECTED, FILE_IO_ERROR, DEVICE_ID_ERROR, SHOW_ERROR, INTERNAL_ERROR}

    public static boolean failNextLoad = false;
    public static boolean skipNextShow = false;
    public static boolean failNextShow = false;
    private static boolean ready = false;
    private static IUnityAdsListener listener;
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static void initialize(Activity activity, String gameId, IUnityAdsListener unityAdsListener) {
        listener = unityAdsListener;
        final boolean fail = failNextLoad;
        failNextLoad = false;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (fail) {
                    listener.onUnityAdsError(UnityAdsError.INTERNAL_ERROR, "no fill");
                } else {
                    ready = true;
                    listener.onUnityAdsReady("defaultPlacement");
                }
            }
        });
    }

    public static boolean isReady(String placementId) {
        return ready;
    }

    public static void show(Activity activity, final String placementId) {
        final FinishState state = failNextShow ? FinishState.ERROR : skipNextShow ? FinishState.SKIPPED : FinishState.COMPLETED;
        skipNextShow = false;
        failNextShow = false;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onUnityAdsStart(placementId);
                listener.onUnityAdsFinish(placementId, state);
            }
        });
    }
}
