/*
 * Runnable that loads pageIndex's image into leftPage with code 1562, the code ComicPageHandler
 * uses to start the backward slide.
 */
package com.baidu.shucheng91.bookread.ndb;

/**
 * 加载左侧页面任务
 */
class ComicPrevSlideTask implements Runnable {

    /**
     * activity：连接阅读页面
     */
    final ComicActivity activity;

    /**
     * 构造方法
     */
    ComicPrevSlideTask(ComicActivity comicactivity) {
        activity = comicactivity;
    }

    /**
     * 线程方法
     */
    @Override
    public void run() {
        activity.loadPageIntoView(activity.pageIndex, activity.leftPage, 1562);
    }
}
