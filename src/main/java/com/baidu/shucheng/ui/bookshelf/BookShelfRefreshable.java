package com.baidu.shucheng.ui.bookshelf;

/**
 * Told when the shelf's pull-to-refresh starts (the user pulled far enough and let go) and when
 * it has ended.
 */
public interface BookShelfRefreshable {
    void onRefreshStart();

    void onRefreshEnd();
}
