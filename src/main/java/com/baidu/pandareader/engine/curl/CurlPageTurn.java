/*
 * Implements the page-curl turn: a point, from a drag or from an animation, is clamped and handed
 * to curlState, which draws firstPage and secondPage. nextPage and previousPage animate a point
 * from one edge toward a corner point. onTouchEvent picks the turn direction and anchor on the
 * first accepted move, follows the finger, and on release animates to the corner point for the
 * latest movement direction. The ObjectAnimator writes the "animationPoint" property, which
 * reaches updateCurl through setAnimationPoint, so dragging and animation share one path.
 * pageHeight must be set, by a turn method or the first move, before updateCurl clamps against it.
 */
package com.baidu.pandareader.engine.curl;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * 仿真翻页实现
 */
public class CurlPageTurn extends AbstractPageTurn {

    /**
     * Shared by every animation started here; the evaluator hands back one reused PointF per
     * frame.
     */
    private TypeEvaluator<PointF> pointEvaluator = new CurlPointEvaluator(this);
    /**
     * Cached from firstPage and used to scale release animation durations.
     */
    private int pageWidth;

    private PageCurlDrawer curlState;

    public CurlPageTurn(Context context) {
        super(context);
        curlState = new PageCurlDrawer(context);
    }

    /**
     * Set by onScroll; move events are ignored until the gesture detector has reported a scroll
     * since the last DOWN.
     */
    private boolean moved;

    private float startX;
    private float lastX;
    /**
     * Sign of the latest horizontal movement, 1 rightward or -1 leftward; decides which corner
     * point a released drag animates to.
     */
    private int lastDirection;
    private int pageHeight;

    @Override
    public boolean nextPage() {
        // When setupPages reports false, nothing is sized or animated.
        if (!setupPages(1))
            return false;
        int width = firstPage.getWidth();
        int height = firstPage.getHeight();
        pageWidth = width;
        pageHeight = height;
        curlState.setSize(width, height);
        curlState.setDirection(1);
        curlState.setTouchPoint(width, height / 2);

        PointF start = new PointF(0, height / 2);
        PointF end = curlState.getCornerPoint(1);
        // Duration scales with horizontal travel at 240 ms per full page width, so 540 px on a
        // 1080-px page takes 120 ms.
        animatePoint(start, end, (int) (240 * Math.abs(start.x - end.x) / width));
        return true;
    }

    @Override
    public boolean previousPage() {
        if (!setupPages(-1))
            return false;
        int width = firstPage.getWidth();
        int height = firstPage.getHeight();
        pageWidth = width;
        pageHeight = height;
        curlState.setSize(width, height);
        curlState.setDirection(1);
        curlState.setTouchPoint(width, height / 2);

        // Mirrors nextPage but starts at the right edge and heads for the corner point of
        // direction -1.
        PointF start = new PointF(width, height / 2);
        PointF end = curlState.getCornerPoint(-1);
        animatePoint(start, end, (int) (240 * Math.abs(start.x - end.x) / width));
        return true;
    }

    @Override
    public void onScroll(float x, float y) {
        // Only arms move handling; the scroll distances themselves are not used.
        moved = true;
    }

