/*
 * When the follow control on the end-of-book page is clicked, it first makes sure the user is
 * logged in, and RemindLoginCallback then acts on the outcome.
 */
package com.baidu.shucheng91.bookread.text;

import android.view.View;

import com.baidu.shucheng91.zone.account.LoginManager;

class LoginClickListener implements View.OnClickListener {
    final TextViewerEndRecommend recommend;

    LoginClickListener(TextViewerEndRecommend recommend){
        this.recommend = recommend;
    }

    @Override
    public void onClick(View v) {
        LoginManager.getInstance().login(this.recommend, new RemindLoginCallback(this));
    }
}
