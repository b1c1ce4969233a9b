package com.baidu.shucheng.ui.category;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

    final CategoryResultFragment fragment;

    RetryClickListener(CategoryResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Hides retry, then asks the listener to reload the current tab.
        fragment.retryLayout.setVisibility(View.GONE);
        fragment.loadListener.reloadPage();
    }
}
