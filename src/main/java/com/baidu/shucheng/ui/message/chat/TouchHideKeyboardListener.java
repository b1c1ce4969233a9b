/*
 * Hides the soft keyboard on each touch-down it receives while initialLoadDone is true.
 * KeyboardLayoutListener sets that flag to the keyboard's shown state.
 */
package com.baidu.shucheng.ui.message.chat;

import android.view.MotionEvent;

import com.baidu.shucheng.ui.view.listview.DispatchTouchEventListener;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareaderlib.util.Logger;

class TouchHideKeyboardListener implements DispatchTouchEventListener {
    final ChatFragment outer;

    TouchHideKeyboardListener(ChatFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onDispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {

            // Only ACTION_DOWN is acted on, so the keyboard is hidden at most once per gesture.
            case MotionEvent.ACTION_DOWN:
                if (outer.initialLoadDone) {
                    CommonUtils.hideSoftInput(outer.inputEditText);
                    Logger.log("xxxxxx", "isKeyboardShow");
                }
                break;

            default:
                break;
        }
    }
}
