/*
 * Binds each row of the similar books list to its cover and title, with the cover loaded
 * asynchronously through SimilarCoverCallback. The row view and item last bound at position 0 are
 * remembered. A later request for position 0 that returns that same view with that same item
 * returns it without binding again.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netprotocol.BookDetailBaseInfoBean;
import com.baidu.shucheng.ui.common.BaseListAdapter;
import com.baidu.shucheng.ui.common.ViewHolder;
import com.baidu.shucheng91.common.file.DrawableLoader;
import com.nd.android.pandareader.dudu.R;

import java.util.List;

public class SimilarBooksAdapter extends BaseListAdapter<BookDetailBaseInfoBean.SimilarBook> {
    public SimilarBooksAdapter(Context context, List<BookDetailBaseInfoBean.SimilarBook> data, DrawableLoader imageLoader) {
        super(context, data);
        this.imageLoader = imageLoader;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.obtain(mContext, convertView, parent, R.layout.dg, position);
        // Position 0 is fully bound unless the same row is asked again for the same item.
        if (position == 0) {
            // Both checks compare references, so a new item object at index 0 is rebound even if
            // its contents match.
            if (holder.getView() == firstItemView && mData.get(0) == firstItemData) {
                return holder.getView();
            }
            firstItemView = holder.getView();
            firstItemData = mData.get(0);
        } else if (holder.getView() == firstItemView) {
            firstItemView = null;
        }

        // 加载图片
        ImageView cover = (ImageView) holder.findView(R.id.of);
        // The cover arrives later through the callback. A row reused before the load finishes may
        // receive the earlier image.
        imageLoader.loadDrawable(-1, null, mData.get(position).getCover_picture(), 0, 0, new SimilarCoverCallback(this, cover));

        TextView title = (TextView) holder.findView(R.id.og);
        title.setText(mData.get(position).getBook_name());
        return holder.getView();
    }

    private DrawableLoader imageLoader;
    private View firstItemView;
    private BookDetailBaseInfoBean.SimilarBook firstItemData;

}
