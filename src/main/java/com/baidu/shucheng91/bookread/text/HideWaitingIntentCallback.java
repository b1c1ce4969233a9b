/*
 * Intent callback that hides the waiting indicator and reopens the book on every call, with no
 * loadBookInformation check like the AutoScroll callbacks have. Before reopening, it writes the
 * auto-scroll, playbook and jump states captured at construction into the intent.
 */
package com.baidu.shucheng91.bookread.text;

import android.content.Intent;

import com.baidu.shucheng.reader.ReaderCallbackAdapter;

/**
 * 隐藏等待对话框后重新打开书籍的Intent回调类
 */
class HideWaitingIntentCallback extends ReaderCallbackAdapter {

    final TextViewerActivity activity;

    // 捕获的局部变量
    final boolean autoScroll;
    final int playbookState;
    final int jumpState;

    /**
     * 构造函数
     *
     * @param activity      拥有此回调的TextViewerActivity实例
     * @param autoScroll    自动滚动状态
     * @param playbookState 播放状态
     * @param jumpState     跳转状态
     */
    HideWaitingIntentCallback(TextViewerActivity activity, boolean autoScroll, int playbookState, int jumpState) {
        this.activity = activity;
        this.autoScroll = autoScroll;
        this.playbookState = playbookState;
        this.jumpState = jumpState;
    }

    @Override
    public void onIntent(Intent intent) {
        // The indicator is hidden before reopenBook starts, not after it.
        activity.hideWaiting();
        // These are the same three extra keys the AutoScroll intent callbacks write.
        intent.putExtra("key_auto_scroll", autoScroll);
        intent.putExtra("key_auto_playbook", playbookState);
        intent.putExtra("key_jump_state", jumpState);
        activity.reopenBook(intent);
    }
}
