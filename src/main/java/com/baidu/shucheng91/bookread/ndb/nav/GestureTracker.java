/*
 * Classifies single-finger touch gestures using static state shared by every caller. track must
 * see each MotionEvent in order. A down event stores the start point and clears the largest x and
 * y offsets; later move and up events of the same gesture grow those maxima. isTap, isFlip,
 * isDirection and getSwipeAngle then read the stored points. reset ends the current gesture, so
 * these report no gesture until the next down event.
 */
package com.baidu.shucheng91.bookread.ndb.nav;

import android.view.MotionEvent;
import android.view.View;

public class GestureTracker
{

    // Maps a swipe angle in degrees to a View focus direction constant, or -1.
    public static int directionForAngle(float angle)
    {
        // The sectors are 60° wide and centred on 0, 90, 180 and 270. Angles in the gaps, such as
        // 45, and the -1 "no gesture" value return -1. A rightward swipe near 0° maps to
        // FOCUS_LEFT, and a leftward one near 180° maps to FOCUS_RIGHT.
        if (angle >= 0.0F && (angle < 30F || angle > 330F))
            return View.FOCUS_LEFT;
        if (angle < 210F && angle > 150F)
            return View.FOCUS_RIGHT;
        if (angle < 120F && angle > 60F)
            return View.FOCUS_UP;
        return angle < 300F && angle > 240F ? View.FOCUS_DOWN : -1;
    }

    /**
     * Returns the direction from the down point to the latest point, in degrees counter-clockwise
     * from the positive x axis, from just above 0 up to 360. It returns -1 when the two points do
     * not belong to the same gesture.
     */
    public static float getSwipeAngle()
    {
        float angle;
        if (!downPoint.isSameGesture(currentPoint))
        {
            angle = -1F;
        } else
        {
            float dx = currentPoint.x - downPoint.x;
            float dy = currentPoint.y - downPoint.y;
            double degrees = 180D;
            // Nearly horizontal moves skip atan: any dx, even 0, then gives 180 for leftward and 0
            // for the rest.
            if (Math.abs(dy) < 0.5D)
            {
                if (dx < 0.0F)
                    degrees = 180D;
                else
                    degrees = 0.0D;
            } else
            {
                // When dx is 0 the division gives ±infinity and atan returns ±90, so a vertical
                // move still works. For example, dx=0 and dy=-20 gives 270 here and 90 after the
                // flip, which is up.
                double atanDegrees = (Math.atan(dy / dx) * 180D) / Math.PI;
                // These branches move atan's (-90, 90) result into the correct quadrant: dx=-10,
                // dy=10 gives 180-45=135, and dx=-10, dy=-10 gives 180+45=225.
                if (dy >= 0.0F && dx < 0.0F)
                    degrees = 180D + atanDegrees;
                else
                if (dy < 0.0F && dx >= 0.0F)
                    degrees = atanDegrees + 360D;
                else
                if (dy < 0.0F && dx < 0.0F)
                    degrees = 180D + atanDegrees;
                else
                    degrees = atanDegrees;
            }
            // Flips screen y, which grows downward, to counter-clockwise degrees. Example: dx=10,
            // dy=-10 gives degrees=315, so 45° (up and right).
            double flipped = 360D - degrees;
            if (flipped < 0.0D || flipped > 360D)
                throw new RuntimeException((new StringBuilder()).append("invalid degree: ").append(flipped).toString());
            angle = (float)flipped;
        }
        return angle;
    }

    public static int getSwipeDirection()
    {
        return directionForAngle(getSwipeAngle());
    }

    /**
     * True only for a move in the current gesture that is not a tap and whose angle falls in the
     * sector of the given View.FOCUS_* constant.
     */
    public static boolean isDirection(int direction)
    {
        return downPoint.isSameGesture(currentPoint) && !isTap() && direction == getSwipeDirection();
    }

    /**
     * The up event must have been tracked, so a finger that is still down is never a tap.
     */
    public static boolean isTap()
    {
        // Neither axis may ever have moved more than 20 px.
        return currentPoint.action == MotionEvent.ACTION_UP && downPoint.isSameGesture(currentPoint) && maxDx <= 20F && maxDy <= 20F;
    }

    /**
     * Detects a mostly horizontal move. It needs at least 70 px of x travel at some point, y
     * travel that always stays under slopThreshold (40 px), and a latest point more than 70 px
     * from the down point.
     */
    public static boolean isFlip()
    {
        return maxDx >= 70F && maxDy < slopThreshold && currentPoint.distanceTo(downPoint) > 70F;
    }

    /**
     * Straight-line distance between the first two pointers; the event must carry at least two
     * pointers.
     */
    public static float pointerDistance(MotionEvent motionevent)
    {
        float dx = motionevent.getX(0) - motionevent.getX(1);
        float dy = motionevent.getY(0) - motionevent.getY(1);
        return (float)Math.sqrt(dx * dx + dy * dy);
    }

    public static void reset()
    {
        // Clearing downTime makes isSameGesture false for every pair until the next down event, so
        // getSwipeAngle returns -1 and the tap and direction checks return false.
        downPoint.clearDownTime();
        maxDx = 0.0F;
        maxDy = 0.0F;
    }

    public static void track(MotionEvent motionevent)
    {
        // currentPoint is recorded for every action, including ones this method does not otherwise
        // handle.
        currentPoint.record(motionevent);
        int i = motionevent.getAction();
        if (i == MotionEvent.ACTION_DOWN)
        {
            downPoint.record(motionevent);
            // A new gesture starts its maxima from zero.
            maxDx = 0.0F;
            maxDy = 0.0F;
        } else
        if (i == MotionEvent.ACTION_MOVE || i == MotionEvent.ACTION_UP)
            if (downPoint.isSameGesture(currentPoint))
            {
                // The maxima keep the largest offsets seen so far, so moving out and back still
                // counts. For example, 30 px right and back to the start leaves maxDx at 30, which
                // rules out a tap.
                maxDx = Math.max(maxDx, Math.abs(currentPoint.x - downPoint.x));
                maxDy = Math.max(maxDy, Math.abs(currentPoint.y - downPoint.y));
                return;
            }
    }

    private static float maxDx;
    private static float maxDy;
    /**
     * 70 × tan(30°) ≈ 40.4, truncated to 40: the y offset a 70 px horizontal move may have while
     * staying within 30° of horizontal.
     */
    private static final int slopThreshold = (int)(70D * Math.tan(0.52359877559829882D));
    /**
     * Holds the most recent down event; it and currentPoint are shared by every caller, so only
     * one gesture is tracked at a time.
     */
    private static TouchPoint downPoint = new TouchPoint();
    private static TouchPoint currentPoint = new TouchPoint();

}
