/*
 * Builds tag TextViews for a flow layout using the ChapterMenuController's activity inflater,
 * reusing convertView when it is non-null. A null item leaves a reused view's old text and
 * visibility unchanged.
 */
package com.baidu.shucheng91.zone.loder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.shucheng.ui.view.flowlayout.FlowLayout;
import com.baidu.shucheng.ui.view.flowlayout.TagAdapter;
import com.nd.android.pandareader.dudu.R;

import java.util.List;

class PopupTagAdapter extends TagAdapter {

    final ChapterMenuController owner;

    PopupTagAdapter(ChapterMenuController owner, List list) {
        super(list);
        this.owner = owner;
    }

    @Override
    public View getView(FlowLayout parent, int position, View convertView, Object item) {
        TextView tagView;
        if (convertView == null) {
            LayoutInflater inflater = owner.activity.getLayoutInflater();
            tagView = (TextView) inflater.inflate(R.layout.dn, parent, false);
        } else {
            tagView = (TextView) convertView;
        }
        if (item != null) {
            tagView.setVisibility(View.VISIBLE);
            tagView.setText(item.toString());
        }
        return tagView;
    }
}
