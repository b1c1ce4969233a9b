/*
 * Plays the same role as ShareImageCallback, but for ShareMenuActivity. When the cover image
 * arrives, it sets the bitmap on the ShareData if one loaded, then shares it as a WeChat webpage
 * with the stored shareType; no ready flag is set.
 */
package com.baidu.shucheng91.share;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.baidu.shucheng91.common.file.DrawableCallback;
import com.baidu.shucheng91.share.weibo.ShareData;
import com.baidu.shucheng91.wechat.WeChatShareHelper;

class ShareMenuImageCallback implements DrawableCallback {
	final ShareMenuActivity activity;
	final ShareData shareData;
	final int shareType;
	ShareMenuImageCallback(ShareMenuActivity activity, ShareData shareData, int shareType) {
		this.activity = activity;
		this.shareData = shareData;
		this.shareType = shareType;
	}
	@Override
	public void onPulled(int req, Drawable result, String type) {
		if (result != null) {
			shareData.setImage(((BitmapDrawable) result).getBitmap());
		}
		WeChatShareHelper.newInstance(activity).shareWebpage(shareData,
				shareType);
	}
}
