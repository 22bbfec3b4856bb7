package com.bradaNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;

import com.b.a.a.a.util.PrefsConfig;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {
    static final String CONFIG = "{'status':1,'coverParam':[{'position':'4','ad_type':'Banner'}],"
            + "'data':[{'ad_type':'Banner','mode':'切换','items':[{'channel':'admob','weight':10,'priority':1},{'channel':'facebook','weight':5,'priority':1}]}]}";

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

        // turns with facebook: each turn closes the other banner, which is built anew on its next turn;
        // admob's at the usual 320 wide when the game's settings give no width
        Field groups = PrefsConfig.class.getDeclaredField("groups");
        groups.setAccessible(true);
        ((HashMap<Integer, HashMap<String, String>>) groups.get(null)).get(1).remove("bannerWidth");
        View decor = host.activity.getWindow().getDecorView();
        for (int turn = 2; turn <= 4; turn++) {
            Thread.sleep(2100);
            UnityApiAbsorb.showBanner(host.activity, "4");
            GameHost.settle(500);
            if (turn == 3) {
                View admob = find(decor, PublisherAdView.class);
                assertNotNull(admob);
                assertEquals((int) (320 * host.activity.getResources().getDisplayMetrics().density), admob.getLayoutParams().width);
            }
        }
        assertNotNull(find(decor, AdView.class));
    }
}
