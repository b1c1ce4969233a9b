/*
 * Logs the row count returned by deleting a local message by row id; the result is not used in any
 * other way.
 */
package com.baidu.shucheng.ui.message.chat;

import com.baidu.shucheng91.ActionCallback;
import com.nd.android.pandareaderlib.util.Logger;

class DeleteLogCallback implements ActionCallback {
    final DeleteCallback parent;

    DeleteLogCallback(DeleteCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(int line, long data) {
        Logger.log("xxxxxx", "deleteFromDB local data line = " + data);
    }
}
