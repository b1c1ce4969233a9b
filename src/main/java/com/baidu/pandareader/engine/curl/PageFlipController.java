/*
 * Drives automatic page turning in the modes held by state: scroll ticks, slide and curl. Scroll
 * mode loops through FlipHandler: scheduleNextTick posts a delayed message whose handling calls
 * advance and reschedules. Slide and curl run a repeating ObjectAnimator on "progress" from 0 to
 * 3000, and FlipStartListener advances one page per repeat; onDragProgress swaps in a one-shot
 * animator whose FlipEndListener advances and calls runAnimation to resume the loop. attach must
 * run before curl or slide flipping or drawing, since it sets pageView and curl, and onDragStart
 * stops whichever loop is active.
 */
package com.baidu.pandareader.engine.curl;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import com.baidu.pandareader.engine.layout.style.ReadStyle;
import com.baidu.pandareader.engine.util.EngineUtils;

/**
 * 翻页动画控制器
 */
public class PageFlipController implements DragCallback {
    /**
     * Mode values for state; PAGE_CURL is package-visible because FlipStartListener compares
     * against it.
     */
    static final int PAGE_CURL = 2;
    private static final int PAGE_SLIDE = 1;
    private static final int PAGE_SCROLL = 0;
    final FlipCallback callback;
    /**
     * Bound to the main looper; message code 1 is the only tick message posted and removed.
     */
    private Handler handler;
    private Paint paint;
    private AbstractPageTurn pageView;
    private ReadStyle pageModel;
    private int scrollStep;
    /**
     * Holds either the repeating loop from runAnimation or the one-shot run from onDragProgress;
     * null after onDragStart.
     */
    private ObjectAnimator animator;
    private Animator.AnimatorListener listener = new FlipStartListener(this);
    /**
     * Milliseconds per page in slide and curl modes; in scroll mode runAnimation overwrites it
     * with the tick delay.
     */
    private int duration = 2000;
    /**
     * Animator position in 0..3000, written through setProgress.
     */
    private int progress;
    /**
     * Set by startFlip and cleared only by reset; notifyComplete leaves it true, and the draw
     * methods draw nothing while it is false.
     */
    private boolean running;
    /**
     * For a value other than the three mode constants, advance turns nothing yet still returns
     * true.
     */
    int state;
    ClipPageTurn curl;

    /**
     * 判断是否为滚动模式
     */
    private static boolean isScrollMode(int flipState) {
        return flipState == PAGE_SCROLL;
    }

    /**
     * 构造函数
     *
     * @param callback  翻页回调接口
     * @param pageModel 设置
     */
    public PageFlipController(FlipCallback callback, ReadStyle pageModel) {
        this.callback = callback;
        this.pageModel = pageModel;
        handler = new FlipHandler(this);
        paint = new Paint();
        paint.setColor(0xFF00BF99);
    }

    /**
     * 设置翻页View
     *
     * @param pageView 翻页View
     */
    public void attach(AbstractPageTurn pageView) {
        this.pageView = pageView;
        // A new ClipPageTurn is made on every attach and shares this controller with the given
        // page view.
        curl = new ClipPageTurn(pageView, pageModel, this);
    }


    /**
     * 启动翻页动画
     *
     * @param flipState 翻页类型
     * @param msec      时长
     */
    public void startFlip(int flipState, int msec) {
        // msec is a per-page duration for slide and curl but a speed level for scroll mode.
        running = true;
        state = flipState;
        duration = msec;
        runAnimation();
    }

    /**
     * 设置翻页时长
     *
     * @param msec 时长
     */
    public void setDuration(int msec) {
        duration = msec;
        // Restarts from the current position under the new duration, but onDragProgress ignores
        // this while an animator is running, so a running loop keeps its old duration until the
        // next runAnimation.
        syncProgress();
    }

