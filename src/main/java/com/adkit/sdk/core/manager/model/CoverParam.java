package com.adkit.sdk.core.manager.model;

import com.ads.channels.ChannelType;
import com.b.a.a.a.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 广告位置的配置，一条配置可以对应多个位置（"1,2"）
 */
public class CoverParam {
    public int position;
    public AdTypes.AdType adType;
    public ChannelType channel;
    public int dailyLimit;
    public int priority;
    public int probability;// 0-1000

    public static List<CoverParam> parse(JSONObject obj) {
        List<CoverParam> list = new ArrayList<CoverParam>();
        for (String pos : JsonUtils.getString(obj, "position", "").split(",")) {
            if ("".equals(pos.trim()))
                continue;
            CoverParam param = new CoverParam();
            param.position = Integer.parseInt(pos.trim());
            param.adType = AdTypes.AdType.valueOf(JsonUtils.getString(obj, "ad_type", "AD"));
            param.channel = ChannelType.ParesType(JsonUtils.getString(obj, "channel", ""));
            param.dailyLimit = JsonUtils.getIntParsed(obj, "daily_limit", 0);
            param.priority = JsonUtils.getIntParsed(obj, "priority", 0);
            param.probability = JsonUtils.getIntParsed(obj, "probability", 1000);
            list.add(param);
        }
        return list;
    }
}
