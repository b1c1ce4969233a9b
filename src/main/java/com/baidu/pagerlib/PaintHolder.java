/*
 * Wraps a Paint with copy-on-write setters: each setter first replaces the held reference with a
 * new Paint built from the current one, then changes only that copy. The Paint passed in, and any
 * Paint returned earlier by getPaint, therefore keep their settings.
 */
package com.baidu.pagerlib;

import android.graphics.ColorFilter;
import android.graphics.Paint;

/**
 * Paint 容器，修改前先复制一份 Paint，不影响原来共享的 Paint 实例。
 *
 */
public class PaintHolder {
    private Paint paint;

    public PaintHolder(Paint paint) {
        if (paint == null) {
            // Rejects null up front because every setter builds its copy from the held Paint.
            throw new NullPointerException();
        }
        this.paint = paint;
    }

    /**
     * 返回容器所持有的 paint，直接返回内部引用，请不要修改。
     */
    public Paint getPaint() {
        return paint;
    }

    public void setAntiAlias(boolean aa) {
        paint = new Paint(paint);
        paint.setAntiAlias(aa);
    }

    public void setColor(int color) {
        paint = new Paint(paint);
        paint.setColor(color);
    }

    public ColorFilter setColorFilter(ColorFilter filter) {
        paint = new Paint(paint);
        return paint.setColorFilter(filter);
    }

    public void setStyle(Paint.Style style) {
        paint = new Paint(paint);
        paint.setStyle(style);
    }

    public void setStrokeWidth(float width) {
        paint = new Paint(paint);
        paint.setStrokeWidth(width);
    }
}
