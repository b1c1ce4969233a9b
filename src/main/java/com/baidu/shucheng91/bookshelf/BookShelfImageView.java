package com.baidu.shucheng91.bookshelf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.baidu.shucheng.ui.bookshelf.cover.BitmapCache;
import com.baidu.shucheng.ui.bookshelf.cover.BitmapCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A shelf cover. For a book it draws the book's cover (slot 10), with the title over it when the
 * cover is a default one; for a folder it draws the covers of its first four books in a 2 x 2
 * grid (slots 0 to 3). Dropping a book on another runs the merge: the target cover shrinks into
 * slot 0 (ImageScaleAnimation), then the dropped one flies into slot 1 (ImageMoveAnimation), and
 * the view becomes the new folder.
 */
public class BookShelfImageView extends ImageView {
    private static final int BOOK_SLOT = 10;

    /** the path of the book or folder shown */
    String coverPath;
    private List<String> filesPathList;
    private final Bitmap[] slotBitmaps = new Bitmap[4];
    private final Drawable[] slotDefaults = new Drawable[4];
    private Bitmap cover;
    private Drawable defaultCover;
    private boolean textShow;
    private String text;
    private BitmapCallback callback;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect src = new Rect();
    private final RectF dst = new RectF();

    // scale step of the merge: the view's cover rect (left..bottom) and the slot-0 rect
    // (drawLeft..drawBottom) it shrinks into
    float startLeft, startTop, startRight, startBottom;
    float endLeft, endTop, endRight, endBottom;
    float left, top, right, bottom;
    float startDrawLeft, startDrawTop, startDrawRight, startDrawBottom;
    float endDrawLeft, endDrawTop, endDrawRight, endDrawBottom;
    float drawLeft, drawTop, drawRight, drawBottom;
    // move step of the merge: where the dropped cover is drawn and its size
    float startX, startY, startSize;
    float endX, endY, endSize;
    float moveX, moveY, moveSize;

    boolean animating;
    boolean coverReady;
    boolean pendingReset;
    List<String> pendingPaths;
    private int mergeStage;
    private long mergeDuration;
    private List<String> mergePaths;

    public BookShelfImageView(Context context) {
        super(context);
        init();
    }

