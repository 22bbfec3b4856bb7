/*
 * Runs payments through Google Play in-app billing via IabHelper. init reads the public key and
 * product list from ProductCatalog, then starts billing setup on the UI thread; if setup succeeds,
 * it registers a receiver for purchase updates and queries owned items. pay maps a point value to
 * a product, rejects calls that come too close together, reports the attempt, and saves the
 * caller's payStr per product in SharedPreferences. It then launches GpPayAbsorbOnline. Owned
 * purchases found by any inventory query are consumed, and each consume result goes to the Unity
 * payment callback together with the saved payStr. Those queries run after setup, on a broadcast,
 * or every 20 seconds once polling starts.
 */
package pay.core.gp;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.belralix.absorbflurry.FlurryApiAbsorb;
import com.belralix.fbabsorb.FacebookAbsorb;

import java.util.ArrayList;
import java.util.List;

import pay.core.channel.PayChannel;
import pay.core.manager.PayManager;
import pay.billing.core.product.ProductCatalog;
import pay.billing.core.stats.StatsReporter;
import pay.billing.core.util.NetworkUtil;
import pay.unity.GpPayAbsorbOnline;
import pay.unity.UnityPayAbsorb;
import pay.unity.util.IabBroadcastReceiver;
import pay.unity.util.IabHelper;
import pay.unity.util.IabResult;
import pay.unity.util.Inventory;
import pay.unity.util.Purchase;

