/*
 * Background job that replaces the cover inside a book file. It fetches a cover image for the
 * file, packs that image into the file and reports the outcome to the listener.
 */
package com.baidu.shucheng.ui.bookshelf.updatecover;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;

final class CoverSaveTask implements Runnable {

    final File coverFile;
    final CoverResultListener callback;

    CoverSaveTask(File coverFile, CoverResultListener callback) {
        this.coverFile = coverFile;
        this.callback = callback;
    }

    @Override
    public void run() {
        // A null or empty path means either no book metadata or no downloaded image, so onFailure
        // is reported and the book file is left untouched.
        String coverPath = CoverUtils.fetchCoverUrl(coverFile.getAbsolutePath());
        if (TextUtils.isEmpty(coverPath)) {
            callback.onFailure();
        } else {
            Log.d(CoverUtils.TAG, "coverPath" + coverPath);
            // packCover returns false when the unzip fails or an IOException occurs during the
            // copy or rezip.
            if (CoverUtils.packCover(coverPath, coverFile)) {
                callback.onSuccess();
            } else {
                callback.onFailure();
            }
        }
    }
}