    public BookShelfImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BookShelfImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(getResources().getDisplayMetrics().density * 12);
    }

    public String getFilePath() {
        return coverPath;
    }

    public void setFilePath(String path) {
        this.coverPath = path;
    }

    public boolean isFolder() {
        return coverPath != null && new File(coverPath).isDirectory();
    }

    public List<String> getFilesPathList() {
        return filesPathList;
    }

    public void setFilesPathList(List<String> paths) {
        this.filesPathList = paths == null ? null : new ArrayList<String>(paths);
    }

    public void setText(String text) {
        this.text = BookFileScanner.getDisplayName(text);
    }

    public void setTextShow(boolean show) {
        this.textShow = show;
        invalidate();
    }

    /** The receiver of loaded covers: this view itself unless loadCover named another. */
    public BitmapCallback getBitmapSetCallBack() {
        if (callback == null) {
            callback = new ShelfImageLoadCallback(this);
        }
        return callback;
    }

    /** Loads the cover(s) of the current path, handing them to callback. */
    public void loadCover(BitmapCallback callback) {
        this.callback = callback;
        BitmapCache.loadCovers(this);
    }

    /** Shows the entry as a normal shelf item: its cover(s) are loaded into this view. */
    public void showNormal() {
        callback = new ShelfImageLoadCallback(this);
        BitmapCache.loadCovers(this);
    }

    /** Sets the bitmap of slot (10 for a book, 0 to 3 for a folder's books); null clears it. */
    public void setDrawable(Bitmap bitmap, int slot) {
        if (slot == BOOK_SLOT) {
            cover = bitmap;
        } else if (slot >= 0 && slot < slotBitmaps.length) {
            slotBitmaps[slot] = bitmap;
        } else if (bitmap == null) {
            clearBitmaps();
        }
        invalidate();
    }

    public void setDefaultCover(int slot, Drawable drawable) {
        if (slot == BOOK_SLOT) {
            defaultCover = drawable;
        } else if (slot >= 0 && slot < slotDefaults.length) {
            slotDefaults[slot] = drawable;
        }
    }

    private void clearBitmaps() {
        cover = null;
        for (int i = 0; i < slotBitmaps.length; i++) {
            slotBitmaps[i] = null;
        }
    }

    /** Drops the shown covers before the view is bound to another entry. */
    public void clearCover() {
        clearBitmaps();
        defaultCover = null;
        for (int i = 0; i < slotDefaults.length; i++) {
            slotDefaults[i] = null;
        }
        filesPathList = null;
        textShow = false;
        if (animating) {
            clearAnimation();
            animating = false;
            pendingReset = true;
            post(new ShelfImageResetRunnable(this));
        }
        invalidate();
    }

    /** clearCover and forget the path too. */
    public void clear() {
        clearCover();
        coverPath = null;
        text = null;
    }

    public void refreshDrawing() {
        invalidate();
    }

    /**
     * Merges the dropped book into this cover over duration ms (split between the two steps);
     * at the end the view shows the folder of paths.
     */
    public void startMergeAnimation(long duration, List<String> paths) {
        int w = getWidth();
        int h = getHeight();
        mergeDuration = Math.max(2, duration);
        mergePaths = paths;
        startLeft = left = 0;
        startTop = top = 0;
        startRight = right = w;
        startBottom = bottom = h;
        endLeft = 0;
        endTop = 0;
        endRight = w;
        endBottom = h;
        RectF slot0 = slotRect(0, w, h);
        startDrawLeft = 0;
        startDrawTop = 0;
        startDrawRight = w;
        startDrawBottom = h;
        endDrawLeft = slot0.left;
        endDrawTop = slot0.top;
        endDrawRight = slot0.right;
        endDrawBottom = slot0.bottom;
        drawLeft = 0;
        drawTop = 0;
        drawRight = w;
        drawBottom = h;
        mergeStage = 1;
        animating = true;
        coverReady = false;
        ImageScaleAnimation scale = new ImageScaleAnimation(this);
        scale.setDuration(mergeDuration / 2);
        startAnimation(scale);
    }

    /** Called by the merge animations' listeners at the end of each step. */
    void finishAnimation() {
        if (mergeStage == 1) {
            mergeStage = 2;
            RectF slot1 = slotRect(1, getWidth(), getHeight());
            startX = 0;
            startY = 0;
            startSize = getWidth();
            endX = slot1.left;
            endY = slot1.top;
            endSize = slot1.width();
            moveX = startX;
            moveY = startY;
            moveSize = startSize;
            animating = true;
            ImageMoveAnimation move = new ImageMoveAnimation(this);
            move.setPaths(mergePaths);
            move.setDuration(mergeDuration - mergeDuration / 2);
            startAnimation(move);
            return;
        }
        mergeStage = 0;
        if (coverReady && pendingPaths != null) {
            clearBitmaps();
            setFilesPathList(pendingPaths);
            pendingPaths = null;
            if (!TextUtils.isEmpty(coverPath)) {
                BitmapCache.loadCovers(this);
            }
        }
        invalidate();
    }

    private static RectF slotRect(int slot, int w, int h) {
        float pad = Math.min(w, h) / 12f;
        float cw = (w - pad * 3) / 2f;
        float ch = (h - pad * 3) / 2f;
        float l = pad + (slot % 2) * (cw + pad);
        float t = pad + (slot / 2) * (ch + pad);
        return new RectF(l, t, l + cw, t + ch);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pendingReset) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        boolean folder = filesPathList != null || (mergeStage == 0 && isFolder());
        if (mergeStage == 1) {
            drawImage(canvas, cover, defaultCover, new RectF(drawLeft, drawTop, drawRight, drawBottom));
        } else if (mergeStage == 2) {
            drawImage(canvas, cover, defaultCover, slotRect(0, w, h));
            drawImage(canvas, slotBitmaps[1], slotDefaults[1], new RectF(moveX, moveY, moveX + moveSize, moveY + moveSize * h / w));
        } else if (folder) {
            paint.setColor(0x33000000);
            canvas.drawRect(0, 0, w, h, paint);
            paint.setColor(Color.BLACK);
            int n = filesPathList == null ? 0 : Math.min(4, filesPathList.size());
            for (int i = 0; i < n; i++) {
                drawImage(canvas, slotBitmaps[i], slotDefaults[i], slotRect(i, w, h));
            }
        } else {
            if (cover == null && defaultCover == null) {
                super.onDraw(canvas);
            }
            drawImage(canvas, cover, defaultCover, new RectF(0, 0, w, h));
            if (textShow && !TextUtils.isEmpty(text)) {
                canvas.drawText(text, w / 2f, h / 2f, textPaint);
            }
        }
    }

    private void drawImage(Canvas canvas, Bitmap bitmap, Drawable fallback, RectF rect) {
        if (bitmap != null && !bitmap.isRecycled()) {
            src.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            dst.set(rect);
            canvas.drawBitmap(bitmap, src, dst, paint);
        } else if (fallback != null) {
            fallback.setBounds((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
            fallback.draw(canvas);
        }
    }
}
