/*
 * Static facade that forwards game, purchase and ad events to the Flurry SDK through FlurryBiz,
 * each as an event name, most with a map of string parameters. flurryInit builds the agent from a
 * manifest key and stores the Context that the event calls and reflowUser() later use, so it
 * should run first. flurrySwitch sets the one flag that gates every event-reporting method and
 * judgeMcc; until it is called with true, nothing is sent. judgeMcc fills the shared mcc and
 * hasMcc fields either from the SIM or, when that is empty, through mHandler and a background HTTP
 * lookup. differentDays supplies the day gap for reflowUser().
 */
package com.belralix.absorbflurry;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.b.a.a.a.util.HttpUtil;
import com.belralix.absorbflurry.biz.FlurryBiz;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.belnetia.ConfigAbsorb;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计API
 */
public class FlurryApiAbsorb {

    /**
     * Set only by flurryInit. Event methods pass it to FlurryBiz, and reflowUser() reads
     * SharedPreferences from it directly, so that call needs flurryInit to have run first.
     */
    private static Context mContext = null;

    /**
     * Master switch, false by default: every event method and judgeMcc return without effect until
     * flurrySwitch(true). Each method reads it at call time, so flipping it affects only later
     * calls.
     */
    private static Boolean isSendFlurry = false;

    public static boolean isInitFlurry = false;
    /**
     * Stays empty until judgeMcc finds a SIM operator string or the IP lookup replies with status
     * 1. hasMcc turns true at the same moment, so test hasMcc rather than the string.
     */
    public static String mcc = "";
    public static boolean hasMcc = false;

    public static void flurrySwitch(boolean isSend) {
        isSendFlurry = isSend;
    }

    /**
     * Thin pass-throughs to the SDK session calls; unlike the event methods, they ignore
     * isSendFlurry.
     */
    public static void onStartSession(Context context) {
        FlurryAgent.onStartSession(context);
    }

    public static void onEndSession(Context context) {
        FlurryAgent.onEndSession(context);
    }

    /**
     * Reads the flurryApiKey meta-data entry from the application's manifest and builds the agent
     * with that key, with logging on and a listener that only logs session start. The Context is
     * stored before anything can throw, so it is kept even if the lookup fails.
     */
    public static void flurryInit(Context context) {
        try {
            mContext = context;
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String flurryApiKey = applicationInfo.metaData.getString("flurryApiKey");
            Log.i("FlurryHelper", "flurryApiKey:" + flurryApiKey);

            new FlurryAgent.Builder()
                    .withLogEnabled(true)
                    .withListener(new FlurryAgentListener() {
                        @Override
                        public void onSessionStarted() {
                            Log.i("FlurryHelper", "onSessionStarted");
                        }
                    })
                    .build(context, flurryApiKey);

        } catch (PackageManager.NameNotFoundException e) {
            // Reached only if the package manager cannot find this app's own package; the agent is
            // then never built.
            e.printStackTrace();
        }
    }

    /**
     * Does nothing while reporting is off. With SIM data present, mcc is set synchronously;
     * otherwise message 1 goes to mHandler, so the value arrives later and hasMcc stays false
     * until then.
     */
    public static void judgeMcc(Context context) {
        if (!isSendFlurry) {
            return;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String mccTemp = tm.getSimOperator();
        // Null and the empty string both count as missing SIM data.
        if (mccTemp == null || "".equals(mccTemp)) {
            // 没有SIM卡信息时通过IP获取mcc
            Message message = new Message();
            message.what = 1;
            mHandler.sendMessage(message);
        } else {
            // The whole getSimOperator string is stored as returned, with no part cut out.
            mcc = mccTemp;
            Log.i("Logger", "mcc:" + mcc);
            hasMcc = true;
        }
    }

    /**
     * Bound to the main looper, so messages are handled on the UI thread whichever thread sent
     * them; only what == 1 has a case, and other codes are ignored.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1: {
                    // The HTTP call runs on a fresh thread because Android forbids network access
                    // on the main thread, where this handler runs.
                    new Thread() {
                        public void run() {
                            // Posts an empty body to the configured IP lookup URL; the reply is
                            // parsed as JSON with an integer status and a string data field.
                            String result = HttpUtil.post(ConfigAbsorb.getInstance().getURL_GET_IPMCC(), "");
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(result);
                                // Only status 1 updates mcc, and the log below then prints the new
                                // value; any other status leaves mcc and hasMcc unchanged and logs
                                // the old value. A reply that is not JSON, or lacks status or
                                // data, ends in the catch with nothing changed.
                                if (jsonObject.getInt("status") == 1) {
                                    mcc = jsonObject.getString("data");
                                    hasMcc = true;
                                }
                                Log.i("Logger", "ipmcc:" + mcc);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                    break;
                }
            }
        }
    };

    /**
     * Sends the amount under charge_point and the goods string under charge_price; chargeSuccess
     * uses the same three keys for charge_success.
     */
    public static void doCharge(int chargeAmount, String chargeGoods, String whichRoom) {

        if (isSendFlurry) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("charge_point", String.valueOf(chargeAmount));
            params.put("charge_price", chargeGoods);
            params.put("position", whichRoom);
            FlurryBiz.getInstance().sendEvent(mContext, "do_charge", params);
        }
    }

