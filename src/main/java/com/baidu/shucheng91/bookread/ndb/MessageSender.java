/*
 * Holder for an optional Handler. sendMessage posts an empty message with the given code, or does
 * nothing while no handler is set.
 */
package com.baidu.shucheng91.bookread.ndb;

import android.os.Handler;

class MessageSender {
    Handler handler = null;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void sendMessage(int what) {
        if (this.handler != null) {
            this.handler.sendEmptyMessage(what);
        }
    }
}
