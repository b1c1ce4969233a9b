/*
 * Click handler that toggles the book description's ellipsis; nothing happens while
 * descriptionText is null.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.view.View;

class ExpandClickListener implements View.OnClickListener {
    final BaseBookDetailActivity activity;

    ExpandClickListener(BaseBookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.descriptionText != null) {
            activity.descriptionText.toggleEllipsis();
        }
    }
}
