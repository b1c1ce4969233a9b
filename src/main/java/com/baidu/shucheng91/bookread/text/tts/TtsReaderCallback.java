package com.baidu.shucheng91.bookread.text.tts;

/**
 * What read-aloud (TtsController) needs from the reader screen: turning on when a text is read,
 * the waiting state, speak mode and the book and chapter being read.
 */
public interface TtsReaderCallback {
    boolean isWaiting();

    void showWaiting(boolean cancelable, int type);

    void hideWaiting();

    /** The spoken text ended; turnPage asks for the next page to be shown and read. */
    void onReadFinished(boolean turnPage);

    void onSpeakStarted();

    void onSpeakStopped();

    /** Another app plays audio: ask the user before reading. */
    void showSpeakDialog();

    void resetSpeakState();

    boolean canSpeak();

    String getBookId();

    String getBookName();

    String getChapterChecksum();

    String getChapterName();

    int getChapterPosition();

    int getChapterCount();
}
