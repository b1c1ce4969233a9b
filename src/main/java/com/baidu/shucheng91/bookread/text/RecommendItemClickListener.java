/*
 * Opens the book detail page for a tapped recommendation. A statistics event is logged first, and
 * some links need their book id mapped before the page opens.
 */
package com.baidu.shucheng91.bookread.text;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.shucheng.ui.bookdetail.BookDetailActivity;
import com.baidu.shucheng91.util.StatHelper;
import com.baidu.shucheng91.zone.ndaction.NdActionRequest;
import com.brivirix.compat.obletec.ObleTecCompat;

class RecommendItemClickListener implements AdapterView.OnItemClickListener {
    final TextViewerEndRecommend recommend;

    RecommendItemClickListener(TextViewerEndRecommend recommend){
        this.recommend = recommend;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RecommendViewHolder vh = (RecommendViewHolder) view.getTag();
        // Items without an online-read link are ignored, and no event is logged for them.
        if (!TextUtils.isEmpty(vh.item.readOnlineHref)) {
            String bookId = vh.item.bookid;
            // Event "528" records the tapped position as a string, and the book id twice.
            StatHelper.logEvent(this.recommend, "528", ""+ position, "book", bookId, bookId, null);
            // The href is parsed into an action request and checked as a string. Only when the
            // check matches is the id replaced by getRealBookId.
            if (ObleTecCompat.isCMLReadUrl(NdActionRequest.parse(vh.item.readOnlineHref).toString())) {
                bookId = ObleTecCompat.getRealBookId(bookId);
            }
            BookDetailActivity.start(this.recommend, bookId, null);
        }
    }
}
