/*
 * Builds, stores and reloads bookshelf cover bitmaps for book files. getCoverBitmap asks
 * getBookCover for a cover, which reads a per-book cache file or, when none exists, calls
 * loadBitmap; that path runs resolveCoverPath to find or extract a cover image next to the book,
 * decodeScaled to fit it to the default cover size, and saveBitmap to write the cache through
 * writeBitmap. readCacheFile and readBitmap read that same binary layout back. When no cover can
 * be found, a format drawable is used and a title is drawn on it. Cover size is fetched lazily,
 * and the pixel scratch buffers are shared by reads and writes, so overlapping calls on one
 * instance would use the same buffers.
 */
package com.baidu.shucheng91.bookshelf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.shucheng.ui.bookshelf.BookshelfDimens;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.epub.EpubBook2;
import com.baidu.shucheng91.bookread.ndlcache.NdlBookCache;
import com.baidu.shucheng91.bookread.ndz.BookFileHelper;
import com.baidu.shucheng91.common.BitmapUtil;
import com.baidu.shucheng91.plugin.PluginManager;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.parser.ndb.NdbParser;
import com.nd.android.pandareaderlib.parser.ndb.entry.NdbEntry;
import com.nd.android.pandareaderlib.parser.umd.UmdParser;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Locale;

public class CoverCache {
    /**
     * Stays 0 until getCoverWidth or getCoverHeight first runs; either getter then fills both
     * fields from the default drawable.
     */
    private int width = 0;
    private int height = 0;
    /**
     * Scratch buffers for cache input and output. Each grows to the largest size needed so far and
     * is never shrunk.
     */
    private ByteBuffer pixelBuffer = null;
    private byte[] pixelBytes = null;
    /**
     * In the shown code this is only ever cleared, by a successful saveBitmap.
     */
    private String[] bookAndMediaListCover = null;

    private CoverCache() {
    }

    /**
     * Each call builds a new instance, so the cover size and the scratch buffers are not shared
     * between callers.
     */
    public static final synchronized CoverCache newInstance() {
        return new CoverCache();
    }

    public final Drawable getDefaultDrawable() {
        return getDrawableForPath(null);
    }

    public Drawable getFormatDrawable(String path) {
        return getDrawableForPath(path);
    }

    /**
     * Extensions are matched case-sensitively here, unlike resolveCoverPath. A null path and
     * ".ndl" share the default cover, whose size sets getCoverWidth and getCoverHeight.
     */
    public final Drawable getDrawableForPath(String path) {
        if (path == null || path.endsWith(".ndl")) {
            return ApplicationInit.appContext.getResources().getDrawable(R.drawable.ot);
        }
        if (path.endsWith(".txt")) {
            return ApplicationInit.appContext.getResources().getDrawable(R.drawable.p4);
        }
        if (path.endsWith(".pdf")) {
            return ApplicationInit.appContext.getResources().getDrawable(R.drawable.p3);
        }
        if (path.endsWith(".epub")) {
            return ApplicationInit.appContext.getResources().getDrawable(R.drawable.ox);
        }
        if (!path.contains(".")) {
            return ApplicationInit.appContext.getResources().getDrawable(R.drawable.pd);
        }
        return ApplicationInit.appContext.getResources().getDrawable(R.drawable.oz);
    }

    /**
     * path names the cache file itself, not a book. Returns null when that file is absent.
     */
    public Pair<Bitmap, Boolean> getCachedBitmapPair(String path) {
        File file = new File(path);
        if (file != null && file.exists() && file != null && file.exists()) {
            return readCacheFile(file);
        }
        return null;
    }

