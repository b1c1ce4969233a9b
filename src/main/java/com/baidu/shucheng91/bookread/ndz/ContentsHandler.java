/*
 * Handles message 0 posted by RefreshRunnable and rebuilds the chapter list screen. It restores
 * the saved reading position, fills the current page and updates the page text. The pagination bar
 * is shown only when there are more chapters than fit on one page.
 */
package com.baidu.shucheng91.bookread.ndz;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.baidu.shucheng91.common.content.ContentActivity;

class ContentsHandler extends Handler {

    final NDZContents contents;

    ContentsHandler(NDZContents c) {
        contents = c;
    }

    @Override
    public void handleMessage(Message msg) {
        contents.clearTabSelection();
        contents.clearSecondaryTabSelection();
        NDZContents.updatePageControlsOf(contents, contents.currentPage);
        // clearTabSelection sets savedPage and currentPage together when a saved chapter matches,
        // so only then is the row focused.
        if (contents.currentPage == contents.savedPage) {
            contents.directoryList.setSelection(contents.selectedIndex);
            contents.directoryList.requestFocus();
        }
        contents.selectTab(0);
        contents.updateLoadingState(0);
        if (contents.totalChapters > ContentActivity.LARGE_CHUNK_SIZE) {
            contents.paginationBar.setVisibility(View.VISIBLE);
        } else {
            contents.paginationBar.setVisibility(View.GONE);
        }
    }
}
