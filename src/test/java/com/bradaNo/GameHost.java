package com.bradaNo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.Signature;
import android.os.Looper;
import android.provider.Settings;

import com.ads.sdk.core.manager.callback.AdCallback;
import com.belnetia.BackEnd;
import com.belralix.absorbflurry.FlurryApiAbsorb;
import com.belralix.fbabsorb.FacebookAbsorb;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

/** The game's part in the tests: starts the back end and the library the way the game does. */
public class GameHost {
    public final BackEnd backEnd;
    public final Activity activity;
    // "success 1", "nodata 0", ... as UnityApiAbsorb's callback gets them
    public final List<String> results = Collections.synchronizedList(new ArrayList<String>());

    private GameHost(BackEnd backEnd, Activity activity) {
        this.backEnd = backEnd;
        this.activity = activity;
    }

    /** A game with the back end's config cached from an earlier start (null: none, the asset is used). */
    public static GameHost start(String cachedConfig) throws Exception {
        return start(cachedConfig, BackEnd.start());
    }

    public static GameHost start(String cachedConfig, BackEnd backEnd) throws Exception {
        GameHost host = new GameHost(backEnd, Robolectric.buildActivity(Activity.class).setup().get());
        Settings.Secure.putString(host.activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        shadowOf(host.activity.getPackageManager()).getInternalMutablePackageInfo(host.activity.getPackageName())
                .signatures = new Signature[]{new Signature("30820101")};
        if (cachedConfig != null) {
            backEnd.adConfig = cachedConfig; // the back end still answers what it answered before
            host.activity.getSharedPreferences("net_data_file", 0).edit().putString("net_data_key", cachedConfig).commit();
        }
        FacebookAbsorb.init(host.activity);
        FlurryApiAbsorb.flurryInit(host.activity);
        UnityApiAbsorb.init(host.activity);
        UnityApiAbsorb.setHandleName(host.activity, "GameObject");
        host.record();
        host.backEnd.pointConfigAbsorb();
        host.settle(2000);
        return host;
    }

    /** Keeps UnityApiAbsorb's callback, noting each result it is given. */
    public void record() {
        final AdCallback game = UnityApiAbsorb.callback;
        UnityApiAbsorb.callback = new AdCallback() {
            public void onSuccess(int adId) { results.add("success " + adId); game.onSuccess(adId); }
            public void onFail(int adId) { results.add("fail " + adId); game.onFail(adId); }
            public void onNoData(int adId) { results.add("nodata " + adId); game.onNoData(adId); }
            public void onPlaying(int adId) { results.add("playing " + adId); game.onPlaying(adId); }
            public void onLimit(int adId) { results.add("limit " + adId); game.onLimit(adId); }
        };
    }

    /** The ad log kept for upload, a record each: "send_type ad_type ad_company". */
    public List<String> adLog() throws Exception {
        List<String> records = new ArrayList<String>();
        String stored = activity.getSharedPreferences("log_file", 0).getString("log_key", "");
        JSONArray log = new JSONArray("".equals(stored) ? "[]" : stored);
        for (int i = 0; i < log.length(); i++) {
            JSONObject record = log.getJSONObject(i);
            records.add(record.getInt("send_type") + " " + record.getString("ad_type") + " " + record.getString("ad_company"));
        }
        return records;
    }

    /** JSON written with single quotes. */
    public static String json(String text) {
        return text.replace('\'', '"');
    }

    /** Runs the main looper through this much simulated time, letting background threads work. */
    public static void settle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }
}
