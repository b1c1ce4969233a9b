/*
 * Finishes setting up the book info screen from the loaded chapter tree. It splits the top-level
 * spine items into pages of ContentActivity.LARGE_CHUNK_SIZE and restores the chapter and page
 * from this file's reading history. It then loads that page, builds the chapter list and selects
 * the first tab. An error in the paging step abandons the message, while an error in the history
 * lookup is logged and the page still loads.
 */
package com.baidu.shucheng91.bookread.epub;

import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.baidu.shucheng91.common.content.ContentActivity;
import com.baidu.shucheng91.favorite.ReadingRecordDatabase;
import com.nd.android.pandareaderlib.util.Logger;

class EpubLoadHandler extends Handler {

    final EpubInfoActivity activity;

    EpubLoadHandler(EpubInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            // Reset so that only top-level (depth 0 or 1) spine items are counted for this run.
            activity.topLevelCount = 0;
            int len = activity.chapterTree.getSpineItems().size();
            for (int i = 0; i < len; i++) {
                if (activity.chapterTree.getSpineItems().get(i).getDepth() <= 1) {
                    // With chunk size N, the top-level items numbered 0, N, 2N and so on start
                    // pages, and their spine indices are stored as page boundaries.
                    if (activity.topLevelCount % ContentActivity.LARGE_CHUNK_SIZE == 0)
                        activity.chapterOffsets.add(i);
                    activity.topLevelCount++;
                }
            }
            // Exactly LARGE_CHUNK_SIZE top-level items still fit on one page, so the bar shows
            // only from one more.
            if (activity.topLevelCount > ContentActivity.LARGE_CHUNK_SIZE) {
                activity.paginationBar.setVisibility(View.VISIBLE);
            } else {
                activity.paginationBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger.e(e);
            // Returning here skips the history restore and the page load.
            return;
        }

        try {
            Cursor cursor = null;
            ReadingRecordDatabase db = null;
            try {
                db = new ReadingRecordDatabase();
                db.openDatabase();
                // History rows are looked up by the tree's path.
                cursor = db.queryHistoryByFile(activity.chapterTree.getPath());

                if (cursor != null && cursor.getCount() >= 1) {
                    // 有最近访问记录
                    cursor.moveToFirst();
                    // Columns 8 and 9 are read by position, so they depend on the query's column
                    // order; the saved path is trimmed to its last segment.
                    String current = cursor.getString(8);
                    current = current.substring(current.lastIndexOf('/') + 1);
                    int currentPage = cursor.getInt(9);

                    for (int i = 0; i < activity.chapterTree.getSpineItems().size(); i++) {
                        // A chapter is restored only when a spine title ends with the saved name
                        // and its position equals the saved index; otherwise chapterIndex keeps
                        // its prior value.
                        if (activity.chapterTree.getSpineItems().get(i).getTitle().endsWith(current)) {
                            if (i == currentPage) {
                                activity.chapterIndex = i;
                                // Finds the last page start not above chapterIndex, one-based:
                                // offsets [0,50,100] with chapterIndex 75 stop at index 1 and give
                                // page 2. With a single offset, currentPage is left unchanged.
                                if (activity.chapterOffsets.size() > 1) {
                                    activity.currentPage = activity.chapterOffsets.size() - 1;
                                    while (activity.currentPage >= 0
                                            && activity.chapterIndex < activity.chapterOffsets.get(activity.currentPage)) {
                                        activity.currentPage--;
                                    }
                                    activity.currentPage++;
                                }
                                break;
                            }
                        }
                    }

                }
            } catch (Exception e) {
                Logger.e(e);
            } finally {
                // Both resources are released whether or not the query threw, before the page is
                // loaded.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                if (db != null && db.isDatabaseOpen()) {
                    db.closeDatabase();
                }
            }

            // Runs even when no history matched, using the activity's existing currentPage.
            activity.loadPage(activity.currentPage);

            activity.buildChapterList(true);
            activity.selectTab(0);

            activity.updateLoadingState(0);
        } catch (Exception e) {
            Logger.e(e);
        }
    }
}
