package com.bradaNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;

import com.b.a.a.a.util.PrefsConfig;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {
    static final String CONFIG = "{'status':1,'coverParam':[{'position':'4','ad_type':'Banner'}],"
            + "'data':[{'ad_type':'Banner','items':[{'channel':'admob','weight':10}]}]}";

    static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void bannerShowsInTheAdContainerAndCloses() throws Exception {
        final GameHost host = GameHost.start(GameHost.json(CONFIG));
        UnityApiAbsorb.showBanner(host.activity, "4");
        GameHost.settle(500);
        final View banner = find(host.activity.getWindow().getDecorView(), PublisherAdView.class);
        assertNotNull(banner);
        View container = (View) banner.getParent();
        assertEquals(View.VISIBLE, container.getVisibility());
        UnityApiAbsorb.closeBannerAd(host.activity);
        GameHost.settle(100);
        assertEquals(View.GONE, container.getVisibility());

        // shown again, by a game whose settings give no banner width: a new banner of the usual 320
        Field groups = PrefsConfig.class.getDeclaredField("groups");
        groups.setAccessible(true);
        ((HashMap<Integer, HashMap<String, String>>) groups.get(null)).get(1).remove("bannerWidth");
        Thread.sleep(2100);
        UnityApiAbsorb.showBanner(host.activity, "4");
        GameHost.settle(500);
        View again = find(host.activity.getWindow().getDecorView(), PublisherAdView.class);
        assertNotNull(again);
        assertEquals((int) (320 * host.activity.getResources().getDisplayMetrics().density), again.getLayoutParams().width);
    }
}
