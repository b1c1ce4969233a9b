/*
 * Listens for the QQ share result. On completion, it sends the pending share data back through the
 * activity and clears it. Error and cancel each show a toast and also clear the pending data.
 */
package com.baidu.shucheng.ui.common;

import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.share.weibo.ShareData;
import com.baidu.shucheng91.share.qq.QqShare;
import com.nd.android.pandareader.dudu.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class ShareAuthListener implements IUiListener {

    final CommWebViewActivity activity;

    ShareAuthListener(CommWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Object o) {
        if (QqShare.pendingData != null) {
            ShareData shareData = QqShare.pendingData;
            // Cleared after sending, so a later callback cannot report the same share twice.
            CommWebViewActivity.sendShareResult(activity, shareData);
            QqShare.pendingData = null;
        }
    }

    @Override
    public void onError(UiError error) {
        ToastHelper.showShortResId(R.string.vy);
        QqShare.pendingData = null;
    }

    @Override
    public void onCancel() {
        ToastHelper.showShortResId(R.string.vt);
        QqShare.pendingData = null;
    }
}
