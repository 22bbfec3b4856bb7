package pay.unity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.bradaNo.GameHost;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pay.unity.util.IabHelper;
import pay.unity.util.IabResult;
import pay.unity.util.Purchase;

@RunWith(RobolectricTestRunner.class)
public class PaidChargeTest {

    /** The tests' own store: every purchase is paid. */
    static class PaidStore extends IabHelper {
        PaidStore(Activity activity) {
            super(activity, "test");
        }

        @Override
        public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
            try {
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"),
                        new Purchase("inapp", "{\"productId\":\"" + sku + "\"}", ""));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Test
    public void paidPurchaseIsConsumedAndDelivered() throws Exception {
        final PayHost host = new PayHost();
        PayHost.useBilling(new PaidStore(host.activity));
        UnityPayAbsorb.doCharge(0, "coin");
        host.runPurchaseScreen();
        GameHost.waitFor("the pay log", () -> host.backEnd.bodies("/Log/GpPayStatNew").size() == 2);
        assertEquals("Shop.handleResult(1,0,coin)", UnityPlayer.messages.get(0));
        JSONObject result = new JSONObject(host.backEnd.bodies("/Log/GpPayStatNew").get(1));
        assertEquals(2, result.getInt("type"));
        assertEquals(1, result.getInt("result"));
    }
}
