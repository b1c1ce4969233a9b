/*
 * Shows an ad's bitmap and turns clicks on it into ad actions. A click passes a rapid-repeat check
 * and goes to a lazily created AdClickHandler. It then posts a click-report message to a
 * main-looper MainHandler, which reports the ad's placeId through AdReporter. The presenter gets
 * its own report after that. The AdInfo set through setAdData is shared by all these paths and is
 * read when each one runs.
 */
package com.baidu.dq.advertise.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.baidu.dq.advertise.download.AdClickHandler;
import com.baidu.dq.advertise.info.AdInfo;
import com.baidu.dq.advertise.listener.AdActionHandler;
import com.baidu.dq.advertise.listener.AdEventListener;
import com.baidu.dq.advertise.util.DisplayUtils;

public class AdImageView extends ImageView implements View.OnClickListener {
	Context context;
	AdInfo adData;
	private BaseAdView adView;
	private AdActionHandler presenter;
	private AdEventListener adCallback;
	/**
	 * Bound to the main looper, so handleMessage runs on the UI thread whatever thread sends the
	 * message.
	 */
	private Handler handler = new MainHandler(this, Looper.getMainLooper());
	private AdClickHandler clickHandler;

	public AdImageView(Context ctx) {
		super(ctx);
		this.context = ctx;
	}

	public AdImageView(Context context, AttributeSet attrs) {
		this(context);
	}

	public AdImageView(Context ctx, BaseAdView adView,
			AdActionHandler presenter, AdEventListener bcAdCallback) {
		this(ctx);
		this.adView = adView;
		this.presenter = presenter;
		this.adCallback = bcAdCallback;
		// Starts with an empty AdInfo so adData is non-null until setAdData replaces it.
		adData = new AdInfo();
		setOnClickListener(this);
	}

	/**
	 * @param result
	 *            广告数据
	 */
	public void setAdData(AdInfo result) {
		adData = result;
		setImageBitmap(adData.adImage);
	}


	/**
	 * Requires adData.adImage to be non-null; a second call skips the recycle because isRecycled
	 * is then true.
	 */
	public void recycleBitmap() {
		if (!adData.adImage.isRecycled()) {
			adData.adImage.recycle();
		}
	}

	@Override
	public void onClick(View v) {
		if (DisplayUtils.isRapidRepeat()) {
			return;
		}
		// Created on the first click and reused, so it keeps the adData passed then; later clicks
		// still pass the current adData to handleClick.
		if (clickHandler == null) {
			clickHandler = new AdClickHandler(context, adView, adData,
					adCallback);
		}
		clickHandler.handleClick(adData);
		Message message = new Message();
		// 点击上报消息
		message.what = 4097;
		// The report goes through the handler queue, so placeId is read when the message is
		// handled.
		handler.sendMessage(message);
		if (adCallback != null) {

			if (!TextUtils.isEmpty(adData.title)) {
				adCallback.onFailed(adData.title);
			}
			if (!TextUtils.isEmpty(adData.content)) {
				adCallback.onFailed("");
			}
		}
		// The presenter is told of the click only when creativeType is set.
		if (adData.creativeType != null) {
			if (presenter != null) {
				presenter.reportClick(context, adData);
			}
		}
	}
}
