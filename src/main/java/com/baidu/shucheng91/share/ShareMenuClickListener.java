/*
 * Routes clicks on SharePopupMenu2 items to a share channel, accepting at most one click per 1000
 * ms through CommonUtils.checkClickInterval. Before dispatch it builds pendingShareData from
 * menu.shareData, and after the switch it puts that new object back into menu.shareData. As a
 * result, the object handed to applyShareType and the share calls is not the one the next click
 * starts from. Each network channel stops when checkNetwork fails.
 */
package com.baidu.shucheng91.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.share.qq.QqShare;
import com.baidu.shucheng91.share.weibo.ShareData;
import com.baidu.shucheng91.share.weibo.WeiboShare;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

class ShareMenuClickListener implements View.OnClickListener {

	final SharePopupMenu2 menu;
	
	ShareMenuClickListener(SharePopupMenu2 menu) {
		this.menu = menu;
	}
	
	@Override
	public void onClick(View v) {
		if (!CommonUtils.checkClickInterval(1000)) {
			return;
		}
		// The new ShareData is built before the null check below. An early return leaves
		// menu.shareData as it was.
		menu.pendingShareData = new ShareData(menu.shareData);
		ShareData shareData = menu.shareData;
		if (shareData == null) {
			return;
		}

		// Each share item passes its own code, 1 to 6, to applyShareType, and doShare gets channel
		// 0 or 1. Item nr only dismisses the menu.
		switch (v.getId()) {
		case R.id.nr:
			menu.dismiss();
			break;
		case R.id.ns:
			// Both doShare items are gated on menu.nightTheme. When it is false, a toast with
			// string ps is shown and nothing is shared.
			if (menu.nightTheme) {
				if (!menu.checkNetwork()) {
					break;
				}
				menu.applyShareType(shareData, 1);
				menu.doShare(shareData, 0);
			} else {
				ToastHelper.showShort(ApplicationInit.appContext.getString(R.string.ps));
			}
			break;
		case R.id.nu:
			if (menu.nightTheme) {
				if (!menu.checkNetwork()) {
					break;
				}
				menu.applyShareType(shareData, 2);
				menu.doShare(shareData, 1);
			} else {
				ToastHelper.showShort(ApplicationInit.appContext.getString(R.string.ps));
			}
			break;
		case R.id.nw:
			// The QQ install check comes first, so with QQ missing the toast is shown even when
			// offline. The two QQ items differ only in the boolean passed to share.
			if (!QqShare.isQqInstalled(menu.activity.getApplicationContext())) {
				ToastHelper.showShort(menu.activity.getString(R.string.ps));
			} else {
					if (!menu.checkNetwork()) {
						break;
					}
					menu.applyShareType(shareData, 3);
					QqShare share = QqShare.create(menu.activity);
                    share.share(shareData, false);
			}
			break;
		case R.id.ny:
			if (!QqShare.isQqInstalled(menu.activity.getApplicationContext())) {
				ToastHelper.showShort(menu.activity.getString(R.string.ps));
			} else {
					if (!menu.checkNetwork()) {
						break;
					}
					menu.applyShareType(shareData, 4);
					QqShare zoneShare = QqShare.create(menu.activity);
                    zoneShare.share(shareData, true);
			}
			break;
		case R.id.o0:
			if (menu.checkNetwork()) {
				menu.applyShareType(shareData, 5);
				WeiboShare.share(menu.activity, shareData);
			}
			break;
		case R.id.o2:
			// Copies the suffix under the clip label "book_share_url". A null clipboard service
			// gives the failure toast and applies no share type.
			ClipboardManager clipboardManager = (ClipboardManager)v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
			if (clipboardManager != null) {
				menu.applyShareType(shareData, 6);
				clipboardManager.setPrimaryClip(ClipData.newPlainText("book_share_url", shareData.getSuffix()));
				ToastHelper.showShortResId(R.string.gb);
			} else {
				ToastHelper.showShortResId(R.string.ga);
			}
			break;
		}
		
		// Runs after every case, including dismissal, so menu.shareData always ends as the object
		// built before the switch.
		menu.shareData = menu.pendingShareData;
	}
}
