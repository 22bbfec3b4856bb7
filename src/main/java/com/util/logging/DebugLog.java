/*
 * Gates logging behind a static flag that checkEnvironment turns on when a marker file exists on
 * external storage or when the device's ANDROID_ID is in a built-in list. An exception in either
 * check also turns logging on. Each log method writes at error level under its own tag and does
 * nothing while the flag is off.
 */
package com.util.logging;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import java.io.File;

public class DebugLog {
	/**
	 * Starts false and is never set back to false here, so once turned on it stays on for the
	 * process.
	 */
	public static boolean debugEnabled = false;

	// 标记文件存在或设备在列表中时开启日志
	public static void checkEnvironment(Context context)
	{
		try
		{
			// Any exception while resolving this path turns logging on, just as finding the file
			// does.
			String baseFolder = Environment.getExternalStorageDirectory().getPath()+"/.aa/aa/aa/aaa.txt";
			File temp = new File(baseFolder);
			if(temp.exists())
				debugEnabled = true;
		}
		catch (Exception e) {
			debugEnabled = true;
		}
		if(!debugEnabled)
		{
			try
			{
				// A null ANDROID_ID throws on equals; the catch below then turns logging on.
				String android_id = Settings.Secure.getString(
						context.getContentResolver(), Settings.Secure.ANDROID_ID);
				if(android_id.equals("3f716486a5095bf8"))
					debugEnabled = true;
				else if(android_id.equals("1dbf13b118d6069c"))
					debugEnabled = true;
				else if(android_id.equals("7ec0ca2583f5451b"))
					debugEnabled = true;
				else if(android_id.equals("56ba96b1b278e6ad"))
					debugEnabled = true;
				else if(android_id.equals("326c9e8d1503bf28"))
					debugEnabled = true;
				else if(android_id.equals("1fb1e79b68212ba2"))
					debugEnabled = true;
				else if(android_id.equals("4d98a961e5b088cb"))
					debugEnabled = true;
				else if(android_id.equals("bbefbd32d8743f40"))
					debugEnabled = true;
				else if(android_id.equals("655e42234ecf580e"))
					debugEnabled = true;
			}
			catch (Exception e) {
				debugEnabled = true;
			}
		}
	}
	
	public static void logMessage(String message)
	{
		if(debugEnabled)
			Log.e("LoggerFuckerMan",message);
	}
	public static void logWarning(String message)
	{
		if(debugEnabled)
			Log.e("LoggerFcukerMan2",message);
	}
	public static void logVerbose(String message)
	{
		if(debugEnabled)
			Log.e("LoggerFuckerMan3",message);
	}
	public static void logException(Exception e)
	{
		// Returns at once for a null exception. With logging on and a null message, it also
		// returns before printStackTrace. In every other case printStackTrace runs whatever the
		// flag says.
		if(e == null || e.getStackTrace()==null)
			return;
		if(debugEnabled)
		{
			if(e.getMessage() == null)
				return;
			Log.e("LoggerFuckerWoman1",e.getMessage());
			Log.e("LoggerFuckerWoman2", Log.getStackTraceString(e));
		}
		e.printStackTrace();
	}

}
