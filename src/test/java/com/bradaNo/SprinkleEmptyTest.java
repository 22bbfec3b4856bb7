package com.bradaNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.adkit.sdk.core.manager.model.AdTypes.AdType;
import com.ads.channels.ChannelType;
import com.belnetia.BackEnd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SprinkleEmptyTest {

    @Test
    public void withNoPromotionTheChannelFails() throws Exception {
        BackEnd backEnd = BackEnd.start();
        backEnd.promotions = "{\"status\":1,\"data\":[]}";
        final GameHost host = GameHost.start(GameHost.json(SprinkleChannelTest.CONFIG), backEnd);
        GameHost.waitFor("the failure", () -> ChannelType.sprinkle.Manager().getState(AdType.AD).failCount == 1);
        assertFalse(ChannelType.sprinkle.Manager().canShowAd(AdType.AD));
        assertEquals(1, host.backEnd.bodies("/api/Advert/gmgADIssue2").size());
    }
}
