package com.bradaNo;

import com.adkit.sdk.core.manager.model.AdTypes.AdType;
import com.ads.channels.ChannelType;
import com.unity3d.ads.UnityAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnityChannelTest {

    @Test
    public void unityShowsRewardsAndASkippedVideoGivesNoReward() throws Exception {
        final GameHost host = GameHost.start(AdmobChannelTest.config("unity", ""));
        final ChannelType channel = ChannelType.unity;
        GameHost.waitFor("both", () -> channel.Manager().canShowAd(AdType.AD) && channel.Manager().canShowAd(AdType.Video));
        AdmobChannelTest.playBoth(host);
        SkippedVideo.check(host, channel, () -> UnityAds.skipNextShow = true);
    }
}
