/*
 * Wraps the Vungle SDK as one ad channel serving rewarded video and interstitial ads from a single
 * eagerly created instance. Whichever of initAd or initVideo runs first sets the shared initiate
 * flag, records loadType and calls initVungle, which reads the app id and placement ids from
 * preferences and starts the SDK. Later init calls only report a load when an ad is already
 * playable. After SDK init succeeds and after each ad ends, a main-looper handler message runs
 * loadNextAd, which requests placements in round-robin order through loadCallback. Plays use
 * playCallback, which routes its events by showType, the type set by the latest show call.
 */
package com.adsdk.lib.core.ads.channels.vungle;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.util.logging.DebugLog;
import com.ads.channels.AdController;
import com.ads.channels.ChannelType;
import com.ads.display.AdManager;
import com.adkit.sdk.core.manager.model.AdTypes;
import com.adkit.sdk.core.manager.model.AdTypes.AdType;
import com.b.a.a.a.util.PrefsConfig;
import com.bradaNo.UnityApiAbsorb;
import com.vungle.warren.AdConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   :渠道Vungle广告对象（功能实现接口提供）
 */
@SuppressWarnings("ALL")
public class VungleAdProvider extends AdController {

    /**
     * Created when the class loads, so getHandler never returns null.
     */
    private static VungleAdProvider instance = new VungleAdProvider();

