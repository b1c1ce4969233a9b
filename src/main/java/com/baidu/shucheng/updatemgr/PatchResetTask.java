/*
 * Runs on a background thread. It removes the stored patch entry from the update_config
 * preferences, then asks the update manager for a fresh patch check with mode 10003 using the
 * device channel and version code. After that it runs the normal patch-command handling, so the
 * bookshelf helper gets its result.
 */
package com.baidu.shucheng.updatemgr;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;

import cn.app.common.device.DeviceInfo;
import com.baidu.shucheng.ui.bookshelf.helper.BookshelfHelper;

final class PatchResetTask implements Runnable {
    final Context context;
    final BookshelfHelper callback;

    PatchResetTask(Context context, BookshelfHelper callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        SharedPreferences.Editor editor = context.getSharedPreferences("update_config", Context.MODE_PRIVATE).edit();
        editor.remove("update_patch");
        // Clearing the saved patch first means the patch-command handling afterwards sees only
        // what the new check stores.
        editor.apply();
        // Android's background priority, below normal foreground work.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        String channel = DeviceInfo.getChannel(context);
        // A version code string that is not numeric throws NumberFormatException here, which ends
        // this thread before any check.
        int versionCode = Integer.parseInt(DeviceInfo.getVersionCode(context));
        UpdateManager2.getInstance(context).checkPatch(10003, channel, versionCode, UpdateManager.callback);
        UpdateManager.handlePatchCommand(context, null, callback);
    }
}
