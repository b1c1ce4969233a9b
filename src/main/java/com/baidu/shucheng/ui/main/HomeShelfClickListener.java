/*
 * Click handler that sends message 120 to the bookshelf manager's handler on every tap, with no
 * cooldown, unlike the sender of 113.
 */
package com.baidu.shucheng.ui.main;

import android.view.View;

import com.baidu.shucheng.ui.bookshelf.BookshelfManager;

class HomeShelfClickListener implements View.OnClickListener {
    final HomeFragment homeFragment;

    HomeShelfClickListener(HomeFragment fragment) {
        this.homeFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        BookshelfManager.getInstance().getHandler().sendEmptyMessage(120);
    }
}
