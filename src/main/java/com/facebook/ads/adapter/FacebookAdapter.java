/*
 * Adapts the Facebook Audience Network SDK's interstitial, rewarded video and banner ads to the
 * AdController channel interface, as a single shared instance. The constructor decides once
 * whether interstitial and video may run: a Facebook-family app must be installed and, unless the
 * check is bypassed, the app must have been installed by Google Play. The init methods read
 * placement IDs from PrefsConfig and start loads, and the SDK listeners forward lifecycle events
 * to the base class and schedule reloads. Delayed reloads and banner creation all go through one
 * main-looper Handler keyed by message codes 1 to 6. The show methods drop repeated calls using a
 * flag that a background thread clears after 2 seconds.
 */
package com.facebook.ads.adapter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.FrameLayout;

import com.util.logging.DebugLog;
import com.ads.channels.AdController;
import com.ads.channels.AdDelayController;
import com.ads.channels.ChannelType;
import com.ads.display.AdManager;
import com.adkit.sdk.core.manager.model.AdTypes;
import com.adkit.sdk.core.manager.model.AdTypes.AdType;
import com.b.a.a.a.util.PackageChecker;
import com.b.a.a.a.util.PrefsConfig;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.bradaNo.UnityApiAbsorb;

public class FacebookAdapter extends AdController {
	/**
	 * Created eagerly, so the constructor runs when the class first loads. The install and
	 * installer checks use whatever activity the manager returns at that moment and are never
	 * evaluated again.
	 */
	private static FacebookAdapter instance = new FacebookAdapter();

	/**
	 * Both flags gate interstitial and video in initAd, initVideo and hasLoaded; the banner path
	 * ignores them.
	 */
	public boolean isFacebookAppInstalled = false;
	public boolean isGooglePlay = false;

	private com.facebook.ads.InterstitialAd interstitialAd;
	/**
	 * An empty ID means not yet configured. The init methods read prefs only while it is empty, so
	 * a repeat call after a successful read does not recreate the ad object.
	 */
	String interstitialPlacementId = "";
	private boolean isInterstitialLoading = false;

	private com.facebook.ads.RewardedVideoAd rewardedVideoAd;
	private boolean isVideoLoading = false;
	private boolean isBannerLoading = false;
	private String videoPlacementId = "";
	
	private AdView bannerView;
	private String bannerPlacementId = "";

	private Handler checkHandler = null;

	public static FacebookAdapter getHandler() {
		return instance;
	}

