package com.bradaNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.b.a.a.a.stats.ReportData;
import com.b.a.a.a.stats.ReportSender;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdLogTest {

    @Test
    public void adLogReachesTheServerAndIsClearedOnlyWhenAccepted() throws Exception {
        final GameHost host = GameHost.start(GameHost.json(InterstitialTest.CONFIG));
        GameHost.settle(500);
        final int saved = host.adLog().size();
        assertTrue(host.adLog().contains("2 full admob"));

        ReportSender.flush();
        GameHost.waitFor("the upload", () -> host.backEnd.bodies("/Log/adSwitchStat").size() == 1);
        JSONObject upload = new JSONObject(host.backEnd.bodies("/Log/adSwitchStat").get(0));
        assertEquals("2001", upload.getString("gameId"));
        assertEquals("1001", upload.getString("channelId"));
        assertEquals("com.bradaNo", upload.getString("packageName"));
        assertEquals(saved, new JSONArray(upload.getString("data")).length());
        GameHost.waitFor("the log cleared", () -> host.adLog().isEmpty());
        GameHost.settle(61000); // the background upload's tick finds the log empty

        // saved later: the next tick uploads them; refused by the server: kept for the next upload
        host.backEnd.logAnswer = "{\"status\":0}";
        UnityApiAbsorb.showAd(host.activity, "1", "");
        GameHost.waitFor("the interstitial", () -> host.results.contains("success 0"));
        final int kept = host.adLog().size();
        GameHost.settle(61000);
        GameHost.waitFor("the second upload", () -> host.backEnd.bodies("/Log/adSwitchStat").size() == 2);
        GameHost.settle(500);
        assertTrue(kept > 0);
        assertEquals(kept, host.adLog().size());

        // saved while an accepted upload is on its way: kept for the next one
        host.backEnd.logAnswer = "{\"status\":1}";
        synchronized (host.backEnd.received) { // the back end answers once this is let go
            ReportSender.flush();
            ReportData late = new ReportData();
            late.setSendType(5);
            late.setAdType("full");
            late.setAdCompany("admob");
            ReportSender.send(late);
        }
        GameHost.waitFor("the third upload", () -> host.backEnd.bodies("/Log/adSwitchStat").size() == 3);
        GameHost.waitFor("the late record kept", () -> host.adLog().equals(Arrays.asList("5 full admob")));
    }
}
