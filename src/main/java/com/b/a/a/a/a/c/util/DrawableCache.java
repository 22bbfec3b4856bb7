/*
 * Loads bitmaps by resource name through BitmapLoader and caches them with weak references, so a
 * bitmap is reused while something still holds it and reloaded after it has been collected. Each
 * request wraps the bitmap in a new BitmapDrawable whose target density comes from the display,
 * with a scaled copy made on request. The single instance keeps the context from its first
 * getInstance call.
 */
package com.b.a.a.a.a.c.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class DrawableCache {

    private static DrawableCache instance = null;
    private Context _context = null;
    /**
     * Values are weak, so an entry stays in the map after its bitmap is collected and is replaced
     * on the next lookup.
     */
    private final HashMap<String, WeakReference<Bitmap>> bitmapRefs = new HashMap<String, WeakReference<Bitmap>>();
    private final HashMap<String, WeakReference<Drawable>> drawableRefs = new HashMap<String, WeakReference<Drawable>>();

    private DrawableCache(Context context) {
        _context = context;
    }

    public static DrawableCache getInstance(Context context) {
        if (null == instance) {
            instance = new DrawableCache(context);
        }
        return instance;
    }

    public Drawable getDrawable(String resource_name) {
        WeakReference<Bitmap> bmW = null;
        // Reloads when there is no entry or its bitmap has been collected; a null result from the
        // loader is cached as a reference to null and yields a null drawable.
        if (bitmapRefs.get(resource_name) == null || bitmapRefs.get(resource_name).get() == null) {
            Bitmap bitmap = BitmapLoader.loadBitmap(_context, resource_name);
            bmW = new WeakReference<Bitmap>(bitmap);
            bitmapRefs.put(resource_name, bmW);
        } else {
            bmW = bitmapRefs.get(resource_name);
        }
        // Holding the bitmap in a strong local right away keeps it from being collected between
        // this check and its use.
        Bitmap bm = bmW.get();
        BitmapDrawable d = null;
        if (null == bm) {
            d = null;
        } else {
            // A new drawable is made on each call, sharing the cached bitmap.
            d = new BitmapDrawable(bm);
            d.setTargetDensity(getTargetDensity(_context));
        }
        return d;
    }

    public Drawable getScaledDrawable(String resource_name, float scale) {
        WeakReference<Bitmap> bmW = null;
        if (bitmapRefs.get(resource_name) == null || bitmapRefs.get(resource_name).get() == null) {
            Bitmap bitmap = BitmapLoader.loadBitmap(_context, resource_name);
            bmW = new WeakReference<Bitmap>(bitmap);
            bitmapRefs.put(resource_name, bmW);
        } else {
            bmW = bitmapRefs.get(resource_name);
        }
        Bitmap bm = bmW.get();
        BitmapDrawable d = null;
        if (null == bm) {
            d = null;
        } else {
            Matrix matrix = new Matrix();

            matrix.postScale(scale, scale); //长和宽放大缩小的比例

            // Scaling makes a new bitmap, so the cached one keeps its original size; for example,
            // scale 0.5 on a 200x100 bitmap gives 100x50, with filtering on.
            Bitmap correctedbitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
            d = new BitmapDrawable(correctedbitmap);
            d.setTargetDensity(getTargetDensity(_context));
        }
        return d;
    }

    /**
     * A medium-density display (160 dpi) is reported as low density (120); every other densityDpi
     * passes through unchanged.
     */
    private static int getTargetDensity(Context context) {
        int density = getDisplayDensity(context);
        switch (density) {
            case DisplayMetrics.DENSITY_MEDIUM:
                density = DisplayMetrics.DENSITY_LOW;
                break;
            default:
                break;
        }
        return density;
    }

    private static int getDisplayDensity(Context context) {
        DisplayMetrics metrics = context.getApplicationContext().getResources().getDisplayMetrics();
        return metrics.densityDpi;
    }
}
