/*
 * Receives the cover image loaded by SharePopupMenu.shareWithImage, stores its bitmap on the
 * ShareData, marks the popup's image as ready and then shares the data as a WeChat webpage with
 * the chosen shareType.
 */
package com.baidu.shucheng91.share;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.baidu.shucheng91.common.file.DrawableCallback;
import com.baidu.shucheng91.share.weibo.ShareData;
import com.baidu.shucheng91.wechat.WeChatShareHelper;

class ShareImageCallback implements DrawableCallback {
	final SharePopupMenu popup;
	final ShareData shareData;
	final int shareType;
	ShareImageCallback(SharePopupMenu popup, ShareData shareData, int shareType) {
		this.popup = popup;
		this.shareData = shareData;
		this.shareType = shareType;
	}
	@Override
	public void onPulled(int req, Drawable result, String type) {
		// A null result still leads to a share, only without an image.
		if (result != null) {
			shareData.setImage(((BitmapDrawable) result).getBitmap());
		}
		popup.imageReady = true;
		WeChatShareHelper.newInstance(popup.activity).shareWebpage(shareData,
				shareType);
	}
}
