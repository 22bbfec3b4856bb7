package com.belralix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.belnetia.BackEnd;
import com.belralix.absorbflurry.FlurryApiAbsorb;
import com.bradaNo.GameHost;
import com.flurry.android.FlurryAgent;

import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlurryApiAbsorbTest {
    Application app;

    @Before
    public void init() {
        app = RuntimeEnvironment.getApplication();
        FlurryAgent.events.clear();
        FlurryApiAbsorb.flurryInit(app);
    }

    @Test
    public void eventsAreLoggedWithTheirParametersOnlyWhileSwitchedOn() {
        assertEquals("SAMPLE_FLURRY_API_KEY", FlurryAgent.apiKey);
        FlurryApiAbsorb.flurrySwitch(false);
        FlurryApiAbsorb.startGameLevels(1, 2);
        assertEquals(0, FlurryAgent.events.size());

        FlurryApiAbsorb.flurrySwitch(true);
        FlurryApiAbsorb.startGameLevels(1, 2);
        FlurryApiAbsorb.showAd("admob", "full", 3, 4);
        FlurryApiAbsorb.chargeSuccess(1, "0.99", "shop");
        FlurryApiAbsorb.failedShowAd(4, 3, new JSONArray());
        assertEquals(Arrays.asList("start_game_levels {game_level=2, game_type=1}",
                "show_ad_log {ad_name=admob, ad_type=full, level=4, position=3}",
                "charge_success {charge_point=1, charge_price=0.99, position=shop}",
                "show_failed_log {error_info=[], errtype=4, position=3}"), FlurryAgent.events);

        // the first start is logged once per install
        FlurryAgent.events.clear();
        FlurryApiAbsorb.gameFirstStart();
        FlurryApiAbsorb.gameFirstStart();
        assertEquals(Arrays.asList("game_first_start"), FlurryAgent.events);
    }

    @Test
    public void reflowIsLoggedAfterThreeDaysAway() {
        FlurryApiAbsorb.flurrySwitch(true);
        long day = 24L * 3600 * 1000;
        app.getSharedPreferences("flurry_files", Context.MODE_PRIVATE).edit().putLong("flurry_login_time", System.currentTimeMillis() - 2 * day).commit();
        FlurryApiAbsorb.reflowUser();
        assertEquals(0, FlurryAgent.events.size());
        app.getSharedPreferences("flurry_files", Context.MODE_PRIVATE).edit().putLong("flurry_login_time", System.currentTimeMillis() - 5 * day).commit();
        FlurryApiAbsorb.reflowUser();
        assertEquals(Arrays.asList("reflow_log {day=5}"), FlurryAgent.events);
        assertEquals(2, FlurryApiAbsorb.differentDays(new GregorianCalendar(2023, 11, 31).getTime(), new GregorianCalendar(2024, 0, 2).getTime()));
    }

    @Test
    public void mccComesFromTheSimElseFromTheBackEnd() throws Exception {
        FlurryApiAbsorb.flurrySwitch(true);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("310260");
        FlurryApiAbsorb.judgeMcc(app);
        assertEquals("310260", FlurryApiAbsorb.mcc);

        BackEnd backEnd = BackEnd.start();
        backEnd.mcc = "460";
        backEnd.pointConfigAbsorb();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("");
        FlurryApiAbsorb.judgeMcc(app);
        GameHost.waitFor("the back end's mcc", () -> "460".equals(FlurryApiAbsorb.mcc));
        assertEquals(1, backEnd.bodies("/Log/get_ipmcc").size());
    }
}
