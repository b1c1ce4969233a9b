package com.baidu.shucheng91.bookread.ndb.view;

import android.view.View;

/** The zoom-out button of an image layer's button bar. */
class ZoomOutClickListener implements View.OnClickListener {
    private final ImageLayerView view;

    ZoomOutClickListener(ImageLayerView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.zoomOut();
    }
}
