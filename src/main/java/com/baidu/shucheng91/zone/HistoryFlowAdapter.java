/*
 * Renders each saved search-history keyword as a tag in a flow layout. It reuses the view it is
 * given and inflates a new one when none is passed. The text color is read once from the
 * fragment's resources, so every tag gets the same color.
 */
package com.baidu.shucheng91.zone;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.shucheng.ui.view.flowlayout.FlowLayout;
import com.baidu.shucheng.ui.view.flowlayout.TagAdapter;
import com.nd.android.pandareader.dudu.R;

/**
 * Adapter that is responsible for showing a tag.
 */
class HistoryFlowAdapter extends TagAdapter<String> {

    final SearchFragment fragment;
    final LayoutInflater inflater;
    int textColor;

    HistoryFlowAdapter(SearchFragment fragment, String[] history, LayoutInflater inflater) {
        super(history);
        this.fragment = fragment;
        this.inflater = inflater;
        this.textColor = fragment.getResources().getColor(R.color.u);
    }

    @Override
    public View getView(FlowLayout parent, int position, View view, String keyword) {
        // Null means there is no view to reuse.
        if (view == null) {
            view = inflater.inflate(R.layout.eh, parent, false);
        }
        TextView textView = (TextView) view.findViewById(R.id.zt);
        textView.setText(keyword);
        textView.setTextColor(textColor);
        return view;
    }

}
