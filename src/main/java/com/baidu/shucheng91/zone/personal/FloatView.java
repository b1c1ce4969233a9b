/*
 * Animates one bitmap across the view on a diagonal, or only vertically for TOP and BOTTOM
 * gravity, and turns it round at the edges of a bounding rectangle. Attaching to a window posts
 * animationRunnable, which moves the floater by vx and vy on each 33 ms tick, flips its direction
 * at the rectangle edges and reposts itself until detaching removes it. The first bounce off the
 * starting side divides the speed by three and shrinks the rectangle to its middle region, so
 * later motion is slower and narrower. onSizeChanged must run before the first tick because it
 * sets the rectangles, the start position and the speed. onDraw draws the bitmap at (x, y),
 * rotated by mRotate when asked.
 */
package com.baidu.shucheng91.zone.personal;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import com.nd.android.pandareader.R;

public class FloatView extends View {
    private static final float SPEED_SLOW_MULTIPLY = 3.0f;
    /**
     * One sixth of the view: on the first bounce the rectangle is inset by this fraction on every
     * side, so a 600x300 view leaves (100, 50, 500, 250).
     */
    float mShrinkRadio = 0.16666667f;
    /**
     * Chooses the rotation in onDraw: -1 draws without rotation, 0 rotates by mRotate, 1 rotates
     * by -mRotate, and any other value draws nothing.
     */
    private int mFloatDirection;
    Floater mFloater;
    int mGravity;
    float mRotate;
    /**
     * Upper bound in degrees read from the layout attribute; mRotate scales between 0 and this
     * value as the bitmap crosses the view.
     */
    float mMaxRotate;
    int mFloatBitmapWidth, mFloatBitmapHeight;
    Runnable animationRunnable = new Runnable() {

        @Override
        public void run() {
            RectF r = mFloater.mFloatRect;
            float w = r.width();
            float h = r.height();
            if (mGravity == Gravity.RIGHT) {
                if (!mFloater.isMoveDown()) {
                    mFloater.x -= mFloater.vx;
                    mFloater.y -= mFloater.vy;
                    // Fraction of the horizontal run already covered from the right-hand start, 0
                    // at x = width - bitmap width and 1 at x = 0; inverting it makes the tilt fall
                    // from mMaxRotate to 0 toward the left.
                    mRotate = (mFloater.mMaxFloatRect.right - mFloatBitmapWidth - mFloater.x) / (mFloater.mMaxFloatRect.width() - mFloatBitmapWidth);
                    mRotate = (1 - mRotate) * mMaxRotate;
                    if (mFloater.x < r.left || mFloater.y < r.top) {
                        // Only the first hit, while the rectangle is still the full view, slows
                        // and shrinks; after that r no longer equals the max rect, so later hits
                        // just turn round.
                        if (r.equals(mFloater.mMaxFloatRect)) {
                            mFloater.vx /= SPEED_SLOW_MULTIPLY;
                            mFloater.vy /= SPEED_SLOW_MULTIPLY;
                            // r is the floater's own rectangle object, so setting it changes the
                            // bounds checked on every later tick.
                            r.set(w * mShrinkRadio,
                                    h * mShrinkRadio,
                                    w * (1 - mShrinkRadio),
                                    h * (1 - mShrinkRadio));
                        }
                        mFloater.direction = 0;
                    }
                } else {
                    mFloater.x += mFloater.vx;
                    mFloater.y += mFloater.vy;
                    mRotate = (mFloater.mMaxFloatRect.right - mFloatBitmapWidth - mFloater.x) / (mFloater.mMaxFloatRect.width() - mFloatBitmapWidth);
                    mRotate = (1 - mRotate) * mMaxRotate;
                    if (mFloater.x + mFloatBitmapWidth > r.right || mFloater.y + mFloatBitmapHeight > r.bottom) {
                        mFloater.direction = 1;
                    }
                }
            } else if (mGravity == Gravity.LEFT) {
                if (!mFloater.isMoveDown()) {
                    mFloater.x += mFloater.vx;
                    mFloater.y -= mFloater.vy;
                    // Tilt grows linearly from 0 at the left edge to mMaxRotate at the right edge
                    // of the full view.
                    mRotate = (mFloater.x - mFloater.mMaxFloatRect.left) / mFloater.mMaxFloatRect.width();
                    mRotate *= mMaxRotate;
                    if (mFloater.x + mFloatBitmapWidth > r.right || mFloater.y < r.top) {
                        mFloater.direction = 0;
                        if (r.equals(mFloater.mMaxFloatRect)) {
                            mFloater.vx /= SPEED_SLOW_MULTIPLY;
                            mFloater.vy /= SPEED_SLOW_MULTIPLY;
                            r.set(w * mShrinkRadio, h * mShrinkRadio, w * (1 - mShrinkRadio), h * (1 - mShrinkRadio));
                        }
                    }
                } else {
                    mFloater.x -= mFloater.vx;
                    mFloater.y += mFloater.vy;
                    mRotate = (mFloater.x - mFloater.mMaxFloatRect.left) / mFloater.mMaxFloatRect.width();
                    mRotate *= mMaxRotate;
                    if (mFloater.x < r.left || mFloater.y + mFloatBitmapHeight > r.bottom) {
                        mFloater.direction = 1;
                    }
                }


            } else if (mGravity == Gravity.BOTTOM || mGravity == Gravity.TOP) {
                if (mFloater.isMoveDown()) {
                    mFloater.y += mFloater.vy;
                    if (mFloater.y + mFloatBitmapHeight > r.bottom) {
                        if (r.equals(mFloater.mMaxFloatRect)) {
                            mFloater.vy = mFloater.vy / SPEED_SLOW_MULTIPLY;
                            // Only top and bottom are read in this branch, because x never changes
                            // here, so left and right are both set to w.
                            r.set(w, h * mShrinkRadio, w, h * (1 - mShrinkRadio));
                        }
                        mFloater.direction = 1;
                    }
                } else {
                    mFloater.y -= mFloater.vy;
                    if (mFloater.y < r.top) {
                        if (r.equals(mFloater.mMaxFloatRect)) {
                            mFloater.vy = mFloater.vy / SPEED_SLOW_MULTIPLY;
                            r.set(w, h * mShrinkRadio, w, h * (1 - mShrinkRadio));
                        }
                        mFloater.direction = 0;
                    }
                }
            }
            // Reposting before invalidating keeps the loop at about 30 frames per second; it stops
            // only when onDetachedFromWindow removes the callback.
            postDelayed(this, 33);
            invalidate();
        }
    };

