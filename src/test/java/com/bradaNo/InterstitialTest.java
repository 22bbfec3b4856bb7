package com.bradaNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.adkit.sdk.core.manager.model.AdTypes.AdType;
import com.ads.channels.ChannelType;
import com.ads.display.AdManager;
import com.bradaNo.absorb.AdviceAbsorbOnline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
    static final String CONFIG = "{'status':1,'first_start_time':0,'next_show_time':0,'coverParam':["
            + "{'position':'1,2','ad_type':'AD'},{'position':'5','ad_type':'AD','probability':0},"
            + "{'position':'6','ad_type':'AD','daily_limit':1}],"
            + "'data':[{'ad_type':'AD','mode':'概率','items':[{'channel':'admob','weight':10,'limit':100}]}]}";

    static int shown() {
        return AdManager.getInstance().getShowCount(ChannelType.admob, AdType.AD);
    }

    @Test
    public void interstitialPlaysAtItsPosition() throws Exception {
        final GameHost host = GameHost.start(GameHost.json(CONFIG));
        GameHost.waitFor("an interstitial", () -> ChannelType.admob.Manager().canShowAd(AdType.AD));
        UnityApiAbsorb.showAd(host.activity, "1");
        GameHost.waitFor("the interstitial", () -> shown() == 1);
        assertTrue(host.results.contains("success 0"));
    }
}
