/*
 * Turns pages instantly with no animation: nextPage and previousPage prepare the pages, report the
 * turn to the provider and request a redraw. onTouchEvent resets per-gesture state on DOWN,
 * onScroll disables an axis once its scroll deltas change sign, and onFling turns a page along the
 * dominant axis only if that axis is still allowed. drawPageContent draws nothing and returns
 * false.
 */
package com.baidu.pandareader.engine.curl;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * 无动画翻页实现类
 */
public class SimplePageTurn extends AbstractPageTurn {
    /**
     * Cleared for the rest of the gesture once that axis reverses, and reset on DOWN.
     */
    private boolean horizontalAllowed;
    private boolean verticalAllowed;
    /**
     * First nonzero scroll delta on each axis, kept for its sign; 0 means none seen yet.
     */
    private float downX;
    private float downY;

    public SimplePageTurn(Context context) {
        super(context);
    }

    @Override
    public boolean nextPage() {
        if (!setupPages(1))
            return false;
        provider.onTurnStart(1);
        provider.invalidate();
        return true;
    }

    @Override
    public boolean previousPage() {
        if (!setupPages(-1))
            return false;
        provider.onTurnStart(-1);
        provider.invalidate();
        return true;
    }

    @Override
    public boolean drawPageContent(Canvas canvas, boolean forward) {
        return false;
    }

    /**
     * Scroll操作处理接口
     *
     * @param x 横坐标
     * @param y 纵坐标
     */
    @Override
    public void onScroll(float x, float y) {
        if (horizontalAllowed) {
            if (x != 0) {
                // Example: x deltas 5 then −3 disable horizontal flings; the early return leaves
                // the vertical axis unchecked for that call.
                if (downX == 0) {
                    downX = x;
                } else if (Math.signum(downX) != Math.signum(x)) {
                    horizontalAllowed = false;
                    return;
                }
            }
        }
        if (verticalAllowed) {
            if (y != 0) {
                if (downY == 0) {
                    downY = y;
                } else if (Math.signum(downY) != Math.signum(y)) {
                    verticalAllowed = false;
                }
            }
        }
    }

    /**
     * Fling操作处理接口
     *
     * @param x 横坐标
     * @param y 纵坐标
     */
    @Override
    public boolean onFling(float x, float y) {
        float velocity;
        // The larger magnitude picks the axis, and ties go to vertical. Example: (−1200, 300) uses
        // x and turns to the previous page if horizontal is still allowed.
        if (Math.abs(x) > Math.abs(y)) {
            if (!horizontalAllowed) {
                // A disabled axis still consumes the fling, returning true without turning.
                return true;
            }
            velocity = x;
        } else {
            if (!verticalAllowed) {
                return true;
            }
            velocity = y;
        }
        // Negative velocity turns back; zero or positive turns forward.
        if (velocity < 0) {
            previousPage();
        } else {
            nextPage();
        }
        return true;
    }

    /**
     * 触摸事件接口
     *
     * @param event 事件
     */
    @Override
    public void onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            horizontalAllowed = true;
            verticalAllowed = true;
            downX = 0;
            downY = 0;
        }
    }
}
