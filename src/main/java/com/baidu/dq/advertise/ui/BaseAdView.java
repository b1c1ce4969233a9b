/*
 * Base container that fetches one ad for a place and shows it by slot type. Attaching to a window
 * reports a show to the presenter and, for splash slots, starts requestAd. The AdResponseCallback
 * result fills adData and calls renderAd, which may clear old children, starts a BitmapLoadTask
 * for an image URL and notifies the listener for HTML ads. A loaded bitmap comes back through
 * showAd. Subclasses supply the banner and interstitial display and failure hooks, which are empty
 * here, and onAdClosed clears views and data.
 */
package com.baidu.dq.advertise.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.dq.advertise.download.AdParamBuilder;
import com.baidu.dq.advertise.download.AdReporter;
import com.baidu.dq.advertise.info.AdInfo;
import com.baidu.dq.advertise.info.AppInfo;
import com.baidu.dq.advertise.info.DeviceInfo;
import com.baidu.dq.advertise.info.SplashStorage;
import com.baidu.dq.advertise.listener.AdActionHandler;
import com.baidu.dq.advertise.listener.AdEventListener;
import com.baidu.dq.advertise.listener.DefaultAdActionHandler;
import com.baidu.dq.advertise.splash.SplashReporter;
import com.baidu.dq.advertise.types.AdSlot;
import com.baidu.dq.advertise.types.OpenMode;
import com.baidu.dq.advertise.types.ShowMode;
import com.baidu.dq.advertise.util.AdLog;

/**
 * 广告容器基类
 */
public class BaseAdView extends RelativeLayout {
	protected int width;
	protected int height;
	protected Context context;
	protected String placeId;
	protected boolean loaded;
	protected AdSlot adType;
	protected AdEventListener adCallback;
	/**
	 * Shared by every instance; a view uses it until presenter is replaced.
	 */
	private static final AdActionHandler defaultPresenter = new DefaultAdActionHandler();
	protected AdActionHandler presenter = defaultPresenter;
	protected BaseAdView container = this;
	public OpenMode openMode;
	protected ShowMode adMode;
	protected AdInfo adData;
	protected AdImageView imageView;
	protected AdWebView webView;
	protected ImageView iconView;
	/**
	 * Static, so each new BaseAdView overwrites the device and app info that all instances use for
	 * requests.
	 */
	private static DeviceInfo deviceInfo;
	private static AppInfo appInfo;
	protected int adWidth;
	protected int adHeight;
	protected SplashReporter reporter;
	protected SplashStorage splashStorage;
	String response;

	public BaseAdView(Context context, String adSource, AdSlot adType,
			int adWidth, int adHeight) {
		super(context);
		this.context = context;
		this.placeId = adSource;
		this.adType = adType;
		this.adWidth = adWidth;
		this.adHeight = adHeight;
		deviceInfo = new DeviceInfo(context);
		appInfo = new AppInfo(context);
	}

	/**
	 * 广告请求
	 */
	protected void requestAd() {
		// A fresh AdInfo holds only the request fields; AdResponseCallback later replaces it with
		// the parsed ad.
		adData = new AdInfo();
		adData.placeId = placeId;
		adData.width = adWidth;
		adData.height = adHeight;
		adData.adStyle = adType;
		String adParams = AdParamBuilder.buildAdParams(context, adData,
				deviceInfo, appInfo);
		AdReporter.requestAd(context, adParams, new AdResponseCallback(this));
	}

