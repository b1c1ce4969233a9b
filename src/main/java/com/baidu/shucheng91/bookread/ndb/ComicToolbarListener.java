/*
 * Toolbar attach and detach listener whose two callbacks do nothing; it only holds the activity
 * reference.
 */
package com.baidu.shucheng91.bookread.ndb;

import android.view.View;

/**
 * 阅读器工具栏
 */
class ComicToolbarListener implements com.baidu.shucheng91.common.ViewListener {

	/**
	 * activity：阅读界面
	 */
    final ComicActivity activity;

    /**
     * 构造方法
     * @param comicactivity:阅读界面
     */
    ComicToolbarListener(ComicActivity comicactivity) {
        // The activity reference is stored but not read by either callback.
        activity = comicactivity;
    }

    /**
     * 删除工具栏
     */
    @Override
    public void onViewDetached(View view) {
    }

    /**
     * 添加工具栏
     */
    @Override
    public void onViewAttached(View view) {
    }
}
