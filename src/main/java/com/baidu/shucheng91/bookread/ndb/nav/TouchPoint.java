/*
 * Snapshot of one MotionEvent: its action, position and gesture start time. GestureTracker uses
 * one as its down point and one as its latest point. isSameGesture relates two snapshots through
 * downTime, the same field that clearDownTime resets.
 */
package com.baidu.shucheng91.bookread.ndb.nav;

import android.view.MotionEvent;

class TouchPoint
{

    TouchPoint()
    {
    }

    void clearDownTime()
    {
        downTime = 0L;
    }

    float distanceTo(TouchPoint touchpoint)
    {
        // Comparing a point with itself returns -1, not 0.
        float distance = -1F;
        if (touchpoint != this)
        {
            distance = (float)Math.sqrt((x - touchpoint.x) * (x - touchpoint.x) + (y - touchpoint.y) * (y - touchpoint.y));
        }
        return distance;
    }

    boolean isSameGesture(TouchPoint touchpoint)
    {
        // Both points must carry the same non-zero down time, and at least one must not be a down
        // event. Right after a down, both points are down events, so nothing counts as a gesture
        // until a move or up arrives.
        return downTime != 0L && downTime == touchpoint.downTime && (action != MotionEvent.ACTION_DOWN || touchpoint.action != MotionEvent.ACTION_DOWN);
    }

    void record(MotionEvent motionevent)
    {
        action = motionevent.getAction();
        x = motionevent.getX();
        y = motionevent.getY();
        // getDownTime is the same for every event of one gesture, which is what links the down
        // point to the latest point.
        downTime = motionevent.getDownTime();
    }

    int action;
    float x;
    float y;
    /**
     * A value of 0 means no gesture is active.
     */
    long downTime;
}