    public FloatView(Context context) {
        super(context);
        init(context, null);
    }

    public FloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FloatView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Resets both rectangles to the full view, so a resize undoes an earlier shrink and the
        // next edge hit slows the floater again.
        mFloater.mMaxFloatRect.set(0, 0, w, h);
        mFloater.mFloatRect.set(0, 0, w, h);
        // Start position depends on gravity: LEFT sits on the bottom edge, RIGHT in the
        // bottom-right corner, BOTTOM on the bottom edge; TOP keeps the floater's existing
        // coordinates.
        if (mGravity == Gravity.LEFT) {
            mFloater.y = h - mFloatBitmapHeight;
        } else if (mGravity == Gravity.RIGHT) {
            mFloater.x = w - mFloatBitmapWidth;
            mFloater.y = h - mFloatBitmapHeight;
        } else if (mGravity == Gravity.BOTTOM) {
            mFloater.y = h - mFloatBitmapHeight;
        }
        float speed = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        float minSpeed = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5F, getResources().getDisplayMetrics());
        // vy is a random value from 0.5 dp to 1 dp per tick; vx = vy * w / h makes the path follow
        // the view's diagonal, so vy = 0.8 in a 600x300 view gives vx = 1.6.
        mFloater.vy = (float) Math.max(speed * Math.random(), minSpeed);
        mFloater.vx = mFloater.vy * w / h;
    }

    private void init(Context context, AttributeSet attrs) {
        mFloater = new Floater();
        TypedArray a = null;
        try {
            // Attributes are read by their position in the styleable array: 0 gravity (default
            // LEFT), 1 bitmap resource, 3 float direction (default -1), 2 maximum rotation
            // (default 0).
            a = context.obtainStyledAttributes(attrs, R.styleable.FloatView);
            mGravity = a.getInt(0, Gravity.LEFT);
            int itemDrawable = a.getResourceId(1, 0);
            mFloater.bitmap = BitmapFactory.decodeResource(getResources(), itemDrawable);
            mFloatDirection = a.getInt(3, -1);
            mMaxRotate = a.getInt(2, 0);
        } finally {
            if (a != null) {
                a.recycle();
            }
        }
        // These gravities start on the bottom edge and get direction 1, the value the runnable
        // also assigns after reaching the bottom; TOP keeps the floater's default direction.
        if (mGravity == Gravity.BOTTOM || mGravity == Gravity.LEFT || mGravity == Gravity.RIGHT) {
            mFloater.direction = 1;
        }
        // The bitmap size is cached here because the runnable and onSizeChanged read it for every
        // position and edge check.
        mFloatBitmapWidth = mFloater.bitmap.getWidth();
        mFloatBitmapHeight = mFloater.bitmap.getHeight();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (mFloatDirection == -1) {
            canvas.drawBitmap(mFloater.bitmap, mFloater.x, mFloater.y, null);
        } else if (mFloatDirection == 0) {
            canvas.save();
            // Canvas.rotate turns about the canvas origin, and the save and restore pair keeps the
            // rotation from affecting anything drawn afterwards.
            canvas.rotate(mRotate);
            canvas.drawBitmap(mFloater.bitmap, mFloater.x, mFloater.y, null);
            canvas.restore();
        } else if (mFloatDirection == 1) {
            canvas.save();
            canvas.rotate(-mRotate);
            canvas.drawBitmap(mFloater.bitmap, mFloater.x, mFloater.y, null);
            canvas.restore();
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the animation loop on each attach; the matching removeCallbacks on detach stops
        // it posting while the view is off screen.
        post(animationRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(animationRunnable);
    }
}
