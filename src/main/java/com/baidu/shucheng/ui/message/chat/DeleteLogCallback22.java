/*
 * An action callback that writes the result number it receives to the debug log and changes
 * nothing else.
 */
package com.baidu.shucheng.ui.message.chat;

import com.baidu.shucheng91.ActionCallback;
import com.nd.android.pandareaderlib.util.Logger;

class DeleteLogCallback22 implements ActionCallback {
    DeleteLogCallback22(AnnouncementFragment owner) {
        this.owner = owner;
    }

    final AnnouncementFragment owner;

    @Override
    public void onResult(int i, long result) {
        Logger.debug("xxxxxx", "deleteFromDB line = " + result);
    }
}
