/*
 * Draws a vertical wipe between two pages: above a y position the view shows secondPage, below it
 * firstPage, with a shadow strip at the seam. A touch down sets touching. onScroll turns vertical
 * drag distance into a progress between 0 and 1 over the page's content height and reports the
 * drag start to the DragCallback. The release then reports the final progress. The context and
 * provider come from the wrapped page turn, and its dragging state picks the shadow when drawing.
 */
package com.baidu.pandareader.engine.curl;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;

import com.baidu.pandareader.engine.layout.style.ReadStyle;
import com.baidu.pandareader.engine.util.EngineUtils;

class ClipPageTurn extends AbstractPageTurn {
    /**
     * Two gradient colour pairs: row 0 is used while dragging, row 1 otherwise.
     */
    private static final int[][] SHADOW_COLORS = {
            {0x50454545, 0x00454545}, {0x00151515, 0xb0151515}};
    private final DragCallback dragCallback;
    private AbstractPageTurn wrapped;
    private float progress;
    private ReadStyle layout;
    private boolean touching;
    private GradientDrawable[] shadowDrawables = new GradientDrawable[2];

    ClipPageTurn(AbstractPageTurn wrapped, ReadStyle layout,
                 DragCallback callback) {
        super(wrapped.getContext());
        this.wrapped = wrapped;
        this.layout = layout;
        this.provider = wrapped.provider;
        this.dragCallback = callback;
    }

    /**
     * Each gradient is created on first use and reused on later draws.
     */
    private Drawable getShadowDrawable(boolean forward) {
        int idx = forward ? 0 : 1;
        if (shadowDrawables[idx] == null) {
            shadowDrawables[idx] = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM, SHADOW_COLORS[idx]);
            shadowDrawables[idx].setGradientType(GradientDrawable.LINEAR_GRADIENT);
        }

        return shadowDrawables[idx];
    }

    void setProgress(float value) {
        progress = value;
    }

    @Override
    public boolean nextPage() {
        return false;
    }

    @Override
    public boolean previousPage() {
        // Tells the provider a backward turn starts, redraws, then drops any pages held here; it
        // always reports success.
        provider.onTurnStart(-1);
        provider.invalidate();
        resetPages();
        return true;
    }

    @Override
    public void onTouchEvent(MotionEvent e) {
        int action = e.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
        } else if (action != MotionEvent.ACTION_MOVE) {
            if (touching)
                dragCallback.onDragProgress(progress);

            touching = false;
        }
    }

    @Override
    public void onScroll(float distanceX, float distanceY) {
        if (touching && firstPage != null) {
            dragCallback.onDragStart();

            // Example: margin top 40, page height 840 and margin bottom 40 give a span of 760, so
            // a distanceY of 76 lowers progress by 0.1.
            float start = layout.getMarginTop();
            float end = firstPage.getHeight() - layout.getMarginBottom();
            float delta = distanceY / (end - start);
            // A positive distanceY lowers progress; the result is clamped to the range 0 to 1.
            progress -= delta;
            if (progress < 0) {
                progress = 0;
            } else if (progress >= 1) {
                progress = 1;
            }

            if (provider != null)
                provider.invalidate();
        }
    }

    @Override
    public boolean drawPageContent(Canvas canvas, boolean forward) {
        if (firstPage == null && secondPage == null) {
            return false;
        }

        boolean dragging = wrapped.isDragging();

        float contentTop = layout.getMarginTop();
        float contentBottom = firstPage.getHeight()
                - layout.getMarginBottom();
        // Progress 0 puts the seam at the top margin and 1 at the bottom of the content area; with
        // the numbers above, progress 0.5 gives y = 40 + 760 * 0.5 = 420.
        int y = (int) (contentTop + (contentBottom - contentTop) * progress);

        canvas.save();
        canvas.clipRect(0, 0, canvas.getWidth(), y);
        secondPage.draw(canvas, null);
        canvas.restore();

        canvas.save();
        canvas.clipRect(0, y, canvas.getWidth(), canvas.getHeight());
        firstPage.draw(canvas, null);
        canvas.restore();

        // The shadow is 5 dp tall. While dragging it hangs below the seam over firstPage;
        // otherwise it sits above the seam over secondPage.
        int dropShadow = EngineUtils.dpToPx(context, 5);
        if (dragging) {
            Drawable shadowDrawable = getShadowDrawable(true);
            shadowDrawable.setBounds(0, y, firstPage.getWidth(), y
                    + dropShadow);
            shadowDrawable.draw(canvas);
        } else {
            Drawable shadowDrawable = getShadowDrawable(false);
            shadowDrawable.setBounds(0, y - dropShadow,
                    firstPage.getWidth(), y);
            shadowDrawable.draw(canvas);
        }

        return true;
    }
}
