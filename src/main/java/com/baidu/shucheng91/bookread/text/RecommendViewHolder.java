/*
 * Views of one recommendation row, stored in the row's tag by RecommendAdapter and read back when
 * rows are recycled or tapped.
 */
package com.baidu.shucheng91.bookread.text;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netprotocol.RecommendBean;

class RecommendViewHolder {

    public View coverView;

    public ImageView coverImage;

    public View infoView;

    public TextView titleText;

    /**
     * Item currently bound to the row. RecommendItemClickListener reads it on tap.
     */
    public RecommendBean.RecommendData item;
}
