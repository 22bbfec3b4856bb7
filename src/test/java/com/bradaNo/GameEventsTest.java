package com.bradaNo;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameEventsTest {

    @Test
    public void eachGameEventPostsItsLog() throws Exception {
        final GameHost host = GameHost.start(null);
        UnityApiAbsorb.gotoGameLevels("red", 3, 40, 2);
        UnityApiAbsorb.getGoods("coin", 10, 1, 2);
        UnityApiAbsorb.consumeGoods("coin", 5, 1, 2);
        UnityApiAbsorb.buttonClick("start", 1);
        UnityApiAbsorb.userCar("red", 4);
        UnityApiAbsorb.userControl(2, "60", "40");
        GameHost.waitFor("six logs", () -> host.backEnd.bodies("/Log/flurryLog").size() == 6);
        StringBuilder keys = new StringBuilder();
        for (String name : new String[]{"level_log", "get_goods_log", "consume_goods_log", "button_log", "user_log", "control_log"}) {
            for (String body : host.backEnd.bodies("/Log/flurryLog")) {
                if (new JSONObject(body).has(name)) {
                    keys.append(name).append(' ');
                }
            }
        }
        assertEquals("level_log get_goods_log consume_goods_log button_log user_log control_log ", keys.toString());
        JSONObject level = null;
        for (String body : host.backEnd.bodies("/Log/flurryLog")) {
            if (new JSONObject(body).has("level_log")) {
                level = new JSONObject(body).getJSONObject("level_log");
            }
        }
        assertEquals("red", level.getString("car"));
        assertEquals(40, level.getInt("n2o"));
        assertEquals("2001", new JSONObject(host.backEnd.bodies("/Log/flurryLog").get(0)).getString("gameId"));
    }
}
