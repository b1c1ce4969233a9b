/*
 * Moves content continuously through a PageScroller instead of drawing pages itself. Drag
 * distances go straight to scrollBy. Snaps to the next or previous page run an ObjectAnimator over
 * the property "animationMoveY". Flings run a Tweener stepped by a repeating animator over the
 * property "fling". The animators reach setAnimationMoveY and setFling by those property names.
 * The scrolling flag stays true while a drag, snap or fling is moving content, and isScrolling
 * reports it.
 */
package com.baidu.pandareader.engine.curl;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.baidu.pandareader.engine.util.EngineUtils;

public class FlingPageTurn extends AbstractPageTurn {
	PageScroller scroller;
	private boolean skipFirstScroll;
	private Tweener flinger;
	private float flingLastY;
	boolean scrolling;
	/**
	 * Sum of the current gesture's drag distances, passed to finishScroll on release when
	 * non-zero.
	 */
	private int scrolledDistance;
	private boolean useAnimatedScroll = true;
	private float animatedY;
	/**
	 * Snap speed in pixels per millisecond (2.5 dp); at 5 px per ms, a 1000 px snap lasts 200 ms.
	 */
	private int animationSpeed;
	private FlingHandler handler;
	private Animator.AnimatorListener animatorListener;
	
	public FlingPageTurn(Context context) {
		super(context);
		
		flinger = new Tweener();
		handler = new FlingHandler(this);
		
		animationSpeed = EngineUtils.dpToPx(context, 2.5f);
		animatorListener = new TurnAnimatorListener(this);
	}

	@Override
	public void setScroller(PageScroller scroller) {
		this.scroller = scroller;
	}
	
	@Override
	public boolean isScrolling() {
		return scrolling;
	}

	@Override
	public boolean nextPage() {
		float distance = scroller.getNextDistance();
		snapTo(distance, 1);
		// A distance of zero means there is nothing to snap to; snapTo then only sets the turn
		// direction, and false is returned.
		return distance != 0;
	}

	@Override
	public boolean previousPage() {
		float distance = scroller.getPrevDistance();
		snapTo(distance, -1);
		return distance != 0;
	}
	
	@Override
	protected boolean slideByPage(int dir) {
		if (scroller.canScroll(dir)) {
			scroller.scrollBy(dir);
			return true;
		} else {
			// When the scroller cannot move in dir, the turn direction is set to -1 whatever dir
			// was.
			scroller.setTurnDirection(-1);
			return false;
		}
	}

	@Override
	public void onTouchEvent(MotionEvent e) {
		int action = e.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			// The next onScroll after a down is ignored.
			skipFirstScroll = true;
			scrolledDistance = 0;
			cancelAnimation();
		} else if (action != MotionEvent.ACTION_MOVE) {
			if (scrolledDistance != 0) {
				scroller.finishScroll(scrolledDistance);
			}
			scrolling = false;
		}
	}

	@Override
	public void onScroll(float distanceX, float distanceY) {
		if (skipFirstScroll) {
			skipFirstScroll = false;
		} else if (distanceY != 0) {
			scrolling = true;
			// The int field truncates the running sum after each addition, so fractional distances
			// are lost.
			scrolledDistance += distanceY;
			scroller.scrollBy(distanceY);
		}
	}

	@Override
	public boolean onFling(float velocityX, float velocityY) {
		if (velocityY != 0) {
			int dir = (int) Math.signum(velocityY);
			// A fling only starts if the scroller can still move in the velocity's direction, but
			// it is reported as handled either way.
			if (scroller.getMaxScroll(dir) != 0)
				startFling((int) velocityY);
		}

		return true;
	}

	private void snapTo(float distance, int dir) {
		if (distance == 0) {
			scroller.setTurnDirection(dir);
		} else if (useAnimatedScroll) {
			animateScroll(distance);
		} else {
			scroller.scrollBy(distance);
		}
	}

	private void animateScroll(float distance) {
		cancelAnimation();
		
		int duration = (int) (Math.abs(distance) / animationSpeed);
		scrolling = true;
		// The animator runs from 0 to distance, and setAnimationMoveY scrolls by the change since
		// its last value, so the scroller moves by distance in total.
		animatedY = 0;
		animator = ObjectAnimator.ofFloat(this, "animationMoveY", new float[] { animatedY,
				distance });
		animator.setDuration(duration);
		animator.addListener(animatorListener);
		animator.setInterpolator(interpolator);
		animator.start();
	}

	/**
	 * Called by the "animationMoveY" animator; only the change since the previous value is
	 * scrolled.
	 */
	@SuppressWarnings("unused")
	public void setAnimationMoveY(float y) {
		float distance = y - animatedY;
		if (distance != 0) {
			animatedY = y;
			scroller.scrollBy(distance);
		}
	}

	private void startFling(int velocityY) {
		cancelAnimation();
		scrolling = true;
		flingLastY = 0;
		// Example: velocityY 3000 gives a duration of 1500 ms and a tweener distance of 3000 * 1.5
		// / 2 = 2250 px.
		float initialDuration = Math.abs((float) velocityY / 2000);
		initialDuration *= 1000;
		float distance = velocityY * initialDuration / 1000;
		distance /= 2;
		flinger.start(0, 0, 0, (int) distance, (int) initialDuration);
		// Repeats until setFling sees the tweener finished.
		animator = ObjectAnimator.ofFloat(this, "fling", new float[] { 0, distance });
		animator.setDuration(400);
		animator.addListener(animatorListener);
		animator.setInterpolator(interpolator);
		animator.setRepeatCount(-1);
		animator.start();
	}

	/**
	 * Called on every update of the repeating "fling" animator, whose own value is ignored; each
	 * call steps the tweener and scrolls by the change in its y.
	 */
	@SuppressWarnings("unused")
	public void setFling(float value) {
		if (flinger.isFinished()) {
			cancelAnimation();
			scroller.finishScroll(0);
		} else {
			flinger.advance();
			int y = flinger.getCurrY();
			// dy is the previous y minus the new one, so a positive tweener distance produces
			// negative scroll deltas.
			float dy = (flingLastY - y);
			if (dy != 0) {
				// If the scroller refuses the step, it is cut to the remaining maximum; when
				// nothing remains, the fling stops and finishScroll(0) is called.
				if (!scroller.canScroll((int) dy)) {
					int dir = (int) Math.signum(-dy);
					dy = -dir * scroller.getMaxScroll(dir);
					if (dy == 0) {
						cancelAnimation();
						scroller.finishScroll(0);
						return;
					}
				}
				
				flingLastY = y;
				scroller.scrollBy(dy);
			}
		}
	}

	@Override
	public void cancelAnimation() {
		super.cancelAnimation();
		if (flinger != null)
			flinger.setFinished(true);
		scrolling = false;
	}

	@Override
	public boolean drawPageContent(Canvas canvas, boolean forward) {
		// Draws nothing, because content moves through the scroller instead.
		return false;
	}
}
