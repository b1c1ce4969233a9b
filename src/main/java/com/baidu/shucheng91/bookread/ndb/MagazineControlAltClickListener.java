/*
 * Click listener that cancels the pending hide of the controls, zooms the layer view out, then
 * refreshes the content.
 */
package com.baidu.shucheng91.bookread.ndb;

import android.view.View;

class MagazineControlAltClickListener implements android.view.View.OnClickListener {

    final MagazineViewActivity activity;

    MagazineControlAltClickListener(MagazineViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Removing hideControlsTask first keeps the controls on screen after this click.
        activity.handler.removeCallbacks(activity.hideControlsTask);
        activity.getLayerView().zoomOut();
        activity.refreshContent();
    }
}
