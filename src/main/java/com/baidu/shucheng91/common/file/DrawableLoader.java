/*
 * Loads images as Drawables from three tiers: a soft-reference memory map, files under the
 * writable Images directory, and the network. When shape is 1 the image is cropped to a circle.
 * loadDrawableAsync submits a DrawableTask to the image executor; the task runs loadDrawableSync
 * and posts message 2220, which handleMessage delivers to the DrawableCallback on this handler's
 * looper. File names and memory keys both come from buildCacheKey, which memoizes results in
 * pathCache. clearCache recycles the drawables the memory map still references, so drawables
 * handed out earlier can become unusable.
 */
package com.baidu.shucheng91.common.file;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookshelf.BookFileScanner;
import com.baidu.shucheng91.common.BitmapUtil;
import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.common.SafeBitmapDrawable;
import com.baidu.shucheng91.common.task.TaskManager;
import com.baidu.shucheng91.common.task.TaskPriorities;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.StringUtils;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

public class DrawableLoader extends Handler {
    /**
     * Keyed by getCacheKey(cachePath, url). Soft references let the VM reclaim bitmaps under
     * memory pressure, so a hit may still need a disk reload.
     */
    private HashMap<String, SoftReference<Drawable>> drawableCache = new HashMap<String, SoftReference<Drawable>>();
    /**
     * Maps the raw mark string to the file name derived from it, avoiding repeated
     * BookFileScanner.toFileName calls.
     */
    private HashMap<String, String> pathCache = new HashMap<String, String>();
    private boolean recycled;
    private final int threadPriority;

    public DrawableLoader(Looper looper) {
        super(looper);
        this.threadPriority = TaskPriorities.getInstance().getImagePriority();
        reset();
    }

    public DrawableLoader() {
        this.threadPriority = TaskPriorities.getInstance().getImagePriority();
        reset();
    }

    private void reset() {
        recycled = false;
    }

    public void cancelAll() {
        // Cancels through TaskManager by this loader's image priority rather than by individual
        // task.
        TaskManager.getInstance().cancelTasks(threadPriority);
    }

    public void release() {

    }

    /**
     * When recycled is set, the memory map is dropped instead of recycled, and later code checks
     * for a null map.
     */
    public void clearCache() {
        if (!recycled) {
            recycleDrawables(drawableCache);
        } else {
            drawableCache = null;
        }
        if (pathCache != null) {
            pathCache.clear();
        }
    }

    /**
     * Recycles each referenced drawable whose soft reference has not been cleared, then empties
     * the map.
     */
    private void recycleDrawables(HashMap<String, SoftReference<Drawable>> drawableMap) {
        if (drawableMap != null) {
            if (!drawableMap.isEmpty()) {
                for (Map.Entry<String, SoftReference<Drawable>> entry : drawableMap.entrySet()) {
                    if (!(entry == null || entry.getValue() == null)) {
                        BitmapUtil.recycleDrawable(entry.getValue().get());
                    }
                }
                drawableMap.clear();
            }
        }
    }

    // 2220: image loading finished
    @Override
    public void handleMessage(Message msg) {
        // Runs on the looper thread; messages with other codes or payloads are ignored.
        if (msg.what == 2220 && msg.obj != null && (msg.obj instanceof DrawableMessage)) {
            DrawableMessage message = (DrawableMessage) msg.obj;
            if (message.callback != null) {
                message.callback.onPulled(message.tag, message.drawable, message.url);
            }
        }
    }

    public Future<Drawable> loadDrawable(String path, String url, int defaultResId, DrawableCallback callback) {
        return loadDrawable(-1, path, url, defaultResId, callback);
    }

    public Future<Drawable> loadDrawable(int tag, String cachePath, String url, int defaultResId, DrawableCallback callback) {
        return loadDrawableAsync(tag, cachePath, url, defaultResId, 0, 1, callback);
    }

