package com.baidu.shucheng91.bookread.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.widget.ImageView;

/**
 * An image view that fits its bitmap to the view (the base matrix) and zooms it around the centre
 * (the zoom matrix). A bitmap set before the view has its size is queued and set on layout.
 */
public class ImageViewTouchBase extends ImageView {

    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    private Bitmap bitmap;
    private Runnable pendingReset;
    private float pendingScale;

    public ImageViewTouchBase(Context context) {
        super(context);
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Runnable r = pendingReset;
        if (r != null) {
            pendingReset = null;
            r.run();
        } else if (changed && bitmap != null) {
            fitBase();
            center();
        }
    }

    /**
     * Shows bitmap fitted to the view. resetScale drops the zoom, resetPosition centres the
     * picture again.
     */
    public void setImageBitmapResetBase(Bitmap bitmap, boolean resetScale, boolean resetPosition) {
        if (getWidth() <= 0) {
            pendingReset = new BitmapResetRunnable(this, bitmap, resetScale, resetPosition);
            return;
        }
        this.bitmap = bitmap;
        super.setImageBitmap(bitmap);
        if (bitmap == null) {
            baseMatrix.reset();
        } else {
            fitBase();
        }
        if (resetScale) {
            zoomMatrix.reset();
        }
        if (pendingScale > 0 && bitmap != null) {
            float delta = pendingScale / getScale();
            pendingScale = 0;
            zoomMatrix.postScale(delta, delta, getWidth() / 2f, getHeight() / 2f);
        }
        if (resetPosition) {
            center();
        } else {
            setImageMatrix(getDisplayMatrix());
        }
    }

    /** The zoom relative to the fitted size: 1 is the whole picture in the view. */
    public float getScale() {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Before the view has its size and bitmap, the zoom waits for setImageBitmapResetBase. */
    public void zoomTo(float scale) {
        if (bitmap == null || getWidth() <= 0) {
            pendingScale = scale;
            return;
        }
        float delta = scale / getScale();
        zoomMatrix.postScale(delta, delta, getWidth() / 2f, getHeight() / 2f);
        center();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    private void fitBase() {
        float w = getWidth();
        float h = getHeight();
        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();
        float scale = Math.min(w / bw, h / bh);
        baseMatrix.reset();
        baseMatrix.postScale(scale, scale);
        baseMatrix.postTranslate((w - bw * scale) / 2f, (h - bh * scale) / 2f);
    }

    /** Centres a picture smaller than the view, and keeps a larger one from leaving an edge empty. */
    private void center() {
        if (bitmap == null) {
            return;
        }
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        getDisplayMatrix().mapRect(rect);
        float dx = shift(rect.left, rect.right, getWidth());
        float dy = shift(rect.top, rect.bottom, getHeight());
        zoomMatrix.postTranslate(dx, dy);
        setImageMatrix(getDisplayMatrix());
    }

    private static float shift(float start, float end, int size) {
        if (end - start < size) {
            return (size - (end - start)) / 2f - start;
        } else if (start > 0) {
            return -start;
        } else if (end < size) {
            return size - end;
        }
        return 0;
    }

    private Matrix getDisplayMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(zoomMatrix);
        return displayMatrix;
    }
}
