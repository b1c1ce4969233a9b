package com.baidu.shucheng91.bookread.ndb;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

class GalleryTouchListener implements View.OnTouchListener {

    /**
     * 连接阅读页面
     */
    final MagazineActivity        activity;

    /**
     * 拖动条
     */
    final Gallery                 gallery;

    /**
     * 选中事件
     */
    final AdapterView.OnItemSelectedListener itemSelectedListener;

    /**
     * 构造方法
     * @param activity：连接阅读页面
     * @param gallery：拖动条
     * @param listener：选中事件
     */
    GalleryTouchListener(MagazineActivity activity, Gallery gallery,
            AdapterView.OnItemSelectedListener listener) {
        this.activity = activity;
        this.gallery = gallery;
        itemSelectedListener = listener;
    }

    /**
     * 按下时恢复选中事件
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        // The listener is reattached only at the start of a touch, and
        // only when it has been cleared, so an existing listener is never replaced.
        if (motionevent.getAction() == MotionEvent.ACTION_DOWN
                && gallery.getOnItemSelectedListener() == null) {
            gallery.setOnItemSelectedListener(itemSelectedListener);
        }
        // Returning false leaves the event unconsumed, so the gallery still scrolls and selects as
        // usual.
        return false;
    }
}
