/*
 * Detects the soft keyboard from height changes between layout passes. A shrink larger than a
 * third of the screen height counts as the keyboard opening, and a growth of the same size counts
 * as it closing. The result is kept in a flag read through isKeyboardShown and is also sent, with
 * the height difference, to an optional SoftKeyboardListener.
 */
package com.baidu.shucheng.ui.view.framelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.shucheng91.common.view.TouchEventListener;
import com.nd.android.pandareaderlib.util.CommonUtils;

public class FrameLayoutSubClass extends FrameLayout {
    private boolean keyboardShown = false;
    private TouchEventListener dispatchTouchListener;
    private SoftKeyboardListener keyboardListener;
    private int keyboardThreshold;
    private int screenHeight;

    public FrameLayoutSubClass(Context context) {
        super(context);
        this.screenHeight = CommonUtils.getScreenHeight(context);
        // For example, a screen height of 1920 gives a threshold of 640, so a drop from 1800 to
        // 1000 (800) counts as the keyboard opening.
        this.keyboardThreshold = this.screenHeight / 3;
    }

    public FrameLayoutSubClass(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.screenHeight = CommonUtils.getScreenHeight(context);
        this.keyboardThreshold = this.screenHeight / 3;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // On the first layout oldh is 0, so oldh - h is negative and this branch cannot fire.
        if (oldh - h > this.keyboardThreshold) {
            this.keyboardShown = true;
            if (this.keyboardListener != null)
                this.keyboardListener.onKeyboardStateChanged(true, oldh - h);
        } else if ((oldh != 0) && (h - oldh > this.keyboardThreshold)) {
            this.keyboardShown = false;
            if (this.keyboardListener != null)
                this.keyboardListener.onKeyboardStateChanged(false, h - oldh);
        }
    }

    public void setSoftKeyboardListener(SoftKeyboardListener paramsoftKeyboardListener) {
        this.keyboardListener = paramsoftKeyboardListener;
    }

    public void setOnDispatchTouchEventListener(TouchEventListener eventListener) {
        this.dispatchTouchListener = eventListener;
    }

    public boolean isKeyboardShown() {
        return this.keyboardShown;
    }
}
