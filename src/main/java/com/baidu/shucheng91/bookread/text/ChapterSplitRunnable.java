/*
 * Runs one smart chapter split for the owning SmartSplitChapter on a worker thread. It first
 * extracts the chapter text from a .zip book when needed, then runs ChapterIdentifier over the
 * split file. Found chapters are written through the owner's splitter inside one transaction, with
 * progress moving from 78 to 96, then 98 and 100. Stops are signalled through the static
 * stopRequested flag and the owner's running field, both set from SplitClientImpl. A stop
 * requested during the run ends in requestStart rather than notifyRequestDone.
 */
package com.baidu.shucheng91.bookread.text;

import android.text.TextUtils;

import com.baidu.shucheng91.browser.compressfile.ZipCompressFile;
import com.nd.android.pandareaderlib.encoding.RandomAccessText;
import com.nd.android.pandareaderlib.parser.chapter.ChapterIdentifier;
import com.nd.android.pandareaderlib.parser.chapter.ChapterMark;
import com.nd.android.pandareaderlib.util.CommonUtils;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

class ChapterSplitRunnable implements Runnable {
    final SmartSplitChapter owner;

    ChapterSplitRunnable(SmartSplitChapter smartSplitChapter) {
        this.owner = smartSplitChapter;
    }

    @Override
    public void run() {
        RandomAccessText rat = null;
        try {
            // The flag is static and shared with SplitClientImpl, so it is cleared here; otherwise
            // a stop left over from an earlier run would cancel this one.
            SmartSplitChapter.stopRequested = false;
            // Extraction happens only with a non-empty book path, a non-empty split path whose
            // file does not exist yet, and a book ending in .zip; extraction errors are only
            // logged and the run goes on.
            if (!TextUtils.isEmpty(this.owner.bookPath) && !StringUtils.isEmpty(this.owner.splitFilePath)
                    && !new File(this.owner.splitFilePath).exists()
                    && this.owner.bookPath.toLowerCase(Locale.getDefault()).endsWith(".zip")) {
                ZipCompressFile zipFile = new ZipCompressFile(this.owner.bookPath);
                try {
                    zipFile.extractByNameToCache(this.owner.chapterName, this.owner.chapterName);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
            // With no split path there is nothing to read, so completion is signalled at once; the
            // finally block then gets a null rat.
            if (StringUtils.isEmpty(this.owner.splitFilePath)) {
                this.owner.notifyRequestDone();
                return;
            }
            rat = new RandomAccessText(this.owner.splitFilePath, "r");
            // doSplit runs before identification, and its result is only used at the end, when it
            // is passed to updateChapterState.
            int identifyResult = this.owner.doSplit();
            ChapterIdentifier engine = new ChapterIdentifier(rat, this.owner.splitCode);
            // Publishing the engine in the static field lets SplitClientImpl stop it, or move its
            // progress handler, while identify() blocks below.
            SmartSplitChapter.serviceCallback = engine;
            engine.setProgressHandler(this.owner.progressHandler);
            ArrayList<ChapterMark> tempList = engine.identify();
            // running is set by resetSplit and means exit; a null list from identify is also
            // treated as a stop.
            boolean stop = SmartSplitChapter.stopRequested || this.owner.running || tempList == null;
            if (!stop && tempList != null && tempList.size() > 0) {
                try {
                    this.owner.splitter.open(this.owner);
                    this.owner.splitter.beginTransaction();
                    // Old chapters of this book are deleted inside the same transaction as the
                    // inserts, and setTransactionSuccessful is skipped when a stop is seen.
                    this.owner.splitter.deleteChapters(this.owner.bookPath);
                    int size = tempList.size();
                    for (int i = 0; i < size && !stop; i++) {
                        // Chapter position as a share of the text length, for example offset
                        // 250000 in a length of 1000000 gives 25.
                        int percent = (int) ((double) tempList.get(i).offset / rat.length() * 100.0);
                        this.owner.splitter.insertChapter(this.owner.bookPath, tempList.get(i).title, tempList.get(i).offset, 0, this.owner.chapterName, percent);
                        stop = SmartSplitChapter.stopRequested || this.owner.running;
                        // Insert progress covers 78 to 96; for example i = 5 of size 10 gives 78 +
                        // 0.5 * 18 = 87.
                        this.owner.updateProgress((int) (78.0f + (float) i / size * 18.0f));
                    }
                    this.owner.updateProgress(96);
                    if (!stop) {
                        this.owner.splitter.setTransactionSuccessful();
                    }
                } catch (Exception e) {
                    Logger.error(e);
                } finally {
                    // Runs on success, stop or error, so the transaction is always ended and the
                    // splitter closed once it was opened.
                    this.owner.splitter.endTransaction();
                    this.owner.splitter.close();
                }
            }
            // 98 is reported only when neither a stop nor an exit was requested.
            if (!SmartSplitChapter.stopRequested && !this.owner.running) {
                this.owner.updateProgress(98);
            }
            this.owner.updateChapterState(stop, identifyResult);
        } catch (Exception e) {
            Logger.error(e);
            // On an unexpected error, completion is still signalled.
            this.owner.notifyRequestDone();
            return;
        } finally {
            CommonUtils.closeQuietly(rat);
        }
        // A stop raised by startSplit or stopSplit while this run was going leads to requestStart
        // instead of completion.
        if (SmartSplitChapter.stopRequested) {
            this.owner.requestStart();
            return;
        }
        // After resetSplit set running, neither 100 nor completion is reported.
        if (!this.owner.running) {
            this.owner.updateProgress(100);
            this.owner.notifyRequestDone();
        }
    }
}
