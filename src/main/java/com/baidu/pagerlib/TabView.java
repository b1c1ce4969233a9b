/*
 * Draws its content child as two bitmap snapshots, one captured unselected and one selected, and
 * paints the selected one over the normal one with an alpha taken from selectedPercent.
 * dispatchDraw never calls the superclass, so the child itself is never drawn directly. Snapshots
 * are rebuilt on the next draw whenever either is null, which happens at first, after a size
 * change, or after clearDrawableCache.
 */
package com.baidu.pagerlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class TabView extends FrameLayout {

    private View content;
    private BitmapDrawable normalDrawable;
    private BitmapDrawable selectedDrawable;
    /**
     * Used as an alpha of 255 * selectedPercent, so 0.3 gives (int) 76.5 = 76. At 1 the selected
     * snapshot fully covers the normal one.
     */
    private float selectedPercent;

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabView(Context context, View content) {
        super(context);
        setContent(content);
    }

    public TabView(Context context, View content, int size) {
        super(context);

        this.content = content;

        // Fixes the child to a size-by-size square centered in the frame.
        LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.CENTER);
        addView(content, params);
    }

    private void setContent(View content) {
        this.content = content;

        final LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(content, params);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        if (normalDrawable == null || selectedDrawable == null) {
            // Captures both states back to back by toggling the child's selected flag. Each cache
            // is destroyed after its bitmap is taken so that the next build reflects the new
            // state.
            content.setDrawingCacheEnabled(true);

            content.setSelected(false);
            content.buildDrawingCache(true);
            Bitmap cache = content.getDrawingCache(true);
            if (cache != null) {
                Bitmap bitmap = Bitmap.createBitmap(cache);
                normalDrawable = new BitmapDrawable(getResources(), bitmap);
                content.destroyDrawingCache();
            }

            content.setSelected(true);
            content.buildDrawingCache(true);
            cache = content.getDrawingCache(true);
            if (cache != null) {
                Bitmap bitmap = Bitmap.createBitmap(cache);
                selectedDrawable = new BitmapDrawable(getResources(), bitmap);
                content.destroyDrawingCache();
            }

            content.setDrawingCacheEnabled(false);
        }

        if (normalDrawable != null) {
            // Both snapshots use the child's current layout rectangle, so they line up exactly.
            normalDrawable.setBounds(content.getLeft(), content.getTop(),
                    content.getRight(), content.getBottom());
            normalDrawable.draw(canvas);
        }

        if (selectedDrawable != null) {
            selectedDrawable.setAlpha((int)(255 * selectedPercent));
            selectedDrawable.setBounds(content.getLeft(), content.getTop(),
                    content.getRight(), content.getBottom());
            selectedDrawable.draw(canvas);
        }
    }

    public void setSelectedPercent(float percent) {
        selectedPercent = percent;
        invalidate();
    }

    public float getSelectedPercent() {
        return selectedPercent;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // 尺寸变化后重新构造Drawable内容
        normalDrawable = null;
        selectedDrawable = null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // When inflated from XML, the first child becomes the content; any other children are
        // never snapshotted.
        content = getChildAt(0);
    }

    public void clearDrawableCache() {
        normalDrawable = null;
        selectedDrawable = null;
    }

}
