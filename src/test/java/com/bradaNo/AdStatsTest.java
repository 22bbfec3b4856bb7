package com.bradaNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;

import com.adkit.sdk.core.manager.model.AdTypes.AdType;
import com.ads.channels.ChannelType;
import com.unity3d.ads.UnityAds;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdStatsTest {
    static final String CONFIG = "{'status':1,'first_start_time':0,'next_show_time':0,'video_interval_time':0,"
            + "'coverParam':[{'position':'1','ad_type':'AD'},{'position':'3','ad_type':'Video'}],"
            + "'data':[{'ad_type':'AD','items':[{'channel':'sprinkle','weight':1}]},{'ad_type':'Video','items':[{'channel':'unity','weight':1}]}]}";

    static boolean has(GameHost host, String type, String adType, String adName) throws Exception {
        for (String body : host.backEnd.bodies("/Log/stat_unity")) {
            JSONObject stat = new JSONObject(body);
            if (stat.getString("type").equals(type) && stat.getString("ad_type").equals(adType) && stat.getString("ad_name").equals(adName)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void showsClicksCompletionsSkipsAndIntervalsAreReported() throws Exception {
        final GameHost host = GameHost.start(GameHost.json(CONFIG));
        GameHost.waitFor("both", () -> ChannelType.sprinkle.Manager().canShowAd(AdType.AD) && ChannelType.unity.Manager().canShowAd(AdType.Video));

        // a promotion: a click, then its completion on close
        UnityApiAbsorb.showAd(host.activity, "1", "");
        GameHost.settle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup layout = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        layout.getChildAt(0).performClick();
        layout.getChildAt(1).performClick();
        // a video to the end, then a skipped one
        UnityApiAbsorb.showAd(host.activity, "3", "");
        GameHost.waitFor("the reward", () -> UnityPlayer.messages.size() == 1);
        UnityAds.skipNextShow = true;
        Thread.sleep(1100);
        UnityApiAbsorb.showAd(host.activity, "3", "");
        GameHost.waitFor("the stats", () -> has(host, "click", "full", "sprinkle") && has(host, "completion", "full", "sprinkle")
                && has(host, "show", "video", "unity") && has(host, "completion", "video", "unity") && has(host, "skip", "video", "unity")
                && host.backEnd.bodies("/Log/stat_adplay_timeintervel").size() == 2);

        List<String> intervals = host.backEnd.bodies("/Log/stat_adplay_timeintervel");
        JSONObject first = new JSONObject(intervals.get(0));
        JSONObject second = new JSONObject(intervals.get(1));
        assertEquals(1, first.getInt("ad_index"));
        assertEquals(2, second.getInt("ad_index"));
        assertEquals("3", second.getString("position"));
        assertTrue(second.has("average_time"));
        assertEquals(1, host.backEnd.bodies("/api/Gp/stat").size());
    }
}
