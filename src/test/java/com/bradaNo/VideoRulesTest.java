package com.bradaNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adkit.sdk.core.manager.model.AdTypes.AdType;
import com.ads.channels.ChannelType;
import com.ads.display.AdManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.unity3d.player.UnityPlayer;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoRulesTest {
    static final String CONFIG = "{'status':1,'first_start_time':0,'next_show_time':0,'video_interval_time':0,"
            + "'coverParam':[{'position':'1','ad_type':'AD'},{'position':'3','ad_type':'Video'}],"
            + "'data':[{'ad_type':'AD','items':[{'channel':'admob','weight':10}]},"
            + "{'ad_type':'Video','items':[{'channel':'admob','weight':10}]}]}";

    static int rewards() {
        return UnityPlayer.messages.size();
    }

    @Test
    public void videoCooldownFallbackAndNoData() throws Exception {
        final GameHost host = GameHost.start(GameHost.json(CONFIG));
        GameHost.waitFor("a video", () -> ChannelType.admob.Manager().canShowAd(AdType.Video));

        // inside video_interval_time: the toast, no video
        UnityApiAbsorb.video_next_show_time = 3600;
        UnityApiAbsorb.showAd(host.activity, "3", "");
        UnityApiAbsorb.video_next_show_time = 0;
        GameHost.settle(100);
        assertEquals("please try later!", ShadowToast.getTextOfLatestToast());
        GameHost.settle(500);
        assertEquals(0, rewards());

        // a negative position plays a video; its reload finds no fill
        RewardedVideoAd.nextLoadError = AdRequest.ERROR_CODE_NO_FILL;
        UnityApiAbsorb.showAd(host.activity, "-2", "");
        GameHost.waitFor("the reward", () -> rewards() == 1);
        assertEquals("GameObject.handleResult(1)", UnityPlayer.messages.get(0));
        GameHost.waitFor("the video blocked", () -> ChannelType.admob.Manager().isBlocked(AdType.Video));

        // no video: an allowed interstitial plays in its place and still rewards; its reload fails
        PublisherInterstitialAd.nextLoadError = AdRequest.ERROR_CODE_NETWORK_ERROR;
        Thread.sleep(1100);
        UnityApiAbsorb.showAd(host.activity, "3", "");
        GameHost.waitFor("the reward", () -> rewards() == 2);
        assertTrue(AdManager.getInstance().fallbackShow);
        assertEquals(1, AdManager.getInstance().getShowCount(ChannelType.admob, AdType.AD));

        // nothing ready: no data
        GameHost.waitFor("no interstitial", () -> !ChannelType.admob.Manager().canShowAd(AdType.AD));
        Thread.sleep(1100);
        UnityApiAbsorb.showAd(host.activity, "3", "");
        GameHost.waitFor("no data", () -> host.results.contains("nodata 1"));
        assertEquals(2, rewards());

        // nothing ready and no interstitials configured: no data too
        AdManager.getInstance().getAdGroups().remove(AdType.AD);
        Thread.sleep(1100);
        UnityApiAbsorb.showAd(host.activity, "3", "");
        GameHost.waitFor("no data again", () -> Collections.frequency(host.results, "nodata 1") == 2);
    }
}
