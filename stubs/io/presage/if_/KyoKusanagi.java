/* Stand-in for the Presage SDK's settings table access (its internals can't be had): query and update. */
package io.presage.if_;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class KyoKusanagi {
    private static KyoKusanagi instance = null;
    private final BenimaruNikaido helper;

    private KyoKusanagi(Context context) {
        helper = BenimaruNikaido.a(context);
    }

    public static synchronized KyoKusanagi a(Context context) {
        if (instance == null) {
            instance = new KyoKusanagi(context);
        }
        return instance;
    }

    public Cursor a(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.a().query("settings", projection, selection, selectionArgs, null, null, sortOrder);
    }

    // the number of rows changed
    public int a(ContentValues values, String selection, String[] selectionArgs) {
        return helper.a().update("settings", values, selection, selectionArgs);
    }
}
