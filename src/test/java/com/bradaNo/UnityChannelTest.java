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
        // the SDK started for the interstitial; the video's load is told all the same
        GameHost.waitFor("the video's load", () -> host.adLog().contains("2 video unity"));
        AdmobChannelTest.playBoth(host);
        SkippedVideo.check(host, channel, () -> UnityAds.skipNextShow = true);

        // an interstitial that ends in an error: the game is told of the interstitial
        UnityAds.failNextShow = true;
        Thread.sleep(1100);
        UnityApiAbsorb.showAd(host.activity, "1", "");
        GameHost.waitFor("the failure", () -> host.results.contains("fail 0"));
    }
}
