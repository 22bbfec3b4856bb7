package com.bradaNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.adkit.sdk.core.manager.model.AdTypes.AdType;
import com.ads.channels.ChannelType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp")
public class LargeIconTest {

    @Test
    public void largeIconOpensPositionedAndItsTapAsksForTheAd() throws Exception {
        final GameHost host = GameHost.start(GameHost.json(InterstitialTest.CONFIG));
        GameHost.waitFor("an interstitial", () -> ChannelType.admob.Manager().canShowAd(AdType.AD));

        UnityApiAbsorb.showLargeIcon("video_icon", "2", 50, 100, 640, 360);
        assertTrue(UnityApiAbsorb.dialog.isShowing());
        // the dialog theme: no dimming behind it
        TypedValue dim = new TypedValue();
        UnityApiAbsorb.dialog.getContext().getTheme().resolveAttribute(android.R.attr.backgroundDimEnabled, dim, true);
        assertEquals(0, dim.data);
        // 640 x 360 of 1280 x 720 is 400 x 240 here, centred across and at the bottom
        WindowManager.LayoutParams attributes = UnityApiAbsorb.dialog.getWindow().getAttributes();
        assertEquals(400, attributes.width);
        assertEquals(240, attributes.height);
        assertEquals(200, attributes.x);
        assertEquals(240, attributes.y);

        ImageView image = (ImageView) BannerTest.find(UnityApiAbsorb.dialog.getWindow().getDecorView(), ImageView.class);
        assertNotNull(image.getDrawable());
        image.performClick();
        GameHost.waitFor("the interstitial", () -> host.results.contains("success 0"));

        UnityApiAbsorb.hiddenLargeIcon();
        assertFalse(UnityApiAbsorb.dialog.isShowing());
        // shown again: the same size and place
        UnityApiAbsorb.dialog.show();
        attributes = UnityApiAbsorb.dialog.getWindow().getAttributes();
        assertEquals(400, attributes.width);
        assertEquals(200, attributes.x);
    }
}
