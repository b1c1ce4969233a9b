/*
 * Click listener for a note popup. It hides the activity's menu, then gives the note captured at
 * construction to the read panel's updateNote; readPanel must be non-null when the click arrives.
 */
package com.baidu.shucheng91.bookread.text;

import android.view.View;

import com.baidu.pandareader.engine.render.PageItem;

/**
 * 笔记弹出框点击监听
 */
class NoteClickListener implements View.OnClickListener {

    final TextViewerActivity activity;

    // 点击的笔记项
    final PageItem note;

    /**
     * 构造函数
     *
     * @param activity 拥有此监听器的TextViewerActivity实例
     * @param note     点击的笔记项
     */
    NoteClickListener(TextViewerActivity activity, PageItem note) {
        this.activity = activity;
        this.note = note;
    }

    @Override
    public void onClick(View v) {
        activity.hideMenu();
        activity.readPanel.updateNote(note);
    }
}
