/*
 * Clearing ShareTipDialog.current at the end lets showTip open the next tip, since showTip does
 * nothing while current is set. The instanceof test also rejects a null activity.
 */
package com.baidu.shucheng91.share;

import android.app.Activity;
import android.content.DialogInterface;

import com.baidu.shucheng91.common.ActivityStackManager;
import com.baidu.shucheng91.zone.novelzone.TROChapterActivity;

/**
 * 提示框消失后，若当前页面是TRO章节页面则将其关闭
 */
final class TroChapterDismissListener implements DialogInterface.OnDismissListener {

	@Override
	public void onDismiss(DialogInterface dialog) {
		Activity activity = ActivityStackManager.getInstance().popActivity();
		if (activity != null && activity != null && activity instanceof TROChapterActivity) {
			activity.finish();
		}
		ShareTipDialog.current = null;
	}
}
