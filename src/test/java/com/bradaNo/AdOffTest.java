package com.bradaNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.adkit.sdk.core.manager.model.AdTypes.AdType;
import com.ads.channels.AdDelayController;
import com.ads.display.AdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdOffTest {

    @Test
    public void configWithStatusZeroLeavesAdsOff() throws Exception {
        checkAdsOff("{'status':0,'next_show_time':0,'data':[{'ad_type':'AD','items':[{'channel':'admob','weight':1}]}]}");
    }

    static void checkAdsOff(String config) throws Exception {
        final GameHost host = GameHost.start(GameHost.json(config));
        assertFalse(AdManager.getInstance().hasAds(AdType.Null));
        assertEquals(0, AdDelayController.channelsByType.size());
        assertFalse(UnityApiAbsorb.checkVideoIsReadyToPlay());
        UnityApiAbsorb.showAd(host.activity, "1");
        GameHost.waitFor("an answer", () -> host.results.contains("nodata 0"));
    }
}
