package com.ads.sdk.core.manager.stats;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 一条等待时间统计（启动、加载、展示、点击）
 */
public class StatRecord {
    // 各广告开始加载的时间，key 为 类型_渠道
    public static HashMap<String, Long> startTimes = new HashMap<String, Long>();
    // 已上报加载时间的广告
    public static HashMap<String, String> sentFlags = new HashMap<String, String>();

    private int eventType;
    private String adType;
    private String adName;
    private String adNumber;
    private long time;
    private long gameStartTime;
    private Long beginTime;
    private long endTime;

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public void setAdNumber(String adNumber) {
        this.adNumber = adNumber;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setGameStartTime(long gameStartTime) {
        this.gameStartTime = gameStartTime;
    }

    public void setBeginTime(Long beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public JSONObject toJson() throws Exception {
        JSONObject json = new JSONObject();
        json.put("event_type", eventType);
        json.put("ad_type", adType);
        json.put("ad_name", adName);
        json.put("ad_number", adNumber);
        json.put("time", time);
        json.put("game_start_time", gameStartTime);
        json.put("begin_time", beginTime);
        json.put("end_time", endTime);
        return json;
    }
}
