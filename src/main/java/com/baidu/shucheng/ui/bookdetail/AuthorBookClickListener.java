/*
 * Opens the detail page of the book whose id is stored as the clicked view's tag. Taps are dropped
 * when the interval guard rejects them or when the tag is null.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.view.View;

import com.baidu.shucheng91.util.CommonUtils;

/**
 * 点击事件
 */

class AuthorBookClickListener implements View.OnClickListener {

    private final AuthorBookAdapter adapter;

    AuthorBookClickListener(AuthorBookAdapter adapter) {
        this.adapter = adapter;
    }


    @Override
    public void onClick(View v) {
        // The click goes through only when CommonUtils.isIntervalElapsed(500) returns true.
        if (CommonUtils.isIntervalElapsed(500)) {
            Object object = v.getTag();
            if (object != null) {
                BaseBookDetailActivity.start(v.getContext(), object.toString(), null);
            }
        }
    }
}
