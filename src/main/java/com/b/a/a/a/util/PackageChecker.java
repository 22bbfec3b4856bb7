package com.b.a.a.a.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageChecker {

	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			if(packageName.contains("&")){
				packageName = packageName.substring(0, packageName.indexOf("&"));
			}
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				return true;
			}
		} catch (Exception e) {

		}

		return false;
	}

}
