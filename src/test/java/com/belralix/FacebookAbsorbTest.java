package com.belralix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.widget.Button;

import com.belralix.fbabsorb.FacebookAbsorb;
import com.belralix.fbabsorb.MainActivity;
import com.bradaNo.GameHost;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookAbsorbTest {
    static final long DAY = 24L * 3600 * 1000;
    Activity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        AppEventsLogger.events.clear();
    }

    static boolean logged(String event) {
        return AppEventsLogger.events.contains(event);
    }

    @Test
    public void initStartsTheSdkAndKeepsTheDailyCounts() throws Exception {
        long now = System.currentTimeMillis();
        activity.getSharedPreferences("facebook_file", 0).edit().putLong("facebook_login_time", now - 2 * DAY).commit();
        activity.getSharedPreferences("user_login_files", 0).edit().putLong("user_first_login_time", now - 3 * DAY)
                .putLong("user_last_login_time", now - DAY).commit();
        activity.getSharedPreferences("user_logincontinue_files", 0).edit().putLong("user_last_logincontinue_time", now - DAY)
                .putInt("logincontinue_day_key", 1).commit();
        FacebookAbsorb.init(activity);
        GameHost.waitFor("the sdk", () -> FacebookSdk.initialized);
        assertTrue(logged("activate_app"));
        assertTrue(logged("active_user {type=day3;}"));
        assertTrue(logged("login_log {type=login_1day;}"));
        assertTrue(logged("logincontinue_log {type=logincontinue_3day;}"));

        // each day's event once
        AppEventsLogger.events.clear();
        FacebookAbsorb.activeUser();
        assertFalse(logged("active_user {type=day3;}"));
        assertEquals(366, FacebookAbsorb.differentDays(new GregorianCalendar(2024, 0, 1).getTime(), new GregorianCalendar(2025, 0, 1).getTime()));
    }

    @Test
    public void eventsAreLoggedWithTheEncodedDeviceId() throws Exception {
        FacebookAbsorb.init(activity);
        FacebookAbsorb.clickVideoButton("3");
        FacebookAbsorb.doCharge(1, "0.99", "shop");
        FacebookAbsorb.showFull("admob", 2);
        assertTrue(logged("click_log {type=click_video_button;position=3;}"));
        String charge = AppEventsLogger.events.get(1);
        assertTrue(charge, charge.startsWith("charge_log {") && charge.contains("charge_point=1;") && charge.contains("type=do_charge;"));
        String full = AppEventsLogger.events.get(2);
        String uId = FacebookAbsorb.encode("a1b2c3d4e5f60718");
        assertTrue(full, full.startsWith("show_full_ad {") && full.contains("u_id=" + uId + ";") && full.contains("ad_name=admob;"));
        assertFalse(uId.contains("a1b2c3d4e5f60718"));
    }

    @Test
    public void demoScreenButtonStartsFacebook() throws Exception {
        MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
        Button button = (Button) ((android.view.ViewGroup) ((android.view.ViewGroup) demo.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals("登录", button.getText().toString());
        FacebookSdk.initialized = false;
        button.performClick();
        GameHost.waitFor("the sdk", () -> FacebookSdk.initialized);
    }
}
