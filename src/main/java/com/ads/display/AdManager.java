/*
 * Chooses which ad network shows an interstitial, rewarded video or banner at a position, from
 * per-type groups of channel items built from a JSON config. showAd, showVideo and showBanner
 * cache the request and post it to a main-looper Handler, which runs dispatchShow. dispatchShow
 * asks selectAd for a channel, may fall back from video to interstitial items, reports failures
 * and calls the channel's controller. loadCachedData parses the stored or bundled config into
 * groups, cover params and static settings, while fetchNetData refreshes the stored copy in the
 * background for a later load. The notify methods route playback outcomes to each request's
 * callback on the main thread.
 */
package com.ads.display;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belralix.absorbflurry.FlurryApiAbsorb;
import com.util.logging.DebugLog;
import com.ads.channels.AdController;
import com.ads.channels.AdDelayController;
import com.ads.channels.ChannelType;
import com.b.a.a.a.a.c.util.AssetUtil;
import com.facebook.ads.adapter.FacebookAdapter;
import com.adkit.sdk.core.manager.model.AdInfo;
import com.adkit.sdk.core.manager.model.AdItem;
import com.adkit.sdk.core.manager.model.AdTypes;
import com.adkit.sdk.core.manager.model.CoverParam;
import com.adkit.sdk.core.manager.net.NetRequest;
import com.ads.sdk.core.manager.stats.EventReporter;
import com.b.a.a.a.util.JsonUtils;
import com.b.a.a.a.util.PrefsConfig;
import com.bradaNo.UnityApiAbsorb;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdManager {
    /**
     * Created on the first getInstance call; all internal calls go through this same instance.
     */
    private static AdManager instance = null;
    /**
     * Last request per type and position, keyed by the type's string form, an underscore and the
     * position; the notify methods look requests up here to reach their callbacks.
     */
    private HashMap<String, AdInfo> cachedAds = new HashMap<>();
    /**
     * Guards loadCachedData against overlapping calls; it is set before the config is read.
     */
    private boolean requesting = false;
    /**
     * Set once a config containing a status field is parsed; while false, a no-data message closes
     * ads if no group has been loaded.
     */
    private boolean initialized = false;
    /**
     * Static in-memory show counters keyed by channel and type name, created lazily and held only
     * for the life of the process, unlike the per-day position counts kept in PrefsConfig.
     */
    private static HashMap<String, Integer> showCounts = null;
    /**
     * Cover settings keyed by position; a later parsed entry for the same position replaces an
     * earlier one.
     */
    private HashMap<Integer, CoverParam> coverParams = new HashMap<>();
    /**
     * Interstitial cool-down in milliseconds, taken from the AD group's ad_cd seconds times 1000,
     * so ad_cd 30 gives 30000.
     */
    private long adCdTime = 0;
    /**
     * One group per ad type; null until the first addAdGroup, which hasAds treats as having no
     * ads.
     */
    private HashMap<AdTypes.AdType, AdTypes> adGroups = null;
    private Handler handler = null;
    /**
     * Time of the last successful interstitial whose request had showFlag set, recorded by
     * notifyPlaySuccess.
     */
    private long lastAdShowTime = 0;
    /**
     * Zero removes the facebook channel from the video-to-interstitial fallback checks in
     * canShowVideo and dispatchShow; selectAd does not read this field.
     */
    public int facebookEnabled = 0;
    /**
     * The same switch for admob; it starts at 1, so admob is considered in the fallback, while
     * facebook starts at 0 and is skipped.
     */
    public int admobEnabled = 1;
    /**
     * True when dispatchShow replaced a video request with an interstitial item; cleared at the
     * start of each dispatch.
     */
    public boolean fallbackShow = false;

    /**
     * Raw config text most recently read by loadCachedData.
     */
    private String netData = "";

    /**
     * Holds 1 or 2 for the 优先 selection mode: in state 1 the group's first item gets a direct turn
     * when eligible, and state 2 follows a pick of that item so the next call goes by priority
     * instead.
     */
    private int priorityState = 1;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    private AdManager() {

    }

    /**
     * Returns null when no cover setting was parsed for the position.
     */
    public CoverParam getCoverParam(int pos) {
        if (coverParams.containsKey(pos)) return coverParams.get(pos);
        return null;
    }

    /**
     * Returns a live view of the map values, so entries added by a later loadCachedData show
     * through it.
     */
    public Collection<CoverParam> getCoverParams() {
        return coverParams.values();
    }

    /**
     * Returns the map itself, or null before any group has been added.
     */
    public HashMap<AdTypes.AdType, AdTypes> getAdGroups() {
        return this.adGroups;
    }

    /**
     * Null requests are ignored; a new request for the same type and position replaces the
     * previous one.
     */
    private void cacheAd(AdInfo info) {
        if (info != null) {
            String key = info.type + "_" + info.position;
            cachedAds.put(key, info);
        }
    }

    /**
     * Returns null when no request for that type and position was cached.
     */
    private AdInfo getCachedAd(AdTypes.AdType type, int position) {
        String key = type + "_" + position;
        return cachedAds.containsKey(key) ? cachedAds.get(key) : null;
    }

    /**
     * Groups are keyed by their own type, so adding a second group of the same type replaces the
     * first.
     */
    public void addAdGroup(AdTypes adGroup) {
        if (this.adGroups == null) {
            this.adGroups = new HashMap<>();
        }
        this.adGroups.put(adGroup.getType(), adGroup);
    }

    /**
     * For AdType.Null the answer is true as soon as any group exists; for other types the group
     * must exist and hold at least one item. No groups at all, or any exception, yields false.
     */
    public boolean hasAds(AdTypes.AdType type) {
        boolean flag = false;
        try {
            if (adGroups != null && !adGroups.isEmpty()) {
                flag = type == AdTypes.AdType.Null ? true : (adGroups.containsKey(type) && adGroups.get(type).getItems().size() > 0);
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        return flag;
    }

    /**
     * Requests an interstitial. While PrefsConfig.loading is set, the ad is not shown and the
     * callback gets onPlaying via message 8. Otherwise message 2 dispatches the show on the main
     * thread when the AD group has items, and message 1 reports no data when it does not. The
     * request is cached first so later notify calls can find its callback.
     */
    public void showAd(AdInfo info) {
        DebugLog.logWarning("showAd : " + info.position + "=>" + info.showFlag);
        cacheAd(info);
        if (PrefsConfig.loading) {
            notifyPlaying(info);
        } else {
            Message msg = new Message();
            msg.obj = info;
            if (hasAds(AdTypes.AdType.AD)) {
                msg.what = 2;
                getHandler().sendMessage(msg);
            } else {
                msg.what = 1;
                getHandler().sendMessage(msg);
            }
        }
    }

    /**
     * Video counterpart of showAd, gated on the Video group instead of the AD group.
     */
    public void showVideo(AdInfo info) {
        DebugLog.logWarning("showVideo : " + info.position + "=>" + info.showFlag);
        cacheAd(info);
        if (PrefsConfig.loading) {
            notifyPlaying(info);
        } else {
            Message msg = new Message();
            msg.obj = info;
            if (hasAds(AdTypes.AdType.Video)) {
                msg.what = 2;
                getHandler().sendMessage(msg);
            } else {
                msg.what = 1;
                getHandler().sendMessage(msg);
            }
        }
    }

    /**
     * Banner requests ignore PrefsConfig.loading and go straight to dispatch or to no-data.
     */
    public void showBanner(AdInfo info) {
        DebugLog.logWarning("showBanner : " + info.position + "=>" + info.showFlag);
        cacheAd(info);
        Message msg = new Message();
        msg.obj = info;
        if (hasAds(AdTypes.AdType.Banner)) {
            msg.what = 2;
            getHandler().sendMessage(msg);
        } else {
            msg.what = 1;
            getHandler().sendMessage(msg);
        }
    }

    /**
     * Answers whether a video request could play, either directly or through the interstitial
     * fallback that dispatchShow uses. Video items pass when under their show limit and their
     * controller allows a Video ad. Failing that, the reward cool-down blocks everything, and then
     * AD items are checked with the same admob, facebook and sprinkle exclusions as the fallback.
     * A missing Video or AD group throws inside the try and gives false.
     */
    public boolean canShowVideo() {
        try {
            for (AdItem item : adGroups.get(AdTypes.AdType.Video).getItems()) {
                ChannelType channel = item.getChannel();
                if (channel != ChannelType.Null) {
                    // A channel that has reached its per-item limit is skipped without asking its
                    // controller.
                    if ((getShowCount(channel, AdTypes.AdType.Video) >= item.getLimit())) {
                        continue;
                    }
                    if (AdDelayController.managerOf(channel).canShowAd(AdTypes.AdType.Video)) {
                        return true;
                    }
                }
            }
            // Cool-down example: with next_show_time 60 and a reward ad started 45 s ago, 45000 <
            // 60000, so no fallback is offered.
            if ((System.currentTimeMillis() - UnityApiAbsorb.rewardAdStartTime) < (UnityApiAbsorb.next_show_time * 1000)) {
                DebugLog.logMessage("广告冷却中,冷却时间" + UnityApiAbsorb.next_show_time);
                return false;
            }
            // Fallback candidates; sprinkle items are excluded here just as they are in
            // dispatchShow.
            for (AdItem item : adGroups.get(AdTypes.AdType.AD).getItems()) {
                ChannelType channel = item.getChannel();
                if (channel != ChannelType.Null) {
                    if (channel == ChannelType.admob && admobEnabled == 0) {
                        continue;
                    }
                    if (channel == ChannelType.facebook && facebookEnabled == 0) {
                        continue;
                    }
                    if (channel == ChannelType.sprinkle) {
                        continue;
                    }
                    if ((getShowCount(channel, AdTypes.AdType.AD) >= item.getLimit())) {
                        continue;
                    }
                    if (AdDelayController.managerOf(channel).canShowAd(AdTypes.AdType.AD)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        return false;
    }

    /**
     * Runs on the main thread from message 2. If selectAd finds no channel for a video, it either
     * honours the reward cool-down or borrows the first usable interstitial item, rewriting the
     * request to type AD at position 100. With still no channel, it gathers a failure record per
     * rejected channel, reports them and sends no-data. Otherwise it checks the server position
     * flag and calls the controller's full, video or banner show.
     */
    private void dispatchShow(AdInfo info) {
        // Cleared first so a previous dispatch's fallback state does not carry into this one.
        fallbackShow = false;
        if (info != null) {
            // info.channel acts as the preferred channel; ChannelType.Null lets every channel
            // compete.
            AdSelection selection = getInstance().selectAd(info.type, info.position, info.channel);
            DebugLog.logVerbose(selection.platform.GetName());
            ArrayList<AdItem> videoFallbacks = new ArrayList<>();
            JSONArray fallbackData = new JSONArray();
            // True when selectAd found a channel, and later set when the fallback finds one or the
            // cool-down explains the miss; failure details are collected only while it stays
            // false.
            boolean originalAdTypeMatched = selection.platform != ChannelType.Null;
            if (!originalAdTypeMatched) {
                if (info.type == AdTypes.AdType.Video) {
                    if ((System.currentTimeMillis() - UnityApiAbsorb.rewardAdStartTime) < (UnityApiAbsorb.next_show_time * 1000)) {
                        DebugLog.logMessage("广告冷却中,冷却时间" + UnityApiAbsorb.next_show_time);
                        // while cooling down no per-channel failure details are reported
                        originalAdTypeMatched = true;
                        // Error 3 is reported only when at least one of the two fallback networks
                        // is enabled.
                        if (admobEnabled != 0 || facebookEnabled != 0) {
                            reportShowError(3,info.position,null);
                        }
                    } else {
                        // A missing AD group leaves items null and skips the fallback.
                        ArrayList<AdItem> items = adGroups.containsKey(AdTypes.AdType.AD) ? adGroups.get(AdTypes.AdType.AD).getItems() : null;
                        if (items != null && items.size() > 0) {
                            for (AdItem item : items) {
                                ChannelType channel = item.getChannel();
                                if (channel != ChannelType.Null) {
                                    if (channel == ChannelType.admob && admobEnabled == 0) {
                                        continue;
                                    }
                                    if (channel == ChannelType.facebook && facebookEnabled == 0) {
                                        continue;
                                    }
                                    if (channel == ChannelType.sprinkle) {
                                        continue;
                                    }
                                    if ((getShowCount(channel, AdTypes.AdType.AD) >= item.getLimit())) {
                                        continue;
                                    }
                                    if (AdDelayController.managerOf(channel).canShowAd(AdTypes.AdType.AD)) {
                                        originalAdTypeMatched = true;
                                        // The rewritten request is cached under the AD key at
                                        // position 100, so notify calls for that pair reach the
                                        // same callback; the switch below then treats it as an
                                        // interstitial.
                                        info.position = 100;
                                        info.type = AdTypes.AdType.AD;
                                        cacheAd(info);
                                        selection = new AdSelection();
                                        selection.platform = item.getChannel();
                                        // Built by hand because the fallback bypasses selectAd;
                                        // allowed is true so the server position check below
                                        // passes.
                                        selection.cached = false;
                                        selection.allowed = true;
                                        fallbackShow = true;
                                        break;
                                    }
                                }
                            }

                        }
                    }
                }
            }

            // No channel: either nothing matched, or the cool-down applies and the selection is
            // still empty.
            if (selection.platform == ChannelType.Null) {
                if (!originalAdTypeMatched) {
                    try {
                        // Replays selectAd's filters to record why each channel was rejected, as
                        // objects with ad_name, ad_type and ad_error. Code 1 is recorded when the
                        // Facebook app is not installed, 4 when isGooglePlay is false, 2 when the
                        // show limit is reached, and 3 when the controller refuses. Channels that
                        // differ from a set preferred channel are not recorded.
                        for (AdItem item : adGroups.get(info.type).getItems()) {
                            ChannelType channel = item.getChannel();
                            if (channel != ChannelType.Null) {
                                if (info.channel == ChannelType.Null || channel == info.channel) {
                                    if (item.getChannel().GetName().equals("facebook")) {
                                        if (!FacebookAdapter.getHandler().isFacebookAppInstalled) {
                                            JSONObject fail = new JSONObject();
                                            fail.put("ad_name", item.getChannel().GetName());
                                            fail.put("ad_type", info.type);
                                            fail.put("ad_error", 1);
                                            fallbackData.put(fail);
                                            continue;
                                        }
                                        if (!FacebookAdapter.getHandler().isGooglePlay) {
                                            JSONObject fail = new JSONObject();
                                            fail.put("ad_name", item.getChannel().GetName());
                                            fail.put("ad_type", info.type);
                                            fail.put("ad_error", 4);
                                            fallbackData.put(fail);
                                            continue;
                                        }
                                    }
                                    if ((getShowCount(channel, info.type) >= item.getLimit())) {
                                        JSONObject fail = new JSONObject();
                                        fail.put("ad_name", item.getChannel().GetName());
                                        fail.put("ad_type", info.type);
                                        fail.put("ad_error", 2);
                                        fallbackData.put(fail);
                                        continue;
                                    }
                                    if (!AdDelayController.managerOf(channel).canShowAd(info.type)) {
                                        JSONObject fail = new JSONObject();
                                        fail.put("ad_name", item.getChannel().GetName());
                                        fail.put("ad_type", info.type);
                                        fail.put("ad_error", 3);
                                        fallbackData.put(fail);
                                        continue;
                                    }
                                }
                            }

                        }
                        // For videos the interstitial items are scanned too and recorded with
                        // ad_type "AD"; disabled admob or facebook items and sprinkle items are
                        // skipped without a record.
                        if (info.type == AdTypes.AdType.Video) {
                            for (AdItem item : adGroups.get(AdTypes.AdType.AD).getItems()) {
                                ChannelType channel = item.getChannel();
                                if (channel != ChannelType.Null) {
                                    if (channel == ChannelType.admob && admobEnabled == 0) {
                                        continue;
                                    }
                                    if (channel == ChannelType.facebook && facebookEnabled == 0) {
                                        continue;
                                    }
                                    if (channel == ChannelType.facebook) {
                                        if (!FacebookAdapter.getHandler().isFacebookAppInstalled) {
                                            JSONObject fail = new JSONObject();
                                            fail.put("ad_name", item.getChannel().GetName());
                                            fail.put("ad_type", "AD");
                                            fail.put("ad_error", 1);
                                            fallbackData.put(fail);
                                            continue;
                                        }
                                    }
                                    if (channel == ChannelType.sprinkle) {
                                        continue;
                                    }
                                    if ((getShowCount(channel, AdTypes.AdType.AD) >= item.getLimit())) {
                                        JSONObject fail = new JSONObject();
                                        fail.put("ad_name", item.getChannel().GetName());
                                        fail.put("ad_type", "AD");
                                        fail.put("ad_error", 2);
                                        fallbackData.put(fail);
                                        continue;
                                    }
                                    if (!AdDelayController.managerOf(channel).canShowAd(AdTypes.AdType.AD)) {
                                        JSONObject fail = new JSONObject();
                                        fail.put("ad_name", item.getChannel().GetName());
                                        fail.put("ad_type", "AD");
                                        fail.put("ad_error", 3);
                                        fallbackData.put(fail);
                                        continue;
                                    }

                                }
                            }
                        }
                    } catch (Exception e) {
                        // A missing group ends the collection early; the records gathered so far
                        // are still sent by the report below.
                        DebugLog.logException(e);
                    }
                    // Error type 4 carries the per-channel array, which reportShowError also
                    // forwards to Flurry.
                    reportShowError(4, info.position, fallbackData);
                }
                Message msg = new Message();
                msg.obj = info;
                // cached is true whenever the group had items, so message 9 only calls onNoData,
                // while message 1 also closes ads when no config is initialized and no group
                // exists.
                if (selection.cached) {
                    msg.what = 9;
                    getHandler().sendMessage(msg);
                } else {
                    msg.what = 1;
                    getHandler().sendMessage(msg);
                }
                return;
            }
            try {
                // allowed comes from the group's isPositionAvailable; a blocked position sends
                // no-data and error type 1 without touching the controller.
                if (!selection.allowed) {
                    getHandler().sendMessage(getHandler().obtainMessage(1, info));
                    DebugLog.logWarning(info.type + " , 当前位置(渠道)的广告不能显示(服务器控制) , " + info.position);
                    reportShowError(1,info.position,null);
                    return;
                }
            } catch (Exception e) {
                DebugLog.logException(e);
            }
            getInstance().onAdEvent(selection.platform, info.position, (info.type == AdTypes.AdType.Video) ? "Video" : "Ad");
            AdController controller = AdDelayController.managerOf(selection.platform);
            switch (info.type) {
                case AD:
                    // Interstitials wait out screen_video_delay_time seconds after
                    // AdController.lastVideoTime. With a delay of 10, an interstitial requested 8
                    // s after a video is not shown, and no message is sent.
                    if ((System.currentTimeMillis() - AdController.lastVideoTime) > (UnityApiAbsorb.ad_video_delay * 1000L)) {
                        // onAdStart is announced only for requests with showFlag set, but the full
                        // ad is shown either way.
                        if (info.showFlag) {
                            com.ads.manager.AdController.onAdStart(selection.platform, info.type);
                        }
                        AdDelayController.managerOf(selection.platform).showFullAd(info.position);
                    } else {
                        DebugLog.logMessage("广告冷却中,冷却时间" + UnityApiAbsorb.ad_video_delay);
                    }
                    break;
                case Video:
                    // fallbackShow selects the controller's full-screen call instead of its video
                    // call; both branches announce onAdStart.
                    if(!fallbackShow) {
                        com.ads.manager.AdController.onAdStart(selection.platform, info.type);
                        controller.showVideoAd(info.position);
                    } else{
                        com.ads.manager.AdController.onAdStart(selection.platform, info.type);
                        controller.showFullAd(info.position);
                    }
                    break;
                // Banners skip onAdStart and any cool-down check.
                case Banner:
                    AdDelayController.managerOf(selection.platform).showBannerAd(info.position);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds an event with error_type, position, optional data and send_time, and passes it to
     * EventReporter. Only calls that supply a failure array also go to Flurry. A JSONException
     * while building keeps the fields added so far, and the event is still reported.
     */
    public void reportShowError(int message, int position, JSONArray fallbackData){
        JSONObject data = new JSONObject();
        try {
            data.put("error_type", message);
            data.put("position", position);
            if(fallbackData!=null){
                data.put("data",fallbackData);
                FlurryApiAbsorb.failedShowAd(message,position,fallbackData);
                DebugLog.logMessage("Flurry广告展示失败事件");
            }
            data.put("send_time", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventReporter.getInstance(com.ads.manager.AdController.getActivity()).report(data);
    }

    /**
     * Reads the config from SharedPreferences, where fetchNetData stores it, or else from the
     * bundled asset "absorb", then applies it. A config with a status field marks the manager
     * initialized. Only status 1 copies settings into UnityApiAbsorb and PrefsConfig, fills
     * coverParams and adGroups, and posts message 4 so AdDelayController.refreshAndShow runs on
     * the main thread. Any parse error is logged and shown as a toast.
     */
    public void loadCachedData() {
        if (requesting) {
            DebugLog.logVerbose("正在请求数据中，不需要重复请求...");
            return;
        }
        // Set before any work so that an overlapping call returns at once.
        requesting = true;
        try {
            SharedPreferences sp = com.ads.manager.AdController.getActivity().getSharedPreferences("net_data_file", Activity.MODE_PRIVATE);
            netData = sp.getString("net_data_key", "");
            if (netData == null || "".equals(netData)) {
                netData = AssetUtil.readAssetText(com.ads.manager.AdController.getActivity(), "absorb");
                if (!"".equals(netData)) {
                    DebugLog.logWarning("Local Data => " + netData);
                } else {
                    UnityApiAbsorb.toast("广告数据异常!");
                }
            } else {
                DebugLog.logWarning("SharedPreferences Data => " + netData);
            }
            // With neither source available nothing is applied, and initialized keeps its current
            // value.
            if (netData == null || "".equals(netData)) {
                return;
            }
            JSONObject json = new JSONObject(netData);
            // initialized is set even when status is not 1, which stops message 1 from closing
            // ads.
            if (json.has("status")) {
                initialized = true;
                if (JsonUtils.getInt(json, "status", 0) == 1) {
                    // Each setting is copied only when its key is present, so absent keys keep
                    // their current static values.
                    if (json.has("is_vip")) {
                        UnityApiAbsorb.isVip = json.getInt("is_vip") == 1;
                    }
                    if (json.has("first_start_time")) {
                        UnityApiAbsorb.first_start_time = json.getInt("first_start_time");
                    }
                    if (json.has("next_show_time")) {
                        UnityApiAbsorb.next_show_time = json.getInt("next_show_time");
                    }
                    if (json.has("video_interval_time")) {
                        UnityApiAbsorb.video_next_show_time = json.getInt("video_interval_time");
                    }
                    if (json.has("ad_init_amount")) {
                        UnityApiAbsorb.ad_init_amount = json.getInt("ad_init_amount");
                    }
                    if (json.has("video_init_amount")) {
                        UnityApiAbsorb.video_init_amount = json.getInt("video_init_amount");

                    }
                    if (json.has("ad_init_delay")) {
                        UnityApiAbsorb.ad_init_delay = json.getInt("ad_init_delay");
                    }
                    if (json.has("video_init_delay")) {
                        UnityApiAbsorb.video_init_delay= json.getInt("video_init_delay");
                    }
                    if (json.has("fb_share_amount")) {
                        UnityApiAbsorb.shareCount = json.getInt("fb_share_amount");
                    }
                    if (json.has("fb_share_time")) {
                        UnityApiAbsorb.shareDelays = json.getInt("fb_share_time");
                    }
                    if (json.has("evaluate_delay_time")) {
                        UnityApiAbsorb.evaluate_Delays = json.getInt("evaluate_delay_time");
                    }
                    if (json.has("check_install")) {
                        UnityApiAbsorb.check_install = json.getInt("check_install");
                    }
                    if (json.has("is_pop_attention")) {
                        UnityApiAbsorb.pop_attention = json.getInt("is_pop_attention");
                    }
                    if (json.has("attention_type")) {
                        UnityApiAbsorb.show_atticon_type = json.getInt("attention_type");
                    }
                    if (json.has("screen_video_delay_time")) {
                        UnityApiAbsorb.ad_video_delay = json.getInt("screen_video_delay_time");
                    }
                    // A value of 1 also initializes ObbManager with the current activity.
                    if (json.has("obb")) {
                        UnityApiAbsorb.open_obb = json.getInt("obb");
                        if (UnityApiAbsorb.open_obb == 1) {
                            DebugLog.logMessage("obb:1");
                            ObbManager.getInstance().init(com.ads.manager.AdController.getActivity());
                        }
                    }
                    // Each ad_control entry is text whose second "@"-separated part holds
                    // "|"-separated key=value pairs; for "g@a=1|b=2" the overrides gain a=1 and
                    // b=2. Keys already present keep their value, so the first occurrence wins.
                    // selectedGroup is reset to -1 before parsing.
                    if (json.has("ad_control")) {
                        JSONArray array = json.getJSONArray("ad_control");
                        PrefsConfig.selectedGroup = -1;
                        for (int i = 0; i < array.length(); i++) {
                            String[] strs = array.getString(i).split("@")[1].split("\\|");
                            for (int j = 0; j < strs.length; j++) {
                                String key = strs[j].split("=")[0].trim();
                                String value = strs[j].split("=")[1].trim();
                                if (!PrefsConfig.overrides.containsKey(key)) {
                                    PrefsConfig.overrides.put(key, value);
                                }
                            }
                        }
                    }
                    // other_params holds key=value pairs joined by ";", for example "a=1;b=2", and
                    // a single pair without ";" is accepted as well. Pieces without "=" are
                    // ignored, and existing override keys are not replaced.
                    if (json.has("other_params")) {
                        String otherParams = json.getString("other_params");
                        if (otherParams.contains(";")) {
                            String[] strs = otherParams.split(";");
                            if (strs.length > 0) {
                                for (String str : strs) {
                                    if (str.contains("=")) {
                                        String key = str.split("=")[0].trim();
                                        String value = str.split("=")[1].trim();
                                        if (!PrefsConfig.overrides.containsKey(key)) {
                                            PrefsConfig.overrides.put(key, value);
                                        }
                                    }
                                }
                            }
                        } else if (otherParams.contains("=")) {
                            String key = otherParams.split("=")[0].trim();
                            String value = otherParams.split("=")[1].trim();
                            if (!PrefsConfig.overrides.containsKey(key)) {
                                PrefsConfig.overrides.put(key, value);
                            }
                        }
                    }
                    // CoverParam.parse may turn one object into several entries; null or empty
                    // results are skipped.
                    if (json.has("coverParam")) {
                        JSONArray cover = json.optJSONArray("coverParam");
                        if (cover != null && cover.length() > 0) {
                            for (int i = 0; i < cover.length(); i++) {
                                List<CoverParam> params = CoverParam.parse(cover.getJSONObject(i));
                                if (params == null || params.size() == 0) continue;
                                for (int j = 0; j < params.size(); j++) {
                                    coverParams.put(params.get(j).position, params.get(j));
                                }
                            }
                        }
                    }
                    // Each data object becomes one AdTypes group keyed by its type; message 4 is
                    // sent only when the array has at least one object.
                    JSONArray array = json.optJSONArray("data");
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            AdTypes group = new AdTypes();
                            JSONObject obj = array.getJSONObject(i);
                            DebugLog.logWarning("parse data:" + obj.toString());
                            group.parse(obj);
                            addAdGroup(group);
                            if (group.getType() == AdTypes.AdType.AD) {
                                // ad_cd is read in seconds from the AD group's own object.
                                adCdTime = 1000 * JsonUtils.getIntParsed(obj, "ad_cd", 0);
                            }
                        }
                        getHandler().sendEmptyMessage(4);
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.logException(e);
            UnityApiAbsorb.toast("广告数据异常!");
        }
    }

    /**
     * 获取网络数据，更新本地文件
     */
    public void fetchNetData(final Context ctx) {
        // The request runs on a new thread, tries at most twice and stops at the first non-empty
        // response. The unwrapped config is stored only when it parses with status 1. It is not
        // applied here; loadCachedData picks it up on its next run.
        try {
            new Thread() {
                @Override
                public void run() {
                    try {
                        String netData = "";
                        for (int i = 0; i < 2; i++) {
                            netData = new NetRequest(ctx).request();
                            // Only the empty string continues the loop, so a null response is not
                            // retried, and the check below then returns.
                            if ("".equals(netData)) {
                                continue;
                            } else {
                                break;
                            }
                        }
                        if (netData == null || "".equals(netData)) {
                            return;
                        }
                        // CallbackTokenUtil.unwrap turns the raw response into the config JSON; an
                        // empty result stores nothing.
                        String configJson = CallbackTokenUtil.unwrap(netData);

                        if (!"".equals(configJson)) {
                            JSONObject config = new JSONObject(configJson);
                            if ((JsonUtils.getInt(config, "status", 0) == 1)) {
                                DebugLog.logMessage(configJson);
                                ctx.getSharedPreferences("net_data_file", Activity.MODE_PRIVATE).edit()
                                        .putString("net_data_key", configJson).commit();
                            }
                        }
                    } catch (Exception e) {
                        DebugLog.logException(e);
                    }

                }
            }.start();
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }


    /**
     * Returns a selection whose platform is ChannelType.Null when nothing qualifies. Every mode
     * drops items with a Null channel, items of other channels when a preferred channel is set,
     * items at their show limit, and items whose controller refuses the type. The group's mode
     * then picks among the rest, and a mode outside the four handled here leaves no pick. Some
     * modes change item priorities or priorityState, so repeated calls with the same inputs can
     * return different channels.
     */
    public AdSelection selectAd(AdTypes.AdType type, int position, ChannelType preferredChannel) {
        AdSelection selection = new AdSelection();
        selection.platform = ChannelType.Null;
        selection.cached = false;
        selection.allowed = false;
        if (hasAds(type)) {
            AdTypes group = adGroups.get(type);
            try {
                // A position check that throws is treated as allowed.
                selection.allowed = group.isPositionAvailable(position);
            } catch (Exception e) {
                selection.allowed = true;
                DebugLog.logException(e);
            }
            ArrayList<AdItem> items = group.getItems();
            if (items != null && items.size() > 0) {
                // cached is true here whenever the group has items, whether or not a channel is
                // picked.
                selection.cached = items.size() > 0;
                ArrayList<AdItem> avaliableItems = new ArrayList<AdItem>();
                // If the first item for the preferred channel is at its limit, the preference is
                // dropped and all channels compete; a preferred channel with no item keeps
                // filtering every item out.
                if (preferredChannel != ChannelType.Null) {
                    for (AdItem item : items) {
                        if (item.getChannel() == preferredChannel) {
                            if (getShowCount(preferredChannel, type) >= item.getLimit()) {
                                preferredChannel = ChannelType.Null;
                            }
                            break;
                        }
                    }
                }
                // Weighted random pick. With eligible weights 3 and 7, totalWeight is 10 and rnd
                // falls in 0 to 9; values 0 to 2 pick the first item and 3 to 9 the second. A
                // total weight of zero leaves no pick.
                if (group.getMode() == AdTypes.SelectMode.概率) {
                    int totalWeight = 0;
                    for (AdItem item : items) {
                        ChannelType channel = item.getChannel();
                        if (channel != ChannelType.Null) {
                            if (preferredChannel != ChannelType.Null && channel != preferredChannel) {
                                continue;
                            }
                            if ((getShowCount(channel, type) >= item.getLimit())) {
                                continue;
                            }
                            if (AdDelayController.managerOf(channel).canShowAd(type)) {
                                totalWeight += item.getWeight();
                                avaliableItems.add(item);
                            }
                        }
                    }
                    if (avaliableItems.size() > 0 && totalWeight > 0) {
                        int rnd = new Random().nextInt(totalWeight);
                        int currentWeight = 0;
                        for (AdItem item : avaliableItems) {
                            currentWeight += item.getWeight();
                            if (rnd < currentWeight) {
                                selection.platform = item.getChannel();
                                break;
                            }
                        }
                    }
                } else if (group.getMode() == AdTypes.SelectMode.顺序) {
                    // Picks the first eligible item, in list order, whose weight equals the
                    // highest eligible weight; with weights 2, 5 and 5, the second item wins.
                    for (AdItem item : items) {
                        ChannelType channel = item.getChannel();
                        if (channel != ChannelType.Null) {
                            if (preferredChannel != ChannelType.Null && channel != preferredChannel) {
                                continue;
                            }
                            if ((getShowCount(channel, type) >= item.getLimit())) {
                                continue;
                            }
                            if (AdDelayController.managerOf(channel).canShowAd(type)) {
                                avaliableItems.add(item);
                            }
                        }
                    }
                    if (avaliableItems.size() > 0) {
                        ArrayList<AdItem> orderedList = new ArrayList<>();
                        int maxWeight = 0;
                        for (int i = 0; i < avaliableItems.size(); i++) {
                            AdItem item = avaliableItems.get(i);
                            orderedList.add(item);
                            maxWeight = Math.max(maxWeight, item.getWeight());
                        }
                        for (AdItem item : orderedList) {
                            if (maxWeight == item.getWeight()) {
                                selection.platform = item.getChannel();
                                break;
                            }
                        }
                    }
                } else if (group.getMode() == AdTypes.SelectMode.切换) {
                    // Sprinkle items are held back here. Among eligible items the highest priority
                    // is found, and the first item at that priority with the largest weight is
                    // picked and its priority lowered by one. Two items at priority 5 with equal
                    // weight therefore take turns: the first drops to 4, and the second wins the
                    // next call.
                    int maxPriority = Integer.MIN_VALUE;
                    for (AdItem item : items) {
                        ChannelType channel = item.getChannel();
                        if (channel != ChannelType.sprinkle) {
                            if (channel != ChannelType.Null) {
                                if (preferredChannel != ChannelType.Null && channel != preferredChannel) {
                                    continue;
                                }
                                if ((getShowCount(channel, type) >= item.getLimit())) {
                                    continue;
                                }
                                if (AdDelayController.managerOf(channel).canShowAd(type)) {
                                    maxPriority = Math.max(maxPriority, item.priority);
                                    avaliableItems.add(item);
                                }
                            }
                        }
                    }
                    if (avaliableItems.size() > 0) {
                        ArrayList<AdItem> highestPriorityList = new ArrayList<>();
                        int highestWeight = Integer.MIN_VALUE;
                        for (int i = 0; i < avaliableItems.size(); i++) {
                            AdItem item = avaliableItems.get(i);
                            // Comparing against the maximum with >= keeps just the items at the
                            // top priority.
                            if (item.priority >= maxPriority) {
                                highestPriorityList.add(item);
                                highestWeight = Math.max(highestWeight, item.getWeight());
                            }
                        }
                        for (AdItem item : highestPriorityList) {
                            if (highestWeight == item.getWeight()) {
                                selection.platform = item.getChannel();
                                item.priority -= 1;
                                break;
                            }
                        }
                    } else {
                        // When no other channel qualifies, a sprinkle item is used; with several
                        // eligible sprinkle items the last one wins because the loop does not
                        // stop.
                        for (AdItem item : items) {
                            ChannelType channel = item.getChannel();
                            if (channel == ChannelType.sprinkle) {
                                if (channel != ChannelType.Null) {
                                    if (preferredChannel != ChannelType.Null && channel != preferredChannel) {
                                        continue;
                                    }
                                    if ((getShowCount(channel, type) >= item.getLimit())) {
                                        continue;
                                    }
                                    if (AdDelayController.managerOf(channel).canShowAd(type)) {
                                        selection.platform = item.getChannel();

                                    }
                                }
                            }
                        }
                    }
                } else if (group.getMode() == AdTypes.SelectMode.优先) {
                    int maxPriority = Integer.MIN_VALUE;
                    int highestWeight = Integer.MIN_VALUE;
                    // Remembers the group's first item whether or not it is eligible; the state
                    // logic below gives it special turns.
                    AdItem highestTimeItem = null;
                    for (int i = 0; i < items.size(); i++) {
                        AdItem item = items.get(i);
                        ChannelType channel = item.getChannel();
                        if (i == 0) {
                            highestTimeItem = item;
                        }
                        if (channel != ChannelType.sprinkle) {
                            if (channel != ChannelType.Null) {
                                if (preferredChannel != ChannelType.Null && channel != preferredChannel) {
                                    continue;
                                }
                                if ((getShowCount(channel, type) >= item.getLimit())) {
                                    continue;
                                }
                                if (AdDelayController.managerOf(channel).canShowAd(type)) {
                                    maxPriority = Math.max(maxPriority, item.priority);
                                    avaliableItems.add(item);
                                }
                            }
                        }
                    }
                    if (avaliableItems.size() > 0) {
                        ArrayList<AdItem> highestPriorityList = new ArrayList<>();
                        // In state 1 the first item is chosen whenever it is eligible, and its
                        // priority drops by 10000, which moves it far down in later priority
                        // comparisons. Otherwise, and in state 2, the same highest-priority,
                        // highest-weight rule as the 切换 mode applies.
                        if (this.priorityState == 1) {
                            if (!avaliableItems.contains(highestTimeItem)) {
                                for (int i = 0; i < avaliableItems.size(); i++) {
                                    AdItem item = avaliableItems.get(i);
                                    if (item.priority >= maxPriority) {
                                        highestPriorityList.add(item);
                                        highestWeight = Math.max(highestWeight, item.getWeight());
                                    }
                                }
                                for (AdItem item : highestPriorityList) {
                                    if (highestWeight == item.getWeight()) {
                                        selection.platform = item.getChannel();
                                        item.priority -= 1;
                                        break;
                                    }
                                }

                            } else {
                                selection.platform = highestTimeItem.getChannel();
                                highestTimeItem.priority -= 10000;
                            }
                        } else {
                            for (int i = 0; i < avaliableItems.size(); i++) {
                                AdItem item = avaliableItems.get(i);
                                if (item.priority >= maxPriority) {
                                    highestPriorityList.add(item);
                                    highestWeight = Math.max(highestWeight, item.getWeight());
                                }
                            }
                            for (AdItem item : highestPriorityList) {
                                if (highestWeight == item.getWeight()) {
                                    selection.platform = item.getChannel();
                                    item.priority -= 1;
                                    break;
                                }
                            }
                        }
                    } else {
                        // Sprinkle fallback as in the 切换 mode; the last eligible sprinkle item
                        // wins.
                        for (AdItem item:items){
                        ChannelType channel=item.getChannel();
                            if(channel==ChannelType.sprinkle) {
                                if (channel != ChannelType.Null) {
                                    if (preferredChannel != ChannelType.Null && channel != preferredChannel) {
                                        continue;
                                    }
                                    if ((getShowCount(channel, type) >= item.getLimit())) {
                                        continue;
                                    }
                                    if (AdDelayController.managerOf(channel).canShowAd(type)) {
                                        selection.platform = item.getChannel();
                                    }
                                }
                            }
                        }
                    }
                    // A pick with the same channel as the first item moves to state 2, and any
                    // other result returns to state 1, so the first item cannot get its direct
                    // turn on two calls in a row.
                    if (selection.platform == highestTimeItem.getChannel()) {
                        priorityState = 2;
                    } else {
                        priorityState = 1;
                    }
                }
            }
        }
        return selection;
    }

    /**
     * Compares the show count with the limit of the first item for that channel in the type's
     * group; a channel with no item gives false. The type's group must exist.
     */
    public boolean isWithinLimit(ChannelType channelType, AdTypes.AdType type) {
        int showCount = getShowCount(channelType, type);
        ArrayList<AdItem> items = adGroups.get(type).getItems();
        if (items != null && items.size() > 0) {
            for (AdItem item : items) {
                if (item.getChannel() == channelType) {
                    return showCount < item.getLimit();
                }
            }
        }
        return false;
    }


    /**
     * Reads the in-memory count stored under channel.GetName(), an underscore and the type's enum
     * name; an unseen key, or any exception, counts as 0. Each hit is logged.
     */
    public int getShowCount(ChannelType channel, AdTypes.AdType type) {
        try {
            if (showCounts == null) {
                showCounts = new HashMap<String, Integer>();
            }
            String key = channel.GetName() + "_" + type.name();
            if (showCounts.containsKey(key)) {
                int count = showCounts.get(key);
                DebugLog.logMessage(key + "展示次数：" + count);
                return count;
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        return 0;
    }


    /**
     * Adds one to the in-memory counter keyed by the channel's string form and the type name,
     * starting new keys at 1. It then adds one to today's persisted count for the position. That
     * key embeds the yyyy-MM-dd date, so each new day starts the position count from 0.
     */
    public void increaseShowCount(ChannelType channel, AdTypes.AdType type, int position) {
        try {
            String key = channel + "_" + type.name();
            if (showCounts == null) {
                showCounts = new HashMap<String, Integer>();
            }
            if (showCounts.containsKey(key)) {
                int count = showCounts.get(key);
                showCounts.put(key, count + 1);
            } else {
                showCounts.put(key, 1);
            }
            String dayKey = "position_" + position + "_" + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            PrefsConfig.setIntPref(dayKey, getDailyPositionCount(position) + 1);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Reads today's per-position count from PrefsConfig under the key that increaseShowCount
     * writes ("position_", the position, an underscore and today's yyyy-MM-dd date); a missing key
     * or an error gives 0.
     */
    public int getDailyPositionCount(int pos) {
        int count = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String dateStr = sdf.format(new Date());
            String key = "position_" + pos + "_" + dateStr;
            count = PrefsConfig.getIntPref(key, 0);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        return count;
    }


    public void onAdEvent(ChannelType platform, int position, String type) {
    }

    /**
     * Looks up the cached request for the type and position; if none was cached, the message still
     * goes out with a null object and the handler skips the callback.
     */
    public void notifyPlayFailed(AdTypes.AdType type, int position) {
        AdInfo info = getCachedAd(type, position);
        Message msg = new Message();
        msg.what = 5;
        msg.obj = info;
        getHandler().sendMessage(msg);
    }

    /**
     * Only an interstitial whose request had showFlag set updates lastAdShowTime; onSuccess then
     * runs on the main thread via message 6.
     */
    public void notifyPlaySuccess(AdTypes.AdType type, int position) {
        AdInfo info = getCachedAd(type, position);
        if (info != null) {
            if (info.type == AdTypes.AdType.AD && info.showFlag) {
                lastAdShowTime = System.currentTimeMillis();
            }
        }
        Message msg = new Message();
        msg.what = 6;
        msg.obj = info;
        getHandler().sendMessage(msg);
    }

    /**
     * Message 8 delivers onPlaying on the main thread; showAd and showVideo use it while
     * PrefsConfig.loading is set.
     */
    public void notifyPlaying(AdInfo info) {
        Message msg = new Message();
        msg.what = 8;
        msg.obj = info;
        getHandler().sendMessage(msg);
    }

    /**
     * Created lazily on the main looper, so dispatchShow and every callback run on the main
     * thread, whichever thread posted the message. Message codes: 1 is no data, plus closing ads
     * before initialization when no group exists; 2 dispatches; 4 refreshes controllers after a
     * config load; 5 is failure, 6 is success, 8 is playing, and 9 is no data alone.
     */
    private Handler getHandler() {
        if (this.handler == null) {
            this.handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Message 4 is sent empty, so info is null for it; the other codes carry an
                    // AdInfo or null.
                    AdInfo info = (AdInfo) msg.obj;
                    switch (msg.what) {
                        case 1:  //广告加载失败或无法展示
                            if (info != null && info.callback != null) {
                                info.callback.onNoData(info.type.value);
                            }
                            if (!initialized) {
                                if (!hasAds(AdTypes.AdType.Null)) {
                                    com.ads.manager.AdController.closeAd();
                                }
                            }
                            break;
                        case 2:  //显示广告
                            dispatchShow(info);
                            break;
                        case 4:  //控制器开始运行
                            AdDelayController.refreshAndShow();
                            break;
                        case 5:
                            if (info != null && info.callback != null) {
                                DebugLog.logVerbose("播放失败");
                                info.callback.onFail(info.type.value);
                            }
                            break;
                        case 6:
                            if (info != null && info.callback != null) {
                                DebugLog.logVerbose("播放成功");
                                info.callback.onSuccess(info.type.value);
                            }
                            break;
                        case 8:
                            if (info != null && info.callback != null) {
                                info.callback.onPlaying(info.type.value);
                            }
                            break;
                        case 9:
                            if (info != null && info.callback != null) {
                                info.callback.onNoData(info.type.value);
                            }
                            break;
                        default:
                            break;
                    }
                    super.handleMessage(msg);
                }
            };
        }
        return this.handler;
    }


    /**
     * Result of selectAd. platform is the chosen channel or ChannelType.Null, allowed is the
     * group's position flag, and cached tells dispatchShow to send message 9 instead of 1 when no
     * channel was found.
     */
    private class AdSelection {
        public ChannelType platform;
        public boolean allowed;
        public boolean cached = true;
    }

}
