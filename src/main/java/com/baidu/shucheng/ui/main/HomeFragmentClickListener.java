/*
 * Click handler that asks the bookshelf manager's handler to process message 113.
 */
package com.baidu.shucheng.ui.main;

import android.view.View;

import com.baidu.shucheng.ui.bookshelf.BookshelfManager;
import com.baidu.shucheng91.util.CommonUtils;

class HomeFragmentClickListener implements View.OnClickListener {
    final HomeFragment homeFragment;

    HomeFragmentClickListener(HomeFragment fragment) {
        this.homeFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Throttled per view: the cooldown is keyed by the view's hash code, so a repeat tap
        // within 500 ms sends nothing.
        if (CommonUtils.isCooldownElapsed(v.hashCode(), 500)) {
            BookshelfManager.getInstance().getHandler().sendEmptyMessage(113);
        }
    }
}