    final void runAnimation() {
        // In scroll mode, duration arrives as a speed level. computeScrollStep turns it into the tick
        // delay and overwrites duration.
        if (state == PAGE_SCROLL) {
            computeScrollStep(duration);
        }
        // Stops any pending tick or running animator first, so a restart never leaves two loops
        // going.
        onDragStart();
        if (state == PAGE_SCROLL) {
            scheduleNextTick();
        } else {
            progress = 0;
            curl.setProgress(0);
            // One repeat covers 0..3000; each repeat boundary turns one page through
            // FlipStartListener.
            animator = ObjectAnimator.ofInt(this, "progress", 0, 3000);
            animator.setDuration(duration);
            // Repeats until onDragStart cancels it.
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addListener(listener);
            animator.setInterpolator(new LinearInterpolator());
            animator.start();
        }
    }

    private void syncProgress() {
        float scale = (float) progress;
        // Converts the stored value back to a fraction; 0xBB8 is 3000, the animator's end value,
        // so 1500 becomes 0.5.
        float progress = scale * 1f / 0xBB8;
        onDragProgress(progress);
    }

    @Override
    public void onDragProgress(float fraction) {
        // A supplied position is ignored while either animator runs, so it only takes effect after
        // onDragStart has stopped the loop.
        if (animator != null && animator.isRunning()) {
            return;
        }
        float progress = fraction;
        // Kept below 1 so the remaining time (1 - progress) * duration stays positive. fraction = 1 gives
        // 2997 and 0.1% of duration.
        if (progress < 0) {
            progress = 0;
        } else if (progress >= 1f) {
            progress = 0.999f;
        }
        float max = 3000;
        // Example: fraction 0.4 with duration 2000 starts at 1200 and runs the remaining 1200 ms.
        int newProgress = (int) (max * progress);
        this.progress = newProgress;
        animator = ObjectAnimator.ofInt(this, "progress", newProgress, 3000);
        animator.setDuration((long) ((1 - progress) * duration));
        animator.setRepeatCount(0);
        // A fresh FlipEndListener turns the page when this run reaches 3000 and then restarts the
        // repeating loop.
        animator.addListener(new FlipEndListener(this));
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    @Override
    public void onDragStart() {
        // Drops the pending scroll tick and redraws so the screen reflects the stop.
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
            callback.invalidate();
        }
        if (animator != null) {
            // Listeners are removed before cancel because cancel also delivers onAnimationEnd,
            // which would let FlipEndListener advance a page and restart the loop.
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
            callback.invalidate();
        }
    }

    /**
     * 重置
     */
    public void reset() {
        onDragStart();
        this.running = false;
    }


    /**
     * 判断是否在翻页
     */
    public boolean isActive() {
        return running;
    }

    final void notifyComplete() {
        callback.onFlipStop();
    }

    private void computeScrollStep(int pn) {
        double d;
        // Level 100 (0x64) gives step 1 and a 48 ms delay; level 50 gives rint(2.0) = 2 and 36 ms;
        // level 0 gives 3 and 24 ms. The min below caps the step at 3 for lower levels.
        if (pn == 0x64) {
            d = 1.0D;
        } else {
            d = Math.rint(1.0F + (0x64 - pn) * 0.01F * 2);
        }
        scrollStep = (int) d;
        scrollStep = Math.min(scrollStep, 3);
        float f = 0.01f * pn + 1.0f;
        duration = (int) (f * 24.0f);
    }

    final void scheduleNextTick() {
        // Posts the next tick before reporting the current one; FlipHandler answers each message
        // with advance and, while it returns true, another call here.
        handler.sendEmptyMessageDelayed(1, duration);
        callback.onFlipTick();
    }

