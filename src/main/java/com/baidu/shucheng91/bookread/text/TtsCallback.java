/*
 * Bridges the text-to-speech reader to the text viewer. It passes the waiting indicator and book
 * details through to the activity. It keeps the activity's speaking flag and its speak offsets in
 * step, and it turns pages when reading of a page ends. Chapter values come from the text panel
 * when one exists and fall back to fixed defaults otherwise.
 */
package com.baidu.shucheng91.bookread.text;

import com.baidu.shucheng91.bookread.text.tts.TtsReaderCallback;
import com.baidu.shucheng91.zone.novelzone.ChapterResource;

class TtsCallback implements TtsReaderCallback {
    final TextViewerActivity activity;

    TtsCallback(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isWaiting() {
        return this.activity.isWaiting();
    }

    @Override
    public void showWaiting(boolean cancelable, int type) {
        this.activity.showWaiting(cancelable, type);
    }

    @Override
    public void hideWaiting() {
        this.activity.hideWaiting();
    }

    @Override
    public void onReadFinished(boolean turnPage) {
        // Pages turn only when the reader asks. With single-page turning the step is 1. Otherwise
        // it is 2 in double-page layout and 1 otherwise, so a two-page spread advances by a full
        // spread.
        if (turnPage){
            if (this.activity.isSinglePageTurn()){
                this.activity.openChapterByOffset(false, false, 1, true, false);
            } else {
                this.activity.openChapterByOffset(false, false, this.activity.isDoublePage() ? 2 : 1, true, false);
            }
        }
    }

    @Override
    public void onSpeakStarted() {
        this.activity.startSpeakMode();
    }

    @Override
    public void onSpeakStopped() {
        // The flag is cleared before exitSpeakMode, so that code already sees speech as stopped.
        this.activity.speaking = false;
        this.activity.exitSpeakMode();
    }

    @Override
    public void showSpeakDialog() {
        this.activity.showDialog(457);
    }

    @Override
    public void resetSpeakState() {
        this.activity.speaking = false;
        // Both offsets go back to 0, clearing the span that was being spoken.
        this.activity.speakStartOffset = 0;
        this.activity.speakEndOffset = 0;
    }

    @Override
    public boolean canSpeak() {
        // Speech is allowed exactly when the activity has not set speakLocked.
        return !this.activity.speakLocked;
    }

    @Override
    public String getBookId() {
        return this.activity.getBookId();
    }

    @Override
    public String getBookName() {
        return this.activity.getBookName();
    }

    @Override
    public String getChapterChecksum() {
        // Falls back to an empty string when there is no panel, or when the panel has no chapter
        // resource.
        String r = "";
        if (this.activity.textPanel != null) {
            ChapterResource chapter = this.activity.textPanel.getZoneInfo();
            if (chapter != null) {
                r = chapter.getChecksum();
            }
        }

        return r;
    }

    @Override
    public String getChapterName() {
        return this.activity.getChapterName();
    }

    @Override
    public int getChapterPosition() {
        return this.activity.getChapterPosition();
    }

    @Override
    public int getChapterCount() {
        // Returns the panel's page index, or 1 when no panel exists.
        int r = 1;
        if (this.activity.textPanel != null) {
            r = this.activity.textPanel.getPageIndex();
        }

        return r;
    }
}
