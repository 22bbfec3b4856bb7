/*
 * Routes ad requests from game code to AdManager, and runs a main-looper Handler for loading
 * dialogs, timeouts and toasts. init stores the Activity and posts initRunnable, which attaches
 * one shared callback to every non-Null channel's AdDelayController. show reads the server cover
 * parameters for a position and applies the daily limit, a random roll and channel checks. It then
 * sends the request down the interstitial, rewarded video or banner path, each throttled by its
 * own one-second flag. Handler messages 1, 2, 3 and 5 form a loading-dialog sequence that shares
 * progressDialog and PrefsConfig.loading.
 */
package com.ads.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.belralix.fbabsorb.FacebookAbsorb;
import com.util.logging.DebugLog;
import com.ads.sdk.core.manager.callback.AdCallback;
import com.b.a.a.a.callback.impl.AdCallbackImpl;
import com.adkit.sdk.core.manager.model.AdInfo;
import com.adkit.sdk.core.manager.model.AdTypes.AdType;
import com.adkit.sdk.core.manager.model.CoverParam;
import com.b.a.a.a.util.PrefsConfig;
import com.ads.channels.AdDelayController;
import com.ads.channels.ChannelType;
import com.ads.display.AdManager;
import com.ads.sdk.core.manager.display.EvaluationController;
import com.bradaNo.UnityApiAbsorb;
import com.bradaNo.absorb.AdviceAbsorbOnline;

import java.util.Random;

/**
 * 广告启动
 */
public class AdController {
	// 渠道标识
	public static String assetPrefix = "231";
	/**
	 * AssetPaths and ChannelConfig read this code to build asset names and choose channel
	 * settings; ChannelConfig treats "06" as the default channel.
	 */
	public static String channelCode = "06";
	public static boolean isReady = false;
	public static boolean adEnabled = true;

	private static Activity activity = null;
	private static String loadingText = "";
	private static String closeText = "";

	/**
	 * Posted by init so that setup runs on the main looper. All channels share the single
	 * AdCallbackImpl created here.
	 */
	private static Runnable initRunnable = new Runnable() {

		@Override
		public void run() {
			AdCallbackImpl listener = new AdCallbackImpl();
			ChannelType[] provider = ChannelType.values();
			for (int i = 0; i < provider.length; i++) {
				ChannelType channelType = provider[i];
				if (channelType != ChannelType.Null) {
					AdDelayController
							.managerOf(channelType).setListener(listener);
				}
			}
			// When AdManager has no ads for AdType.Null, message 4 runs closeAd, which reloads
			// cached data.
			if (!AdManager.getInstance().hasAds(AdType.Null)) {
				getHandler().sendEmptyMessage(4);
			}
		}
	};

	/**
	 * Created by handler messages 1 and 3, and set back to null by message 2 or by the close
	 * button.
	 */
	private static ProgressDialog progressDialog = null;
	private static Handler handler = null;
	private static boolean initialized = false;
	/**
	 * Each flag is set when its show method starts and cleared by a background thread one second
	 * later, so repeat calls inside that second are dropped.
	 */
	private static boolean adCooldown = false;
	private static boolean videoCooldown = false;
	private static boolean bannerCooldown = false;
	/**
	 * These two are passed to scheduleTimeout when message 5 fires.
	 */
	private static ChannelType currentProvider = null;
	private static AdType defaultAdType = AdType.Video;

	/**
	 * Returns null until init has run.
	 */
	public static Activity getActivity() {
		if (AdController.activity != null)
			return AdController.activity;
		return null;
	}

	/**
	 * 初始化广告模块
	 * @param activity
	 */
	public static void init(Activity activity) {
		// Only the first call takes effect; later calls keep the first Activity.
		if (initialized)
			return;
		initialized = true;
		DebugLog.logMessage("initAd");
		AdController.activity = activity;
		AdController.loadingText = "Loading...";
		AdController.closeText = "close";

		getHandler().postDelayed(AdController.initRunnable, 1);
	}

	public static void closeAd() {
		// Drops a queued message 4 first, so a pending close from initRunnable does not reload the
		// cache a second time.
		getHandler().removeMessages(4);
		AdManager.getInstance().loadCachedData();
	}

