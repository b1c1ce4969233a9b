package com.baidu.pandareader.engine.Epub.content;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageLoader
{
    static android.support.v4.util.LruCache<String, Bitmap> imageCache;
    private static int      cacheSize;
    private ThreadPoolExecutor executor;

    private static ImageLoader instance;


    private ImageLoader()
    {
        if (imageCache == null)
        {
            cacheSize = (int) ((float)Runtime.getRuntime().maxMemory() * 0.04f / 1024f);
            Log.e("ImageGetter", "init maxMemeory = " + cacheSize / 1024f);

            imageCache = new BitmapLruCache(this, cacheSize);

            executor = new ThreadPoolExecutor(
                    2,  // core thread pool size
                    2, // maximum thread pool size
                    200, // keep-alive time for idle threads
                    TimeUnit.MILLISECONDS,
                    new ArrayBlockingQueue<Runnable>(128));
        }
    }



    public static ImageLoader getInstance()
    {
        if (instance == null)
            instance = new ImageLoader();
        return instance;
    }

    public BitmapFactory.Options readImageBounds(String path)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    // Release the cache's memory
    public void release()
    {
        if (imageCache != null)
        {
            imageCache.evictAll();
            executor.shutdown();
        }

    }

    // Retrieve a bitmap from the image cache if it exists
    // Otherwise a thread is used to create a new bitmap
    // and null is returned meanwhile.
    public Bitmap loadImage(String path, int reqWidth, int reqHeight, int token, Handler handler, CancelChecker cancelChecker)
    {
        Bitmap substitute = null;
        if (path == null)
        {
            return null;
        }

        String key = path + "" + reqWidth + "" + reqHeight;
        // Retrieve bitmap from cache, if it exists
        substitute = imageCache.get(key);
        if (substitute != null && !substitute.isRecycled())
        {
            return substitute;
        }
        // Otherwise put a task on a thread to create one.
        else {
            // If the executor has shutdown re-initialize it
            if (executor.isShutdown() || executor.isTerminated()
                    ||executor.isTerminating()) {
                executor = new ThreadPoolExecutor(2, 2, 200,
                        TimeUnit.MILLISECONDS,
                        new ArrayBlockingQueue<Runnable>(128));
            }
            try
            {
                executor.execute(new DecodeTask(this, cancelChecker, reqWidth, reqHeight, path, key, handler, token));
            } catch (RejectedExecutionException e) {
                e.printStackTrace();    // Most likely exceeded executor capacity
                return substitute;
            }

            return null;
        }
    }

    final int calculateSampleSize(int reqWidth, int reqHeight, String path)
    {
        // Raw image height and width
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        final int imageWidth = options.outWidth;
        final int imageHeight = options.outHeight;

        int sampleSize = 1;
        if (imageWidth > reqWidth && reqWidth != 0)
        {
            sampleSize = imageWidth / reqWidth;
        }
        if (imageHeight > reqHeight && reqHeight != 0)
        {
            if (sampleSize <= imageHeight / reqHeight)
                sampleSize = imageHeight / reqHeight;
        }
        return sampleSize;
    }


}