    /**
     * build allows making the cover from the book when no cache file exists. recycle is handed on
     * as the recycle flag for the save. Otherwise the cache file, if present, is read.
     */
    public Bitmap getBookCover(String path, boolean build, boolean recycle) {
        // The cache file's location is derived from the book path by BookFileScanner.
        File coverFileFor = new File(BookFileScanner.getCoverPath(path));
        // With recycle set, loadBitmap saves and then recycles its bitmap and returns null.
        // Control then falls through and reads back the cache file it has just written.
        if ((coverFileFor == null || !coverFileFor.exists()) && build) {
            Bitmap loadBitmap = loadBitmap(path, recycle);
            if (loadBitmap != null) {
                return loadBitmap;
            }
        }
        Bitmap cached = null;
        if (coverFileFor != null && coverFileFor.exists()) {
            Pair<Bitmap, Boolean> readCacheFile = readCacheFile(coverFileFor);
            if (readCacheFile != null) {
                cached = readCacheFile.first;
            }
        }
        return cached;
    }

    /**
     * drawTitle and recycle both default to true.
     */
    public Bitmap getCoverBitmap(String path, String title, int width, int height) {
        return getCoverBitmap(path, title, width, height, true);
    }

    public Bitmap getCoverBitmap(String path, String title, int width, int height, boolean drawTitle) {
        return getCoverBitmap(path, title, width, height, drawTitle, true);
    }

