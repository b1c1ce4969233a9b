/*
 * Loads images as Bitmaps from a network URL, a plain file, or an entry that is first extracted
 * from an EPUB, CHM or other archive. When nothing decodes, it falls back to a placeholder stream
 * from SettingPrefs. getBaseDirectory and resolveImagePath turn a book-relative image path into
 * the file path that loadBitmap opens. The other helpers convert between Drawable and Bitmap,
 * recycle them, shrink encoded images below a byte limit, blur with a night dimming factor, and
 * read or apply EXIF rotation.
 */
package com.baidu.shucheng91.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.browser.compressfile.ArchiveFactory;
import com.baidu.shucheng91.browser.compressfile.CompressFile;
import com.baidu.shucheng91.bookread.epub.EpubBook2;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.download.HttpMethod;
import com.baidu.shucheng91.setting.SettingPrefs;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.parser.chm.ChmFile;
import com.nd.android.pandareaderlib.util.CommonUtils;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {
    /**
     * Read once when the class loads and applied to every bitmap loadBitmap returns, so a later
     * change to the setting is not seen here.
     */
    private static int displayDensity;

    static {
        displayDensity = SettingPrefs.getDensityDpi();
    }

    public BitmapUtil() {
        super();
    }

    /**
     * Builds one InputStream from whichever source applies, then decodes it in the second block.
     * An empty bitmapPath leaves the stream null, so the placeholder is decoded instead. savedPath
     * and savedFilePath choose the base directory and the container to extract from.
     */
    public static Bitmap loadBitmap(final String bitmapPath, final String savedPath, final String savedFilePath) {
        InputStream inputStream = null;
        try {
            {
                if(!TextUtils.isEmpty(bitmapPath)) {

                    if(URLUtil.isNetworkUrl(bitmapPath)) {
                        // Network images are streamed directly and skip all of the local path
                        // handling.
                        inputStream = DownloadManager.create(HttpMethod.get).open(bitmapPath, -1);
                    } else {
                        String basedPath = getBaseDirectory(savedPath, savedFilePath);
                        String pathImg = null;
                        String path = bitmapPath;
                        // A path not already under the base is joined to it. For an empty
                        // savedFilePath or EPUB/CHM books, bitmapPath is used as given; otherwise
                        // resolveImagePath first prefixes the book's subfolder. For example, base
                        // "/sd/books" and "img/p.png" give "/sd/books/img/p.png".
                        if(!bitmapPath.startsWith(basedPath)) {
                            if(TextUtils.isEmpty(savedFilePath) || savedFilePath.endsWith(".epub") || savedFilePath.endsWith(".chm")) {
                                path = bitmapPath;
                            } else {
                                pathImg = resolveImagePath(bitmapPath, savedPath, savedFilePath);
                                path = pathImg;
                            }

                            // Avoids a doubled separator when the base already ends with one.
                            if(basedPath.endsWith(File.separator)) {
                                path = basedPath + path;
                            } else {
                                path = basedPath + File.separator + path;
                            }
                        }

                        Logger.debug(path);
                        File imgFile = new File(path);

                        // Extraction is tried only for a missing file with a non-empty
                        // savedFilePath, and the container is chosen by its extension.
                        if(!(imgFile.exists()) && !TextUtils.isEmpty(savedFilePath)) {
                            if(savedFilePath.endsWith(".epub")) {
                                // If requestResource returns false, extractResource is called on
                                // the same path instead, with no waiting.
                                if(EpubBook2.open(savedFilePath).requestResource(path)) {
                                    // the resource is being extracted; wait up to 30 seconds for the file
                                    try {
                                        int count = 0;
                                        while(!imgFile.exists() && (count++ < 300)) {
                                            Thread.sleep(100);
                                        }
                                    } catch(Throwable e) {
                                        // An interruption or any other error ends the wait early;
                                        // the file check further down still decides which stream
                                        // is used.
                                        Logger.error(e);
                                    }
                                } else if(EpubBook2.open(savedFilePath).extractResource(path)) {
                                    imgFile = new File(path);
                                }
                            } else if(savedFilePath.endsWith(".chm")) {
                                try {
                                    // Extracts every file whose type is listed in chm_file_types,
                                    // not only this image; whether the image appeared is checked
                                    // below.
                                    ChmFile.open(savedFilePath).extractFiles(ApplicationInit.appContext.getResources().getStringArray(R.array.chm_file_types));

                                } catch(Exception e) {
                                    Logger.error(e);
                                }
                            } else {
                                // Created for the archive of this call.
                                CompressFile compressFile = ArchiveFactory.createCompressFile(savedFilePath);
                                if(pathImg == null) {
                                    // The path is already under the base; the entry name is the part below it.
                                    pathImg = path.substring(basedPath.length());
                                    if(pathImg.startsWith(File.separator)) {
                                        pathImg = pathImg.substring(1);
                                    }
                                }
                                // The archive is closed right after this single extraction;
                                // success is judged only by the file check that follows.
                                compressFile.extractToCache(pathImg, false);
                                CommonUtils.closeQuietly(compressFile);
                            }
                        }

                        // A file still missing after extraction gives the placeholder stream
                        // rather than null.
                        if(imgFile.exists()) {
                            inputStream = new FileInputStream(imgFile);
                        } else {
                            inputStream = SettingPrefs.getNonePictureStream();
                        }
                    }
                }
            }

        } catch(Exception e) {
            // Any failure while downloading, resolving or extracting also falls back to the
            // placeholder.
            inputStream = SettingPrefs.getNonePictureStream();
            Logger.error(e);
        }

        {
            BitmapDrawable drawable = null;
            try {
                // BitmapDrawable consumes the stream while decoding, so the stream can be closed
                // in finally whatever the outcome.
                if(inputStream != null) {
                    drawable = new BitmapDrawable(inputStream);
                }
            } catch(Exception e) {
                Logger.error(e);
            } finally {
                try {
                    if(inputStream != null) {
                        inputStream.close();
                    }
                } catch(Exception e) {
                    Logger.warn(e);
                }
            }

            // Covers both a thrown decode and data that decodes to no bitmap. A fresh placeholder
            // stream is opened because any earlier stream is already closed.
            if(drawable == null || drawable.getBitmap() == null) {
                InputStream noneStream = null;
                try {
                    noneStream = SettingPrefs.getNonePictureStream();
                    drawable = new BitmapDrawable(noneStream);
                } catch(Exception e) {
                    Logger.error(e);
                } finally {
                    CommonUtils.closeQuietly(noneStream);
                }
            }

            // Only the drawable wrapper gets the target density; the Bitmap returned is the
            // decoded object itself.
            drawable.setTargetDensity(displayDensity);

            return drawable.getBitmap();
        }
    }

    /**
     * Prefixes path with savedPath's directory relative to the base directory. For example, base
     * "/a/temp" and savedPath "/a/temp/x/y.txt" give start=8 and lastSeparator=9, so "x/" is prepended. When
     * savedPath sits directly in the base, path is returned unchanged. savedPath must not be null.
     */
    public static String resolveImagePath(String path, String savedPath, String savedFilePath) {
        String baseDir = getBaseDirectory(savedPath, savedFilePath);
        int baseLength = baseDir.length();
        int lastSeparator = savedPath.lastIndexOf(File.separator);
        // start skips the separator after the base, so the substring begins at the first character
        // of the subfolder.
        int start = baseDir.endsWith(File.separator) ? baseLength : baseLength + 1;
        // When savedPath's last separator is the one right after the base, lastSeparator+1 equals
        // start and nothing is added.
        if(lastSeparator + 1 > start) {
            path = savedPath.substring(start, lastSeparator + 1) + path;
        }

        return path;
    }

    /**
     * A null or empty savedPath is returned unchanged. For plain, EPUB and CHM books the base is
     * savedPath's parent, so "/sd/books/a.epub" gives "/sd/books". Zip and rar books use the
     * writable temp/ directory. Any other extension keeps savedPath itself, as does a path with no
     * separator.
     */
    public static String getBaseDirectory(String savedPath, final String savedFilePath) {
        String basedPath = savedPath;
        if(!TextUtils.isEmpty(savedPath)) {
            if(TextUtils.isEmpty(savedFilePath) || savedFilePath.endsWith(".epub") || savedFilePath.endsWith(".chm")) {
                int i = savedPath.lastIndexOf(File.separator);
                if(i >= 0) {
                    basedPath = savedPath.substring(0, i);
                }
            } else if(savedFilePath.endsWith(".zip")) {
                basedPath = StoragePaths.getWritableFilePath("temp/");
            } else if(savedFilePath.endsWith(".rar")) {
                basedPath = StoragePaths.getWritableFilePath("temp/");
            }
        }
        return basedPath;
    }

    /**
     * Resource id 0 yields 0 by 0 without a lookup. Otherwise the drawable's intrinsic size is
     * used, which is -1 for drawables that have none.
     */
    public static ScreenSize getResourceImageSize(int resourceId) {
        ScreenSize screenSize = new ScreenSize(0, 0);
        if(resourceId != 0) {
            Drawable drawable = ApplicationInit.appContext.getResources().getDrawable(resourceId);
            screenSize = new ScreenSize(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return screenSize;
    }

    /**
     * Null maps to null. The single-argument constructor leaves the drawable at the default
     * density rather than displayDensity.
     */
    public static Drawable toDrawable(Bitmap bitmap) {
        Drawable drawable = null;
        if(bitmap != null) {
            drawable = new BitmapDrawable(bitmap);
        }
        return drawable;
    }

    /**
     * Only a BitmapDrawable gives a bitmap here; every other Drawable, including layer and state
     * lists, gives null.
     */
    public static synchronized Bitmap toBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if(drawable != null) {
            if(drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable)drawable).getBitmap();
            }
        }
        return bitmap;
    }

    /**
     * PNG is lossless, so quality 100 has no effect. Returns null for a null bitmap or when
     * encoding throws.
     */
    public static byte[] toPngBytes(Bitmap bitmap) {
        byte[] data = null;
        if(bitmap != null) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                byteArrayOutputStream.flush();
                data = byteArrayOutputStream.toByteArray();
            } catch(Exception e) {
                Logger.error(e);
            } finally {
                try {
                    byteArrayOutputStream.close();
                } catch(Exception e) {
                    Logger.warn(e);
                }
            }
        }
        return data;
    }

    /**
     * Recurses into each layer of a LayerDrawable. Only BitmapDrawable bitmaps are actually
     * recycled, while state lists and other types just lose their callback. The caller must own
     * the bitmaps, since any other holder of the same Bitmap can no longer draw it.
     */
    public static void recycleDrawable(Drawable drawable) {
        if(drawable != null) {
            if(drawable instanceof LayerDrawable) {
                LayerDrawable layerDrawable = (LayerDrawable)drawable;
                final int numberOfLayers = layerDrawable.getNumberOfLayers();
                for(int i = 0; i < numberOfLayers; i++) {
                    recycleDrawable(layerDrawable.getDrawable(i));
                }
            } else if(drawable instanceof StateListDrawable) {
                drawable.setCallback(null);
            } else if(drawable instanceof BitmapDrawable) {
                drawable.setCallback(null);
                Bitmap bitmap = BitmapUtil.toBitmap(drawable);
                if(bitmap != null) {
                    if(!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            } else {
                drawable.setCallback(null);
            }
        }
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if(bitmap != null) {
            if(!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    public static boolean isBitmapRecycled(Bitmap bitmap) {
        boolean isRecycled = false;
        if(bitmap != null) {
            isRecycled = bitmap.isRecycled();
        }
        return isRecycled;
    }

    /**
     * Gives false for null and for drawables that are not a BitmapDrawable, unlike
     * isDrawableNullOrRecycled, which treats both as recycled.
     */
    public static boolean isDrawableRecycled(Drawable drawable) {
        boolean isRecycled = false;
        if(drawable != null) {
            Bitmap bitmap = BitmapUtil.toBitmap(drawable);
            isRecycled = isBitmapRecycled(bitmap);
        }
        return isRecycled;
    }

    public static boolean isBitmapNullOrRecycled(Bitmap bitmap) {
        boolean isRecycled = true;
        if(bitmap != null) {
            isRecycled = bitmap.isRecycled();
        }
        return isRecycled;
    }

    public static boolean isDrawableNullOrRecycled(Drawable drawable) {
        boolean isRecycled = true;
        if(drawable != null) {
            Bitmap bitmap = BitmapUtil.toBitmap(drawable);
            isRecycled = isBitmapNullOrRecycled(bitmap);
        }
        return isRecycled;
    }

    /**
     * Each round decodes at inSampleSize 2, halving width and height, re-encodes at quality 100,
     * and recurses until the bytes are no larger than maxSize. Input already within the limit is
     * returned as the same array. A failed decode leaves bitmap null, so compress throws and the
     * error surfaces as IllegalStateException.
     */
    public static byte[] compressBytes(Bitmap.CompressFormat compressFormat, byte[] src, int maxSize) {
        byte[] data = src;
        int size = src.length;
        if(maxSize < size) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            Bitmap bitmap = BitmapFactory.decodeByteArray(src, 0, size, options);

            ByteArrayOutputStream outputStream = null;
            try {
                outputStream = new ByteArrayOutputStream();
                bitmap.compress(compressFormat, 100, outputStream);
                src = outputStream.toByteArray();
                data = compressBytes(compressFormat, src, maxSize);
            } catch(Exception e) {
                e.printStackTrace();
                throw new IllegalStateException("compressing image error");
            } finally {
                if(outputStream != null) {
                    try {
                        outputStream.close();
                    } catch(IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return data;
    }

    /**
     * Works like compressBytes but rewrites the file in place and rechecks file.length() each
     * round. It either returns true or throws IllegalStateException.
     */
    public static boolean compressFile(Bitmap.CompressFormat compressFormat, File file, int maxSize) {
        boolean result = true;
        if(maxSize < file.length()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);

            // The file is decoded before the stream is opened because opening a FileOutputStream
            // truncates the file.
            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(file);
                bitmap.compress(compressFormat, 100, outputStream);
                result = BitmapUtil.compressFile(compressFormat, file, maxSize);
            } catch(Exception e) {
                e.printStackTrace();
                throw new IllegalStateException("compressing image error");
            } finally {
                if(outputStream != null) {
                    try {
                        outputStream.close();
                    } catch(IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return result;
    }

    // Stack blur: a horizontal pass, then a vertical pass that also scales each channel by nightAlpha.
    public static Bitmap blurBitmap(Bitmap bkg, int r, float nightAlpha) {

        Bitmap bitmap = null;
        try {
            // Blurs a mutable copy, so bkg is left untouched. A null or recycled source returns
            // null, and r below 1 returns null after the copy is made.
            if(bkg != null && !bkg.isRecycled()) {
                bitmap = bkg.copy(bkg.getConfig(), true);

                if(r < 1) {
                    return null;
                }

                int w = bitmap.getWidth();
                int h = bitmap.getHeight();

                // pix and the three channel arrays below each hold one int per pixel, so the blur
                // needs 16 bytes per pixel beyond the copy.
                int[] pix = new int[w * h];
                bitmap.getPixels(pix, 0, w, 0, 0, w, h);

                int wm = w - 1;
                int hm = h - 1;
                int wh = w * h;
                int div = r + r + 1;

                int r1[] = new int[wh];
                int g1[] = new int[wh];
                int b1[] = new int[wh];
                int cur = 0;
                int yp = 0;
                int yi = 0;
                int yw = 0;
                int p, rsum, gsum, bsum, i, x, y, rbs;

                int vmin[] = new int[Math.max(w, h)];
                // div is the window width 2r+1, and d2 becomes (r+1) squared, the sum of the
                // triangular weights r+1-|i|. For r=2 the weights are 1,2,3,2,1 and d2 is 9.
                int d1 = div + 1;
                int d2 = d1 >> 1;
                d2 *= d2;

                // stack is a ring of div RGB entries for the pixels inside the window, and cur
                // marks its center as the window slides.
                int[][] stack = new int[div][3];
                int r1p = r + 1;
                // The out sums cover the center and left half, and the in sums cover the right
                // half. Each step subtracts the out sums and adds the in sums, which shifts every
                // weight by one.
                int routsum, goutsum, boutsum;
                int rinsum, ginsum, binsum;

                for(y = 0; y < h; y++) {
                    rinsum = ginsum = binsum = routsum = goutsum = boutsum = rsum = gsum = bsum = 0;
                    for(i = -r; i <= r; i++) {
                        // Edge pixels are repeated: indexes left of 0 read column 0, and those
                        // past the right edge read the last column.
                        p = pix[yi + Math.min(wm, Math.max(i, 0))];
                        int[] sir = stack[i + r];
                        sir[0] = (p & 0xff0000) >> 16;
                        sir[1] = (p & 0x00ff00) >> 8;
                        sir[2] = (p & 0x0000ff);
                        rbs = r1p - Math.abs(i);
                        rsum += sir[0] * rbs;
                        gsum += sir[1] * rbs;
                        bsum += sir[2] * rbs;
                        if(i > 0) {
                            rinsum += sir[0];
                            ginsum += sir[1];
                            binsum += sir[2];
                        } else {
                            routsum += sir[0];
                            goutsum += sir[1];
                            boutsum += sir[2];
                        }
                    }
                    cur = r;
                    for(x = 0; x < w; x++) {
                        // r1, g1 and b1 receive the horizontal result for every pixel, and the
                        // vertical pass reads them instead of pix.
                        r1[yi] = rsum / d2;
                        g1[yi] = gsum / d2;
                        b1[yi] = bsum / d2;

                        rsum -= routsum;
                        gsum -= goutsum;
                        bsum -= boutsum;

                        int[] sir = stack[((cur - r) + div) % div];

                        routsum -= sir[0];
                        goutsum -= sir[1];
                        boutsum -= sir[2];

                        if(y == 0) {
                            // Each column's next source index is clamped to the last column,
                            // computed on the first row only, and reused for later rows.
                            vmin[x] = Math.min(x + r + 1, wm);
                        }
                        p = pix[yw + vmin[x]];

                        sir[0] = (p & 0xff0000) >> 16;
                        sir[1] = (p & 0x00ff00) >> 8;
                        sir[2] = (p & 0x0000ff);

                        rinsum += sir[0];
                        ginsum += sir[1];
                        binsum += sir[2];

                        rsum += rinsum;
                        gsum += ginsum;
                        bsum += binsum;

                        cur = (cur + 1);
                        cur %= div;
                        sir = stack[(cur % div)];

                        routsum += sir[0];
                        goutsum += sir[1];
                        boutsum += sir[2];

                        rinsum -= sir[0];
                        ginsum -= sir[1];
                        binsum -= sir[2];

                        yi++;
                    }
                    yw += w;
                }
                // The vertical pass slides the same window down each column of r1, g1 and b1 and
                // writes the result back into pix.
                for(x = 0; x < w; x++) {
                    rinsum = ginsum = binsum = routsum = goutsum = boutsum = rsum = gsum = bsum = 0;
                    yp = -r * w;
                    for(i = -r; i <= r; i++) {
                        yi = Math.max(0, yp) + x;

                        int[] sir = stack[i + r];

                        sir[0] = r1[yi];
                        sir[1] = g1[yi];
                        sir[2] = b1[yi];

                        rbs = r1p - Math.abs(i);

                        rsum += r1[yi] * rbs;
                        gsum += g1[yi] * rbs;
                        bsum += b1[yi] * rbs;

                        if(i > 0) {
                            rinsum += sir[0];
                            ginsum += sir[1];
                            binsum += sir[2];
                        } else {
                            routsum += sir[0];
                            goutsum += sir[1];
                            boutsum += sir[2];
                        }
                        if(i < hm) {
                            yp += w;
                        }
                    }
                    yi = x;
                    cur = r;
                    for(y = 0; y < h; y++) {
                        // Keeps the original alpha byte and replaces only the color bits.
                        // nightAlpha scales each averaged channel, so 200 with 0.5 becomes 100.
                        p = ~(0xffffff) & pix[yi];
                        pix[yi] = p | ((int)(((rsum / d2) * nightAlpha)) << 16)
                                | ((int)(((gsum / d2) * nightAlpha)) << 8)
                                | ((int)(((bsum / d2) * nightAlpha)));
                        rsum -= routsum;
                        gsum -= goutsum;
                        bsum -= boutsum;

                        int[] sir = stack[((cur - r) + div) % div];

                        routsum -= sir[0];
                        goutsum -= sir[1];
                        boutsum -= sir[2];

                        if(x == 0) {
                            // Stores row offsets, clamped to the last row and multiplied by w, so
                            // p indexes directly into the channel arrays.
                            vmin[y] = Math.min(y + r1p, hm) * w;
                        }

                        p = x + vmin[y];

                        sir[0] = r1[p];
                        sir[1] = g1[p];
                        sir[2] = b1[p];

                        rinsum += sir[0];
                        ginsum += sir[1];
                        binsum += sir[2];

                        rsum += rinsum;
                        gsum += ginsum;
                        bsum += binsum;

                        cur = (cur + 1);
                        cur %= div;

                        sir = stack[cur];

                        routsum += sir[0];
                        goutsum += sir[1];
                        boutsum += sir[2];

                        rinsum -= sir[0];
                        ginsum -= sir[1];
                        binsum -= sir[2];

                        yi += w;
                    }
                }
                bitmap.setPixels(pix, 0, w, 0, 0, w, h);
            }
        } catch(OutOfMemoryError e) {
            // On out-of-memory the partial copy is recycled and null is returned.
            if(bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
            System.gc();
            e.printStackTrace();
        } catch(IllegalStateException e) {
            // An IllegalStateException is only logged, and the copy is returned in whatever state
            // it reached.
            Logger.error(e);
        }
        return bitmap;
    }


    /**
     * Maps the four rotation codes to degrees. Mirrored or transposed orientations, a missing tag
     * and read errors all give 0.
     */
    public static int getExifRotation(String imgPath) {
        try {
            ExifInterface exif = new ExifInterface(imgPath);
            switch(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_NORMAL:
                    return 0;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    break;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    public static Bitmap rotateBitmap(Bitmap bm, int orientationDegree) {


        // On success the source is recycled, so callers must use only the returned bitmap. When
        // createBitmap returns the source itself, as it can for 0 degrees, or runs out of memory,
        // bm is returned and left alive.
        Matrix matrix = new Matrix();
        matrix.postRotate(orientationDegree);
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        } catch(OutOfMemoryError ex) {
        }
        if(bitmap == null) {
            bitmap = bm;
        }
        if(bm != bitmap) {
            bm.recycle();
        }
        return bitmap;
    }
}
