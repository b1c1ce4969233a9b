/*
 * Handles a choice in the fragment's list dialog: it clears paused, dismisses contextMenuDialog if
 * set and, except for the R.array.z list, passes the index adjusted by adjustSortIndex to
 * onMenuAction.
 */
package com.baidu.shucheng.ui.filebrowser;

import android.content.DialogInterface;

import com.nd.android.pandareader.dudu.R;

class DialogChoiceListener implements DialogInterface.OnClickListener {
    final FileBrowserFragment fragment;
    final int arrayResId;

    DialogChoiceListener(FileBrowserFragment fragment, int arrayResId) {
        this.fragment = fragment;
        this.arrayResId = arrayResId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.fragment.paused = false;

        if (this.fragment.contextMenuDialog != null) {
            this.fragment.contextMenuDialog.dismiss();
        }

        if (this.arrayResId != R.array.z) {
            this.fragment.onMenuAction(this.fragment.adjustSortIndex(this.arrayResId, which));
        }
    }
}
