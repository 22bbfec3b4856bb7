/*
 * A static helper that sends app analytics events through the Facebook SDK's AppEventsLogger,
 * keeping its state in static fields and in several SharedPreferences files. init must run first,
 * from an Activity: it stores the application context, waits five seconds on a background thread,
 * then posts message 10001 to a main-looper handler. That handler starts the SDK and runs the
 * active-user, login-day and consecutive-login checks, in that order. The other public methods log
 * one event each, creating the shared logger on first use. The show methods also attach the device
 * ID, DES-encrypted and Base64-encoded by encode and encoding.
 */
package com.belralix.fbabsorb;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import java.util.Calendar;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class FacebookAbsorb {

    /**
     * Set only by init; every logging method reads it to build the logger or reach preferences, so
     * calling one before init has no context to use.
     */
    private static Context mContext = null;

    /**
     * Master switch read at the top of every logging method; when false they return before logging
     * or touching preferences.
     */
    private static Boolean isSendFacebook = true;

    public static void flurrySwitch(boolean isOpen){
        isSendFacebook = isOpen;
    }

    /**
     * Shared logger, created lazily by whichever logging method runs first and reused afterwards.
     */
    private static AppEventsLogger logger = null;

    /**
     * Holds the last encrypted ID written by a show method or by connNum; if encryption throws,
     * the previous value (initially "") is sent instead.
     */
    private static String uId = "";

    /**
     * Only records the flag read in isloginThreeTimes; nothing else reads it.
     */
    private static boolean isSendDay = false;

    /**
     * The argument must be an Activity, because it is cast for runOnUiThread; each call schedules
     * one more delayed initialization.
     */
    public static void init(Context context){
        mContext = context.getApplicationContext();
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The five-second wait runs on a new thread so the UI thread is not blocked; the
                // handler then brings the work back to the main looper.
                new Thread(){
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(5000);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // Message 10001 is the only code the handler acts on.
                        handler.sendEmptyMessage(10001);
                    }
                }.start();
            }
        });
    }

    public static void clickVideoButton(String position) {
        // The same guard, lazy logger creation and Bundle of string parameters repeat in each
        // event method below.
        if (!isSendFacebook) return;
        Log.e("Logger", "click_video_button --> position="+position);
        if(logger == null) {
            logger = AppEventsLogger.newLogger(mContext);
        }
        Bundle params = new Bundle();
        params.putString("position", position);
        params.putString("type", "click_video_button");
        // Video-button, video-ad and full-ad clicks share the event name "click_log" and are told
        // apart by the "type" parameter.
        logger.logEvent("click_log", params);
    }

    public static void gpUser() {
        if (!isSendFacebook) return;
        Log.e("Logger", "gpUser");
        if(logger == null) {
            logger = AppEventsLogger.newLogger(mContext);
        }
        logger.logEvent("gp_user");
    }

    public static void clickVideoAd(String position,String adType,String adName) {
        if (!isSendFacebook) return;
        Log.e("Logger", "click_video_ad --> position="+position+",adType="+adType+",adName="+adName);
        if(logger == null) {
            logger = AppEventsLogger.newLogger(mContext);
        }
        Bundle params = new Bundle();
        params.putString("ad_type", adType);
        params.putString("ad_name", adName);
        params.putString("position", position);
        params.putString("type", "click_video_ad");
        logger.logEvent("click_log", params);
    }

    public static void clickFullAd(String position,String adType,String adName) {
        if (!isSendFacebook) return;
        Log.e("Logger", "click_full_ad --> position="+position+",adType="+adType+",adName="+adName);
        if(logger == null) {
            logger = AppEventsLogger.newLogger(mContext);
        }
        Bundle params = new Bundle();
        params.putString("ad_type", adType);
        params.putString("ad_name", adName);
        params.putString("position", position);
        params.putString("type", "click_full_ad");
        logger.logEvent("click_log", params);
    }

    public static void doCharge(int chargePoint, String price,String position) {
        if (!isSendFacebook) return;
        Log.e("Logger", "do_charge --> doChargechargePoint="+chargePoint+",price="+price+",position="+position);
        if(logger == null) {
            logger = AppEventsLogger.newLogger(mContext);
        }
        Bundle params = new Bundle();
        params.putString("charge_point", String.valueOf(chargePoint));
        params.putString("charge_price", price);
        params.putString("position", position);
        params.putString("type", "do_charge");
        logger.logEvent("charge_log", params);
    }

    public static void chargeSuccess(int chargePoint, String price,String position) {
        if (!isSendFacebook) return;
        Log.e("Logger", "charge_success --> chargePoint="+chargePoint+",price="+price+",position="+position);
        if (logger == null) {
            logger = AppEventsLogger.newLogger(mContext);
        }
        Bundle params = new Bundle();
        params.putString("charge_point", String.valueOf(chargePoint));
        params.putString("charge_price", price);
        params.putString("position", position);
        params.putString("type", "charge_success");
        logger.logEvent("charge_log", params);
    }

    public static void showFull(String sceneName,int showNum){
        if (!isSendFacebook) return;
        Log.i("Logger","FbSdk展示插屏");
        if(logger == null) {
            logger = AppEventsLogger.newLogger(mContext);
        }
        Bundle params = new Bundle();
        params.putString("ad_name", sceneName);
        params.putString("position", String.valueOf(showNum));
        // The ANDROID_ID is encrypted anew on every call before being attached as "u_id".
        String deviceId = Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        try {
            uId = encode(deviceId);
        }catch (Exception e){
            e.printStackTrace();
        }
        params.putString("u_id", uId);
        logger.logEvent("show_full_ad", params);
    }

    public static void showVideo(String sceneName,int showNum){
        if (!isSendFacebook) return;
        Log.i("Logger","FbSdk展示视频");
        if(logger == null) {
            logger = AppEventsLogger.newLogger(mContext);
        }
        Bundle params = new Bundle();
        params.putString("ad_name", sceneName);
        params.putString("position", String.valueOf(showNum));
        String deviceId = Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        try {
            uId = encode(deviceId);
        }catch (Exception e){
            e.printStackTrace();
        }
        params.putString("u_id", uId);
        logger.logEvent("show_video_ad", params);
    }

    public static void showBanner(String sceneName,int showNum){
        if (!isSendFacebook) return;
        Log.i("Logger","FbSdk展示Banner");
        if(logger == null) {
            logger = AppEventsLogger.newLogger(mContext);
        }
        Bundle params = new Bundle();
        params.putString("ad_name", sceneName);
        params.putString("position", String.valueOf(showNum));
        String deviceId = Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        try {
            uId = encode(deviceId);
        }catch (Exception e){
            e.printStackTrace();
        }
        params.putString("u_id", uId);
        logger.logEvent("show_banner_ad", params);
    }

    /**
     * @param connectCountry 连接所属地
     */
    public static void connNum(String connectCountry) {
        if (!isSendFacebook) return;
        Log.e("Logger","conncet country");
        if(logger == null) {
            logger = AppEventsLogger.newLogger(mContext);
        }
        Bundle params = new Bundle();
        try {
            // Encrypts the country string into the shared uId field, so later show calls overwrite
            // it and a failure here sends the previous value.
            uId = encode(connectCountry);
        }catch (Exception e){
            e.printStackTrace();
        }
        params.putString("u_id", uId);
        // Logged under the same event name as the charge events, with only "u_id" set.
        logger.logEvent("charge_log", params);
    }

    /**
     * 登录天数
     */
    public static void loginTimes() {
        if (!isSendFacebook) return;
        Log.e("Logger", "loginTimes");
        if (logger == null) {
            logger = AppEventsLogger.newLogger(mContext);
        }
        // The first-login time, last-login time, day counter and one flag per "login_Nday" key are
        // all stored in this file.
        SharedPreferences sp = mContext.getSharedPreferences("user_login_files", Context.MODE_PRIVATE);
        long firstLoginTime = sp.getLong("user_first_login_time", 0);
        long timeMillis = System.currentTimeMillis();
        // The first call only records timestamps and logs nothing.
        if (firstLoginTime == 0) {
            sp.edit().putLong("user_first_login_time", timeMillis).commit();
            sp.edit().putLong("user_last_login_time", timeMillis).commit();
        } else {
            int daysSinceFirst = differentDays(new Date(firstLoginTime), new Date());
            // Counting happens only on calendar days 1 to 6 after the first login; same-day calls
            // and later days do nothing.
            if (daysSinceFirst > 0 && daysSinceFirst <= 6) {
                long lastLoginTime = sp.getLong("user_last_login_time", 0);
                // Requiring at least one calendar day since the last counted login stops repeat
                // calls on the same day from advancing the counter.
                int daysSinceLast = differentDays(new Date(lastLoginTime), new Date());
                if (daysSinceLast > 0) {
                    int day = sp.getInt("login_day_key", 0);
                    sp.edit().putLong("user_last_login_time", System.currentTimeMillis()).commit();
                    sp.edit().putInt("login_day_key", ++day).commit();
                    // The counter counts days that had a login, not days since first login.
                    // Example: first login Monday, next login Wednesday: the counter goes 0 to 1
                    // and "login_1day" is sent.
                    String key = "login_" + day + "day";
                    boolean isSendLogin = sp.getBoolean(key, false);
                    // Each key is sent at most once, because its flag is stored after logging.
                    if (!isSendLogin) {
                        Bundle params1 = new Bundle();
                        params1.putString("type", key);
                        logger.logEvent("login_log", params1);
                        sp.edit().putBoolean(key, true).commit();
                    }
                }
            }
        }
    }

    /**
     * 连续三天登录
     */
    public static void isloginThreeTimes() {
        if (!isSendFacebook) return;
        Log.e("Logger", "loginThreeTimes");
        if (logger == null) {
            logger = AppEventsLogger.newLogger(mContext);
        }
        // Tracks consecutive calendar days in its own file, kept separate from loginTimes' file.
        final SharedPreferences sp = mContext.getSharedPreferences("user_logincontinue_files", Context.MODE_PRIVATE);
        long lastTime = sp.getLong("user_last_logincontinue_time", 0);
        long timeMillis = System.currentTimeMillis();
        // The first call only stores the timestamp, counting as day one of a streak.
        if (lastTime == 0) {
            Log.i("Logger","1天");
            sp.edit().putLong("user_last_logincontinue_time", timeMillis).commit();
        } else {
            int days = differentDays(new Date(lastTime), new Date());
            // Only a gap of exactly one calendar day extends the streak; a gap of zero (same day)
            // changes nothing.
            if (days == 1) {
                int continueDayKey = sp.getInt("logincontinue_day_key", 0);
                sp.edit().putLong("user_last_logincontinue_time", System.currentTimeMillis()).commit();
                sp.edit().putInt("logincontinue_day_key", ++continueDayKey).commit();
                // The counter starts at 0 on day one, so the day number printed is the counter
                // plus one.
                Log.i("Logger",continueDayKey+1+"天");
                // Trace: day A stores the time; day A+1 sets the counter to 1; day A+2 sets it to
                // 2, which becomes key "logincontinue_3day", logged once.
                if (continueDayKey == 2) {
                    ++continueDayKey;
                    String key = "logincontinue_" + continueDayKey + "day";
                    isSendDay = sp.getBoolean(key, false);
                    if (!isSendDay) {
                        Bundle params1 = new Bundle();
                        params1.putString("type", key);
                        logger.logEvent("logincontinue_log", params1);
                        sp.edit().putBoolean(key, true).commit();
                        sp.edit().putBoolean("sendsuc", true).commit();
                    }
                }
            } else if (days != 0 && !sp.getBoolean("sendsuc", false)) {
                // A gap of more than one day resets the streak, unless the three-day event has
                // already been sent ("sendsuc").
                Log.i("Logger","1天");
                sp.edit().putInt("logincontinue_day_key", 0).commit();
                sp.edit().putLong("user_last_logincontinue_time", System.currentTimeMillis()).commit();
            }
        }
    }

    /**
     * 活跃用户
     */
    public static void activeUser() {
        if (!isSendFacebook) return;
        Log.e("Logger", "activeUser");
        if (logger == null) {
            logger = AppEventsLogger.newLogger(mContext);
        }

        // Stores the first-call time and one flag per "dayN" key sent.
        SharedPreferences sp = mContext.getSharedPreferences("facebook_file", Context.MODE_PRIVATE);
        long loginTime = sp.getLong("facebook_login_time", 0);
        if (loginTime == 0) {
            sp.edit().putLong("facebook_login_time", System.currentTimeMillis()).commit();
        } else {
            Bundle params1 = new Bundle();
            // Days are counted from the first call, so they grow steadily; example: days = 2 gives
            // key "day3".
            int days = differentDays(new Date(loginTime), new Date());
            if (days > 0 && days <= 6) {
                String key = "day" + ++days;
                boolean facebookTimes = sp.getBoolean(key, false);
                if (!facebookTimes) {
                    params1.putString("type", key);
                    logger.logEvent("active_user", params1);
                    sp.edit().putBoolean(key, true).commit();
                }
            } else if (days > 6){
                // Every call from day 7 onwards maps to one key, "day7+", sent once.
                boolean is7Times = sp.getBoolean("day7+",false);
                if (!is7Times) {
                    params1.putString("type", "day7+");
                    logger.logEvent("active_user", params1);
                    sp.edit().putBoolean("day7+", true).commit();
                }
            }
        }
    }

    /**
     * Returns the number of calendar days from date1 to date2 in the default time zone, ignoring
     * time of day. It takes day-of-year numbers and, across years, adds each full year's length
     * using the Gregorian leap rule. Example: 31 Dec 2023 (day 365) to 1 Jan 2024 (day 1) adds 365
     * for 2023, giving 366 − 365 = 1.
     */
    public static int differentDays(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        int day1 = cal1.get(Calendar.DAY_OF_YEAR);
        int day2 = cal2.get(Calendar.DAY_OF_YEAR);
        int year = cal1.get(Calendar.YEAR);
        // The loop runs only when date1's year is earlier than date2's.
        if (year != cal2.get(Calendar.YEAR)) {
            // add the length of every full year between the two dates
            for (int a = year; a < cal2.get(Calendar.YEAR); a++) {
                if ((a % 4 == 0 && a % 100 != 0) || (a % 400 == 0)) {
                    day2 += 366;
                } else {
                    day2 += 365;
                }
            }
        }
        return day2 - day1;
    }

    /**
     * Bound to the main looper, so SDK initialization and the three daily checks run on the UI
     * thread whatever thread sent the message.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 10001:
                    Log.i("Logger","fb统计初始化");
                    // Both calls use the application context saved by init.
                    FacebookSdk.sdkInitialize(mContext.getApplicationContext());
                    AppEventsLogger.activateApp(mContext.getApplicationContext());

                    // Each check reads the current time itself, so running all three here gives
                    // each one the same calendar day.
                    activeUser();
                    loginTimes();
                    isloginThreeTimes();
                    break;
            }
        }
    };

    public static String encode(String obj) throws Exception {
        String key = "CHANGEME";
        // getBytes uses the platform default charset.
        return encoding(key, obj.getBytes());
    }

    public static final String ALGORITHM_DES = "DES/CBC/PKCS5Padding";

    /**
     * DES加密
     */
    public static String encoding(String desKey, byte[] data) throws Exception {
        String encryptedData = null;
        try {
            // DESKeySpec takes the first 8 key bytes as the key, and the same bytes serve as the
            // CBC IV. The key string must therefore encode to exactly 8 bytes, or init throws.
            DESKeySpec desKeySpec = new DESKeySpec(desKey.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            Cipher cipher = Cipher.getInstance(ALGORITHM_DES);
            IvParameterSpec iv = new IvParameterSpec(desKey.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
            byte[] encryptedBytes = cipher.doFinal(data);
            // With PKCS5 padding a 16-byte ID becomes 24 cipher bytes and 32 Base64 characters.
            // Base64.DEFAULT also appends a line break, which stays in the returned string.
            encryptedData = new String(Base64.encode(encryptedBytes, Base64.DEFAULT));
        } catch (Exception e) {
            // Any crypto failure is rethrown wrapped in a plain Exception; callers catch it and
            // keep the old uId.
            throw new Exception(e);
        }
        return encryptedData;
    }


}
