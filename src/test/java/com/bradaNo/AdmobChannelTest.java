package com.bradaNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.adkit.sdk.core.manager.model.AdTypes.AdType;
import com.ads.channels.ChannelType;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdmobChannelTest {
    static final String CONFIG = "{'status':1,'first_start_time':0,'next_show_time':0,'coverParam':["
            + "{'position':'1','ad_type':'AD'},{'position':'3','ad_type':'Video'},{'position':'4','ad_type':'Banner'}],'data':["
            + "{'ad_type':'AD','items':[{'channel':'CHANNEL','weight':1}]},{'ad_type':'Video','items':[{'channel':'CHANNEL','weight':1}]},"
            + "{'ad_type':'Banner','items':[{'channel':'CHANNEL','weight':1}]}]OTHER}";

    static String config(String channel, String otherParams) {
        return GameHost.json(CONFIG.replace("CHANNEL", channel).replace("OTHER", otherParams));
    }

    /** Plays an interstitial at 1 and a video at 3 through UnityApiAbsorb: both succeed, the video rewards. */
    static void playBoth(final GameHost host) throws Exception {
        UnityApiAbsorb.showAd(host.activity, "1", "");
        GameHost.waitFor("the interstitial", () -> host.results.contains("success 0"));
        UnityApiAbsorb.showAd(host.activity, "3", "");
        GameHost.waitFor("the reward", () -> UnityPlayer.messages.contains("GameObject.handleResult(1)"));
        assertTrue(host.results.contains("success 1"));
        String channel = host.adLog().get(0).split(" ")[2];
        assertTrue(host.adLog().contains("4 full " + channel));
        assertTrue(host.adLog().contains("4 video " + channel));
    }

    @Test
    public void admobLoadsShowsAndRetries() throws Exception {
        final GameHost host = GameHost.start(config("admob", ""));
        final ChannelType admob = ChannelType.admob;
        GameHost.waitFor("all three", () -> admob.Manager().canShowAd(AdType.AD) && admob.Manager().canShowAd(AdType.Video));
        UnityApiAbsorb.showBanner(host.activity, "4");
        GameHost.settle(200);
        assertNotNull(BannerTest.find(host.activity.getWindow().getDecorView(), PublisherAdView.class));
        assertTrue(host.adLog().contains("2 banner admob"));
        Thread.sleep(1100);
        playBoth(host);

        // a video load that fails for another reason than no fill is tried again a minute later
        RewardedVideoAd.nextLoadError = AdRequest.ERROR_CODE_NETWORK_ERROR;
        Thread.sleep(1100);
        UnityApiAbsorb.showAd(host.activity, "3", "");
        GameHost.waitFor("the second reward", () -> UnityPlayer.messages.size() == 2);
        GameHost.settle(100);
        assertFalse(admob.Manager().canShowAd(AdType.Video));
        assertFalse(admob.Manager().isBlocked(AdType.Video));
        GameHost.settle(61000);
        assertTrue(admob.Manager().canShowAd(AdType.Video));
        assertEquals(0, admob.Manager().getState(AdType.Video).failCount);
    }
}
