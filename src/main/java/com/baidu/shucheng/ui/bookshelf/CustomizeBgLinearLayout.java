/*
 * Paints a custom drawable behind the layout's own drawing whenever one has been set, then lays
 * the shared default drawable over it. setCustomizeBackground stores the drawable and the fit flag
 * and triggers a new layout and redraw. On each draw, onDraw sets the bounds of both drawables, or
 * scales a bitmap to the view width in fit mode, before LinearLayout draws.
 */
package com.baidu.shucheng.ui.bookshelf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.nd.android.pandareader.dudu.R;

/**
 * 自定义书架图片
 */
public class CustomizeBgLinearLayout extends LinearLayout {
    private Drawable customBackground;
    /**
     * Static, so it is loaded from resources on the first draw that has a custom background and
     * then shared by every instance.
     */
    private static Drawable defaultBackground;
    private boolean fitBitmapWidth;


    public CustomizeBgLinearLayout(Context context) {
        super(context);
        // A LinearLayout does not call onDraw unless this flag is cleared, so without it the
        // backgrounds below would never be painted.
        setWillNotDraw(false);
    }

    public CustomizeBgLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public CustomizeBgLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (customBackground != null) {
            if (defaultBackground == null) {
                defaultBackground = getResources().getDrawable(R.drawable.mc);
            }
            // Both drawables fill the view by default. In fit mode with a bitmap present, the
            // custom drawable's bounds are replaced below.
            customBackground.setBounds(0, 0, getWidth(), getHeight());
            defaultBackground.setBounds(0, 0, getWidth(), getHeight());
            if (fitBitmapWidth && customBackground instanceof BitmapDrawable) {
                BitmapDrawable background1 = (BitmapDrawable) customBackground;
                if (background1.getBitmap() != null) {
                    // Keeps the bitmap's aspect ratio at the view width and starts 20 px above the
                    // top. Example: width 720 with a 1080x1620 bitmap gives bottom 720*1620/1080 =
                    // 1080.
                    customBackground.setBounds(0, -20, getWidth(), getWidth()
                            * background1.getBitmap().getHeight() / background1.getBitmap().getWidth()
                    );
                    defaultBackground.setBounds(0, 0, getWidth(), getHeight());
                }
            }

            customBackground.draw(canvas);
            // Drawn second, so the default drawable covers the custom one wherever it is opaque.
            defaultBackground.draw(canvas);
        }
        super.onDraw(canvas);
    }

    public void setCustomizeBackground(Drawable background, boolean keepWidth) {
        // Compares by identity, so passing the same drawable again with a different keepWidth
        // leaves the fit flag unchanged.
        if (background != customBackground) {
            customBackground = background;
            this.fitBitmapWidth = keepWidth;
            requestLayout();
            invalidate();
        }
    }
}
