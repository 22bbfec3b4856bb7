package pay.billing.core.product;

import android.content.Context;

import com.b.a.a.a.a.c.util.AssetUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 计费配置（assets/pay_config）：渠道、gpKey 和商品列表，商品的计费点即列表序号
 */
public class ProductCatalog {
	private static ProductCatalog instance = null;
	private String channel = "";
	private String gpKey = "";
	private ArrayList<Product> products = new ArrayList<Product>();

	public static class Product {
		public String productId;
		public String point;
		public String price;
	}

	private ProductCatalog(Context context) {
		try {
			JSONObject json = new JSONObject(AssetUtil.readAssetText(context, "pay_config"));
			channel = json.optString("Channel", "");
			gpKey = json.optString("gpKey", "");
			JSONArray array = json.getJSONArray("products");
			for (int i = 0; i < array.length(); i++) {
				Product product = new Product();
				product.productId = array.getJSONObject(i).getString("productId");
				product.price = array.getJSONObject(i).getString("price");
				product.point = String.valueOf(i);
				products.add(product);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static ProductCatalog getInstance(Context context) {
		if (instance == null) {
			instance = new ProductCatalog(context);
		}
		return instance;
	}

	public String getChannel() {
		return channel;
	}

	public String getGpKey() {
		return gpKey;
	}

	public ArrayList<Product> getProducts() {
		return products;
	}
}
