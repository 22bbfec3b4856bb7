/*
 * Runs one store purchase in its own activity and reports the outcome to a shared PaymentCallback.
 * setup must be called before the activity starts, because onCreate, both listeners and
 * onActivityResult read the static IabHelper and callback it stores. onCreate reads the purchase
 * details from intent extras, records a charge attempt and launches the purchase flow. The store's
 * answer reaches purchaseFinishedListener through onActivityResult, and on success consumePurchase
 * consumes the item so consumeFinishedListener can send code 1. Failure paths send code 2, and
 * every path ends with finish().
 */
package pay.unity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.belralix.absorbflurry.FlurryApiAbsorb;
import com.belralix.fbabsorb.FacebookAbsorb;

import pay.core.PaymentCallback;
import pay.billing.core.stats.StatsReporter;
import pay.unity.util.IabHelper;
import pay.unity.util.IabResult;
import pay.unity.util.Purchase;

public class GpPayAbsorbOnline extends Activity {
    /**
     * Static so that setup, which runs before the activity exists, can hand both objects to
     * whichever instance the system creates.
     */
    private static IabHelper billingHelper = null;
    private static PaymentCallback paymentCallback = null;

    private int point = 0;
    private String productId = "";
    private String payStr = "";
    private String price = "";
    private String itemType = "";
    private String payPosition = "";

    public static void setup(IabHelper iabHelper, PaymentCallback paymentCallback) {
        billingHelper = iabHelper;
        GpPayAbsorbOnline.paymentCallback = paymentCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("PaymentGpPay", "onCreate");

        Intent intent = getIntent();
        if (null != intent) {
            // A missing "point" extra leaves -1, which is then passed on in every report and
            // callback.
            point = intent.getIntExtra("point", -1);
            productId = intent.getStringExtra("productId");
            payStr = intent.getStringExtra("payStr");
            price = intent.getStringExtra("price");
            itemType = intent.getStringExtra("ItemType");
            payPosition = intent.getStringExtra("payPosition");
            Log.i("PaymentGpPay", "payment ---->" + point + "<>" + productId + "<>" + payStr + "<>" + price + "<>" + itemType + "<>" + payPosition + "<>" + UnityPayAbsorb.payLevel);
        }

        // payLevel keeps its initial -1 until UnityPayAbsorb.newDoCharge stores a level. After
        // that, the level branch is taken for every later purchase until newDoCharge stores -1
        // again.
        if (UnityPayAbsorb.payLevel == -1) {
            FlurryApiAbsorb.doCharge(point, price, UnityPayAbsorb.payPosition);
            FacebookAbsorb.doCharge(point, price, UnityPayAbsorb.payPosition);
        } else {
            FlurryApiAbsorb.chargeRep(UnityPayAbsorb.payProductId, UnityPayAbsorb.Payposition, UnityPayAbsorb.payLevel);
            Log.i("PaymentGpPay", "Flurry支付请求" + UnityPayAbsorb.payProductId + "<>" + UnityPayAbsorb.Payposition + "<>" + UnityPayAbsorb.payLevel);
        }

        try {
            // Only the value "subs" selects the subscription flow, and any other value uses the
            // regular purchase flow; both use request code 10001.
            if (itemType.equals("subs")) {
                billingHelper.launchSubscriptionPurchaseFlow(this, productId, 10001, purchaseFinishedListener, "");
            } else {
                billingHelper.launchPurchaseFlow(this, productId, 10001, purchaseFinishedListener, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (paymentCallback != null) {
                paymentCallback.handleResult(2,
                        new String[] { String.valueOf(point), payStr });
            }
            finish();
        }
    }

    IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase info) {
            Log.i("PaymentGpPay", "result=" + result.getResponse() + "|" + result.getMessage());

            // Without a helper the activity closes and no callback is sent.
            if (billingHelper == null) {
                finish();
            } else if (result.isFailure()) {
                Log.i("PaymentGpPay", " onCreate pay fail ");
                // The last argument 0 records a failed charge; the consume path passes 1 for
                // success.
                StatsReporter.getInstance(GpPayAbsorbOnline.this).report(2, point, price, 0);

                if (paymentCallback != null) {
                    // A null or empty payStr is sent as "", so the callback's second element is
                    // never null on this path.
                    if (payStr != null && !"".equals(payStr)) {
                        paymentCallback.handleResult(2,
                                new String[] { String.valueOf(point), payStr });
                    } else {
                        paymentCallback.handleResult(2,
                                new String[] { String.valueOf(point), "" });
                    }
                }
                finish();
            } else if (result.isSuccess()) {
                try {
                    // The success callback only comes after consumption; if scheduling it throws,
                    // the activity closes with no callback.
                    consumePurchase(info);
                } catch (Exception e) {
                    e.printStackTrace();

                    finish();
                }
            }
        }
    };

    private IabHelper.OnConsumeFinishedListener consumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            // A failed consumption sends no callback and only reaches the trailing finish(). When
            // the try block throws, finish() is called in the catch and again after it.
            if (result.isSuccess()) {
                try {
                    Log.i("PaymentGpPay", " onCreate pay success ");
                    StatsReporter.getInstance(GpPayAbsorbOnline.this).report(2, point, price, 1);

                    if (UnityPayAbsorb.payLevel == -1) {
                        Log.i("PaymentGpPay", " Flurry支付成功 ");
                        FlurryApiAbsorb.chargeSuccess(point, price, UnityPayAbsorb.payPosition);
                    } else {
                        FlurryApiAbsorb.chargeSuc(UnityPayAbsorb.payProductId, UnityPayAbsorb.Payposition, UnityPayAbsorb.payLevel);
                    }

                    FacebookAbsorb.chargeSuccess(point, price, "0");

                    if (paymentCallback != null) {
                        if (payStr != null && !"".equals(payStr)) {
                            paymentCallback.handleResult(1,
                                    new String[] { String.valueOf(point), payStr });
                        } else {
                            paymentCallback.handleResult(1,
                                    new String[] { String.valueOf(point), "" });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
            }
            finish();
        }
    };

    private void consumePurchase(final Purchase purchase) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on the UI thread. If the helper throws IabAsyncInProgressException, the
                    // activity closes without any callback.
                    billingHelper.consumeAsync(purchase, consumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                    finish();
                }
                Log.d("PaymentGpPay", "Purchase:" + purchase.toString());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("PaymentGpPay", " onActivityResult");
        if (billingHelper != null) {
            // Results the helper reports as not handled go to the default Activity handling. With
            // no helper, the result is ignored.
            if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
                Log.i("PaymentGpPay", " onActivityResult helper!=null");
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                Log.i("GpPayAbsorbOnlineivity", "onActivityResult handled by IABUtil.");
            }
        }
    }

}
