/*
 * Reacts to the result of a login. On success it opens the book info page in a web view, asking
 * for a result with request code 102. On failure or cancel it starts LoginActivity.
 */
package com.baidu.shucheng.ui.bookdetail;

import com.baidu.shucheng.api.UrlBuilder2;
import com.baidu.shucheng.ui.account.LoginActivity;
import com.baidu.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shucheng91.zone.account.LoginCallback;

/**
 * Listens for results of login operation
 */
class LoginStateListener extends LoginCallback {
    private final BookDetailActivity activity;

    LoginStateListener(BookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void logined() {
        CommWebViewActivity.startForResult(activity,
                UrlBuilder2.getBookInfoUrl(activity.bookId), "", 102);
    }

    @Override
    public void loginFail(boolean cancel) {
        LoginActivity.start(activity);
    }
}
