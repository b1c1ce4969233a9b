/*
 * Paints the reader's page background through a lazily created singleton whose static entry points
 * do nothing until init runs. The theme from ThemeStore selects one of three sources: a plain
 * color; an image copied once to a cover file and decoded; or a custom image reloaded when its
 * file's modification time changes. drawBackgroundFill re-checks this before every fill.
 * Separately, drawBackgroundImage decodes arbitrary image paths through a shared 20-entry cache.
 * Both image paths fit a portrait-shaped bitmap onto a landscape screen by rotation.
 */
package com.baidu.shucheng91.bookread.text.textpanel.pagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;

import com.baidu.shucheng.setting.theme.BackgroundType;
import com.baidu.shucheng.setting.theme.Theme;
import com.baidu.shucheng.setting.theme.ThemeStore;
import com.baidu.shucheng91.common.BitmapUtil;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareaderlib.util.ScreenUtils;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;

/**
 * 绘制阅读界面背景
 */
public class BackgroundDrawer {

    private static BackgroundDrawer instance;
    /**
     * Static, so decoded images outlive any one drawer; keyed by file path.
     */
    private static LinkedHashMap<String, Bitmap> bitmapCache = new BitmapLruCache();

    private Context context;

    private Theme settings;

    private Bitmap bgBitmap;
    private String bgPath;
    private long bgModified;
    private int viewWidth, viewHeight;

    private Rect bounds = new Rect();

    public static void init(Context context) {
        if (instance == null) instance = new BackgroundDrawer(context);
    }

    public static void refresh() {
        if (instance != null) instance.reloadSettings();
    }

    public static void drawBackground(Canvas canvas, Integer color) {
        if (instance != null) instance.drawBackgroundFill(canvas, color);
    }

    public static void drawBackgroundImage(Canvas canvas, String image) {
        if (instance != null) instance.drawImageFile(canvas, image);
    }

    public static void clearBackground() {
        // Drops only the reference. Because a null bitmap counts as missing, the next fill decodes
        // it again for image themes whose file is present.
        if (instance != null) instance.bgBitmap = null;
    }

    public static boolean isSizeChanged() {
        if (instance != null) return instance.checkSizeChanged();
        return false;
    }

    private BackgroundDrawer(Context context) {
        this.context = context.getApplicationContext();
        settings = ThemeStore.getCurrentBackTheme();
    }

    public synchronized void reloadSettings() {
        settings = ThemeStore.getCurrentBackTheme();
        updateBackground();
    }

