package io.presage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import io.presage.if_.BenimaruNikaido;
import io.presage.try_.KyoKusanagi;
import io.presage.try_.KyoKusanagi.KyoKusanagi_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KyoKusanagiTest {
    final Context context = RuntimeEnvironment.getApplication();
    final KyoKusanagi settings = new KyoKusanagi(context);

    static String value(Cursor cursor) {
        String value = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("v")) : null;
        cursor.close();
        return value;
    }

    static ContentValues pair(String k, String v) {
        ContentValues values = new ContentValues();
        values.put("k", k);
        values.put("v", v);
        return values;
    }

    @Test
    public void sdkVersionBuildAndDataOptinAnswerTheirRows() {
        Cursor version = settings.a(KyoKusanagi_2.SDK_VERSION, null, null, null, null);
        assertTrue(version.moveToFirst());
        assertEquals("3.0.14", version.getString(0));
        Cursor build = settings.a(KyoKusanagi_2.SDK_BUILD, null, null, null, null);
        assertTrue(build.moveToFirst());
        assertEquals(30014, build.getInt(0));
        assertEquals("1", value(settings.a(KyoKusanagi_2.DATA_OPTIN, null, null, null, null)));
    }

    @Test
    public void profigPairsAreStoredReadBackAndCleared() {
        String[][] keys = {{"ads_timeout", "ADS_TIMEOUT"}, {"raw_string", "PROFIG_JSON"}, {"aaid", "AAID"}, {"ads_optin", "ADS_OPTIN"},
                {"launch_optin", "LAUNCH_OPTIN"}, {"apikey", "MY_PROFIG_APIKEY"}, {"data_optin_v21", "DATA_OPTIN_ABOVE_V_2_1"}};
        for (String[] key : keys) {
            settings.a(KyoKusanagi_2.PROFIG, pair(key[0], "v-" + key[0]), null, null);
        }
        settings.a(KyoKusanagi_2.AAID, pair("aaid", "v-aaid-2"), null, null);
        for (String[] key : keys) {
            String expected = key[0].equals("aaid") ? "v-aaid-2" : "v-" + key[0];
            assertEquals(expected, value(settings.a(KyoKusanagi_2.valueOf(key[1]), null, null, null, null)));
        }
        // any other shape is ignored
        ContentValues three = pair("ads_timeout", "99");
        three.put("x", "1");
        settings.a(KyoKusanagi_2.PROFIG, three, null, null);
        ContentValues one = new ContentValues();
        one.put("k", "aaid");
        settings.a(KyoKusanagi_2.AAID, one, null, null);
        assertEquals("v-ads_timeout", value(settings.a(KyoKusanagi_2.ADS_TIMEOUT, null, null, null, null)));
        assertEquals("v-aaid-2", value(settings.a(KyoKusanagi_2.AAID, null, null, null, null)));

        settings.a(KyoKusanagi_2.PROFIG, null, null);
        assertNull(value(settings.a(KyoKusanagi_2.ADS_TIMEOUT, null, null, null, null)));
    }

    @Test
    public void apikeyIsReplacedQueriedAndDeleted() {
        assertNull(KyoKusanagi.a(context));
        ContentValues key = new ContentValues();
        key.put("package", context.getPackageName());
        key.put("apikey", "111");
        settings.a(KyoKusanagi_2.APIKEY, key, null, null);
        key.put("apikey", "222");
        settings.a(KyoKusanagi_2.APIKEY, key, null, null);
        Cursor all = settings.a(KyoKusanagi_2.APIKEY, null, null, null, null);
        assertEquals(1, all.getCount());
        all.close();
        assertEquals("222", KyoKusanagi.a(context));

        settings.a(KyoKusanagi_2.APIKEY, "package = ?", new String[]{context.getPackageName()});
        assertNull(KyoKusanagi.a(context));
    }

    @Test
    public void settingQueriesAndPathUpdatesUseTheSettingsTable() {
        BenimaruNikaido.a(context).a().insert("settings", null, pair("path", "/old"));
        ContentValues update = new ContentValues();
        update.put("v", "/new");
        assertEquals(1, settings.a(KyoKusanagi_2.SETTINGS_PATH, update, "k = ?", new String[]{"path"}));
        assertEquals(0, settings.a(KyoKusanagi_2.SETTINGS_PATH, update, "k = ?", new String[]{"none"}));
        assertEquals("/new", value(settings.a(KyoKusanagi_2.SETTING, new String[]{"k", "v"}, "k = ?", new String[]{"path"}, null)));
        assertFalse(settings.a(KyoKusanagi_2.SETTING, null, "k = ?", new String[]{"none"}, null).moveToFirst());
    }
}
