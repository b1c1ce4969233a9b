/*
 * Click listener that finishes the given ShelfGuideActivity; it is attached to the close image on
 * the last guide page.
 */
package com.baidu.shucheng91.common.guide;

import android.view.View;

class CloseGuideListener implements View.OnClickListener {
    final ShelfGuideActivity guideActivity;

    CloseGuideListener(ShelfGuideActivity activity) {
        guideActivity = activity;
    }

    @Override
    public void onClick(View view) {
        guideActivity.finish();
    }
}
