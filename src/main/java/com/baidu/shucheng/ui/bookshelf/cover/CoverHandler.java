/*
 * Runs on the main looper and delivers covers that CoverLoader has just cached. msg.what is the
 * slot (0-3 for a folder preview, 10 for a single book) and msg.obj is the view. The bitmap is
 * read back from BitmapCache by the slot's path rather than carried in the message, and a missing
 * or recycled bitmap or any other slot value is dropped without a callback. Exceptions are logged
 * and not rethrown.
 */
package com.baidu.shucheng.ui.bookshelf.cover;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.baidu.shucheng91.bookshelf.BookShelfImageView;
import com.nd.android.pandareaderlib.util.Logger;

final class CoverHandler extends Handler {

    CoverHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            Pair<Bitmap, Boolean> pair;
            BookShelfImageView imageView = (BookShelfImageView)msg.obj;
            switch (msg.what) {
                case 0:
                case 1:
                case 2:
                case 3:
                    // The slot number is used as an index into the view's current path list; an
                    // index past its end throws and is logged by the catch below.
                    if (imageView.getFilesPathList() != null) {
                        pair = BitmapCache.getBitmap(imageView.getFilesPathList().get(msg.what));
                    } else {
                        return;
                    }
                    if (!BitmapCache.isBitmapUsable(pair)) {
                        return;
                    }
                    break;
                case 10:
                    pair = BitmapCache.getBitmap(imageView.getFilePath());
                    if (!BitmapCache.isBitmapUsable(pair )) {
                        return;
                    }
                    break;
                default:
                    return;
            }

            // Delivered through onBitmapLoaded, keeping it apart from cache hits, which go through
            // onBitmapCached.
            imageView.getBitmapSetCallBack().onBitmapLoaded(pair.first, pair.second, msg.what);

        } catch (Exception e) {
            Logger.e(e);
        }
    }
}