	/**
	 * 渲染广告视图
	 */
	void renderAd() {
		try {
			// Splash ads skip the Activity checks; for other slots context must be an Activity, or
			// the cast throws and is caught below.
			if (adType != AdSlot.SPLASH) {
				// A finishing Activity gets no ad, and the bitmap is recycled to free its memory.
				if (((Activity) context).isFinishing()) {
					if (adData.adImage != null && !adData.adImage.isRecycled()) {
						adData.adImage.recycle();
					}
					return;
				}
				if (container.getChildCount() != 0) {
					if (adType != AdSlot.BANNER) {
						// 容器中视图存在的但不是banner的话则先清除子视图
						if (imageView != null) {
							removeView(imageView);
						}
						if (iconView != null) {
							removeView(iconView);
							iconView = null;
						}
						if (webView != null) {
							removeView(webView);
						}
					}
				}
			}
			// The image and HTML checks are independent, so an ad with both an imageUrl and extra
			// does both.
			if (!TextUtils.isEmpty(adData.imageUrl)) {
				new BitmapLoadTask(this).execute(adData.imageUrl);
			}
			if (!TextUtils.isEmpty(adData.extra)) {
				notifyShown();
			}
			setClickable(true);
		} catch (Exception ex) {
			AdLog.debug("渲染广告失败" + ex.getMessage());
		}
		// Runs even when rendering threw, keeping the icon above the other children.
		bringChildToFront(iconView);
	}

	// 判断广告类型， 进入不同处理方法
	void showAd() {
		switch (adType) {
		case BANNER:
			// Only the image view is removed for banners, so other children stay.
			if (container.getChildCount() != 0) {
				removeView(imageView);
			}
			if (adMode == ShowMode.MIXTURE) {
				showMixtureBanner();
			} else {
				showBanner();
			}
			break;
		case SPLASH:
			// Splash ads are not displayed here: the raw response is saved and the bitmap is
			// reported.
			splashStorage.saveSplash(response);
			reporter.reportSplash(adData.imageUrl, adData.adImage);
			break;
		case INTERS:
			if (adMode == ShowMode.MIXTURE) {
				showMixtureInters();
			} else {
				showInters();
			}
			break;
		}
	}

	// 下载的图片、网页广告选择委托方法显示广告
	protected void showBanner() {

	}

	// 图片、网页混合广告显示方法委托给重载类实现
	protected void showMixtureBanner() {

	}

	// 下载广告图片流程中断后广告容器要做的处理
	protected void onFailure(String error) {

	}

	protected void onBannerClicked() {

	}

	protected void showInters() {

	}

	protected void showMixtureInters() {

	}

	protected void onIntersClicked() {

	}

	// 关闭广告 清除数据
	public void onAdClosed() {
		if (adCallback != null) {
			adCallback.onDismiss();
		}
		clearAd();
	}

	// 代码段广告渲染时通知回调，并交由子类按类型处理
	private void notifyShown() {
		if (adCallback != null) {
			adCallback.onShow();
		}
		switch (adType) {
		case BANNER:
			onBannerClicked();
			break;
		case INTERS:
			onIntersClicked();
			break;
		default:
			break;
		}
	}

	/**
	 * 激活广告状态回调
	 * 
	 * @param bcAdCallback
	 */
	public void setBCAdCallBack(AdEventListener bcAdCallback) {
		if (bcAdCallback != null) {
			this.adCallback = bcAdCallback;
		}
	}

	public void onBannerFailed() {

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startShow();
	}

	/**
	 * adData is whatever was set before attach; for splash slots it is reported before requestAd
	 * replaces it.
	 */
	private void startShow() {
		if (adCallback != null) {
			adCallback.onClose();
		}
		if (presenter != null) {
			if (adType == AdSlot.SPLASH) {
				presenter.reportShow(context, adData);
				requestAd();
			} else {
				presenter.reportShow(context, adData);
			}
		}
	}

	// 清除广告视图和数据
	private void clearAd() {
		// The fields are cleared before removeAllViews, so a later renderAd finds no old views to
		// remove; the bitmap is recycled and adData dropped.
		try {
			imageView = null;
			webView = null;
			iconView = null;
			removeAllViews();
			if (adData != null) {
				if (adData.adImage != null && !adData.adImage.isRecycled()) {
					adData.adImage.recycle();
				}
				adData = null;
			}
		} catch (Exception ex) {
			AdLog.debug("清理失败:" + ex.getMessage());
		}
	}

}
