package com.bradaNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp")
public class ErrorsAndRecordsTest {

    static boolean posted(GameHost host, String path, String field, int value) throws Exception {
        for (String body : host.backEnd.bodies(path)) {
            if (new JSONObject(body).optInt(field, -1) == value) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void loadErrorsFailedShowsIconEventsAndRecordsReachTheirUrls() throws Exception {
        PublisherInterstitialAd.nextLoadError = AdRequest.ERROR_CODE_NETWORK_ERROR;
        final GameHost host = GameHost.start(GameHost.json(InterstitialTest.CONFIG));
        GameHost.waitFor("the load error", () -> posted(host, "/log/stat_ad_errorcode", "error_code", AdRequest.ERROR_CODE_NETWORK_ERROR));
        JSONObject error = new JSONObject(host.backEnd.bodies("/log/stat_ad_errorcode").get(0));
        assertEquals("admob", error.getString("ad_name"));
        assertEquals("full", error.getString("ad_type"));

        // the start record, then the load-time record once the retry loads
        GameHost.settle(61000);
        GameHost.waitFor("the records", () -> posted(host, "/Log/statInitTime", "event_type", 1) && posted(host, "/Log/statInitTime", "event_type", 2));
        for (String body : host.backEnd.bodies("/Log/statInitTime")) {
            JSONObject record = new JSONObject(body);
            if (record.getInt("event_type") == 2) {
                assertEquals("admob", record.getString("ad_name"));
                assertTrue(record.getLong("end_time") >= record.getLong("begin_time"));
            }
        }

        // a failed show, and the floating icon's show and click
        UnityApiAbsorb.showAd(host.activity, "99", "");
        UnityApiAbsorb.showVideoIcon("video_icon", "2", 0, 0, 0, 0, false);
        GameHost.settle(100);
        // landscape 800 x 480: the 128 x 128 icon of 1280 x 720 is 80 x 85, at 90 %, 10 %
        UnityApiAbsorb.checkVideoIconClick(690, 480 - 80);
        GameHost.waitFor("the show errors", () -> posted(host, "/log/stat_adload_error", "error_type", 1)
                && posted(host, "/log/stat_adload_error", "error_type", 7) && posted(host, "/log/stat_adload_error", "error_type", 8));
    }
}
