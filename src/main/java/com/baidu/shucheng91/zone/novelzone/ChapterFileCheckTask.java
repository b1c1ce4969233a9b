/*
 * Background pass over one page of chapters that looks up each chapter's cached file path, stores
 * it as the chapter's hash, and records in the activity's pendingLoads map whether that file
 * exists. ChapterLoadTask queues it after a page loads, and ChapterHandler hands the same map to
 * the list adapter.
 */
package com.baidu.shucheng91.zone.novelzone;

import java.io.File;

class ChapterFileCheckTask implements Runnable {
    final ChapterLoadTask owner;
    final ChapterResource[] chapters;

    ChapterFileCheckTask(ChapterLoadTask owner, ChapterResource[] chapters) {
        this.owner = owner;
        this.chapters = chapters;
    }

    @Override
    public void run() {
        for (int i = 0, size = chapters.length; i < size; i++) {
            // check every 50 entries whether the screen is gone
            if (i % 50 == 0 && owner.activity.isFinishing()) {
                break;
            }

            ChapterResource data = chapters[i];
            String hash = ChapterPageManager.getCachedFilePath(data);
            data.setHash(hash);
            // A chapter without a cached path counts as having no file.
            boolean hasFile = hash != null && new File(hash).exists();
            owner.activity.pendingLoads.put(hash, hasFile);
        }
    }
}
