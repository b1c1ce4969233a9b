package com.baidu.shucheng.ui.bookdetail;

import android.view.View;

import com.baidu.shucheng.ui.view.flowlayout.FlowLayout;
import com.baidu.shucheng.ui.view.flowlayout.OnTagClickListener;
import com.baidu.shucheng91.zone.SearchActivity;

class TagClickListener implements OnTagClickListener {
    final BaseBookDetailActivity activity;


    TagClickListener(BaseBookDetailActivity activity) {
        this.activity = activity;
    }
    @Override
    public boolean onTagClick(View view, int position, FlowLayout parent) {

        // Opens search for the clicked tag, so position must index activity.keywords. Returning true
        // marks the click as handled.
        SearchActivity.start(activity, activity.keywords.get(position));

        return true;
    }
}
