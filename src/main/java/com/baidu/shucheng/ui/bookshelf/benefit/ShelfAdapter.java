/*
 * Binds a list of GiftBean entries to list rows for BenefitManager, which it calls back to load
 * remote pictures and to attach the click handling for each row's action text. Rows are inflated
 * once and then recycled through a ShelfViewHolder kept in the view tag. An entry's type sets the
 * row's look: types 1 and 6 show the tag and cover icons and load the entry's picture, while types
 * 2 to 5 hide those icons and use a fixed drawable.
 */
package com.baidu.shucheng.ui.bookshelf.benefit;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.pandareader.dudu.R;

import java.util.List;

class ShelfAdapter extends BaseAdapter {

    final BenefitManager owner;
    private final List<GiftBean> items;
    private final Activity activity;

    /**
     * The raw list must hold only GiftBean objects, because getView reads each element as one; the
     * list is stored by reference, not copied.
     */
    ShelfAdapter(BenefitManager owner, Activity activity, List items) {
        this.owner = owner;
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ShelfViewHolder viewHolder;
        // With no recycled row, the layout is inflated and its children are looked up once; a
        // recycled row reuses the holder taken from its tag.
        if (convertView == null) {
            viewHolder = new ShelfViewHolder();
            convertView = View.inflate(activity, R.layout.d4, null);
            viewHolder.statusIcon = (ImageView) convertView.findViewById(R.id.v3);
            viewHolder.coverIcon = (ImageView) convertView.findViewById(R.id.v2);
            viewHolder.tagIcon = (ImageView) convertView.findViewById(R.id.v4);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.v5);
            viewHolder.authorView = (TextView) convertView.findViewById(R.id.v6);
            viewHolder.dateView = (TextView) convertView.findViewById(R.id.v7);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ShelfViewHolder) convertView.getTag();
        }

        GiftBean giftBean = items.get(position);

        int type = giftBean.getType();
        if (type == 1 || type == 6) {
            viewHolder.tagIcon.setVisibility(View.VISIBLE);
            viewHolder.coverIcon.setVisibility(View.VISIBLE);
            ShelfAdapter.this.owner.loadImage(giftBean.getPic(), viewHolder.statusIcon);
        } else {
            viewHolder.tagIcon.setVisibility(View.GONE);
            viewHolder.coverIcon.setVisibility(View.GONE);
            bindStatusIcon(viewHolder.statusIcon, type);
        }
        viewHolder.titleView.setText(giftBean.getTitle());
        viewHolder.authorView.setText(giftBean.getDesc());
        viewHolder.dateView.setText(giftBean.getButton());
        ShelfAdapter.this.owner.bindItemClick(viewHolder.dateView, giftBean);

        return convertView;
    }

    /**
     * Types 4 and 5 share one drawable, and any type outside 2 to 5 sets no image at all.
     */
    private void bindStatusIcon(ImageView imageView, int type) {
        if (type == 2) {
            imageView.setImageResource(R.drawable.q0);
        } else if (type == 3) {
            imageView.setImageResource(R.drawable.pq);
        } else if (type == 4) {
            imageView.setImageResource(R.drawable.pm);
        } else if (type == 5) {
            imageView.setImageResource(R.drawable.pm);
        }
    }
}
