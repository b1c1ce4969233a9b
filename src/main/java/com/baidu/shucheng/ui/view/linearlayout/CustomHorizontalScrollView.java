/*
 * Lets a horizontal scroll view sit inside a vertically scrolling ListView, deciding per gesture
 * which of them handles it. On DOWN it stops ancestors from intercepting. At the first move past
 * the touch slop, a mainly horizontal drag stays here. A mainly vertical one turns off this view's
 * scrolling, re-allows interception, and replays the event to the ancestor ListView found by
 * ListViewFinder. The scrollable flag then gates both interception and onTouchEvent until the next
 * DOWN.
 */
package com.baidu.shucheng.ui.view.linearlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;
import android.widget.ListView;

public class CustomHorizontalScrollView extends HorizontalScrollView {
    private boolean scrollable;
    private boolean directionPending;
    private int touchSlop;
    private float downX;
    private float downY;
    private TouchDispatchListener touchListener;
    ListView listView;

    public CustomHorizontalScrollView(Context context) {
        super(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor sets touchSlop and looks up the ListView. With the others,
        // touchSlop stays 0, and listView stays null, so a vertical handoff dispatches nothing.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The lookup is posted rather than run here, because the view has no parent while its
        // constructor runs.
        post(new ListViewFinder(this));
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollable) {
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchListener != null) {
            // The listener sees every event before the direction logic, and its return value is
            // ignored.
            touchListener.onDispatchTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scrollable = true;
                directionPending = true;
                downX = ev.getX();
                downY = ev.getY();
                // Ancestors, including the ListView, are blocked from intercepting until the
                // gesture's direction is known.
                requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:
                if (directionPending) {
                    float dx = Math.abs(ev.getX() - downX);
                    float dy = Math.abs(ev.getY() - downY);
                    // With touchSlop 8, a move of dx 12 and dy 5 counts as horizontal and is kept
                    // here, while dx 3 and dy 10 counts as vertical. Moves within the slop leave
                    // the decision pending.
                    if (dx > touchSlop && dx > dy) {
                        directionPending = false;
                    } else if (dy > touchSlop && dy > dx) {
                        directionPending = false;
                        scrollable = false;
                        requestDisallowInterceptTouchEvent(false);
                        // The move is replayed as a DOWN at the same screen position, in ListView
                        // coordinates, so the ListView starts its own gesture from it.
                        ev.setAction(MotionEvent.ACTION_DOWN);

                        if (listView != null) {
                            int[] location = new int[2];
                            listView.getLocationOnScreen(location);
                            ev.setLocation(ev.getRawX() - location[0], ev.getRawY() - location[1]);
                            listView.dispatchTouchEvent(ev);
                        }

                        // The event is not passed to the scroll view itself; since interception is
                        // allowed again, the ListView can take over the rest of the gesture.
                        return false;
                    }
                }
                break;
            default:
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollable) {
            return false;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    public void setOnDispatchTouchEventListener(TouchDispatchListener listener) {
        touchListener = listener;
    }
}
