/*
 * Keeps one PayManager, chooses a payment channel from the configured channel string, and forwards
 * pay requests to it. init creates a GpChannel only for the value GP. Any other value leaves no
 * channel, and then every pay call reports code 2 to the given callback. Two ready-made callbacks
 * format a result as the code followed by comma-separated fields: unityCallback sends that string
 * to Unity, and noopCallback only logs it. GpChannel reads payMode to decide how to unpack pay
 * arguments.
 */
package pay.core.manager;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import pay.core.PaymentCallback;
import pay.core.channel.PayChannel;
import pay.core.gp.GpChannel;
import pay.billing.core.product.ProductCatalog;
import pay.billing.core.util.NetworkUtil;
import pay.unity.UnityPayAbsorb;

public class PayManager {
	/**
	 * Created on the first getInstance call.
	 */
	private static PayManager instance = null;
	public static String callbackObject = null;
	/**
	 * GpChannel checks for 03 to read a trailing payPosition argument; the default 06 does not.
	 */
	public static String payMode = "06";
	/**
	 * Code 1 with {"100","abc"} becomes "1,100,abc", which is sent to method handleResult of
	 * callbackObject and of JavaInterface, but only when callbackObject is non-empty.
	 */
	public static PaymentCallback unityCallback = new PaymentCallback() {

		@Override
		public void handleResult(int ret, String[] result) {
			Log.e("PaymentGpPay", " unity payresult");
			String results = "";
			results += ret;
			if (result != null && result.length > 0) {
				for (int i = 0; i < result.length; i++) {
					results += ("," + result[i]);
				}
			}
			Log.i("PaymentGpPay", "result is " + results);
			if (callbackObject != null && !callbackObject.equals("")) {
				UnityPlayer.UnitySendMessage(callbackObject, "handleResult",
						results);
				UnityPlayer.UnitySendMessage("JavaInterface", "handleResult",
						results);
			}

		}
	};
	/**
	 * Formats results the same way as unityCallback but only logs them; its empty if block sends
	 * nothing.
	 */
	public static PaymentCallback noopCallback = new PaymentCallback() {

		@Override
		public void handleResult(int ret, String[] result) {
			Log.e("PaymentGpPay", " unity payresult");
			String results = "";
			results += ret;
			if (result != null && result.length > 0) {
				for (int i = 0; i < result.length; i++) {
					results += ("," + result[i]);
				}
			}
			Log.i("PaymentGpPay", "result is " + results);
			if (callbackObject != null && !callbackObject.equals("")) {
			}

		}
	};

	private static PayManager backupInstance = null;
	private PayChannel activeChannel = null;
	private PayChannel secondaryChannel = null;

	private PayManager() {
	}

	public static PayManager getInstance() {
		if (instance == null) {
			instance = new PayManager();
		}
		return instance;
	}
	
	/**
	 * 初始化支付信道
	 * @param context
	 */
	public void init(Activity context) {
		Log.d("PaymentGpPay", "游戏界面初始化计费");
		// 初始化支付信息
		try {
			// A null or empty channel shows a message and leaves activeChannel null.
			String channelStr = ProductCatalog.getInstance(context).getChannel();
			if(channelStr==null||"".equals(channelStr)){
				NetworkUtil.getInstance().showMessage(context, "请确认配置文件Channel值");
			}else{
				if (channelStr.equals("GP")) {
					activeChannel = new GpChannel();
				}
				if (activeChannel != null) {
					// init's return value is ignored; GpChannel reports setup problems later,
					// through its own state.
					activeChannel.init(context);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * 计费接口
	 */
	public void pay(Activity activity,
			PaymentCallback paymentCallback, int paypoint, boolean isConsume) {
		// Sends (paypoint, PayStr, isConsume) to the channel. The fallback below runs only when
		// there is no channel or the channel throws, and paymentCallback must then be non-null.
		try {
			if (activeChannel != null) {
				activeChannel.pay(activity, paypoint, UnityPayAbsorb.PayStr,isConsume);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		paymentCallback.handleResult(2, new String[] {
				String.valueOf(paypoint), UnityPayAbsorb.PayStr });
	}
	
	
	/**
	 * 计费接口
	 */
	public void pay(Activity activity,
			PaymentCallback paymentCallback, int paypoint, boolean isConsume,String cost) {
		// Same as the four-argument pay, but cost is appended as a fifth argument for the channel.
		try {
			if (activeChannel != null) {
				activeChannel.pay(activity, paypoint, UnityPayAbsorb.PayStr,isConsume,cost);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		paymentCallback.handleResult(2, new String[] {
				String.valueOf(paypoint), UnityPayAbsorb.PayStr });
	}

}
