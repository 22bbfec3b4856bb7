/*
 * Static entry points a game calls to start purchases, each routed to PayManager on the game
 * activity's UI thread. onCreate must run first, because it stores the activity and, only while no
 * callback is held, takes PayManager.unityCallback and initializes PayManager. Until that posted
 * runnable has run, doCharge(int) and both offerCharge overloads return without charging. doCharge
 * charges a product by catalog index and offerCharge does the same with PayManager's boolean flag
 * set to true, while the string variants first map a product ID to its index. PayStr, payPosition
 * and the newDoCharge fields are public statics, so they persist into later calls, and
 * GpPayAbsorbOnline reads the last two.
 */
package pay.unity;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import pay.core.PaymentCallback;
import pay.core.manager.PayManager;
import com.ads.manager.ChannelConfig;
import pay.billing.core.product.ProductCatalog;
import pay.billing.core.util.NetworkUtil;

public class UnityPayAbsorb {
	public static String cur_pay_version = "2.0.6";
	private static Activity mGameActivity = null;
	private static PaymentCallback mResultCb = null;

	private UnityPayAbsorb() {
	}

	private UnityPayAbsorb(Context context) {
	}

	public static String PayStr = "";
	public static String Paystr = null;
	public static Activity act = null;

	public static void onCreate(final Activity activity) {
		ChannelConfig.applyUrlHosts();

		Log.d("PaymentGpPay", "初始化init");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mGameActivity = activity;
				// The null check makes initialization happen once; later onCreate calls only
				// replace the stored activity.
				if (mResultCb == null) {
					PayManager.getInstance();
					mResultCb = PayManager.unityCallback;
					PayManager.getInstance().init(activity);
				}
			}
		});
	}

	public static void doCharge(int charge) {
		Log.d("PaymentGpPay", "费用" + charge);

		// Before onCreate's runnable has stored an activity, the call returns without any
		// callback.
		if (mGameActivity != null) {
			final int money = charge;
			mGameActivity.runOnUiThread(new Runnable() {
				public void run() {
					// Offline, the caller gets code 2 with the current PayStr and PayManager is
					// not called.
					if (!NetworkUtil.isNetworkAvailable(mGameActivity)) {
						Toast.makeText(mGameActivity, "请检查网络后重试！", Toast.LENGTH_SHORT)
								.show();
						Log.e("PaymentGpPay",
								"doCharge:" + NetworkUtil.isNetworkAvailable(mGameActivity));
						mResultCb.handleResult(2, new String[] { String.valueOf(money),
								PayStr });
					} else {
						// Only payMode "03" passes payPosition on; false here is the flag that
						// offerCharge sets to true.
						if ("03".equals(PayManager.payMode)) {
							PayManager.getInstance().pay(mGameActivity, mResultCb, money,
									false, payPosition);
						} else {
							PayManager.getInstance().pay(mGameActivity, mResultCb, money,
									false);
						}
					}
				}
			});
		}
	}

	public static void setHandleName(String handle_name) {
		// Null or empty names are rejected with NullPointerException, and any other string becomes
		// PayManager.callbackObject.
		if (handle_name == null || handle_name.equals("")) {
			throw new NullPointerException("handle name is null");
		}
		PayManager.callbackObject = handle_name;
	}

	/**
	 * 支付3个参数的接口
	 * 
	 * @param charge
	 *            商品的序号
	 * @param payStr
	 *            支付标志描述
	 * @param payPosition
	 *            支付位置
	 * */
	public static void doCharge(int charge, String payStr, String payPosition) {
		Log.d("PaymentGpPay", "费用" + charge + payStr + payPosition);
		// Both values stay in statics, so a later doCharge(int) or doCharge(int, String) still
		// uses this payPosition.
		UnityPayAbsorb.PayStr = payStr;
		UnityPayAbsorb.payPosition = payPosition;
		doCharge(charge);
	}

	/**
	 * 支付2个参数的接口
	 * 
	 * @param charge
	 *            商品的序号
	 * @param payStr
	 *            支付描述
	 * */
	public static void doCharge(int charge, String payStr) {
		Log.d("PaymentGpPay", "费用" + charge + payStr);
		// payPosition is not reset here, so the value last set by the three-argument overload, or
		// the default "0", still applies.
		UnityPayAbsorb.PayStr = payStr;
		doCharge(charge);
	}

	/**
	 * 
	 * 以product's ID 支付
	 * 
	 * @param product_id
	 */
	public static void doChargeForString(String product_id) {
		Log.d("PaymentGpPay", "费用" + product_id);
		// The catalog is scanned in order and the first product whose ID equals the trimmed
		// argument is charged by its index. For IDs ["a","b"] and the input " b ", index 1 goes to
		// doCharge(int). With no match, nothing is charged and no callback is sent.
		for (int i = 0; i < ProductCatalog.getInstance(mGameActivity).getProducts()
				.size(); i++) {
			String pTmp = ((ProductCatalog.Product) ProductCatalog.getInstance(mGameActivity).getProducts()
					.get(i)).productId;
			if (product_id.trim().equals(pTmp)) {
				doCharge(i);
				break;
			}
		}
	}

	/**
	 * 支付3个参数的接口
	 * 
	 * @param product_id
	 *            商品ID
	 * @param position
	 *            点击位置
	 * @param level
	 *            关卡等级
	 * */
	public static String payProductId = "0";
	/**
	 * Set by newDoCharge and read by GpPayAbsorbOnline, where a payLevel other than -1 selects
	 * reporting by product ID, position and level.
	 */
	public static int Payposition = 0;
	public static int payLevel = -1;

	public static void newDoCharge(String product_id, int position, int level) {
		Log.d("PaymentGpPay", "费用" + product_id);
		payProductId = product_id;
		Payposition = position;
		payLevel = level;
		Log.d("PaymentGpPay", "level" + payLevel);
		for (int i = 0; i < ProductCatalog.getInstance(mGameActivity).getProducts()
				.size(); i++) {
			String pTmp = ((ProductCatalog.Product) ProductCatalog.getInstance(mGameActivity).getProducts()
					.get(i)).productId;
			// Unlike doChargeForString, the ID is compared untrimmed, and the three fields above
			// are stored even when no product matches.
			if (product_id.equals(pTmp)) {
				UnityPayAbsorb.doCharge(i);
				break;
			}
		}
	}

	public static void offerCharge(final int charge, String payStr) {
		// PayStr is stored before the activity check, so it changes even when no charge starts.
		PayStr = payStr;
		if (mGameActivity == null) {
			return;
		}
		mGameActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (!NetworkUtil.isNetworkAvailable(mGameActivity)) {
					Toast.makeText(mGameActivity, "请检查网络后重试！", Toast.LENGTH_SHORT)
							.show();
					Log.e("PaymentGpPay",
							"doCharge:" + NetworkUtil.isNetworkAvailable(mGameActivity));
					mResultCb.handleResult(2, new String[] { String.valueOf(charge),
							PayStr });
				} else {
					if ("03".equals(PayManager.payMode)) {
						PayManager.getInstance().pay(mGameActivity, mResultCb, charge,
								true, payPosition);
					} else {
						PayManager.getInstance().pay(mGameActivity, mResultCb, charge,
								true);
					}
				}
			}
		});
	}

	/**
	 * Read by the payMode "03" branches and by GpPayAbsorbOnline; only doCharge(int, String,
	 * String) sets it.
	 */
	public static String payPosition = "0";

	public static PaymentCallback getPaymentCb() {
		return mResultCb;
	}

	/**
	 * Stores the callback object without the null or empty check that setHandleName applies, then
	 * initializes like the one-argument onCreate.
	 */
	public static void onCreate(final Activity activity, String handle_name) {
		ChannelConfig.applyUrlHosts();
		PayManager.callbackObject = handle_name;

		Log.d("PaymentGpPay", "初始化init");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mGameActivity = activity;
				if (mResultCb == null) {
					PayManager.getInstance();
					mResultCb = PayManager.unityCallback;
					PayManager.getInstance().init(activity);
				}
			}
		});
	}

	/**
	 * level is not used, and this overload never passes payPosition, whatever payMode is.
	 */
	public static void doCharge(int charge, String payStr, int level) {
		Log.d("PaymentGpPay", "费用" + charge);
		UnityPayAbsorb.PayStr = payStr;

		if (mGameActivity != null) {
			final int money = charge;
			mGameActivity.runOnUiThread(new Runnable() {
				public void run() {
					if (!NetworkUtil.isNetworkAvailable(mGameActivity)) {
						Toast.makeText(mGameActivity, "请检查网络后重试！", Toast.LENGTH_SHORT)
								.show();
						Log.e("PaymentGpPay",
								"doCharge:" + NetworkUtil.isNetworkAvailable(mGameActivity));
						mResultCb.handleResult(2, new String[] { String.valueOf(money),
								PayStr });
					} else {
						PayManager.getInstance().pay(mGameActivity, mResultCb, money,
								false);
					}
				}
			});
		}
	}

	/**
	 * Same as offerCharge(int, String) except that level is ignored and payPosition is never
	 * passed.
	 */
	public static void offerCharge(final int charge, String payStr, int level) {
		PayStr = payStr;
		if (mGameActivity == null) {
			return;
		}
		mGameActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (!NetworkUtil.isNetworkAvailable(mGameActivity)) {
					Toast.makeText(mGameActivity, "请检查网络后重试！", Toast.LENGTH_SHORT)
							.show();
					Log.e("PaymentGpPay",
							"doCharge:" + NetworkUtil.isNetworkAvailable(mGameActivity));
					mResultCb.handleResult(2, new String[] { String.valueOf(charge),
							PayStr });
				} else {
					PayManager.getInstance().pay(mGameActivity, mResultCb, charge,
							true);
				}
			}
		});
	}

	/**
	 * payStr is ignored, so this behaves like setHandleName(String).
	 */
	public static void setHandleName(String handle_name, String payStr) {
		if (handle_name == null || handle_name.equals("")) {
			throw new NullPointerException("handle name is null");
		}
		PayManager.callbackObject = handle_name;
	}
}
