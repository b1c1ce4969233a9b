/*
 * Receives the result of a drawable load and then shares a web page through WeChatShareHelper on
 * the stored channel, using the menu's activity.
 */
package com.baidu.shucheng91.share;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.baidu.shucheng91.common.file.DrawableCallback;
import com.baidu.shucheng91.share.weibo.ShareData;
import com.baidu.shucheng91.wechat.WeChatShareHelper;

class ShareCoverPullListener implements DrawableCallback {

	final SharePopupMenu2 menu;
	final ShareData shareData;
	final int channel;
	
	ShareCoverPullListener(SharePopupMenu2 menu, ShareData shareData, int channel) {
		this.menu = menu;
		this.shareData = shareData;
		this.channel = channel;
	}
	
	@Override
	public void onPulled(int id, Drawable drawable, String uri) {
		if (drawable != null) {
			// A null drawable still triggers the share, with whatever image shareData already
			// held. A non-null drawable is expected to be a BitmapDrawable.
			shareData.setImage(((BitmapDrawable)drawable).getBitmap());
		}
		WeChatShareHelper.newInstance(menu.activity).shareWebpage(shareData, channel);
	}
}
