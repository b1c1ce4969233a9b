/*
 * Clips the image's normal drawing to a shape instead of changing the bitmap: onDraw builds a path
 * from the current size and type, clips the canvas to it and lets ImageView draw inside. setType
 * only asks for a redraw, and the shape is worked out again at each draw.
 */
package com.baidu.shucheng91.bookshelf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image shown as a circle (type 0, avatars) or with rounded corners (type 1, covers).
 */
public class RoundImageView extends ImageView {
    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND = 1;

    private int type = TYPE_CIRCLE;
    /**
     * The path and rectangle are reused at every draw rather than allocated in onDraw.
     */
    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setType(int type) {
        if (this.type != type) {
            this.type = type;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // With no size there is no shape to clip to, so the image is drawn plainly.
        if (w == 0 || h == 0) {
            super.onDraw(canvas);
            return;
        }
        clip.reset();
        bounds.set(0, 0, w, h);
        if (type == TYPE_CIRCLE) {
            clip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        } else {
            // The corner radius is a tenth of the shorter side, e.g. 20 px for a 200 x 300 view.
            float r = Math.min(w, h) / 10f;
            clip.addRoundRect(bounds, r, r, Path.Direction.CW);
        }
        // Restoring to the saved count keeps the clip from reaching whatever is drawn after this
        // view.
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
