package com.bradaNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adkit.sdk.core.manager.model.AdTypes.AdType;
import com.ads.channels.AdDelayController;
import com.ads.channels.ChannelType;
import com.ads.display.AdManager;
import com.b.a.a.a.util.PrefsConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdStartTest {

    @Test
    public void startReadsTheSettingsAndConfigAndStartsEveryChannelInOrder() throws Exception {
        GameHost host = GameHost.start(null);
        GameHost.settle(3000);

        assertEquals("ca-app-pub-0000000000000000/1000000000", PrefsConfig.getValue("admobAd", ""));
        for (AdType type : new AdType[]{AdType.AD, AdType.Video, AdType.Banner}) {
            assertTrue(AdManager.getInstance().hasAds(type));
            assertTrue(type + " channels left unstarted", AdDelayController.channelsByType.get(type).isEmpty());
        }
        for (ChannelType channel : new ChannelType[]{ChannelType.admob, ChannelType.unity, ChannelType.sprinkle}) {
            assertTrue(channel + " interstitial", channel.Manager().getState(AdType.AD).initDone);
        }
        // videos start one after the other, in the config's order; the ad log keeps the loads in order
        JSONArray log = new JSONArray(host.activity.getSharedPreferences("log_file", 0).getString("log_key", ""));
        List<String> loaded = new ArrayList<String>();
        for (int i = 0; i < log.length(); i++) {
            JSONObject entry = log.getJSONObject(i);
            if (entry.getInt("send_type") == 2 && "video".equals(entry.getString("ad_type"))) {
                loaded.add(entry.getString("ad_company"));
            }
        }
        assertEquals("admob", loaded.get(0));
        assertEquals("vungle", loaded.get(1));
    }
}
