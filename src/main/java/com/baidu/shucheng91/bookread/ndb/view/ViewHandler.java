/*
 * Handler bound to a BaseLayerView that routes message code 10000 to its handleSpecialMessage and
 * passes every other message unchanged to its handleMessage. The no-argument Handler constructor
 * ties it to the creating thread's looper.
 */
package com.baidu.shucheng91.bookread.ndb.view;

import android.os.Handler;
import android.os.Message;

class ViewHandler extends Handler {

    final BaseLayerView layer;

    ViewHandler(BaseLayerView baselayerview) {
        super();
        this.layer = baselayerview;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 10000:
                layer.handleSpecialMessage();
                break;

            default:
                layer.handleMessage(message);
                break;
        }
    }
}
