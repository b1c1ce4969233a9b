/*
 * Runnable that loads pageIndex's image into rightPage with code 1762, the code ComicPageHandler
 * uses to start the forward slide.
 */
package com.baidu.shucheng91.bookread.ndb;

class ComicNextSlideTask implements Runnable {

    final ComicActivity activity;

    ComicNextSlideTask(ComicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadPageIntoView(activity.pageIndex, activity.rightPage, 1762);
    }
}
