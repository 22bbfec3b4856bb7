package com.ads.display;

import android.app.Activity;

import com.b.a.a.a.util.DeviceInfo;
import com.util.logging.DebugLog;

import java.io.File;

/**
 * 检查本应用的主扩展文件（obb）是否存在
 */
public class ObbManager {
    private static ObbManager instance = null;

    public static ObbManager getInstance() {
        if (instance == null) {
            instance = new ObbManager();
        }
        return instance;
    }

    public void init(Activity activity) {
        String name = "main." + DeviceInfo.getVersionCode(activity) + "." + activity.getPackageName() + ".obb";
        File obb = new File(activity.getObbDir(), name);
        DebugLog.logMessage("obb " + obb.getPath() + (obb.exists() ? " 存在" : " 不存在"));
    }
}
