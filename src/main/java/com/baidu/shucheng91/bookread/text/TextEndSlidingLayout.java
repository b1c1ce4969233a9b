/*
 * A FrameLayout that holds exactly one content view and lets the user drag it sideways with
 * ViewDragHelper. The drag callback gets this layout and updates contentLeft, contentTop,
 * dragOffset and touchConsumed. onLayout places the content at those coordinates instead of the
 * usual frame. computeScroll keeps a settle animation running frame by frame. The four from/to
 * fractions set how far a left or right drag must go and how far it may travel, and the sliding
 * listener is told about the result.
 */
package com.baidu.shucheng91.bookread.text;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.wx.pagerlib.util.compat.LayerCompat;

/**
 * 可以左右滑动的Layout
 */
public class TextEndSlidingLayout extends FrameLayout {

    /**
     * Created in every constructor, so touch handling can rely on it being non-null.
     */
    android.support.v4.widget.ViewDragHelper dragHelper;// DragHelper
    boolean finished = false;
    private float dragLeftFrom = 0.5f;//向左拖动比例参数（起）
    float dragLeftTo = 1f;//向左拖动比例参数（止）
    float dragRightFrom = 0.5f;//向右拖动比例参数（起）
    float dragRightTo = 1f;//向右拖动比例参数（止）
    View contentView;// 需要滑动的Content Layout
    /**
     * Current content position, written by the drag callback and applied in onLayout.
     */
    int contentLeft;
    int contentTop;
    float dragOffset;// 当前滑动的比例
    boolean touchConsumed = false;//当前是否已经被消费
    /**
     * True only during onLayout, so requestLayout can ignore calls made while the content is being
     * placed.
     */
    private boolean inLayout;// 是否Layout中
    TextEndSlidingListener slidingListener;// 滑动监听

    public TextEndSlidingLayout(Context context) {
        super(context);
        initDragHelper();
    }

    public TextEndSlidingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDragHelper();
    }

    public TextEndSlidingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDragHelper();
    }

    private void initDragHelper() {
        dragHelper = android.support.v4.widget.ViewDragHelper.create(this, new TextEndDragCallback(this));
        float density = getResources().getDisplayMetrics().density;
        float minValue = 400f;
        // The fling threshold is 400 dp per second, converted to pixels; at density 2 that is 800
        // px/s.
        minValue *= density;
        dragHelper.setMinVelocity(minValue);
        setHardwareLayers(true);
    }

    private void setHardwareLayers(boolean hardware) {
        // Turning layers on needs hardware-layer support, while turning them off always runs. Only
        // children present at the time of the call are affected.
        if (!hardware || LayerCompat.isHardwareLayerAvailable()) {
            final int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                // 2: 硬件层，0: 无
                android.support.v4.view.ViewCompat.setLayerType(getChildAt(i), hardware ? 2 : 0, null);
            }
        }
    }

    /**
     * 设置滑动监听
     * @param listener
     */
    public void setSlidingListener(TextEndSlidingListener listener) {
        this.slidingListener = listener;
    }

    /**
     * 设置需要滑动的View
     * @param view
     */
    public void setContentView(View view) {
        contentView = view;
        // All previous children are removed, so the layout only ever holds this one view.
        removeAllViews();
        addView(view);
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * 设置向左拖动的比例参数
     * @param from
     * @param to
     */
    public void setDragLeftArgs(float from, float to) {
        dragLeftFrom = from;
        dragLeftTo = to;
    }

    /**
     * 设置向右拖动的比例参数
     * @param from
     * @param to
     */
    public void setDragRightArgs(float from, float to) {
        dragRightFrom = from;
        dragRightTo = to;
    }

    /**
     * Layout重写
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The given frame bounds are ignored. The content keeps its measured size and is offset by
        // contentLeft and contentTop, and any Throwable from layout is printed rather than thrown.
        inLayout = true;
        if(contentView != null) {
            try{
                contentView.layout(contentLeft, contentTop, contentLeft + contentView.getMeasuredWidth(),
                        contentTop + contentView.getMeasuredHeight());
            } catch(Throwable e) {
                e.printStackTrace();
            }
        }
        inLayout = false;
    }

    @Override
    public void requestLayout() {
        // Skipping this during onLayout stops a child's layout change from scheduling another pass
        // for this layout.
        if (!inLayout) {
            super.requestLayout(); // Do the normal layout as usual
        }
    }

    /**
     * 计算滑动并且通知UI刷新
     */
    @Override
    public void computeScroll() {
        // While the helper is still settling, another animation frame is requested, which calls
        // this method again until the view comes to rest.
        if (dragHelper != null && dragHelper.continueSettling(true)) {
            android.support.v4.view.ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each new gesture starts with touchConsumed cleared, so the drag callback can track it
        // again.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchConsumed = false;
        }
        // 将事件传给dragHelper
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this layout, so the helper sees
        // every move and the final up event.
        return true;
    }
}
