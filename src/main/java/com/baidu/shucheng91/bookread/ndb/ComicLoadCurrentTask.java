/*
 * Runnable that reloads the image for the activity's current pageIndex, tagged with message code
 * 1462.
 */
package com.baidu.shucheng91.bookread.ndb;

/**
 * 当前页面加载
 */
class ComicLoadCurrentTask implements Runnable {

    /**
     * activity：连接阅读页面
     */
    final ComicActivity activity;

    /**
     * 构造方法
     * @param comicactivity：连接阅读页面
     */
    ComicLoadCurrentTask(ComicActivity comicactivity) {
        activity = comicactivity;
    }

    /**
     * 加载页面设置
     */
    @Override
    public void run() {
        // 1462 is the code that ComicPageHandler treats as the initial load, where it also scales
        // the bitmap to fit the screen.
        activity.loadPageImage(activity.pageIndex, 1462);
    }
}
