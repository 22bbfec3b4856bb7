/*
 * Connects the shared ad controller to Google Mobile Ads for rewarded video, interstitial and
 * banner slots, and forwards each SDK callback to the base-class hooks for load, display, click,
 * dismissal and failure. The three init methods share one lazily read app id, then read their own
 * unit id and start the first load. Reloads, retries and banner creation all go through one
 * main-thread Handler keyed by small integer codes, so no load is started directly from an SDK
 * callback. The show methods only display a unit that reports itself loaded, and canShowAd applies
 * the same checks for the caller.
 */
package com.ads.sdk.core.plugin.channels.admob;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.FrameLayout;

import com.util.logging.DebugLog;
import com.ads.channels.AdController;
import com.ads.channels.AdDelayController;
import com.ads.channels.ChannelType;
import com.ads.display.AdManager;
import com.adkit.sdk.core.manager.model.AdTypes.AdType;
import com.b.a.a.a.util.PrefsConfig;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Reached only through getHandler; unit ids stay empty until the matching init method reads them,
 * and an empty id is what lets that init method configure its slot again.
 */
public class AdmobAdProvider extends AdController {
    private static AdmobAdProvider instance = null;
    /**
     * Shared by initVideo, initAd and initBanner; whichever runs first with it empty reads the
     * "admobId" preference and initializes MobileAds, so the SDK is initialized once the id is
     * non-empty.
     */
    private String admobId = "";
    private String videoAdId = "";
    private String interstitialAdId = "";
    private String bannerAdId = "";
    private RewardedVideoAd rewardedVideoAd = null;
    /**
     * Static, unlike the other ad objects, so it is held by the class rather than the single
     * instance; loadInterstitial and canShowAd treat null as "not configured yet".
     */
    private static PublisherInterstitialAd interstitialAd = null;
    private PublisherAdView bannerView = null;
    /**
     * Created on first use by getLoadHandler; never read directly, so all messages go to the main
     * looper.
     */
    private Handler loadHandler = null;

    private AdmobAdProvider() {

    }

    /**
     * Lazily creates the single provider on first call and returns that same object afterwards.
     */
    public static AdmobAdProvider getHandler() {
        if (instance == null) {
            instance = new AdmobAdProvider();
        }
        return instance;
    }

