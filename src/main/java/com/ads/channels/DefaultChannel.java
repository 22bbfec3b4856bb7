/*
 * Fallback AdController for channels without their own controller: one shared instance that
 * reports the Null network, logs after delegating init and show calls to AdController, and reports
 * no ad as loaded or showable.
 */
package com.ads.channels;

import com.util.logging.DebugLog;
import com.adkit.sdk.core.manager.model.AdTypes;

public class DefaultChannel extends AdController {

    private static DefaultChannel instance = new DefaultChannel();

    public static DefaultChannel getHandler() {
        return instance;
    }

    @Override
    public ChannelType getNetwork() {
        return ChannelType.Null;
    }

    @Override
    public void initVideo() {
        super.initVideo();
        DebugLog.logMessage("DefaultChannel InitVideo");
    }

    @Override
    public void showFullAd(int placeNumber) {
        super.showFullAd(placeNumber);
        DebugLog.logMessage("DefaultChannel ShowAd");
    }

    @Override
    public void showVideoAd(int placeNumber) {
        super.showVideoAd(placeNumber);
        DebugLog.logMessage("DefaultChannel ShowVideo");
    }

    /**
     * Returning false for every type tells callers that no ad can be shown through this channel.
     */
    @Override
    public boolean canShowAd(AdTypes.AdType adType) {
        return false;
    }

    @Override
    public boolean hasLoaded(AdTypes.AdType adType) {
        return false;
    }
}
