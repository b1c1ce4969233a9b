/*
 * Dialog button listener that closes the dialog and, for an OpenFileActivity, the host screen. It
 * then opens PlugInDetailActivity with the file path and offset to resume.
 */
package com.baidu.shucheng91.bookread.pdf.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.baidu.shucheng91.OpenFileActivity;
import com.baidu.shucheng91.plugin.PlugInDetailActivity;

final class OpenPluginListener implements DialogInterface.OnClickListener {

    final int offset;
    final Context context;
    final String filePath;

    OpenPluginListener(Context context, String filePath, int offset) {
        this.context = context;
        this.filePath = filePath;
        this.offset = offset;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (context instanceof OpenFileActivity) {
            ((OpenFileActivity) context).finish();
        }

        // The extras carry type 1, the file path and the offset; the later casts require the
        // context to be an Activity.
        Intent intent = new Intent(this.context, PlugInDetailActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("file_path", this.filePath);
        // The detail screen is started for a result under a fixed request code, with no transition
        // animation.
        intent.putExtra("offset", this.offset);
        ((Activity) context).startActivityForResult(intent, 5301);
        ((Activity) context).overridePendingTransition(0, 0);
    }

}
