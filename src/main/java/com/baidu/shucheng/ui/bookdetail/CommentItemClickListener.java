/*
 * Opens a comment's page in a web view when a comment row is tapped, asking for a result with
 * request code 201.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.view.View;

import com.baidu.netprotocol.BookCommentBean.BookComment;
import com.baidu.shucheng.api.UrlBuilder2;
import com.baidu.shucheng.ui.common.CommWebViewActivity;
import com.nd.android.pandareaderlib.util.Logger;

/**
 * 评论项的点击事件
 */

class CommentItemClickListener implements OnItemClickListener {

    private final BookDetailActivity activity;
    private final BookCommentAdapter adapter;

    CommentItemClickListener(BookDetailActivity activity, BookCommentAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }


    @Override
    public void onItemClick(View view, int position, long id) {
        // Any exception during the lookup or the launch is only logged.
        try {
            // When top comments exist, they take row 0 as a header. A tap on row 0 is ignored and
            // later rows shift down by one, so row 3 maps to adapter item 2.
            if (adapter.hasTopComments()) {
                if (position == 0) {
                    return;
                } else {
                    position--;
                }
            }
            BookComment bookComment = adapter.getItem(position);
            CommWebViewActivity.startForResult(activity,
                    UrlBuilder2.getCommentUrl(activity.bookId, bookComment.getCm_id()),
                    "", 201);
        } catch (Exception e) {
            Logger.e(e);
        }
    }
}
