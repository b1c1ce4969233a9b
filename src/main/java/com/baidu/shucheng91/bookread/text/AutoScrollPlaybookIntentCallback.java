/*
 * Turns an Intent from a reader callback into a reload of the book. It adds the auto-scroll,
 * playbook and jump states captured at construction as extras, and it does this only after the
 * activity accepts the book information.
 */
package com.baidu.shucheng91.bookread.text;

import android.content.Intent;

import com.baidu.shucheng.reader.ReaderCallbackAdapter;

/**
 * 携带自动滚动、朗读与跳转状态打开书籍的Intent回调类
 */
class AutoScrollPlaybookIntentCallback extends ReaderCallbackAdapter {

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
    AutoScrollPlaybookIntentCallback(TextViewerActivity activity, boolean autoScroll, int playbookState, int jumpState) {
        this.activity = activity;
        this.autoScroll = autoScroll;
        this.playbookState = playbookState;
        this.jumpState = jumpState;
    }

    @Override
    public void onIntent(Intent intent) {
        // When loadBookInformation returns false the intent is left untouched and no reload
        // happens.
        if (activity.loadBookInformation(intent)) {
            intent.putExtra("key_auto_scroll", autoScroll);
            intent.putExtra("key_auto_playbook", playbookState);
            intent.putExtra("key_jump_state", jumpState);
            // The null first argument means the captured states reach the reload only through
            // these three extras.
            activity.reloadWithIntent(null, intent);
        }
    }
}
