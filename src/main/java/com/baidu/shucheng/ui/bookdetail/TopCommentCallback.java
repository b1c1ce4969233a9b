/*
 * Receives the top comment whose view was clicked.
 */
package com.baidu.shucheng.ui.bookdetail;

import com.baidu.netprotocol.BookCommentBean;

public interface TopCommentCallback {

    void onTopCommentClick(BookCommentBean.BookTopComment item);
}
