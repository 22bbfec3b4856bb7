package com.b.a.a.a.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.ads.manager.AdController;
import com.b.a.a.a.stats.ChannelInfo;
import com.ads.display.CallbackTokenUtil;

import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class DeviceInfo {
	public static String adVersion = "";

	public static String buildJsonWithPackages(final Context context, boolean hasStore, String packageName) {
		JSONObject json = new JSONObject();

		try {
			String channelInfo = ChannelInfo.readCgId(context);
			if (channelInfo == null || channelInfo.equals("") || !channelInfo.contains("_")){
				return "";
			}

			String channelId = channelInfo.split("_")[0];
			String gameId = channelInfo.split("_")[1];

			TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String mnc = telManager.getSimOperator();
			if (mnc == null || "".equals(mnc)){
				mnc = "";
			}

			json.put("version_code",getVersionCode(AdController.getActivity()));
			json.put("version_name",getVersionName(AdController.getActivity()));
			json.put("gameId",gameId);
			json.put("channel_id",channelId);
			json.put("adversion",AdController.assetPrefix);
			if(hasStore){
				json.put("screen","0");
			}else{
				json.put("screen","1");
			}
			json.put("package_list",packageName);
			json.put("packageName",context.getPackageName());
			json.put("mnc",mnc);
			final String android_id = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			json.put("android_id", android_id);

			String md5 = getMd5Signature(context);
			String sha1 = getSha1Signature(context);
			String fbhash = getSha1Base64Signature(context);
			json.put("md5",md5);
			json.put("sha1",sha1);
			json.put("fbhash",fbhash);
			String token = CallbackTokenUtil.generateToken();
			json.put("unknowkey", "call" + token + "back");

			String str = json.toString();
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			return m.replaceAll("");
		}catch (Exception e){
			e.printStackTrace();
		}

		return "";
	}



	private static String getSha1Base64Signature(Context context) {
		try {

			String packageName = context.getApplicationContext().getPackageName();

			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			Signature[] signs = packageInfo.signatures;
			for (Signature sign : signs) {

				MessageDigest digest = MessageDigest.getInstance("SHA");
				digest.update(sign.toByteArray());
				String fbhash = new String(Base64.encode(digest.digest(),
						Base64.DEFAULT));

				if (fbhash != null && !"".equals(fbhash)) {
					return fbhash;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}



	public static String getMd5Signature(Context context) {
		String digestHex = "";
		try {


			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			Signature[] signs = packageInfo.signatures;
			Signature sign = signs[0];

			MessageDigest md = MessageDigest.getInstance("MD5");

			md.update(sign.toByteArray());

			digestHex = bytesToHexColon(md.digest());
			if (digestHex == null || "".equals(digestHex)) {
				digestHex = "";
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return digestHex;
	}



	public static String getSha1Signature(Context context) {
		try {


			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			Signature[] signs = packageInfo.signatures;
			Signature sign = signs[0];

			try {

				MessageDigest md = MessageDigest.getInstance("SHA1");

				md.update(sign.toByteArray());

				String digestHex = bytesToHexColon(md.digest());
				if (digestHex != null && !"".equals(digestHex)) {
					return digestHex;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}


	public static String bytesToHexColon(byte[] bytes) {
		StringBuffer hexChars = new StringBuffer();
		int l = bytes.length;
		for (int j = 0; j < l; j++) {
			appendHexByte(bytes[j], hexChars);
			if (j < l - 1) {
				hexChars.append(":");
			}
		}
		return hexChars.toString();
	}

	public static void appendHexByte(byte b, StringBuffer s) {
		char[] hexChar = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'A', 'B', 'C', 'D', 'E', 'F' };
		int i = (b & 0xF0) >> 4;
		s.append(hexChar[i]);
		i = b & 0x0F;
		s.append(hexChar[i]);
	}


	public static String fillDeviceJson(JSONObject json, Context context) {
		try {
			String channelInfo = ChannelInfo.readCgId(context);
			if (channelInfo == null || channelInfo.equals("") || !channelInfo.contains("_")){
				return "";
			}

			String channelId = channelInfo.split("_")[0];
			String gameId = channelInfo.split("_")[1];

			TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String mnc = telManager.getSimOperator();
			if (mnc == null || "".equals(mnc)){
				mnc = "";
			}

			json.put("version_code",getVersionCode(AdController.getActivity()));
			json.put("version_name",getVersionName(AdController.getActivity()));
			json.put("gameId",gameId);
			json.put("channel_id",channelId);
			json.put("packageName",context.getPackageName());
			json.put("adversion",AdController.assetPrefix);
			json.put("android_version", android.os.Build.VERSION.RELEASE);
			json.put("device", android.os.Build.MODEL);
			json.put("mnc",mnc);
			final String android_id = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			json.put("android_id", android_id);
			String md5 = getMd5Signature(context);
			String sha1 = getSha1Signature(context);
			String fbhash = getSha1Base64Signature(context);
			json.put("md5",md5);
			json.put("sha1",sha1);
			json.put("fbhash",fbhash);


			String str = json.toString();
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			return m.replaceAll("");
		}catch (Exception e){
			e.printStackTrace();
		}

		return "";
	}

	public static String fillDeviceInfo(JSONObject json, Context context){

		try {
			String channelInfo = ChannelInfo.readCgId(context);
			if (channelInfo == null || channelInfo.equals("") || !channelInfo.contains("_")){
				return "";
			}

			String channelId = channelInfo.split("_")[0];
			String gameId = channelInfo.split("_")[1];

			TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String mnc = telManager.getSimOperator();
			if (mnc == null || "".equals(mnc)){
				mnc = "";
			}

			json.put("version_code",getVersionCode(AdController.getActivity()));
			json.put("version_name",getVersionName(AdController.getActivity()));
			json.put("gameId",gameId);
			json.put("channel_id",channelId);
			json.put("packageName",context.getPackageName());
			json.put("adversion",AdController.assetPrefix);
			json.put("android_version", android.os.Build.VERSION.RELEASE);
			json.put("device", android.os.Build.MODEL);
			json.put("mnc",mnc);
			final String android_id = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			json.put("android_id", android_id);
			String md5 = getMd5Signature(context);
			String sha1 = getSha1Signature(context);
			String fbhash = getSha1Base64Signature(context);
			json.put("md5",md5);
			json.put("sha1",sha1);
			json.put("fbhash",fbhash);


			String str = json.toString();
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			return m.replaceAll("");
		}catch (Exception e){
			e.printStackTrace();
		}

		return "";
	}



	public static String getVersionName(Context context){
		PackageManager pm = context.getPackageManager();
		PackageInfo pinfo =  null;
		try {
			pinfo = pm.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pinfo != null ? pinfo.versionName : null;
	}


	public static int getVersionCode(Context context){
		PackageManager pm = context.getPackageManager();
		PackageInfo pinfo =  null;
		try {
			pinfo = pm.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pinfo != null ? pinfo.versionCode : 0;
	}
}