    public static void chargeSuccess(int chargePoint, String chargePrice, String inWhichRoom) {

        if (isSendFlurry) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("charge_point", String.valueOf(chargePoint));
            params.put("charge_price", chargePrice);
            params.put("position", inWhichRoom);
            FlurryBiz.getInstance().sendEvent(mContext, "charge_success", params);
        }
    }

    /**
     * The start, quit and end level events share the keys game_type and game_level and differ only
     * in event name.
     */
    public static void startGameLevels(int gameType, int gameLevel) {

        if (isSendFlurry) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("game_type", String.valueOf(gameType));
            params.put("game_level", String.valueOf(gameLevel));
            FlurryBiz.getInstance().sendEvent(mContext, "start_game_levels", params);
        }
    }

    public static void quitGameLevels(int gameType, int gameLevel) {

        if (isSendFlurry) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("game_type", String.valueOf(gameType));
            params.put("game_level", String.valueOf(gameLevel));
            FlurryBiz.getInstance().sendEvent(mContext, "quit_game_levels", params);
        }
    }

    public static void endGameLevels(int gameType, int gameLevel) {

        if (isSendFlurry) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("game_type", String.valueOf(gameType));
            params.put("game_level", String.valueOf(gameLevel));
            FlurryBiz.getInstance().sendEvent(mContext, "end_game_levels", params);
        }
    }

    /**
     * buyGoods uses the same keys, goods_name, amount and position. The four-argument consumeGoods
     * overload instead uses name and level and sends consume_goods_log.
     */
    public static void consumeGoods(String goodsName, int goodsDatas, String whichRoom) {

        if (isSendFlurry) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("goods_name", goodsName);
            params.put("amount", String.valueOf(goodsDatas));
            params.put("position", whichRoom);
            FlurryBiz.getInstance().sendEvent(mContext, "consume_goods", params);
        }
    }

    public static void buyGoods(String goodsName, int goodsDatas, String whichRoom) {

        if (isSendFlurry) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("goods_name", goodsName);
            params.put("amount", String.valueOf(goodsDatas));
            params.put("position", whichRoom);
            FlurryBiz.getInstance().sendEvent(mContext, "buy_goods", params);
        }
    }

    /**
     * This three-string overload sends show_ad and takes position first. The four-argument
     * overload sends show_ad_log and takes the ad name first, so the argument order differs
     * between them; clickAd has the same split.
     */
    public static void showAd(String position, String adType, String adName) {

        if (isSendFlurry) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("position", position);
            params.put("ad_type", adType);
            params.put("ad_name", adName);
            FlurryBiz.getInstance().sendEvent(mContext, "show_ad", params);
        }
    }

    public static void clickAd(String position, String adType, String adName) {

        if (isSendFlurry) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("position", position);
            params.put("ad_type", adType);
            params.put("ad_name", adName);
            FlurryBiz.getInstance().sendEvent(mContext, "click_ad", params);
        }
    }

    /**
     * error_ad carries no position; failedAd reports the same two values under failed_ad_log.
     */
    public static void errorAd(String adType, String adName) {

        if (isSendFlurry) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("ad_type", adType);
            params.put("ad_name", adName);
            FlurryBiz.getInstance().sendEvent(mContext, "error_ad", params);
        }
    }

    /**
     * Uses FlurryBiz's single-argument sendEvent, with no Context and no parameters; homePage
     * works the same way.
     */
    public static void gameStart() {
        if (isSendFlurry) {
            FlurryBiz.getInstance().sendEvent("game_start");
        }
    }

    public static void homePage() {
        if (isSendFlurry) {
            FlurryBiz.getInstance().sendEvent("home_page");
        }
    }

    /**
     * Status and loading time are sent unchanged as decimal strings, so no unit conversion happens
     * here.
     */
    public static void adLoadingTime(String adType, String adName, int adStatus, long loadingTime) {

        if (isSendFlurry) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("ad_type", adType);
            params.put("ad_name", adName);
            params.put("ad_status", String.valueOf(adStatus));
            params.put("ad_loading_time", String.valueOf(loadingTime));
            FlurryBiz.getInstance().sendEvent(mContext, "ad_loading_time", params);
        }
    }

    /**
     * The event is sent only when FlurryBiz.isFirstGameStart returns true, and that check is
     * skipped entirely while reporting is off.
     */
    public static void gameFirstStart() {
        if (isSendFlurry) {
            //判断是不是首次玩游戏
            if (FlurryBiz.getInstance().isFirstGameStart(mContext)) {
                FlurryBiz.getInstance().sendEvent("game_first_start");
            }
        }
    }

    /**
     * Uses the same keys as the three-string showAd and clickAd, sent under video_success.
     */
    public static void videoSuccess(String position, String adType, String adName) {
        if (isSendFlurry) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("position", position);
            params.put("ad_type", adType);
            params.put("ad_name", adName);
            FlurryBiz.getInstance().sendEvent(mContext, "video_success", params);
        }
    }

    /**
     * Sends an empty map through the Context-taking sendEvent instead of the name-only one;
     * roleChange and wakeUser do the same.
     */
    public static void gameRelive() {
        if (isSendFlurry) {
            Map<String, String> params = new HashMap<String, String>();
            FlurryBiz.getInstance().sendEvent(mContext, "game_relive", params);
        }
    }

    public static void roleChange() {
        if (isSendFlurry) {
            HashMap<String, String> params = new HashMap<String, String>();
            FlurryBiz.getInstance().sendEvent(mContext, "role_change", params);
        }
    }

    /**
     * 点击进入一个关卡
     *
     * @param gameType  模式
     * @param gameLevel 第几个关卡
     * @param nickname  用户名
     */
    public static void startGameLevels(int gameType, int gameLevel, String nickname) {

        // Uses the same event name as the two-argument overload and adds user_name, so both
        // variants are sent as start_game_levels.
        if (isSendFlurry) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("game_type", String.valueOf(gameType));
            params.put("game_level", String.valueOf(gameLevel));
            params.put("user_name", nickname);
            FlurryBiz.getInstance().sendEvent(mContext, "start_game_levels", params);
        }
    }

    /**
     * 关卡的耗时
     *
     * @param gameType      模式
     * @param gameLevel     第几个关卡
     * @param challengeTime 闯关耗时时间
     */
    public static void playLevelTime(int gameType, int gameLevel, int challengeTime) {

        // challenge_time is forwarded unchanged as a decimal string.
        if (isSendFlurry) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("game_type", String.valueOf(gameType));
            params.put("game_level", String.valueOf(gameLevel));
            params.put("challenge_time", String.valueOf(challengeTime));
            FlurryBiz.getInstance().sendEvent(mContext, "play_level_time", params);
        }
    }


    /**
     * 购买次数
     *
     * @param productId   String
     * @param inWhichRoom int
     * @param level       int
     */
    public static void chargeRep(String productId, int inWhichRoom, int level) {

        // The event sent is charge_rep_log; the error-level log line only marks the call and does
        // not include the parameters. Here position comes from an int, while doCharge takes it as
        // a string.
        if (isSendFlurry) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("product_id", productId);
            params.put("position", String.valueOf(inWhichRoom));
            params.put("level", String.valueOf(level));
            Log.e("do_charge", "charge_rep");
            FlurryBiz.getInstance().sendEvent(mContext, "charge_rep_log", params);
        }
    }

    /**
     * 购买成功次数
     *
     * @param productId   String
     * @param inWhichRoom int
     * @param level       int
     */
    public static void chargeSuc(String productId, int inWhichRoom, int level) {

        // Counterpart of chargeRep, sent under charge_success_log with the same three keys.
        if (isSendFlurry) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("product_id", productId);
            params.put("position", String.valueOf(inWhichRoom));
            params.put("level", String.valueOf(level));
            Log.e("do_charge", "charge_suc");
            FlurryBiz.getInstance().sendEvent(mContext, "charge_success_log", params);
        }
    }

    /**
     * 广告出现次数统计
     *
     * @param adName
     * @param adType
     * @param position
     * @param level
     */
    public static void showAd(String adName, String adType, int position, int level) {
        if (isSendFlurry) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("ad_name", adName);
            params.put("ad_type", adType);
            params.put("position", String.valueOf(position));
            params.put("level", String.valueOf(level));
            Log.e("showAd", "showAd");
            FlurryBiz.getInstance().sendEvent(mContext, "show_ad_log", params);
        }
    }

    /**
     * 广告被点击次数统计
     *
     * @param adName
     * @param adType
     * @param position
     * @param level
     */
    public static void clickAd(String adName, String adType, int position, int level) {
        // Uses the same keys as the four-argument showAd, sent as click_ad_log.
        if (isSendFlurry) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("ad_name", adName);
            params.put("ad_type", adType);
            params.put("position", String.valueOf(position));
            params.put("level", String.valueOf(level));
            Log.e("showAd", "clickAd");
            FlurryBiz.getInstance().sendEvent(mContext, "click_ad_log", params);
        }
    }

    /**
     * 广告失败次数统计
     *
     * @param adName
     * @param adType
     */
    public static void failedAd(String adName, String adType) {
        if (isSendFlurry) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("ad_name", adName);
            params.put("ad_type", adType);
            Log.e("showAd", "failAd");
            FlurryBiz.getInstance().sendEvent(mContext, "failed_ad_log", params);
        }
    }

    /**
     * 广告显示失败次数统计代码
     *
     * @param errType
     * @param position
     * @param errorInfo
     */
    public static void failedShowAd(int errType, int position, JSONArray errorInfo) {
        // errorInfo must be non-null, because toString is called on it without a check; the whole
        // array is flattened into one JSON text value under error_info.
        if (isSendFlurry) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("errtype", String.valueOf(errType));
            params.put("position", String.valueOf(position));
            params.put("error_info", errorInfo.toString());
            Log.e("showAd", "failShowAd");
            FlurryBiz.getInstance().sendEvent(mContext, "show_failed_log", params);
        }
    }

    /**
     * 进入第几关统计
     *
     * @param car
     * @param point
     * @param n2o
     * @param level
     */
    public static void gotoGameLevels(String car, int point, int n2o, int level) {
        // All four values are sent under level_log; the int arguments are converted to decimal
        // strings.
        if (isSendFlurry) {
            Map<String, String> params = new HashMap<String, String>();

            params.put("car", car);
            params.put("point", String.valueOf(point));
            params.put("n2o", String.valueOf(n2o));
            params.put("level", String.valueOf(level));
            FlurryBiz.getInstance().sendEvent(mContext, "level_log", params);
        }
    }

    /**
     * 获取物品统计代码
     *
     * @param name
     * @param amount
     * @param position
     * @param level
     */
    public static void getGoods(String name, int amount, int position, int level) {
        // Mirrors the four-argument consumeGoods with the same keys, sent under get_goods_log.
        if (isSendFlurry) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("name", name);
            params.put("amount", String.valueOf(amount));
            params.put("position", String.valueOf(position));
            params.put("level", String.valueOf(level));
            FlurryBiz.getInstance().sendEvent(mContext, "get_goods_log", params);
        }
    }

    /**
     * 消耗物品统计
     *
     * @param name
     * @param amount
     * @param position
     * @param level
     */
    public static void consumeGoods(String name, int amount, int position, int level) {
        if (isSendFlurry) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("name", name);
            params.put("amount", String.valueOf(amount));
            params.put("position", String.valueOf(position));
            params.put("level", String.valueOf(level));
            FlurryBiz.getInstance().sendEvent(mContext, "consume_goods_log", params);
        }
    }

    /**
     * 按钮点击统计
     *
     * @param name
     * @param position
     */
    public static void buttonClick(String name, int position) {
        if (isSendFlurry) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("name", name);
            params.put("position", String.valueOf(position));
            FlurryBiz.getInstance().sendEvent(mContext, "button_log", params);
        }
    }

    /**
     * 流失用户回流统计
     *
     * @param day
     */
    public static void reflowUser(int day) {
        // When reached through reflowUser(), day is the differentDays result and is at least 3.
        if (isSendFlurry) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("day", String.valueOf(day));
            FlurryBiz.getInstance().sendEvent(mContext, "reflow_log", params);
        }
    }

    /**
     * 用户唤醒统计
     */
    public static void wakeUser() {

        if (isSendFlurry) {
            Map<String, String> params = new HashMap<String, String>();
            FlurryBiz.getInstance().sendEvent(mContext, "wake_log", params);
        }
    }

    /**
     * 用户使用车辆参数
     *
     * @param car
     * @param userLevel
     */
    public static void userCar(String car, int userLevel) {
        if (isSendFlurry) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("car", car);
            params.put("user_level", String.valueOf(userLevel));
            FlurryBiz.getInstance().sendEvent(mContext, "user_log", params);
        }
    }


    /**
     * Compares the time stored by the previous call with now, sends reflow_log when they are at
     * least 3 calendar days apart, then stores now. The time is written only while reporting is
     * on, so calls made with the switch off leave it untouched.
     */
    public static void reflowUser() {
        if (isSendFlurry) {
            Log.e("Logger", "activeUser");
            SharedPreferences preferences = mContext.getSharedPreferences("flurry_files", Context.MODE_PRIVATE);
            // 0 means no time is stored yet, so the first call only records the time.
            long lastTime = preferences.getLong("flurry_login_time", 0);
            // 距上次登录至少3天才算回流
            if (lastTime > 0) {
                int daysBetween = differentDays(new Date(lastTime), new Date());
                // Example: a stored day-of-year of 100 and a current day of 103 in the same year
                // give 3, so the event is sent; day 102 gives 2, so nothing is sent.
                if (daysBetween >= 3) {
                    reflowUser(daysBetween);
                }
            }
            // Written after the check, so the comparison always uses the previous value; commit
            // writes synchronously.
            preferences.edit().putLong("flurry_login_time", System.currentTimeMillis()).commit();
        }
    }

    /**
     * 统计连接次数
     *
     * @param androidid
     */
    public static void connectNum(String androidid) {
        if (!isSendFlurry) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("android_id", androidid);
        FlurryBiz.getInstance().sendEvent(mContext, "check_log", params);
    }

    /**
     * 用户操作统计
     *
     * @param level
     * @param graviteper
     * @param gestureper
     */
    public static void userControl(int level, String graviteper, String gestureper) {
        // The two percent values are passed through as the caller's strings, with no parsing or
        // range check.
        if (!isSendFlurry) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("level", String.valueOf(level));
        params.put("gravite_percent", graviteper);
        params.put("gesture_percent", gestureper);
        FlurryBiz.getInstance().sendEvent(mContext, "control_log", params);
    }

    /**
     * 计算两个日期相差的天数
     *
     * @param date1
     * @param date2
     * @return
     */
    public static int differentDays(Date date1, Date date2) {
        // Counts calendar-day boundaries, not 24-hour spans: 23:00 on one day to 01:00 the next
        // gives 1. Both Calendars use the default time zone.
        Calendar startDay = Calendar.getInstance();
        startDay.setTime(date1);
        Calendar endDay = Calendar.getInstance();
        endDay.setTime(date2);
        int interDays;
        int startDays = startDay.get(Calendar.DAY_OF_YEAR);
        int endDays = endDay.get(Calendar.DAY_OF_YEAR);
        int startYear = startDay.get(Calendar.YEAR);
        int endYear = endDay.get(Calendar.YEAR);
        // Across years, the loop adds full year lengths from startYear up to but not including
        // endYear, then corrects by the day-of-year difference. Example: day 364 of a 365-day year
        // to day 2 of the next gives 365 + 2 - 364 = 3.
        if (startYear != endYear) { //不同年
            interDays = 0;
            for (int i = startYear; i < endYear; i++) {
                // Gregorian leap rule: divisible by 4 but not by 100, or divisible by 400. &&
                // binds tighter than ||, so the grouping is correct without extra parentheses.
                if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) {
                    interDays += 366;
                } else {
                    interDays += 365;
                }
            }
            interDays += endDays - startDays;
        } else {
            // Within one year the plain difference is returned, which is negative when date2 is
            // earlier: day 40 to day 10 gives -30.
            interDays = endDays - startDays;
        }
        return interDays;
    }


}
