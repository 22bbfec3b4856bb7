package com.b.a.a.a.a.c.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class BitmapLoader {

    // path 形如 "assets/xxx.png"，从应用包里读取，没有时返回null
    public static Bitmap loadBitmap(Context context, String path) {
        try {
            InputStream is = context.getClassLoader().getResourceAsStream(path);
            if (is == null) {
                return null;
            }
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
