package com.bradaNo;

import static org.junit.Assert.assertEquals;

import com.adkit.sdk.core.manager.model.AdTypes.AdType;
import com.ads.channels.ChannelType;
import com.ads.display.AdManager;
import com.unity3d.player.UnityPlayer;
import com.vungle.warren.Vungle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VungleChannelTest {

    @Test
    public void vungleShowsRewardsAndASkippedVideoGivesNoReward() throws Exception {
        final GameHost host = GameHost.start(AdmobChannelTest.config("vungle", ",'other_params':'RewardedReferenceID= '"));
        final ChannelType channel = ChannelType.vungle;
        GameHost.waitFor("an interstitial", () -> channel.Manager().canShowAd(AdType.AD));
        AdmobChannelTest.playBoth(host);
        SkippedVideo.check(host, channel, () -> Vungle.skipNextPlay = true);
    }
}
