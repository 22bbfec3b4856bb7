package com.ads.sdk.core.manager.stats;

import android.content.Context;

import com.belnetia.ConfigAbsorb;
import com.util.logging.DebugLog;

/**
 * 上报等待时间统计
 */
public class EventUploader {

    public static void upload(Context context, StatRecord record) {
        try {
            EventReporter.getInstance(context).report(ConfigAbsorb.getInstance().getURL_SEND_TIME_LOG(), record.toJson());
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }
}
