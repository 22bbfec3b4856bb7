package com.bradaNo;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void loginPostsTheDeviceOnceAnswered() throws Exception {
        final GameHost host = GameHost.start(null);
        GameHost.waitFor("the login", () -> host.backEnd.bodies("/log/gpStat").size() == 1);
        JSONObject login = new JSONObject(host.backEnd.bodies("/log/gpStat").get(0));
        assertEquals("2001", login.getString("gameId"));
        assertEquals("a1b2c3d4e5f60718", login.getString("android_id"));
        GameHost.settle(2000);
        assertEquals(1, host.backEnd.bodies("/log/gpStat").size());
    }
}