    public Future<Drawable> loadDrawable(int tag, String cachePath, String url, int defaultResId, int shape, DrawableCallback callback) {
        return loadDrawableAsync(tag, cachePath, url, defaultResId, shape, 1, callback);
    }

    /**
     * type becomes the task type; the returned Future yields the same drawable that is posted to
     * the callback.
     */
    public Future<Drawable> loadDrawableAsync(int tag, String cachePath, String url, int defaultResId, int shape, int type, DrawableCallback callback) {
        return TaskManager.getInstance().getImageExecutor().submit(new DrawableTask(this, threadPriority, type, callback, tag, cachePath, url, defaultResId, shape));
    }

    public Drawable loadDrawable(int tag, String cachePath, String url, int defaultResId) {
        return loadDrawableSync(tag, cachePath, url, defaultResId, 0);
    }

    /**
     * Tries memory and disk through loadCachedDrawable first. Only when that fails and url is
     * non-empty does it decode the cache file again. If that fails too, it deletes the file and
     * downloads url to a temporary file. If the request fails, CommonUtils.loadScaledBitmap(url,
     * -1, -1) is tried instead. This blocks on network I/O; DrawableTask calls it from the image
     * executor.
     */
    public Drawable loadDrawableSync(int tag, String cachePath, String url, int defaultResId, int shape) {
        Drawable drawable = loadCachedDrawable(cachePath, url, shape);
        if (BitmapUtil.isDrawableNullOrRecycled(drawable) && !TextUtils.isEmpty(url)) {
            String filePath = getCachePath(cachePath, url);
            drawable = decodeFile(filePath, shape);
            if (BitmapUtil.isDrawableNullOrRecycled(drawable)) {
                // Removes an undecodable file so it is replaced by the download below.
                deleteFile(filePath);
                // The timestamped temporary name keeps the download away from the cache path until
                // the request reports success and the file is non-empty.
                String tempPath = filePath + "." + System.currentTimeMillis() + ".tmp";
                File file = new File(tempPath);
                ResultMessage result = DownloadManager.getInstance().request(url, tempPath, -1);
                if (result != null && result.getResultCode() == 0) {
                    if (file.exists() && file.length() > 0L) {
                        try {
                            file.renameTo(new File(filePath));
                            // Shape 1 decodes the full file, crops it to a circle and recycles the
                            // uncropped bitmap at once.
                            if (shape == 1) {
                                BitmapDrawable fileDrawable = new SafeBitmapDrawable(filePath);
                                Bitmap circleBitmap = toCircleBitmap(fileDrawable.getBitmap());
                                BitmapUtil.recycleDrawable(fileDrawable);
                                BitmapDrawable circleDrawable = new SafeBitmapDrawable(circleBitmap);
                                circleDrawable.setTargetDensity(ApplicationInit.appContext.getResources().getDisplayMetrics());
                                drawable = circleDrawable.mutate();
                            } else {
                                BitmapDrawable fileDrawable = new SafeBitmapDrawable(filePath);
                                fileDrawable.setTargetDensity(ApplicationInit.appContext.getResources().getDisplayMetrics());
                                drawable = fileDrawable.mutate();
                            }
                        } catch (Throwable th) {
                            Logger.e(th);
                        }
                    }
                } else {
                    // Reached when the request returns null or a non-zero result code.
                    Bitmap loadScaledBitmap = CommonUtils.loadScaledBitmap(url, -1, -1);
                    if (!BitmapUtil.isBitmapNullOrRecycled(loadScaledBitmap)) {
                        if (shape == 1) {
                            Bitmap toCircleBitmap = toCircleBitmap(loadScaledBitmap);
                            BitmapUtil.recycleBitmap(loadScaledBitmap);
                            BitmapDrawable circleDrawable = new SafeBitmapDrawable(toCircleBitmap);
                            circleDrawable.setTargetDensity(ApplicationInit.appContext.getResources().getDisplayMetrics());
                            drawable = circleDrawable.mutate();
                        } else {
                            BitmapDrawable bitmapDrawable = new SafeBitmapDrawable(loadScaledBitmap);
                            bitmapDrawable.setTargetDensity(ApplicationInit.appContext.getResources().getDisplayMetrics());
                            drawable = bitmapDrawable.mutate();
                        }
                    }
                }
            }
            // Only a usable drawable is cached, under the same key loadCachedDrawable reads.
            // Otherwise, when defaultResId is non-zero, the default resource is returned and not
            // cached.
            if (!BitmapUtil.isDrawableNullOrRecycled(drawable) && drawableCache != null) {
                drawableCache.put(getCacheKey(cachePath, url), new SoftReference<Drawable>(drawable));
            } else if (defaultResId != 0) {
                drawable = ApplicationInit.appContext.getResources().getDrawable(defaultResId);
            }
        }
        return drawable;
    }

