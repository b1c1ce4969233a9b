/*
 * Lets a single content child be dragged sideways to reveal a behind view, which is not a child
 * but is painted by this layout and held only weakly. DragCallback writes the shared package
 * fields during a drag; onLayout places the content at the stored contentLeft and contentTop.
 * drawChild paints the behind view in the uncovered strip through the fading paint, then a shadow
 * at the content's edge. Touch events flow from onInterceptTouchEvent and onTouchEvent into the
 * ViewDragHelper, and computeScroll advances settle animations; sliding relies on setContentView
 * having set contentView.
 */
package com.baidu.shucheng91.view.slideexpandable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.baidu.pagerlib.PaintHolder;
import com.baidu.wx.pagerlib.util.compat.LayerCompat;

import java.lang.ref.WeakReference;

public class SlidingFrameLayout extends FrameLayout {

    /**
     * Set only by setContentView, which also makes it the sole child; null until then.
     */
    View contentView;
    /**
     * Weak so this layout does not keep the behind view alive; drawBehind skips drawing once the
     * reference is cleared.
     */
    private WeakReference<View> behindViewRef;
    /**
     * Horizontal shift for the behind view, from -width*behindMovePercent when closed to 0 when
     * open.
     */
    int behindOffset;
    ViewDragHelper dragHelper;
    float fadeDegree = 0.33f;
    private boolean inLayout;
    /**
     * Runs from 0 when closed to 1 when fully open, as a fraction of the content width.
     */
    float slideOffset;
    /**
     * Kept so each layout pass puts the content where the drag left it instead of back at 0.
     */
    int contentLeft;
    int contentTop;
    SlidingListener slidingListener;
    private boolean initialized;
    boolean openedNotified = false;

    PaintHolder fadePaint = new PaintHolder(new Paint());
    float scrollThreshold = .5f;
    /**
     * setColor overwrites entries 0, 6 and 12, the red, green and blue scale factors; the alpha
     * row and offset column stay at identity.
     */
    float[] colorMatrix = new float[]{
            1, 0, 0, 0, 0,      //R
            0, 1, 0, 0, 0,      //G
            0, 0, 1, 0, 0,      //B
            0, 0, 0, 1, 0       //A
    };//色彩矩阵，用来变化图片的明暗度

    boolean slideToRight = true;
    float behindMovePercent = .33f;
    /**
     * When false, the next gesture is not intercepted; the flag turns itself back on at the first
     * non-move event.
     */
    private boolean nextSlidingEnabled = true;
    private Drawable shadowDrawable;
    private int shadowWidth;
    private boolean slidingEnabled = true;

    public SlidingFrameLayout(Context context) {
        super(context);
        initDragHelper(context);
    }

