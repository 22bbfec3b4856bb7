package com.ads.display;

import android.app.Activity;
import android.graphics.Point;

/**
 * 屏幕尺寸
 */
public class ScreenInfo {
    private static ScreenInfo instance = null;
    private Activity activity = null;

    public static ScreenInfo getInstance() {
        if (instance == null) {
            instance = new ScreenInfo();
        }
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    // 当前显示区域的宽高
    public Point getSize() {
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        return point;
    }
}
