/*
 * Receives events from both players and turns them into actions on the controller: waiting-timeout
 * handling, warning and interruption dialogs, recovery after errors, and text highlighting.
 * Progress callbacks go through onPageChanged, which maps a position to a segment of the
 * controller's readingCursor and highlights it. The last handled position suppresses repeats until
 * startReading calls resetPosition(). On EPUB, suppressAutoPlay is set when highlighting reaches a
 * page end, so later positions are ignored until position 0 arrives.
 */
package com.baidu.shucheng91.bookread.text.tts;

import android.view.Gravity;
import android.widget.Toast;

import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;
import com.melritix.player.PlayerListener;
import com.melritix.player.TtsException;

class TtsEventListener implements PlayerListener {
    /**
     * Set by haltAtPageEnd; on EPUB it drops progress with pageIndex above 0 until pageIndex 0
     * arrives or startReading clears it.
     */
    boolean suppressAutoPlay;
    /**
     * -1 means no position has been handled yet, so the next callback always passes the repeat
     * check.
     */
    private int lastPageIndex = -1;
    private int lastOffset = -1;
    private int lastLine = -1;
    final TtsController controller;

    TtsEventListener(TtsController controller) {
        this.controller = controller;
        this.suppressAutoPlay = false;
    }

    @Override
    public void onStateChanged(int state) {
        controller.setSettingsProgress(state);
    }

    @Override
    public void onResult(boolean success, int taskId) {
        // Each result queues a waiting timeout; onStart and onPrepared cancel it once audio
        // begins.
        controller.scheduleTimeoutCheck();
    }

    @Override
    public void onStart() {
        controller.cancelTimeoutCheck();
    }

    @Override
    public void onBuffering() {
    }

    @Override
    public void onWarning(TtsException error) {
        // The dialog is built once, reused, and shown only when it is not already showing.
        if (controller.promptDialog == null) {
            controller.promptDialog = new DialogBuilder(controller.activity)
                    .setTitle(R.string.l6)
                    .setMessage(R.string.a1s)
                    .setPositiveButton(R.string.my, new ContinueOnClickListener(this))
                    .setNegativeButton(R.string.e3, new StopOnClickListener(this))
                    .setOnCancelListener(new StopOnCancelListener(this))
                    .create();
            controller.promptDialog.setCanceledOnTouchOutside(false);
        }

        if (controller.promptDialog != null) {
            synchronized (controller.promptDialog) {
                if (!controller.promptDialog.isShowing()) {
                    controller.promptDialog.show();
                }
            }
        }

    }

    @Override
    public void onInterrupted(TtsException error) {
        // With playerA available and a reader that can speak, it switches to playerA and shows a
        // notice. If the reader cannot speak, it shows a resume/stop dialog and pauses. With
        // playerA unavailable, it shows a toast and closes TTS.
        if (controller.isCloudPlaying()) {
            if (controller.textController != null
                    && controller.textController.canSpeak()) {
                controller.switchEngine(false);
                controller.refreshSettingsPanel();
                if (controller.noticeDialog == null) {
                    controller.noticeDialog = (new DialogBuilder(
                            controller.activity))
                            .setTitle(R.string.l6)
                            .setMessage(R.string.zm)
                            .setPositiveButton(R.string.k5, null).create();
                }

                if (controller.noticeDialog != null) {
                    controller.noticeDialog.show();
                }

            } else {
                if (controller.confirmDialog == null) {
                    controller.confirmDialog = new DialogBuilder(
                            controller.activity)
                            .setTitle(R.string.l6)
                            .setMessage(R.string.a1q)
                            .setPositiveButton(R.string.sy, new ResumeOnClickListener(this))
                            .setNegativeButton(R.string.e3, new StopOnNegativeListener(this))
                            .setOnCancelListener(new StopOnDismissListener(this)).create();
                    controller.confirmDialog.setCanceledOnTouchOutside(false);
                }

                if (controller.confirmDialog != null) {
                    synchronized (controller.confirmDialog) {
                        if (!controller.confirmDialog.isShowing()) {
                            controller.confirmDialog.show();
                            controller.pauseIfPlaying();
                        }
                    }
                }

            }
        } else {
            ToastHelper.showCustomToast(R.string.a1r, Gravity.CENTER, Toast.LENGTH_SHORT);
            controller.dismissSettings();
            controller.stopAtReadPosition();
        }
    }

