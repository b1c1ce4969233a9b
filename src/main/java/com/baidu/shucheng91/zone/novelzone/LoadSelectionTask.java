package com.baidu.shucheng91.zone.novelzone;

import java.io.File;

/**
 * Checks again which chapters of the shown page have their file (after a download, list flag 4),
 * then has the list redrawn (mainHandler message 0).
 */
final class LoadSelectionTask implements Runnable {
    final ROChapterActivity activity;

    LoadSelectionTask(ROChapterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ChapterResource[] chapters = activity.chapterArray;
        if (chapters == null) {
            return;
        }
        for (ChapterResource chapter : chapters) {
            if (activity.isFinishing()) {
                return;
            }
            String path = ChapterPageManager.getCachedFilePath(chapter);
            chapter.setHash(path);
            if (path != null) {
                activity.pendingLoads.put(path, new File(path).exists());
            }
        }
        if (activity.mainHandler != null) {
            activity.mainHandler.sendEmptyMessage(0);
        }
    }
}