    /**
     * Runs once per call but only does work while videoAdId is empty: when the channel is outside
     * its configured limit, or either id preference is empty, it reports a failed init for Video
     * and stops.
     */
    @Override
    public void initVideo() {
        super.initVideo();

        if (!AdManager.getInstance().isWithinLimit(ChannelType.admob, AdType.Video)) {
            DebugLog.logVerbose("AdmobVideo根据配置，无需初始化");
            onInitResult(AdType.Video, false);
        } else {
            // Reads the app id only if no earlier init method has; when the preference is empty
            // the id stays empty and MobileAds.initialize is called with it, and the check just
            // below then reports failure.
            if ("".equals(admobId)) {
                admobId = PrefsConfig.getValue("admobId", "");
                MobileAds.initialize(com.ads.manager.AdController.getActivity(), admobId);
            }
            if ("".equals(admobId)) {
                DebugLog.logVerbose("[InitAd]AdMob 插屏没有配置cha.chg");
                onInitResult(AdType.Video, false);
            } else {
                // A non-empty videoAdId means the listener and first load already exist, so a
                // repeat call falls through without reloading.
                if ("".equals(videoAdId)) {
                    videoAdId = PrefsConfig.getValue("admobVideo", "");
                    if ("".equals(videoAdId)) {
                        DebugLog.logVerbose("[InitAd]AdMob 视频没有配置cha.chg");
                        onInitResult(AdType.Video, false);
                    } else {
                        DebugLog.logVerbose("AdMob 视频开始初始化 :" + videoAdId);
                        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(com.ads.manager.AdController.getActivity());
                        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                            @Override
                            public void onRewardedVideoAdLoaded() {
                                DebugLog.logVerbose("AdMobVideo onRewardedVideoAdLoaded");
                                onAdLoaded2(AdType.Video, "admob");
                            }

                            @Override
                            public void onRewardedVideoAdOpened() {
                                DebugLog.logVerbose("AdMobVideo onRewardedVideoAdOpened");
                                onAdOpened2(AdType.Video);
                                onAdDisplayed(AdType.Video, "admob");
                            }

                            @Override
                            public void onRewardedVideoStarted() {
                                DebugLog.logVerbose("AdMobVideo onRewardedVideoStarted");
                            }

                            @Override
                            public void onRewardedVideoAdClosed() {
                                DebugLog.logVerbose("AdMobVideo onRewardedVideoAdClosed");
                                onAdDismissed(AdType.Video);
                                // Posting code 2 preloads the next video after the current one is
                                // dismissed, subject to the limit check in the handler.
                                getLoadHandler().sendEmptyMessage(2);
                            }

                            @Override
                            public void onRewardedVideoAdLeftApplication() {
                                DebugLog.logVerbose("AdMobVideo onRewardedVideoAdLeftApplication");
                            }

                            @Override
                            public void onRewarded(RewardItem rewardItem) {
                                DebugLog.logVerbose("AdMobVideo onRewarded :" + rewardItem.getType() + " , " + rewardItem.getAmount());
                                // Success and the closed push are reported from the reward
                                // callback, so a video closed before the reward fires reports only
                                // onAdDismissed.
                                onShowSuccess(AdType.Video);
                                onPushClosed(AdType.Video, "admob");
                            }

                            @Override
                            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                                DebugLog.logVerbose("AdMobVideo onRewardedVideoAdFailedToLoad : " + errorCode);

                                // A no-fill response blocks the video type instead of reporting a
                                // show failure; canShowAd then returns false for Video while
                                // isBlocked holds.
                                if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                                    blockAd(AdType.Video);
                                } else {
                                    onShowFailed(AdType.Video, "" + errorCode);
                                }
                                reportLoadError(AdType.Video, "admob", errorCode);

                                // Only network, internal and no-fill errors are retried, 60
                                // seconds later and only while failCount is below 3; an invalid
                                // request is reported and never retried from here.
                                if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR || errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR || errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                                    if (getState(AdType.Video).failCount < 3) {
                                        getLoadHandler().sendEmptyMessageDelayed(2, 60 * 1000);
                                    }
                                }
                            }

                            @Override
                            public void onRewardedVideoCompleted() {
                                DebugLog.logVerbose("AdMobVideo onRewardedVideoCompleted");
                            }
                        });

