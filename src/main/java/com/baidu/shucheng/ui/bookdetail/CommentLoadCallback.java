/*
 * Takes a comment response from the loader and fills the activity's comment list. Top comments go
 * into the BookCommentAdapter's separate top list, and regular comments go into the adapter's
 * data. When regular comments exist, the more link, the count label and the info button are
 * revealed. The adapter's data and the list's child views are cleared before refilling, so each
 * response replaces the one before it. Every path that shows nothing, including a load error, ends
 * in resetCommentList.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.netprotocol.BookCommentBean;
import com.baidu.netprotocol.BookCommentBean.BookTopComment;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng.ui.common.BaseListAdapter;
import com.baidu.shucheng91.common.file.LoadCallback;
import com.baidu.shucheng91.common.file.LoadExtra;
import com.nd.android.pandareader.dudu.R;

import java.util.List;

class CommentLoadCallback implements LoadCallback {

    private final BookDetailActivity activity;

    CommentLoadCallback(BookDetailActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onPulled(int type, Object data, LoadExtra extra) {
        // The cast assumes the loader delivers a BdwxResponse for this request.
        showComments(type, (BdwxResponse) data, extra);
    }



    /**
     * If a response parses but the activity has no comment list view, the method returns early and
     * resetCommentList is not called.
     */
    public void showComments(int type, BdwxResponse response, LoadExtra extra) {
        if (response.getCode() == 0) {
            String resultStr = response.getResult();
            if (!TextUtils.isEmpty(resultStr)) {
                BookCommentBean commentBean = BookCommentBean.getIns(resultStr);
                if (commentBean != null) {
                    FullShowListView listView = activity.commentListView;
                    if (listView == null) {
                        return;
                    }
                    BaseListAdapter adapter = (BaseListAdapter) listView.getAdapter();
                    // Cleared before the top-comments check, so a response with only top comments
                    // leaves no old regular comments behind.
                    adapter.getData().clear();
                    listView.removeAllViews();
                    List<BookTopComment> comments = commentBean.getBook_top_comment_list();
                    boolean commentShown = false;
                    // Top comments are stored only when the adapter is a BookCommentAdapter. With
                    // any other adapter they are dropped and do not count as shown.
                    if (comments != null && !comments.isEmpty() && adapter instanceof BookCommentAdapter) {
                        List<BookTopComment> adapterComments =
                                ((BookCommentAdapter) adapter).getTopComments();
                        adapterComments.clear();
                        adapterComments.addAll(comments);
                        commentShown = true;
                    }
                    if (commentBean.getBook_comment_list() != null && commentBean.getBook_comment_list().size() > 0) {
                        adapter.getData().addAll(commentBean.getBook_comment_list());
                        View more = activity.findViewById(R.id.i0);
                        more.setVisibility(View.VISIBLE);
                        more.setOnClickListener(activity);
                        TextView commentCountTextView = (TextView) activity.findViewById(R.id.hz);
                        commentCountTextView.setVisibility(View.VISIBLE);
                        // Shows the count field from the response, for example (42), not the
                        // number of items added here.
                        commentCountTextView.setText("(" + commentBean.getCount() + ")");
                        // The i2 view and the info button are shown only when the activity has an
                        // info button.
                        if (activity.infoButton != null) {
                            activity.findViewById(R.id.i2).setVisibility(View.VISIBLE);
                            activity.infoButton.setVisibility(View.VISIBLE);
                        }
                        commentShown = true;
                    }
                    // Notified even when nothing was shown, so the list redraws empty before the
                    // reset below.
                    adapter.notifyDataSetChanged();
                    if (commentShown) {
                        return;
                    }
                }
            }
        }
        // Reached for a non-zero code, an empty or unparseable result, or a response where neither
        // list added anything.
        activity.resetCommentList();
    }


    @Override
    public void onError(int type, int code, LoadExtra extra) {
        activity.resetCommentList();
    }
}
