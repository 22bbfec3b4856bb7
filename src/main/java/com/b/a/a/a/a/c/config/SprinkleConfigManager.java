/*
 * Fetches a JSON config from a server at most once per calendar day and caches it in
 * SharedPreferences. fetchSprinkleConfig returns the stored copy when it was saved today.
 * Otherwise it posts a device description built by DeviceInfo to the URL from ConfigAbsorb and
 * stores the reply under today's date. Any failure yields null.
 */
package com.b.a.a.a.a.c.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.b.a.a.a.util.DeviceInfo;
import com.b.a.a.a.util.HttpUtil;
import com.belnetia.ConfigAbsorb;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class SprinkleConfigManager {
    /**
     * Public and writable; getInstance creates it lazily, without locking.
     */
    public static SprinkleConfigManager instance = null;
    private Context context = null;

    public SprinkleConfigManager(Context context) {
        this.context = context;
    }

    /**
     * The context from the first call is kept; contexts passed in later calls are ignored.
     */
    public static SprinkleConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new SprinkleConfigManager(context);
        }
        return instance;
    }

    public JSONObject fetchSprinkleConfig(boolean isTestUser, String mobServer) {
        try {
            // The cache key is the local date in yyyy-MM-dd form, so a cache written on an earlier
            // day is ignored.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String currentDateStr = simpleDateFormat.format(new Date());
            SharedPreferences timeSharedPreferences = context.getSharedPreferences("sprinkle_time_data_file", Context.MODE_PRIVATE);

            String timeKey = timeSharedPreferences.getString("sprinkle_time_key", "");
            // A same-day entry with empty data falls through to a fresh request.
            if (timeKey.equals(currentDateStr)) {
                String dataKey = timeSharedPreferences.getString("sprinkle_data_key", "");
                if (!"".equals(dataKey)) {
                    // If the stored data fails to parse, the exception is caught and null is
                    // returned without a new request.
                    return new JSONObject(dataKey);
                }
            }
            //  当前数据需要重新缓存或者缓存内容为空，此时第一步需要重新发送请求到服务器
            //  构造请求Json
            String requestDataStr = DeviceInfo.buildJsonWithPackages(context, isTestUser, mobServer);
            //  发送请求
            String responseBodyStr = HttpUtil.post(ConfigAbsorb.getInstance().getURL_REQ_SPRINKLE(), requestDataStr);
            // A null or empty reply leaves the cache untouched and returns null.
            if (responseBodyStr != null && !"".equals(responseBodyStr)) {
                JSONObject returnSprinkleConfig = new JSONObject(responseBodyStr);
                if (returnSprinkleConfig != null) {
                    SharedPreferences.Editor editor = timeSharedPreferences.edit();
                    editor.putString("sprinkle_time_key", currentDateStr);
                    editor.putString("sprinkle_data_key", returnSprinkleConfig.toString());
                    // commit writes synchronously before the config is returned.
                    editor.commit();
                    return returnSprinkleConfig;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
