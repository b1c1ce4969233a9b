package com.baidu.shucheng91.bookread.text;

import com.baidu.pandareader.engine.book.BookSource;
import com.baidu.shucheng91.common.ToastHelper;
import com.nd.android.pandareader.dudu.R;

import java.io.File;

/**
 * The menu's jumps of the reader screen: previous/next chapter and a jump to a fraction of the
 * current text file. A jump asked for before the pages are laid out is kept (pending) until
 * the page view reports it is ready (ReaderHandler).
 */
final class SeekState {

    final TextViewerActivity activity;
    boolean pending;
    ReadPosition position;

    SeekState(TextViewerActivity activity) {
        this.activity = activity;
    }

    void previous() {
        if (activity.hasPrevChapter()) {
            TextViewerActivity.jumpToChapter(activity, true, 0, true, true, true);
        } else if (activity.chapterIndex > 0) {
            activity.openChapterAt(activity.chapterIndex - 1, 0);
        } else {
            ToastHelper.showShortResId(R.string.reader_first_chapter);
        }
    }

    void next() {
        if (activity.hasNextChapter()) {
            activity.openAdjacentChapter(true, 0);
        } else if (activity.textPanel != null
                && activity.chapterIndex < activity.textPanel.getPageIndex() - 1) {
            activity.openChapterAt(activity.chapterIndex + 1, 0);
        } else {
            ToastHelper.showShortResId(R.string.reader_last_chapter);
        }
    }

    /** Jumps to fraction (0..1) of the current chapter's text file. */
    void seekTo(float fraction) {
        position = new ReadPosition();
        BookSource chapter = activity.textPanel != null ? activity.textPanel.getCurrentChapter() : null;
        long length = chapter != null && chapter.getFilePath() != null ? new File(chapter.getFilePath()).length() : 0L;
        long offset = (long) (Math.max(0f, Math.min(1f, fraction)) * length);
        position.setOffset(offset);
        position.setActualOffset(offset);
        synchronized (TextViewerActivity.pageLock) {
            if (activity.pageReady) {
                TextViewerActivity.applyPosition(activity, position);
            } else {
                pending = true;
            }
        }
    }
}
