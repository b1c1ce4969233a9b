/*
 * Forwards a click to the comment adapter's listener when the clicked view's tag holds a top
 * comment; clicks with any other tag, or with no listener set, do nothing.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.view.View;

import com.baidu.netprotocol.BookCommentBean;

class TopCommentClickListener implements View.OnClickListener {
    final BookCommentAdapter adapter;

    TopCommentClickListener(BookCommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Object object = v.getTag();
        if (object instanceof BookCommentBean.BookTopComment) {
            if (adapter.listener != null) {
                adapter.listener.onTopCommentClick(((BookCommentBean.BookTopComment) object));
            }
        }
    }
}
