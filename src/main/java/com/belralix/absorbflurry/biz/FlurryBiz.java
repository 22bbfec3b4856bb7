package com.belralix.absorbflurry.biz;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.util.Map;

/**
 * Flurry事件发送
 */
public class FlurryBiz {
    private static FlurryBiz instance = null;

    public static FlurryBiz getInstance() {
        if (instance == null) {
            instance = new FlurryBiz();
        }
        return instance;
    }

    public void sendEvent(Context context, String eventName, Map<String, String> params) {
        Log.i("FlurryHelper", eventName + ":" + params);
        FlurryAgent.logEvent(eventName, params);
    }

    public void sendEvent(String eventName) {
        Log.i("FlurryHelper", eventName);
        FlurryAgent.logEvent(eventName);
    }

    // 每次安装第一次调用时返回true
    public boolean isFirstGameStart(Context context) {
        SharedPreferences sp = context.getSharedPreferences("flurry_files", Context.MODE_PRIVATE);
        if (sp.getBoolean("game_first_start", false)) {
            return false;
        }
        sp.edit().putBoolean("game_first_start", true).commit();
        return true;
    }
}
