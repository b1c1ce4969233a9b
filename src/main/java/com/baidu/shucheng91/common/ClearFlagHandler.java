/*
 * Handler that, on message 1020, clears the force-not-fullscreen flag from its owner's activity
 * window. Any other message is ignored.
 */
package com.baidu.shucheng91.common;

import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

class ClearFlagHandler extends Handler {

    /**
     * The activity is read from the owner when a message is handled, not when the handler is
     * created.
     */
    final ToolbarVisibilityController owner;

    ClearFlagHandler(ToolbarVisibilityController owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch (msg.what)
        {
            case 1020:
                owner.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            default:
                break;
        }
    }

}
