package com.adkit.sdk.core.manager.model;

import com.ads.channels.ChannelType;
import com.b.a.a.a.util.JsonUtils;

import org.json.JSONObject;

/**
 * 一个渠道的配置：权重、展示上限、优先级
 */
public class AdItem {
    private ChannelType channel;
    private int weight;
    private int limit;
    public int priority;

    public AdItem(JSONObject obj) {
        channel = ChannelType.ParesType(JsonUtils.getString(obj, "channel", ""));
        weight = JsonUtils.getIntParsed(obj, "weight", 0);
        limit = JsonUtils.getIntParsed(obj, "limit", Integer.MAX_VALUE);
        priority = JsonUtils.getIntParsed(obj, "priority", 0);
    }

    public ChannelType getChannel() {
        return channel;
    }

    public int getWeight() {
        return weight;
    }

    public int getLimit() {
        return limit;
    }
}
