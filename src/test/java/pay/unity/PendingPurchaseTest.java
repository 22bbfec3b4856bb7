package pay.unity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.bradaNo.GameHost;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pay.unity.util.IabHelper;
import pay.unity.util.IabResult;
import pay.unity.util.Inventory;
import pay.unity.util.Purchase;

@RunWith(RobolectricTestRunner.class)
public class PendingPurchaseTest {

    /** The tests' own store, holding one purchase not yet consumed. */
    static class PendingStore extends IabHelper {
        PendingStore(Activity activity) {
            super(activity, "test");
        }

        @Override
        public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
            listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "OK"), new Inventory() {
                @Override
                public List<Purchase> getAllPurchases() {
                    try {
                        return Arrays.asList(new Purchase("inapp", "{\"productId\":\"coins_large\"}", ""));
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            });
        }
    }

    @Test
    public void pendingPurchaseOnTheBillingBroadcastIsConsumedAndReported() throws Exception {
        final PayHost host = new PayHost();
        host.activity.getSharedPreferences("pay_file", 0).edit().putString("coins_large", "gem").commit();
        PayHost.useBilling(new PendingStore(host.activity));
        host.activity.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        GameHost.waitFor("the delivery", () -> UnityPlayer.messages.contains("Shop.handleResult(1,1,gem)"));
        GameHost.waitFor("the pay log", () -> host.backEnd.bodies("/Log/GpPayStatNew").size() == 1);
        JSONObject log = new JSONObject(host.backEnd.bodies("/Log/GpPayStatNew").get(0));
        assertEquals(1, log.getInt("point"));
        assertEquals(1, log.getInt("result"));
    }
}
