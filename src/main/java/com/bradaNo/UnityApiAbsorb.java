/*
 * Static bridge that a Unity game, or another host through HtmlCallback, calls to start the ad and
 * stats SDKs, show ads and floating icons, log game events and close the app. init(Activity) does
 * one-time setup: channel config and Flurry, timestamps, a first-run check, SDK start, a startup
 * stat upload and a background fetch of ad settings. Show requests pass static flags that a
 * sleeping thread clears two seconds later, then go to AdController with the one shared AdCallback
 * that setHandleName builds. That callback sends a reward either to the HtmlCallback or, by name,
 * to a Unity GameObject. Event methods send each call to FlurryApiAbsorb and then post a nested
 * JSON object to the game-message URL.
 */
package com.bradaNo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import com.util.logging.DebugLog;
import com.ads.manager.AdController;
import com.ads.manager.ChannelConfig;
import com.ads.sdk.core.manager.callback.AdCallback;
import com.ads.channels.AdDelayController;
import com.b.a.a.a.dialog.PhotoPagerDialog;
import com.ads.display.AdManager;
import com.ads.display.FloatImage;
import com.ads.sdk.core.manager.display.PlayLimiter;
import com.ads.sdk.core.manager.display.ShareManager;
import com.b.a.a.a.dialog2.AdImageDialog;
import com.b.a.a.a.login.LoginFetcher;
import com.b.a.a.a.stats.AdStatsReporter;
import com.b.a.a.a.stats.ReportSender;
import com.ads.sdk.core.manager.stats.EventReporter;
import com.ads.sdk.core.manager.stats.EventUploader;
import com.ads.sdk.core.manager.stats.StatRecord;
import com.belralix.absorbflurry.FlurryApiAbsorb;
import com.unity3d.player.UnityPlayer;
import com.belnetia.ConfigAbsorb;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityApiAbsorb {
    /**
     * Overwritten by every call to init(Activity), even after the first one; showAd(int) goes
     * through it.
     */
    public static Activity activ;
    public static int index;
    public static String vipName;
    public static String userName;
    /**
     * Null until setHandleName(Activity, String) runs; every show method passes this one instance,
     * so replacing it changes the target for all later requests.
     */
    public static AdCallback callback;
    public static int first_start_time = -1;
    public static int next_show_time = -1;
    public static long firstLoginTime = 0L;
    public static boolean isVip = false;
    public static boolean isSuperVip = false;
    public static int vipLevel = 0;
    public static long ad_init_amount = 2L;
    public static long video_init_amount = 2L;
    public static long ad_init_delay = 0L;
    public static long video_init_delay = 0L;
    public static long shareCount = 1L;
    /**
     * shareFb shows its "completed" toast only when this is non-zero, so with the default 0 that
     * toast stays hidden.
     */
    public static long shareDelays = 0L;
    public static long evaluate_Delays = 0L;

    public static int check_install = 1;
    public static int pop_attention = 1;
    public static int show_atticon_type = 1;
    public static int open_obb = 0;//是否开obb标志
    public static long ad_video_delay = 0L;//视频间隔时间

    public static long adStartTime = 0L;//进入游戏的时间点
    public static long game_startTimeStamp = 0L;//打开游戏的时间

    public static long videoStartTime = 0L;//记录上次视频显示时间
    public static long video_next_show_time = 0L;
    public static long rewardAdStartTime = 0L;//记录上次奖励广告显示时间

    /**
     * All constructors are private, so outside code cannot create instances and uses the class
     * only through its static members.
     */
    private UnityApiAbsorb(Context ctx) {

    }

    private UnityApiAbsorb(String str) {

    }

    private UnityApiAbsorb() {

    }

    /**
     * act and fType are ignored; every closeBannerAd overload makes the same
     * AdController.releaseAds() call whatever its arguments.
     */
    public static void closeBannerAd(Activity act) {
        DebugLog.logVerbose("closeBannerAd");
        AdController.releaseAds();
    }

    public static void closeBannerAd(Activity act, String fType) {
        //添加日志记录作为参考依据;
        DebugLog.logVerbose("closeBannerAd");
        AdController.releaseAds();
    }

    /**
     * Set on the first init(Activity) and never cleared, so the one-time setup runs at most once
     * per process.
     */
    private static boolean isInit = false;
    /**
     * When non-null, rewards go to this callback instead of to a Unity message.
     */
    private static HtmlCallback htmlCallback = null;

    /**
     * setHandleName runs before init so the shared callback already exists when init returns; the
     * empty GameObject name is only used if cb is null.
     */
    public static void initJava(Activity act, HtmlCallback cb) {
        htmlCallback = cb;
        setHandleName(act, "");
        init(act);
    }

    /**
     * activ is assigned before the guard, so a later call with another Activity changes where
     * showAd(int) points even though the rest of the setup is skipped.
     */
    public static void init(Activity act) {
        activ = act;
        //初始化一次;
        if (!isInit) {
            isInit = true;
            ChannelConfig.getInstance();
            ChannelConfig.applyUrlHosts();
            ChannelConfig.getInstance();
            ChannelConfig.initFlurry(act);

            // All three timers start at the same moment, so intervals measured against them count
            // from the first init.
            adStartTime = System.currentTimeMillis();
            videoStartTime = System.currentTimeMillis();
            rewardAdStartTime = System.currentTimeMillis();
            // First-run check: while the key has never been written, getString returns the
            // supplied default, so the key gets stored and firstLoginTime is set; on later
            // launches firstLoginTime stays 0. commit() writes synchronously, before the code
            // continues.
            SharedPreferences sp = act.getSharedPreferences("user_login_file", Context.MODE_PRIVATE);
            String key = sp.getString("user_login_key", "");
            if (("").equals(key)) {
                sp.edit().putString("user_login_key", "true").commit();
                firstLoginTime = System.currentTimeMillis();
            }

            // Any exception in this block is logged and the rest of it is skipped; the timestamps
            // and first-run flag above are already set and isInit stays true, so no retry happens.
            try {
                final long then = System.currentTimeMillis();
                game_startTimeStamp = then;
                final String thenTime = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss").format(new Date(then));
                // Event type 1 carrying the launch time is the startup record that EventUploader
                // sends once the SDKs are started.
                StatRecord record = new StatRecord();
                record.setEventType(1);
                record.setTime(then);

                // The init(Activity, String...) overloads repeat only these four steps, and they
                // do so without the isInit guard.
                DebugLog.checkEnvironment(act);
                DebugLog.logVerbose("init");
                AdController.init(act);
                ReportSender.init(act);
                EventUploader.upload(act, record);

                LoginFetcher.getInstance().fetchLoginUrl(act);
                // getNetInfo has its own one-shot flag, so a direct call made before init does not
                // make the fetch run twice.
                getNetInfo();

                AdStatsReporter.reportConnect();
                FlurryApiAbsorb.reflowUser();

            } catch (Exception e) {
                DebugLog.logException(e);
            }
        }
    }

    /**
     * 获取网络请求配置信息
     */
    private static boolean isGetInfo = false;

    /**
     * Starts the ad-settings fetch on a background thread at most once per process. The flag is
     * set before the thread starts and is never reset, so a failed fetch is only logged and never
     * retried, and the caller returns at once without waiting.
     */
    public static void getNetInfo() {
        if (!isGetInfo) {
            isGetInfo = true;
            new Thread() {
                @Override
                public void run() {
                    try {
                        DebugLog.logMessage("获取下发广告数据");
                        AdDelayController.initManagers();
                    } catch (Exception e) {
                        DebugLog.logException(e);
                    }
                }
            }.start();
        }
    }

    /**
     * vip相关接口
     */
    public static void setVip() {
        // Only isVip is changed; isSuperVip and vipLevel keep their current values.
        isVip = true;
    }

    private static boolean isShowShare = false;

    /**
     * Calls that arrive within two seconds of an accepted call are dropped: the flag is set now
     * and a sleeping thread clears it. When ShareManager reports today's share as done and
     * shareDelays is non-zero, a toast is shown on the UI thread; otherwise nothing visible
     * happens.
     */
    public static void shareFb(Activity act){
        if(!isShowShare) {
            isShowShare = true;
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2 * 1000);
                        isShowShare = false;
                    } catch (Exception e) {
                        DebugLog.logException(e);
                    }
                }
            }.start();
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(ShareManager.getInstance().isCompletedToday() && shareDelays != 0){
                        toast("Completed today’s sharing!");
                    }
                }
            });
        }
    }

    /**
     * Each show method has its own two-second gate, and each one then calls showAd(Activity,
     * String), which adds the shared isShowAllAd gate.
     */
    private static boolean isShowBanner = false;
    private static boolean isShowAd = false;
    private static boolean isShowVideo = false;
    private static boolean isShowAttention = false;
    /**
     * Goes through activ and the shared gate; the int id is turned into a string here and parsed
     * back in showAd.
     */
    public static void showAd(int ad_id){
        UnityApiAbsorb.showAd(activ, ad_id +"");
    }

    /**
     * Example: showBanner at t=0 passes its gate and its showAd sets isShowAllAd; showVideo at
     * t=1s passes its own gate, but its showAd call is dropped because isShowAllAd clears only
     * around t=2s.
     */
    public static void showBanner(Activity act, String fType) {
        if(!isShowBanner) {
            isShowBanner = true;
            // The sleeper runs on its own, so the flag clears after 2000 ms even when the posted
            // show fails.
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2 * 1000);
                        isShowBanner = false;
                    } catch (Exception e) {
                        DebugLog.logException(e);
                    }
                }
            }.start();
            // The show is posted to the UI thread, so this method returns before AdController.show
            // runs.
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UnityApiAbsorb.showAd(act, fType);
                }
            });
        }
    }
    /**
     * Same gating as showBanner but with its own flag; which ad appears depends only on the
     * numeric fType.
     */
    public static void showFullAd(Activity act, String fType) {
        if(!isShowAd) {
            isShowAd = true;
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2 * 1000);
                        isShowAd = false;
                    } catch (Exception e) {
                        DebugLog.logException(e);
                    }
                }
            }.start();
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UnityApiAbsorb.showAd(act, fType);
                }
            });
        }
    }
    /**
     * Same pattern again, gated by isShowVideo; the video id is just another fType for showAd.
     */
    public static void showVideo(Activity act, String fType) {
        if(!isShowVideo) {
            isShowVideo = true;
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2 * 1000);
                        isShowVideo = false;
                    } catch (Exception e) {
                        DebugLog.logException(e);
                    }
                }
            }.start();
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UnityApiAbsorb.showAd(act, fType);
                }
            });
        }
    }

    /**
     * Shared by showAd(Activity, String) and newShowAd, so a call to either one blocks both for
     * two seconds.
     */
    private static boolean isShowAllAd = false;
    /**
     * adId must be a decimal integer: Integer.parseInt throws NumberFormatException for anything
     * else after the gate is already set, so later show calls are dropped until the sleeper clears
     * it two seconds later.
     */
    public static void showAd(Activity act, String adId) {
        if(!isShowAllAd) {
            isShowAllAd = true;
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2 * 1000);
                        isShowAllAd = false;
                    } catch (Exception e) {
                        DebugLog.logException(e);
                    }
                }
            }.start();
            DebugLog.logVerbose("showAd() ---> " + adId);
            // Passes the shared callback, which is null if setHandleName has not run.
            AdController.show(Integer.parseInt(adId), callback);
        }
    }

    /**
     * Updated by newShowAd only when the call gets through the gate.
     */
    public static int gameLevel = -1;
    /**
     * Integer form of showAd that shares the isShowAllAd gate; a dropped call also skips the
     * gameLevel update.
     */
    public static void newShowAd(int adId,int flurryLevel){
        if(!isShowAllAd) {
            isShowAllAd = true;
            gameLevel = flurryLevel;
            DebugLog.logMessage("Flurrylevel"+ gameLevel);
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2 * 1000);
                        isShowAllAd = false;
                    } catch (Exception e) {
                        DebugLog.logException(e);
                    }
                }
            }.start();
            DebugLog.logVerbose("showAd() ---> " + adId);
            AdController.show(adId, callback);
        }
    }

    /**
     * Name of the Unity GameObject that receives handleResult; initJava sets it to an empty
     * string.
     */
    public static String handleName = null;

    /**
     * Builds a fresh AdCallback on each call, replacing the old one for all later shows. The
     * callback reads htmlCallback and handleName when an event arrives, not when it is built, so
     * later changes to either still take effect.
     */
    public static void setHandleName(Activity act, String handle) {
        handleName = handle;
        callback = new AdCallback() {

            @Override
            public void onSuccess(int adId) {
                DebugLog.logVerbose("success ---> " + adId);
                // When AdManager marks the show as a fallback, any ad id counts as a reward;
                // otherwise only id 1 does, and other ids are only logged.
                if (AdManager.getInstance().fallbackShow) {
                    // HtmlCallback takes precedence; otherwise UnitySendMessage calls handleResult
                    // with "1" on the GameObject named handleName.
                    if (htmlCallback != null)
                        htmlCallback.onCallback();
                    else
                        UnityPlayer.UnitySendMessage(handleName, "handleResult", "1");
                    // Returning here keeps a fallback show of id 1 from being delivered a second
                    // time by the branch below.
                    return;
                }
                if (adId == 1) {
                    if (htmlCallback != null)
                        htmlCallback.onCallback();
                    else
                        UnityPlayer.UnitySendMessage(handleName, "handleResult", "1");
                }
            }

            // Fail, no-data and playing events are only logged; the game gets no message for them.
            @Override
            public void onFail(int adId) {
                DebugLog.logVerbose("fail ---> " + adId);
            }

            @Override
            public void onNoData(int adId) {
                DebugLog.logVerbose("nodata ---> " + adId);
            }

            @Override
            public void onPlaying(int adId) {
                DebugLog.logVerbose("playing ---> " + adId);
            }

            @Override
            public void onLimit(int adId) {
                DebugLog.logVerbose("OnLimit ---> " + adId);
                // For id 1 the "try later" toast appears only while today's share is not yet
                // complete.
                if (adId == 1) {
                    if (!ShareManager.getInstance().isCompletedToday()) {
                        toast("please try later!");
                    }
                } else if (evaluate_Delays == 0 && adId == 0 && !PlayLimiter.getInstance().isLimitReached()) {
                }
            }
        };
    }

    /**
     * At most one AdImageDialog is tracked; showLargeIcon dismisses it before creating the next.
     */
    public static AdImageDialog dialog = null;

    /**
     * All the work runs on the UI thread of AdController's activity; with no activity the call is
     * ignored.
     */
    public static void showLargeIcon(final String packageName, final String url, final int x, final int y, final int width, final int height) {
        DebugLog.logMessage("showVideoIcon");
        if (AdController.getActivity() == null) {
            return;
        }
        AdController.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // The resource id is 0 when the style is not found or the lookup throws, and the
                // dialog still receives it.
                int resourceId = UnityApiAbsorb.getResourceIdByName(AdController.getActivity(), "edit_AlertDialog_style", "style");
                if (dialog != null) {
                    dialog.dismiss();
                }
                dialog = new AdImageDialog(AdController.getActivity(), packageName, url, x, y, width, height, resourceId);
                dialog.show();
            }
        });
    }

    /**
     * The reference is kept after dismissing, so a later showLargeIcon dismisses it again before
     * replacing it.
     */
    public static void hiddenLargeIcon() {
        if (AdController.getActivity() == null) {
            return;
        }
        AdController.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Draws the floating icon through FloatImage.showImage on the UI thread; showVideoIcon2
     * differs only in calling showImageBitmap.
     */
    public static void showVideoIcon(final String packageName, final String url, final int x, final int y, final int width, final int height, final boolean pendingVisible) {
        DebugLog.logMessage("showVideoIcon");
        if (AdController.getActivity() == null) {
            return;
        }
        AdController.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                FloatImage.getInstance(AdController.getActivity()).showImage(packageName, url, x, y, width, height, pendingVisible);
            }
        });
    }

    public static void showVideoIcon2(final String packageName, final String url, final int x, final int y, final int width, final int height, final boolean pendingVisible) {
        DebugLog.logMessage("showVideoIcon2");
        if (AdController.getActivity() == null) {
            return;
        }
        AdController.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                FloatImage.getInstance(AdController.getActivity()).showImageBitmap(packageName, url, x, y, width, height, pendingVisible);
            }
        });
    }

    /**
     * Hit tests run on the calling thread, not on the UI thread, and return false when no activity
     * is available.
     */
    public static boolean checkVideoIconClick(float x, float y) {
        DebugLog.logMessage("点击区域:[" + x + "," + y + "]");
        if (AdController.getActivity() == null) {
            return false;
        }
        return FloatImage.getInstance(AdController.getActivity()).hitTest(x, y);
    }

    /**
     * Like checkVideoIconClick, but it uses hitTestAndMark with the userName parameter, which
     * hides the static field of the same name.
     */
    public static boolean checkVideoIconClickAttention(float x, float y, String userName) {
        DebugLog.logMessage("点击区域:[" + x + "," + y + "]");
        if (AdController.getActivity() == null) {
            return false;
        }
        return FloatImage.getInstance(AdController.getActivity()).hitTestAndMark(x, y, userName);
    }

    /**
     * Region-based variant of the hit test; it returns false when no activity is available.
     */
    public static boolean checkVideoIconClickDouble(float x, float y) {
        DebugLog.logMessage("点击区域:[" + x + "," + y + "]");
        if (AdController.getActivity() == null) {
            return false;
        }
        return FloatImage.getInstance(AdController.getActivity()).hitTestRegions(x, y);
    }

    /**
     * Releases the FloatImage on the UI thread; a later showVideoIcon calls getInstance again.
     */
    public static void hiddenVideoIcon() {
        DebugLog.logMessage("hiddenVideoIcon");
        if (AdController.getActivity() == null) {
            return;
        }
        AdController.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                FloatImage.getInstance(AdController.getActivity()).release();
            }
        });
    }

    public static boolean checkVideoIsReadyToPlay() {
        return AdManager.getInstance().canShowVideo();
    }

    /**
     * Sends the event to Flurry first, then posts {"level_log": {...}}. Keys follow argument
     * order, not parameter names: level is stored as "point", score as "n2o" and times as "level".
     */
    public static void gotoGameLevels(String car, int level, int score, int times) {
        DebugLog.logMessage("关卡日志");
        FlurryApiAbsorb.gotoGameLevels(car, level, score, times);
        JSONObject level_log = new JSONObject();
        JSONObject jo = new JSONObject();
        try {
            level_log.put("car", car);
            level_log.put("point", level);
            level_log.put("n2o", score);
            level_log.put("level", times);
            jo.put("level_log", level_log);
        } catch (JSONException e) {
            // On a JSONException the object is still reported, possibly without the nested log.
            e.printStackTrace();
        }

        // EventReporter is fetched with whatever activity AdController holds at this moment.
        EventReporter.getInstance(AdController.getActivity()).report(ConfigAbsorb.getInstance().getURL_SEND_GAME_MESSAGE(), jo);
    }

    /**
     * Keys are shifted against parameter names: position goes under "amount", type under
     * "position" and gift under "level". For example, getGoods("coin", 5, 2, 0) sends
     * {"get_goods_log":{"name":"coin","amount":5,"position":2,"level":0}}.
     */
    public static void getGoods(String good_name, int position, int type, int gift) {
        DebugLog.logMessage("获取物品");
        FlurryApiAbsorb.getGoods(good_name, position, type, gift);
        JSONObject level_log = new JSONObject();
        JSONObject jo = new JSONObject();
        try {
            level_log.put("name", good_name);
            level_log.put("amount", position);
            level_log.put("position", type);
            level_log.put("level", gift);
            jo.put("get_goods_log", level_log);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        EventReporter.getInstance(AdController.getActivity()).report(ConfigAbsorb.getInstance().getURL_SEND_GAME_MESSAGE(), jo);
    }

    /**
     * Uses the same key mapping as getGoods, wrapped under consume_goods_log.
     */
    public static void consumeGoods(String good_name, int position, int type, int gift) {
        DebugLog.logMessage("物品消耗");
        FlurryApiAbsorb.consumeGoods(good_name, position, type, gift);
        JSONObject level_log = new JSONObject();
        JSONObject jo = new JSONObject();
        try {
            level_log.put("name", good_name);
            level_log.put("amount", position);
            level_log.put("position", type);
            level_log.put("level", gift);
            jo.put("consume_goods_log", level_log);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        EventReporter.getInstance(AdController.getActivity()).report(ConfigAbsorb.getInstance().getURL_SEND_GAME_MESSAGE(), jo);
    }

    /**
     * Posts {"button_log":{"name":title,"position":position}} after the Flurry call.
     */
    public static void buttonClick(String title, int position) {
        DebugLog.logMessage("按钮点击");
        FlurryApiAbsorb.buttonClick(title, position);
        JSONObject level_log = new JSONObject();
        JSONObject jo = new JSONObject();
        try {
            level_log.put("name", title);
            level_log.put("position", position);
            jo.put("button_log", level_log);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        EventReporter.getInstance(AdController.getActivity()).report(ConfigAbsorb.getInstance().getURL_SEND_GAME_MESSAGE(), jo);
    }

    /**
     * The player level goes under "user_level" inside "user_log".
     */
    public static void userCar(String car, int level) {
        DebugLog.logMessage("玩家日志");
        FlurryApiAbsorb.userCar(car, level);
        JSONObject level_log = new JSONObject();
        JSONObject jo = new JSONObject();
        try {
            level_log.put("car", car);
            level_log.put("user_level", level);
            jo.put("user_log", level_log);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        EventReporter.getInstance(AdController.getActivity()).report(ConfigAbsorb.getInstance().getURL_SEND_GAME_MESSAGE(), jo);
    }

    /**
     * Keys again follow argument order: random becomes "level", car becomes "gravite_percent" and
     * guid becomes "gesture_percent".
     */
    public static void userControl(int random, String car, String guid) {
        DebugLog.logMessage("控制日志");
        FlurryApiAbsorb.userControl(random, car, guid);
        JSONObject level_log = new JSONObject();
        JSONObject jo = new JSONObject();
        try {
            level_log.put("level", random);
            level_log.put("gravite_percent", car);
            level_log.put("gesture_percent", guid);
            jo.put("control_log", level_log);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        EventReporter.getInstance(AdController.getActivity()).report(ConfigAbsorb.getInstance().getURL_SEND_GAME_MESSAGE(), jo);
    }

    /**
     * Looks up a resource by name and type in the app package; it returns 0 when the resource is
     * absent or on any exception, and Android treats 0 as no resource.
     */
    private static int getResourceIdByName(Context context, String resourceName, String className) {
        int id = 0;
        try {
            id = context.getApplicationContext().getResources().getIdentifier(resourceName, className, context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Every toast overload shows only the text; the time argument and any extra argument are
     * ignored.
     */
    public static void toast(String text) {
        AdController.showToast(text);
    }

    public static void toast(String text, String time) {
        AdController.showToast(text);
    }

    public static void toast(String text, String time, String notUse) {
        AdController.showToast(text);
    }

    public static void toast(String text, String time, int notUse) {
        AdController.showToast(text);
    }

    /**
     * Shows one image in a PhotoPagerDialog on the UI thread, and tapping the item closes it. It
     * needs AdController to hold an activity.
     */
    public static void showAlertDialog(final String img) {
        Activity act = AdController.getActivity();
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> list = new ArrayList<String>();
                list.add(img);
                final PhotoPagerDialog pd = new PhotoPagerDialog();
                pd.show(AdController.getActivity(), list);
                pd.setItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        pd.dismiss();
                    }
                });
            }
        });
    }

    private static Context mContext = null;
    private static Activity unityActivity = null;

    /**
     * Stores the activity for closeApp, builds the dialog on the calling thread and shows it on
     * the UI thread.
     */
    public static void showExitDialog(final Activity activity, String title) {
        unityActivity = activity;
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setMessage(title);
        alertDialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // OK flushes pending reports, then waits 1000 to 1999 ms (nextInt(1000) gives
                    // 0 to 999) on the thread delivering the click. An exception from the flush or
                    // the sleep skips what is left of this block, but finish and exit still run.
                    ReportSender.flush();
                    Thread.sleep(new Random().nextInt(1000) + 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                activity.finish();
                System.exit(0);
            }
        });
        // Cancel has an empty listener; the builder's buttons dismiss the dialog by default.
        alertDialog.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                alertDialog.show();
            }
        });
    }

    /**
     * Posts to the main looper and has an effect only after showExitDialog has stored an activity.
     * It then ends the process without the report flush that the exit dialog performs.
     */
    public static void closeApp() {
        Handler handler = new Handler(Looper.getMainLooper()) {
        };
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (unityActivity != null) {
                    unityActivity.finish();
                    System.exit(0);
                }
            }
        });
    }

    private static String MoreGame(Activity act, String fType) {
        return "";
    }

    public static void linkTo(Activity act, String fType) {
        MoreGame(act, fType);
    }

    /**
     * Prints 190, the sum of 0 through 19.
     */
    public void UnityApiAbsorbStart() {
        int sum = 0;
        for (int i = 0; i < 20; ++i) {
            sum += i;
        }
        System.out.println(sum);
    }

    public void UnityApiAbsorbError() {
        int sum = 0;
        for (int i = 0; i < 230; ++i) {
            sum += i;
        }
    }

    public void UnityApiAbsorbFail() {
        System.out.print("no no no n on o ");
    }

    public void UnityApiAbsorbTest() {

    }

    /**
     * Repeats the SDK-start steps of init(Activity) without the isInit guard, ignoring the string
     * arguments. activ, the timestamps, the first-run check, the stats upload and the settings
     * fetch are not touched, and each call runs AdController.init again.
     */
    public static void init(Activity activity, String s) {
        try {
            DebugLog.checkEnvironment(activity);
            DebugLog.logVerbose("init");
            AdController.init(activity);
            ReportSender.init(activity);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Identical to the two-argument overload; s1 is ignored as well.
     */
    public static void init(Activity activity, String s, String s1) {
        try {
            DebugLog.checkEnvironment(activity);
            DebugLog.logVerbose("init");
            AdController.init(activity);
            ReportSender.init(activity);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Identical again; s1 and s2 are ignored.
     */
    public static void init(Activity activity, String s, String s1, String s2) {
        try {
            DebugLog.checkEnvironment(activity);
            DebugLog.logVerbose("init");
            AdController.init(activity);
            ReportSender.init(activity);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Unlike showAd(Activity, String), these overloads have no two-second gate and ignore every
     * argument except fType, which must parse as an integer.
     */
    public static void showAd(Activity act, String fType, String adLevel) {
        DebugLog.logVerbose("showAd() ---> " + fType);
        AdController.show(Integer.parseInt(fType), callback);
    }

    public static void showAd(Activity act, String fType, String adLevel, String adType) {
        DebugLog.logVerbose("showAd() ---> " + fType);
        AdController.show(Integer.parseInt(fType), callback);
    }

    public static void showAd(Activity act, String fType, int level) {
        DebugLog.logVerbose("showAd() ---> " + fType);
        AdController.show(Integer.parseInt(fType), callback);
    }

    /**
     * Unlike setHandleName(Activity, String), these overloads leave handleName and callback
     * unchanged.
     */
    public static void setHandleName(Activity activity, String s, String s1) {

    }

    public static void setHandleName(Activity activity, String s, String s1, int i) {

    }

    public static void showIcon(final Context context, final int x, final int y, final int width, final int height, final boolean pendingVisible) {

    }

    public static void hiddenIcon() {
    }

    /**
     * From here to roleChange the calls return without reporting; only gotoGameLevels, getGoods,
     * consumeGoods(String,int,int,int), buttonClick, userCar and userControl send events.
     */
    public static void startGameLevels(int level, int point) {

    }

    public static void startGameLevels(int level, int point, String score) {

    }

    public static void endGameLevels(int level, int point) {

    }

    public static void quitGameLevels(int level, int point) {

    }

    public static void consumeGoods(String title, int level, String goodid) {

    }

    public static void buyGoods(String title, int level, String goodid) {

    }

    public static void homePage() {

    }

    public static void playLevelTime(int level, int point, int start) {

    }

    public static void gameRelive() {

    }

    public static void roleChange() {
    }

    /**
     * Same as the other closeBannerAd overloads: the arguments are ignored and
     * AdController.releaseAds() is called.
     */
    public static void closeBannerAd(Activity activity, String s, String s1) {
        DebugLog.logVerbose("closeBannerAd");
        AdController.releaseAds();
    }

    public static void closeBannerAd(Activity activity, String s, String s1, String s2) {
        DebugLog.logVerbose("closeBannerAd");
        AdController.releaseAds();
    }
}
