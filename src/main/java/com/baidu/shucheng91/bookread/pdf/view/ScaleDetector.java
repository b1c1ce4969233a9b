/*
 * Detects a two-finger pinch from raw MotionEvents and reports it to a ScaleListener. When a
 * second pointer goes down, a copy of that event becomes the start, and spans are compared between
 * it and the latest event. If either finger is within edgeSlop of a screen edge, the gesture
 * counts as sloppy: the focus follows the other finger, and onScaleBegin waits until both are
 * clear. While scaling, each move updates the state, and onScale is called only when finger
 * pressure stays above 67% of its starting value. A lifted pointer or a cancel ends the gesture.
 * The copied events are owned here and recycled in updateState and reset.
 */
package com.baidu.shucheng91.bookread.pdf.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.nd.android.pandareaderlib.util.CommonUtils;

public class ScaleDetector {
    private final Context context;
    private final ScaleListener listener;
    /**
     * Platform edge slop in pixels, the width of the border band that makes a touch sloppy.
     */
    private final float edgeSlop;
    /**
     * Midpoint of the two pointers, or the position of the one non-edge pointer; -1 when both are
     * at an edge.
     */
    private float focusX;
    private float focusY;
    /**
     * Vector from pointer 0 to pointer 1 in the start event.
     */
    private float startDeltaX;
    private float startDeltaY;
    /**
     * Same vector in the latest event.
     */
    private float currentDeltaX;
    private float currentDeltaY;
    private boolean isScaling;
    private boolean hasEdgeTouch;
    /**
     * These caches use -1 to mean "not computed" and are reset on every updateState.
     */
    private float cachedCurrentSpan;
    private float cachedStartSpan;
    private float cachedSpanRatio;
    private long timeDelta;
    private float currentPressure;
    private float startPressure;
    /**
     * Right and bottom limits of the non-edge area. For example, a screen 1080 wide with edgeSlop
     * 24 gives maxX = 1056.
     */
    private float maxX;
    private float maxY;
    /**
     * Copies from MotionEvent.obtain, owned here; each must be recycled before it is replaced or
     * dropped.
     */
    private MotionEvent startEvent;
    private MotionEvent lastEvent;

