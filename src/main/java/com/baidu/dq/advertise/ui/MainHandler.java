package com.baidu.dq.advertise.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.dq.advertise.download.AdReporter;

class MainHandler extends Handler {
	final AdImageView imageView;

	MainHandler(AdImageView adImageView, Looper main) {
		super(main);
		this.imageView = adImageView;
	}

	@Override
	public void handleMessage(final Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// 点击上报消息
		case 4097:
			// placeId is read from the image view's adData at handling time, not at click time.
			AdReporter.reportClick(imageView.context, imageView.adData.placeId);
			break;
		}
	}
}
