/*
 * Background job that ImageLoader.loadImage queues on a cache miss. When its cancel check lets it
 * through, it decodes the file downsampled toward the requested size. It stores the bitmap in the
 * shared static imageCache under the same key that loadImage looked up. If a handler was given, it
 * then sends that handler a message whose arg1 is the request token. A failed decode leaves the
 * cache untouched and sends nothing.
 */
package com.baidu.pandareader.engine.Epub.content;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

class DecodeTask implements Runnable
{
    final ImageLoader owner;
    final int reqWidth;
    final int reqHeight;
    final String path;
    final String cacheKey;
    final Handler handler;
    final int token;
    final CancelChecker cancelChecker;

    DecodeTask (ImageLoader owner,CancelChecker chck, int reqWidth, int reqHeight
            , String path, String cacheKey, Handler handler, int token)
    {
        this.owner = owner;
        this.cancelChecker = chck;
        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;
        this.path = path;
        this.cacheKey = cacheKey;
        this.handler = handler;
        this.token = token;
    }

    @Override
    public void run()
    {
        if (cancelChecker == null || cancelChecker.isCancelled())
        {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = owner.calculateSampleSize(reqWidth, reqHeight, path);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap != null)
            {
                // The bitmap is cached before the handler is notified, so a loadImage call made in
                // response to the message finds it.
                ImageLoader.imageCache.put(cacheKey, bitmap);

                // Notify the handler that the image has been loaded
                if (handler != null)
                {
                    Message msg = new Message();
                    msg.what = 1191936;
                    msg.arg1 = token;
                    handler.sendMessage(msg);
                }
            }

        }
    }
}
