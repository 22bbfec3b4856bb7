package com.bradaNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.adkit.sdk.core.manager.model.AdTypes.AdType;
import com.ads.channels.ChannelType;
import com.ads.display.AdManager;
import com.b.a.a.a.util.PrefsConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

// landscape 800 x 480: the 128 x 128 icon of the 1280 x 720 reference is 80 x 85; at 90 %, 10 % it
// spans x 648..728 and y 39..124 from the top, so y 356..441 measured from the bottom
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp")
public class FloatingIconTest {

    static int interstitials() {
        return AdManager.getInstance().getShowCount(ChannelType.admob, AdType.AD);
    }

    @Test
    public void floatingIconShowsAnswersClicksAndHides() throws Exception {
        final GameHost host = GameHost.start(GameHost.json(InterstitialTest.CONFIG));
        GameHost.waitFor("an interstitial", () -> ChannelType.admob.Manager().canShowAd(AdType.AD));

        UnityApiAbsorb.showVideoIcon("video_icon", "2", 90, 10, 128, 128, false);
        ImageView icon = (ImageView) BannerTest.find(host.activity.getWindow().getDecorView(), ImageView.class);
        assertNotNull(icon.getDrawable());
        FrameLayout.LayoutParams place = (FrameLayout.LayoutParams) ((View) icon.getParent()).getLayoutParams();
        assertEquals(80, place.width);
        assertEquals(85, place.height);
        assertEquals(648, place.leftMargin);
        assertEquals(39, place.topMargin);

        assertTrue(UnityApiAbsorb.checkVideoIconClick(690, 400));
        assertFalse(UnityApiAbsorb.checkVideoIconClick(690, 300));
        assertTrue(UnityApiAbsorb.checkVideoIconClickAttention(650, 440, "player"));
        assertFalse(UnityApiAbsorb.checkVideoIconClickAttention(600, 400, "player"));
        assertTrue(UnityApiAbsorb.checkVideoIconClickDouble(727, 357));
        assertFalse(UnityApiAbsorb.checkVideoIconClickDouble(10, 10));

        UnityApiAbsorb.hiddenVideoIcon();
        assertEquals(View.GONE, icon.getVisibility());
        assertFalse(UnityApiAbsorb.checkVideoIconClickDouble(690, 400));

        // in a small window at the same place; a tap opens the ad of its position
        UnityApiAbsorb.showVideoIcon2("video_icon", "2", 90, 10, 128, 128, false);
        Dialog window = ShadowDialog.getLatestDialog();
        assertTrue(window.isShowing());
        WindowManager.LayoutParams attributes = window.getWindow().getAttributes();
        assertEquals(648, attributes.x);
        assertEquals(39, attributes.y);
        assertEquals(80, attributes.width);
        assertEquals(85, attributes.height);
        assertTrue(UnityApiAbsorb.checkVideoIconClickDouble(690, 400));
        ((View) BannerTest.find(window.getWindow().getDecorView(), ImageView.class)).performClick();
        GameHost.waitFor("the interstitial", () -> interstitials() == 1);
        UnityApiAbsorb.hiddenVideoIcon();
        assertFalse(window.isShowing());

        // icon_click=on from the server: a tap on the icon opens the ad, the game's checks answer false
        PrefsConfig.overrides.put("icon_click", "on");
        Thread.sleep(2100);
        UnityApiAbsorb.showVideoIcon("video_icon", "2", 90, 10, 128, 128, false);
        assertFalse(UnityApiAbsorb.checkVideoIconClick(690, 400));
        FrameLayout container = (FrameLayout) BannerTest.find(host.activity.getWindow().getDecorView(), ImageView.class).getParent();
        container.getChildAt(container.getChildCount() - 1).performClick();
        GameHost.waitFor("the second interstitial", () -> interstitials() == 2);

        // shown again elsewhere: only the new place answers
        UnityApiAbsorb.showVideoIcon("video_icon", "2", 10, 10, 128, 128, false);
        assertTrue(UnityApiAbsorb.checkVideoIconClickDouble(120, 400));
        assertFalse(UnityApiAbsorb.checkVideoIconClickDouble(690, 400));
    }
}
