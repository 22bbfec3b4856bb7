package com.bradaNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adkit.sdk.core.manager.model.AdTypes;
import com.adkit.sdk.core.manager.model.AdTypes.AdType;
import com.ads.channels.AdDelayController;
import com.ads.channels.ChannelType;
import com.ads.display.AdManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelChoiceTest {
    static final String CONFIG = "{'status':1,'first_start_time':0,'next_show_time':0,'coverParam':[{'position':'1','ad_type':'AD'}],"
            + "'data':[{'ad_type':'AD','items':[{'channel':'admob','weight':1},{'channel':'unity','weight':1}]}]}";
    GameHost host;

    static int count(ChannelType channel) {
        return AdManager.getInstance().getShowCount(channel, AdType.AD);
    }

    void group(String mode, String items) throws Exception {
        AdTypes group = new AdTypes();
        group.parse(new JSONObject(GameHost.json("{'ad_type':'AD','mode':'" + mode + "','items':[" + items + "]}")));
        AdManager.getInstance().addAdGroup(group);
        AdDelayController.channelsByType.clear(); // started long ago
    }

    // shows an interstitial and names the channel that played it
    String play() throws Exception {
        final int admob = count(ChannelType.admob);
        final int unity = count(ChannelType.unity);
        Thread.sleep(1100);
        UnityApiAbsorb.showAd(host.activity, "1", "");
        GameHost.waitFor("an interstitial", () -> count(ChannelType.admob) + count(ChannelType.unity) == admob + unity + 1);
        GameHost.settle(100);
        return count(ChannelType.admob) > admob ? "admob" : "unity";
    }

    @Test
    public void selectModesLimitsAndBlockedChannelsDecide() throws Exception {
        host = GameHost.start(GameHost.json(CONFIG));
        GameHost.waitFor("both interstitials", () -> ChannelType.admob.Manager().canShowAd(AdType.AD) && ChannelType.unity.Manager().canShowAd(AdType.AD));

        // 顺序: the highest weight, until its show limit
        group("顺序", "{'channel':'admob','weight':1},{'channel':'unity','weight':5,'limit':2}");
        assertEquals("unity unity admob", play() + " " + play() + " " + play());
        // 切换: the highest priority, each play lowering it
        group("切换", "{'channel':'admob','weight':10,'priority':1},{'channel':'unity','weight':5,'priority':1}");
        assertEquals("admob unity admob", play() + " " + play() + " " + play());
        // 优先: the first item first, then the rest by priority
        group("优先", "{'channel':'unity','weight':1,'priority':0},{'channel':'admob','weight':10,'priority':5}");
        assertEquals("unity admob unity", play() + " " + play() + " " + play());
        // 概率: a weighted draw, a weight of 0 never drawn
        group("概率", "{'channel':'admob','weight':0},{'channel':'unity','weight':5}");
        assertEquals("unity unity", play() + " " + play());

        // three failed loads block admob, and it is passed over
        group("顺序", "{'channel':'admob','weight':10},{'channel':'unity','weight':1}");
        PublisherInterstitialAd.nextLoadError = AdRequest.ERROR_CODE_NETWORK_ERROR;
        assertEquals("admob", play());
        for (int i = 0; i < 2; i++) {
            PublisherInterstitialAd.nextLoadError = AdRequest.ERROR_CODE_NETWORK_ERROR;
            GameHost.settle(61000);
        }
        assertTrue(ChannelType.admob.Manager().isBlocked(AdType.AD));
        assertEquals("unity", play());
    }
}
