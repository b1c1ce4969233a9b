/*
 * Runs on a pool thread. It decodes covers for a view, stores them in BitmapCache and posts one
 * message per slot to CoverHandler on the main thread. For a folder it decodes each preview path
 * that has no usable cached bitmap, using the list index as the slot; for a single book it decodes
 * slot 10. Any Throwable is logged.
 */
package com.baidu.shucheng.ui.bookshelf.cover;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookshelf.BookFileScanner;
import com.baidu.shucheng91.bookshelf.BookShelfImageView;
import com.baidu.shucheng91.bookshelf.CoverCache;
import com.baidu.shucheng91.common.BitmapUtil;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.File;
import java.util.List;

class CoverLoader {

    /**
     * Shared by all loaders and bound to the app's main looper when the class is first
     * initialized, so ApplicationInit.appContext must already be set.
     */
    private static Handler uiHandler = new CoverHandler(ApplicationInit.appContext.getMainLooper());

    void load(BookShelfImageView view) {
        String path = view.getFilePath();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {
            List<String> filesPathList = view.getFilesPathList();
            // loadCovers queues a task for a folder only when its path list was non-null.
            if (view.isFolder()) {
                for (int i = 0; i < filesPathList.size(); i++) {
                    if (!BitmapCache.hasBitmap(filesPathList.get(i))) {
                        decodeCover(view, filesPathList.get(i), i);
                    }
                }
            } else {
                decodeCover(view, view.getFilePath(), 10);
            }

        } catch (Throwable e) {
            Logger.e(e);
        }
    }


    /**
     * An existing cover image from getCoverPath wins and takes its bitmap and flag from
     * CoverCache. Otherwise the file itself is decoded; if that yields null, the format drawable
     * is turned into a bitmap and stored with isDefault true. The message is sent in every case.
     */
    private void decodeCover(BookShelfImageView view, String path, int position) {
        final CoverCache coverCache = CoverCache.newInstance();
        String coverPath = BookFileScanner.getCoverPath(path);
        if (coverPath != null && new File(coverPath).exists()) {
            Pair<Bitmap, Boolean> mode = coverCache.getCachedBitmapPair(coverPath);
            BitmapCache.putBitmap(path, mode.first, mode.second);
        } else {
            Bitmap bitmap = coverCache.loadBitmap(path, false);
            boolean isDefault = false;
            if (bitmap == null) {
                isDefault = true;
                bitmap = BitmapUtil.toBitmap(coverCache.getFormatDrawable(path));
            }
            BitmapCache.putBitmap(path, bitmap, isDefault);
        }
        // The slot becomes msg.what and the view becomes msg.obj; CoverHandler reads the cache
        // again by that slot's path.
        uiHandler.sendMessage(uiHandler.obtainMessage(position, view));
    }

}
