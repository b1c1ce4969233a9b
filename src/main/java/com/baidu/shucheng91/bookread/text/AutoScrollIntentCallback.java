/*
 * Reopens the book when a reader callback hands over an Intent. The auto-scroll, playbook and jump
 * states captured at construction are written into that intent before the activity reloads with
 * it.
 */
package com.baidu.shucheng91.bookread.text;

import android.content.Intent;

import com.baidu.shucheng.reader.ReaderCallbackAdapter;

/**
 * 携带自动滚动、朗读与跳转状态打开书籍的Intent回调类
 */
class AutoScrollIntentCallback extends ReaderCallbackAdapter {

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
    AutoScrollIntentCallback(TextViewerActivity activity, boolean autoScroll, int playbookState, int jumpState) {
        this.activity = activity;
        this.autoScroll = autoScroll;
        this.playbookState = playbookState;
        this.jumpState = jumpState;
    }

    @Override
    public void onIntent(Intent intent) {
        // Extras are added and the reader reloaded only when loadBookInformation accepts the
        // intent; otherwise the intent is dropped and nothing reloads.
        if (activity.loadBookInformation(intent)) {
            intent.putExtra("key_auto_scroll", autoScroll);
            intent.putExtra("key_auto_playbook", playbookState);
            intent.putExtra("key_jump_state", jumpState);
            // The first argument is null here, so the three extras written just above are what
            // carry the captured states into the reload.
            activity.reloadWithIntent(null, intent);
        }
    }
}