                        AdRequest adRequest = new AdRequest.Builder().build();
                        rewardedVideoAd.loadAd(videoAdId, adRequest);
                    }
                }
            }
        }
    }

    /**
     * Unlike initVideo, an over-limit interstitial does not report a failed init: it waits 20
     * seconds on a new thread and then reports the slot as loaded.
     */
    @Override
    public void initAd() {
        super.initAd();

        if (!AdManager.getInstance().isWithinLimit(ChannelType.admob, AdType.AD)) {
            DebugLog.logVerbose("AdmobAD根据配置，无需初始化");
            com.ads.manager.AdController.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(20 * 1000);
                                AdmobAdProvider.this.onAdLoaded2(AdType.AD, "admob");
                            } catch (Exception ex) {
                                DebugLog.logException(ex);
                            }
                        }
                    }.start();
                }
            });
        } else {
            // Same shared app-id read as in initVideo; the id and the SDK initialization are
            // reused by whichever init method runs later.
            if ("".equals(admobId)) {
                admobId = PrefsConfig.getValue("admobId", "");
                MobileAds.initialize(com.ads.manager.AdController.getActivity(), admobId);
            }
            if ("".equals(admobId)) {
                DebugLog.logVerbose("[InitAd]AdMob 插屏没有配置cha.chg");
                onInitResult(AdType.AD, false);
            } else {
                // The interstitial object and its listener are built only while interstitialAdId
                // is empty, so a second initAd call neither replaces them nor issues a new
                // request.
                if ("".equals(interstitialAdId)) {
                    interstitialAdId = PrefsConfig.getValue("admobAd", "");
                    DebugLog.logVerbose("AdMob 插屏开始初始化 :" + interstitialAdId);

                    if ("".equals(interstitialAdId)) {
                        DebugLog.logVerbose("[InitAd]AdMob 插屏没有配置cha.chg");
                        onInitResult(AdType.AD, false);
                    } else {
                        interstitialAd = new PublisherInterstitialAd(com.ads.manager.AdController.getActivity());
                        interstitialAd.setAdUnitId(interstitialAdId);
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                DebugLog.logVerbose(getNetwork().GetName() + " : onAdClosed");
                                // Code 1 queues a fresh interstitial request through
                                // loadInterstitial as soon as the shown ad closes.
                                getLoadHandler().sendEmptyMessage(1);
                                onShowSuccess(AdType.AD);
                                onAdDismissed(AdType.AD);
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                // Check the error code and take appropriate action.
                                super.onAdFailedToLoad(errorCode);
                                DebugLog.logVerbose(getNetwork().GetName() + " : onAdFailedToLoad : " + errorCode);
                                onShowFailed(AdType.AD, "" + errorCode);
                                // For an invalid request the report also carries the app id and
                                // unit id joined by a comma, so a misconfigured id pair shows up
                                // in the error data.
                                if (errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                                    reportLoadError(AdType.AD, "admob", errorCode, admobId + "," + interstitialAdId);
                                } else {
                                    reportLoadError(AdType.AD, "admob", errorCode);
                                }

                                // Retryable errors schedule a reload in 60 seconds while failCount
                                // is below 3; other errors go straight to scheduling video and
                                // banner.
                                if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR || errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR || errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                                    AdState state = getState(AdType.AD);
                                    if (state.failCount < 3) {
                                        getLoadHandler().sendEmptyMessageDelayed(1, 60 * 1000);
                                    }

                                    // Video and banner scheduling is triggered here only when
                                    // failCount equals exactly 2, so for retryable errors it
                                    // happens at most once per run of failures.
                                    if (state.failCount == 2) {
                                        AdDelayController.scheduleVideoAndBanner();
                                    }
                                } else {
                                    AdDelayController.scheduleVideoAndBanner();
                                }
                            }

                            @Override
                            public void onAdLeftApplication() {
                                // Called when the user has clicked and been sent to another application,
                                // such as the Google Play Store
                                DebugLog.logVerbose(getNetwork().GetName() + " : onAdLeftApplication");
                                onAdClicked2(AdType.AD, "admob");
                                super.onAdLeftApplication();
                            }

                            @Override
                            public void onAdLoaded() {
                                // Called when interstitialAd is received and ready to be displayed
                                DebugLog.logVerbose(getNetwork().GetName() + " : onAdLoaded");
                                super.onAdLoaded();
                                onAdLoaded2(AdType.AD, "admob");
                            }

                            @Override
                            public void onAdOpened() {
                                // Called when an ad opens an overlay that covers the screen
                                DebugLog.logVerbose(getNetwork().GetName() + " : onAdOpened");
                                super.onAdOpened();

                                onAdOpened2(AdType.AD);
                                onAdDisplayed(AdType.AD, "admob");
                            }

                            @Override
                            public void onAdClicked() {
                                onAdClicked2(AdType.AD, "admob");
                            }
                        });


                        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
                        interstitialAd.loadAd(adRequest);
                    }
                }
            }
        }
    }

    /**
     * Reports a failed Banner init when the channel is over its limit or an id is missing;
     * otherwise the view itself is built later on the main thread by message code 4.
     */
    @Override
    public void initBanner() {
        super.initBanner();

        if (!AdManager.getInstance().isWithinLimit(ChannelType.admob, AdType.Banner)) {
            DebugLog.logVerbose("FacebookVideo根据配置，无需初始化");
            onInitResult(AdType.Banner, false);
        } else {
            if ("".equals(admobId)) {
                admobId = PrefsConfig.getValue("admobId", "");
                MobileAds.initialize(com.ads.manager.AdController.getActivity(), admobId);
            }
            if ("".equals(admobId)) {
                DebugLog.logVerbose("[InitAd]AdMob 插屏没有配置cha.chg");
                onInitResult(AdType.Banner, false);
            } else {
                if ("".equals(bannerAdId)) {
                    bannerAdId = PrefsConfig.getValue("admobBanner", "");
                    DebugLog.logVerbose("AdMob Banner开始初始化 :" + bannerAdId);
                    if ("".equals(bannerAdId)) {
                        DebugLog.logVerbose("[InitAd]AdMob 插屏没有配置cha.chg");
                        onInitResult(AdType.Banner, false);
                    } else {
                        getLoadHandler().sendEmptyMessage(4);
                    }
                } else if (bannerView == null) {
                    getLoadHandler().sendEmptyMessage(4);
                }
            }
        }

    }

    /**
     * Builds a new view, attaches its listener and adds it to the ad container but issues no
     * request; requestBanner, via code 3, loads it.
     */
    private void loadBanner() {
        bannerView = new PublisherAdView(com.ads.manager.AdController.getActivity());
        bannerView.setAdSizes(AdSize.BANNER);
        bannerView.setAdUnitId(bannerAdId);
        bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                onAdClicked2(AdType.Banner, "admob");
            }

            @Override
            public void onAdClosed() {
                //When the user is about to return to the application after
                //clicking on an ad, for example into a web browser.
                DebugLog.logVerbose(getNetwork().GetName() + " Banner onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                //For example when there is no network connection
                DebugLog.logVerbose(getNetwork().GetName() + " Banner onAdFailedToLoad : " + errorCode);
                onShowFailed(AdType.Banner, "" + errorCode);
                reportLoadError(AdType.Banner, "admob", errorCode);

                if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR || errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR || errorCode == AdRequest.ERROR_CODE_NO_FILL) {

                    // Banner retries are 30 seconds apart, half the video and interstitial delay,
                    // and stop once failCount reaches 3.
                    if (getState(AdType.Banner).failCount < 3) {
                        getLoadHandler().sendEmptyMessageDelayed(3, 30 * 1000);
                    }
                }
            }

            @Override
            public void onAdLeftApplication() {
                DebugLog.logVerbose(getNetwork().GetName() + " Banner onAdLeftApplication");
            }

            @Override
            public void onAdOpened() {
                //When an ad is clicked
                DebugLog.logVerbose(getNetwork().GetName() + " Banner onAdOpened");
                // Opening is reported as both displayed and clicked, so a click on this banner may
                // be counted by both onAdClicked and onAdOpened.
                onAdDisplayed(AdType.Banner, "admob");
                onAdClicked2(AdType.Banner, "admob");
            }

            @Override
            public void onAdLoaded() {
                DebugLog.logVerbose(getNetwork().GetName() + " Banner onAdLoaded");
                onAdLoaded2(AdType.Banner, "admob");
                onShowSuccess(AdType.Banner);
            }
        });

        float density = com.ads.manager.AdController.getActivity().getResources().getDisplayMetrics().density;
        // Height keeps the 320 by 50 ratio in integer math: width 320 gives 50, width 480 gives
        // 24000 / 320 = 75; a non-numeric preference throws NumberFormatException here.
        final int bannerWidth = Integer.parseInt(PrefsConfig.getValue("bannerWidth", "320"));
        final int bannerHeight = bannerWidth * 50 / 320;
        // Layout size is in pixels, so the dp values are scaled by screen density: 480 by 75 at
        // density 2.0 becomes 960 by 150.
        FrameLayout.LayoutParams fllp = new FrameLayout.LayoutParams((int) (bannerWidth * density), (int) (bannerHeight * density));

        fllp.gravity = getGravity(Integer.parseInt(PrefsConfig.getValue("bannerPos", "8")));
        // Replaces the single BANNER size set above with two accepted sizes, the standard banner
        // and the custom width and height computed here.
        bannerView.setAdSizes(AdSize.BANNER, new AdSize(bannerWidth, bannerHeight));
        getAdContainer().addView(bannerView, fllp);
    }

    /**
     * Requests a new interstitial only when AdDelayController has no channels listed for AD;
     * otherwise it checks again in 10 seconds by reposting code 1, which repeats until the list is
     * empty.
     */
    private void loadInterstitial() {
        try {
            if (AdDelayController.channelsByType.get(AdType.AD).size() == 0) {
                if (interstitialAd != null) {
                    PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);
                }
            } else {
                //再延迟10秒请求

                getLoadHandler().sendEmptyMessageDelayed(1, 10 * 1000);
            }
        } catch (Exception ex) {
            // If the channel lookup throws, the request is sent anyway so the slot does not stop
            // reloading.
            DebugLog.logException(ex);
            if (interstitialAd != null) {
                PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        }
    }

    /**
     * Same gating as loadInterstitial for the Video list, reposting code 2 every 10 seconds while
     * other channels are listed, and reusing the stored videoAdId for each request.
     */
    private void loadVideo() {
        try {
            if (AdDelayController.channelsByType.get(AdType.Video).size() == 0) {
                if (rewardedVideoAd != null) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    rewardedVideoAd.loadAd(videoAdId, adRequest);
                }
            } else {
                //再延迟10秒请求

                getLoadHandler().sendEmptyMessageDelayed(2, 10 * 1000);
            }
        } catch (Exception ex) {
            DebugLog.logException(ex);
            if (rewardedVideoAd != null) {
                AdRequest adRequest = new AdRequest.Builder().build();
                rewardedVideoAd.loadAd(videoAdId, adRequest);
            }
        }
    }

    /**
     * Records the show event before checking readiness, so an event is reported even when no video
     * is loaded and nothing is shown.
     */
    @Override
    public void showVideoAd(int position) {
        super.showVideoAd(position);

        reportEvent(1, AdType.Video, "admob");

        if (rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
        }
    }

    /**
     * Shows the interstitial only when the SDK reports it loaded; the event is reported in either
     * case.
     */
    @Override
    public void showFullAd(int position) {
        super.showFullAd(position);

        reportEvent(1, AdType.AD, "admob");
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public void showBannerAd(int position) {
        super.showBannerAd(position);
        reportEvent(1, AdType.Banner, "admob");
        // Rebuilding first matters because initBanner posts code 4 with no delay, while code 3
        // below waits 10 ms, so on the same main-thread queue the view exists before requestBanner
        // runs.
        if (bannerView == null) {
            initBanner();
        }
        getLoadHandler().sendEmptyMessageDelayed(3, 10);
    }

    /**
     * Destroying and nulling the view lets the next showBannerAd or initBanner build a fresh one
     * through message code 4.
     */
    @Override
    public void clearBannerLoaded() {
        super.clearBannerLoaded();
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
    }

    /**
     * Issues the actual banner load; with no view built yet, for example when initBanner stopped
     * on a missing id, the request object is created and dropped.
     */
    private void requestBanner() {
        PublisherAdRequest request = new PublisherAdRequest.Builder().build();
        if (bannerView != null) {
            bannerView.loadAd(request);
        }
    }

    @Override
    public ChannelType getNetwork() {
        return ChannelType.admob;
    }

    /**
     * Returns true for AD, Video and Banner whatever the SDK state, and false only for other
     * types; readiness is checked in canShowAd instead.
     */
    @Override
    public boolean hasLoaded(AdType adType) {
        boolean ret = false;
        switch (adType) {
            case AD:
                ret = true;
                break;
            case Video:
                ret = true;
                break;
            case Banner:
                ret = true;
                break;
        }
        return ret;
    }

    /**
     * Interstitial and video need a unit id, no block and an SDK-loaded ad; banners need only an
     * id and no block, because the banner view loads when it is shown.
     */
    @Override
    public boolean canShowAd(AdType adType) {
        boolean ret = true;
        switch (adType) {
            case AD:
                ret = !"".equals(interstitialAdId) && !isBlocked(adType) && interstitialAd != null && interstitialAd.isLoaded();
                break;
            case Video:
                ret = !"".equals(videoAdId) && !isBlocked(adType) && rewardedVideoAd != null && rewardedVideoAd.isLoaded();
                break;
            case Banner:
                ret = !"".equals(bannerAdId) && !isBlocked(adType);
                break;
            default:
                ret = false;
                break;
        }
        return ret;
    }

    /**
     * Creates the handler on first use, bound to the main looper, so every load and view operation
     * it dispatches runs on the UI thread whichever thread posted it.
     */
    private Handler getLoadHandler() {
        if (this.loadHandler == null) {
            this.loadHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    // Codes 1, 2, 3 and 5 re-check the channel limit before acting, so delayed
                    // retries stop once the limit is reached; code 4 builds the banner view
                    // without that check.
                    switch (msg.what) {
                        case 1:
                            if (AdManager.getInstance().isWithinLimit(ChannelType.admob, AdType.AD)) {
                                loadInterstitial();
                            }
                            break;
                        case 2:
                            if (AdManager.getInstance().isWithinLimit(ChannelType.admob, AdType.Video)) {
                                loadVideo();
                            }
                            break;
                        case 3:
                            if (AdManager.getInstance().isWithinLimit(ChannelType.admob, AdType.Banner)) {
                                requestBanner();
                            }
                            break;
                        case 4:
                            loadBanner();
                            break;
                        case 5:
                            if (AdManager.getInstance().isWithinLimit(ChannelType.admob, AdType.AD)) {
                                initAd();
                            }
                            break;
                    }
                    // Passes the message on to the default dispatch after handling, so a Runnable
                    // posted to this handler still runs.
                    super.dispatchMessage(msg);
                }
            };
        }
        return this.loadHandler;
    }
}
