/*
 * Downloads an ad image off the UI thread and hands it to a BaseAdView. The URL is the first
 * parameter. A failed load is logged and yields null, which onPostExecute turns into a listener
 * failure. A loaded bitmap is stored in the view's adData before showAd runs.
 */
package com.baidu.dq.advertise.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.baidu.dq.advertise.download.ImageLoader;
import com.baidu.dq.advertise.util.AdLog;

class BitmapLoadTask extends AsyncTask<String, Integer, Bitmap> {

	final BaseAdView adView;

	BitmapLoadTask(BaseAdView adView) {
		this.adView = adView;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		return loadBitmap(params);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		showBitmap(result);
	}

	protected Bitmap loadBitmap(String... momo) {
		Bitmap image = null;
		try {
			image = ImageLoader.loadBitmap(momo[0]);
		} catch (Exception ex) {
			AdLog.logException(ex);
		}
		return image;
	}

	protected void showBitmap(Bitmap image) {
		if (image != null) {
			try {
				// Stored before showAd, since the splash path reads adImage from adData.
				adView.adData.adImage = image;
				if (adView.adCallback != null) {
					adView.adCallback.onShow();
				}
				adView.showAd();
			} catch (Exception ex) {
				AdLog.logException(ex);
			}
		} else {
			if (adView.adCallback != null) {
				adView.adCallback.onDismissFailed("广告图片无法解析");
			}
		}
	}
}
