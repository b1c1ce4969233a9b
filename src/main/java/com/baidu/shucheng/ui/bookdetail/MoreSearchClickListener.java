/*
 * Opens the more link held in the author-books bean, in a web view with a button labelled search,
 * behind the same click guard as the other listeners.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.text.TextUtils;
import android.view.View;

import com.baidu.netprotocol.BookDetailBaseInfoBean.AuthorBookBean;
import com.baidu.shucheng.api.UrlBuilder2;
import com.baidu.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shucheng91.util.CommonUtils;

/**
 * Opens search pages in WebView
 */

class MoreSearchClickListener implements View.OnClickListener {

    private final BookDetailActivity activity;
    private final AuthorBookBean bookBean;

    MoreSearchClickListener(BookDetailActivity activity, AuthorBookBean bookBean) {
        this.activity = activity;
        this.bookBean = bookBean;
    }

    @Override
    public void onClick(View v) {
        if (CommonUtils.isIntervalElapsed(500)) {
            // The link is read at click time. A null or empty link makes the tap do nothing.
            String url = bookBean.getMore();
            if (!TextUtils.isEmpty(url)) {
                CommWebViewActivity.startWithButton(activity, UrlBuilder2.getUrl(url), "search");
            }
        }
    }
}
