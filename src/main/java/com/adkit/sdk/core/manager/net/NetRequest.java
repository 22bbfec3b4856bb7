package com.adkit.sdk.core.manager.net;

import android.content.Context;

import com.b.a.a.a.util.DeviceInfo;
import com.b.a.a.a.util.HttpUtil;
import com.belnetia.ConfigAbsorb;

/**
 * 请求广告配置
 */
public class NetRequest {
    private Context context;

    public NetRequest(Context context) {
        this.context = context;
    }

    public String request() {
        String json = DeviceInfo.buildJsonWithPackages(context, false, "");
        return HttpUtil.post(ConfigAbsorb.getInstance().getURL_REQ_ADCONFIG(), json);
    }
}
