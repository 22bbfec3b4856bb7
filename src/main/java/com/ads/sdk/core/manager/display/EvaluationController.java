package com.ads.sdk.core.manager.display;

import android.content.Context;
import android.content.SharedPreferences;

import com.ads.manager.AdController;
import com.bradaNo.UnityApiAbsorb;

/**
 * 评估弹窗：服务器设置了 evaluate_delay_time 时，每次安装只弹一次
 */
public class EvaluationController {
    private static EvaluationController instance = null;

    public static EvaluationController getInstance() {
        if (instance == null) {
            instance = new EvaluationController();
        }
        return instance;
    }

    public boolean shouldEvaluate() {
        if (UnityApiAbsorb.evaluate_Delays <= 0) {
            return false;
        }
        SharedPreferences sp = AdController.getActivity().getSharedPreferences("evaluate_file", Context.MODE_PRIVATE);
        if (sp.getBoolean("evaluate_key", false)) {
            return false;
        }
        sp.edit().putBoolean("evaluate_key", true).commit();
        return true;
    }
}
