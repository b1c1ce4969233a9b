/*
 * Handles the two click ids of ShareActivity. One sends the typed text to the platform named in
 * activity.platform; the other cancels. Both hide the keyboard, set a result and close the
 * activity, either directly or through a delayed handler message.
 */
package com.baidu.shucheng91.share;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.baidu.shucheng91.share.weibo.WeiboShare;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.wechat.WeChatShareHelper;
import com.nd.android.pandareader.dudu.R;

class ShareActivityClickListener implements View.OnClickListener {
	final ShareActivity activity;
	ShareActivityClickListener(ShareActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.e9:
			// The waiting view is shown first and hidden again on empty input, so an empty text
			// leaves the activity open and shares nothing.
			activity.showWaiting(1);
			String input = activity.getInputText();
			if (TextUtils.isEmpty(input)) {
				activity.hideWaiting();
				return;
			} 

			if (this.activity.shareData != null) {
				this.activity.shareData.setText(input);
				// Weibo gets the input joined with the image path; the two WeChat targets get the
				// plain text, with 0 for weixin and 1 for weixinCircle.
				if ("sina".equals(this.activity.platform)) {//sina
					WeiboShare.shareWithClient(this.activity, this.activity.joinWithSpace(input, this.activity.shareData.getImagePath()), this.activity.shareData);
				} else if ("weixin".equals(this.activity.platform)) {// weixin
					WeChatShareHelper.newInstance(this.activity).shareText(input, 0);
				} else if ("weixinCircle".equals(this.activity.platform)) {
					WeChatShareHelper.newInstance(this.activity).shareText(input, 1);
				}
			}

			// For weixinCircle the activity stays open and no result is set here.
			if(!"weixinCircle".equals(this.activity.platform)){
				CommonUtils.hideSoftInput(activity.editText);
				activity.setResult(Activity.RESULT_OK, null);
				if (activity.handler != null) {
					// Closing is handed to the activity's handler as message 1200 after 150 ms;
					// with no handler, the waiting view is hidden and the activity finishes at
					// once.
					activity.handler.sendEmptyMessageDelayed(1200, 150L);
				} else {
					activity.hideWaiting();
					activity.finish();
				}
			}
			break;
		case R.id.qs:
			CommonUtils.hideSoftInput(activity.editText);
			activity.setResult(Activity.RESULT_CANCELED);
			if (activity.handler != null) {
				activity.handler.sendEmptyMessageDelayed(1200, 150L);
			} else {
				activity.hideWaiting();
				activity.finish();
			}
			break;
		}
	}
}
