package com.ads.display;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 悬浮小窗口，在指定位置和大小显示一个View
 */
public class FloatDialog {
    private static FloatDialog instance = null;
    private Activity activity;
    public Dialog dialog = null;
    public int posX = 0;
    public int posY = 0;
    public boolean cancelable = true;
    public View view = null;
    public boolean autoDismiss = false;

    public FloatDialog(Activity activity) {
        this.activity = activity;
        instance = this;
    }

    // 最近创建的窗口
    public static FloatDialog getInstance() {
        if (instance == null) {
            instance = new FloatDialog(null);
        }
        return instance;
    }

    public void show() {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(autoDismiss);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 窗口外的点击交给游戏
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.show();
    }

    public void showAt(View view, int gravity, int width, int height) {
        Window window = dialog.getWindow();
        window.setGravity(gravity);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = posX;
        lp.y = posY;
        lp.width = width;
        lp.height = height;
        window.setAttributes(lp);
        dialog.setContentView(view);
    }
}
