package com.bradaNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.adkit.sdk.core.manager.model.AdTypes.AdType;
import com.ads.channels.ChannelType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SprinkleChannelTest {
    static final String CONFIG = "{'status':1,'first_start_time':0,'next_show_time':0,'coverParam':[{'position':'1','ad_type':'AD'}],"
            + "'data':[{'ad_type':'AD','items':[{'channel':'sprinkle','weight':1}]}]}";

    @Test
    public void promotionShowsFullScreenOpensTheStoreAndReports() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.promo.two";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        final GameHost host = GameHost.start(GameHost.json(CONFIG));
        final ChannelType sprinkle = ChannelType.sprinkle;
        GameHost.waitFor("the promotions", () -> sprinkle.Manager().canShowAd(AdType.AD));
        assertEquals(1, host.backEnd.bodies("/img/promo_one.png").size());
        assertEquals(0, host.backEnd.bodies("/img/promo_two.png").size());

        // two shows: the installed game is left out both times
        for (int i = 0; i < 2; i++) {
            Thread.sleep(1100);
            UnityApiAbsorb.showAd(host.activity, "1", "");
            GameHost.settle(100);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            ViewGroup layout = (ViewGroup) dialog.findViewById(android.R.id.content);
            layout = (ViewGroup) layout.getChildAt(0);
            ImageView image = (ImageView) layout.getChildAt(0);
            ImageView close = (ImageView) layout.getChildAt(1);
            assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
            assertNotNull(close.getDrawable());

            image.performClick();
            Intent store = shadowOf(host.activity).getNextStartedActivity();
            assertEquals("market://details?id=com.example.promo.one", store.getDataString());
            close.performClick();
            GameHost.settle(100);
            assertFalse(dialog.isShowing());
        }
        assertEquals(2, host.results.size());
        assertEquals("success 0", host.results.get(1));
        assertEquals(2, java.util.Collections.frequency(host.adLog(), "5 full sprinkle"));
        assertEquals(2, java.util.Collections.frequency(host.adLog(), "4 full sprinkle"));
    }
}
