package com.bradaNo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.adkit.sdk.core.manager.model.AdTypes.AdType;
import com.ads.channels.ChannelType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookNotInstalledTest {

    @Test
    public void withoutTheFacebookAppNoFacebookAdLoads() throws Exception {
        final GameHost host = GameHost.start(AdmobChannelTest.config("facebook", ""));
        GameHost.settle(31000);
        ChannelType channel = ChannelType.facebook;
        assertFalse(channel.Manager().hasLoaded(AdType.AD));
        assertFalse(channel.Manager().canShowAd(AdType.AD));
        assertFalse(channel.Manager().canShowAd(AdType.Video));
        assertFalse(UnityApiAbsorb.checkVideoIsReadyToPlay());
        UnityApiAbsorb.showAd(host.activity, "3", "");
        GameHost.waitFor("no data", () -> host.results.contains("nodata 1"));
        GameHost.waitFor("error 1 of facebook", () -> host.backEnd.bodies("/log/stat_adload_error").toString().contains("\"ad_error\":1"));
    }
}
