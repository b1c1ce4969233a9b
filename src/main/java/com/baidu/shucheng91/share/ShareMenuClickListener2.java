/*
 * Routes clicks in ShareMenuActivity's menu to one share channel per view id: Weibo, shareBySms or
 * launchSmsApp, an email chooser, and two WeChat paths. On the WeChat paths, auto-post data is
 * handed to ShareActivity with the platform name as its source. Other data gets a source tag on
 * its title and a cover image load.
 */
package com.baidu.shucheng91.share;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.baidu.shucheng91.AdaptConfig;
import com.baidu.shucheng91.share.weibo.WeiboShare;
import com.nd.android.pandareader.dudu.R;

class ShareMenuClickListener2 implements View.OnClickListener {
	final ShareMenuActivity activity;

	ShareMenuClickListener2(ShareMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int layerId = 1;
		// The waiting layer with id 1 is shown for every click before the switch runs.
		activity.showWaiting(true, layerId);
		switch (v.getId()) {
		case R.id.a1m:// weibo
			if (activity.checkNetwork()) {
				WeiboShare.share(activity, activity.shareData);
			}
			break;
		case R.id.a1o:
			// The AdaptConfig switch chooses between shareBySms and launching the SMS app
			// directly.
			if (AdaptConfig.getInstance().isKeepOnRecordEnabled()) {
				activity.shareBySms();
			} else {
				activity.launchSmsApp();
			}
			break;
		case R.id.a1p:// email
			activity.appendExtraInfo(activity.shareData);
			// A mailto: SENDTO intent with an empty recipient array carries the share text as the
			// body; the menu activity finishes right after the chooser starts.
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
	        intent.putExtra(Intent.EXTRA_EMAIL, new String[0]);
	        intent.putExtra(Intent.EXTRA_TEXT, activity.shareData.getText());
	        activity.startActivity(Intent.createChooser(intent, null));
			activity.finish();
			break;
		case R.id.a1r:// weixin
			if (activity.checkNetwork()) {
				if (activity.shareData.isAutoPost()) {
					activity.shareData.setSourceName("weixin");
					Bundle bundle = new Bundle();
					bundle.putSerializable("shareData", activity.shareData);
					Intent shareIntent = new Intent(activity, ShareActivity.class);
					shareIntent.putExtras(bundle);
					activity.startActivity(shareIntent);
					activity.finish();
				} else {
					// This branch does not finish the activity; it appends &source=weixin to the
					// title and passes 0 to pullCoverImage.
					activity.appendToTitle(activity.shareData,
							"&source=weixin");
					activity.pullCoverImage(activity.shareData, 0);
				}
			}
			break;
		case R.id.a1t:// weixin_timeline
			if (activity.checkNetwork()) {
				if (activity.shareData.isAutoPost()) {
					activity.shareData.setSourceName("weixinCircle");
					Bundle bundle = new Bundle();
					bundle.putSerializable("shareData", activity.shareData);
					Intent shareIntent = new Intent(activity, ShareActivity.class);
					shareIntent.putExtras(bundle);
					activity.startActivity(shareIntent);
					activity.finish();
				} else {
					// Local-only data first gets "--" plus a string resource added to its title;
					// the circle path then uses the same source tag and passes 1.
					if (activity.shareData.isLocalOnly()) {
						activity.shareData
								.setTitle(activity.shareData.getTitle()
										+ "--"
										+ activity.getString(R.string.aw));
					}
					activity.appendToTitle(activity.shareData,
							"&source=weixin");
					activity.pullCoverImage(activity.shareData, 1);
				}
			}
			break;
		}
	}
}
