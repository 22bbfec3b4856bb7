package com.bradaNo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.adkit.sdk.core.manager.model.AdTypes.AdType;
import com.ads.channels.ChannelType;
import com.ironsource.mediationsdk.IronSource;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IronSourceChannelTest {

    @Test
    public void ironSourceRetriesAFailedLoadThenShowsAndRewards() throws Exception {
        Locale.setDefault(new Locale("tr", "TR")); // the channel's name reads the same in any language
        IronSource.failNextLoad = true;
        final GameHost host = GameHost.start(AdmobChannelTest.config("IronSource", ""));
        final ChannelType channel = ChannelType.ironsource;
        assertFalse(channel.Manager().canShowAd(AdType.AD));
        GameHost.settle(61000);
        GameHost.waitFor("both", () -> channel.Manager().canShowAd(AdType.AD) && channel.Manager().canShowAd(AdType.Video));
        AdmobChannelTest.playBoth(host);

        // a video that fails to show: the game is told
        IronSource.failNextShow = true;
        Thread.sleep(1100);
        UnityApiAbsorb.showAd(host.activity, "3", "");
        GameHost.waitFor("the failure", () -> host.results.contains("fail 1"));
    }
}
