/*
 * Dialog button handler that cancels the dialog, sets the download's priority to 2 and saves it
 * with BookStore.updateRecord before calling openDownload, so the stored record already holds the
 * new priority.
 */
package com.baidu.shucheng91.zone.ndaction;

import android.content.DialogInterface;

import com.baidu.shucheng91.bookread.ndb.book.BookStore;
import com.baidu.shucheng91.download.DownloadData;

class DownloadDeleteListener implements DialogInterface.OnClickListener {
    final DownloadNdAction action;
    final DownloadData data;

    DownloadDeleteListener(DownloadNdAction action, DownloadData data) {
        this.action = action;
        this.data = data;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        this.data.setPriority(2);
        BookStore.updateRecord(this.action.getActivity(), this.data);
        this.data.openDownload();
    }
}
