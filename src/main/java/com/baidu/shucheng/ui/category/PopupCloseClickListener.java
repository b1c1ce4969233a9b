package com.baidu.shucheng.ui.category;

import android.view.View;

/**
 * Uses the animated dismiss, so popupShowing and the arrow are reset too.
 */
class PopupCloseClickListener implements View.OnClickListener {

    final CategoryPagerSlidingTabStrip tabStrip;

    PopupCloseClickListener(CategoryPagerSlidingTabStrip hostTabStrip) {
        tabStrip = hostTabStrip;
    }

    @Override
    public void onClick(View v) {
        tabStrip.filterPopup.dismiss();
    }
}
