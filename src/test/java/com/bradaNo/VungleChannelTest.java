package com.bradaNo;

import static org.junit.Assert.assertEquals;

import com.adkit.sdk.core.manager.model.AdTypes.AdType;
import com.ads.channels.ChannelType;
import com.ads.display.AdManager;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.Vungle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VungleChannelTest {

    @Test
    public void vungleShowsRewardsAndASkippedVideoGivesNoReward() throws Exception {
        final GameHost host = GameHost.start(AdmobChannelTest.config("vungle",
                ",'other_params':'RewardedReferenceID= ;ReferenceID=INTER0000001,INTER0000002'"));
        final ChannelType channel = ChannelType.vungle;
        GameHost.waitFor("an interstitial", () -> channel.Manager().canShowAd(AdType.AD));
        // the SDK started for the interstitial; the video's load is told all the same
        GameHost.waitFor("the video's load", () -> host.adLog().contains("2 video vungle"));
        AdmobChannelTest.playBoth(host);
        SkippedVideo.check(host, channel, () -> Vungle.skipNextPlay = true);

        // both interstitial placements ready: one interstitial plays one of them
        Vungle.loadAd("INTER0000001", new LoadAdCallback() {
            public void onAdLoad(String id) {
            }

            public void onError(String id, Throwable error) {
            }
        });
        GameHost.waitFor("both placements", () -> Vungle.canPlayAd("INTER0000001") && Vungle.canPlayAd("INTER0000002"));
        final int shown = AdManager.getInstance().getShowCount(channel, AdType.AD);
        Thread.sleep(1100);
        UnityApiAbsorb.showAd(host.activity, "1", "");
        GameHost.settle(500);
        assertEquals(shown + 1, AdManager.getInstance().getShowCount(channel, AdType.AD));
    }
}
