/*
 * Adapts Unity Ads to the AdController base for two ad types: AD, shown from referenceIds, and
 * Video, shown from placementIds. initAd and initVideo first check the channel limit, then share
 * one initialized flag, so whichever runs first starts the SDK through initUnityAds and a repeated
 * call only re-reports availability through canShowAd. The listener passed to UnityAds.initialize
 * turns SDK events into base-class callbacks, using currentType, which the show methods set, to
 * decide which type an event belongs to. pickPlacement rotates Video placements, preferring ready
 * ids not yet used in the current round.
 */
package com.b.a.a.a.a.ad.unity;

import com.util.logging.DebugLog;
import com.ads.channels.AdController;
import com.ads.channels.ChannelType;
import com.ads.display.AdErrorMapper;
import com.ads.display.AdManager;
import com.adkit.sdk.core.manager.model.AdTypes.AdType;
import com.b.a.a.a.util.PrefsConfig;
import com.bradaNo.UnityApiAbsorb;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.List;

public class UnityAdManager extends AdController {
    /**
     * Static, so an id read once lasts for the process; only an empty value makes initUnityAds
     * read the config again.
     */
    static String unityGameId = "";
    /**
     * Eagerly created single instance; the constructor is private, so getHandler is the only way
     * to reach it.
     */
    private static UnityAdManager instance = new UnityAdManager();
    /**
     * Shared by initAd and initVideo, so the SDK is started by whichever runs first; initUnityAds
     * sets it back to false when no game id is configured, so a later call retries.
     */
    private boolean initialized = false;
    /**
     * Candidate ids for Video; it holds the unityPlacementId entries followed by the
     * unityReferenceID entries.
     */
    private List<String> placementIds = null;
    /**
     * Set by showFullAd or showVideoAd before UnityAds.show; the listener reads it to route start
     * and finish events, and it is null until the first show.
     */
    private AdType currentType;
    /**
     * Candidate ids for AD; it stays null when unityReferenceID is empty, which canShowAd and
     * showFullAd treat as nothing to show.
     */
    private List<String> referenceIds = null;
    /**
     * Ids already returned by pickPlacement in the current round; the list is reset once it holds
     * as many entries as placementIds.
     */
    private ArrayList<String> shownPlacements = null;

    private UnityAdManager() {
    }

    public static UnityAdManager getHandler() {
        return instance;
    }

