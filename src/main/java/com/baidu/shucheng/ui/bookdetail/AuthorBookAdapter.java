/*
 * Fills the author's-other-books strip. Each slot gets a freshly inflated layout that shows a
 * cover and a name. The cover loads asynchronously through the activity's drawableLoader into a
 * CoverImageCallback. Cover taps go to one shared AuthorBookClickListener, which reads the book id
 * from the view's tag. Because getCount is fixed, slots beyond the data are still laid out but
 * kept invisible.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netprotocol.BookDetailBaseInfoBean.AuthorBook;
import com.baidu.shucheng.ui.common.BaseListAdapter;
import com.nd.android.pandareader.dudu.R;

import java.util.List;

/**
 * 作者其他作品的展示用adapter.<br/>展示封面、书名，目前只展示3个
 */

class AuthorBookAdapter extends BaseListAdapter<AuthorBook> {

    private final BookDetailActivity activity;

    /**
     * One listener serves every slot. It tells the slots apart only by the book id stored as the
     * cover view's tag.
     */
    private View.OnClickListener clickListener = new AuthorBookClickListener(this);

    AuthorBookAdapter(BookDetailActivity activity, Context context,
                             List<AuthorBook> data) {
        super(context, data);
        this.activity = activity;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View convert = LayoutInflater.from(mContext).inflate(R.layout.cv, parent, false);
        // getCount always reports 3. With two books, position 2 takes the else branch and returns
        // an invisible view that still keeps its space in the layout.
        if (position < mData.size()) {
            AuthorBook bookDetail = mData.get(position);
            convert.setVisibility(View.VISIBLE);
            ImageView iv = (ImageView) convert.findViewById(R.id.u0);
            iv.setBackgroundResource(R.drawable.ot);
            iv.setTag(bookDetail.getBook_id());
            iv.setOnClickListener(clickListener);
            TextView tv = (TextView) convert.findViewById(R.id.u1);
            // The cover arrives later through CoverImageCallback, which replaces the placeholder
            // background set above only if a usable drawable comes back.
            activity.drawableLoader.loadDrawable(-1, null,
                    bookDetail.getCover_picture(), 0, 0, 
                    new CoverImageCallback(this, iv));
            tv.setText(bookDetail.getBook_name());
        } else {
            convert.setVisibility(View.INVISIBLE);
        }
        return convert;
    }


    @Override
    public int getCount() {
        /*
          Currently only 3 books are displayed.
         */
        return 3;
    }

}
