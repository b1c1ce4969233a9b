/*
 * Dialog button listener that stores the file path and offset to reopen, then starts
 * PluginInstallTask, which reads these fields back once the install finishes.
 */
package com.baidu.shucheng91.bookread.pdf.view;

import android.content.Context;
import android.content.DialogInterface;

final class InstallPluginListener implements DialogInterface.OnClickListener {

    final int offset;
    final Context context;
    final String filePath;

    InstallPluginListener(Context context, String filePath, int offset) {
        this.context = context;
        this.filePath = filePath;
        this.offset = offset;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The task's doInBackground ignores its parameters, so an empty array is passed.
        new PluginInstallTask(this).execute(new Integer[0]);
    }

}
