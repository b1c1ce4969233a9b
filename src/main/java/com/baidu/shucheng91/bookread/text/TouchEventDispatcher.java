/*
 * TouchDelegate that passes each motion event to the activity's own dispatchTouchEvent and returns
 * its result, so a menu's touches are handled as if they reached the activity directly.
 */
package com.baidu.shucheng91.bookread.text;

import android.view.MotionEvent;

import com.baidu.shucheng91.menu.TouchDelegate;

/**
 * 触摸事件分发器，将事件转交给阅读界面
 */
class TouchEventDispatcher implements TouchDelegate {

    final TextViewerActivity activity;

    /**
     * 构造函数
     *
     * @param activity 拥有此分发器的TextViewerActivity实例
     */
    TouchEventDispatcher(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return activity.dispatchTouchEvent(ev);
    }
}
