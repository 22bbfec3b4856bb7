/*
 * Stand-in for the Google Mobile Ads SDK (not rebuilt). Every load answers on the main looper
 * through the SDK's own callbacks; each ad class's nextLoadError fails its next load with that
 * error code (AdRequest.ERROR_CODE_NO_FILL for no fill), once.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static void initialize(Context context, String appId) {
        Log.i("MobileAds", "initialize " + appId);
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }

    public static void post(Runnable runnable) {
        main.post(runnable);
    }
}
