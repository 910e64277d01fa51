/*
 * Wraps the Mimo ad library behind one shared instance that shows banner, interstitial and
 * rewarded-video ads on a single Activity. initSDK stores the Activity, reads the ad position ids
 * from SDKParams and requests permissions; it starts loading only when isReady is true. fetchAd
 * posts the interstitial and video loads to the main thread, and each show method reuses the
 * cached worker. Both workers reload after a dismissal. Presents and clicks are sent to
 * WelretiaAnalytics tagged with the channel. Video load and completion are forwarded to the
 * listener from the latest showVideo call.
 */
package com.welretia.sdk.channel.xiaomi.ad;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welretia.sdk.WelretiaSDK;
import com.welretia.sdk.IAdsListener;
import com.welretia.sdk.SDKParams;
import com.welretia.sdk.log.LogUtil;
import com.welretia.sdk.plugin.WelretiaAnalytics;
import com.welretia.sdk.utils.PermissionUtil;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.ad.IRewardVideoAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.xiaomi.ad.common.pojo.AdType;

import java.util.HashMap;
import java.util.Map;

public class XiaomiADSDK{
	/**
	 * Logged by the constructor next to a fixed library version string.
	 */
	private final static String version = "1.0.1"; //sdk version
	/**
	 * Created on the first getInstance call and shared by every later caller.
	 */
	private static XiaomiADSDK instance = null;
	/**
	 * Set only by initSDK(Activity, SDKParams), so that must run before any load or show:
	 * inflation, view lookup and worker creation all read it.
	 */
	private Activity context;
	private IAdWorker mInterstitialAd = null;
	private IAdWorker mBannerAd = null;
	/**
	 * Created once by loadVideo from videoAdPosId and reused for every later load and show.
	 */
	private IRewardVideoAdWorker mLandscapeVideoAdWorker;

	/**
	 * Public flag that gates the automatic fetchAd at the end of initSDK.
	 */
	public boolean isReady;
	public LogUtil logUtil = LogUtil.of("小米", "广告");
	private String bannerAdPosId;
	private String interstitialAdPosId;
	private String videoAdPosId;
	/**
	 * Replaced on every showVideo call; the video worker's listener reads it when a load finishes
	 * or playback completes.
	 */
	private IAdsListener adsListener;
	// Banner是否置顶
	private boolean isTop;
	/**
	 * Each entry is requested in order by initSDK. The results are only logged, so a denied
	 * permission does not stop initialisation.
	 */
	private  String[] permissions = {
			Manifest.permission.INTERNET,
			Manifest.permission.ACCESS_WIFI_STATE,
			Manifest.permission.ACCESS_NETWORK_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.REQUEST_INSTALL_PACKAGES
	};
	private String appId;
	private boolean isDebug;
	public static XiaomiADSDK getInstance(){
		if(instance == null){
			instance = new XiaomiADSDK();
		}
		return instance;
	}

	private XiaomiADSDK(){
		logUtil.parameter("Xiaomi ADSDK Version : 2.4.3");
		logUtil.parameter("ATSDK_XiaomiAD Version : " + version);
	}


	/**
	 * parseSDKParams must run before initSDK() because the fetch it may trigger reads the position
	 * ids filled here.
	 */
	public void initSDK(Activity ctx, SDKParams params) {
		this.context = ctx;
		parseSDKParams(params);
		initSDK();
	}

	private void parseSDKParams(SDKParams params) {
		this.appId = params.getString("XIAOMI_APP_ID");
		this.bannerAdPosId =  params.getString("XIAOMI_BANNER_ID");
		this.interstitialAdPosId = params.getString("XIAOMI_INTERSTITIAL_ID");
		this.videoAdPosId = params.getString("XIAOMI_VIDEO_ID");
		this.isTop =  params.getBoolean("XIAOMI_BANNER_IS_TOP");
		this.isDebug = params.getBoolean("XIAOMI_DEBUG");
	}

	private void initSDK(){
		for (String permission : permissions) {
			boolean granted = PermissionUtil.requestPermission(permission);
			logUtil.parameter("可选权限"+permission+"状态="+granted);
		}
		// Only this flag decides whether workers are created now or lazily on the first show call.
		if (isReady)
			fetchAd();
	}

