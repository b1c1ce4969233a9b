/*
 * A ListView that lets one listener watch every touch event passing through dispatchTouchEvent,
 * including events that children later intercept or consume, without changing how the list handles
 * them. The listener is set through setOnDispatchTouchEventListener and runs first, then the
 * normal dispatch runs.
 */
package com.baidu.shucheng.ui.view.listview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class DispatchTouchListenListView extends ListView {

    private DispatchTouchEventListener dispatchListener;

    public DispatchTouchListenListView(Context context) {
        super(context);
    }

    public DispatchTouchListenListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DispatchTouchListenListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DispatchTouchListenListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The listener's result is ignored and it cannot stop the event; with no listener set,
        // dispatch is unchanged.
        if (dispatchListener != null) {
            dispatchListener.onDispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setOnDispatchTouchEventListener(DispatchTouchEventListener dispatchListener) {
        this.dispatchListener = dispatchListener;
    }
}
