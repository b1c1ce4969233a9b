/*
 * Handles a click on a row of the book heroes list: clicks on the signed-in user's own row are
 * ignored, and any other click goes through login, after which HeroLoginCallback acts on the
 * clicked position.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.text.TextUtils;
import android.view.View;

import com.baidu.netprotocol.UserInfoBean;
import com.baidu.shucheng.ui.account.AccountManager;
import com.baidu.shucheng91.zone.account.LoginManager;
import com.nd.android.pandareader.dudu.R;

class HeroItemClickListener implements OnItemClickListener {
    final BookDetailActivity activity;
    final BookHeroesAdapter adapter;

    HeroItemClickListener(BookDetailActivity activity, BookHeroesAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(final View parent, int position, long id) {
        UserInfoBean userInfo = AccountManager.getInstance().getUserInfo();
        // The row view carries the user id under tag R.id.y; an empty or missing signed-in id
        // never matches.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserID())
                && userInfo.getUserID().equals(parent.getTag(R.id.y))) {
            return;
        }
        LoginManager.getInstance().login(activity, new HeroLoginCallback(this, position));
    }
}
