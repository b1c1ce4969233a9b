/*
 * Watches account changes and schedules a sign-in button refresh on the UI thread through
 * SignInRefreshRunnable.
 */
package com.baidu.shucheng.ui.bookshelf.helper;

import android.text.TextUtils;

import com.baidu.netprotocol.UserInfoBean;
import com.baidu.shucheng.ui.account.AccountListenerAdapter;
import com.nd.android.pandareader.dudu.R;

class AccountChangeListener extends AccountListenerAdapter {
    final BookshelfHeaderHelper helper;

    AccountChangeListener(BookshelfHeaderHelper helper) {
        super();
        this.helper = helper;
    }

    @Override
    public void onUserInfoChange(final UserInfoBean user) {
        if (helper.signButton != null) {
            // Refreshes only on a mismatch: the user is signed in but the button does not show
            // R.string.fi (the signed-in text from refreshSignButton), or the user is not signed
            // in but the button still shows it. A null user changes nothing.
            if (user != null && ((user.isSignIn() &&
                    !TextUtils.equals(helper.signButton.getText(), helper.fragment.getString(R.string.fi))) ||
                    (!user.isSignIn() &&
                            TextUtils.equals(helper.signButton.getText(), helper.fragment.getString(R.string.fi))))) {
                helper.fragment.runOnUi(new SignInRefreshRunnable( this));
            }
        }
    }
}