    public SlidingFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDragHelper(context);
    }

    public SlidingFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDragHelper(context);
    }

    public void setBehindView(View aBehindView) {
        behindViewRef = new WeakReference<View>(aBehindView);
    }

    public void setBehindMovePercent(float percent) {
        this.behindMovePercent = percent;
    }

    public void setNextSlidingActionEnable(boolean enable) {
        nextSlidingEnabled = enable;
    }

    public void setSlidingEnable(boolean enable){
        this.slidingEnabled = enable;
    }


    private void initDragHelper(Context context) {
        dragHelper = ViewDragHelper.create(this, new DragCallback(this));
        float density = getResources().getDisplayMetrics().density;
        // Velocities are in pixels per second scaled by density: at density 2 the minimum is 800
        // and the maximum 1600.
        float minVel = 400f * density;
        dragHelper.setMinVelocity(minVel);
        setMaxVelocity(dragHelper, 2 * minVel);
        updateLayerType(true);
    }

    /**
     * Affects only children present at the call; with canUseLayer true it sets hardware layers
     * only if LayerCompat reports them available, and with false it clears layers unconditionally.
     */
    private void updateLayerType(boolean canUseLayer) {
        if (!canUseLayer || LayerCompat.isHardwareLayerAvailable()) {
            int count = getChildCount();
            for (int i = 0; i < count; ++i) {
                int type = canUseLayer ? LAYER_TYPE_HARDWARE : LAYER_TYPE_NONE;
                ViewCompat.setLayerType(getChildAt(i), type, null);
            }
        }
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Set so that requestLayout calls made while the child is positioned are dropped.
        inLayout = true;
        if (contentView != null) {
            try {
                // Only the content view is laid out, at its measured size offset by the stored
                // position; other children get no layout here.
                contentView.layout(contentLeft, contentTop, contentLeft + contentView.getMeasuredWidth(),
                        contentTop + contentView.getMeasuredHeight());
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        inLayout = false;
    }

    @Override
    public void requestLayout() {
        if (!inLayout) {
            super.requestLayout();
        }
    }


    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        final boolean drawContent = child == contentView;
        boolean drawShadow = false;
        // The behind view and shadow are drawn only while the content is partly open and the
        // helper is dragging or settling; once idle, nothing is drawn behind.
        if(drawContent && slideOffset > 0 && dragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE) {
            drawShadow = true;
            drawBehind(canvas);
        }

        final boolean result = super.drawChild(canvas, child, drawingTime);

        // Drawn after the content, as a strip shadowWidth wide ending at the content's left edge,
        // over the behind view.
        if(drawShadow && shadowDrawable != null && shadowWidth > 0) {
            shadowDrawable.setBounds(child.getLeft() - shadowWidth, 0, child.getLeft(), child.getHeight());
            shadowDrawable.draw(canvas);
        }

        return result;
    }

    /**
     * A value of 1 keeps colors unchanged and smaller values darken toward black.
     */
    final void setColor(final float color) {
        colorMatrix[12] = color;
        colorMatrix[6] = color;
        colorMatrix[0] = color;
    }

    private void drawBehind(Canvas canvas) {
        // The layer covers the uncovered strip beside the content (left of it when sliding right,
        // right of it otherwise) at full canvas height, and it is drawn with the fading paint.
        int msLeft = canvas.getHeight();
        // Sliding left with contentLeft -300 and widths of 1000 gives a layer from 700 to 1000;
        // sliding right with contentLeft 300 gives 0 to 300.
        int layerLeft = slideToRight ? 0 : contentLeft + contentView.getWidth();
        int layerRight = slideToRight ? contentLeft : getWidth();
        canvas.saveLayer(layerLeft, 0, layerRight, msLeft, fadePaint.getPaint(), Canvas.ALL_SAVE_FLAG);
        // Translating after saveLayer shifts only the behind view's drawing, for example by -247
        // pixels, not the layer bounds.
        canvas.translate(behindOffset, 0);
        if (behindViewRef != null && behindViewRef.get() != null)
            try {
                behindViewRef.get().draw(canvas);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                // Dropping the reference after a drawing failure makes later frames skip the
                // behind view.
                behindViewRef = null;
                System.gc();
            }
        canvas.restore();
    }

    public void setFadeDegree(float degree) {
        if ((degree > 1.0f) || (degree < 0.0f)) {
            throw new IllegalStateException("The BehindFadeDegree must be between 0.0f and 1.0f");
        } else {
            this.fadeDegree = degree;
        }
    }

    public void setShadowDrawable(int resId) {
        setShadowDrawable(getContext().getResources().getDrawable(resId));
    }

    public void setShadowDrawable(Drawable d) {
        shadowDrawable = d;
        invalidate();
    }

    public void setShadowWidthRes(int resId) {
        setShadowWidth((int)getResources().getDimension(resId));
    }

    public void setShadowWidth(int width) {
        shadowWidth = width;
        invalidate();
    }


    @Override
    public void computeScroll() {
        // Each frame advances any settle animation and schedules another frame until it finishes.
        if (dragHelper != null && dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public void scrollContentTo(int x, int y) {
        if (dragHelper != null && contentView != null) {
            dragHelper.smoothSlideViewTo(contentView, x, y);
            invalidate();
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onClosed is reported on every attach, whatever the current offset.
        if (slidingListener != null) {
            slidingListener.onClosed();
        }
        // Until setInitialized(true) is called, every attach posts the initial slide, which runs
        // from the message queue after attachment finishes.
        if (!initialized) {
            post(new ContentSlideRunnable(this));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if(slidingEnabled) {
            if (nextSlidingEnabled) {
                boolean r = false;
                try {
                    // Exceptions from the helper are swallowed and the event is treated as not
                    // intercepted.
                    r = dragHelper.shouldInterceptTouchEvent(event);
                } catch (Exception e) {
                }
                return r;
            } else {
                // A move keeps interception off for the rest of that gesture; down, up or cancel
                // re-enables it, and that event itself still takes the default interception path.
                if (event.getAction() != MotionEvent.ACTION_MOVE) {
                    nextSlidingEnabled = true;
                }

                return super.onInterceptTouchEvent(event);
            }
        }else {
            return super.onInterceptTouchEvent(event);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(slidingEnabled) {
            try {
                // Every event is consumed while sliding is enabled, even when the helper throws,
                // so the rest of the gesture keeps arriving here.
                dragHelper.processTouchEvent(event);
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
            return true;
        }else return false;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public void setSlidingListener(SlidingListener slidingListener) {
        this.slidingListener = slidingListener;
    }

    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    /**
     * Removing all children first leaves the content as the only child; the stored content
     * position is not reset.
     */
    public void setContentView(View child) {
        this.contentView = child;
        removeAllViews();
        addView(child);
    }

    public void setSliding2Right(boolean slideToRight) {
        this.slideToRight = slideToRight;
    }

    public void setScrollThreshold(float scrollThreshold) {
        this.scrollThreshold = scrollThreshold;
    }



    // ViewDragHelper keeps its fling speed limit in a private field and has no setter for it.
    private static void setMaxVelocity(ViewDragHelper helper, float velocity) {
        try {
            java.lang.reflect.Field f = ViewDragHelper.class.getDeclaredField("mMaxVelocity");
            f.setAccessible(true);
            f.setFloat(helper, velocity);
        } catch (Exception ignored) {
            // the helper keeps its default limit
        }
    }
}
