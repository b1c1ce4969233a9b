/*
 * On account info changes, sets useChapterSet to whether a user info bean is present. It then
 * passes the same value to the adapter as its free-read setting when the adapter exists.
 */
package com.baidu.shucheng91.zone.novelzone;

import com.baidu.netprotocol.UserInfoBean;
import com.baidu.shucheng.ui.account.AccountListenerAdapter;

class ChapterUserInfoListener extends AccountListenerAdapter {
	final ROChapterActivity activity;
	ChapterUserInfoListener(ROChapterActivity activity) {
		this.activity = activity;
	}
	@Override
    public void onUserInfoChange(UserInfoBean bean) {
        super.onUserInfoChange(bean);
        ChapterUserInfoListener.this.activity.useChapterSet = bean != null;
        if (ChapterUserInfoListener.this.activity.chapterAdapter != null) {
            ChapterUserInfoListener.this.activity.chapterAdapter.setFreeReadEnabled(ChapterUserInfoListener.this.activity.useChapterSet);
        }
    }
}
