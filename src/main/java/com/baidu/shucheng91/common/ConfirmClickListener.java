/*
 * Handles the confirm button of the book dialog. Taps rejected by the interval check are ignored,
 * users not logged in are sent to the login screen with the dialog left open, and otherwise the
 * dialog closes and the book's online reading page opens in a web view.
 */
package com.baidu.shucheng91.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.baidu.shucheng.api.UrlBuilder2;
import com.baidu.shucheng.ui.account.LoginActivity;
import com.baidu.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shucheng.ui.login.UserSession;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.util.ContentLoader;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;

class ConfirmClickListener implements DialogInterface.OnClickListener {

    final Activity activity;
    final String bookId;
    final String name;

    ConfirmClickListener(BookDownDialogHelper outer, Activity activity,
            String bookId, String name) {
        this.activity = activity;
        this.bookId = bookId;
        this.name = name;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (!CommonUtils.isIntervalElapsed(500)) {
            return;
        }
        if (!UserSession.isLoggedIn()) {
            LoginActivity.start(activity);
            return;
        }
        dialog.dismiss();
        try {
            // The signature combines a value from the application context with the book id; an
            // IllegalStateException while building it or the URL shows a short error toast instead
            // of opening the page.
            String userId = ContentLoader.buildSignature(cn.a.a.a.a_2.c(ApplicationInit.appContext), bookId);
            String url = UrlBuilder2.getReadOnlineUrl(bookId, name, userId);
            CommWebViewActivity.start((Context) activity, url);
        } catch (IllegalStateException e) {
            Logger.e(e);
            ToastHelper.showShort(ApplicationInit.appContext.getString(R.string.js));
        }
    }

}