    final boolean advance() {
        boolean result;
        // No page view, or a callback that refuses to continue, ends flipping through
        // notifyComplete and returns false.
        if (pageView != null) {
            FlipCallback callback = this.callback;
            boolean canContinue = callback.canContinue();
            if (canContinue) {
                switch (state) {
                    default:
                        break;
                    case PAGE_SCROLL:
                        // Scroll mode moves by scrollStep and does not recheck canContinue
                        // afterwards.
                        pageView.slideByPage(scrollStep);
                        break;
                    case PAGE_SLIDE:
                        pageView.previousPage();
                        // Slide and curl recheck after turning, so the turn that made continuing
                        // impossible still happens before the stop is reported.
                        canContinue = callback.canContinue();
                        if (canContinue) {
                            break;
                        }
                        this.notifyComplete();
                        return false;
                    case PAGE_CURL:
                        curl.previousPage();
                        canContinue = callback.canContinue();
                        if (!canContinue) {
                            this.notifyComplete();
                            return false;
                        }
                }
                result = true;
                return result;
            }
        }
        this.notifyComplete();
        result = false;
        return result;
    }

    /**
     * 触摸事件接口
     *
     * @param event 事件
     */
    public void onTouch(MotionEvent event) {
        int state = this.state;
        if (state == PAGE_CURL) {
            curl.onTouchEvent(event);
        } else {
            state = this.state;
            if (isScrollMode(state)) {
                pageView.onTouchEvent(event);
                int action = event.getAction();
                // In scroll mode the page view sees every event first; DOWN pauses ticking, MOVE
                // keeps it paused, and any other action, such as UP or CANCEL, falls through to
                // restart ticking. Slide mode ignores touches.
                switch (action) {
                    default:
                        break;
                    case MotionEvent.ACTION_DOWN:
                        this.onDragStart();
                        return;
                    case MotionEvent.ACTION_MOVE:
                        return;
                }
                scheduleNextTick();
            }
        }
    }

    /**
     * 处理Scroll接口
     *
     * @param x 横坐标
     * @param y 纵坐标
     */
    public void onScroll(float x, float y) {
        int state = this.state;
        if (state == PAGE_CURL) {
            curl.onScroll(x, y);
        } else {
            state = this.state;
            if (isScrollMode(state)) {
                // Only curl and scroll modes forward scrolls.
                pageView.onScroll(x, y);
            }
        }
    }

    /**
     * 处理Fling接口
     *
     * @param x 横坐标
     * @param y 纵坐标
     */
    public boolean onFling(float x, float y) {
        int state = this.state;
        boolean handled;
        // Only scroll mode handles flings; the other modes report them as unhandled.
        if (isScrollMode(state)) {
            handled = pageView.onFling(x, y);
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * 设置动画进度
     *
     * @param progress 进度
     */
    public void setProgress(int progress) {
        // Called by the "progress" ObjectAnimator through reflection on every frame, so it must
        // stay public; it forwards the 0..1 fraction to curl and redraws in slide mode as well as
        // curl.
        this.progress = progress;
        float value = progress;
        float p;
        p = value * 1f / 0xBB8;
        curl.setProgress(p);
        callback.invalidate();
    }

    /**
     * 绘制仿真翻页
     *
     * @param canvas 画布
     */
    public boolean drawCurl(Canvas canvas) {
        if (!isActive()) {
            return false;
        }
        int state = this.state;
        // Returns true only while running in curl mode and when curl actually drew.
        if (state != PAGE_CURL || !curl.drawPage(canvas)) {
            return false;
        }
        return true;
    }


    /**
     * 滑动翻页进度条
     *
     * @param canvas 画布
     */
    public void drawProgressBar(Canvas canvas) {
        if (!isActive()) {
            return;
        }
        int progress = this.progress;
        // Nothing is drawn at progress 0, including right after runAnimation resets it.
        if (progress == 0) {
            return;
        }
        int state = this.state;
        if (state != PAGE_SLIDE) {
            return;
        }
        // Example: progress 1500 on a 1080-px canvas draws a bar 540 px wide and 3 dp tall from
        // the top-left corner.
        float v = progress * 1.0f / 0xBB8;
        Context context = pageView.getContext();
        float height = 3.0f;
        int h = EngineUtils.dpToPx(context, height);
        float pw = canvas.getWidth();
        float v2 = pw * v;
        canvas.drawRect(0f, 0f, v2, h, paint);
    }
}
