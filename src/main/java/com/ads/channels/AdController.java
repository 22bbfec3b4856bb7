/*
 * Base class for one ad network's banner, full-screen ("AD") and video ads, holding per-type load
 * state and the shared reporting for each ad event. A subclass starts a load through initVideo,
 * initAd or initBanner, which mark the type as loading and arm a 30-second timeout on a
 * main-looper Handler. The subclass then reports back through callbacks such as onAdLoaded2,
 * onShowFailed, onAdDisplayed, onAdClicked2 and onAdDismissed, which update AdState, cancel the
 * pending timeout and forward the event to the listener and several stats uploaders. Static fields
 * hold state shared by all controllers: the banner container, the active banner and whether an ad
 * is open.
 */
package com.ads.channels;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.belralix.absorbflurry.FlurryApiAbsorb;
import com.belralix.fbabsorb.FacebookAbsorb;
import com.ads.display.AdErrorMapper;
import com.ads.display.AdManager;
import com.ads.display.FloatImage;
import com.b.a.a.a.callback.AdListener2;
import com.ads.log.AdLog;
import com.b.a.a.a.stats.ReportData;
import com.b.a.a.a.stats.AdStatsReporter;
import com.b.a.a.a.stats.ReportSender;
import com.ads.sdk.core.manager.stats.EventUploader;
import com.ads.sdk.core.manager.stats.StatRecord;
import com.adkit.sdk.core.manager.model.AdTypes;
import com.adkit.sdk.core.manager.model.AdTypes.AdType;
import com.bradaNo.UnityApiAbsorb;
import com.util.logging.DebugLog;

import java.util.HashMap;

public abstract class AdController {
    /**
     * Set by onAdOpened2 and cleared by onAdDismissed; being static, it reflects the last open or
     * close from any network's controller.
     */
    public static boolean isAdOpen = false;
    /**
     * Updated only when a video reports a successful show in onShowSuccess; a skipped video does
     * not update it.
     */
    public static long lastVideoTime = 0;
    /**
     * One container for every controller's banner, created on first use by getAdContainer and
     * changed by handler messages 2, 3 and 4.
     */
    private static FrameLayout adContainer = null;
    /**
     * At most one controller owns the banner at a time; showBannerAd closes the previous owner
     * before taking over.
     */
    public static AdController activeBanner = null;
    /**
     * Written by showVideoAd with the network of the latest video request.
     */
    private static ChannelType lastNetwork = ChannelType.Null;

    /**
     * Placement ids from the latest show call per type; getAdId selects one of them for reports
     * and listener calls.
     */
    protected int bannerId, videoId, adId;
    private AdListener2 listener;
    /**
     * One AdState per ad type, created on demand by getState, so a lookup never returns null.
     */
    private HashMap<AdTypes.AdType, AdState> adStates = new HashMap<AdTypes.AdType, AdState>();
    /**
     * Created lazily by getHandler; all timeouts and banner view changes go through it.
     */
    private Handler handler = null;
    /**
     * Set by onAdLoaded2 when a banner loads and cleared by clearBannerLoaded when handler message
     * 4 removes the banner.
     */
    private boolean bannerLoaded = false;

