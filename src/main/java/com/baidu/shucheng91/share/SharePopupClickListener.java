/*
 * Dispatches clicks from SharePopupMenu's buttons after a debounce and after dismissing the popup.
 * Each of the five posting channels stores a share type and text from parameters p1 to p5. The two
 * WeChat cases also register the popup's shareReceiver and record the orientation in
 * popup.landscape, which WeixinShareReceiver later reads. The last case copies the share suffix to
 * the clipboard.
 */
package com.baidu.shucheng91.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.share.qq.QqShare;
import com.baidu.shucheng91.share.weibo.WeiboShare;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

class SharePopupClickListener implements View.OnClickListener {
	final SharePopupMenu popup;
	SharePopupClickListener(SharePopupMenu popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		// When isIntervalElapsed(350) returns false, the click ends before the popup is dismissed
		// or anything is shared.
		if (!CommonUtils.isIntervalElapsed(350)) {
			return;
		}

		popup.dismiss();
		switch (v.getId()) {
		case R.id.ns: // weixin
			if (this.popup.shareEnabled) {
				// keepOpen false lets onDismiss run its host-activity handling when the popup
				// closes.
				this.popup.keepOpen = false;
				
				// animateDismiss only checks the network and shows a toast when it is down; false
				// aborts this share.
				if (popup.animateDismiss()) {
					if (this.popup.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						this.popup.landscape = true;
					} else {
						this.popup.landscape = false;
					}

					// The receiver is registered before the share starts so the result broadcast
					// is caught; WeixinShareReceiver unregisters it when not landscape.
					IntentFilter filter = new IntentFilter("wei_xin_share_code");
					popup.activity.registerReceiver(this.popup.shareReceiver, filter);

					// Auto-post data goes through ShareActivity with source weixin. Otherwise,
					// outside the reader the suffix gets source=weixin, and the data is shared
					// directly with scene 0, share type 1 and the p1 text.
					if (popup.shareData.isAutoPost()) {
						popup.shareData.setSourceName("weixin");
						Bundle bundle = new Bundle();
						bundle.putSerializable("shareData", popup.shareData);
						Intent intent = new Intent(this.popup.activity, ShareActivity.class);
						intent.putExtras(bundle);
						popup.activity.startActivity(intent);
					} else {
						if (!this.popup.inReader) {
							this.popup.appendSource(popup.shareData, "source=weixin");
						}
						this.popup.shareData.setShareType(1);
						this.popup.shareData.setText(this.popup.shareData.resolveParam("p1"));
						this.popup.doShare(popup.shareData, 0);
					}
				}
			} else {
				ToastHelper.showShort(this.popup.activity.getString(R.string.ps));
			}
			break;
		case R.id.nu: // weixincircle
			if (this.popup.shareEnabled) {
				this.popup.keepOpen = false;
				
				if (popup.animateDismiss()) {
					IntentFilter filter = new IntentFilter("wei_xin_share_code");
					popup.activity.registerReceiver(this.popup.shareReceiver, filter);

					if (this.popup.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						this.popup.landscape = true;
					} else {
						this.popup.landscape = false;
					}

					if (popup.shareData.isAutoPost()) {
						popup.shareData.setSourceName("weixinCircle");
						Bundle bundle = new Bundle();
						bundle.putSerializable("shareData", popup.shareData);
						Intent intent = new Intent(this.popup.activity, ShareActivity.class);
						intent.putExtras(bundle);
						popup.activity.startActivity(intent);
					} else {
						// Local-only data has "--" and a string resource appended to its title;
						// this path then uses scene 1, share type 2 and the p2 text.
						if (popup.shareData.isLocalOnly()) {
							popup.shareData.setTitle(popup.shareData.getTitle()
								+ "--"
								+ this.popup.activity.getString(R.string.aw)
							);
						}
						if (!this.popup.inReader) {
							this.popup.appendSource(popup.shareData, "source=weixin");
						}
						this.popup.shareData.setShareType(2);
						this.popup.shareData.setText(this.popup.shareData.resolveParam("p2"));
						this.popup.doShare(popup.shareData, 1);
					}
				}
			} else {
				ToastHelper.showShort(this.popup.activity.getString(R.string.ps));
			}
			break;
		case R.id.nw: // qq
			// Without the QQ app installed, only a toast is shown and no network check happens.
			if (QqShare.isQqInstalled((Context) (popup.activity.getApplicationContext()))) {
				if (popup.animateDismiss()) {
					this.popup.shareData.setShareType(3);
					this.popup.shareData.setText(popup.shareData.resolveParam("p3"));
					QqShare qqShare = QqShare.create(this.popup.activity);
					qqShare.share(this.popup.shareData, false);
				}
			} else {
				ToastHelper.showShort(this.popup.activity.getString(R.string.ps));
			}
			break;
		case R.id.ny:
			// Second QQ target: share type 4, the p4 text, and true as the second share argument
			// where the previous case passes false.
			if (QqShare.isQqInstalled((Context) (this.popup.activity.getApplicationContext()))) {
				if (popup.animateDismiss()) {
					this.popup.shareData.setShareType(4);
					this.popup.shareData.setText(this.popup.shareData.resolveParam("p4"));
					QqShare qqShare = QqShare.create(this.popup.activity);
					qqShare.share(this.popup.shareData, true);
				}
			} else {
				ToastHelper.showShort(this.popup.activity.getString(R.string.ps));
			}
			break;
		case R.id.o0: // sina
			// keepOpen is set before the network check, so onDismiss leaves the host activity
			// alone even if this share is aborted.
			this.popup.keepOpen = true;
			if (popup.animateDismiss()) {
				this.popup.shareData.setShareType(5);
				this.popup.shareData.setText(this.popup.shareData.resolveParam("p5"));
				WeiboShare.share(this.popup.activity, this.popup.shareData);
			}
			break;
		case R.id.o2:// copy share url
			// Copies only the share suffix as plain text labelled book_share_url; a null clipboard
			// service shows a different toast.
			ClipboardManager clip = (ClipboardManager)v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
			if(clip != null){
				ClipData setPrimaryClip = ClipData.newPlainText("book_share_url", popup.shareData.getSuffix()); 
				clip.setPrimaryClip(setPrimaryClip); 
				ToastHelper.showShortResId(R.string.gb);
			}
			else{
				ToastHelper.showShortResId(R.string.ga);
			}
			break;
		}
	}
}
