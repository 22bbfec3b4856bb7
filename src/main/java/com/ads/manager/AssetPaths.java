/*
 * Builds asset file names from AdController.assetPrefix and channelCode. With the defaults "231"
 * and "06", closeButton becomes "assets/231_06_self_close.png". adConfig is the only name built
 * without the "assets/" prefix and a file extension.
 */
package com.ads.manager;

public class AssetPaths {
	/**
	 * These constants are computed once, when ImageAssets is first initialized. Changing
	 * assetPrefix or channelCode after that does not change the names.
	 */
	public static class ImageAssets {
		//返回游戏按钮
		public static final String closeButton = "assets/" + AdController.assetPrefix + "_" + AdController.channelCode + "_self_close.png";
		public static final String translateButton = "assets/" + AdController.assetPrefix + "_" + AdController.channelCode + "_self_translate.png";
		//分享按钮-横屏
		public static final String fbShare = "assets/" + AdController.assetPrefix + "_" + AdController.channelCode + "_fb_share.png";
		//分享按钮-竖屏
		public static final String fbShareShu = "assets/" + AdController.assetPrefix + "_" + AdController.channelCode + "_fb_share_shu.png";
		//分享界面关闭-横屏
		public static final String fbClose = "assets/" + AdController.assetPrefix + "_" + AdController.channelCode + "_fb_cha.png";
		//分享界面关闭-竖屏
		public static final String fbShuClose = "assets/" + AdController.assetPrefix + "_" + AdController.channelCode + "_fb_shu_cha.png";
		//五星未选中
		public static final String evaluationStarRelax = "assets/" + AdController.assetPrefix + "_" + AdController.channelCode + "_evaluation_order_star_relax.png";
		//五星选中
		public static final String evaluationStarPress = "assets/" + AdController.assetPrefix + "_" + AdController.channelCode + "_evaluation_order_star_press.png";
		//评估弹窗关闭按钮
		public static final String evaluationClose = "assets/" + AdController.assetPrefix + "_" + AdController.channelCode + "_evaluation_cha.png";
		// 看广告闯关弹窗
		public static final String adBreakTranslate = "assets/" + AdController.assetPrefix + "_" + AdController.channelCode + "_ad_breaktranslate.png";
		//广告配置信息
		public static final String adConfig = AdController.assetPrefix + "_" + AdController.channelCode + "_ad_config";
		//广告闯关背景图片
		public static final String adBreak = "assets/" + AdController.assetPrefix + "_" + AdController.channelCode + "_ad_break.png";
	}
}
