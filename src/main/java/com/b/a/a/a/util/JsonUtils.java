package com.b.a.a.a.util;

import org.json.JSONObject;

public class JsonUtils {

	public static String getString(JSONObject obj, String key, String defaultValue){
		try {
			if (obj!=null && obj.has(key)){
				Object value = obj.get(key);
				if (value!=null)
					return value.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}



	public static int getInt(JSONObject obj, String key, int defaultValue){
		try {

			if (obj == null) return defaultValue;
			if(obj.has(key)){
				return obj.getInt(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}



	public static int getIntParsed(JSONObject obj, String key, int defaultValue){
		try {
			if (obj!=null && obj.has(key)){
				Object value = obj.get(key);
				if (value!=null)
					return Integer.parseInt(value.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}



	public static float getFloat(JSONObject obj, String key, float defaultValue){
		try {
			if (obj!=null && obj.has(key)){
				Object value = obj.get(key);
				if (value!=null)
					return Float.parseFloat(value.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}
}
