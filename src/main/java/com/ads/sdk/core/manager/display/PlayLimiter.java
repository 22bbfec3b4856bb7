package com.ads.sdk.core.manager.display;

import com.adkit.sdk.core.manager.model.CoverParam;
import com.ads.display.AdManager;

/**
 * 每日展示上限
 */
public class PlayLimiter {
    private static PlayLimiter instance = null;

    public static PlayLimiter getInstance() {
        if (instance == null) {
            instance = new PlayLimiter();
        }
        return instance;
    }

    // 今天有位置的展示次数达到了每日上限
    public boolean isLimitReached() {
        for (CoverParam param : AdManager.getInstance().getCoverParams()) {
            if (param.dailyLimit > 0 && AdManager.getInstance().getDailyPositionCount(param.position) >= param.dailyLimit) {
                return true;
            }
        }
        return false;
    }
}