    // shape 1 crops the image to a circle
    public Drawable decodeFile(String cachePath, int shape) {
        Drawable drawable = null;
        if (!StringUtils.isEmpty(cachePath)) {
            File file = new File(cachePath);
            if (file.exists() && file.length() > 0) {
                if (shape == 1) {
                    BitmapDrawable fileDrawable = new SafeBitmapDrawable(cachePath);
                    if (BitmapUtil.isBitmapNullOrRecycled(fileDrawable.getBitmap())) {
                        return null;
                    }
                    Bitmap bitmap = toCircleBitmap(fileDrawable.getBitmap());
                    BitmapUtil.recycleDrawable(fileDrawable);
                    BitmapDrawable circleDrawable = new SafeBitmapDrawable(bitmap);
                    circleDrawable.setTargetDensity(ApplicationInit.appContext.getResources().getDisplayMetrics());
                    drawable = circleDrawable.mutate();
                } else {
                    BitmapDrawable fileDrawable = new SafeBitmapDrawable(cachePath);
                    fileDrawable.setTargetDensity(ApplicationInit.appContext.getResources().getDisplayMetrics());
                    drawable = fileDrawable.mutate();
                }
            }
        }
        return drawable;
    }

    public void deleteFile(String cachePath) {
        if (!StringUtils.isEmpty(cachePath)) {
            File file = new File(cachePath);
            if (file != null) {
                file.delete();
            }
        }
    }

    /**
     * Deletes the file at cachePath and removes the memory entry stored under url itself.
     */
    public void removeCachedDrawable(String cachePath, String url) {
        if (!StringUtils.isEmpty(cachePath)) {
            File f = new File(cachePath);
            if (f != null) {
                f.delete();
            }
        }
        if (!StringUtils.isEmpty(url) && drawableCache != null) {
            drawableCache.remove(url);
        }
    }

    public String getCachePath(String cachePath, String url) {
        return getImageFilePath(cachePath, url, false);
    }

    /**
     * Returns null for an empty url. With refresh, the current time in milliseconds is appended to
     * the mark, so each call yields a new file name.
     */
    public String getImageFilePath(String cachePath, String url, boolean refresh) {
        return !TextUtils.isEmpty(url) ? StoragePaths.getWritableFilePath(String.format("Images/%1$s", new Object[]{buildCacheKey(cachePath, url, refresh)})) : null;
    }

    public String getCacheKey(String cachePath, String url) {
        return buildCacheKey(cachePath, url, false);
    }

