/*
 * Plain holder for a reader's auto-read flag, a pending flag, a chapter index and an Android
 * Message, each with a bare getter and setter. Nothing is synchronized, so callers sharing an
 * instance across threads must order their own access. Every field starts as false, 0 or null.
 */
package com.baidu.shucheng91.bookread.text;

import android.os.Message;

public class ReaderState {
    private int loadCount = 0;
    private boolean autoReadEnabled;
    private boolean pendingFlag;
    private int chapterIndex;
    private Message message;

    public void setAutoReadEnabled(boolean enabled) {
        autoReadEnabled = enabled;
    }

    public boolean isAutoReadEnabled() {
        return autoReadEnabled;
    }

    public void setPendingFlag(boolean pendingFlag) {
        this.pendingFlag = pendingFlag;
    }

    public boolean isPendingFlag() {
        return pendingFlag;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