    private String vungleId = "";
    /**
     * Holds interstitial placement ids only. It stays null until initVungle finds a non-empty
     * ReferenceID value.
     */
    private List<String> referenceIds = null;
    /**
     * Holds every configured id, rewarded ones first and then interstitial ones. For rewarded "a,
     * b" and interstitial "c" it becomes {a, b, c}. It stays null when nothing is configured, and
     * it feeds both video plays and loadNextAd.
     */
    private String[] rewardedPlacements = null;
    /**
     * Makes the SDK start at most once; it is reset only when a load or play error carries
     * exception code 9.
     */
    private boolean initiate = false;
    /**
     * Records the type whose init call started the SDK.
     */
    private AdTypes.AdType loadType = null;
    private final LoadAdCallback loadCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String s) {
            // each type whose init waits is told, not only the one that started the SDK
            if (loadType == AdType.Video || getState(AdType.Video).loading) {
                onAdLoaded2(AdTypes.AdType.Video, "vungle");
            }
            if (loadType == AdType.AD || getState(AdType.AD).loading) {
                onAdLoaded2(AdTypes.AdType.AD, "vungle");
            }
        }

        @Override
        public void onError(String s, Throwable throwable) {
            DebugLog.logMessage("vungle error:" + throwable.toString());
            // Every load error is reported as a Video show failure and load error, whatever type
            // was loading. A throwable that is not a VungleException only has its cast failure
            // logged.
            VungleAdProvider.this.onShowFailed(AdTypes.AdType.Video, String.valueOf(throwable));
            reportLoadError(AdType.Video, "vungle", -1234);
            try {
                VungleException ex = (VungleException) throwable;
                int exceptionCode = ex.getExceptionCode();
                // error code 9: run the video initialization again
                if (exceptionCode == 9) {
                    initiate = false;
                    initVideo();
                }
            } catch (ClassCastException ex) {
                DebugLog.logMessage(ex.getMessage());
            }
        }
    };
    private final PlayAdCallback playCallback = new PlayAdCallback() {

        @Override
        public void onAdStart(String s) {
            DebugLog.logMessage("vungle show");
            // Any showType other than Video, including null before the first show, is handled as
            // an interstitial.
            if (showType == AdType.Video) {
                onAdOpened2(AdType.Video);
                onAdDisplayed(AdType.Video, "vungle");
            } else {
                onAdOpened2(AdType.AD);
                onAdDisplayed(AdType.AD, "vungle");
            }
        }

        @Override
        public void onAdEnd(String placementId, boolean completed, boolean clicked) {
            // A completed ad counts as a success for both types, and an interstitial also records
            // adStartTime. An incomplete video counts as skipped and dismisses the dialog if
            // present. An incomplete interstitial is treated exactly like a completed one.
            if (completed) {
                if (showType == AdType.Video) {
                    onPushClosed(AdTypes.AdType.Video, "vungle");
                    onShowSuccess(AdTypes.AdType.Video);
                } else {
                    onPushClosed(AdTypes.AdType.AD, "vungle");
                    onShowSuccess(AdTypes.AdType.AD);

                    DebugLog.logMessage("Vungle插屏视频播放成功，设置广告时间");
                    UnityApiAbsorb.adStartTime = System.currentTimeMillis();
                }

            } else {

                if (showType == AdType.Video) {
                    VungleAdProvider.this.onVideoSkipped(AdTypes.AdType.Video);

                    if (UnityApiAbsorb.dialog != null) {
                        DebugLog.logMessage("推送界面关闭");
                        UnityApiAbsorb.dialog.dismiss();
                    }
                } else {
                    onPushClosed(AdTypes.AdType.AD, "vungle");
                    onShowSuccess(AdTypes.AdType.AD);

                    DebugLog.logMessage("Vungle插屏视频播放成功，设置广告时间");
                    UnityApiAbsorb.adStartTime = System.currentTimeMillis();
                }


            }


            // The click is reported once, after the ad ends, under the type of the latest show.
            if (clicked) {
                VungleAdProvider.this.onAdClicked2(showType, "vungle");
            }
            VungleAdProvider.this.onAdDismissed(showType);

            // Every ad end queues message 1, so the next placement starts loading straight away.
            getLoadHandler().sendEmptyMessage(1);
        }

        @Override
        public void onError(String s, Throwable throwable) {
            DebugLog.logMessage("vungle error:" + throwable.toString());
            // Play errors get the same handling as load errors, including the re-init on code 9.
            VungleAdProvider.this.onShowFailed(AdTypes.AdType.Video, String.valueOf(throwable));
            reportLoadError(AdType.Video, "vungle", -1234);
            try {
                VungleException ex = (VungleException) throwable;
                int exceptionCode = ex.getExceptionCode();
                // error code 9: run the video initialization again
                if (exceptionCode == 9) {
                    initiate = false;
                    initVideo();
                }
            } catch (ClassCastException ex) {
                DebugLog.logMessage(ex.getMessage());
            }
        }
    };
    /**
     * Set by showFullAd or showVideoAd before playing and read by playCallback, so only one ad at
     * a time is tracked correctly.
     */
    private AdTypes.AdType showType;

    private VungleAdProvider() {
    }

    /**
     * Mirrors IronSource's rejected-limit path: no failure is reported, and a background thread
     * reports an AD load after 20 seconds.
     */
    @Override
    public void initAd() {
        super.initAd();
        if (!AdManager.getInstance().isWithinLimit(ChannelType.vungle, AdTypes.AdType.AD)) {
            DebugLog.logVerbose("VungleAD根据配置，无需初始化");
            com.ads.manager.AdController.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(20000L);
                                VungleAdProvider.this.onAdLoaded2(AdTypes.AdType.AD, "vungle");
                            } catch (Exception ex) {
                                DebugLog.logException(ex);
                            }
                        }
                    }.start();
                }
            });
        } else {
            // Once the SDK has started, a later call only reports a load if an interstitial is
            // already playable. Otherwise AD is reached by loadCallback only when loadType is AD
            // or the base state marks AD as loading.
            if (!initiate) {
                initiate = true;

                loadType = AdTypes.AdType.AD;

                initVungle();
            } else if (canShowAd(AdTypes.AdType.AD)) {
                onAdLoaded2(AdTypes.AdType.AD, "vungle");
            }
        }
    }

    /**
     * Comma-separated ids are split and trimmed, while a single id is added as it stands. Ids are
     * not deduplicated, so an id in both settings appears twice in rewardedPlacements. A parse
     * failure leaves only what was added before it.
     */
    private void initVungle() {
        vungleId = PrefsConfig.getValue("vungleId", "");

        List<String> list = new ArrayList<>();
        String reId = PrefsConfig.getValue("ReferenceID", "");
        String rewardedId = PrefsConfig.getValue("RewardedReferenceID", "");
        try {
            if (!"".equals(rewardedId)) {
                if (rewardedId.contains(",")) {
                    String[] strings = rewardedId.split(",");
                    for (String s : strings) {
                        list.add(s.trim());
                    }
                } else {
                    list.add(rewardedId);
                }
            }
        } catch (Exception e) {
            DebugLog.logException(e);
            DebugLog.logWarning("Vungle ReferenceID 配置错误");
        }
        try {
            if (!"".equals(reId)) {
                referenceIds = new ArrayList<>();
                if (reId.contains(",")) {
                    String[] strings = reId.split(",");
                    for (String s : strings) {
                        list.add(s.trim());
                        referenceIds.add(s.trim());
                    }
                } else {
                    list.add(reId);
                    referenceIds.add(reId);
                }
            }
        } catch (Exception e) {
            DebugLog.logException(e);
            DebugLog.logWarning("Vungle ReferenceID 配置错误");
        }

        if (list != null && list.size() > 0) {
            rewardedPlacements = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                rewardedPlacements[i] = list.get(i);
            }
        }

        DebugLog.logWarning("Vungle-vungleId : " + vungleId);

        // A missing app id or an empty id list is reported as a failed Video init, even when
        // initAd started the SDK, and initiate stays true.
        if ("".equals(vungleId)) {
            DebugLog.logVerbose("[InitVideo]Vungle没有配置cha.chg");
            onInitResult(AdTypes.AdType.Video, false);
        } else if (list.size() == 0) {
            DebugLog.logVerbose("[InitVideo]Vungle ReferenceID没有配置");
            onInitResult(AdTypes.AdType.Video, false);
        } else {
            Vungle.init(vungleId, com.ads.manager.AdController.getActivity().getApplicationContext(), new InitCallback() {

                @Override
                public void onSuccess() {
                    DebugLog.logMessage("vungle" + "init success:");
                    // Successful init queues message 1, which runs the first loadNextAd.
                    getLoadHandler().sendEmptyMessage(1);
                }

                @Override
                public void onError(Throwable throwable) {
                    DebugLog.logMessage("vungle error:" + throwable.toString());
                    VungleAdProvider.this.onShowFailed(AdTypes.AdType.Video, String.valueOf(throwable));
                    reportLoadError(AdType.Video, "vungle", -1234);
                }

                @Override
                public void onAutoCacheAdAvailable(String s) {
                    DebugLog.logMessage("vungle CacheAd:" + s);
                }
            });

        }
    }

    @Override
    public void initVideo() {
        super.initVideo();
        if (!AdManager.getInstance().isWithinLimit(ChannelType.vungle, AdTypes.AdType.Video)) {
            DebugLog.logVerbose("VungleVideo根据配置，无需初始化");
            onInitResult(AdTypes.AdType.Video, false);
        } else {
            if (!initiate) {
                initiate = true;

                loadType = AdTypes.AdType.Video;

                initVungle();
            } else if (canShowAd(AdTypes.AdType.Video)) {
                onAdLoaded2(AdTypes.AdType.Video, "vungle");
            }
        }
    }

    @Override
    public ChannelType getNetwork() {
        return ChannelType.vungle;
    }

    /**
     * Plays the first interstitial id that is playable; if none is, nothing is shown and no
     * callback fires.
     */
    @Override
    public void showFullAd(int adIndex) {
        super.showFullAd(adIndex);
        showType = AdType.AD;
        if (referenceIds != null && referenceIds.size() > 0) {
            for (String id : referenceIds) {
                if (Vungle.canPlayAd(id) && Vungle.isInitialized()) {
                    Vungle.playAd(id, null, playCallback);
                    break;
                }
            }
        }
    }

    @Override
    public void showVideoAd(int adIndex) {
        super.showVideoAd(adIndex);
        showType = AdType.Video;
        try {
            if (rewardedPlacements != null && rewardedPlacements.length > 0 && Vungle.isInitialized()) {
                // An empty result means no placement is playable, and the play is skipped.
                String place = nextPlacementId();
                if (!"".equals(place)) {
                    DebugLog.logMessage("Vungle PLACEMENT_ID=" + place);
                    Vungle.playAd(place, null, playCallback);
                }
            }
        } catch (Exception ex) {
            DebugLog.logException(ex);
        }
    }

    // Prefers a playable placement not yet used in the current round, else any playable one.
    private String nextPlacementId() {
        // A round resets once the played list is as long as the placement array. With three
        // placements, the fourth call after all three have played starts a fresh list.
        if (playedPlacements == null || playedPlacements.size() == rewardedPlacements.length) {
            playedPlacements = new ArrayList<>();
        }

        for (String place : rewardedPlacements) {
            if (playedPlacements.contains(place) || !Vungle.canPlayAd(place) || !Vungle.isInitialized())
                continue;

            playedPlacements.add(place);
            return place;
        }
        // Fallback pass: the first playable placement is returned even if it already played this
        // round.
        for (String place : rewardedPlacements) {
            if (Vungle.canPlayAd(place) && Vungle.isInitialized()) {

                if (!playedPlacements.contains(place)) {
                    playedPlacements.add(place);
                }
                return place;
            }
        }
        return "";
    }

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

    @Override
    public boolean canShowAd(AdTypes.AdType adType) {
        boolean can = false;
        switch (adType) {
            case Video:
                // Requires an app id, no block and at least one placement. It is then true only if
                // some placement is playable; the loop overwrites can and stops at the first true.
                can = !"".equals(vungleId) && !((isBlocked(adType)) || rewardedPlacements == null || rewardedPlacements.length <= 0);
                if (can) {
                    for (String place : rewardedPlacements) {
                        can = Vungle.canPlayAd(place) && Vungle.isInitialized();
                        if (can) break;
                    }
                }
                break;
            case AD:
                can = !"".equals(vungleId) && !(isBlocked(adType) || referenceIds == null || referenceIds.size() <= 0);

                if (can) {
                    for (String id : referenceIds) {
                        can = Vungle.canPlayAd(id) && Vungle.isInitialized();
                        if (can) break;
                    }
                }
                break;

        }
        return can;
    }

    private int placementIndex = 0;

    /**
     * Wraps the index before use, then requests that placement. With three placements the requests
     * go 0, 1, 2, 0 and so on.
     */
    private void loadNextAd() {
        if (rewardedPlacements != null
                && rewardedPlacements.length > 0
                && Vungle.isInitialized()) {
            if (placementIndex >= rewardedPlacements.length) {
                placementIndex = 0;
            }

            AdConfig adConfig = new AdConfig();
            if (adConfig != null) {
                adConfig.setMuted(true);
            }
            String place = rewardedPlacements[placementIndex];
            Vungle.loadAd(place, loadCallback);
        }

        // Incremented even when nothing was requested, so the next call moves on or wraps.
        placementIndex++;
    }

    /**
     * Placements handed out in the current round; null until the first video show.
     */
    private ArrayList<String> playedPlacements = null;
    private Handler loadHandler = null;

    /**
     * Lazily created and bound to the main looper. Message 1 loads only while the Video limit
     * check passes, even for loads that follow an interstitial.
     */
    private Handler getLoadHandler() {
        if (loadHandler == null)
            loadHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                            if (AdManager.getInstance().isWithinLimit(ChannelType.vungle, AdType.Video)) {
                                loadNextAd();
                            }
                            break;
                    }
                    super.dispatchMessage(msg);
                }
            };
        return loadHandler;
    }

    /***
     * desc:获取当前对象单例模式对象
     **/
    public static VungleAdProvider getHandler() {
        // Returns the instance created when the class loaded.
        return instance;
    }
}
