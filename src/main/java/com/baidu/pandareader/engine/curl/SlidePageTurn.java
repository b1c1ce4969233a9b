/*
 * Turns pages by sliding firstPage vertically over secondPage, with shiftY as the first page's
 * offset from 0 (in place) to −height (moved fully up). Scrolling fixes the direction on the first
 * nonzero delta, then moves and clamps shiftY, and release animates shiftY to 0 or −height
 * according to the last movement. Animations write the "shiftY" property through setShiftY, and
 * each change requests a redraw from the provider. drawPageContent draws the second page, the
 * shifted and clipped first page, and a shadow strip below the first page's bottom edge.
 */
package com.baidu.pandareader.engine.curl;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import com.baidu.pandareader.engine.util.EngineUtils;

/**
 * 滑动翻页实现类
 */
public class SlidePageTurn extends AbstractPageTurn {
    /**
     * 0 means the first page covers the view; −height means it is shifted fully up.
     */
    private float shiftY;
    /**
     * Sign of −y for the latest scroll delta; cleared by resetState and on DOWN.
     */
    private int lastDirection;
    /**
     * 10 dp in pixels; the shadow strip is never taller than this.
     */
    private int shadowSize;
    /**
     * Created lazily, one per shadowColors row.
     */
    private GradientDrawable[] shadows = new GradientDrawable[2];
    private static final int[][] shadowColors = new int[][]{
            {0x50454545, 0x00454545},
            {0xB0151515, 0x00151515}
    };

    public SlidePageTurn(Context context) {
        super(context);
        shadowSize = EngineUtils.dpToPx(context, 10);
    }

    private Drawable getShadow(boolean visible) {
        // visible selects row 0, otherwise row 1; each drawable is built once and reused.
        int n = visible ? 0 : 1;
        if (shadows[n] == null) {
            shadows[n] = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    shadowColors[n]);
            shadows[n].setGradientType(GradientDrawable.LINEAR_GRADIENT);
        }
        return shadows[n];
    }

    @Override
    protected void resetState() {
        super.resetState();
        lastDirection = 0;
    }

    @Override
    public boolean nextPage() {
        if (!setupPages(1))
            return false;

        // Slides the first page from fully up back down to 0 over 400 ms; previousPage runs the
        // reverse.
        animateShift(-firstPage.getHeight(), 0, 400);
        return true;
    }

    @Override
    public boolean previousPage() {
        if (!setupPages(-1))
            return false;

        animateShift(0, -firstPage.getHeight(), 400);
        return true;
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // DOWN cancels animation and drops prepared pages so the next scroll picks a fresh
        // direction; MOVE is ignored because onScroll tracks movement.
        if (action == MotionEvent.ACTION_DOWN) {
            direction = 0;
            lastDirection = 0;
            cancelAnimation();
            resetPages();
        } else if (action != MotionEvent.ACTION_MOVE) {
            if (firstPage == null)
                return;

            if (direction == 0)
                return;

            float height = firstPage.getHeight();
            float end;
            // A last movement of 1 settles at 0 and any other at −height, whatever the initial
            // direction.
            if (lastDirection == 1) {
                end = 0;
            } else {
                end = -height;
            }
            // Example: height 2000 with shiftY −500 settling at 0 takes 400 × 500 / 2000 = 100 ms.
            int duration = (int) (400 * Math.abs(shiftY - end) / height);
            // Integer average: 0 when the last movement reversed the initial one, which
            // animateShift passes to onTurnStart.
            direction = (direction + lastDirection) / 2;
            animateShift(shiftY, end, duration);
        }
    }

    @Override
    public void onScroll(float x, float y) {
        int ty = (int) y;
        // The int cast ignores deltas smaller than one pixel.
        if (ty == 0)
            return;

        if (direction == 0) {
            // direction is the sign of −y; −1 starts the first page at 0, 1 starts it shifted
            // fully up.
            direction = (int) Math.signum(-y);
            lastDirection = direction;
            if (setupPages(direction)) {
                if (direction == -1) {
                    shiftY = 0;
                } else {
                    shiftY = -firstPage.getHeight();
                }
            }
            // The first delta is applied at once, without the clamps below.
            shiftY = shiftY - y;
        } else {
            if (firstPage == null)
                return;

            lastDirection = (int) Math.signum(-y);
            shiftY = shiftY - y;

            // Keeps shiftY within the range its direction can reach: at most 0 for −1, at least
            // −height for 1.
            if (direction == -1) {
                if (shiftY > 0)
                    shiftY = 0;
            } else {
                float pageHeight = firstPage.getHeight();
                if (shiftY < -pageHeight)
                    shiftY = -pageHeight;
            }
        }

        if (provider != null)
            provider.invalidate();

    }

    private void animateShift(float startY, float endY, int duration) {
        cancelAnimation();

        if (provider != null)
            provider.onTurnStart(direction);

        String property = "shiftY";
        // Uses the inherited listener and interpolator; each frame reaches setShiftY.
        animator = ObjectAnimator.ofFloat(this, property, new float[]{startY, endY});
        animator.setDuration(duration);
        animator.addListener(listener);
        animator.setInterpolator(interpolator);
        animator.start();
    }

    /**
     * Set by the "shiftY" ObjectAnimator through reflection, so it must stay public.
     */
    public void setShiftY(float y) {
        shiftY = y;
        if (provider != null)
            provider.invalidate();
    }

    @Override
    public boolean drawPageContent(Canvas canvas, boolean visible) {
        if (firstPage == null || secondPage == null) {
            return false;
        }

        // The second page is drawn unshifted underneath and shows through below the shifted first
        // page.
        secondPage.draw(canvas, null);

        canvas.save();
        canvas.translate(0, shiftY);

        canvas.save();
        // The clip keeps the first page's drawing inside its own bounds after the translation.
        canvas.clipRect(0, 0, firstPage.getWidth(), firstPage.getHeight());
        firstPage.draw(canvas, null);
        canvas.restore();

        // Moves to the first page's bottom edge, where the shadow falls on the revealed second
        // page.
        canvas.translate(0, firstPage.getHeight());
        Drawable shadow = getShadow(visible);
        shadow.setBounds(0, 0, firstPage.getWidth(),
                (int) Math.min(shadowSize, -shiftY));
        shadow.draw(canvas);
        canvas.restore();

        return true;
    }


}