    /**
     * 处理手势事件
     *
     * @param event 手势事件
     */
    @Override
    public void onTouchEvent(MotionEvent event) {

        int action = event.getAction();
        float x = event.getX();
        // Clears the previous gesture, stops any running animation and lets resetPages drop the
        // prepared pages so this gesture can choose a new direction.
        if (action == MotionEvent.ACTION_DOWN) {
            moved = false;
            startX = x;
            lastX = x;
            direction = 0;
            lastDirection = 0;
            cancelAnimation();
            resetPages();
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Moves with no horizontal change are skipped; on the first move lastX still equals
            // startX, so equal x never reaches the direction test.
            if (x == lastX || !moved)
                return;
            // 刚开始第一次触摸，判断滑动方向
            if (direction == 0) {
                if (x > startX)
                    direction = 1;
                else
                    direction = -1;

                lastDirection = direction;
                setupPages(direction);
                // If setupPages left firstPage null, this and every later move of the gesture do
                // nothing, because direction is already nonzero.
                if (firstPage != null) {
                    pageWidth = firstPage.getWidth();
                    pageHeight = firstPage.getHeight();
                    curlState.setSize(pageWidth, pageHeight);

                    if (this.direction == 1) {
                        curlState.setDirection(1);
                        curlState.setTouchPoint(pageWidth, pageHeight / 2);
                    } else {
                        int corner;
                        int touchY;
                        float y = event.getY();
                        float t = curlState.getCornerRadius();
                        // The half-page tests keep an upper-half touch from anchoring at the
                        // bottom and vice versa, even if the corner radius exceeds half the
                        // height. Example with height 1000 and radius 150: y 100 anchors at the
                        // top, y 900 at the bottom, y 500 uses corner 1 at mid height.
                        if (y < t && y < pageHeight / 2) {
                            corner = 2;
                            touchY = 0;
                        } else if (y > pageHeight - t && y > pageHeight / 2) {
                            corner = 2;
                            touchY = pageHeight;
                        } else {
                            corner = 1;
                            touchY = pageHeight / 2;
                        }

                        curlState.setDirection(corner);
                        curlState.setTouchPoint(pageWidth, touchY);
                    }
                }
            }
            // 记录最近一次移动的方向
            if (firstPage != null) {
                // Tracks each move's direction so a release follows the latest movement, not the
                // initial one.
                if (x > lastX)
                    lastDirection = 1;
                else
                    lastDirection = -1;
                lastX = x;
                updateCurl(x, event.getY());
            }


        } else {
            if (firstPage == null)
                return;
            if (direction == 0)
                return;
            // Release uses its own x when it differs from the last move; otherwise the last
            // recorded direction stands, falling back to the initial direction if none was
            // recorded.
            if (x > lastX) {
                lastDirection = 1;
            } else if (x < lastX) {
                lastDirection = -1;
            } else if (lastDirection == 0) {
                lastDirection = direction;
            }
            float flipY = event.getY();
            // Integer average: equal signs keep ±1, while a reversed drag (1 and -1) gives 0,
            // which animatePoint passes to onTurnStart.
            direction = (direction + lastDirection) / 2;
            PointF end = curlState.getCornerPoint(lastDirection);
            // Example: releasing at x 300 with a corner point at x 1080 on a 1080-px page gives
            // 780 × 240 / 1080 = 173 ms.
            int duration = (int) (Math.abs(end.x - x) * 240.0 / pageWidth);
            animatePoint(new PointF(x, flipY), end, duration);
        }
    }

    @Override
    public boolean drawPageContent(Canvas canvas, boolean top) {
        if (firstPage == null)
            return false;
        // The top layer is drawn as layer 0, any other as layer 1.
        return curlState.draw(canvas, firstPage, secondPage, top ? 0 : 1);
    }

    private void animatePoint(PointF start, PointF end, int duration) {
        // Cancels the previous animation before notifying the provider, so only one point animator
        // drives curlState at a time.
        cancelAnimation();
        if (provider != null)
            provider.onTurnStart(direction);
        // ObjectAnimator resolves "animationPoint" to the public setAnimationPoint by reflection,
        // so that setter must keep its name and visibility.
        animator = ObjectAnimator.ofObject(this, "animationPoint", pointEvaluator, start, end);
        animator.setDuration(duration);
        animator.addListener(listener);
        animator.setInterpolator(interpolator);
        animator.start();
    }

    public void setAnimationPoint(PointF point) {
        updateCurl(point.x, point.y);
    }

    private void updateCurl(float x, float y) {
        // Only y is clamped into 0..pageHeight; x is passed through unchanged.
        if (y < 0) {
            y = 0;
        } else if (y > pageHeight) {
            y = pageHeight;
        }

        curlState.setDragPoint(x, y);

        if (provider != null) {
            provider.invalidate();
        }
    }
}