    /**
     * Reconciles bgBitmap with the current theme type, decoding only when the source changed or
     * the bitmap is null or recycled, so calling it every frame is cheap.
     */
    private void updateBackground() {
        if (this.settings.getType() == BackgroundType.color) {
            releaseBitmap();
        } else if (this.settings.getType() == BackgroundType.drawable) {
            if (!TextUtils.equals(this.bgPath, settings.getDrawablePath()) || BitmapUtil.isBitmapNullOrRecycled(bgBitmap)) {
                releaseBitmap();
                this.bgPath = this.settings.getDrawablePath();
                String coverPath = Theme.coverPath(this.bgPath);
                File coverPathFile = new File(coverPath);
                // The cover copy is made once. On an IOException the partial file is deleted and
                // the method returns with no bitmap, so fills show white until a later call
                // succeeds.
                if (!coverPathFile.exists()) {
                    String path = Theme.backgroundPath(this.bgPath);
                    try {
                        CommonUtils.writeFile(context, path, coverPath);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        coverPathFile.delete();
                        bgBitmap = null;
                        return;
                    }
                }
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // RGB_565 uses two bytes per pixel and drops alpha, halving memory versus
                // ARGB_8888; an OutOfMemoryError leaves bgBitmap null.
                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                try {
                    bgBitmap = BitmapFactory.decodeFile(coverPath, opts);
                } catch (OutOfMemoryError ex) {
                    ex.printStackTrace();
                }
            }
        } else if (this.settings.getType() == BackgroundType.custom_drawable) {
            // Switching from a drawable theme clears bgPath, so returning to that theme fails the
            // path comparison and reloads.
            if (this.bgPath != null) {
                this.bgPath = null;
                bgBitmap = null;
            }
            String path = Theme.migrateCustomBackground(ThemeStore.getCurrentThemeName());
            File file = new File(path);
            // A missing file keeps the current bitmap; an existing one reloads when its
            // lastModified differs from the stored value or the bitmap is gone.
            if (file.exists() && (this.bgModified != file.lastModified()
                    || BitmapUtil.isBitmapNullOrRecycled(bgBitmap))) {
                releaseBitmap();
                this.bgModified = file.lastModified();
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                try {
                    bgBitmap = BitmapFactory.decodeFile(path, opts);
                } catch (OutOfMemoryError ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    private void releaseBitmap() {
        BitmapUtil.recycleBitmap(bgBitmap);
        this.bgPath = null;
        this.bgModified = 0;
        bgBitmap = null;
    }

    /**
     * Stores the current screen size and reports true only if a dimension grew: 1080x1920 to
     * 1920x1080 is true, any pure shrink is false, and the first call from 0x0 is true.
     */
    private boolean checkSizeChanged() {
        boolean isGrow = false;
        int tmpWidth = ScreenUtils.getScreenWidth(context);
        int tmpHeight = ScreenUtils.getScreenHeight(context);
        if (tmpWidth != viewWidth || tmpHeight != viewHeight) {
            isGrow = tmpWidth > viewWidth || tmpHeight > viewHeight;
            viewWidth = tmpWidth;
            viewHeight = tmpHeight;
        }
        return isGrow;
    }

    private synchronized void drawImageFile(Canvas canvas, String image) {
        canvas.save();
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int screenHeight = ScreenUtils.getScreenHeight(context);
        // In landscape the canvas is rotated -90° and shifted by screenHeight, so portrait bounds
        // (screenHeight wide, screenWidth tall) cover the screen; bitmap point (0,0) lands at the
        // bottom-left corner.
        if (screenWidth > screenHeight) {
            canvas.rotate(-90);
            canvas.translate(-screenHeight, 0);
            bounds.set(0, 0, screenHeight, screenWidth);
        } else {
            bounds.set(0, 0, screenWidth, screenHeight);
        }
        Bitmap  bmp = bitmapCache.get(image);
        if (bmp == null) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            try {
                bmp = BitmapFactory.decodeFile(image, opts);
                // A failed decode returns null and is stored as well, so the next lookup misses
                // again and retries.
                bitmapCache.put(image, bmp);
            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();
            }
        }
        if (bmp != null) {
            canvas.drawBitmap(bmp, null, bounds, null);
        }
        canvas.restore();
    }

    /** The page-cache thread and the main thread draw here: one at a time, so neither recycles the other's bitmap. */
    private synchronized void drawBackgroundFill(Canvas canvas, Integer color) {
        // Runs on every fill, so a recycled bitmap or an edited custom file is reloaded on the
        // next frame; a new theme still needs refresh.
        updateBackground();
        if (this.settings.getType() == BackgroundType.color || color != null) {
            canvas.save();
            // The clip uses the size recorded by isSizeChanged; until that has run the clip is 0x0
            // and the fill draws nothing.
            canvas.clipRect(0, 0, viewWidth, viewHeight);
            if (color != null) {
                canvas.drawColor(color.intValue());
            } else {
                canvas.drawColor(settings.getBgColor());
            }
            canvas.restore();
        } else {
            if (BitmapUtil.isBitmapNullOrRecycled(bgBitmap)) {
                canvas.save();
                canvas.clipRect(0, 0, viewWidth, viewHeight);
                canvas.drawColor(0xffffffff);
                canvas.restore();
            } else {
                int screenWidth = ScreenUtils.getScreenWidth(context);
                int screenHeight = ScreenUtils.getScreenHeight(context);
                canvas.save();
                if (screenWidth > screenHeight) {
                    canvas.rotate(-90);
                    canvas.translate(-screenHeight, 0);
                    bounds.set(0, 0, screenHeight, screenWidth);
                } else {
                    bounds.set(0, 0, screenWidth, screenHeight);
                }
                canvas.drawBitmap(bgBitmap, null, bounds, null);
                canvas.restore();
            }
        }
    }

}
