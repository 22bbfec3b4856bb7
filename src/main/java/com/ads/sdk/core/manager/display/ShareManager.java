package com.ads.sdk.core.manager.display;

import android.content.Context;

import com.ads.manager.AdController;
import com.bradaNo.UnityApiAbsorb;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 每日分享次数
 */
public class ShareManager {
    private static ShareManager instance = null;

    public static ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    // 今天的分享次数是否已达到服务器下发的次数
    public boolean isCompletedToday() {
        String key = "share_" + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        int count = AdController.getActivity().getSharedPreferences("share_file", Context.MODE_PRIVATE).getInt(key, 0);
        return count >= UnityApiAbsorb.shareCount;
    }
}
