/*
 * Shows a drawable image as a small positioned dialog window that calls UnityApiAbsorb.showAd with
 * the stored ad id when tapped. The constructor only stores values. show() opens the dialog and
 * then runs layoutAd. layoutAd scales the requested size from a reference resolution kept in
 * PrefsConfig to the real screen, places the window by percentages of the free space, and sets the
 * image as content.
 */
package com.b.a.a.a.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.util.logging.DebugLog;
import com.ads.display.ScreenInfo;
import com.b.a.a.a.util.PrefsConfig;
import com.bradaNo.UnityApiAbsorb;

public class AdImageDialog extends Dialog {
    private Context context;
    private String imageName;
    private String adId;
    private int width;
    private int height;
    private int posX;
    private int posY;
    /**
     * posX and posY are percentages from 0 to 100 of the space left beside the window; width and
     * height are in reference-resolution pixels; layoutAd scales them to the screen on each show.
     */
    public AdImageDialog(Context context, String imageName, String adId, int posX, int posY, int width, int height, int themeResId) {
        super(context,themeResId);
        this.context = context;
        this.imageName = imageName;
        this.width = width;
        this.height = height;
        this.posX = posX;
        this.posY = posY;
        this.adId = adId;
    }

    public void layoutAd(){
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        Point screenSize = ScreenInfo.getInstance().getSize();
        int sWidth =  screenSize.x;
        int sHeight =  screenSize.y;
        DebugLog.logMessage("X:" + sWidth + "Y:" + sHeight);
        /// 获取屏幕基准分辨率
        String width_str;
        String height_str;
        // In portrait (width less than height) the stored screen_width and screen_height values
        // are swapped, so the reference always matches the current orientation.
        if (sWidth < sHeight) {
            height_str = PrefsConfig.getValue("screen_width", "");
            width_str = PrefsConfig.getValue("screen_height", "");
        } else {
            width_str = PrefsConfig.getValue("screen_width", "");
            height_str = PrefsConfig.getValue("screen_height", "");
        }
        // Multiplying before dividing keeps integer precision, e.g. width 200 with reference 1280
        // on a 1920 screen gives 200*1920/1280 = 300. An empty or non-numeric preference, or a
        // reference of 0, throws into the catch and leaves the size unscaled. The fields keep the
        // reference size, so each show scales from it again.
        int width = this.width;
        int height = this.height;
        try {
            int width_org = Integer.parseInt(width_str);
            int height_org = Integer.parseInt(height_str);
            width = this.width * sWidth / width_org;
            height = this.height * sHeight / height_org;
        }catch(Exception e){
            e.printStackTrace();
        }

        // getResourceId yields 0 when no drawable has this name; if no bitmap comes back, the
        // ImageView is still added, just without an image.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), getResourceId(context, imageName, "drawable"));
        ImageView imageView = new ImageView(context);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            DebugLog.logVerbose("图片已经添加至layout");
        }
        // 容器布局（图片上无文字）
        LinearLayout linearLayout = new LinearLayout(context);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // adId must hold an integer, otherwise the tap throws NumberFormatException.
                UnityApiAbsorb.showAd(Integer.parseInt(adId));
            }
        });
        linearLayout.addView(imageView);

        // With LEFT|TOP gravity, lp.x and lp.y are offsets from the top-left corner.
        window.setGravity(Gravity.LEFT|Gravity.TOP);
        // For example, posX 50 on a 1080 screen with width 300 gives 50*(1080-300)/100 = 390,
        // which centres the window; 0 is flush left and 100 is flush right.
        lp.x = (int)(posX * (sWidth - width) / 100.0); // 新位置X坐标
        lp.y = (int)(posY * (sHeight - height) / 100.0); // 新位置Y坐标
        lp.width = width; // 宽高可以不设置(自动去找对应的主题的宽高)
        lp.height = height;// 宽高可以不设置(自动去找对应的主题的宽高)
        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);
        setContentView(linearLayout);
    }

    /**
     * Layout is applied after super.show() on every show, so size, position and content are set
     * each time the dialog opens.
     */
    @Override
    public void show() {
        super.show();
        layoutAd();
    }

    /**
     * getIdentifier returns 0 when nothing matches, and any exception also leaves 0.
     */
    private int getResourceId(Context context, String name, String type) {
        int result = 0;

        try {

            result = context.getApplicationContext().getResources().getIdentifier(name, type, context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
