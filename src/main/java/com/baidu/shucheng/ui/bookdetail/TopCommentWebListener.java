/*
 * Opens the tapped top comment's page in a web view for a result with request code 201. It builds
 * the page address from the activity's bookId and the comment's id, the same way a regular comment
 * row tap does.
 */
package com.baidu.shucheng.ui.bookdetail;

import com.baidu.netprotocol.BookCommentBean;
import com.baidu.shucheng.api.UrlBuilder2;
import com.baidu.shucheng.ui.common.CommWebViewActivity;

/**
 * Opens WebView for user comments
 */

class TopCommentWebListener implements TopCommentCallback {

    private final BookDetailActivity activity;

    TopCommentWebListener(BookDetailActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onTopCommentClick(BookCommentBean.BookTopComment comment) {
        CommWebViewActivity.startForResult(activity,
                UrlBuilder2.getCommentUrl(activity.bookId, comment.getCm_id()),
                "", 201);
    }
}
