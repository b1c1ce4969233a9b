/*
 * Turns a vertical drag on the content into a growing header above it, then either starts a
 * refresh or collapses the header. onInterceptTouchEvent watches each gesture from its down point
 * and claims it once the finger has moved down past the touch slop while the content cannot scroll
 * further up. From then on onTouchEvent sizes the header to half the drag distance and reports
 * each height. On release, setHeaderHeight either holds the header at the threshold until
 * onRefreshComplete or drops it to zero. The pulling, refreshing and offset fields carry this
 * state between the two touch callbacks.
 */
package com.baidu.shucheng91.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Pull-to-refresh container: a header line above the content. Pulling the content down (while it
 * is scrolled to its top) shows the header; releasing it past the threshold starts a refresh
 * (listener onConfirm) that lasts until {@link #onRefreshComplete()}. The listener also hears the
 * pull start (onAction()) and its offset in pixels (onAction(int)).
 * Mode: 0 no pulling, 1 or 3 header pulling enabled (2: footer, not pulled here).
 */
public class RefreshGroup extends LinearLayout {

    public static final int MODE_NONE = 0;
    public static final int MODE_HEADER = 1;

    private final TextView header;
    /**
     * 60 dp in pixels, e.g. 180 px at a density of 3; it is both the release distance that
     * confirms a refresh and the header height kept while refreshing.
     */
    private final int threshold;
    /**
     * Minimum downward travel, in pixels, before a drag is taken as a pull rather than a tap or a
     * scroll of the content.
     */
    private final int touchSlop;
    private int mode = MODE_HEADER;
    private boolean refreshEnable = true;
    private boolean pullActionEnable = true;
    private boolean refreshing;
    private boolean pulling;
    private float downY;
    /**
     * Current header height in pixels, written only by setHeaderHeight and read on release to
     * decide whether to refresh.
     */
    private int offset;
    private ConfirmListener listener;

    public RefreshGroup(Context context) {
        this(context, null);
    }

    public RefreshGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        this.threshold = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics()));
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.header = new TextView(context);
        this.header.setGravity(Gravity.CENTER);
        this.header.setText("\u2193");
        this.header.setVisibility(GONE);
        // The header goes in at index 0 through super.addView, so any content added later sits at
        // index 1, where content() looks for it; a height of 0 keeps it collapsed.
        super.addView(this.header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setRefreshEnable(boolean enable) {
        this.refreshEnable = enable;
    }

    public void setIsPullActionEnable(boolean enable) {
        this.pullActionEnable = enable;
    }

    public void setOnHeaderViewRefreshListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public boolean isHeaderRefreshing() {
        return this.refreshing;
    }

    /** Ends the refresh and hides the header. */
    public void onRefreshComplete() {
        this.refreshing = false;
        setHeaderHeight(0);
    }

    private boolean canPull() {
        // Mode is tested as a bit mask, so 1 and 3 allow pulling while 0 and 2 do not (2 & 1 = 0);
        // no pull can start while a refresh is running.
        return (this.mode & MODE_HEADER) != 0 && this.refreshEnable && this.pullActionEnable && !this.refreshing;
    }

    private View content() {
        // Null when the header is the only child; the intercept check then lets any downward drag
        // count.
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private void setHeaderHeight(int h) {
        this.offset = h;
        LayoutParams lp = (LayoutParams) this.header.getLayoutParams();
        lp.height = h;
        this.header.setLayoutParams(lp);
        // GONE at height 0 so the collapsed header takes no room in the layout.
        this.header.setVisibility(h > 0 ? VISIBLE : GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.downY = ev.getY();
                // Each new gesture starts unclaimed, so a pull flag left over from an earlier
                // gesture cannot leak into this one.
                this.pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                View c = content();
                // canScrollVertically(-1) is false when the content is already at its top.
                // Example: slop 24, down at y 100, move to 130 gives 30 > 24, so the pull starts.
                if (ev.getY() - this.downY > this.touchSlop && (c == null || !c.canScrollVertically(-1))) {
                    this.pulling = true;
                    if (this.listener != null) {
                        this.listener.onAction();
                    }
                    // Returning true makes this view take over the gesture; the child receives a
                    // cancel and later moves arrive in onTouchEvent.
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!this.pulling) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Half the distance from the original down point, never negative. Example: down at
                // 100, now at 500 gives a 200 px header; dragging back above 100 gives 0.
                int h = Math.max(0, (int) ((ev.getY() - this.downY) / 2));
                setHeaderHeight(h);
                if (this.listener != null) {
                    this.listener.onAction(h);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.pulling = false;
                // Only a real release can confirm; a cancel always collapses the header. Example:
                // threshold 180 and offset 200 on ACTION_UP starts a refresh.
                if (this.offset >= this.threshold && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    this.refreshing = true;
                    // The header is held at exactly the threshold height, and canPull stays false
                    // until onRefreshComplete resets refreshing.
                    setHeaderHeight(this.threshold);
                    if (this.listener != null) {
                        this.listener.onConfirm();
                    }
                } else {
                    setHeaderHeight(0);
                }
                return true;
            default:
                return true;
        }
    }
}
