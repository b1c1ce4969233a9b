/*
 * Opens the detail screen for a tapped similar book, after recording the click under event 527
 * with its position and book id, and logging an analytics event.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.view.View;

import com.baidu.netprotocol.BookDetailBaseInfoBean;
import com.baidu.shucheng91.util.StatHelper;

class SimilarBookClickListener implements OnItemClickListener {
    final BaseBookDetailActivity activity;


    SimilarBookClickListener(BaseBookDetailActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onItemClick(View parent, int position, long id) {
        // Adapter items must be SimilarBook instances, or this cast throws.
        BookDetailBaseInfoBean.SimilarBook book = (BookDetailBaseInfoBean.SimilarBook) activity.similarBooksList.getAdapter().getItem(
                position);
        StatHelper.recordClick(activity, "527", position + "", "book",  book.getBook_id(), book.getBook_id(), null);

        BaseBookDetailActivity.start(activity, book.getBook_id(), null);
        cn.b.b.f.a(activity,"book_detail_similar_book_btn_click");
    }
}
