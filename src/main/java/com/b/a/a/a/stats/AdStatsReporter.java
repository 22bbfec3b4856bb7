/*
 * Sends ad analytics to server URLs supplied by ConfigAbsorb, and only when ChannelConfig reports
 * the default channel. Each report builds a JSON object, lets DeviceInfo.fillDeviceJson add device
 * data using AdController's activity, and posts the resulting string from a new thread so the
 * caller never waits on the network. Play-interval statistics live in static counters, timestamps
 * and lists, kept separately for full and video ads and shared by all calls for the life of the
 * process.
 */
package com.b.a.a.a.stats;

import com.belralix.absorbflurry.FlurryApiAbsorb;
import com.belralix.fbabsorb.FacebookAbsorb;
import com.util.logging.DebugLog;
import com.ads.manager.AdController;
import com.ads.manager.ChannelConfig;
import com.b.a.a.a.util.DeviceInfo;
import com.b.a.a.a.util.HttpUtil;
import com.bradaNo.UnityApiAbsorb;
import com.belnetia.ConfigAbsorb;

import java.util.ArrayList;

import org.json.JSONObject;

public class AdStatsReporter {

    /**
     * Ordinal of the next full-screen interval report, starting at 1; the value 1 marks the first
     * report, which is measured from game start.
     */
    private static int fullAdIndex = 1;
    private static int videoAdIndex = 1;
    /**
     * Millisecond time of the most recent full report, 0 until the first one.
     */
    private static long fullStartTime = 0;
    private static long videoStartTime = 0;
    /**
     * Every measured interval in seconds, kept so each report can send the running mean; entries
     * are only ever added.
     */
    private static ArrayList<Integer> fullIntervals = new ArrayList<>();
    private static ArrayList<Integer> videoIntervals = new ArrayList<>();
    /**
     * 报广告的展示, message:  type:show
     */
    public static void reportShow(String ad_type, String ad_name){

        ///如果是渠道版本就不上报
        if(ChannelConfig.getInstance().isDefaultChannel()){

            // A failure while building the JSON or filling device data is logged, and nothing is
            // sent.
            try {
                JSONObject json = new JSONObject();
                json.put("type", "show");
                json.put("ad_type", ad_type);
                json.put("ad_name", ad_name);
                final String jsonStr = DeviceInfo.fillDeviceJson(json, AdController.getActivity());
                // The post runs on its own thread because Android forbids network calls on the
                // main thread.
                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        HttpUtil.post(ConfigAbsorb.getInstance().getURL_AD_SHOW(), jsonStr);
                    }
                }.start();

            }catch (Exception e){
                DebugLog.logException(e);
            }
        }

    }


    /**
     * 报广告的点击, message:  type:click
     */
    public static void reportClick(String ad_type, String ad_name){

        ///如果是渠道版本就不报点击
        if(ChannelConfig.getInstance().isDefaultChannel()){
            // Same shape as reportShow with type "click", and posted to the same show URL.
            try {
                JSONObject json = new JSONObject();
                json.put("type", "click");
                json.put("ad_type", ad_type);
                json.put("ad_name", ad_name);
                final String jsonStr = DeviceInfo.fillDeviceJson(json, AdController.getActivity());
                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        HttpUtil.post(ConfigAbsorb.getInstance().getURL_AD_SHOW(), jsonStr);
                    }
                }.start();

            }catch (Exception e){
                DebugLog.logException(e);
            }
        }

    }


    /**
     * 统计连接数
     */
    public static void reportConnect(){
        if(ChannelConfig.getInstance().isDefaultChannel()){
            // ANDROID_ID is the device identifier here; when it is null or empty, nothing is
            // reported at all.
            String deviceId = android.provider.Settings.Secure.getString(AdController.getActivity().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

            if (!(deviceId == null || "".equals(deviceId))){
                // The identifier goes to the Flurry and Facebook wrappers before the device-only
                // JSON is posted.
                FlurryApiAbsorb.connectNum(deviceId);
                FacebookAbsorb.connNum(deviceId);

                try {
                    DebugLog.logMessage("统计国家数");
                    JSONObject json = new JSONObject();
                    final String jsonStr = DeviceInfo.fillDeviceJson(json, AdController.getActivity());
                    //用另一个线程做数据上传
                    new Thread(){
                        @Override
                        public void run() {
                            super.run();
                            // The response is only logged; nothing depends on it.
                            String jsonRet = HttpUtil.post(ConfigAbsorb.getInstance().getURL_CHECK_CONNECT(), jsonStr);
                            DebugLog.logMessage("统计国家结果" + jsonRet);
                        }
                    }.start();

                }catch (Exception e){
                    DebugLog.logException(e);
                }
            }

        }
    }

    /**
     * 报广告的跳过, message:  type:skip
     */
    public static void reportSkip(String ad_type, String ad_name){

        ///如果是渠道版本就不上报
        if(ChannelConfig.getInstance().isDefaultChannel()){
            // Same pattern as reportShow, with type "skip".
            try {
                JSONObject json = new JSONObject();
                json.put("type", "skip");
                json.put("ad_type", ad_type);
                json.put("ad_name", ad_name);
                final String jsonStr = DeviceInfo.fillDeviceJson(json, AdController.getActivity());
                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        HttpUtil.post(ConfigAbsorb.getInstance().getURL_AD_SHOW(), jsonStr);
                    }
                }.start();

            }catch (Exception e){
                DebugLog.logException(e);
            }
        }

    }



    /**
     * 报广告的完成, message:  type:completion
     */
    public static void reportCompletion(String ad_type, String ad_name){

        ///如果是渠道版本就不上报
        if(ChannelConfig.getInstance().isDefaultChannel()){
            // Same pattern as reportShow, with type "completion".
            try {
                JSONObject json = new JSONObject();
                json.put("type", "completion");
                json.put("ad_type", ad_type);
                json.put("ad_name", ad_name);
                final String jsonStr = DeviceInfo.fillDeviceJson(json, AdController.getActivity());
                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        HttpUtil.post(ConfigAbsorb.getInstance().getURL_AD_SHOW(), jsonStr);
                    }
                }.start();

            }catch (Exception e){
                DebugLog.logException(e);
            }
        }

    }

    /**
     * 报广告播放的时间间隔，并统计平均时间
     * full(全屏)和video(视频)分别统计，第一次统计启动到第一次调用的时间差，之后统计两次调用的时间间隔*/
    public static void reportPlayInterval(String position, String ad_type, String ad_name){

        ///如果是渠道版本就不上报
        if(ChannelConfig.getInstance().isDefaultChannel()) {
            // Example: the game starts at T0 and the first full report comes at T0+30s, so
            // fullStartTime is set and the interval list becomes [30] with average_time 30. A
            // second report at T0+90s measures 60, giving [30,60] and average 45.
            try {
                JSONObject json = new JSONObject();
                json.put("start_flag", UnityApiAbsorb.game_startTimeStamp);
                if ("full".equals(ad_type)) {
                    json.put("ad_index", fullAdIndex);
                    if (fullAdIndex == 1) {
                        if (fullStartTime == 0) {
                            fullStartTime = System.currentTimeMillis();
                        }
                        // The millisecond difference is divided by 1000 and truncated to whole
                        // seconds.
                        int second = (int) ((fullStartTime - UnityApiAbsorb.game_startTimeStamp) / 1000);
                        fullIntervals.add(second);
                        json.put("average_time", second);
                    } else {
                        long curTime = System.currentTimeMillis();
                        // The first report always sets fullStartTime, so from the second report on
                        // there is a previous time to measure from.
                        if (fullStartTime > 0) {
                            int second = (int) ((curTime - fullStartTime) / 1000);
                            // The timestamp moves forward so the next report measures only the gap
                            // since this one.
                            fullStartTime = curTime;
                            fullIntervals.add(second);
                            int average = averageOf(fullIntervals);
                            json.put("average_time", average);
                        }
                    }

                    // The ordinal advances on every full report, so the first-report branch runs
                    // once per process.
                    fullAdIndex++;
                } else if ("video".equals(ad_type)) {
                    json.put("ad_index", videoAdIndex);
                    if (videoAdIndex == 1) {
                        if (videoStartTime == 0) {
                            videoStartTime = System.currentTimeMillis();
                        }
                        int second = (int) ((videoStartTime - UnityApiAbsorb.game_startTimeStamp) / 1000);
                        videoIntervals.add(second);
                        json.put("average_time", second);
                    } else {
                        long curTime = System.currentTimeMillis();
                        if (videoStartTime > 0) {
                            int second = (int) ((curTime - videoStartTime) / 1000);
                            // The video branch mirrors the full branch, using its own index,
                            // timestamp and list.
                            videoIntervals.add(second);
                            videoStartTime = curTime;
                            int average = averageOf(videoIntervals);
                            json.put("average_time", average);
                        }
                    }
                    videoAdIndex++;
                }
                json.put("position", "position");
                json.put("ad_type", ad_type);
                json.put("ad_name", ad_name);
                json.put("position", position);
                final String jsonStr = DeviceInfo.fillDeviceJson(json, AdController.getActivity());
                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        HttpUtil.post(ConfigAbsorb.getInstance().getURL_STAT_ADPLAY_TIMEINTERVEL(), jsonStr);
                    }
                }.start();
            } catch (Exception e) {
            DebugLog.logException(e);
        }
        }
    }

    /**
     * Returns the truncated integer mean, or 0 for an empty list, e.g. [10,15] gives 12.
     */
    private static int averageOf(ArrayList<Integer> intervals){
        int ret = 0;
        if(intervals.size()>0){
            int sum = 0;
            for(Integer second:intervals){
                sum += second;
            }
            ret = sum / intervals.size();
        }
        return ret;
    }
}
