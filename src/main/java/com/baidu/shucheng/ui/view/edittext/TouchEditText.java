/*
 * Lets an outside listener observe every touch event the field receives, by calling it at the
 * start of dispatchTouchEvent. The event always continues to the normal EditText handling
 * afterwards.
 */
package com.baidu.shucheng.ui.view.edittext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.baidu.shucheng91.common.view.TouchEventListener;

/**
 * An EditText that lets a listener see each touch event before the field handles it.
 */
public class TouchEditText extends EditText {
    private TouchEventListener dispatchTouchEventListener;

    public TouchEditText(Context context) {
        super(context);
    }

    public TouchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Passing null stops the notifications.
     */
    public void setOnDispatchTouchEventListener(TouchEventListener listener) {
        this.dispatchTouchEventListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (dispatchTouchEventListener != null) {
            // The listener only observes: whatever it does, the event still goes to super, so the
            // field keeps handling it.
            dispatchTouchEventListener.onTouch(event);
        }
        return super.dispatchTouchEvent(event);
    }
}