	private FacebookAdapter() {
		// 判断是否安装了FB
		if (PackageChecker.isPackageInstalled(com.ads.manager.AdController.getActivity() ,"com.facebook.katana") ||
				PackageChecker.isPackageInstalled(com.ads.manager.AdController.getActivity() ,"com.instagram.android") ||
				PackageChecker.isPackageInstalled(com.ads.manager.AdController.getActivity() ,"com.facebook.orca")) {
			isFacebookAppInstalled = true;
		}

		// Any value other than 1 skips the installer lookup and treats the app as a Play install.
		if (UnityApiAbsorb.check_install == 1) {
			// 判断是否是从谷歌商店下载的
			try {
				// 获取来源市场
				String marketPkg = com.ads.manager.AdController.getActivity().getPackageManager()
						.getInstallerPackageName(com.ads.manager.AdController.getActivity().getPackageName());
				// A null installer, as when no store recorded the install, counts as not Play.
				if (marketPkg != null
						&& marketPkg.equals("com.android.vending")) {
					DebugLog.logVerbose("google play");
					isGooglePlay = true;
				} else {
					DebugLog.logVerbose("not google play");
					isGooglePlay = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			isGooglePlay = true;
		}

		// Debug builds always pass the installer gate.
		if (DebugLog.debugEnabled) {
			isGooglePlay = true;
		}
	}

	@Override
	public void initVideo() {
		super.initVideo();
		if (!isFacebookAppInstalled || !isGooglePlay) {
			DebugLog.logVerbose("[InitVideo]Facebook 没有安装客户端或不是从谷歌下载的");
			onInitResult(AdTypes.AdType.Video, false);
			return;
		}
		if (!AdManager.getInstance().isWithinLimit(
				ChannelType.facebook, AdTypes.AdType.Video)) {
			DebugLog.logVerbose("FacebookVideo根据配置，无需初始化");
			onInitResult(AdTypes.AdType.Video, false);
			return;
		}
		// If the pref is also empty, the ID stays empty, so a later initVideo call reads prefs
		// again.
		if ("".equals(videoPlacementId)) {
			videoPlacementId = PrefsConfig.getValue("fbVideoId", "");
			DebugLog.logVerbose("Facebook 开始初始化:" + videoPlacementId);
			if ("".equals(videoPlacementId)) {
				DebugLog.logVerbose("[InitVideo]Facebook 插屏没有配置cha.chg");
				onInitResult(AdTypes.AdType.Video, false);
			} else {
				rewardedVideoAd = new RewardedVideoAd(com.ads.manager.AdController.getActivity(), videoPlacementId);
				rewardedVideoAd.setAdListener(rewardedVideoListener);
				rewardedVideoAd.loadAd();
			}
		}
	}

	RewardedVideoAdListener rewardedVideoListener = new RewardedVideoAdListener() {

		@Override
		public void onError(Ad ad, AdError error) {
			DebugLog.logVerbose("onError:" + error.getErrorMessage());

			// No-fill blocks the channel for video instead of reporting a show failure.
			if (AdError.NO_FILL.getErrorCode() == error.getErrorCode()) {
				blockAd(AdTypes.AdType.Video);
			} else {
				onShowFailed(AdTypes.AdType.Video,
						error.getErrorCode() + "");
			}

			reportLoadError(AdTypes.AdType.Video, "facebook", error.getErrorCode());

			// Only these four codes schedule a retry, through message 6 after 60 s, and only while
			// failCount is 0, 1 or 2.
			if (error.getErrorCode() == 1000
					|| error.getErrorCode() == 1001
					|| error.getErrorCode() == 2000
					|| error.getErrorCode() == 2001) {
				AdState state = getState(AdTypes.AdType.Video);
				if (state.failCount < 3) {
					getCheckHandler().sendEmptyMessageDelayed(6, 60 * 1000);
				}
			}
		}

		@Override
		public void onAdLoaded(Ad ad) {
			DebugLog.logVerbose("onAdLoaded:" + ad.getPlacementId());
			onAdLoaded2(AdTypes.AdType.Video, "facebook");
		}

		@Override
		public void onAdClicked(Ad ad) {
			DebugLog.logVerbose("onAdClicked:" + ad.getPlacementId());
			onAdClicked2(AdTypes.AdType.Video, "facebook");
		}

		@Override
		public void onLoggingImpression(Ad ad) {
			DebugLog.logVerbose("onInterstitialDisplayed:" + ad.getPlacementId());
			onAdOpened2(AdTypes.AdType.Video);
			onAdDisplayed(AdTypes.AdType.Video, "facebook");
		}

		// Completion, not closing, is what reports the reward path as a success.
		@Override
		public void onRewardedVideoCompleted() {
			onPushClosed(AdTypes.AdType.Video, "facebook");
			onShowSuccess(AdTypes.AdType.Video);
		}

		@Override
		public void onRewardedVideoClosed() {
			onAdDismissed(AdTypes.AdType.Video);
			// Message 4 reloads the video unconditionally, ready for the next show.
			getCheckHandler().sendEmptyMessage(4);
		}
	};

	@Override
	public void initAd() {
		super.initAd();
		if (!isFacebookAppInstalled || !isGooglePlay) {
			DebugLog.logVerbose("[InitAd]Facebook 没有安装客户端或不是从谷歌下载的");
			onInitResult(AdTypes.AdType.AD, false);
			return;
		}
		// When over the limit, AD is still reported as loaded 20 s later from a background thread,
		// and no interstitial is created.
		if (!AdManager.getInstance().isWithinLimit(
				ChannelType.facebook, AdTypes.AdType.AD)) {
			DebugLog.logVerbose("FacebookAd根据配置，无需初始化");
			com.ads.manager.AdController.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new Thread() {
						@Override
						public void run() {
							try {
								Thread.sleep(20000);
								onAdLoaded2(AdTypes.AdType.AD, "facebook");
							} catch (Exception e) {
								DebugLog.logException(e);
							}
						}
					}.start();
				}
			});
			return;
		}
		if ("".equals(interstitialPlacementId)) {
			interstitialPlacementId = PrefsConfig.getValue("fbPlacementId", "");
			DebugLog.logVerbose("Facebook 开始初始化:" + interstitialPlacementId);
			if ("".equals(interstitialPlacementId)) {
				DebugLog.logVerbose("[InitAd]Facebook 插屏没有配置cha.chg");
				onInitResult(AdTypes.AdType.AD, false);
			} else {
				interstitialAd = new InterstitialAd(com.ads.manager.AdController.getActivity(), interstitialPlacementId);
				interstitialAd.setAdListener(interstitialListener);
				interstitialAd.loadAd();
			}
		}
	}

	/**
	 * True until the interstitial is displayed and reset on dismissal; showFullAd and canShowAd
	 * both require it.
	 */
	private boolean isInterstitialReady = true;
	InterstitialAdListener interstitialListener = new InterstitialAdListener() {

		@Override
		public void onInterstitialDisplayed(Ad ad) {
			isInterstitialReady = false;
			DebugLog.logVerbose("onInterstitialDisplayed:" + ad.getPlacementId());
			onAdOpened2(AdTypes.AdType.AD);
			onAdDisplayed(AdTypes.AdType.AD, "facebook");
		}

		@Override
		public void onInterstitialDismissed(Ad ad) {
			DebugLog.logVerbose("onInterstitialDismissed:" + ad.getPlacementId());
			isInterstitialReady = true;
			onShowSuccess(AdTypes.AdType.AD);
			onAdDismissed(AdTypes.AdType.AD);
			// Message 1 reloads through checkInterstitialCache.
			getCheckHandler().sendEmptyMessage(1);
		}

		@Override
		public void onError(Ad ad, AdError error) {
			DebugLog.logVerbose("onError:" + ad.getPlacementId() + " , " + error.getErrorCode() + " , "
					+ error.getErrorMessage());

			if (AdError.NO_FILL.getErrorCode() == error.getErrorCode()) {
				blockAd(AdTypes.AdType.AD);
			} else {
				onShowFailed(AdTypes.AdType.AD, error.getErrorCode() + "");
			}

			reportLoadError(AdTypes.AdType.AD, "facebook", error.getErrorCode());

			if (error.getErrorCode() == 1000
					|| error.getErrorCode() == 1001
					|| error.getErrorCode() == 2000
					|| error.getErrorCode() == 2001) {
				// With these four codes the interstitial retries every 60 s while failCount is
				// below 3. When failCount is exactly 2, video and banner are also scheduled.
				AdState state = getState(AdTypes.AdType.AD);
				if (state.failCount < 3) {
					getCheckHandler().sendEmptyMessageDelayed(1, 60 * 1000);
				}

				if (state.failCount == 2) {
					AdDelayController.scheduleVideoAndBanner();
				}
			} else {
				// Any other code schedules video and banner at once.
				AdDelayController.scheduleVideoAndBanner();
			}
		}

		@Override
		public void onAdLoaded(Ad ad) {
			DebugLog.logVerbose("onAdLoaded:" + ad.getPlacementId());
			onAdLoaded2(AdTypes.AdType.AD, "facebook");
		}

		@Override
		public void onAdClicked(Ad ad) {
			DebugLog.logVerbose("onAdClicked:" + ad.getPlacementId());
			onAdClicked2(AdTypes.AdType.AD, "facebook");
		}

		@Override
		public void onLoggingImpression(Ad ad) {
			DebugLog.logVerbose("onLoggingImpression:" + ad.getPlacementId());
		}
	};

	@Override
	public void initBanner() {
		super.initBanner();
		// Unlike interstitial and video, the banner is not gated on the install flags.
		if (!AdManager.getInstance().isWithinLimit(
				ChannelType.facebook, AdTypes.AdType.Banner)) {
			DebugLog.logVerbose("FacebookBanner根据配置，无需初始化");
			onInitResult(AdTypes.AdType.Banner, false);
			return;
		}
		if ("".equals(bannerPlacementId)) {
			bannerPlacementId = PrefsConfig.getValue("facebookBanner", "");
			DebugLog.logVerbose("Facebook 横幅开始初始化 :" + bannerPlacementId);
			if ("".equals(bannerPlacementId)) {
				DebugLog.logVerbose("[InitBanner]Facebook 插屏没有配置cha.chg");
				onInitResult(AdTypes.AdType.Banner, false);
			} else {
				// Creation is deferred to message 3 so the view is built on the main thread.
				getCheckHandler().sendEmptyMessage(3);
			}
		} else if (bannerView == null) {
			getCheckHandler().sendEmptyMessage(3);
		}
	}

	private void createBannerView() {
		// Converts 320x50 dp to pixels; at density 2.0 the banner is 640x100 px.
		float density = com.ads.manager.AdController.getActivity().getResources().getDisplayMetrics().density;
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				(int)(320 * density), (int)(50 * density));
		// Position comes from the bannerPos pref, default "9"; a non-numeric value makes parseInt
		// throw.
		layoutParams.gravity = getGravity(Integer.parseInt(PrefsConfig.getValue("bannerPos", "9")));
		// The view is only added here. Loading happens later, when message 2 runs checkBannerView.
		bannerView = new AdView(com.ads.manager.AdController.getActivity(), bannerPlacementId, AdSize.BANNER_HEIGHT_50);
		bannerView.setAdListener(new AdListener() {
			@Override
			public void onError(Ad ad, AdError error) {
				DebugLog.logVerbose(getNetwork().GetName() + " Banner onError : " + ad.getPlacementId() + " , " + error.getErrorCode()
						+ " , " + error.getErrorMessage());
				// Banner errors report the message text as a failure and never block the channel
				// on no-fill.
				onShowFailed(AdTypes.AdType.Banner, error.getErrorMessage());
				reportLoadError(AdTypes.AdType.Banner, "facebook", error.getErrorCode());

				if (error.getErrorCode() == 1000
						|| error.getErrorCode() == 1001
						|| error.getErrorCode() == 2000
						|| error.getErrorCode() == 2001) {
					AdState state = getState(AdTypes.AdType.Banner);
					if (state.failCount < 3) {
						getCheckHandler().sendEmptyMessageDelayed(2, 60 * 1000);
					}
				}
			}

			@Override
			public void onAdLoaded(Ad ad) {
				DebugLog.logVerbose(getNetwork().GetName() + " Banner onAdLoaded : " + ad.getPlacementId());
				onAdLoaded2(AdTypes.AdType.Banner, "facebook");
				// The view is already in the container, so a load is counted as display and
				// success together.
				onAdDisplayed(AdTypes.AdType.Banner, "facebook");
				onShowSuccess(AdTypes.AdType.Banner);
			}

			@Override
			public void onAdClicked(Ad ad) {
				onAdClicked2(AdTypes.AdType.Banner, "facebook");
				DebugLog.logVerbose(getNetwork().GetName() + " Banner onAdClicked : " + ad.getPlacementId());
			}

			@Override
			public void onLoggingImpression(Ad ad) {
				DebugLog.logVerbose(getNetwork().GetName() + " Banner onLoggingImpression : " + ad.getPlacementId());
			}
		});
		getAdContainer().addView(bannerView, layoutParams);
	}

	@Override
	public void showFullAd(int position) {
		super.showFullAd(position);

		// Calls within 2 s of an accepted call return silently. Calls at 0 s and 1 s: the second
		// is dropped. A call at 2.5 s proceeds.
		if(isInterstitialLoading){
			return;
		}

		isInterstitialLoading = true;
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(2000);
					isInterstitialLoading = false;
				} catch (Exception e) {
					DebugLog.logException(e);
				}
			}
		}.start();

		reportEvent(1, AdTypes.AdType.AD, "facebook");
		DebugLog.logMessage(isInterstitialReady + "");

		try {
			// If the ad is not ready or not loaded, nothing is shown and no failure callback is
			// made.
			if (isInterstitialReady && interstitialAd != null && interstitialAd.isAdLoaded()) {
				interstitialAd.show();
			}
		} catch (Exception e) {
			DebugLog.logException(e);
		}
	}

	@Override
	public void showVideoAd(int position) {
		super.showVideoAd(position);

		if(isVideoLoading){
			// A repeat call inside the 2 s window ends the video request at once through the
			// manager, unlike the interstitial, which just returns.
			com.ads.manager.AdController.onAdEnd(ChannelType.facebook, AdTypes.AdType.Video);
		}else{
			isVideoLoading = true;
			new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(2000);
						isVideoLoading = false;
					} catch (Exception e) {
						DebugLog.logException(e);
					}
				}
			}.start();

			reportEvent(1, AdTypes.AdType.Video, "facebook");

			if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
				try {
					rewardedVideoAd.show();
				} catch (Exception e) {
					DebugLog.logException(e);
				}
			}
		}
	}

	@Override
	public void showBannerAd(int position) {
		super.showBannerAd(position);

		// Repeat calls within 2 s are ignored.
		if(!isBannerLoading) {
			isBannerLoading = true;
			new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(2000);
						isBannerLoading = false;
					} catch (Exception e) {
						DebugLog.logException(e);
					}
				}
			}.start();

			reportEvent(1, AdTypes.AdType.Banner, "facebook");
			if (bannerView == null) {
				initBanner();
			}
			// Both messages use the same looper. Message 3, sent undelayed by initBanner, is
			// dispatched before this message 2 delayed by 10 ms, so the view exists when
			// checkBannerView runs. If initBanner did not post message 3, the view is still null
			// and nothing loads.
			getCheckHandler().sendEmptyMessageDelayed(2, 10);
		}
	}

	@Override
	public void clearBannerLoaded() {
		super.clearBannerLoaded();
		if (bannerView != null) {
			// Nulling the view makes the next initBanner or showBannerAd rebuild it.
			bannerView.destroy();
			bannerView = null;
		}
	}

	private void checkInterstitialCache() {
		try {
			// Reloads only when AdDelayController has no pending AD channels; otherwise it polls
			// again every 10 s. A missing AD entry makes get return null, and the exception falls
			// through to a direct reload.
			if (AdDelayController.channelsByType.get(AdTypes.AdType.AD).size() == 0) {
				if (interstitialAd != null) {
					interstitialAd.loadAd();
				}
			} else {
				getCheckHandler().sendEmptyMessageDelayed(1, 10000);
			}
		} catch (Exception e) {
			DebugLog.logException(e);
			if (interstitialAd != null) {
				interstitialAd.loadAd();
			}
		}
	}

	private void checkRewardedVideo(boolean isVideo) {
		// True is the post-close path and reloads immediately. False uses the same
		// wait-for-empty-list polling as the interstitial, through message 6.
		if (isVideo) {
			try {
				if (rewardedVideoAd != null) {
					rewardedVideoAd.loadAd();
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (rewardedVideoAd != null) {
					rewardedVideoAd.loadAd();
				}
			}
		} else {
			try {
				if (AdDelayController.channelsByType.get(AdTypes.AdType.Video)
						.size() == 0) {
					if (rewardedVideoAd != null) {
						rewardedVideoAd.loadAd();
					}
				} else {
					getCheckHandler().sendEmptyMessageDelayed(6, 10000);
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (rewardedVideoAd != null) {
					rewardedVideoAd.loadAd();
				}
			}
		}
	}

	private void checkBannerView() {
		try {
			if (bannerView != null) {
				bannerView.loadAd();
			}
		} catch (Exception e) {
			DebugLog.logException(e);
		}
	}

	// 主线程消息处理，用于延迟检查插屏、视频和横幅
	private Handler getCheckHandler() {
		if (checkHandler == null) {
			// The main looper ensures SDK calls and view creation run on the UI thread whatever
			// thread posted the message.
			checkHandler = new Handler(Looper.getMainLooper()) {
				@Override
				public void dispatchMessage(Message msg) {
					// Every case except 5 rechecks isWithinLimit at dispatch time, so a limit
					// reached during a 60 s or 10 s delay cancels the reload. Case 5 relies on
					// initAd's own checks.
					switch (msg.what) {
						case 1:
							if (AdManager.getInstance().isWithinLimit(
									ChannelType.facebook, AdTypes.AdType.AD)) {
								checkInterstitialCache();
							}
							break;

						case 4:
							if (AdManager.getInstance().isWithinLimit(
									ChannelType.facebook, AdTypes.AdType.Video)) {
								checkRewardedVideo(true);
							}
							break;
						case 6:
							if (AdManager.getInstance().isWithinLimit(
									ChannelType.facebook, AdTypes.AdType.Video)) {
								checkRewardedVideo(false);
							}
							break;

						case 5:
							initAd();
							break;

						case 3:
							if (AdManager.getInstance().isWithinLimit(
									ChannelType.facebook, AdTypes.AdType.Banner)) {
								createBannerView();
							}
							break;

						case 2:
							if (AdManager.getInstance().isWithinLimit(
									ChannelType.facebook, AdTypes.AdType.Banner)) {
								checkBannerView();
							}
							break;
					}
					// Still delegates, so any handleMessage or posted callback also runs.
					super.dispatchMessage(msg);
				}
			};
		}
		return checkHandler;
	}

	@Override
	public ChannelType getNetwork() {
		return ChannelType.facebook;
	}

	@Override
	public boolean hasLoaded(AdType type) {
		boolean result = false;
		switch (type) {
			case AD:
				result = isFacebookAppInstalled && isGooglePlay;
				break;
			case Banner:
				result = true;
				break;
			case Video:
				result = isFacebookAppInstalled && isGooglePlay;
				break;
		}
		return result;
	}

	@Override
	public boolean canShowAd(AdType type) {
		boolean flag = false;
		switch (type) {
			case AD:
				if (isInterstitialReady && !"".equals(interstitialPlacementId) && !isBlocked(type) && interstitialAd != null && interstitialAd.isAdLoaded()) {
					// An expired interstitial triggers a reload through message 1 and reports
					// false.
					if (interstitialAd.isAdInvalidated()) {
						getCheckHandler().sendEmptyMessage(1);
						break;
					}
					flag = true;
				}
				break;
			case Banner:
				// The banner needs only a configured ID and no block; load state is not checked.
				flag = !"".equals(bannerPlacementId) && !isBlocked(type);
				break;
			case Video:
				// Video must actually be loaded, unlike the banner.
				flag = !"".equals(videoPlacementId) && !isBlocked(type) && rewardedVideoAd != null && rewardedVideoAd.isAdLoaded();
				break;
			default:
				break;
		}
		return flag;
	}
}
