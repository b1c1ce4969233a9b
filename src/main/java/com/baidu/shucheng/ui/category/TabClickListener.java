package com.baidu.shucheng.ui.category;

import android.view.View;

import com.nd.android.pandareader.dudu.R;

class TabClickListener implements View.OnClickListener {

    final CategoryPagerSlidingTabStrip tabStrip;

    TabClickListener(CategoryPagerSlidingTabStrip hostTabStrip) {
        tabStrip = hostTabStrip;
    }

    /**
     * The label text doubles as the popup state. It shows the popup only when the label equals
     * R.string.je, which the expand animation sets.
     */
    @Override
    public void onClick(View v) {
        CharSequence text = tabStrip.selectedTextView.getText();
        if (text.equals(tabStrip.getResources().getString(R.string.je))) {
            tabStrip.showFilterPopup(v);
        } else {
            tabStrip.dismissFilterPopup();
        }
    }
}