	/**
	 * 展示插屏广告 
	 * @param info
	 */
	private static void showInterstitialAd(final AdInfo info) {

		if (adCooldown) {
			return;
		}
		adCooldown = true;
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
					adCooldown = false;
				} catch (Exception e) {
					DebugLog.logException(e);
				}
			}
		}.start();
		// The type is set before posting so that AdManager receives the request as AdType.AD.
		info.type = AdType.AD;
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				AdManager.getInstance().showAd(info);
			}
		}, 1);
	}

	/**
	 * 展示激励视频
	 * @param info
	 */
	private static void showRewardedVideo(final AdInfo info) {
		if (videoCooldown) {
			return;
		}
		videoCooldown = true;
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
					videoCooldown = false;
				} catch (Exception e) {
					DebugLog.logException(e);
				}
			}
		}.start();
		info.type = AdType.Video;
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				AdManager.getInstance().showVideo(info);
			}
		}, 1);
	}

	/**
	 * 展示广告
	 */
	public static void show(final int position, AdCallback listener) {
		// 获取坐标相关配置
		CoverParam config = AdManager.getInstance().getCoverParam(position);
		DebugLog.logMessage("show()");
		final AdInfo info = new AdInfo();
		info.callback = listener;
		info.position = position;
		info.negativePriority = false;
		info.channel = ChannelType.Null;

		//广告数据
		if (config == null) {
			// With no config, a position of zero or more counts as disabled by the server and
			// reports error code 1. A negative position goes straight to rewarded video without
			// the limit, probability or cooldown checks.
			if (position >= 0) {
				DebugLog
						.logWarning(String.format("位置%d的广告不能显示(服务器控制)", position));
				AdManager.getInstance().reportShowError(1, info.position, null);
				if (listener != null) {
					listener.onNoData(AdType.AD.value);
				}
			} else {
				showRewardedVideo(info);
			}
			return;
		}
		// A dailyLimit of zero or less means no limit. For example, a limit of 3 with 3 shows
		// already counted calls onLimit and stops.
		if (config.dailyLimit > 0) {
			if (AdManager.getInstance().getDailyPositionCount(position) >= config.dailyLimit) {
				if (listener != null) {
					listener.onLimit(config.adType.value);
				}
				return;
			}
		}
		if (config.adType == AdType.AD) {
			if (config.priority < 0) {
				info.negativePriority = true;
			}
		}
		if (config.adType == AdType.AD) {
			// The probability is per mille: nextInt(1000) returns 0 to 999, so a probability of
			// 300 shows on about 30% of calls. A value of 1000 or more always passes, and 0 or
			// less never does.
			if (new Random().nextInt(1000) >= config.probability) {
				if (listener != null) {
					DebugLog.logVerbose("概率控制不显示");
					listener.onNoData(config.adType.value);
				}
				return;
			}
		}

		info.channel = config.channel;
		// Falls back to ChannelType.Null when the configured channel has no loaded ad of this
		// type, or is blocked after too many failed plays.
		if (info.channel != ChannelType.Null) {
			// 确保广告有可用
			if (!AdDelayController.managerOf(info.channel).hasLoaded(config.adType)) {
				DebugLog.logVerbose(info.channel + " 没有 "
						+ config.adType + " 广告");
				info.channel = ChannelType.Null;
			} else if (AdDelayController.managerOf(info.channel).isBlocked(config.adType)) {
				DebugLog.logVerbose(info.channel + " 的 "
						+ config.adType + " 广告播放失败次数太多，切换为默认广告");
				info.channel = ChannelType.Null;
			}
		}
		if (config.adType == AdType.AD) {
			// Interstitials are considered only when both timing values are non-negative;
			// otherwise the call ends with no callback and no report.
			if (UnityApiAbsorb.first_start_time>=0&&(UnityApiAbsorb.next_show_time>=0)) {			
				
				// A positive firstLoginTime marks a new player. Once the elapsed milliseconds pass
				// first_start_time seconds (for example 60 → 60000 ms), it is zeroed so the check
				// stops. Inside that window the call reports error 2.
				if (UnityApiAbsorb.firstLoginTime>0) {
					if ((System.currentTimeMillis()-UnityApiAbsorb.firstLoginTime)>UnityApiAbsorb.first_start_time*1000) {
						UnityApiAbsorb.firstLoginTime = 0;
					}else{
						DebugLog.logMessage("新玩家游戏时间未超过"+(UnityApiAbsorb.first_start_time)+"秒，不弹广告");
						AdManager.getInstance().reportShowError(2, info.position, null);
						return;
					}
				}
				
				//评估模式
				long evaluate_Delay = UnityApiAbsorb.evaluate_Delays;
				
				//先播评估，不播插屏
				if ((System.currentTimeMillis()-UnityApiAbsorb.game_startTimeStamp)>=evaluate_Delay*1000&&EvaluationController.getInstance().shouldEvaluate()) {
					// Evaluation takes priority over the interstitial once evaluate_Delays seconds
					// have passed since game start. This uses the stored activity field, so init
					// must have run first.
					activity.startActivity(new Intent(activity, AdviceAbsorbOnline.class));
				}else if ((System.currentTimeMillis()-UnityApiAbsorb.adStartTime)<=UnityApiAbsorb.next_show_time*1000) {							
					DebugLog.logMessage("插屏广告冷却中,冷却时间"+UnityApiAbsorb.next_show_time);
					AdManager.getInstance().reportShowError(2, info.position, null);
				}else if (!UnityApiAbsorb.isVip) {
					showInterstitialAd(info);
				}
				
			}
		} else if (config.adType == AdType.Video) {
			// Reported before the cooldown check, so a tap is counted even when the video is then
			// refused.
			FacebookAbsorb.clickVideoButton(String.valueOf(position));
			if ((System.currentTimeMillis()-UnityApiAbsorb.videoStartTime)<=UnityApiAbsorb.video_next_show_time*1000L) {							
				DebugLog.logMessage("视频广告冷却中,冷却时间"+UnityApiAbsorb.video_next_show_time);
				AdManager.getInstance().reportShowError(2, info.position, null);
				UnityApiAbsorb.toast("please try later!");
			}else {
				showRewardedVideo(info);
			}
			
		} else {
			// Any type other than AD or Video is treated as a banner, which VIP players do not
			// get.
			if (!UnityApiAbsorb.isVip) {
				showBanner(position, listener);
			}
			
		}
	}
	/**
	 * 展示横幅广告
	 * @param position
	 * @param listener
	 */
	public static void showBanner(final int position, AdCallback listener) {
		// Can be called directly, which skips every check in show. It builds its own AdInfo with
		// the Null channel and the Banner type.
		if (bannerCooldown) {
			return;
		}
		bannerCooldown = true;
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
					bannerCooldown = false;
				} catch (Exception e) {
					DebugLog.logException(e);
				}
			}
		}.start();

		final AdInfo info = new AdInfo();
		info.callback = listener;
		info.position = position;
		info.negativePriority = false;
		info.channel = ChannelType.Null;
		info.type = AdType.Banner;

		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				AdManager.getInstance().showBanner(info);
			}
		}, 1);
	}

	/**
	 * 释放广告
	 */
	public static void releaseAds() {
		// Works on the AdController in com.ads.channels, a different class that has the same
		// simple name.
		if (com.ads.channels.AdController.activeBanner != null) {
			com.ads.channels.AdController.activeBanner.hideBannerView();
		}
	}

	/**
	 * 广告开始展示回调
	 * @param channel
	 * @param type
	 */
	public static void onAdStart(ChannelType channel, AdType type) {
	}

	/**
	 * 广告结束显示回调
	 * @param channel
	 * @param type
	 */
	public static void onAdEnd(ChannelType channel, AdType type) {
	}

	/**
	 * 弹出吐丝
	 * @param content
	 */
	public static void showToast(String content) {
		// Sent as message 6 so the Toast is created on the main looper whatever thread calls this.
		final Message msg = new Message();
		msg.what = 6;
		msg.obj = content;
		getHandler().sendMessage(msg);
	}

	private static Handler getHandler() {
		if (handler == null) {
			// Bound to the main looper, so every case below runs on the UI thread. The handler is
			// created on first use and then reused.
			handler = new Handler(Looper.getMainLooper()) {
				public void handleMessage(Message msg) {
					switch (msg.what) {
					// Shows a dialog the user cannot cancel and sets loading. If message 2 has not
					// come within 20 s, message 3 takes over.
					case 1:// 显示弹窗
						PrefsConfig.loading = true;
						progressDialog = new ProgressDialog(
								AdController.getActivity());
						progressDialog.setCancelable(false);
						progressDialog.setMessage(loadingText);
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog.show();
						
						AdController.getHandler().sendEmptyMessageDelayed(3,
								20 * 1000);
						break;
					// Normal end of loading: dismisses the dialog, clears loading and cancels any
					// pending 3 or 2.
					case 2:
						if (progressDialog != null) {
							progressDialog.dismiss();
							progressDialog = null;
						}
						PrefsConfig.loading = false;
						AdController.getHandler().removeMessages(3);
						AdController.getHandler().removeMessages(2);
						break;
					// Replaces the dialog with one that has a close button. Pressing it, or the 10
					// s delayed message 5, ends the wait.
					case 3:
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						progressDialog = new ProgressDialog(
								AdController.getActivity());
						progressDialog.setMessage(loadingText);
						progressDialog.setCancelable(false);
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog.setButton(DialogInterface.BUTTON_POSITIVE,
								closeText, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										progressDialog.dismiss();
										AdController.getHandler()
												.sendEmptyMessage(5);
										progressDialog = null;
									}
								});

						// However the dialog goes away, loading is cleared and any queued message
						// 2 is dropped.
						progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								AdController.getHandler().removeMessages(2);
								PrefsConfig.loading = false;
							}
						});
						progressDialog.show();
						AdController.getHandler().sendEmptyMessageDelayed(5,
								10 * 1000);

						break;
					case 4:
						AdController.closeAd();
						break;
					// Reports the timeout to the channel manager, then sends message 2 to close
					// the dialog and clear state.
					case 5:
						AdDelayController.managerOf(currentProvider)
								.scheduleTimeout(defaultAdType);
						AdController.getHandler().sendEmptyMessage(2);
						break;
					case 6:
						Toast.makeText(AdController.getActivity(),
								(String) msg.obj, Toast.LENGTH_SHORT).show();

					}

					super.handleMessage(msg);
				}
			};
		}
		return handler;
	}
}
