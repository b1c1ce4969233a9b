/*
 * Validates and starts a rename from the rename dialog. The name must be non-blank, use only
 * allowed characters, and the selection must still be valid. The source path is the item path in
 * whole search, or currentDir plus its name otherwise. Files keep their extension, an unchanged
 * path just closes the dialog, and an existing target shows a toast; otherwise RenameFileTask runs
 * through showWaiting2.
 */
package com.baidu.shucheng.ui.filebrowser;

import android.content.DialogInterface;
import android.widget.EditText;

import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

import java.io.File;

class RenameClickListener implements DialogInterface.OnClickListener {
    final FileBrowserFragment fragment;
    final EditText editText;

    RenameClickListener(FileBrowserFragment fragment, EditText editText) {
        this.fragment = fragment;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String renametTo = this.editText.getText().toString();

        if (renametTo.trim().equals("")) {
            CommonUtils.hideSoftInputFromView(this.editText);
            ToastHelper.showShort(this.fragment.getString(R.string.v));

            return;
        }

        // Characters outside the class, such as '.' or '/', reject the name, so the typed name
        // cannot carry an extension or a path.
        if (!renametTo.matches("[0-9a-zA-Z\\u4e00-\\u9fa5\\s\uff1a\\-_\u201d\u201c\uff0c\u300a\u300b]*")) {
            CommonUtils.hideSoftInputFromView(this.editText);
            ToastHelper.showLong(this.fragment.getString(R.string.jb));

            return;
        }

        if ((this.fragment.selectedIndex < 0) || (this.fragment.selectedIndex >= this.fragment.displayItems.size())) {
            CommonUtils.hideSoftInputFromView(this.editText);
            dialog.dismiss();
            ToastHelper.showLongResId(R.string.qs);

            return;
        }

        String fromFilename = null;
        String toFilename = null;
        String reToFilename = null;

        if (this.fragment.isWholeSearch) {
            fromFilename = this.fragment.displayItems.get(this.fragment.selectedIndex).getPath();
            toFilename = fromFilename.substring(0, fromFilename.lastIndexOf("/") + 1) + renametTo;
        } else {
            toFilename = this.fragment.displayItems.get(this.fragment.selectedIndex).getPath();
            // 47 is the code of '/', so only the last path segment is kept, e.g. /sdcard/a.txt
            // gives a.txt.
            int index = toFilename.lastIndexOf(47);
            toFilename = toFilename.substring(index + 1);

            fromFilename = this.fragment.currentDir + "/" + toFilename;
            toFilename = this.fragment.currentDir + "/" + renametTo;
        }

        File fromFile = new File(fromFilename);

        // Files keep their original extension
        if (!fromFile.isDirectory()) {
            String fromName = fromFile.getName();
            int dot = fromName.lastIndexOf(".");
            // e.g. book.txt gives .txt, so typing new yields new.txt; a name without a dot adds
            // nothing.
            reToFilename = dot < 0 ? "" : fromName.substring(dot);
            toFilename = toFilename + reToFilename;
        }

        // The comparison comes after the extension is added, so renaming book.txt to book closes
        // the dialog without a rename.
        if (toFilename.equals(fromFilename)) {
            CommonUtils.hideSoftInputFromView(this.editText);
            dialog.dismiss();

            return;
        }

        File toFile = new File(toFilename);

        if (toFile.exists()) {
            CommonUtils.hideSoftInputFromView(this.editText);
            dialog.dismiss();
            ToastHelper.showShortResId(R.string.i6);
            return;
        }

        CommonUtils.hideSoftInputFromView(this.editText);
        this.fragment.showWaiting2(new RenameFileTask(this, fromFile, toFilename));
    }
}
