/*
 * Wraps the ironSource mediation SDK as one ad channel for rewarded video and interstitial ads,
 * served from a single lazily created instance. initVideo and initAd each check the channel limit,
 * read the app key from preferences if it is still empty, start the SDK for their ad unit and
 * register a listener that forwards SDK events to the base controller's callbacks. The
 * interstitial listener queues reloads on a main-looper handler after a close or a failure.
 * retryLoad then either loads at once or checks again ten seconds later, depending on a shared
 * channel map. The appKey field is shared by both init paths and by canShowAd.
 */
package com.adsdk.lib.core.ads.channels.ironsource;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.util.logging.DebugLog;
import com.ads.channels.AdController;
import com.ads.channels.AdDelayController;
import com.ads.channels.ChannelType;
import com.ads.display.AdManager;
import com.adkit.sdk.core.manager.model.AdTypes;
import com.adkit.sdk.core.manager.model.AdTypes.AdType;
import com.b.a.a.a.util.PrefsConfig;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

/**
 * desc   :渠道ironSource广告对象（功能实现接口提供）
 */
@SuppressWarnings("ALL")
public class IronSourceAdProvider extends AdController {

    /**
     * Set by getHandler on its first call; the check-then-create there is not synchronized.
     */
    private static IronSourceAdProvider instance = null;

    /**
     * Empty means not yet read or not configured. The first init that finds a key stores it, so
     * the other init path reuses it without reading preferences again.
     */
    private String appKey = "";

    private IronSourceAdProvider() {
    }

    /***
     * desc:获取当前对象单例模式对象
     **/
    public static IronSourceAdProvider getHandler() {
        if (instance == null) {
            instance = new IronSourceAdProvider();
        }
        return instance;
    }

    /**
     * Reports a failed init when the limit check rejects the channel or no key is configured.
     * Otherwise it starts the SDK for rewarded video only and registers the listener; unlike
     * initAd, it makes no explicit load call.
     */
    @Override
    public void initVideo() {
        super.initVideo();
        if (!AdManager.getInstance().isWithinLimit(ChannelType.ironsource, AdTypes.AdType.Video)) {
            DebugLog.logVerbose("IronSourceVideo根据配置，无需初始化");
            onInitResult(AdTypes.AdType.Video, false);
        } else {
            // Preferences are read only while the key is still empty; the second check is needed
            // because the stored value may itself be empty.
            if ("".equals(appKey)) {
                this.appKey = PrefsConfig.getValue("ironSourceAppkey", "");
            }
            if ("".equals(appKey)) {
                DebugLog.logVerbose("[InitAd]IronSource 视频没有配置cha.chg");
                onInitResult(AdTypes.AdType.Video, false);
            } else {
                IronSource.init(com.ads.manager.AdController.getActivity(), appKey, IronSource.AD_UNIT.REWARDED_VIDEO);
                IronSource.setRewardedVideoListener(new RewardedVideoListener() {
                    @Override
                    public void onRewardedVideoAdOpened() {
                        Log.i("Logger", "onRewardedVideoAdOpened");

                        // Opening reports both the opened and the displayed event for the Video
                        // type.
                        onAdOpened2(AdTypes.AdType.Video);
                        IronSourceAdProvider.this.onAdDisplayed(AdTypes.AdType.Video, "ironsource");
                    }

                    @Override
                    public void onRewardedVideoAdClosed() {
                        Log.i("Logger", "onRewardedVideoAdClosed");


                        onAdDismissed(AdTypes.AdType.Video);
                    }

                    @Override
                    public void onRewardedVideoAvailabilityChanged(boolean available) {
                        Log.i("Logger", "onRewardedVideoAvailabilityChanged" + available);
                    }

                    @Override
                    public void onRewardedVideoAdRewarded(Placement placement) {
                        Log.i("Logger", "onRewardedVideoAdRewarded");
                        // A granted reward triggers both the success and the push-closed
                        // callbacks, while the close event below only dismisses.
                        IronSourceAdProvider.this.onShowSuccess(AdTypes.AdType.Video);
                        IronSourceAdProvider.this.onPushClosed(AdTypes.AdType.Video, "ironsource");
                    }

                    @Override
                    public void onRewardedVideoAdShowFailed(IronSourceError error) {
                        Log.i("Logger", "onRewardedVideoAdShowFailed");
                        IronSourceAdProvider.this.onShowFailed(AdTypes.AdType.Video, error + "");
                    }

                    @Override
                    public void onRewardedVideoAdClicked(Placement placement) {
                        Log.i("Logger", "onRewardedVideoAdClicked");
                        IronSourceAdProvider.this.onAdClicked2(AdType.Video, "ironsource");
                    }
                });
            }
        }
    }

