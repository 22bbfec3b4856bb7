package com.b.a.a.a.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.util.logging.DebugLog;
import com.ads.manager.AdController;
import com.ads.manager.AssetPaths;
import com.bradaNo.UnityApiAbsorb;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

public class PrefsConfig {

	private static HashMap<Integer, HashMap<String, String>> groups = new HashMap<Integer, HashMap<String, String>>();
	public static boolean loading = false;
	private static SharedPreferences prefs = null;
	public static int selectedGroup = -1;
	public static HashMap<String, String> overrides = new HashMap<String, String>();

	public static void loadProperties(boolean forceReload){
		if(forceReload && groups != null){
			groups.clear();
		}

		if(groups != null && groups.size()>0){
			return;
		}

		InputStream is;
		try {

			is = AdController.getActivity().getAssets().open(AssetPaths.ImageAssets.adConfig);
			Properties properties = new Properties();
			properties.load(is);
			Enumeration<?> keys = properties.propertyNames();
			if(keys != null && keys.hasMoreElements()){
				HashMap<String, String> groupOne = new HashMap<String, String>();
				while(keys.hasMoreElements()){
					try{
						String key = keys.nextElement().toString();
						String value = properties.getProperty(key, "");
						groupOne.put(key.trim(), value.trim());	
						DebugLog.logVerbose("cha.chg:"+key+" = "+value);
					}catch (Exception e) {
						DebugLog.logException(e);
					}
				}
				groups.put(1, groupOne);
			}
		} catch (Exception e) {
			DebugLog.logException(e);
			UnityApiAbsorb.showAlertDialog(AssetPaths.ImageAssets.adConfig+ " 文件不存在，请检查");
		}

	}


	private static SharedPreferences getPrefs(){
		if(prefs == null){
			prefs = AdController.getActivity().getSharedPreferences("ad_info_file",
					Context.MODE_PRIVATE);
		}
		return prefs;
	}
	// overrides first, then the selected group, then any group holding the key, then the default
	public static String getValue(String key, String defau_val) {

		try{
			loadProperties(false);
			if (overrides != null && overrides.containsKey(key)) {
				return overrides.get(key).trim();
			} else {
				int group = (selectedGroup > 0 && groups.containsKey(selectedGroup)) ? selectedGroup
						: 1;
				if (!groups.containsKey(group)) {
					group = 1;
				}
				HashMap<String, String> groupOne = groups.get(group);
				String value = "";
				if (groupOne != null && groupOne.containsKey(key)) {
					value = groupOne.get(key);
				}
				DebugLog.logVerbose(key + " 从 " + group +" 获取到值为："+ value);
				if ("".equals(value)) {
					Iterator<Integer> iter = groups.keySet().iterator();
					int groupkey = -1;
					while (iter.hasNext()) {
						groupkey = iter.next();
						groupOne = groups.get(groupkey);
						if (groupOne != null && groupOne.containsKey(key)) {
							value = groupOne.get(key);

							break;
						}
					}
					DebugLog.logVerbose(key + " 从 " + groupkey +" 从新获取到值为："+ value);
				}
				if ("".equals(value)) {
					value = defau_val;
				}
				DebugLog.logVerbose(key + " 最终为 " + value);
				return value;
			}
		}catch (Exception e){
			DebugLog.logException(e);
		}

		return defau_val;

	}
	public static int getIntPref(String key,int dft){
		prefs = getPrefs();
		if(prefs!=null){
			return prefs.getInt(key, dft);
		}
		return dft;
	}
	public static void setIntPref(String key,int value){
		getPrefs().edit().putInt(key, value).commit();
	}
}
