/*
 * Supplies the flow layout's tag views: each tag string is shown in a TextView from layout
 * R.layout.ar.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.view.View;
import android.widget.TextView;

import com.baidu.shucheng.ui.common.ViewHolder;
import com.baidu.shucheng.ui.view.flowlayout.FlowLayout;
import com.baidu.shucheng.ui.view.flowlayout.TagAdapter;
import com.nd.android.pandareader.dudu.R;

import java.util.List;

class BookTagAdapter extends TagAdapter<String> {
    final BaseBookDetailActivity activity;

    BookTagAdapter(BaseBookDetailActivity activity, List datas) {
        super(datas);
        this.activity = activity;
    }

    @Override
    public View getView(FlowLayout parent, int position, View convertView, String tag) {

        ViewHolder holder = ViewHolder.obtain(activity, convertView, parent, R.layout.ar, position);

        // The holder's view is cast to TextView, so the root of layout R.layout.ar must be a
        // TextView or this cast throws.
        TextView tv = (TextView) holder.getView();

        tv.setText(tag);
        return tv;
    }
}
