package com.ads.sdk.core.manager.stats;

import android.content.Context;

import com.b.a.a.a.util.DeviceInfo;
import com.b.a.a.a.util.HttpUtil;
import com.belnetia.ConfigAbsorb;
import com.util.logging.DebugLog;

import org.json.JSONObject;

/**
 * 加上设备信息后在子线程上报日志
 */
public class EventReporter {
    private static EventReporter instance = null;
    private Context context;

    private EventReporter(Context context) {
        this.context = context;
    }

    public static EventReporter getInstance(Context context) {
        if (instance == null) {
            instance = new EventReporter(context);
        }
        return instance;
    }

    // 广告展示错误log
    public void report(JSONObject json) {
        report(ConfigAbsorb.getInstance().getURL_SHOW_AD_LOG(), json);
    }

    public void report(final String url, JSONObject json) {
        try {
            final String jsonStr = DeviceInfo.fillDeviceJson(json, context);
            new Thread() {
                @Override
                public void run() {
                    DebugLog.logMessage(url + " => " + HttpUtil.post(url, jsonStr));
                }
            }.start();
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }
}