    /**
     * Creates a transparent full-screen FrameLayout on first call and adds it to the current
     * activity's content view. It is built with the application context but attached to the
     * activity, and every call makes it visible again.
     */
    protected static FrameLayout getAdContainer() {
        if (adContainer == null) {
            Activity act = com.ads.manager.AdController.getActivity();
            adContainer = new FrameLayout(act.getApplicationContext());
            adContainer.setBackgroundColor(0);
            act.addContentView(adContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }

        adContainer.setVisibility(FrameLayout.VISIBLE);
        return adContainer;
    }

    public abstract ChannelType getNetwork();

    public abstract boolean hasLoaded(AdType type);

    public abstract boolean canShowAd(AdType type);

    public void setListener(AdListener2 ls){
        listener = ls;
    }

    /**
     * True only while no load is in progress and no init result has arrived yet. The show methods
     * use this so that a load is started just once per type.
     */
    public boolean isReady(AdType type){
        AdState state = getState(type);
        return !state.loading&& !state.initDone;
    }

    /**
     * Records the load start time under "video_" plus the network name, so that onAdLoaded2 can
     * compute the load duration with the same key format.
     */
    public void initVideo(){
        StatRecord.startTimes.put("video_" + getNetwork().GetName(), System.currentTimeMillis());
        getState(AdType.Video).loading = true;
        Message msg = new Message();
        msg.what = 1;
        // The type value plus one is carried in arg1, and the handler turns it back into a type
        // with AdType.Parse. Message 1 fires after 30 s unless onInitResult removes it first.
        msg.arg1 = AdType.Video.value + 1;
        getHandler().sendMessageDelayed(msg, 30000L);
        DebugLog.logVerbose(getNetwork().GetName()+ " InitVideo");
    }

    /**
     * Unlike initVideo, this also calls AdDelayController.showAd for the AD type right away,
     * before any result arrives.
     */
    public void initAd(){
        DebugLog.logVerbose(getNetwork().GetName()+ " InitAd");
        StatRecord.startTimes.put("full_" + getNetwork().GetName(), System.currentTimeMillis());
        getState(AdType.AD).loading = true;
        Message msg = new Message();
        msg.what = 8;
        msg.arg1 = AdType.AD.value + 1;
        getHandler().sendMessageDelayed(msg, 30000L);
        AdDelayController.showAd(AdType.AD);
    }

    /**
     * Arms message 9 as the 30 s banner init timeout; no AdDelayController call is made until
     * onInitResult runs.
     */
    public void initBanner(){
        DebugLog.logVerbose(getNetwork().GetName()+ " InitBanner");
        StatRecord.startTimes.put("banner_" + getNetwork().GetName(), System.currentTimeMillis());
        getState(AdType.Banner).loading = true;
        Message msg = new Message();
        msg.what = 9;
        msg.arg1 = AdType.Banner.value + 1;
        getHandler().sendMessageDelayed(msg, 30000L);
    }

    /**
     * Stores the placement id for later reports and starts the first load when none has started.
     */
    public void showFullAd(int adId){
        this.adId = adId;

        DebugLog.logVerbose(getNetwork().GetName() + " ShowAd-" + adId);

        // The network named "sprinkle" never starts a load from here.
        if(!"sprinkle".equals(getNetwork().GetName())) {
            if (isReady(AdType.AD)) {
                initAd();
            }
        }
        // A gameLevel of -1 skips the Flurry show event; the same check recurs for video, banner
        // and clicks.
        if (UnityApiAbsorb.gameLevel != -1) {
            FlurryApiAbsorb.showAd(getNetwork().GetName(), "full", adId, UnityApiAbsorb.gameLevel);
        }
    }

    /**
     * Records this network in lastNetwork, stores the video id and starts the first load. The
     * Flurry event is sent even when no load is started.
     */
    public void showVideoAd(int videoId){
        lastNetwork = getNetwork();
        this.videoId = videoId;

        DebugLog.logVerbose(getNetwork().GetName() + " ShowVideo-" + this.videoId);

        if(isReady(AdType.Video)) {
            initVideo();
        }
        if (UnityApiAbsorb.gameLevel != -1) {
            FlurryApiAbsorb.showAd(getNetwork().GetName(), "video", videoId, UnityApiAbsorb.gameLevel);
        }
    }

    /**
     * When this controller already owns the banner, it only re-shows the container and returns, so
     * no Flurry event is sent on that path. When another controller owns it, that controller's
     * banner is removed first.
     */
    public void showBannerAd(int bannerId){
        this.bannerId = bannerId;

        DebugLog.logVerbose(getNetwork().GetName() + " ShowBanner-" + bannerId);

        if(activeBanner != null) {
            if(activeBanner == this){
                showBannerView();
                return;
            } else {
                activeBanner.closeBanner();
            }
        }

        activeBanner = this;

        if (UnityApiAbsorb.gameLevel != -1) {
            FlurryApiAbsorb.showAd(getNetwork().GetName(), "banner", bannerId, UnityApiAbsorb.gameLevel);
        }
    }

    public void hideBannerView(){
        getHandler().sendEmptyMessage(2);
    }

    /**
     * activeBanner is cleared at once, but the views are removed later when message 4 runs on the
     * main looper.
     */
    public void closeBanner(){
        getHandler().sendEmptyMessage(4);
        activeBanner = null;
    }

    public void clearBannerLoaded(){
        bannerLoaded = false;
    }

    public void showBannerView(){
        getHandler().sendEmptyMessage(3);
    }

    /**
     * Lazily creates the state, so callers such as isReady and isBlocked see a default AdState for
     * a type never used before.
     */
    public AdState getState(AdType type){
        AdState state;
        if(adStates.containsKey(type))
            state = adStates.get(type);
        else{
            state = new AdState();
            adStates.put(type, state);
        }

        return state;
    }

    /**
     * Counts the failure toward isBlocked's limit of 3 and reports it as a failed init.
     * onInitResult ignores that part if a result was already recorded.
     */
    protected void onShowFailed(AdType type, String error){
        getState(type).failCount++;

        if (listener != null)
            listener.onAdFailed(getNetwork(), type, error, getAdId(type));

        clearShowFlag(type);
        onInitResult(type, false);
    }

    /**
     * The first result per type wins: it ends loading, stores the result, cancels that type's init
     * timeout (1, 9 or 8) and notifies AdDelayController. A later result, such as a real load
     * after a timeout, is only logged.
     */
    protected void onInitResult(AdType type, boolean result){
        AdState state = getState(type);

        DebugLog.logVerbose(getNetwork().GetName() + " > " + type.name() + " 初始化 " + (result ? "成功" : "失败"));
        if(!getNetwork().GetName().equals("sprinkle")){
            AdLog.log(getNetwork().GetName() + " > " + type.name() + " 初始化 " + (result ? "成功" : "失败"), result);
        }

        if(!state.initDone){
            state.initDone = true;
            state.loading = false;
            state.lastResult = result;

            switch (type){
                case Video: getHandler().removeMessages(1); break;
                case Banner: getHandler().removeMessages(9); break;
                case AD: getHandler().removeMessages(8); break;
            }

            AdDelayController.showAd(type);
        }
    }

    /**
     * An errorCode of -1234 skips all reporting. Any other code sends event 3 and the Flurry
     * failure events, then forwards the code and errorMsg to AdErrorMapper.
     */
    protected void reportLoadError(AdType type, String error, int errorCode, String errorMsg) {
        if(errorCode!=-1234){
        reportEvent(3, type, error);

        String ad_type = "";
        if(type == AdType.Banner){ad_type = "banner";}
        if(type == AdType.Video){ad_type = "video";}
        if(type == AdType.AD){ad_type = "full";}
        FlurryApiAbsorb.failedAd(error, ad_type);

        DebugLog.logMessage("Flurry广告加载失败事件");
        DebugLog.logMessage("ad_type:" + ad_type+"    adName:" + error + "   errorCode:" + errorCode );
        FlurryApiAbsorb.errorAd(ad_type,error);

        AdErrorMapper.getInstance().reportError(error, ad_type, errorCode, errorMsg);
        }
    }
    /**
     * Same as the four-argument overload, except that no error message is passed to AdErrorMapper.
     */
    protected void reportLoadError(AdType type, String error, int errorCode) {
        if(errorCode!=-1234){
        reportEvent(3, type, error);

        String ad_type = "";
        if(type == AdType.Banner){ad_type = "banner";}
        if(type == AdType.Video){ad_type = "video";}
        if(type == AdType.AD){ad_type = "full";}
        FlurryApiAbsorb.failedAd(error, ad_type);

        DebugLog.logMessage("Flurry广告加载失败事件");
        DebugLog.logMessage("ad_type:" + ad_type+"    adName:" + error + "   errorCode:" + errorCode );
        FlurryApiAbsorb.errorAd(ad_type,error);

        AdErrorMapper.getInstance().reportError(error, ad_type, errorCode);
        }
    }
    /**
     * Sends event 6, then dismisses the Unity-side dialog when one exists.
     */
    protected void onPushClosed(AdType type, String adName){
        reportEvent(6, type, adName);

        if(UnityApiAbsorb.dialog != null){
            DebugLog.logMessage("推送界面关闭");
            UnityApiAbsorb.dialog.dismiss();
        }
    }

    /**
     * For AD the stamp is the reward time when AdManager is in fallback mode, and the normal ad
     * time otherwise. For Video it sets both videoStartTime and lastVideoTime.
     */
    protected void onShowSuccess(AdType type) {
        if (type == AdType.AD){
            if(AdManager.getInstance().fallbackShow) {
                DebugLog.logMessage("激励插屏播放成功，设置广告时间");
                UnityApiAbsorb.rewardAdStartTime = System.currentTimeMillis();
            }else{
            DebugLog.logMessage("AD播放成功，设置广告时间");
            UnityApiAbsorb.adStartTime = System.currentTimeMillis();
        }
        } else if (type == AdType.Video){

            DebugLog.logMessage("视频播放成功，设置广告时间");
            UnityApiAbsorb.videoStartTime = System.currentTimeMillis();

            lastVideoTime = System.currentTimeMillis();
        }

        if (listener != null)
            listener.onAdPlayed(getNetwork(), type, getAdId(type));

        clearShowFlag(type);

        String ad_type = "";
        if(type == AdType.Banner){ad_type = "banner";}
        if(type == AdType.Video){ad_type = "video";}
        if(type == AdType.AD){ad_type = "full";}
        AdStatsReporter.reportCompletion(ad_type, getNetwork().GetName());
    }

    /**
     * Sets the same start times as onShowSuccess, but tells the listener onAdComplete instead of
     * onAdPlayed and leaves lastVideoTime unchanged.
     */
    protected void onVideoSkipped(AdType type) {
        if (type == AdType.AD){
            if(AdManager.getInstance().fallbackShow) {
                DebugLog.logMessage("激励插屏播放成功，设置广告时间");
                UnityApiAbsorb.rewardAdStartTime = System.currentTimeMillis();
            }else{
                DebugLog.logMessage("AD播放成功，设置广告时间");
                UnityApiAbsorb.adStartTime = System.currentTimeMillis();
            }
        } else if (type == AdType.Video){
            DebugLog.logMessage("视频播放成功，设置广告时间");
            UnityApiAbsorb.videoStartTime = System.currentTimeMillis();
        }

        if (listener != null)
            listener.onAdComplete(getNetwork(), type, getAdId(type));

        clearShowFlag(type);

        // The skip is always reported under "video", whatever type was passed.
        AdStatsReporter.reportSkip("video", getNetwork().GetName());
    }

    /**
     * Sends the display to Facebook, to EventUploader as event 4 (except for "sprinkle"), to
     * ReportSender and to AdStatsReporter. A type outside the three known ones is reported with an
     * empty ad type string.
     */
    protected void onAdDisplayed(AdType type, String adName){
        String ad_type = "";
        if(type == AdType.Banner){ ad_type = "banner"; FacebookAbsorb.showBanner(adName,getAdId(type));}
        if(type == AdType.Video){ ad_type = "video"; FacebookAbsorb.showVideo(adName,getAdId(type));}
        if(type == AdType.AD){ ad_type = "full"; FacebookAbsorb.showFull(adName,getAdId(type));}

        if(!getNetwork().GetName().equals("sprinkle")){
            StatRecord record = new StatRecord();
            record.setEventType(4);
            record.setAdType(ad_type);
            record.setAdName(getNetwork().GetName());
            record.setTime(System.currentTimeMillis());
            record.setGameStartTime(UnityApiAbsorb.game_startTimeStamp);
            record.setAdNumber(String.valueOf(getAdId(type)));
            EventUploader.upload(com.ads.manager.AdController.getActivity(), record);
        }

        AdLog.log(adName + ":" + ad_type + "展示成功", true);
        reportEvent(4, type, adName);
        AdStatsReporter.reportShow(ad_type, getNetwork().GetName());

        AdStatsReporter.reportPlayInterval(String.valueOf(getAdId(type)), ad_type, getNetwork().GetName());
    }

    /**
     * The banner click is not sent to Facebook; video and full clicks are. The EventUploader
     * record uses event type 3, while reportEvent uses 5.
     */
    protected void onAdClicked2(AdType type, String adName){
        reportEvent(5, type, adName);

        String ad_type = "";
        if(type == AdType.Banner){ad_type = "banner";}
        if(type == AdType.Video){ ad_type = "video"; FacebookAbsorb.clickVideoAd(String.valueOf(getAdId(type)),"video",adName);}
        if(type == AdType.AD){ ad_type = "full";FacebookAbsorb.clickFullAd(String.valueOf(getAdId(type)),"full",adName);}

        if (UnityApiAbsorb.gameLevel != -1) {
            DebugLog.logMessage("Flurry点击事件");
            FlurryApiAbsorb.clickAd(adName,ad_type,getAdId(type),UnityApiAbsorb.gameLevel);
        }

        if(!getNetwork().GetName().equals("sprinkle")){
            StatRecord record = new StatRecord();
            record.setEventType(3);
            record.setAdType(ad_type);
            record.setAdName(getNetwork().GetName());
            record.setAdNumber(String.valueOf(getAdId(type)));
            record.setTime(System.currentTimeMillis());
            record.setGameStartTime(UnityApiAbsorb.game_startTimeStamp);
            EventUploader.upload(com.ads.manager.AdController.getActivity(), record);
        }

        AdStatsReporter.reportClick(ad_type, adName);
    }

    /**
     * Cancels the pending show timeout (6 for video, 5 for AD) because the ad has opened.
     */
    protected void onAdOpened2(AdType type) {
        isAdOpen = true;

        if (listener != null){
            listener.onAdShow(getNetwork(), type);
        }

        switch (type){
            case Video: getHandler().removeMessages(6); break;
            case AD: getHandler().removeMessages(5); break;
        }

        clearShowFlag(type);
    }

    /**
     * Like reportEvent, except that the company is fixed to "sprinkle" and adName goes into the
     * image field.
     */
    protected void reportSprinkleEvent(int eventType, String adName, AdType type){
        String ad_type = "";
        if(type == AdType.Banner){ad_type = "banner";}
        if(type == AdType.Video){ad_type = "video";}
        if(type == AdType.AD){ad_type = "full";}

        ReportData data = new ReportData();
        data.setSendType(eventType);
        data.setAdCompany("sprinkle");
        data.setAdType(ad_type);
        data.setAdPosition("" + getAdId(type));
        data.setImage(adName);
        ReportSender.send(data);
    }
    /**
     * Handles a finished load: a one-time upload of the load duration, then bannerLoaded,
     * resetting failCount, recording the init result and re-showing a pending request.
     */
    protected void onAdLoaded2(AdType type, String adName) {
        String ad_type = "";
        if(type == AdType.Banner){ad_type = "banner";}
        if(type == AdType.Video){ad_type = "video";}
        if(type == AdType.AD){ad_type = "full";}

        // sentFlags keys such as "video_<adName>" make the duration upload happen once per type
        // and name for as long as that map keeps the key.
        if(!StatRecord.sentFlags.containsKey(ad_type+"_" + adName)&&!getNetwork().GetName().equals("sprinkle")) {
            StatRecord record = new StatRecord();
            record.setBeginTime(StatRecord.startTimes.get(ad_type +"_" + adName));
            record.setEndTime(System.currentTimeMillis());
            record.setAdType(ad_type);
            record.setAdName(adName);
            record.setEventType(2);
            record.setGameStartTime(UnityApiAbsorb.game_startTimeStamp);
            EventUploader.upload(com.ads.manager.AdController.getActivity(), record);
            StatRecord.sentFlags.put(ad_type +"_" + adName, "0");
        }
        AdDelayController.scheduleVideoAndBanner();
        if(type == AdType.Banner){
            bannerLoaded = true;
        }
        com.ads.manager.AdController.onAdEnd(getNetwork(), type);

        AdState state = getState(type);
        // A successful load clears earlier failures, so isBlocked turns false again unless blockAd
        // later sets 100.
        state.failCount = 0;

        reportEvent(2, type, adName);
        onInitResult(type, true);

        // Read before clearShowFlag at the end, so a request made while loading triggers one show
        // with the stored placement id.
        boolean show = shouldReshow(type);
        switch (type){
            case AD:
                getHandler().removeMessages(5);
                if(show)
                    showFullAd(this.adId);
                break;
            case Video:
                getHandler().removeMessages(6);
                if(show)
                    showVideoAd(this.videoId);
                break;
            case Banner: break;
        }

        clearShowFlag(type);
    }

    /**
     * Call sites in this class use event type 2 for load, 3 for load error, 4 for display, 5 for
     * click and 6 for push close. adName is sent as the company field.
     */
    protected void reportEvent(int eventType, AdType type, String adName){

        String ad_type = "";
        if(type == AdType.Banner){ad_type = "banner";}
        if(type == AdType.Video){ad_type = "video";}
        if(type == AdType.AD){ad_type = "full";}
        ReportData data = new ReportData();
        data.setSendType(eventType);
        data.setAdCompany(adName);
        data.setAdType(ad_type);
        data.setAdPosition("" + getAdId(type));
        ReportSender.send(data);
    }

    /**
     * A failCount of 100 is far above isBlocked's limit of 3, so one successful load in
     * onAdLoaded2 is needed to unblock the type.
     */
    protected void blockAd(AdType type){
        getState(type).failCount = 100;
        clearShowFlag(type);
        onInitResult(type, false);
    }

    private boolean shouldReshow(AdType type){
        return getState(type).showPending;
    }

    public void clearShowFlag(AdType type){
        getState(type).showPending = false;
    }

    /**
     * Example: three onShowFailed calls give failCount 3, so the type is blocked; one onAdLoaded2
     * resets it to 0.
     */
    public boolean isBlocked(AdType type){
        AdState state = getState(type);
        return state.failCount >= 3;
    }

    /**
     * When FloatImage.hit is set, mode increases after every video close, but after an AD close
     * only in AdManager's fallback mode.
     */
    protected void onAdDismissed(AdType type) {
        isAdOpen = false;

        if (listener != null)
            listener.onAdClose(getNetwork(), type);
        if(FloatImage.hit){
            if(type == AdType.AD){
                if(AdManager.getInstance().fallbackShow) {
                    FloatImage.mode++;
                }
            }else if(type == AdType.Video){
                FloatImage.mode++;
            }
        }
    }

    /**
     * Posts message 6 or 5 with no delay; unless onAdOpened2 or onAdLoaded2 removes it first, the
     * handler reports a "load-time-out" show failure.
     */
    public void scheduleTimeout(AdType type){
        switch (type){
            case Banner: break;
            case Video: getHandler().sendEmptyMessage(6); break;
            case AD: getHandler().sendEmptyMessage(5); break;
        }
    }

    /**
     * Returns 0 for a type other than Banner, Video or AD.
     */
    private int getAdId(AdType type){
        int id  = 0;
        if(type == AdType.Banner)
            id = bannerId;
        if (type == AdType.Video)
            id = videoId;
        if (type == AdType.AD)
            id = adId;

        return id;
    }

    /**
     * Bound to the main looper, so banner view changes and timeout callbacks run on the UI thread,
     * whichever thread posted them.
     */
    private Handler getHandler(){
        if(handler == null)
            handler = new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1://video init timeout
                        {
                                // Parses arg1, which initVideo set to the type value plus one. The
                                // timeout marks timedOut and records a failed init, so a real load
                                // result arriving later is ignored by onInitResult.
                                AdType type = AdType.Parse(msg.arg1);
                                AdState state = getState(type);
                                state.timedOut = true;

                                DebugLog.logVerbose("[Video]" + getNetwork().GetName() + " > " + type.name() + " 初始化超时");
                                onInitResult(type, false);
                                AdManager.getInstance().onAdEvent(getNetwork(), videoId, type.name() + " Init Timeout(30s)");
                        }
                        break;
                        case 2://hide banner
                            if (AdController.adContainer != null) {
                                AdController.adContainer.setVisibility(View.GONE);
                            }
                            break;
                        case 3://show banner
                            if (AdController.adContainer != null) {
                                AdController.adContainer.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 4://remove banner
                            if (AdController.adContainer != null) {
                                AdController.adContainer.removeAllViews();
                                AdController.adContainer.setVisibility(View.GONE);
                            }
                            clearBannerLoaded();
                            break;
                        // onShowFailed already clears the flag; the second call repeats it without
                        // changing the result.
                        case 5://ad time out
                            onShowFailed(AdType.AD,"load-time-out");
                            clearShowFlag(AdType.AD);
                            break;
                        case 6://video time out
                            onShowFailed(AdType.Video,"load-time-out");
                            clearShowFlag(AdType.Video);
                            break;
                        case 8://ad init timeout
                        {
                            AdType type = AdType.Parse(msg.arg1);
                            AdState state = getState(type);
                            state.timedOut = true;

                            DebugLog.logVerbose("[Ad]" + getNetwork().GetName() + " > " + type.name() + " 初始化超时");
                            onInitResult(type, false);
                            AdManager.getInstance().onAdEvent(getNetwork(), adId, type.name() + " Init Timeout(30s)");
                        }
                        break;
                        case 9://banner init timeout
                        {
                            AdType type = AdType.Parse(msg.arg1);
                            AdState state = getState(type);
                            state.timedOut = true;

                            DebugLog.logVerbose("[Banner]" + getNetwork().GetName() + " > " + type.name() + " 初始化超时");
                            onInitResult(type, false);
                            AdManager.getInstance().onAdEvent(getNetwork(), bannerId, type.name() + " Init Timeout(30s)");
                        }
                        break;
                    }
                    // Called after the switch, so message codes not listed still reach the base
                    // Handler behaviour.
                    super.handleMessage(msg);
                }
            };

        return handler;
    }

    /**
     * Per-type load and show flags. An inner (non-static) class, so each instance belongs to one
     * controller.
     */
    public class AdState{
        public boolean showPending = false;
        public int failCount = 0;
        public boolean lastResult = false;
        public boolean timedOut = false;
        public boolean initDone = false;
        public boolean loading = false;
    }

    /**
     * Positions 1–9 read left to right, top to bottom, like a 3×3 grid, so 4 gives left and
     * vertically centred. Position 8 and any unlisted value use the default of bottom centre.
     */
    protected int getGravity(int bannerPos){
        int gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

        switch (bannerPos){
            case 1: gravity = Gravity.LEFT | Gravity.TOP; break;
            case 2: gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP; break;
            case 3: gravity = Gravity.RIGHT | Gravity.TOP; break;
            case 4: gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL; break;
            case 5: gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL; break;
            case 6: gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL; break;
            case 7: gravity = Gravity.BOTTOM | Gravity.LEFT; break;
            case 9: gravity = Gravity.BOTTOM | Gravity.RIGHT; break;
        }

        return gravity;
    }
}