public class GpChannel extends PayChannel implements
		IabBroadcastReceiver.IabBroadcastListener {
	private Activity activity = null;
	private IabHelper billingHelper;
	private String publicKey;
	/**
	 * 0 until setup ends, 1 if setup failed, 2 if it succeeded; pay starts a purchase only at 2.
	 */
	private int setupState = 0;
	/**
	 * Loaded in init and read by both pay and the consume listener, so init must run before
	 * either.
	 */
	private ArrayList<ProductCatalog.Product> productList = null;
	/**
	 * Static flag checked and set by startPolling, so later calls from this or any other instance
	 * do not start a second polling thread.
	 */
	public static boolean refreshRunning = false;

	// Listener that's called when we finish querying the items and subscriptions
	// we own
	IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// Stops if billingHelper is null or the query failed. Otherwise every owned purchase is
		// handed to consume from a new background thread.
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			if (null == billingHelper) {
				return;
			}
			// Is it a failure?
			if (result.isFailure()) {
				Log.i("PaymentGpPay", "Failed to query inventory: "
						+ result);
				return;
			}

			Log.i("PaymentGpPay", "Query inventory was successful.");

			final List<Purchase> purchases = inventory.getAllPurchases();
			Log.d("PaymentGpPay", "mpurchases: "+purchases.toString());
			// consume all the purchases.
			if (null != purchases && !purchases.isEmpty()) {
				// The loop runs off the calling thread, but consume posts each consumeAsync back
				// to the UI thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							for (Purchase currentPurchase : purchases) {
								consume(currentPurchase);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		}
	};

	/**
	 * Consume the given purchase.
	 */
	private void consume(final Purchase purchase) {
		// consumeAsync is issued on the UI thread. Any exception it throws is only printed, and
		// that purchase waits for the next inventory query.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					billingHelper.consumeAsync(purchase,
							consumeListener);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Looks up the consumed purchase's point and price by SKU, and the payStr that pay saved under
	 * that SKU. It then reports code 1 on success or 2 on failure, with {point, payStr}.
	 */
	IabHelper.OnConsumeFinishedListener consumeListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.i("PaymentGpPay", "Consumption finished. Purchase: " + purchase
					+ ", result: " + result);

			if (billingHelper == null)
				return;
			try {
				String payStr = purchase.getSku();

				SharedPreferences pref = activity.getSharedPreferences(
						"pay_file", 0);
				// Empty if pay never saved a payStr for this SKU; the callbacks below then carry
				// an empty second element.
				String payResult = pref.getString(payStr, "");

				int point = 0;
				String price = "";
				// An unknown SKU leaves point 0 and price empty. A point that is not an integer
				// string throws NumberFormatException, and then no callback is sent.
				for (int i = 0; i < productList.size(); i++) {
					if (payStr.equals(productList.get(i).productId)) {
						point = Integer.parseInt(productList.get(i).point);
						price = productList.get(i).price;
						break;
					}
				}
				if (result.isSuccess()) {
					try {
						// Reporting errors are swallowed so the callback below still runs.
						StatsReporter.getInstance(activity).report(2, point, price, 1);
						FacebookAbsorb.chargeSuccess(point, price, "0");
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (UnityPayAbsorb.getPaymentCb() != null) {
						if (!"".equals(payResult)) {
							UnityPayAbsorb.getPaymentCb().handleResult(1,
									new String[] { String.valueOf(point), payResult  });
						} else {
							UnityPayAbsorb.getPaymentCb().handleResult(1,
									new String[] { String.valueOf(point), ""});
						}
					}
				} else {
					if (UnityPayAbsorb.getPaymentCb() != null) {
						if (!"".equals(payResult)) {
							UnityPayAbsorb.getPaymentCb().handleResult(2,
									new String[] { String.valueOf(point), payResult  });
						} else {
							UnityPayAbsorb.getPaymentCb().handleResult(2,
									new String[] { String.valueOf(point), ""  });
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Message 1 comes from the polling thread every 20 seconds and re-queries the inventory so
	 * that owned purchases get consumed.
	 */
	Handler pollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					if (billingHelper != null)
						billingHelper.queryInventoryAsync(inventoryListener);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	/**
	 * Always returns true; problems show up later, through setupState or an on-screen message.
	 */
	@Override
	public boolean init(Activity activity) {
		Log.i("PaymentGpPay", "initPay");
		this.activity = activity;
		// init list and key
		publicKey = ProductCatalog.getInstance(activity).getGpKey();

		productList = ProductCatalog.getInstance(activity).getProducts();
		

		// 初始化支付信息
		this.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// Without a key, billingHelper stays null, so pay later answers code 2.
				if (publicKey == null || "".equals(publicKey)) {
					NetworkUtil.getInstance().showMessage(activity, "请检查配置文件的gpKey值");
					return;
				}

				billingHelper = new IabHelper(GpChannel.this.activity,
						publicKey);
				billingHelper.enableDebugLogging(true, "PaymentGpPay");
				billingHelper
						.startSetup(new IabHelper.OnIabSetupFinishedListener() {
							public void onIabSetupFinished(IabResult result) {
								if (!result.isSuccess()) {
									Log.i("PaymentGpPay", "initPay failed");
									setupState = 1;
									return;
								}

								if (billingHelper == null) {
									return;
								} else {
									Log.i("PaymentGpPay", "initPay success");
									setupState = 2;

									IntentFilter action = new IntentFilter(
											"com.android.vending.billing.PURCHASES_UPDATED");
									// The receiver is registered with this instance as its
									// listener, which ties purchase-update broadcasts to
									// receivedBroadcast.
									IabBroadcastReceiver mBroadcastReceiver = new IabBroadcastReceiver(
											GpChannel.this);
									GpChannel.this.activity.registerReceiver(
											mBroadcastReceiver, action);
									// Query owned purchases so that pending ones get consumed.
									try {
										if (billingHelper != null)
											billingHelper
													.queryInventoryAsync(inventoryListener);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						});
			}
		});
		return true;
	}

	/**
	 * args layout: [0] point and [1] payStr. In mode 03 the last two are isConsume and
	 * payPosition; otherwise isConsume is last. Example: (100, payStr, true) in mode 06 gives
	 * isConsume true and an empty payPosition.
	 */
	@Override
	public void pay(Activity activity, Object... args) {
		// 发起支付
		String productId = "";
		String payStr = "";
		String cost = "";
		if (args == null) {
			return;
		}
		// String.valueOf lets args[0] be an Integer or a numeric string. This parse sits outside
		// the try, so a bad value throws to the caller.
		int ret = Integer.parseInt(String.valueOf(args[0]));

		try {
			// The first product whose point equals ret supplies productId and cost; if none
			// matches, both stay empty.
			for (int i = 0; i < productList.size(); i++) {
				if (ret == Integer.parseInt(productList.get(i).point)) {
					productId = productList.get(i).productId;
					cost = productList.get(i).price;
					break;
				}
			}

			payStr = String.valueOf(args[1]);
			boolean isConsume = false;
			String payPosition;
			if ("03".equals(PayManager.payMode)) {
				isConsume = (Boolean)args[args.length-2];
				payPosition = String.valueOf(args[args.length-1]);
			} else {
				isConsume = (Boolean)args[args.length-1];
				payPosition = "";
			}
			// The first call sets payInProgress, and a helper thread clears it 2 seconds later;
			// any call within that window gets code 2 and returns. Two calls 1 s apart: the second
			// is rejected. Two calls 3 s apart: both proceed.
			if (false == payInProgress) {

				payInProgress = true;
				(new Thread() {
					public void run() {
						try {
							sleep(2000);
							payInProgress = false;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			}else{
				if (UnityPayAbsorb.getPaymentCb() != null) {
					UnityPayAbsorb.getPaymentCb().handleResult(2, new String[] {
							String.valueOf(ret), payStr });
				}
				return;
			}

			// 记录上报
			// 记录到统计系统
			StatsReporter.getInstance(activity).report(1, ret, cost, 0);
			// payLevel -1 selects doCharge; any other value sends the product, position and level
			// through chargeRep.
			if (UnityPayAbsorb.payLevel == -1) {
				FlurryApiAbsorb.doCharge(ret, cost, UnityPayAbsorb.payPosition);
			} else {
				Log.i("PaymentGpPay","Flurry支付请求");
				FlurryApiAbsorb.chargeRep(UnityPayAbsorb.payProductId,
						UnityPayAbsorb.Payposition, UnityPayAbsorb.payLevel);
			}

			FacebookAbsorb.doCharge(ret, cost, "0");


			// 按商品保存payStr，消耗完成时回传
			Log.d("PaymentGpPay", "初始化"+productId+" "+payStr+" "+isConsume);
			SharedPreferences pref = activity.getSharedPreferences("pay_file",
					0);

			// payStr is saved under productId only when it is non-empty and differs from the
			// stored value. An empty payStr keeps the earlier one for the consume callback.
			String thirdPartyTradeNo = pref.getString(productId, "");
			if (("".equals(thirdPartyTradeNo) || !payStr
					.equals(thirdPartyTradeNo)) && !"".equals(payStr)) {
				SharedPreferences.Editor edit = pref.edit();
				edit.putString(productId, payStr);
				edit.commit();
			}

			// 计费调用
			if (null != billingHelper && setupState == 2) {
				GpPayAbsorbOnline.setup(billingHelper,
						UnityPayAbsorb.getPaymentCb());
				// startPolling returns at once if polling already runs, so repeated payments share
				// one thread.
				startPolling();
				Intent intent = new Intent(activity, GpPayAbsorbOnline.class);
				// isConsume true requests item type subs, false requests inapp.
				if(isConsume){
					intent.putExtra("ItemType", "subs");
				} else{
					intent.putExtra("ItemType", "inapp");
				}
				
				intent.putExtra("point", ret);
				intent.putExtra("productId", productId);
				intent.putExtra("payStr", payStr);
				intent.putExtra("price", cost);
				intent.putExtra("payPosition", payPosition);
				activity.startActivity(intent);
			} else {
				if (UnityPayAbsorb.getPaymentCb() != null) {
					UnityPayAbsorb.getPaymentCb().handleResult(2, new String[] {
							String.valueOf(ret), payStr});
				}
			}
		} catch (Exception e) {
			// Any exception inside the try becomes code 2 with ret and whatever payStr was read;
			// payStr is empty if the failure came before args[1].
			e.printStackTrace();
			UnityPayAbsorb.getPaymentCb().handleResult(2, new String[] {
					String.valueOf(ret), payStr });
		}
	}

	/**
	 * Set by pay and cleared by the timer thread that pay starts.
	 */
	private boolean payInProgress = false;
	
	/**
	 * The loop has no exit, so the thread sends message 1 to pollHandler every 20 seconds for as
	 * long as the process runs.
	 */
	private synchronized void startPolling() {
		if (refreshRunning) {
			return;
		}
		refreshRunning = true;
		(new Thread() {
			public void run() {
				while (true) {
					try {
						sleep(1000 * 20);
					} catch (Exception e) {
						e.printStackTrace();
					}
					pollHandler.sendEmptyMessage(1);
				}
			}

		}).start();
	}

	@Override
	public void receivedBroadcast() {
		try {
			if (billingHelper != null)
				billingHelper.queryInventoryAsync(inventoryListener);
		} catch (IabHelper.IabAsyncInProgressException e) {
			e.printStackTrace();
		}
	}

}
