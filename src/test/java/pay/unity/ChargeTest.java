package pay.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.bradaNo.GameHost;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pay.core.manager.PayManager;

@RunWith(RobolectricTestRunner.class)
public class ChargeTest {

    @Test
    public void chargeOpensThePurchaseScreenLogsItAndAnswersUnpaid() throws Exception {
        final PayHost host = new PayHost();
        UnityPayAbsorb.doCharge(1, "gem", "7");
        Intent purchase = host.runPurchaseScreen();
        assertEquals("coins_large", purchase.getStringExtra("productId"));
        assertEquals("inapp", purchase.getStringExtra("ItemType"));
        assertEquals(Arrays.asList("Shop.handleResult(2,1,gem)", "JavaInterface.handleResult(2,1,gem)"), UnityPlayer.messages);
        GameHost.waitFor("the pay log", () -> host.backEnd.bodies("/Log/GpPayStatNew").size() == 2);
        JSONObject request = new JSONObject(host.backEnd.bodies("/Log/GpPayStatNew").get(0));
        JSONObject result = new JSONObject(host.backEnd.bodies("/Log/GpPayStatNew").get(1));
        assertEquals(1, request.getInt("type"));
        assertEquals("4.99", request.getString("price"));
        assertEquals(2, result.getInt("type"));
        assertEquals(0, result.getInt("result"));

        // a second charge inside two seconds is refused
        UnityPayAbsorb.doCharge(0, "coin");
        assertNull(host.runPurchaseScreen());
        assertEquals("Shop.handleResult(2,0,coin)", UnityPlayer.messages.get(2));

        // by product id, with the position of pay mode 03, and as a subscription
        Thread.sleep(2100);
        UnityPayAbsorb.doChargeForString("no_ads");
        assertEquals("no_ads", host.runPurchaseScreen().getStringExtra("productId"));
        Thread.sleep(2100);
        PayManager.payMode = "03";
        UnityPayAbsorb.newDoCharge("coins_small", 5, 3);
        Intent positioned = host.runPurchaseScreen();
        PayManager.payMode = "06";
        assertEquals("coins_small", positioned.getStringExtra("productId"));
        assertEquals("7", positioned.getStringExtra("payPosition"));
        Thread.sleep(2100);
        UnityPayAbsorb.offerCharge(1, "sub");
        assertEquals("subs", host.runPurchaseScreen().getStringExtra("ItemType"));
        assertTrue(UnityPlayer.messages.contains("Shop.handleResult(2,1,sub)"));

        // no network: the toast, and unpaid
        shadowOf((ConnectivityManager) host.activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        UnityPayAbsorb.doCharge(2, "ads");
        GameHost.settle(100);
        assertEquals("请检查网络后重试！", ShadowToast.getTextOfLatestToast());
        assertEquals("Shop.handleResult(2,2,ads)", UnityPlayer.messages.get(UnityPlayer.messages.size() - 2));
        UnityPayAbsorb.doCharge(1, "lvl", 4);
        GameHost.settle(100);
        assertEquals("Shop.handleResult(2,1,lvl)", UnityPlayer.messages.get(UnityPlayer.messages.size() - 2));
    }
}
