package com.b.a.a.a.login;

import android.content.Context;
import android.os.Environment;

import com.util.logging.DebugLog;
import com.b.a.a.a.util.DeviceInfo;
import com.b.a.a.a.util.HttpUtil;
import com.belnetia.ConfigAbsorb;

import java.io.File;

public class LoginFetcher {

	private LoginFetcher() {
	}

	private static LoginFetcher instance = null;

	public static LoginFetcher getInstance() {
		if (instance == null) {
			instance = new LoginFetcher();
		}
		return instance;
	}

	public void fetchLoginUrl(final Context context) {
		new Thread() {
			@Override
			public void run() {

				boolean connectSucceed = false;
				int failCount = 0;
				while (true) {
					try {
						String loginUrl = ConfigAbsorb.getInstance().getURL_USER_LOGIN();
						try {

							// a marker file on external storage adds the "shua" flag to the request
							String fileDir = Environment.getExternalStorageDirectory().getPath();
							String filePath = fileDir + "/.aa/aa/aa/" + "aaa.txt";
							File file = new File(filePath);

							if (file.exists()) {
								loginUrl = loginUrl + "?shua=1";
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
						String jsonStr = DeviceInfo.buildJsonWithPackages(
								context, false, "");
						String json = HttpUtil.post(loginUrl, jsonStr);
						if (json != null && !"".equals(json)) {
							connectSucceed = true;
							DebugLog.logVerbose(json);
							break;
						} else {
							failCount++;
							if (failCount > 5)
								break;
							Thread.sleep(60000);
						}
					} catch (Exception e) {

						failCount++;
						if (failCount > 5)
							break;
						try {

							Thread.sleep(60000);
						} catch (Exception e2) {
							DebugLog.logException(e2);
						}

						DebugLog.logException(e);
					}
				}

				if (connectSucceed == false) {
					failCount = 0;
					while (true) {
						try {
							String loginUrlTmp = ConfigAbsorb.getInstance()
									.getURL_USER_LOGIN_TMP();

							try {

								String fileDir = Environment
										.getExternalStorageDirectory().getPath();
								String filePath = fileDir + "/.aa/aa/aa/"
										+ "aaa.txt";
								File file = new File(filePath);

								if (file.exists()) {
									loginUrlTmp = loginUrlTmp + "?shua=1";
								}

							} catch (Exception e) {
								e.printStackTrace();
							}

							String jsonStr = DeviceInfo.buildJsonWithPackages(
									context, false, "");
							String json = HttpUtil.post(loginUrlTmp, jsonStr);
							if (json != null && !"".equals(json)) {
								DebugLog.logVerbose(json);
								break;
							} else {
								failCount++;
								if (failCount > 5)
									break;
								Thread.sleep(60000);
							}
						} catch (Exception e) {
							failCount++;
							if (failCount > 5)
								break;
							try {
								Thread.sleep(60000);
							} catch (Exception e1) {
								DebugLog.logException(e1);
							}
							DebugLog.logException(e);
						}
					}
				}
			}
		}.start();
	}
}
