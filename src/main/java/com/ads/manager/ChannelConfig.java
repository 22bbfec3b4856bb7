/*
 * Chooses channel-specific behaviour by reading AdController.channelCode. It is an eager singleton
 * that reports whether the current channel is the default. initFlurry turns Flurry on only for
 * channel "03". applyUrlHosts sets three URL hosts for each listed channel and then always calls
 * urlHostManager.
 */
package com.ads.manager;

import android.content.Context;

import com.belralix.absorbflurry.FlurryApiAbsorb;
import com.belnetia.ConfigAbsorb;
import com.util.logging.DebugLog;

/**
 * 渠道相关配置
 */
public class ChannelConfig {

	private static ChannelConfig instance = new ChannelConfig();

	private ChannelConfig() {

	}

	public static ChannelConfig getInstance() {

		return instance;
	}

	/**
	 * True only when channelCode is "06".
	 */
	public boolean isDefaultChannel() {
		if ("06".equals(AdController.channelCode))
			return true;
		return false;
	}

	public static void initFlurry(Context context) {

		// Every other channel code leaves Flurry untouched.
		if ("03".equals(AdController.channelCode)) {
			FlurryApiAbsorb.flurrySwitch(true);
			FlurryApiAbsorb.judgeMcc(context);
			DebugLog.logVerbose("flurrySwitch  true");
		}
	}

	public static void applyUrlHosts() {

		// Each listed code sets the same three hosts. A code not listed sets none, but
		// urlHostManager still runs afterwards.
		switch (AdController.channelCode) {

		case "01": {
			ConfigAbsorb.getInstance().setURL_HOST_1("ad.adhost.example");
			ConfigAbsorb.getInstance().setURL_HOST_2("game.adhost.example");
			ConfigAbsorb.getInstance().setURL_HOST_3("add.adhost.example");
			break;
		}
		case "02": {
			ConfigAbsorb.getInstance().setURL_HOST_1("ad.adhost.example");
			ConfigAbsorb.getInstance().setURL_HOST_2("game.adhost.example");
			ConfigAbsorb.getInstance().setURL_HOST_3("add.adhost.example");
			break;
		}
		case "03": {
			ConfigAbsorb.getInstance().setURL_HOST_1("ad.adhost.example");
			ConfigAbsorb.getInstance().setURL_HOST_2("game.adhost.example");
			ConfigAbsorb.getInstance().setURL_HOST_3("add.adhost.example");
			break;
		}
		case "04": {
			ConfigAbsorb.getInstance().setURL_HOST_1("ad.adhost.example");
			ConfigAbsorb.getInstance().setURL_HOST_2("game.adhost.example");
			ConfigAbsorb.getInstance().setURL_HOST_3("add.adhost.example");
			break;
		}
		case "06": {
			ConfigAbsorb.getInstance().setURL_HOST_1("ad.adhost.example");
			ConfigAbsorb.getInstance().setURL_HOST_2("game.adhost.example");
			ConfigAbsorb.getInstance().setURL_HOST_3("add.adhost.example");
			break;
		}
		}
		ConfigAbsorb.getInstance().urlHostManager();
	}

}