    @Override
    public void initAd() {
        super.initAd();
        //  判断当前Unity是否在使用限制之内
        if (!AdManager.getInstance().isWithinLimit(ChannelType.unity, AdType.AD)) {
            //  不在使用限制内
            DebugLog.logVerbose("UnityAD根据配置，无需初始化");
            // Outside the limit the SDK is not started; instead, a new thread launched from the UI
            // thread waits 20 seconds and then calls onAdLoaded2 for AD.
            com.ads.manager.AdController.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(20 * 1000);
                                onAdLoaded2(AdType.AD, "unity");
                            } catch (Exception e) {
                                DebugLog.logException(e);
                            }
                        }
                    }.start();
                }
            });
        } else {
            //  在使用限制内 执行初始化广告相关操作
            if (!initialized) {
                // Set before initUnityAds so that a second init call takes the else branch;
                // initUnityAds clears it again only when no game id is found.
                initialized = true;
                initUnityAds(AdType.AD);
            } else if (canShowAd(AdType.AD)) {
                // Already started, so AD is reported loaded here only if a reference id is ready
                // now; otherwise onUnityAdsReady can report it later while AD is loading.
                onAdLoaded2(AdType.AD, "unity");
            }
        }
    }

    @Override
    public void initVideo() {
        super.initVideo();
        //  判断当前Unity是否在使用限制之内
        if (!AdManager.getInstance().isWithinLimit(ChannelType.unity, AdType.Video)) {
            //  不在使用限制内
            DebugLog.logVerbose("UnityAD根据配置，无需初始化");
            // Unlike initAd, Video outside the limit is reported at once as a failed init, with no
            // delay.
            onInitResult(AdType.Video, false);
        } else {
            //  在使用限制内 执行初始化广告相关操作
            if (!initialized) {
                initialized = true;
                initUnityAds(AdType.Video);
            } else if (canShowAd(AdType.Video)) {
                onAdLoaded2(AdType.Video, "unity");
            }
        }
    }

    // Reads the Unity ids from the config and initializes Unity Ads, only while no game id is set yet
    private void initUnityAds(final AdType adType) {
        // The whole body runs only while the static game id is empty; once an id is found, later
        // calls do nothing, even for the other type.
        if ("".equals(unityGameId)) {
            // unityId is read first, and unityIdG only as a fallback when unityId is empty.
            unityGameId = PrefsConfig.getValue("unityId", "");
            if ("".equals(unityGameId))
                unityGameId = PrefsConfig.getValue("unityIdG", "");

            DebugLog.logWarning("Unity Intialize : " + unityGameId);
            if ("".equals(unityGameId)) {
                // Clearing the flag lets the next initAd or initVideo try again; the failure is
                // reported only for the type that asked.
                initialized = false;
                DebugLog.logVerbose("[InitAd]Unity 视频没有配置cha.chg");
                if (AdType.Video == adType) {
                    onInitResult(AdType.Video, false);
                } else if (AdType.AD == adType) {
                    onInitResult(AdType.AD, false);
                }
            } else {
                // A fresh list is built each time ids are found, so entries from an earlier run
                // are not kept.
                placementIds = new ArrayList<String>();
                String referenceIdConfig = PrefsConfig.getValue("unityReferenceID", "");
                String placementIdConfig = PrefsConfig.getValue("unityPlacementId", "");
                try {
                    if (!"".equals(placementIdConfig)) {
                        // A comma list is split and each entry trimmed; for example, "v1, v2"
                        // gives v1 and v2, while a single value is added as is, untrimmed.
                        if (placementIdConfig.contains(",")) {
                            String[] unit = placementIdConfig.split(",");
                            for (String u : unit) {
                                placementIds.add(u.trim());
                            }
                        } else {
                            placementIds.add(placementIdConfig);
                        }
                    }
                } catch (Exception e) {
                    DebugLog.logException(e);
                    DebugLog.logWarning("Unity ReferenceID 配置错误");
                }
                try {
                    if (!"".equals(referenceIdConfig)) {
                        // Each reference id goes into both lists, so Video can use it too; for
                        // example, placement "v1" and reference "r1" give placementIds [v1, r1]
                        // and referenceIds [r1].
                        referenceIds = new ArrayList<String>();
                        if (referenceIdConfig.contains(",")) {
                            String[] unit = referenceIdConfig.split(",");
                            for (String u : unit) {
                                placementIds.add(u.trim());
                                referenceIds.add(u.trim());
                            }
                        } else {
                            placementIds.add(referenceIdConfig);
                            referenceIds.add(referenceIdConfig);
                        }
                    }
                } catch (Exception e) {
                    DebugLog.logException(e);
                    DebugLog.logWarning("Unity ReferenceID 配置错误");
                }

                //  Unity 初始化时放在这里
                UnityAds.initialize(com.ads.manager.AdController.getActivity(), unityGameId, new IUnityAdsListener() {
                    // A start counts as Video only when currentType is Video; AD and a null
                    // currentType both take the AD branch.
                    @Override
                    public void onUnityAdsStart(String s) {
                        DebugLog.logMessage("Unity onUnityAdsStart=" + s);
                        if (currentType == AdType.Video) {
                            onAdOpened2(AdType.Video);
                            onAdDisplayed(AdType.Video, "unity");
                        } else {
                            onAdOpened2(AdType.AD);
                            onAdDisplayed(AdType.AD, "unity");
                        }
                    }

                    @Override
                    public void onUnityAdsReady(String s) {
                        DebugLog.logMessage("Unity onUnityAdsReady=" + s);
                        // each type whose init waits is told, not only the one that started the SDK
                        if (adType == AdType.Video || getState(AdType.Video).loading) {
                            onAdLoaded2(AdType.Video, "unity");
                        }
                        if (adType == AdType.AD || getState(AdType.AD).loading) {
                            onAdLoaded2(AdType.AD, "unity");
                        }
                    }

                    @Override
                    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                        DebugLog.logMessage("Unity onUnityAdsFinish=" + finishState);
                        // The finish time is stamped on UnityApiAbsorb for the type shown before
                        // the finish state is examined, so skipped and failed plays are stamped
                        // too.
                        if (currentType == AdType.AD) {
                            DebugLog.logMessage("Unity插屏视频播放成功，设置广告时间");
                            UnityApiAbsorb.adStartTime = System.currentTimeMillis();
                        } else if (currentType == AdType.Video) {
                            DebugLog.logMessage("Unity视频播放成功，设置广告时间");
                            UnityApiAbsorb.videoStartTime = System.currentTimeMillis();
                        }
                        switch (finishState) {
                            case COMPLETED:
                                if (currentType == AdType.Video) {
                                    onPushClosed(AdType.Video, "unity");
                                    onShowSuccess(AdType.Video);
                                } else {
                                    onPushClosed(AdType.AD, "unity");
                                    onShowSuccess(AdType.AD);
                                }
                                break;
                            // A skipped Video goes to onVideoSkipped and dismisses
                            // UnityApiAbsorb.dialog if one is set, while a skipped AD counts as
                            // closed and successful, like a completed one.
                            case SKIPPED:
                                if (currentType == AdType.Video) {
                                    onVideoSkipped(AdType.Video);
                                    if (UnityApiAbsorb.dialog != null) {
                                        DebugLog.logMessage("推送界面关闭");
                                        UnityApiAbsorb.dialog.dismiss();
                                    }
                                } else {
                                    onPushClosed(AdType.AD, "unity");
                                    onShowSuccess(AdType.AD);
                                }
                                break;
                            // ERROR reports a failed show for currentType, with the state name as
                            // the reason.
                            case ERROR:
                                onShowFailed(currentType, finishState.name());
                                break;
                        }
                        // Reached after every finish state, so onAdDismissed follows success, skip
                        // and error alike.
                        onAdDismissed(currentType);
                    }

                    @Override
                    public void onUnityAdsError(UnityAds.UnityAdsError e, String msg) {
                        // The SDK error is mapped to a numeric code for the load-error report;
                        // both the failed show and the load error are attributed to Video,
                        // whatever type was active.
                        int errorCode = AdErrorMapper.getInstance().map(e);
                        DebugLog.logMessage("Unity onUnityAdsError=" + msg + "errorCode :" + errorCode);

                        onShowFailed(AdType.Video, e.name());
                        reportLoadError(AdType.Video, "unity", errorCode);
                    }
                });
            }
        }
    }

    @Override
    public ChannelType getNetwork() {
        return ChannelType.unity;
    }

    @Override
    public void showFullAd(int position) {
        super.showFullAd(position);
        // Set before UnityAds.show so that the listener attributes start and finish events to AD.
        currentType = AdType.AD;
        reportEvent(1, AdType.AD, "unity");
        // Reference ids are tried in config order and the first ready one is shown; if none is
        // ready, nothing is shown and no failure is reported here.
        if (referenceIds != null && referenceIds.size() > 0) {
            for (String placementId : referenceIds) {
                if (UnityAds.isReady(placementId)) {
                    UnityAds.show(com.ads.manager.AdController.getActivity(), placementId);
                    break;
                }
            }
        }
    }

    @Override
    public void showVideoAd(final int position) {
        super.showVideoAd(position);
        currentType = AdType.Video;
        // Any exception from picking or showing is logged and swallowed.
        try {
            if (placementIds != null && placementIds.size() > 0) {
                String placementId = pickPlacement();
                // An empty id means no placement is ready, so nothing is shown.
                if (!"".equals(placementId)) {
                    DebugLog.logMessage("Unity PLACEMENT_ID=" + placementId);
                    UnityAds.show(com.ads.manager.AdController.getActivity(), placementId);
                }
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }

    }

    /**
     * Returns a ready placement, preferring ids not yet used in this round. With placementIds [v1,
     * v2] both ready, the first call gives v1 and the second gives v2; the third finds two shown
     * out of two, resets and gives v1. If v2 is not ready on the second call, the first loop finds
     * nothing and the second loop returns v1 again without adding it twice. Returns "" when no id
     * is ready.
     */
    private String pickPlacement() {
        // Reads placementIds.size(), so this relies on showVideoAd having checked that
        // placementIds is non-null and non-empty.
        if (shownPlacements == null || shownPlacements.size() == placementIds.size()) {
            shownPlacements = new ArrayList<String>();
        }
        for (String i : placementIds) {
            if (!shownPlacements.contains(i) && UnityAds.isReady(i)) {
                //  如果shownPlacements中不包含当前已提取的元素，且当前元素也ready，就放入list和返回
                shownPlacements.add(i);
                return i;
            }
        }
        for (String j : placementIds) {
            if (UnityAds.isReady(j)) {
                //  如果Unity Ready，就添加到shownList中，返回ID
                if (!shownPlacements.contains(j))
                    shownPlacements.add(j);
                return j;
            }
        }

        return "";
    }

    @Override
    public boolean hasLoaded(AdType aType) {
        // Reports true for AD and Video whatever the SDK state; any other type gives false.
        boolean blnReturn = false;
        switch (aType) {
            case AD:
            case Video:
                blnReturn = true;
                break;
        }
        return blnReturn;
    }

    @Override
    public boolean canShowAd(AdType aType) {
        boolean blnReturn = false;
        switch (aType) {
            case AD:
                // AD needs a game id, the type not blocked and at least one ready reference id;
                // true is returned from inside the loop.
                blnReturn = !"".equals(unityGameId) && !isBlocked(aType) && referenceIds != null && referenceIds.size() > 0;
                if (blnReturn) {
                    for (String fill : referenceIds) {
                        if (UnityAds.isReady(fill)) {
                            return true;
                        }
                    }
                }
                // Reached when no id is ready or a precondition failed.
                blnReturn = false;
                break;
            case Video:
                // Video applies the same test to placementIds, which also contain the reference
                // ids.
                blnReturn = !"".equals(unityGameId) && !isBlocked(aType) && placementIds != null && placementIds.size() > 0;
                if (blnReturn) {
                    for (String fill : placementIds) {
                        if (UnityAds.isReady(fill)) {
                            return true;
                        }
                    }
                }
                blnReturn = false;
                break;
        }
        return blnReturn;
    }

}
