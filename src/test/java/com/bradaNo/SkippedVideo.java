package com.bradaNo;

import static org.junit.Assert.assertEquals;

import com.adkit.sdk.core.manager.model.AdTypes.AdType;
import com.ads.channels.ChannelType;
import com.ads.display.AdManager;
import com.unity3d.player.UnityPlayer;

/** A video that the player skips is counted as played, but no reward reaches the game. */
class SkippedVideo {
    static void check(GameHost host, final ChannelType channel, Runnable skipNext) throws Exception {
        GameHost.waitFor("a video", () -> channel.Manager().canShowAd(AdType.Video));
        final int played = AdManager.getInstance().getShowCount(channel, AdType.Video);
        skipNext.run();
        Thread.sleep(1100);
        UnityApiAbsorb.showAd(host.activity, "3", "");
        GameHost.waitFor("the skipped video", () -> AdManager.getInstance().getShowCount(channel, AdType.Video) == played + 1);
        GameHost.settle(200);
        assertEquals(1, UnityPlayer.messages.size());
    }
}
