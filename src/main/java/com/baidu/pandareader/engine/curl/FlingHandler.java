/*
 * Main-looper Handler that, for message code 2, scrolls the target FlingPageTurn's scroller by
 * msg.arg1; other codes are ignored. The page turn is held through a SoftReference, so messages
 * arriving after it has been collected do nothing.
 */
package com.baidu.pandareader.engine.curl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;

class FlingHandler extends Handler {
    private Reference<FlingPageTurn> target;

    public FlingHandler(FlingPageTurn view) {
        super(Looper.getMainLooper());
        this.target = new SoftReference<FlingPageTurn>(view);
    }

    @Override
    public void handleMessage(Message msg) {
        FlingPageTurn view = target.get();
        if (view != null) {
            switch (msg.what) {
            case 2:
                int dir = msg.arg1;
                view.scroller.scrollBy(dir);
                break;
            }
        }
    }
}
