/*
 * Handles the cancel button of the rename dialog by hiding the soft keyboard for the rename field
 * and then cancelling the dialog.
 */
package com.baidu.shucheng.ui.filebrowser;

import android.content.DialogInterface;
import android.widget.EditText;

import com.baidu.shucheng91.util.CommonUtils;

class CancelRenameClickListener implements DialogInterface.OnClickListener {
    final FileBrowserFragment fragment;
    final EditText editText;

    CancelRenameClickListener(FileBrowserFragment fragment, EditText editText) {
        this.fragment = fragment;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CommonUtils.hideSoftInputFromView(this.editText);
        // cancel() rather than dismiss() also runs any cancel listener set on the dialog.
        dialog.cancel();
    }
}
