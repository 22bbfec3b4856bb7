package com.ads.log;

import com.util.logging.DebugLog;

/**
 * 广告初始化日志
 */
public class AdLog {

    public static void log(String text, boolean ok) {
        if (ok) {
            DebugLog.logMessage(text);
        } else {
            DebugLog.logWarning(text);
        }
    }
}
