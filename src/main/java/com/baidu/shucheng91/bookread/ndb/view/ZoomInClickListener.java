package com.baidu.shucheng91.bookread.ndb.view;

import android.view.View;

/** The zoom-in button of an image layer's button bar. */
class ZoomInClickListener implements View.OnClickListener {
    private final ImageLayerView view;

    ZoomInClickListener(ImageLayerView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.zoomIn();
    }
}
