/*
 * Renders each hot keyword as a tag in a flow layout, showing its text. It reuses the view it is
 * given and inflates one when none is passed. On every bind, a GradientDrawable background is
 * refilled white, so a reused view always looks the same.
 */
package com.baidu.shucheng91.zone;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.netprotocol.SearchHotKeyBean;
import com.baidu.shucheng.ui.view.flowlayout.FlowLayout;
import com.baidu.shucheng.ui.view.flowlayout.TagAdapter;
import com.nd.android.pandareader.dudu.R;

import java.util.List;

/**
 * Adapter that is responsible for showing a tag.
 */
class HotKeywordFlowAdapter extends TagAdapter<SearchHotKeyBean.SearchHotKey> {

    final SearchFragment fragment;
    final LayoutInflater inflater;

    HotKeywordFlowAdapter(SearchFragment fragment, List<SearchHotKeyBean.SearchHotKey> list,
                          LayoutInflater inflater) {
        super(list);
        this.fragment = fragment;
        this.inflater = inflater;
    }

    @Override
    public View getView(FlowLayout parent, int position, View view, SearchHotKeyBean.SearchHotKey hotKey) {
        // Null means there is no view to reuse.
        if (view == null) {
            view = inflater.inflate(R.layout.ec, parent, false);
        }
        TextView textView = (TextView) view.findViewById(R.id.zt);
        String text = hotKey.getText();
        textView.setText(text);
        Drawable background = textView.getBackground();
        // Any other background type is left as inflated.
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setColor(Color.WHITE);
        }
        return view;
    }

}
