package com.adkit.sdk.core.manager.model;

import com.ads.channels.AdDelayController;
import com.b.a.a.a.util.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一组广告配置（类型、选择模式、可用位置、渠道列表）
 */
public class AdTypes {

    public enum AdType {
        Null(-1), AD(0), Video(1), Banner(2);

        public int value;

        AdType(int value) {
            this.value = value;
        }

        // 调用方传入 value + 1
        public static AdType Parse(int i) {
            if (i < 0 || i >= values().length)
                return Null;
            return values()[i];
        }
    }

    public enum SelectMode {
        概率, 顺序, 切换, 优先
    }

    private AdType type = AdType.Null;
    private SelectMode mode = SelectMode.概率;
    private String positions = "";
    private ArrayList<AdItem> items = new ArrayList<AdItem>();

    public AdType getType() {
        return type;
    }

    public SelectMode getMode() {
        return mode;
    }

    public ArrayList<AdItem> getItems() {
        return items;
    }

    // 没有配置位置时所有位置可用
    public boolean isPositionAvailable(int position) {
        if ("".equals(positions))
            return true;
        for (String pos : positions.split(",")) {
            if (pos.trim().equals(String.valueOf(position)))
                return true;
        }
        return false;
    }

    public void parse(JSONObject obj) throws JSONException {
        type = AdType.valueOf(JsonUtils.getString(obj, "ad_type", "Null"));
        mode = SelectMode.valueOf(JsonUtils.getString(obj, "mode", "概率"));
        positions = JsonUtils.getString(obj, "positions", "").trim();
        JSONArray array = obj.optJSONArray("items");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                AdItem item = new AdItem(array.getJSONObject(i));
                items.add(item);
                AdDelayController.addChannel(type, item.getChannel());
            }
        }
    }
}
