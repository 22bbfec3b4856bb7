/*
 * Stand-in for the Google Mobile Ads SDK (not rebuilt). Every load answers on the main looper
 * through the SDK's own callbacks; nextLoadError makes the next load of any ad fail with that
 * error code (AdRequest.ERROR_CODE_NO_FILL for no fill), once.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    public static int nextLoadError = -1;
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static void initialize(Context context, String appId) {
        Log.i("MobileAds", "initialize " + appId);
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }

    // the error code of this load, -1 when it succeeds
    public static int takeLoadError() {
        int error = nextLoadError;
        nextLoadError = -1;
        return error;
    }

    public static void post(Runnable runnable) {
        main.post(runnable);
    }
}
