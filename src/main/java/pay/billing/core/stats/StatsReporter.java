package pay.billing.core.stats;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.b.a.a.a.stats.ChannelInfo;
import com.b.a.a.a.util.HttpUtil;
import com.belnetia.ConfigAbsorb;

import org.json.JSONObject;

/**
 * 支付log：type 1 发起支付，2 支付结果；result 1 成功，0 失败；不依赖广告模块的初始化
 */
public class StatsReporter {
	private static StatsReporter instance = null;
	private Context context;

	private StatsReporter(Context context) {
		this.context = context;
	}

	public static StatsReporter getInstance(Context context) {
		if (instance == null) {
			instance = new StatsReporter(context);
		}
		return instance;
	}

	public void report(int type, int point, String price, int result) {
		try {
			JSONObject json = new JSONObject();
			json.put("type", type);
			json.put("point", point);
			json.put("price", price);
			json.put("result", result);
			json.put("cgId", ChannelInfo.readCgId(context));
			json.put("packageName", context.getPackageName());
			json.put("android_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
			final String jsonStr = json.toString();
			new Thread() {
				@Override
				public void run() {
					Log.i("PaymentGpPay", "pay log: " + HttpUtil.post(ConfigAbsorb.getInstance().getURL_PAY_LOG(), jsonStr));
				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
