/*
 * Handles messages for BookMarkAddDiaActivity on the handler's thread: message 1000 moves focus,
 * touch-mode focus included, to one button of the activity, and every other code goes to the base
 * Handler.
 */
package com.baidu.shucheng91.favorite;

import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import com.nd.android.pandareader.dudu.R;

class BookMarkAddHandler extends Handler {
    final BookMarkAddDiaActivity activity;

    BookMarkAddHandler(BookMarkAddDiaActivity bookMarkAddDiaActivity) {
        this.activity = bookMarkAddDiaActivity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1000:
                Button button = (Button) this.activity.findViewById(R.id.i8);
                if (button != null) {
                    button.requestFocus();
                    button.requestFocusFromTouch();
                    return;
                }
                // When the button is not in the layout, the message is consumed without any
                // effect.
                return;
            default:
                super.handleMessage(message);
                return;
        }
    }
}