    /**
     * usedDefault marks that a default format drawable was used, not a real cover. Only then is a
     * title drawn on it.
     */
    public Bitmap getCoverBitmap(String path, String title, int width, int height, boolean drawTitle, boolean recycle) {
        Bitmap bitmap;
        boolean usedDefault = false;
        if (path != null) {
            bitmap = getBookCover(path, true, recycle);
        } else {
            bitmap = null;
        }
        if (bitmap == null) {
            // A null path gives the default cover drawable. The cast expects every format drawable
            // to be a BitmapDrawable.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) getFormatDrawable(path);
            if (bitmapDrawable != null) {
                bitmap = bitmapDrawable.getBitmap();
            }
            usedDefault = true;
        }
        if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
            // A resource bitmap cannot take a Canvas. A mutable RGB_565 copy is made here for the
            // same-size case whenever a default drawable was used.
            if (usedDefault) {
                bitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
            }
        } else {
            try {
                // For example, a stored cover at the default size asked for at 200x280 is rescaled
                // here. createScaledBitmap returns a new bitmap.
                Logger.e("Bitmap.createScaledBitmap old width " + bitmap.getWidth() + " old height " + bitmap.getHeight() + "new width " + width + " new height " + height);
                if (!BitmapUtil.isBitmapNullOrRecycled(bitmap)) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                }
            } catch (OutOfMemoryError e) {
                Logger.e(e);
            }
        }
        // Text is drawn only on a default drawable, and only when something can be written: a
        // given title or a file name from path.
        if (usedDefault && (path != null || !TextUtils.isEmpty(title))) {
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            paint.setAntiAlias(true);
            // Covers taller than 220 px get 13 sp text; smaller ones get 9 sp.
            if (height > 220) {
                paint.setTextSize(CommonUtils.spToPx(13.0f));
            } else {
                paint.setTextSize(CommonUtils.spToPx(9.0f));
            }
            // Creating a Canvas on an immutable bitmap throws IllegalStateException. The empty
            // catch then returns the bitmap with no title.
            try {
                Canvas canvas = new Canvas(bitmap);
                if (drawTitle) {
                    // This branch is reached only with a non-null path when title is empty, by the
                    // check above, so a title can come from the file name.
                    if (TextUtils.isEmpty(title)) {
                        drawCenteredText(canvas, BookFileScanner.getFileTitle(new File(path)), createCoverRect(bitmap.getWidth(), bitmap.getHeight()), paint);
                    } else {
                        drawCenteredText(canvas, title, createCoverRect(bitmap.getWidth(), bitmap.getHeight()), paint);
                    }
                }
            } catch (IllegalStateException e2) {
            }
        }
        return bitmap;
    }

    /**
     * Returns null if decoding fails, if anything throws, or if saveBitmap recycled the bitmap
     * because recycle was set. In that last case the cache file still holds the cover.
     */
    public Bitmap loadBitmap(String path, boolean recycle) {
        try {
            Bitmap loadDecodedBitmap = loadDecodedBitmap(path);
            if (loadDecodedBitmap != null) {
                saveBitmap(path, loadDecodedBitmap, recycle);
                if (!loadDecodedBitmap.isRecycled()) {
                    return loadDecodedBitmap;
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return null;
    }

    public Bitmap loadDecodedBitmap(String path) {
        return decodeScaled(resolveCoverPath(path));
    }

    /**
     * Decoding as RGB_565 uses two bytes per pixel. A result that already matches the default
     * cover size is returned unchanged. Any other size is scaled to that size and given rounded
     * corners, which yields an ARGB_8888 bitmap.
     */
    public Bitmap decodeScaled(String path) {
        if (path != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inJustDecodeBounds = false;
            Bitmap decodeFile = BitmapFactory.decodeFile(path, options);
            if (decodeFile == null) {
                Logger.e(" null error " + path);
            } else if (decodeFile.getWidth() == getCoverWidth() && decodeFile.getHeight() == getCoverHeight()) {
                return decodeFile;
            } else {
                return toRoundedCorners(Bitmap.createScaledBitmap(decodeFile, getCoverWidth(), getCoverHeight(), true), BookshelfDimens.cornerRadius);
            }
        }
        return null;
    }

    /**
     * Decodes the default cover resource again on every call; no caching.
     */
    public Bitmap getDefaultBitmap() {
        return BitmapFactory.decodeResource(ApplicationInit.appContext.getResources(), R.drawable.ot);
    }

    /**
     * Writes the cache with the flag false. When recycle is set, the bitmap is recycled after
     * writing. The field cleared on success is the list cover cache.
     */
    public void saveBitmap(String path, Bitmap bitmap, boolean recycle) {
        // An empty path writes nothing. If writing throws IOException, the bitmap is not recycled
        // and the field is not cleared.
        DataOutputStream dataOutputStream = null;
        if (!TextUtils.isEmpty(path)) {
            try {
                String coverPath = BookFileScanner.getCoverPath(path);
                dataOutputStream = new DataOutputStream(new FileOutputStream(new File(coverPath)));
                writeBitmap(bitmap, dataOutputStream, false);
                if (recycle && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                this.bookAndMediaListCover = null;
            } catch (IOException e) {
                Logger.error(e);
            } finally {
                com.nd.android.pandareaderlib.util.CommonUtils.closeQuietly(dataOutputStream);
            }
        }
    }

    /**
     * Unlike saveBitmap, this stores isDefault as the cache flag and never recycles. Any Throwable
     * other than IOException is passed on once the stream is closed.
     */
    public void saveBitmapQuietly(String path, Bitmap bitmap, boolean isDefault) {
        // No empty-path check is done here. The cache location is always derived from path.
        DataOutputStream dataOutputStream = null;
        try {
            dataOutputStream = new DataOutputStream(new FileOutputStream(new File(BookFileScanner.getCoverPath(path))));
            writeBitmap(bitmap, dataOutputStream, isDefault);
            try {
                if (dataOutputStream != null) {
                    dataOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (IOException e2) {
            Logger.error(e2);
            try {
                if (dataOutputStream != null) {
                    dataOutputStream.close();
                }
            } catch (IOException e3) {
                e3.printStackTrace();
            }
        } catch (Throwable th) {
            try {
                if (dataOutputStream != null) {
                    dataOutputStream.close();
                }
            } catch (IOException e4) {
                e4.printStackTrace();
            }
            throw th;
        }
    }

    /**
     * The first call to either getter reads the default drawable's bitmap and sets both dimensions
     * together. Later calls return the stored values.
     */
    public int getCoverHeight() {
        if (this.height == 0) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) getDefaultDrawable();
            this.width = bitmapDrawable.getBitmap().getWidth();
            this.height = bitmapDrawable.getBitmap().getHeight();
        }
        return this.height;
    }

    public int getCoverWidth() {
        if (this.width == 0) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) getDefaultDrawable();
            this.width = bitmapDrawable.getBitmap().getWidth();
            this.height = bitmapDrawable.getBitmap().getHeight();
        }
        return this.width;
    }

    /**
     * An opaque rounded rectangle is drawn onto a transparent ARGB_8888 canvas. SRC_IN then keeps
     * source pixels only where that mask is, so the corners stay transparent. The input bitmap is
     * left as it was, and radius is in pixels.
     */
    public Bitmap toRoundedCorners(Bitmap bitmap, float radius) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Bitmap createBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return createBitmap;
    }

    public void drawTwoLines(Canvas canvas, String text, Rect rect, Paint paint) {
        for (int line = 0; line < 2; line++) {
            int textWidth = 0;
            int length = text.length();
            while (length > 0) {
                textWidth = (int) paint.measureText(text, 0, length);
                if (textWidth < rect.width()) {
                    break;
                }
                length--;
            }
            int baseline = (int) (rect.top + line * (CommonUtils.dpToPxRounded(1.0f) + paint.getTextSize()));
            // Returns early when not even one character fits, so nothing is drawn for that line.
            if (line != 1 || length >= text.length() || length <= 1) {
                if (length <= 0) {
                    return;
                }
                canvas.drawText(text.substring(0, length), ((rect.width() - textWidth) / 2) + rect.left, baseline, paint);
            } else {
                canvas.drawText(text.substring(0, length - 1) + "...", rect.left, baseline, paint);
            }
            // Drops the drawn prefix so the next line starts where this one stopped.
            text = text.substring(length);
        }
    }

    /**
     * Draws a single line at rect.top. Text that fits is centred. Cut text keeps all fitting
     * characters but the last, adds "...", and starts at rect.left. For example, "ABCDEFGHIJ" with
     * 7 characters fitting is drawn as "ABCDEF...".
     */
    public void drawCenteredText(Canvas canvas, String text, Rect rect, Paint paint) {
        int length = text.length();
        int textWidth = 0;
        while (length > 0) {
            textWidth = (int) paint.measureText(text, 0, length);
            if (textWidth < rect.width()) {
                break;
            }
            length--;
        }
        int offset = 0;
        int baseline = rect.top;
        // When at most one character fits, the text is centred without an ellipsis.
        if (length >= text.length() || length <= 1) {
            offset = (rect.width() - textWidth) / 2;
        } else {
            text = text.substring(0, length - 1) + "...";
        }
        canvas.drawText(text, offset + rect.left, baseline, paint);
    }

    /**
     * For a 100x150 cover: innerWidth is 64, left is 19, right is 83 and top is 43. The text
     * helpers read only left, top and the width, not bottom.
     */
    private Rect createCoverRect(int width, int height) {
        Rect rect = new Rect(0, 0, 0, 0);
        int innerWidth = (int) (width * 0.64d);
        rect.left = ((width - innerWidth) / 2) + 1;
        rect.right = rect.left + innerWidth;
        rect.top = (int) (height * 0.29d);
        rect.bottom = innerWidth;
        return rect;
    }

    /**
     * Any exception while opening or parsing gives null. readBitmap itself returns a pair whose
     * bitmap may be null, so callers check both the pair and its first value.
     */
    public Pair<Bitmap, Boolean> readCacheFile(File file) {
        Pair<Bitmap, Boolean> pair = null;
        if (file != null && file.exists()) {
            DataInputStream dataInputStream = null;
            try {
                dataInputStream = new DataInputStream(new FileInputStream(file));
                pair = readBitmap(dataInputStream);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                com.nd.android.pandareaderlib.util.CommonUtils.closeQuietly(dataInputStream);
            }
        }
        return pair;
    }

    // Cache format: two reserved ints, flag, config, row bytes, height, width, pixel byte count, pixels
    private void writeBitmap(Bitmap bitmap, DataOutputStream dataOutputStream, boolean isDefault) throws IOException {
        // These two ints are written as zeros and skipped on read.
        dataOutputStream.writeInt(0);
        dataOutputStream.writeInt(0);
        dataOutputStream.writeInt(isDefault ? 1 : 0);
        // Any config not in the table, null included, is stored as 0 and so reads back as RGB_565.
        dataOutputStream.writeInt(configToInt(bitmap.getConfig()));
        dataOutputStream.writeInt(bitmap.getRowBytes());
        dataOutputStream.writeInt(bitmap.getHeight());
        dataOutputStream.writeInt(bitmap.getWidth());
        // For a 100x150 RGB_565 bitmap, row bytes are 200, so size is 30000 bytes.
        int size = bitmap.getRowBytes() * bitmap.getHeight();
        if (this.pixelBuffer == null || size > this.pixelBuffer.capacity()) {
            this.pixelBuffer = ByteBuffer.allocate(size);
        }
        // The count recorded is the buffer's capacity. After a larger bitmap has been handled
        // earlier, that capacity can exceed size.
        dataOutputStream.writeInt(this.pixelBuffer.capacity());
        ((Buffer) this.pixelBuffer).position(0);
        bitmap.copyPixelsToBuffer(this.pixelBuffer);
        if (this.pixelBytes == null || size > this.pixelBytes.length) {
            this.pixelBytes = new byte[size];
        }
        ((Buffer) this.pixelBuffer).position(0);
        this.pixelBuffer.get(this.pixelBytes);
        dataOutputStream.write(this.pixelBytes, 0, this.pixelBytes.length);
        dataOutputStream.flush();
    }

    private Pair<Bitmap, Boolean> readBitmap(DataInputStream dataInputStream) {
        Bitmap bitmap = null;
        boolean isDefault = false;
        try {
            // Skips the two reserved ints.
            dataInputStream.readInt();
            dataInputStream.readInt();
            isDefault = dataInputStream.readInt() == 1;
            Bitmap.Config config = intToConfig(dataInputStream.readInt());
            // The stored row-byte count is skipped, because createBitmap works out its own stride
            // from width and config.
            dataInputStream.readInt();
            int height = dataInputStream.readInt();
            int width = dataInputStream.readInt();
            int byteCount = dataInputStream.readInt();
            // Counts above 2097152 bytes are refused before any allocation. null is returned, and
            // readCacheFile passes that on.
            if (byteCount > 2097152) {
                Logger.e("Cache file size error! + size " + byteCount + " max size 2097152");
                return null;
            }
            if (this.pixelBytes == null || byteCount > this.pixelBytes.length) {
                this.pixelBytes = new byte[byteCount];
            }
            dataInputStream.read(this.pixelBytes);
            if (this.pixelBuffer == null || byteCount > this.pixelBuffer.capacity()) {
                this.pixelBuffer = ByteBuffer.allocate(byteCount);
            }
            ((Buffer) this.pixelBuffer).position(0);
            this.pixelBuffer.put(this.pixelBytes);
            ((Buffer) this.pixelBuffer).position(0);
            // Width and height come from the file. Codes that intToConfig does not know fall back
            // to RGB_565.
            bitmap = Bitmap.createBitmap(width, height, config);
            bitmap.copyPixelsFromBuffer(this.pixelBuffer);
        } catch (Exception e) {
            // After a failure the pair is still returned, with a null bitmap and whatever flag was
            // read.
            Logger.error(e);
        }
        return Pair.create(bitmap, isDefault);
    }

    /**
     * Codes 0 to 3 are stored in cache files. This table and intToConfig must stay inverse to each
     * other, or existing caches decode with the wrong config.
     */
    private int configToInt(Bitmap.Config config) {
        if (Bitmap.Config.RGB_565 == config) {
            return 0;
        }
        if (Bitmap.Config.ARGB_4444 == config) {
            return 1;
        }
        if (Bitmap.Config.ALPHA_8 == config) {
            return 2;
        }
        return Bitmap.Config.ARGB_8888 == config ? 3 : 0;
    }

    /**
     * Unknown codes decode as RGB_565, matching the 0 that configToInt writes for unknown configs.
     */
    private Bitmap.Config intToConfig(int code) {
        switch (code) {
            case 0:
                return Bitmap.Config.RGB_565;
            case 1:
                return Bitmap.Config.ARGB_4444;
            case 2:
                return Bitmap.Config.ALPHA_8;
            case 3:
                return Bitmap.Config.ARGB_8888;
            default:
                return Bitmap.Config.RGB_565;
        }
    }

    private String findNdfPath(String path) {
        File file;
        String ndfPath = null;
        // 46 is the character code of '.', so this finds the start of the extension.
        int lastIndexOf = path.lastIndexOf(46);
        // The lower-cased extension is looked up in the list with indexOf. A hit means a sibling
        // file named like the book with ".ndf" in place of the extension is accepted when it
        // exists.
        if (lastIndexOf != -1 && "  x.ndz  x.ndb  x.pdf  x.ndl  x.epub  x.umd".indexOf(path.substring(lastIndexOf).toLowerCase(Locale.getDefault())) != -1) {
            String stripExtension = BookFileScanner.stripExtension(path);
            file = new File(stripExtension + ".ndf");
            if (file.exists()) {
                ndfPath = file.getAbsolutePath();
            }
        }
        return ndfPath;
    }

    /**
     * An existing ".ndf" sibling wins first. Otherwise the book path without its extension serves
     * as the cover image file. If that file or its ".ndf" form already exists, the cover counts as
     * extracted; if not, each format's own extractor tries to create it. Returns null when no
     * image can be produced.
     */
    private String resolveCoverPath(String path) {
        File file;
        File file2;
        String ndfPath = findNdfPath(path);
        if (!TextUtils.isEmpty(ndfPath)) {
            return ndfPath;
        }
        // If either file already exists, ndfPath stays as the stripped path and is returned at the
        // end.
        if (endsWithIgnoreCase(path, ".ndb")) {
            ndfPath = BookFileScanner.stripExtension(path);
            String ndfName = ndfPath + ".ndf";
            file = new File(ndfPath);
            File file3 = new File(ndfName);
            if ((file == null || !file.exists()) && (file3 == null || !file3.exists())) {
                // The parser is reset before opening this book.
                NdbParser.reset();
                NdbParser parser = NdbParser.open(path);
                if (parser == null || !parser.isValid()) {
                    return null;
                }
                String coverPath = null;
                // Cover type 1 means the cover sits in an archive entry file, which is renamed to
                // the stripped path. Any other type yields a drawable, requested at 109x150 and
                // saved through BookFileScanner.
                if (parser.getCoverType() == 1) {
                    NdbEntry entry = parser.getCoverEntry();
                    if (entry != null) {
                        coverPath = entry.getFilePath();
                        file3 = new File(coverPath);
                        if (file3 != null && file3.exists()) {
                            file3.renameTo(new File(ndfPath));
                            coverPath = ndfPath;
                        }
                    }
                } else {
                    Drawable drawable = parser.getCoverDrawable(109, 150);
                    if (drawable != null && (drawable instanceof BitmapDrawable)) {
                        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                        try {
                            BookFileScanner.saveCoverImage(bitmap, BookFileScanner.coverImagePathFor(path));
                            coverPath = ndfPath;
                        } catch (Exception e) {
                            Logger.e(e);
                        } finally {
                            // The extracted bitmap is recycled whether or not the save succeeded.
                            if (bitmap != null && !bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                        }
                    }
                }
                // coverPath stays null when nothing was produced, so the method then returns null.
                ndfPath = coverPath;
            }
        } else if (endsWithIgnoreCase(path, ".umd")) {
            ndfPath = BookFileScanner.stripExtension(path);
            file = new File(ndfPath);
            file2 = new File(file + ".ndf");
            if ((file == null || !file.exists()) && (file2 == null || !file2.exists())) {
                UmdParser umdParser = new UmdParser();
                try {
                    umdParser.parse(path);
                    // The parser is given the stripped path with ".jpg" removed. A false result
                    // means no cover was saved, so null is returned.
                    if (!umdParser.saveCover(ndfPath.replace(".jpg", ""))) {
                        ndfPath = null;
                    }
                } catch (IOException e2) {
                    Logger.e(e2);
                    return null;
                }
            }
        } else if (endsWithIgnoreCase(path, ".epub")) {
            ndfPath = BookFileScanner.stripExtension(path);
            String ndfName = ndfPath + ".ndf";
            file = new File(ndfPath);
            file2 = new File(ndfName);
            if ((file != null && file.exists()) || (file2 != null && file2.exists())) {
                return ndfPath;
            }
            // The epub's cover image is moved to the stripped path. If there is no cover or the
            // file is missing, null is returned.
            String coverPath = EpubBook2.extractCoverPath(path);
            if (coverPath != null) {
                file2 = new File(coverPath);
                if (file2 != null && file2.exists()) {
                    file2.renameTo(new File(ndfPath));
                    return ndfPath;
                }
                return null;
            }
            return null;
        } else if (endsWithIgnoreCase(path, ".ndz")) {
            ndfPath = BookFileScanner.stripExtension(path);
            String ndfName = ndfPath + ".ndf";
            file = new File(ndfPath);
            file2 = new File(ndfName);
            if ((file != null && file.exists()) || (file2 != null && file2.exists())) {
                return ndfPath;
            }
            // If the helper's path does not exist, it is still returned. BitmapFactory.decodeFile
            // then gives null and decodeScaled logs it.
            String coverPath = BookFileHelper.getCoverPath(path);
            file2 = new File(coverPath);
            if (file2 == null || !file2.exists()) {
                return coverPath;
            }
            file2.renameTo(new File(ndfPath));
            return ndfPath;
        } else if (endsWithIgnoreCase(path, ".ndl")) {
            ndfPath = BookFileScanner.stripExtension(path);
            String ndfName = ndfPath + ".ndf";
            file = new File(ndfPath);
            file2 = new File(ndfName);
            if ((file == null || !file.exists()) && (file2 == null || !file2.exists())) {
                // ensureCover is given the stripped path as its target. On failure, null is
                // returned.
                if (NdlBookCache.ensureCover(path, ndfPath)) {
                    return ndfPath;
                }
                ndfPath = null;
            }
            return ndfPath;
        } else if (endsWithIgnoreCase(path, ".pdf")) {
            ndfPath = BookFileScanner.stripExtension(path);
            String ndfName = ndfPath + ".ndf";
            file = new File(ndfPath);
            file2 = new File(ndfName);
            if ((file == null || !file.exists()) && (file2 == null || !file2.exists())) {
                // A PDF cover is built only when the plugin status for "pdfparser" is 2; otherwise
                // null is returned.
                return PluginManager.checkPluginStatus(1, "pdfparser") == 2 ? BookFileScanner.buildPdfPath(path, ndfPath) : null;
            } else {
                return ndfPath;
            }
        }
        // Any other extension reaches here with findNdfPath's null result.
        return ndfPath;
    }

    /**
     * Both sides are lower-cased with the default locale before the suffix check.
     */
    private boolean endsWithIgnoreCase(String text, String suffix) {
        return text.toLowerCase(Locale.getDefault()).endsWith(suffix.toLowerCase(Locale.getDefault()));
    }
}
