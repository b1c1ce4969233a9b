/*
 * Runnable that loads the page at the seek bar's progress plus the section start, with code 1362.
 */
package com.baidu.shucheng91.bookread.ndb;

import android.widget.SeekBar;

/**
 * 拖动条进度跳转任务
 */
class SeekBarProgressTask implements Runnable {

    /**
     * seekBarListener：拖动条监听类
     */
    final ComicSeekBarListener seekBarListener;

    /**
     * seekBar：拖动条
     */
    final SeekBar              seekBar;

    /**
     * offset：章节起始页
     */
    final int                  offset;

    /**
     * 构造方法
     * @param comicseekbarlistener：拖动条监听类
     * @param seekbar：拖动条
     * @param offset：章节起始页
     */
    SeekBarProgressTask(ComicSeekBarListener comicseekbarlistener,
            SeekBar seekbar, int offset) {
        // The SeekBar is stored rather than its progress, so the value used is the one current
        // when run executes.
        seekBarListener = comicseekbarlistener;
        seekBar = seekbar;
        this.offset = offset;
    }

    /**
     * 加载拖动条进度对应的页面
     */
    @Override
    public void run() {
        // Progress is relative to the section: progress 4 with offset 10 loads page 14.
        seekBarListener.activity.loadPageImage(seekBar.getProgress() + offset,
                1362);
    }
}
