/*
 * Toggles a like on a regular comment when its like control is tapped. A tap must first pass a
 * cooldown check, a network check and a login check. It then flips the comment's liked flag,
 * adjusts the count by one and updates the count text. Finally it sends the request through the
 * adapter and plays the button animation.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.view.View;
import android.widget.TextView;

import com.baidu.netprotocol.BookCommentBean;
import com.baidu.shucheng.ui.account.LoginActivity;
import com.baidu.shucheng.ui.login.UserSession;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.pagerlib.TabView;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;

/**
 * 评论点击的监听事件
 */
class GoodClickListener implements View.OnClickListener {
    final BookCommentAdapter adapter;

    GoodClickListener(BookCommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(final View view) {
        try {
            // Taps are dropped unless CommonUtils.isCooldownElapsed reports that the 500 window
            // has passed for this view's hash code.
            if (!CommonUtils.isCooldownElapsed(view.hashCode(), 500)) {
                return;
            }
            if (!DownloadManager.isNetworkAvailable()) {
                ToastHelper.showShortResId(R.string.pb);
                return;
            }
            // Without a login the login screen opens and the comment is left unchanged.
            if (!UserSession.isLoggedIn()) {
                LoginActivity.start(view.getContext());
                return;
            }
            if (view.getTag() instanceof BookCommentBean.BookComment) {
                BookCommentBean.BookComment bookComment = (BookCommentBean.BookComment) view
                        .getTag();
                boolean isClickGood = bookComment.is_click_good();
                bookComment.setIs_click_good(!isClickGood);
                // 点赞数加1或减1
                int clickGoodNum = bookComment.getCm_goodnum() + (isClickGood ? -1 : 1);
                bookComment.setCm_goodnum(clickGoodNum);
                // 根据好评总个数确定显示的数值
                ((TextView) view.findViewById(R.id.u6)).setText(
                        clickGoodNum == 0 ? adapter.emptyGoodText : "" + clickGoodNum);
                // 请求点赞/取消点赞接口
                BookCommentAdapter.sendGoodRequest(adapter, bookComment.getBook_id(), bookComment.getCm_id());
                // The new state, not the old one, decides the direction of the animation.
                adapter.animateGoodButton(view.getContext(), !isClickGood,
                        view.findViewById(R.id.u7), (TabView) view.findViewById(R.id.u8));
            }
        } catch (Exception e) {
            // Any exception raised in the handler is logged rather than thrown.
            Logger.e(e);
        }
    }
}