    public ScaleDetector(Context context, ScaleListener listener) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        this.context = context;
        this.listener = listener;
        this.edgeSlop = (float) configuration.getScaledEdgeSlop();
    }

    /**
     * This method always returns true, so the caller keeps getting the events of the gesture.
     */
    public boolean onTouchEvent(MotionEvent event) {
        // Stays true when pointer index 0 is lifted, in which case the remaining finger is index
        // 1.
        boolean firstTouch = true;
        int action = event.getAction();

        int screenWidth;
        int screenHeight;
        int liftedIndex;
        // While not scaling, the detector is either waiting for a second pointer or holding a
        // sloppy gesture.
        if (!this.isScaling) {
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_MOVE:
                    // A pointer within edgeSlop of the screen border makes the gesture sloppy;
                    // the focus follows the other pointer until both are clear of the edges.
                    if (this.hasEdgeTouch) {
                        // lowBound is edgeSlop, rightBound is maxX and maxY is the bottom bound.
                        // All of them are in raw screen coordinates.
                        float lowBound = this.edgeSlop;
                        float rightBound = this.maxX;
                        float maxY = this.maxY;
                        float x = event.getRawX();
                        float y = event.getRawY();
                        float x1 = rawPointerX(event, 1);
                        float y1 = rawPointerY(event, 1);
                        // A pointer is at an edge when it lies outside [edgeSlop, maxX]
                        // horizontally or [edgeSlop, maxY] vertically. For example, with edgeSlop
                        // 24, x = 10 counts as an edge.
                        boolean p0 = x < lowBound || y < lowBound || x > rightBound || y > maxY;
                        boolean p1 = x1 < lowBound || y1 < lowBound || x1 > rightBound || y1 > maxY;
                        if (p0 && p1) {
                            this.focusX = -1.0F;
                            this.focusY = -1.0F;
                        } else if (p0) {
                            this.focusX = event.getX(1);
                            this.focusY = event.getY(1);
                        } else if (p1) {
                            this.focusX = event.getX(0);
                            this.focusY = event.getY(0);
                        } else {
                            this.hasEdgeTouch = false;
                            // If the listener declines, both flags end up false, and later moves
                            // do nothing until another pointer goes down.
                            this.isScaling = this.listener.onScaleBegin(this);
                        }
                    }
                    break;
                default:
                    break;
                // Only reached while not scaling, so a third finger during an active pinch is
                // ignored. Before scaling starts, it restarts the gesture from pointers 0 and 1.
                case MotionEvent.ACTION_POINTER_DOWN:
                    screenWidth = CommonUtils.getScreenWidth(this.context);
                    screenHeight = CommonUtils.getScreenHeight(this.context);
                    // The limits are recomputed on every gesture start, so rotation or resizing is
                    // picked up.
                    this.maxX = (float) screenWidth - this.edgeSlop;
                    this.maxY = (float) screenHeight - this.edgeSlop;

                    // reset has to come first so the old copies are recycled. updateState reads
                    // startEvent, so that must be set before it runs.
                    this.reset();
                    this.startEvent = MotionEvent.obtain(event);
                    this.timeDelta = 0L;
                    // With start and current being the same event, both spans are equal and the
                    // scale factor starts at 1.
                    this.updateState(event);

                    float lowBound = this.edgeSlop;
                    float rightBound = this.maxX;
                    float maxY = this.maxY;
                    float x = event.getRawX();
                    float y = event.getRawY();
                    float x1 = rawPointerX(event, 1);
                    float y1 = rawPointerY(event, 1);
                    boolean p0 = x < lowBound || y < lowBound || x > rightBound || y > maxY;
                    boolean p1 = x1 < lowBound || y1 < lowBound || x1 > rightBound || y1 > maxY;
                    if (p0 && p1) {
                        this.focusX = -1.0F;
                        this.focusY = -1.0F;
                        this.hasEdgeTouch = true;
                    } else if (p0) {
                        this.focusX = event.getX(1);
                        this.focusY = event.getY(1);
                        this.hasEdgeTouch = true;
                    } else if (p1) {
                        this.focusX = event.getX(0);
                        this.focusY = event.getY(0);
                        this.hasEdgeTouch = true;
                    } else {
                        this.isScaling = this.listener.onScaleBegin(this);
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // onScaleBegin was never called for a sloppy gesture, so it ends here without
                    // onScaleEnd. The focus is moved to the remaining finger.
                    if (this.hasEdgeTouch) {
                        // Extracts the index of the lifted pointer. For example, action 0x0106
                        // (pointer up) gives (0x0106 & 0xff00) >> 8 = 1.
                        liftedIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                        if (liftedIndex != 0) {
                            firstTouch = false;
                        }
                        this.focusX = event.getX(firstTouch ? 1 : 0);
                        this.focusY = event.getY(firstTouch ? 1 : 0);
                        this.hasEdgeTouch = false;
                        return true;
                    }
            }
        } else {
            switch (action & MotionEvent.ACTION_MASK) {
                default:
                    break;
                case MotionEvent.ACTION_MOVE:
                    this.updateState(event);
                    // Events where the combined pressure has fallen below 67% of the start are
                    // ignored. For example, start 1.0 and current 0.6 gives 0.6, so onScale is
                    // skipped. When onScale returns true, the start becomes this event, so the
                    // next factor is measured from here; when it returns false, the factor keeps
                    // growing from the older start.
                    if (this.currentPressure / this.startPressure > 0.67F && this.listener.onScale(this)) {
                        this.startEvent.recycle();
                        this.startEvent = MotionEvent.obtain(event);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (!this.hasEdgeTouch) {
                        this.listener.onScaleEnd(this);
                    }
                    this.reset();
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // A pointer-up event still contains both pointers, so the final spans include
                    // the finger being lifted.
                    this.updateState(event);
                    liftedIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    if (liftedIndex != 0) {
                        firstTouch = false;
                    }

                    // The focus is left on the remaining finger, and onScaleEnd reads that focus.
                    this.focusX = event.getX(firstTouch ? 1 : 0);
                    this.focusY = event.getY(firstTouch ? 1 : 0);
                    if (!this.hasEdgeTouch) {
                        this.listener.onScaleEnd(this);
                    }
                    this.reset();
            }
        }
        return true;
    }

    /**
     * Raw coordinates exist only for pointer 0, so its raw-minus-local offset is added to the
     * other pointer's local position. For example, rawX 300 with getX 100 gives an offset of 200,
     * and local x 400 maps to 600. This holds only while the view is just translated relative to
     * the screen.
     */
    private static float rawPointerX(MotionEvent event, int pointerIndex) {
        return event.getRawX() - event.getX() + event.getX(pointerIndex);
    }

    private static float rawPointerY(MotionEvent event, int pointerIndex) {
        return event.getRawY() - event.getY() + event.getY(pointerIndex);
    }

    /**
     * Needs at least two pointers in both startEvent and curr, because it reads index 1 from each.
     */
    private void updateState(MotionEvent curr) {
        if (this.lastEvent != null) {
            this.lastEvent.recycle();
        }
        this.lastEvent = MotionEvent.obtain(curr);
        this.cachedCurrentSpan = -1.0F;
        this.cachedStartSpan = -1.0F;
        this.cachedSpanRatio = -1.0F;

        MotionEvent prev = this.startEvent;
        float px0 = prev.getX(0);
        float py0 = prev.getY(0);
        float px1 = prev.getX(1);
        float py1 = prev.getY(1);
        float cx0 = curr.getX(0);
        float cy0 = curr.getY(0);
        float cx1 = curr.getX(1);
        float cy1 = curr.getY(1);
        float pvx = px1 - px0;
        float pvy = py1 - py0;
        float cvx = cx1 - cx0;
        float cvy = cy1 - cy0;
        this.startDeltaX = pvx;
        this.startDeltaY = pvy;
        this.currentDeltaX = cvx;
        this.currentDeltaY = cvy;
        // The focus is the midpoint of the two pointers. For example, x0 = 100 and x1 = 300 gives
        // 200.
        this.focusX = cx0 + cvx * 0.5F;
        this.focusY = cy0 + cvy * 0.5F;
        this.timeDelta = curr.getEventTime() - prev.getEventTime();
        // Pressures from both pointers are summed, and the move handler compares these sums.
        this.currentPressure = curr.getPressure(0) + curr.getPressure(1);
        this.startPressure = prev.getPressure(0) + prev.getPressure(1);
    }

    /**
     * Recycles and clears both event copies and leaves non-scaling state. The focus and deltas are
     * kept, so the getters still answer after onScaleEnd.
     */
    private void reset() {
        if (this.startEvent != null) {
            this.startEvent.recycle();
            this.startEvent = null;
        }

        if (this.lastEvent != null) {
            this.lastEvent.recycle();
            this.lastEvent = null;
        }

        this.hasEdgeTouch = false;
        this.isScaling = false;
    }

    public float getFocusX() {
        return this.focusX;
    }

    public float getFocusY() {
        return this.focusY;
    }

    /**
     * Distance between the pointers in the latest event, computed at most once per update. For
     * example, delta (300, 400) gives 500.
     */
    public float getCurrentSpan() {
        if (this.cachedCurrentSpan == -1.0F) {
            float cvx = this.currentDeltaX;
            float cvy = this.currentDeltaY;
            this.cachedCurrentSpan = (float) Math.sqrt((double) (cvx * cvx + cvy * cvy));
        }

        return this.cachedCurrentSpan;
    }

    public float getStartSpan() {
        if (this.cachedStartSpan == -1.0F) {
            float pvx = this.startDeltaX;
            float pvy = this.startDeltaY;
            this.cachedStartSpan = (float) Math.sqrt((double) (pvx * pvx + pvy * pvy));
        }

        return this.cachedStartSpan;
    }

    /**
     * Ratio of current span to start span. For example, 300 / 200 = 1.5 means the fingers spread
     * by half. A start span of 0 makes the float division yield infinity or NaN.
     */
    public float getScaleFactor() {
        if (this.cachedSpanRatio == -1.0F) {
            this.cachedSpanRatio = this.getCurrentSpan() / this.getStartSpan();
        }

        return this.cachedSpanRatio;
    }
}