    @Override
    public void onPrepared() {
        controller.cancelTimeoutCheck();
        controller.textDrawer.setWaiting(false);
    }

    @Override
    public void onProgress(int pageIndex, int offset, int line,
            boolean force) {
        onPageChanged(pageIndex, offset, line, force);
    }

    /**
     * pageIndex is looked up as a percentage of the buffered text through findPositionForPercent.
     * On EPUB, a successful highlight with a value of 99 or more ends the page.
     */
    synchronized void onPageChanged(int pageIndex, int offset, int line,
            boolean force) {
        if (controller.textDrawer.isEpub()) {
            if (suppressAutoPlay && pageIndex > 0) {
                return;
            }

            if (pageIndex == 0) {
                suppressAutoPlay = false;
            }
        }

        // A callback repeating the last three values is skipped unless force is set or
        // highlighting is not possible.
        if ((force || lastPageIndex != pageIndex || lastOffset != offset || lastLine != line)
                && controller.textDrawer.canHighlight()) {
            // Progress means audio is flowing, so a pending waiting timeout is cancelled.
            if (controller.isBusy()) {
                controller.cancelTimeoutCheck();
                controller.textDrawer.setWaiting(false);
            }

            SpeechTextBuffer buffer = controller.readingCursor;
            int positionIndex = buffer.findPositionForPercent(pageIndex, false);
            // -1 means no buffered position matches; on EPUB past position 0 this ends the page.
            if (positionIndex == -1) {
                if (controller.textDrawer.isEpub() && pageIndex > 0) {
                    haltAtPageEnd();
                }

                return;
            }

            int segmentIndex = buffer.findSegmentIndex(positionIndex);
            if (segmentIndex != -1) {
                try {
                    if (controller.textDrawer.highlightTts(
                            buffer.getSegmentId(segmentIndex),
                            buffer.getOffsetInSegment(positionIndex))) {
                        if (controller.textDrawer.isTtsHighlightLost()) {
                            haltAtPageEnd();
                        } else {
                            controller.textDrawer.invalidate();
                            if (controller.textDrawer.isEpub()
                                    && pageIndex >= 99) {
                                haltAtPageEnd();
                            }
                        }
                    } else if (controller.textDrawer.isEpub()
                            && (buffer.isNearEnd(pageIndex, positionIndex,
                            false) || buffer.isEmpty())) {
                        haltAtPageEnd();
                    }
                } catch (Exception error) {
                    Logger.log(error);
                }

                // Recorded only when a segment was found, so a miss is tried again on the next
                // identical callback.
                lastPageIndex = pageIndex;
                lastOffset = offset;
                lastLine = line;
            }

        }
    }

    @Override
    public void onComplete() {
    }

    /**
     * A null error while the state is not 0 means the current text has finished: the next chunk is
     * read, or the book is marked finished if nothing could start. A real error, or state 0, stops
     * playback, with showDialog true only for a non-null error.
     */
    @Override
    public void onError(TtsException error) {
        boolean hasError = true;
        if (error == null && controller.getPlayerState() != 0) {
            if (!controller.startReading(false, false, null)) {
                controller.textDrawer.clearTtsHighlight();
                controller.textController.onReadFinished(true);
            }

        } else {
            controller.stopPlayback(error == null ? false : hasError);
        }
    }

    void resetPosition() {
        lastPageIndex = -1;
        lastOffset = -1;
        lastLine = -1;
    }

    /**
     * Clears the highlight, shows the next page and sets suppressAutoPlay so the rest of the
     * progress for the old text is ignored.
     */
    private void haltAtPageEnd() {
        if (controller.textDrawer != null) {
            controller.textDrawer.clearTtsHighlight();
            controller.textDrawer.postShowNext();
            suppressAutoPlay = true;
        }

    }
}
