/*
 * Each click, on whatever view, posts empty message 108 to the handler from BookshelfManager,
 * which acts on it when the message is delivered.
 */
package com.baidu.shucheng.ui.main;

import android.view.View;

import com.baidu.shucheng.ui.bookshelf.BookshelfManager;

class BookshelfClickListener implements View.OnClickListener {

    final HomeFragment homeFragment;

    BookshelfClickListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onClick(View v) {
        BookshelfManager.getInstance().getHandler().sendEmptyMessage(108);
    }
}
