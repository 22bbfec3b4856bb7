/*
 * Static front end for the ad log. init stores the context and uploads anything already saved;
 * send appends a record locally; flush uploads again. init should run first, since the others pass
 * appContext on.
 */
package com.b.a.a.a.stats;

import android.content.Context;

import com.util.logging.DebugLog;

public class ReportSender {
    private static Context appContext = null;
    public static void init(Context context){
        DebugLog.logMessage("initLog");
        appContext = context;
        ChannelInfo.getInstance(appContext).upload();
    }

    public static void flush(){
        ChannelInfo.getInstance(appContext).upload();
    }

    public static void send (ReportData data) {
        DebugLog.logVerbose(data.toString());
        ChannelInfo.getInstance(appContext).save(data);
    }




}
