/*
 * Queues ad channels per ad type and initializes them one at a time, delaying the init of one
 * chosen full-screen channel and one chosen video channel until a configured number of seconds
 * after the ad start time. Channels are registered with addChannel, then refreshAndShow picks the
 * delayed channel names and starts either the full-screen queue or, when there are no full-screen
 * items, the video and banner queues. Each showAd call takes the head of its type's list, removes
 * it and calls the matching init method on the channel's AdController from ChannelType.Manager.
 * Once the video queue is empty, the ad managers are started on the UI thread.
 */
package com.ads.channels;

import android.os.Handler;

import com.util.logging.DebugLog;
import com.facebook.ads.adapter.FacebookAdapter;
import com.adkit.sdk.core.manager.model.AdItem;
import com.adkit.sdk.core.manager.model.AdTypes;
import com.ads.display.AdManager;
import com.ads.display.ScreenInfo;
import com.bradaNo.UnityApiAbsorb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdDelayController {

    /**
     * Pending channels per ad type, in registration order; peekChannel always takes index 0, so
     * the order of addChannel calls is the order of initialization.
     */
    public static HashMap<AdTypes.AdType, List<ChannelType>> channelsByType = new HashMap<>();
    /**
     * Network name of the full-screen channel whose init is delayed; set by updateChannelNames and
     * compared against each channel in showAd.
     */
    private static String adChannelName = "";
    private static String videoChannelName = "";
    /**
     * Set by the first scheduleVideoAndBanner call so the video and banner runnable is posted only
     * once.
     */
    public static boolean videoBannerQueued = false;
    private static boolean managersInitialized = false;
    /**
     * False while a delayed full-screen init is pending; showAd(AD) then neither removes nor
     * initializes a channel.
     */
    private static boolean fullScreenReady = true;

    public static void addChannel(AdTypes.AdType type, ChannelType channelType) {
        // Null channels are never stored and a duplicate within one type is ignored, so each list
        // holds distinct channels.
        if (channelType != ChannelType.Null) {
            if (!channelsByType.containsKey(type))
                channelsByType.put(type, new ArrayList<ChannelType>());

            if (!channelsByType.get(type).contains(channelType))
                channelsByType.get(type).add(channelType);
        }
    }

    private static void removeChannel(AdTypes.AdType type, ChannelType channelType) {
        // Assumes the type's list exists; showAd calls this only after peekChannel returned a
        // non-Null channel, which requires the list to be present.
        channelsByType.get(type).remove(channelType);
    }

    private static ChannelType peekChannel(AdTypes.AdType type) {
        // Returns Null both for an unknown type and for an empty list, which showAd treats as the
        // end of that queue.
        if (!channelsByType.containsKey(type))
            return ChannelType.Null;

        if (channelsByType.get(type).size() == 0)
            return ChannelType.Null;

        return channelsByType.get(type).get(0);
    }

    // Determines which full-screen and video channel gets its initialization delayed
    private static void updateChannelNames(){
        try {
            AdTypes ad_group = AdManager.getInstance().getAdGroups().get(AdTypes.AdType.AD);
            AdTypes video_group = AdManager.getInstance().getAdGroups().get(AdTypes.AdType.Video);
            ArrayList<AdItem> adItem = ad_group.getItems();
            ArrayList<AdItem> videoItem = video_group.getItems();
            // The delayed channel is the first item past the first ad_init_amount items: with
            // ad_init_amount 2 and four items that is index 2, or index 3 when Facebook is among
            // the first two and its app is not installed. With no item past that count, no channel
            // is delayed.
            if(adItem != null && UnityApiAbsorb.ad_init_amount<adItem.size()){
                try {
                    boolean flag = false;
                    for (int i = 0; i < UnityApiAbsorb.ad_init_amount; i++) {
                        if (adItem.get(i).getChannel().GetName().equals(ChannelType.facebook.GetName())) {
                            if (!FacebookAdapter.getHandler().isFacebookAppInstalled) {
                                if (adItem.size() > UnityApiAbsorb.ad_init_amount + 1) {
                                    adChannelName = adItem.get((int) UnityApiAbsorb.ad_init_amount + 1).getChannel().GetName();
                                    DebugLog.logMessage("延时的全屏名称" + adChannelName);
                                } else {
                                    adChannelName = "";
                                }
                            } else {
                                adChannelName = adItem.get((int) UnityApiAbsorb.ad_init_amount).getChannel().GetName();
                                DebugLog.logMessage("延时的全屏名称" + adChannelName);
                            }

                            flag = true;
                        }
                    }
                    // No Facebook item among the first ad_init_amount items, so the item right
                    // after them is delayed.
                    if (!flag)
                        adChannelName = adItem.get((int) UnityApiAbsorb.ad_init_amount).getChannel().GetName();
                }catch (Exception e){
                    DebugLog.logException(e);
                    adChannelName = "";
                }
            }else{
                adChannelName = "";
            }
            // Same selection as for full-screen items, using video_init_amount on the video
            // group's items.
            if(videoItem != null && UnityApiAbsorb.video_init_amount < videoItem.size()){
                try {
                    boolean flag = false;
                    for (int i = 0; i < UnityApiAbsorb.video_init_amount; i++) {
                        if (videoItem.get(i).getChannel().GetName().equals(ChannelType.facebook.GetName())) {
                            if (!FacebookAdapter.getHandler().isFacebookAppInstalled) {
                                if (videoItem.size() > UnityApiAbsorb.video_init_amount + 1) {
                                    videoChannelName = videoItem.get((int) UnityApiAbsorb.video_init_amount + 1).getChannel().GetName();
                                    DebugLog.logMessage("延时的视频名称" + videoChannelName);
                                } else {
                                    videoChannelName = "";
                                }
                            } else {
                                videoChannelName = videoItem.get((int) UnityApiAbsorb.video_init_amount).getChannel().GetName();
                                DebugLog.logMessage("延时的视频名称" + videoChannelName);
                            }
                            flag = true;
                        }
                    }
                    if (!flag)
                        videoChannelName = videoItem.get((int) UnityApiAbsorb.video_init_amount).getChannel().GetName();
                }catch (Exception e){
                    DebugLog.logException(e);
                    videoChannelName = "";
                }
            }else{
                videoChannelName = "";
            }
        }catch (Exception e){
            DebugLog.logException(e);
            videoChannelName = "";
            adChannelName = "";
        }
    }

    /********************************* DelayLoad ************************************/

    public static void refreshAndShow() {

        try{
            // Names must be chosen before showAd runs, since showAd compares each channel's
            // network name against them.
            updateChannelNames();
            AdTypes ad_group = AdManager.getInstance().getAdGroups().get(AdTypes.AdType.AD);
            if(ad_group != null){
                // Without full-screen items, video and banner start straight away instead.
                if(ad_group.getItems() != null && ad_group.getItems().size()>0)
                    showAd(AdTypes.AdType.AD);
                else
                    scheduleVideoAndBanner();
            }else{
                scheduleVideoAndBanner();
            }
        }catch (Exception e){
            DebugLog.logException(e);
        }
    }

    public static void scheduleVideoAndBanner() {
        if (!videoBannerQueued) {
            videoBannerQueued = true;
            com.ads.manager.AdController.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Each call consumes one queued channel of its type; an empty video queue
                    // starts the managers instead.
                    showAd(AdTypes.AdType.Video);
                    showAd(AdTypes.AdType.Banner);
                }
            });
        }
    }

    public static void initManagers() {
        // Guard flag: later calls do nothing, so fetchNetData and ScreenInfo.init run only once.
        if (!managersInitialized) {
            managersInitialized = true;
            com.ads.manager.AdController.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdManager.getInstance().fetchNetData(com.ads.manager.AdController.getActivity());
                    ScreenInfo.getInstance().init(com.ads.manager.AdController.getActivity());
                }
            });
        }
    }

    public static void showAd(AdTypes.AdType type) {
        ChannelType channelType = AdDelayController.peekChannel(type);

        // An empty queue ends the chain; only the video type then triggers initManagers, while
        // full-screen and banner do nothing.
        if (channelType == ChannelType.Null) {
            switch (type) {
                case Video:
                    initManagers();
                    break;
            }
        } else {
            DebugLog.logWarning("Begin : " + channelType);
            // While a delayed full-screen init is pending the head stays in the list, so that
            // channel is not dropped.
            if(type == AdTypes.AdType.AD){
                if(fullScreenReady)
                    AdDelayController.removeChannel(type, channelType);
            }else
                AdDelayController.removeChannel(type, channelType);
            switch (type) {
                case AD:
                    if(fullScreenReady){
                        if(managerOf(channelType).getNetwork().GetName().equals(adChannelName)){
                            long curTime = System.currentTimeMillis();
                            // Remaining wait until ad_init_delay seconds after adStartTime: with a
                            // delay of 5 and 2000 ms already elapsed, 5000 - 2000 = 3000 ms.
                            long delayTime = (long) UnityApiAbsorb.ad_init_delay * 1000 - (curTime-UnityApiAbsorb.adStartTime);
                            // A delay of zero or less keeps fullScreenReady true;
                            // Handler.postDelayed treats a negative delay as zero, so the init
                            // runs on the next pass of the looper.
                            if(delayTime>0)
                                fullScreenReady = false;
                            DebugLog.logMessage("全屏延时时间"+delayTime);
                            // The no-argument Handler posts to the calling thread's Looper, so
                            // showAd must run on a thread that has one, such as the UI thread used
                            // by scheduleVideoAndBanner.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Reopens the full-screen path before initializing, so the
                                    // next showAd(AD) call can move on to the next channel.
                                    fullScreenReady = true;
                                    DebugLog.logMessage("全屏延时初始化");
                                    managerOf(channelType).initAd();
                                }
                            },delayTime);
                        }else
                            managerOf(channelType).initAd();
                    }
                    break;
                case Banner:
                    managerOf(channelType).initBanner();
                    break;
                case Video:
                    // Video uses the same delay formula with video_init_delay, but nothing blocks
                    // further video calls while it waits.
                    if(managerOf(channelType).getNetwork().GetName().equals(videoChannelName)){
                        long curTime = System.currentTimeMillis();
                        long delayTime = (long) UnityApiAbsorb.video_init_delay * 1000 - (curTime-UnityApiAbsorb.adStartTime);
                        DebugLog.logMessage("视频延时时间"+delayTime);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DebugLog.logMessage("视频延时初始化");
                                managerOf(channelType).initVideo();
                            }
                        },delayTime);
                    }else
                        managerOf(channelType).initVideo();
                    break;
            }
        }
    }

    /**
     * Resolves a channel to its controller singleton through ChannelType.Manager.
     */
    public static AdController managerOf(ChannelType channelType) {
        return channelType.Manager();
    }

}
