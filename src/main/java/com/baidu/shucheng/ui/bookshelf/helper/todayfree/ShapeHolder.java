/*
 * Holds a ShapeDrawable together with a paint and an X/Y translation, giving a drawing view one
 * object per shape to move and size.
 */
package com.baidu.shucheng.ui.bookshelf.helper.todayfree;

import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;

class ShapeHolder {
    private ShapeDrawable shape;
    /**
     * Offsets start at zero until they are set.
     */
    private float translationX = 0;
    private float translationY = 0;
    private Paint paint;

    ShapeHolder(ShapeDrawable shape) {
        this.shape = shape;
    }

    public void setPaint(Paint value) {
        paint = value;
    }

    public void setTranslationX(float value) {
        translationX = value;
    }

    public float getTranslationX() {
        return translationX;
    }

    public void setTranslationY(float value) {
        translationY = value;
    }

    public float getTranslationY() {
        return translationY;
    }

    public ShapeDrawable getShape() {
        return shape;
    }

    /**
     * Width and height read the underlying Shape directly, so they reflect the most recent
     * resizeShape call.
     */
    public float getShapeWidth() {
        return shape.getShape().getWidth();
    }

    public float getShapeHeight() {
        return shape.getShape().getHeight();
    }

    void resizeShape(float width, float height) {
        shape.getShape().resize(width, height);
    }

}
