/*
 * Forwards channel ad events to the shared managers. Every event ends with AdController.onAdEnd,
 * so the controller state for that channel and type is reset whatever the outcome. Played and
 * complete both add to AdManager's show count for the index. Only played and failed also notify
 * AdManager of success or failure.
 */
package com.b.a.a.a.callback.impl;

import com.util.logging.DebugLog;
import com.ads.manager.AdController;
import com.b.a.a.a.callback.AdListener2;
import com.ads.channels.ChannelType;
import com.ads.display.AdManager;
import com.adkit.sdk.core.manager.model.AdTypes;
import com.adkit.sdk.core.manager.model.AdTypes.AdType;

public class AdCallbackImpl implements AdListener2 {
    @Override
    public void onAdShow(ChannelType channelType, AdTypes.AdType adtype) {

        // 重置状态
        AdController.onAdEnd(channelType, adtype);
    }

    @Override
    public void onAdPlayed(ChannelType channelType, AdType adtype, int adIndex) {

        AdManager.getInstance().increaseShowCount(channelType, adtype, adIndex);
        AdManager.getInstance().notifyPlaySuccess(adtype, adIndex);
        // 重置状态
        AdController.onAdEnd(channelType, adtype);
    }

    @Override
    public void onAdComplete(ChannelType channelType, AdType adtype, int adIndex) {
        AdManager.getInstance().increaseShowCount(channelType, adtype, adIndex);
        // 重置状态
        AdController.onAdEnd(channelType, adtype);

    }

    @Override
    public void onAdClose(ChannelType channelType, AdType adtype) {
        // 重置状态
        AdController.onAdEnd(channelType, adtype);
    }

    /**
     * The channel and error text are logged before AdManager is told of the failure and the state
     * is reset.
     */
    @Override
    public void onAdFailed(ChannelType channelType, AdType adtype, String error, int adIndex) {
        DebugLog.logVerbose(channelType + " , " + error);
        AdManager.getInstance().notifyPlayFailed(adtype, adIndex);
        // 重置状态
        AdController.onAdEnd(channelType, adtype);
    }

}
