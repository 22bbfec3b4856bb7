package com.bradaNo;

import static org.junit.Assert.assertTrue;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoRewardTest {

    @Test
    public void rewardedVideoSendsTheRewardToTheGame() throws Exception {
        final GameHost host = GameHost.start(null);
        GameHost.waitFor("a video", () -> UnityApiAbsorb.checkVideoIsReadyToPlay());
        UnityApiAbsorb.showAd(host.activity, "3");
        GameHost.waitFor("the reward", () -> UnityPlayer.messages.contains("GameObject.handleResult(1)"));
        assertTrue(host.results.contains("success 1"));
    }
}
