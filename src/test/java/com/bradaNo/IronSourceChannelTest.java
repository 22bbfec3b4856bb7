package com.bradaNo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.adkit.sdk.core.manager.model.AdTypes.AdType;
import com.ads.channels.ChannelType;
import com.ironsource.mediationsdk.IronSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IronSourceChannelTest {

    @Test
    public void ironSourceRetriesAFailedLoadThenShowsAndRewards() throws Exception {
        IronSource.failNextLoad = true;
        final GameHost host = GameHost.start(AdmobChannelTest.config("ironsource", ""));
        final ChannelType channel = ChannelType.ironsource;
        assertFalse(channel.Manager().canShowAd(AdType.AD));
        GameHost.settle(61000);
        GameHost.waitFor("both", () -> channel.Manager().canShowAd(AdType.AD) && channel.Manager().canShowAd(AdType.Video));
        AdmobChannelTest.playBoth(host);
    }
}
