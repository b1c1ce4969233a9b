package com.baidu.shucheng91.bookread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Moves the eye-rest launch onto the main looper. Any message it receives calls launchEyestrain.
 */
final class EyestrainHandler extends Handler {

    EyestrainHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message message) {
        EyestrainManager.launchEyestrain();
    }

}
