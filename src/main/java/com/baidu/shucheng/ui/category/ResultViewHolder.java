package com.baidu.shucheng.ui.category;

import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netprotocol.CategoryResultBean;

/**
 * Stored as the row view's tag. One holder exists per inflated row, and result is what item clicks
 * open.
 */
class ResultViewHolder {

    public CategoryResultBean.CategoryResult result;
    public ImageView cover;
    public TextView title;
    public TextView description;
    public TextView author;
    public TextView size;
    public TextView type;

    public String coverUrl;
    public CoverImageCallback coverCallback;

    final ResultListAdapter owner;

    ResultViewHolder(ResultListAdapter resultListAdapter) {
        owner = resultListAdapter;
    }
}
