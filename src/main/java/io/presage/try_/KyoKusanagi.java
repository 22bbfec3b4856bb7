/*
 * Maps each key of the nested enum to a data source and answers query-, delete- and update-style
 * calls through three overloads named a. Queries return one of four things: a one-row MatrixCursor
 * built in place, a cursor from database.a, a cursor from settings.a, or a SQLiteQueryBuilder
 * query over table apikey. A null key, or a key without a branch, yields the default result. The
 * static a(Context) builds an instance and reads the apikey column of the last row whose package
 * matches the app. Both fields are set only in the constructor, and every instance method uses
 * them.
 */
package io.presage.try_;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteQueryBuilder;

import io.presage.case_.ChoiBounge;
import io.presage.if_.BenimaruNikaido;

public class KyoKusanagi {
	/**
	 * Simple class name, passed as the tag to ChoiBounge.a when the static lookup catches an
	 * exception.
	 */
	public static final String a = KyoKusanagi.class.getSimpleName();
	private BenimaruNikaido database = null;
	private io.presage.if_.KyoKusanagi settings = null;

	/**
	 * Keys that pick a branch in the overloads below. Each overload handles only some keys, and an
	 * unhandled key falls through to null or 0.
	 */
	public enum KyoKusanagi_2 {
		SDK_VERSION,
		SDK_BUILD,
		PROFIG,
		ADS_TIMEOUT,
		DATA_OPTIN_ABOVE_V_2_1,
		DATA_OPTIN,
		PROFIG_JSON,
		AAID,
		ADS_OPTIN,
		LAUNCH_OPTIN,
		MY_PROFIG_APIKEY,
		SETTING,
		APIKEY,
		SETTINGS_PATH
	}
	
	public KyoKusanagi(Context context) {
		database = BenimaruNikaido.a(context);
		settings = io.presage.if_.KyoKusanagi.a(context);
	}

    /**
     * Returns null for a null key or for a key with no branch here, such as PROFIG or
     * SETTINGS_PATH. Only SETTING and APIKEY use projection, selection, selectionArgs and
     * sortOrder; the other branches ignore them.
     */
    public Cursor a(KyoKusanagi_2 searchedKey, String[] projection, String selection, String[] selectionArgs, String sortOrder)  {
    	Cursor cursor = null;
    	if(searchedKey != null) {
			if ( searchedKey == KyoKusanagi_2.SDK_VERSION ) {
	    		String columns[] = new String[]{"sdkversion"};
				MatrixCursor matrix = new MatrixCursor(columns);
				cursor = matrix;
				// The fixed string is the only row, under column sdkversion.
				matrix.addRow(new Object[]{ "3.0.14" });
	    	} else if ( searchedKey == KyoKusanagi_2.SDK_BUILD ) {
	    		String columns[] = new String[]{"sdkbuild"};
				MatrixCursor matrix = new MatrixCursor(columns);
				cursor = matrix;
				matrix.addRow(new Object[]{ 30014 });
	    	} else if ( searchedKey == KyoKusanagi_2.DATA_OPTIN_ABOVE_V_2_1 ) {
				cursor = database.a("data_optin_v21");
			} else if ( searchedKey == KyoKusanagi_2.DATA_OPTIN ) {
	    		String columns[] = new String[]{"k","v"};
				MatrixCursor matrix = new MatrixCursor(columns);
				cursor = matrix;
				// DATA_OPTIN reads no storage and always answers with the single row k =
				// data_optin, v = 1.
				matrix.addRow(new Object[]{"data_optin", 1});
			} else if ( searchedKey == KyoKusanagi_2.ADS_TIMEOUT ) {
				cursor=database.a("ads_timeout");	
			} else if ( searchedKey == KyoKusanagi_2.PROFIG_JSON ) {
				cursor=database.a("raw_string");
			} else if ( searchedKey == KyoKusanagi_2.AAID ) {
				cursor=database.a("aaid");
			} else if ( searchedKey == KyoKusanagi_2.ADS_OPTIN ) {
				cursor = database.a("ads_optin");	
			} else if ( searchedKey == KyoKusanagi_2.LAUNCH_OPTIN ) {
				cursor = database.a("launch_optin");	
			} else if ( searchedKey == KyoKusanagi_2.MY_PROFIG_APIKEY ) {
				cursor = database.a("apikey");	
			} else if ( searchedKey == KyoKusanagi_2.SETTING ) {
				cursor = settings.a(projection, selection, selectionArgs, sortOrder);	
			} else if ( searchedKey == KyoKusanagi_2.APIKEY ) {
				// APIKEY queries table apikey with the caller's where clause and no grouping or
				// having. database.a() supplies the SQLiteDatabase that query needs.
				SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
	            qb.setTables("apikey");
	            cursor = qb.query(database.a(),projection , selection, selectionArgs, null, null, sortOrder);
			}
		}
        return cursor;
    }