	/**
	 * Both loads are posted to the main thread through WelretiaSDK rather than run on the caller's
	 * thread.
	 */
	public void fetchAd() {
		WelretiaSDK.getInstance()
				.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						loadInterstitial();
						loadVideo();
					}
				});
	}

	/**
	 * Resolves a resource by name in the app's own package at runtime; for example ("layout",
	 * "webview_layout") finds that layout's id. Android's getIdentifier returns 0 when nothing
	 * matches.
	 */
	public int getResId(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public void showBanner() {
		logUtil.parameter("bannerId:" + this.bannerAdPosId);
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		ViewGroup contentView = context.findViewById(android.R.id.content);
		// Inflated with no parent, so only the inner frame found next is attached to the screen.
		View bannerContainer = layoutInflater.inflate(getResId(context, "layout", "webview_layout"), null);
		FrameLayout bannerFrame = bannerContainer.findViewById(getResId(context, "id", "containerfram"));

		// Wrap-content size, centred horizontally, pinned to the top when isTop is set and to the
		// bottom otherwise.
		FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		if (isTop) {
			layout.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		}else {
			layout.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		}
		// Each showBanner call adds another frame to the content view and replaces the mBannerAd
		// reference with a new worker.
		contentView.addView(bannerFrame, layout);

		try {
			// The listener only logs, except on present and click, which also send the banner
			// analytics events.
			mBannerAd = AdWorkerFactory.getAdWorker(context, bannerFrame, new MimoAdListener() {
				@Override
				public void onAdPresent() {
					logUtil.progress("banner onAdPresent");
					Map<String, Object> map = new HashMap<>();
					map.put("广告渠道", "小米");
					WelretiaAnalytics.getInstance().event("横幅-展示",map);
				}

				@Override
				public void onAdClick() {
					logUtil.progress("banner onAdClick");
					Map<String, Object> map = new HashMap<>();
					map.put("广告渠道","小米");
					WelretiaAnalytics.getInstance().event("横幅-点击", map);
				}

				@Override
				public void onAdDismissed() {
					logUtil.progress("banner onAdDismissed");
				}

				@Override
				public void onAdFailed(String msg) {
					logUtil.progress("banner onAdFailed: " + msg);
				}

				@Override
				public void onAdLoaded(int size) {
					logUtil.progress("banner onAdLoaded");
				}

				@Override
				public void onStimulateSuccess() {
					logUtil.progress("banner onStimulateSuccess");
				}
			}, AdType.AD_BANNER);
			// Loads and displays in one step inside bannerFrame; no ready check is made here.
			mBannerAd.loadAndShow(this.bannerAdPosId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the worker once, attached to the window's decor view, and loads only when no ad is
	 * ready, so repeated calls do not re-request a cached ad.
	 */
	private void loadInterstitial()
	{
		logUtil.parameter("interstitialId: " + this.interstitialAdPosId);
		try {
			if(mInterstitialAd == null){
				mInterstitialAd = AdWorkerFactory.getAdWorker(context, (ViewGroup) context.getWindow().getDecorView(), new MimoAdListener() {
					@Override
					public void onAdPresent() {
						logUtil.progress("interstitial onAdPresent");
						Map<String, Object> map = new HashMap<>();
						map.put("广告渠道", "小米");
						WelretiaAnalytics.getInstance().event("插屏-展示",map);
					}

					@Override
					public void onAdClick() {
						logUtil.progress("interstitial onAdClick");
						Map<String, Object> map = new HashMap<>();
						map.put("广告渠道","小米");
						WelretiaAnalytics.getInstance().event("插屏-点击", map);
					}

					@Override
					public void onAdDismissed() {
						logUtil.progress("interstitial onAdDismissed");
						// The reload after a dismissal is posted to the main thread, so the next
						// showInterstitial finds a fresh ad.
						WelretiaSDK.getInstance()
								.runOnMainThread(new Runnable() {
									@Override
									public void run() {
										loadInterstitial();
									}
								});
					}

					@Override
					public void onAdFailed(String msg) {
						logUtil.progress("interstitial onAdFailed" + msg);
					}

					@Override
					public void onAdLoaded(int size) {
						logUtil.progress("interstitial onAdLoaded");
					}

					@Override
					public void onStimulateSuccess() {
						logUtil.progress("interstitial onStimulateSuccess");
					}
				}, AdType.AD_INTERSTITIAL);
			}

			if(!mInterstitialAd.isReady()){
				mInterstitialAd.load(this.interstitialAdPosId);
			}
			logUtil.progress("加载广告");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The check runs 2500 ms later, after the main-thread work posted by fetchAd has had time to
	 * run. new Handler() binds to the calling thread's Looper, so the caller needs one, such as
	 * the main thread.
	 */
	public void showInterstitial()
	{
		if (mInterstitialAd == null)
			fetchAd();
		logUtil.progress("interstitialId: " + this.interstitialAdPosId);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					if (mInterstitialAd.isReady())
					{
						logUtil.progress("展示插屏");
						mInterstitialAd.show();
					}
					else
					{
						// When no ad is ready, a load starts but nothing is shown afterwards; the
						// caller has to call showInterstitial again.
						mInterstitialAd.load(interstitialAdPosId);
						logUtil.progress("广告未加载好 缓存中");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 2500);

	}

	/**
	 * Creates the rewarded worker once, with the position id bound at creation, then loads it only
	 * when it is not already ready.
	 */
	private void loadVideo()
	{
		logUtil.parameter("videoId: " + this.videoAdPosId);
		try {
			if (mLandscapeVideoAdWorker == null)
			{
				mLandscapeVideoAdWorker = AdWorkerFactory.getRewardVideoAdWorker(context, videoAdPosId, AdType.AD_REWARDED_VIDEO);
				mLandscapeVideoAdWorker.setListener(new MimoRewardVideoListener() {

					@Override
					public void onVideoStart() {
						logUtil.progress("video onVideoStart");
						Map<String, Object> map = new HashMap<>();
						map.put("广告渠道", "小米");
						WelretiaAnalytics.getInstance().event("激励-展示",map);
					}

					@Override
					public void onVideoPause() {
						logUtil.progress("video onVideoPause");
					}

					@Override
					public void onVideoComplete() {
						logUtil.progress("video onVideoComplete");
						Map<String, Object> map = new HashMap<>();
						map.put("广告渠道", "小米");
						WelretiaAnalytics.getInstance().event("激励-完整播放",map);
						// adsListener stays null until the first showVideo, so videos finished
						// before then notify no one.
						if (adsListener != null)
							adsListener.onAdsComplete();
					}

					@Override
					public void onAdPresent() {
						logUtil.progress("video onAdPresent");
					}

					@Override
					public void onAdClick() {
						logUtil.progress("video onAdClick");
						Map<String, Object> map = new HashMap<>();
						map.put("广告渠道","小米");
						WelretiaAnalytics.getInstance().event("激励-点击", map);
					}

					@Override
					public void onAdDismissed() {
						logUtil.progress("video onAdDismissed");
						// Reloads right away on this callback's thread, so a new video is being
						// fetched by the next showVideo.
						loadVideo();
					}

					@Override
					public void onAdFailed(String msg) {
						logUtil.progress("video onAdFailed" +  msg);
					}

					@Override
					public void onAdLoaded(int size) {
						logUtil.progress("video onAdLoaded" + size);
						// Fires for every load, including background ones from fetchAd or
						// dismissal, whenever a listener has been set.
						if (adsListener != null)
							adsListener.onAdsLoaded();
					}

					@Override
					public void onStimulateSuccess() {
						logUtil.progress("video onStimulateSuccess");
					}
				});
			}
			mLandscapeVideoAdWorker.recycle();
			if (!mLandscapeVideoAdWorker.isReady()) {
				logUtil.progress("加载激励视频");
				mLandscapeVideoAdWorker.load();
			}
		} catch (Exception e) {
			e.getStackTrace();
			logUtil.progress("加载激励视频exception: " + e.getMessage());
		}
	}

	/**
	 * The listener is stored before show or load, so both the completion of this video and a later
	 * onAdLoaded reach it. When the ad is not ready, a load starts and nothing plays until the
	 * caller shows again, typically after onAdsLoaded.
	 */
	public void showVideo(IAdsListener adsListener) {
		if (mLandscapeVideoAdWorker == null)
			fetchAd();
		logUtil.progress("showVideo, mLandscapeVideoAdWorker = " + mLandscapeVideoAdWorker + ", adsListener = " + adsListener);
		this.adsListener = adsListener;

		try {
			if (mLandscapeVideoAdWorker.isReady()) {
				logUtil.progress("展示激励视频广告");
				mLandscapeVideoAdWorker.show();
			} else {
				logUtil.progress("视频未准备好 加载中");
				mLandscapeVideoAdWorker.load();
			}
		} catch (Exception e) {
			e.getStackTrace();
			logUtil.progress("加载激励视频exception:" + e.getMessage());
		}
	}
}
