/*
 * Callback contract through which ad channels report that an ad was shown, played, completed,
 * closed or failed, keyed by channel and ad type. The played, complete and failed events also
 * carry an adIndex.
 */
package com.b.a.a.a.callback;

import com.ads.channels.ChannelType;
import com.adkit.sdk.core.manager.model.AdTypes.AdType;

public interface AdListener2 {
    /**
     * 广告展示给用户
     */
    void onAdShow(ChannelType channelType, AdType adtype);
    /**
     * 广告播放成功时回调
     */
    void onAdPlayed(ChannelType channelType, AdType adtype, int adIndex);

    /**
     * 广告播放完成回调
     */
    void onAdComplete(ChannelType channelType, AdType adtype, int adIndex);

    /**
     * 广告关闭后回调
     */
    void onAdClose(ChannelType channelType, AdType adtype);

    /**
     * 广告播放失败回调
     */
    void onAdFailed(ChannelType channelType, AdType adtype, String error, int adIndex);
}
