package com.bradaNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.ads.display.AdManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    @Test
    public void configRequestIsAnsweredAndCachedOnlyWhenWrappedForItsToken() throws Exception {
        final GameHost host = GameHost.start(null);
        final SharedPreferences cache = host.activity.getSharedPreferences("net_data_file", 0);
        GameHost.waitFor("the cached config", () -> !"".equals(cache.getString("net_data_key", "")));
        JSONObject request = new JSONObject(host.backEnd.bodies("/api/Gp/index").get(0));
        assertEquals("2001", request.getString("gameId"));
        assertEquals("1001", request.getString("channel_id"));
        assertEquals("com.bradaNo", request.getString("packageName"));
        assertEquals("a1b2c3d4e5f60718", request.getString("android_id"));
        assertTrue(request.getString("unknowkey").matches("call\\w+back"));
        JSONObject cached = new JSONObject(cache.getString("net_data_key", ""));
        assertEquals(new JSONObject(host.backEnd.adConfig).toString(), cached.toString());

        // an answer not wrapped for the request's token is not cached
        cache.edit().clear().commit();
        host.backEnd.wrapConfig = false;
        AdManager.getInstance().fetchNetData(host.activity);
        GameHost.waitFor("a second request", () -> host.backEnd.bodies("/api/Gp/index").size() == 2);
        GameHost.settle(500);
        assertEquals("", cache.getString("net_data_key", ""));
    }
}
