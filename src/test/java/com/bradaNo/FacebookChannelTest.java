package com.bradaNo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.adkit.sdk.core.manager.model.AdTypes.AdType;
import com.ads.channels.ChannelType;
import com.facebook.ads.AdView;
import com.facebook.ads.adapter.FacebookAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FacebookChannelTest {

    @Test
    public void facebookLoadsAndShowsWhenItsAppIsInstalled() throws Exception {
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facebook);
        // from Google Play
        RuntimeEnvironment.getApplication().getPackageManager().setInstallerPackageName(RuntimeEnvironment.getApplication().getPackageName(), "com.android.vending");
        final GameHost host = GameHost.start(AdmobChannelTest.config("facebook", ",'check_install':0"));
        assertTrue(FacebookAdapter.getHandler().isFacebookAppInstalled);
        final ChannelType channel = ChannelType.facebook;
        GameHost.waitFor("both", () -> channel.Manager().canShowAd(AdType.AD) && channel.Manager().canShowAd(AdType.Video));
        UnityApiAbsorb.showBanner(host.activity, "4");
        GameHost.settle(200);
        assertNotNull(BannerTest.find(host.activity.getWindow().getDecorView(), AdView.class));
        Thread.sleep(1100);
        AdmobChannelTest.playBoth(host);
    }
}
