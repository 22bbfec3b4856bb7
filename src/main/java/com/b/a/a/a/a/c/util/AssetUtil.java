/*
 * Two string helpers: one takes the last path segment of a URL, the other reads an app asset as
 * UTF-8 text.
 */
package com.b.a.a.a.a.c.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class AssetUtil {
    private static int defaultIndex = -1;

    /**
     * Returns the text after the last slash, or the whole string if there is none, and null when
     * that part is blank; for example, "a/b/" gives null.
     */
    public static String getFileName(String url) {
        String filename = url.substring(url.lastIndexOf("/") + 1);
        if (filename.trim().equals("")) {
            return null;
        }
        return filename;
    }

    public static String readAssetText(Context context, String fileName) {
        String text = "";
        try {
            InputStream is = context.getAssets().open(fileName);
            // The asset is read in a single read of available() bytes; on IOException the empty
            // string is returned.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            text = new String(buffer, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return text;
    }
}