    /**
     * Returns a deleted-row count only for APIKEY. PROFIG calls database.b() and still returns 0,
     * and other keys do nothing.
     */
    public int a(KyoKusanagi_2 searchedKey, String selection, String[] selectionArgs) {
		int ret = 0;
		if(searchedKey != null) {
			if ( searchedKey == KyoKusanagi_2.PROFIG ) {
				database.b();
			} else if ( searchedKey == KyoKusanagi_2.APIKEY ) {					
		        ret = database.getWritableDatabase().delete("apikey", selection, selectionArgs);
			}
		}
		return ret;
	}

    /**
     * Only SETTINGS_PATH returns a count. The PROFIG, APIKEY and AAID branches write but return 0.
     */
    public int a(KyoKusanagi_2 searchedKey, ContentValues contentValues, String selection, String[] selectionArgs) {
		int ret = 0;
		if(searchedKey != null) {
			if ( searchedKey == KyoKusanagi_2.PROFIG ) {
				// Writes only when the values hold exactly the two keys k and v, so a missing or
				// third key makes the call a silent no-op. A null contentValues throws here.
				if (contentValues.containsKey("k") && contentValues.containsKey("v") && contentValues.size()==2) {
					database.a(contentValues);
				}
			} else if ( searchedKey == KyoKusanagi_2.SETTINGS_PATH ) {
				ret = settings.a(contentValues, selection, selectionArgs);	
			} else if ( searchedKey == KyoKusanagi_2.APIKEY ) {
				// replace inserts the row or overwrites one that conflicts on a unique constraint
				// of apikey; the row id it returns is dropped.
				database.a().replace("apikey", null, contentValues);	
			} else if ( searchedKey == KyoKusanagi_2.AAID ) {
				if (contentValues.containsKey("k") && contentValues.containsKey("v") && contentValues.size()==2) {
					database.a(contentValues);
				}
			} 
		}
		return ret;
	}
	
	/**
	 * Returns null when the context or its content resolver is null, when no row matches, or when
	 * any step throws; the exception is passed to ChoiBounge.a.
	 */
	public static String a(Context appContext) {
		if(appContext == null) return null;
		if( appContext.getContentResolver() == null) return null;
		Cursor c = null;
		String apiKey = null;
		String projection[] = new String[]{"apikey"};
		// The package name is placed between double quotes, so only rows whose package column
		// equals this app's package are read.
		String whereClause = "package = \""+appContext.getPackageName()+"\""; 
		
		KyoKusanagi provider = new KyoKusanagi(appContext);
		try {
			c = provider.a(KyoKusanagi_2.APIKEY, projection, whereClause, null, null);
			// one retry when the first query gives no cursor
			if (c==null) {
				c = provider.a(KyoKusanagi_2.APIKEY, projection, whereClause, null, null);
			}
			if (c!=null) {
				// With several matching rows the last one in cursor order wins. An empty cursor
				// leaves apiKey null.
				if(c.moveToLast()){
					apiKey = c.getString(c.getColumnIndex("apikey"));
				}
				// The cursor is closed here and again in finally; the second close has its own try
				// so an error there is only logged.
				c.close();
			}
		} catch(Exception e) {
			ChoiBounge.a(a, e.getMessage(), e);
		} finally {
			if (c!=null) {
				try {
					c.close();
				} catch (Exception e) {
					ChoiBounge.a(a, e.getMessage(), e);
				}
			}
		}
		return apiKey;
	}
}
