package com.ads.display;

import com.ads.manager.AdController;
import com.ads.sdk.core.manager.stats.EventReporter;
import com.belnetia.ConfigAbsorb;
import com.unity3d.ads.UnityAds;
import com.util.logging.DebugLog;

import org.json.JSONObject;

/**
 * 广告加载错误码上报
 */
public class AdErrorMapper {
    private static AdErrorMapper instance = null;

    public static AdErrorMapper getInstance() {
        if (instance == null) {
            instance = new AdErrorMapper();
        }
        return instance;
    }

    public void reportError(String adName, String adType, int errorCode) {
        reportError(adName, adType, errorCode, "");
    }

    public void reportError(String adName, String adType, int errorCode, String errorMsg) {
        try {
            JSONObject json = new JSONObject();
            json.put("ad_name", adName);
            json.put("ad_type", adType);
            json.put("error_code", errorCode);
            json.put("error_msg", errorMsg);
            EventReporter.getInstance(AdController.getActivity()).report(ConfigAbsorb.getInstance().getURL_SEND_AD_ERRORCODE(), json);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    // Unity错误转为错误码
    public int map(UnityAds.UnityAdsError error) {
        return error.ordinal() + 1;
    }
}
