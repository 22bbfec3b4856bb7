package com.bradaNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.adkit.sdk.core.manager.model.AdTypes;
import com.adkit.sdk.core.manager.model.AdTypes.AdType;
import com.ads.channels.AdDelayController;
import com.ads.channels.ChannelType;
import com.ads.display.AdManager;
import com.bradaNo.absorb.AdviceAbsorbOnline;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialRulesTest {

    @Test
    public void interstitialRulesStopIt() throws Exception {
        final GameHost host = GameHost.start(GameHost.json(InterstitialTest.CONFIG));
        GameHost.waitFor("an interstitial", () -> ChannelType.admob.Manager().canShowAd(AdType.AD));

        // no coverParam at the position: no data, error 1
        UnityApiAbsorb.showAd(host.activity, "99", "");
        GameHost.waitFor("error 1", () -> host.backEnd.bodies("/log/stat_adload_error").toString().contains("\"error_type\":1"));
        assertEquals("nodata 0", host.results.get(0));
        // probability 0 of 1000
        UnityApiAbsorb.showAd(host.activity, "5", "");
        assertEquals("nodata 0", host.results.get(1));
        // daily limit 1: one play, then the limit
        UnityApiAbsorb.showAd(host.activity, "6", "");
        GameHost.waitFor("the interstitial", () -> InterstitialTest.shown() == 1);
        UnityApiAbsorb.showAd(host.activity, "6", "");
        assertTrue(host.results.contains("limit 0"));

        Thread.sleep(1100);
        UnityApiAbsorb.setVip();
        UnityApiAbsorb.showAd(host.activity, "1", "");
        UnityApiAbsorb.isVip = false;
        // a new player inside first_start_time, then the next_show_time cooldown: error 2 each
        UnityApiAbsorb.first_start_time = 3600;
        UnityApiAbsorb.firstLoginTime = System.currentTimeMillis();
        UnityApiAbsorb.showAd(host.activity, "1", "");
        UnityApiAbsorb.first_start_time = 0;
        UnityApiAbsorb.next_show_time = 3600;
        UnityApiAbsorb.showAd(host.activity, "1", "");
        UnityApiAbsorb.next_show_time = 0;
        GameHost.waitFor("two errors 2", () -> host.backEnd.bodies("/log/stat_adload_error").toString().split("\"error_type\":2").length == 3);
        GameHost.settle(500);
        assertEquals(1, InterstitialTest.shown());

        // with evaluate_delay_time set, the first request opens the review screen instead, once
        UnityApiAbsorb.evaluate_Delays = 1;
        Thread.sleep(1000);
        UnityApiAbsorb.showAd(host.activity, "2", "");
        Intent started = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(AdviceAbsorbOnline.class.getName(), started.getComponent().getClassName());
        GameHost.settle(500);
        assertEquals(1, InterstitialTest.shown());
        UnityApiAbsorb.showAd(host.activity, "2", "");
        GameHost.waitFor("the interstitial", () -> InterstitialTest.shown() == 2);
        assertFalse(shadowOf(host.activity).getNextStartedActivity() != null);

        // a position that the server's group does not serve: no data
        AdTypes group = new AdTypes();
        group.parse(new JSONObject(GameHost.json("{'ad_type':'AD','positions':'1','items':[{'channel':'admob','weight':10}]}")));
        AdManager.getInstance().addAdGroup(group);
        AdDelayController.channelsByType.clear(); // started long ago
        final int answered = host.results.size();
        Thread.sleep(1100);
        UnityApiAbsorb.showAd(host.activity, "2", "");
        GameHost.waitFor("an answer", () -> host.results.size() == answered + 1);
        assertEquals("nodata 0", host.results.get(answered));
        assertEquals(2, InterstitialTest.shown());
    }
}
