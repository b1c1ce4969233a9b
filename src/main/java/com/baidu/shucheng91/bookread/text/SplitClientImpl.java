/*
 * Carries out the split commands received by the SmartSplitChapter service, working on the owner's
 * fields and the static engine held in serviceCallback. registerClient attaches a listener and
 * resends the current progress. startSplit stops any running engine, resets progress and the saved
 * split state, and starts a new split task. stopSplit stops the engine without restarting, and
 * resetSplit marks the owner as exiting and stops the service.
 */
package com.baidu.shucheng91.bookread.text;

import android.os.IBinder;

import com.nd.android.pandareaderlib.parser.chapter.ChapterIdentifier;
import com.nd.android.pandareaderlib.util.Logger;

class SplitClientImpl extends SmartSplitChapterServiceStub {
    final SmartSplitChapter owner;

    SplitClientImpl(SmartSplitChapter smartSplitChapter) {
        this.owner = smartSplitChapter;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void registerClient(SplitClient client) {
        // A client that registers during a run gets the engine's progress handler attached again
        // and the current progress sent at once.
        this.owner.progressListener = client;
        ChapterIdentifier engine = SmartSplitChapter.serviceCallback;
        if (engine != null) {
            engine.setProgressHandler(this.owner.progressHandler);
            this.owner.updateProgress(this.owner.progress);
        }
    }

    @Override
    public void startSplit() {
        ChapterIdentifier engine = SmartSplitChapter.serviceCallback;
        if (engine != null) {
            // Marks the old run stopped and detaches it, so it no longer reports progress while
            // the new task starts.
            SmartSplitChapter.stopRequested = true;
            engine.setStopped(true);
            engine.setProgressHandler(null);
            SmartSplitChapter.serviceCallback = null;
        }
        this.owner.progress = 0;
        try {
            this.owner.splitter.open(this.owner);
            // The saved split state for this book and chapter is reset to zeros before the new
            // task starts; the splitter is closed in finally even if this fails.
            this.owner.splitter.updateSplitState(this.owner.bookPath, this.owner.chapterName, 0, 0);
        } catch (Exception e) {
            Logger.info(e);
        } finally {
            this.owner.splitter.close();
        }
        this.owner.startSplitTask();
        Logger.info("$$ .... SmartSplitChapter startIdentify ....");
    }

    @Override
    public void stopSplit() {
        // The flag is set even when no engine is published yet, so a run that has not reached
        // identification still skips its inserts when it checks the flag.
        SmartSplitChapter.stopRequested = true;
        ChapterIdentifier engine = SmartSplitChapter.serviceCallback;
        if (engine != null) {
            engine.setStopped(SmartSplitChapter.stopRequested);
            engine.setProgressHandler(null);
            SmartSplitChapter.serviceCallback = null;
        }
    }

    @Override
    public void resetSplit() {
        // ChapterSplitRunnable reads running as an exit request: it stops inserting and reports
        // neither 100 nor completion.
        this.owner.running = true;
        ChapterIdentifier engine = SmartSplitChapter.serviceCallback;
        if (engine != null) {
            engine.setExited(this.owner.running);
            SmartSplitChapter.serviceCallback = null;
        }
        this.owner.stopSelf();
        Logger.info("$$ .... SmartSplitChapter exitSplitChapter ....");
    }
}
