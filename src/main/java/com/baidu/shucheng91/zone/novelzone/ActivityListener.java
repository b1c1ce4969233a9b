package com.baidu.shucheng91.zone.novelzone;

/**
 * The catalogue screen as the chapter list's ChapterPageCallback (ChapterListAdapter keeps it with
 * the rows it binds).
 */
final class ActivityListener implements ChapterPageCallback {
    final ROChapterActivity activity;

    ActivityListener(ROChapterActivity activity) {
        this.activity = activity;
    }
}
