/*
 * Account listener that refreshes the buy state when user info changes, but only when the text
 * panel is an EpubChapterProvider and the book has an id. Other panels and books with an empty id
 * return without action.
 */
package com.baidu.shucheng91.bookread.text;

import android.text.TextUtils;

import com.baidu.netprotocol.UserInfoBean;
import com.baidu.shucheng.ui.account.AccountListenerAdapter;
import com.baidu.shucheng91.bookread.epub.EpubChapterProvider;

class ReaderUserInfoListener extends AccountListenerAdapter {

    final TextViewerActivity activity;

    ReaderUserInfoListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUserInfoChange(UserInfoBean userInfo) {
        if (!(activity.textPanel instanceof EpubChapterProvider)
                || TextUtils.isEmpty(activity.getBookId())) {
            return;
        }
        activity.refreshBuyState();
    }
}
