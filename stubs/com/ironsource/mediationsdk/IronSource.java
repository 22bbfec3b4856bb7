/*
 * Stand-in for the ironSource mediation SDK (not rebuilt). init with REWARDED_VIDEO makes a video
 * available, and so does each video's close; loadInterstitial readies an interstitial; both answer
 * through the SDK's listeners on the main looper. failNextLoad fails the next load with the SDK's
 * no-fill error (509), once; failNextShow makes the next video fail to show, once.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {
    public enum AD_UNIT {REWARDED_VIDEO, INTERSTITIAL, BANNER}

    public static boolean failNextLoad = false;
    public static boolean failNextShow = false;
    private static RewardedVideoListener videoListener;
    private static InterstitialListener interstitialListener;
    private static boolean videoAvailable = false;
    private static boolean interstitialReady = false;
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static void init(Activity activity, String appKey, AD_UNIT... units) {
        for (AD_UNIT unit : units) {
            if (unit == AD_UNIT.REWARDED_VIDEO) {
                loadVideo();
            }
        }
    }

    // as the SDK does by itself, at init and after each video closes
    private static void loadVideo() {
        final boolean fail = takeFail();
        main.post(new Runnable() {
            @Override
            public void run() {
                videoAvailable = !fail;
                videoListener.onRewardedVideoAvailabilityChanged(videoAvailable);
            }
        });
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        videoListener = listener;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        final boolean fail = takeFail();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (fail) {
                    interstitialListener.onInterstitialAdLoadFailed(new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "No ads to show"));
                } else {
                    interstitialReady = true;
                    interstitialListener.onInterstitialAdReady();
                }
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        interstitialReady = false;
        main.post(new Runnable() {
            @Override
            public void run() {
                interstitialListener.onInterstitialAdOpened();
                interstitialListener.onInterstitialAdShowSucceeded();
                interstitialListener.onInterstitialAdClosed();
            }
        });
    }

    public static boolean isRewardedVideoAvailable() {
        return videoAvailable;
    }

    public static void showRewardedVideo() {
        final boolean fail = failNextShow;
        failNextShow = false;
        videoAvailable = fail;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (fail) {
                    videoListener.onRewardedVideoAdShowFailed(new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "Show failed"));
                    return;
                }
                videoListener.onRewardedVideoAdOpened();
                videoListener.onRewardedVideoAdRewarded(new Placement());
                videoListener.onRewardedVideoAdClosed();
                videoListener.onRewardedVideoAvailabilityChanged(false);
                loadVideo();
            }
        });
    }

    private static boolean takeFail() {
        boolean fail = failNextLoad;
        failNextLoad = false;
        return fail;
    }
}