    /**
     * The mark is "cachePath_" + url, or just url when cachePath is empty; for example cachePath
     * "cover" and url "u" give "cover_u". Results are memoized per mark, and any exception is
     * logged with null returned.
     */
    public String buildCacheKey(String cachePath, String url, boolean refresh) {
        String result = null;
        try {
            String mark = (TextUtils.isEmpty(cachePath) ? "" : cachePath + "_") + url + (refresh ? System.currentTimeMillis() : "");
            if (pathCache != null) {
                result = pathCache.get(mark);
            }
            if (TextUtils.isEmpty(result)) {
                result = BookFileScanner.toFileName(mark);
                if (pathCache != null) {
                    pathCache.put(mark, result);
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return result;
    }

    /**
     * Crops a square and masks it to a circle. A landscape 200x100 source gives roundPx 50, src
     * (50,0,150,100), dst (0,0,100,100) and a 100x100 output. A portrait 100x200 source keeps the
     * top square (0,0,100,100). Odd sides round the radius down, so 101 gives 50. The input bitmap
     * is not recycled here.
     */
    public static Bitmap toCircleBitmap(Bitmap bitmap) {
        float left;
        float top;
        float right;
        float buttom;
        float dst_left;
        float dst_top;
        float dst_right;
        float dst_bottom;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float roundPx;
        if (w <= h) {
            roundPx = (float) (w / 2);
            left = 0.0f;
            top = 0.0f;
            right = (float) w;
            buttom = (float) w;
            dst_left = 0.0f;
            dst_top = 0.0f;
            dst_right = (float) w;
            dst_bottom = (float) w;
            h = w;
        } else {
            roundPx = (float) (h / 2);
            left = (float) ((w - h) / 2);
            top = 0.0f;
            right = ((float) w) - left;
            buttom = (float) h;
            dst_left = 0.0f;
            dst_top = 0.0f;
            dst_right = (float) h;
            dst_bottom = (float) h;
            w = h;
        }
        // ARGB_8888 keeps an alpha channel, so the corners outside the circle can stay
        // transparent.
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect src = new Rect((int) left, (int) top, (int) right, (int) buttom);
        Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
        RectF rectF = new RectF(dst);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(-12434878);
        // A round rect whose radius is half its side is a circle. It acts as the mask for the
        // SRC_IN draw that follows.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // SRC_IN keeps bitmap pixels only where the circle was painted.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);
        return output;
    }

    /**
     * Checks the memory map, then the cache file. A file hit is decoded, stored in memory and
     * returned at once. Decoding failures are logged and leave the result null. mutate gives each
     * caller a drawable whose state changes do not affect others sharing the same bitmap.
     */
    public Drawable loadCachedDrawable(String cachePath, String url, int shape) {
        Drawable result = null;
        if (!TextUtils.isEmpty(url)) {
            String cacheKey = getCacheKey(cachePath, url);
            SoftReference<Drawable> sr = null;
            if (drawableCache != null) {
                sr = drawableCache.get(cacheKey);
            }
            Drawable cached;
            if (!(sr == null || BitmapUtil.isDrawableNullOrRecycled(cached = sr.get()))) {
                result = cached.mutate();
            }
            if (BitmapUtil.isDrawableNullOrRecycled(result)) {
                String filePath = getCachePath(cachePath, url);
                if (new File(filePath).exists()) {
                    try {
                        if (shape == 1) {
                            BitmapDrawable fileDrawable = new SafeBitmapDrawable(filePath);
                            Bitmap bitmap = toCircleBitmap(fileDrawable.getBitmap());
                            BitmapUtil.recycleDrawable(fileDrawable);
                            BitmapDrawable circleDrawable = new SafeBitmapDrawable(bitmap);
                            circleDrawable.setTargetDensity(ApplicationInit.appContext.getResources().getDisplayMetrics());
                            result = circleDrawable.mutate();
                        } else {
                            BitmapDrawable fileDrawable = new SafeBitmapDrawable(filePath);
                            fileDrawable.setTargetDensity(ApplicationInit.appContext.getResources().getDisplayMetrics());
                            result = fileDrawable.mutate();
                        }
                        if (drawableCache != null) {
                            drawableCache.put(getCacheKey(cachePath, url), new SoftReference<Drawable>(result));
                        }
                        return result;
                    } catch (Throwable th) {
                        Logger.e(th);
                    }
                }
            }
        }
        return result;
    }
}
