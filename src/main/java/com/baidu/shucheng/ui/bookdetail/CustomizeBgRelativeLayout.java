/*
 * Relative layout that paints an extra drawable beneath its standard background and children,
 * optionally stretched to the view's width with the bitmap's aspect ratio kept.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CustomizeBgRelativeLayout extends RelativeLayout {

    private Drawable background;
    private boolean scaleToWidth;

    public CustomizeBgRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Without this a layout with no background can skip draw, and the custom drawable would
        // never paint.
        setWillNotDraw(false);
    }

    public CustomizeBgRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public CustomizeBgRelativeLayout(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    @Override
    public void draw(Canvas canvas) {
        if (background != null) {
            if (scaleToWidth && background instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) background;
                if (bitmapDrawable.getBitmap() != null) {
                    // Height follows the bitmap ratio, e.g. a 720 by 360 bitmap in a 1080 wide
                    // view gets bounds 1080 by 540; without scaling the drawable keeps whatever
                    // bounds it already has.
                    background.setBounds(0, 0, getWidth(), getWidth()
                            * bitmapDrawable.getBitmap().getHeight() / bitmapDrawable.getBitmap().getWidth());
                }
            }
            background.draw(canvas);
        }
        super.draw(canvas);
    }

    public void setCustomizeBackground(Drawable drawable, boolean scaleToWidth) {
        // Passing the same drawable again is ignored, including a changed scaleToWidth.
        if (drawable != this.background) {
            this.background = drawable;
            this.scaleToWidth = scaleToWidth;
            requestLayout();
            invalidate();
        }
    }
}
