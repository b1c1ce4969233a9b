/*
 * Runnable that starts a download of the given EPUB book through EpubDownloadManager. It passes
 * the book's language, its decoded base URL, a null third argument and the literal tag "part".
 */
package com.baidu.shucheng91.bookread.text;

import com.baidu.shucheng91.bookread.epub.EpubBook;
import com.baidu.shucheng91.bookread.epub.download.EpubDownloadManager;

/**
 * EPUB分章下载任务
 */
class EpubPartExportTask implements Runnable {

    final TextViewerActivity activity;

    // 当前书籍
    final EpubBook chapter;

    /**
     * 构造函数
     *
     * @param activity 拥有此任务的TextViewerActivity实例
     * @param chapter  当前书籍
     */
    EpubPartExportTask(TextViewerActivity activity, EpubBook chapter) {
        this.activity = activity;
        this.chapter = chapter;
    }

    @Override
    public void run() {
        EpubDownloadManager.download(activity, chapter.getLanguage(), null, chapter.getDecodedBaseUrl(), "part");
    }
}
