package com.adkit.sdk.core.manager.model;

import com.ads.channels.ChannelType;
import com.ads.sdk.core.manager.callback.AdCallback;

/**
 * 一次广告展示请求
 */
public class AdInfo {
    public AdTypes.AdType type;
    public int position;
    public boolean showFlag;
    public ChannelType channel;
    public AdCallback callback;
    public boolean negativePriority;
}
