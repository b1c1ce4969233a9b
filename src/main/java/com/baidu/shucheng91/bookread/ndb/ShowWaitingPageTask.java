/*
 * Runnable that loads a fixed page with code 1362, so ComicPageHandler shows it without refitting.
 */
package com.baidu.shucheng91.bookread.ndb;

/**
 * 加载页面任务
 */
class ShowWaitingPageTask implements Runnable {

    /**
     * pageSelectCallback：连接页面选择
     */
    final ComicPageSelectCallback pageSelectCallback;

    /**
     * page：页码
     */
    final int                     page;

    /**
     * 构造方法
     * @param comicpageselectcallback：连接页面选择
     * @param i：页码
     */
    ShowWaitingPageTask(ComicPageSelectCallback comicpageselectcallback,
            int i) {
        pageSelectCallback = comicpageselectcallback;
        // The page was already clamped to zero or more by ComicPageSelectCallback.
        page = i;
    }

    /**
     * 线程设置
     */
    @Override
    public void run() {
        // The activity is reached through the callback that created this task.
        pageSelectCallback.activity.loadPageImage(page, 1362);
    }
}