    /**
     * When the limit check rejects the channel, no init failure is reported. Instead a background
     * thread sleeps 20 seconds and then reports a load for the AD type. Otherwise the SDK is
     * started for interstitials, the listener is registered and a first load is requested.
     */
    @Override
    public void initAd() {
        super.initAd();
        if (!AdManager.getInstance().isWithinLimit(ChannelType.ironsource, AdTypes.AdType.AD)) {
            DebugLog.logVerbose("IronSourceAD根据配置，无需初始化");
            // The thread is started from the UI thread, but the 20-second sleep runs on that new
            // thread, so the UI is not blocked.
            com.ads.manager.AdController.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(20000L);
                                IronSourceAdProvider.this.onAdLoaded2(AdTypes.AdType.AD, "ironsource");
                            } catch (Exception ex) {
                                DebugLog.logException(ex);
                            }
                        }
                    }.start();
                }
            });
        } else {
            if ("".equals(appKey)) {
                this.appKey = PrefsConfig.getValue("ironSourceAppkey", "");
            }
            if ("".equals(appKey)) {
                DebugLog.logVerbose("[InitAd]IronSource 插屏没有配置cha.chg");
                onInitResult(AdTypes.AdType.AD, false);
            } else {
                IronSource.init(com.ads.manager.AdController.getActivity(), appKey, IronSource.AD_UNIT.INTERSTITIAL);
                IronSource.setInterstitialListener(new InterstitialListener() {
                    @Override
                    public void onInterstitialAdReady() {
                        Log.i("Logger", "onInterstitialAdReady");
                        IronSourceAdProvider.this.onAdLoaded2(AdTypes.AdType.AD, "ironsource");
                    }

                    @Override
                    public void onInterstitialAdLoadFailed(IronSourceError error) {
                        Log.i("Logger", "onInterstitialAdLoadFailed");
                        IronSourceAdProvider.this.onShowFailed(AdTypes.AdType.AD, error + "");
                        // failCount is read after onShowFailed has run. While it is below 3, a
                        // reload is queued one minute later, so counts 0, 1 and 2 retry and 3 or
                        // more stop. At exactly 2 the delay controller is also asked to schedule
                        // video and banner.
                        AdState state = getState(AdTypes.AdType.AD);
                        if (state.failCount < 3) {
                            getRetryHandler().sendEmptyMessageDelayed(1, 60000L);
                        }
                        if (state.failCount == 2) {
                            AdDelayController.scheduleVideoAndBanner();
                        }
                    }

                    @Override
                    public void onInterstitialAdOpened() {
                        Log.i("Logger", "onInterstitialAdOpened");
                        onAdOpened2(AdTypes.AdType.AD);
                        IronSourceAdProvider.this.onAdDisplayed(AdTypes.AdType.AD, "ironsource");
                    }

                    @Override
                    public void onInterstitialAdClosed() {
                        Log.i("Logger", "onInterstitialAdClosed");
                        // Message 1 queues an immediate reload through retryLoad, so the next
                        // interstitial starts loading as soon as this one closes.
                        getRetryHandler().sendEmptyMessage(1);
                        IronSourceAdProvider.this.onShowSuccess(AdTypes.AdType.AD);
                        onAdDismissed(AdTypes.AdType.AD);
                    }

                    @Override
                    public void onInterstitialAdShowSucceeded() {
                        Log.i("Logger", "onInterstitialAdShowSucceeded");
                    }

                    @Override
                    public void onInterstitialAdShowFailed(IronSourceError error) {
                        Log.i("Logger", "onInterstitialAdShowFailed");
                        IronSourceAdProvider.this.onShowFailed(AdTypes.AdType.AD, error + "");
                        AdState state = getState(AdTypes.AdType.AD);
                        if (state.failCount < 3) {
                            getRetryHandler().sendEmptyMessageDelayed(1, 60000L);
                        }
                        if (state.failCount == 2) {
                            AdDelayController.scheduleVideoAndBanner();
                        }
                    }

                    @Override
                    public void onInterstitialAdClicked() {
                        Log.i("Logger", "onInterstitialAdClicked");
                        IronSourceAdProvider.this.onAdClicked2(AdType.AD, "ironsource");
                    }
                });
                // Called after the listener is registered so that ready and failed events for this
                // first load reach it.
                IronSource.loadInterstitial();
            }
        }
    }

    /**
     * When the AD entry in the delay controller's channel map is an empty list, the interstitial
     * loads at once. Otherwise the check repeats every 10 seconds until the list empties. If the
     * lookup throws, for example because the map has no AD entry, the exception is logged and the
     * load happens anyway.
     */
    private void retryLoad() {
        try {
            if (AdDelayController.channelsByType.get(AdTypes.AdType.AD).size() == 0) {
                if (appKey != null) {
                    IronSource.loadInterstitial();
                    return;
                }
            } else {
                getRetryHandler().sendEmptyMessageDelayed(1, 10000L);
                return;
            }
        } catch (Exception ex) {
            DebugLog.logException(ex);
            if (appKey != null) {
                IronSource.loadInterstitial();
                return;
            }
        }
    }

    /**
     * Created on first use by getRetryHandler and bound to the main looper, so retry work runs on
     * the UI thread.
     */
    private Handler handler = null;

    private Handler getRetryHandler() {
        if (handler == null)
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    // Message 1 reloads only while the limit check still passes, and message 3
                    // re-runs the whole initAd. super.dispatchMessage still runs afterwards for
                    // every message.
                    switch (msg.what) {
                        case 1:
                            if (AdManager.getInstance().isWithinLimit(ChannelType.ironsource, AdTypes.AdType.AD)) {
                                retryLoad();
                            }
                            break;
                        case 3:
                            initAd();
                            break;
                    }
                    super.dispatchMessage(msg);
                }
            };
        return handler;
    }

    /**
     * The interstitial is shown only when the SDK reports it ready; otherwise only the base
     * class's showFullAd runs.
     */
    @Override
    public void showFullAd(int adIndex) {
        super.showFullAd(adIndex);
        if (IronSource.isInterstitialReady()) {
            IronSource.showInterstitial();
        }
    }

    @Override
    public void showVideoAd(int adIndex) {
        super.showVideoAd(adIndex);
        if (IronSource.isRewardedVideoAvailable()) {
            IronSource.showRewardedVideo();
        }
    }

    @Override
    public ChannelType getNetwork() {
        return ChannelType.ironsource;
    }

    /**
     * Requires a non-empty key plus the SDK's own readiness for that ad type; any other type
     * returns false.
     */
    @Override
    public boolean canShowAd(AdTypes.AdType adType) {
        boolean can = false;
        switch (adType) {
            case Video:
                can = !"".equals(appKey) && IronSource.isRewardedVideoAvailable();
                break;
            case AD:
                can = !"".equals(appKey) && IronSource.isInterstitialReady();
                break;
        }
        return can;
    }

    /**
     * Returns true for AD and Video whatever the SDK state, so actual readiness is decided by
     * canShowAd.
     */
    @Override
    public boolean hasLoaded(AdTypes.AdType adType) {
        boolean loaded = false;
        switch (adType) {
            case AD:
            case Video:
                loaded = true;
                break;
        }
        return loaded;
    }
}
