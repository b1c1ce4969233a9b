/*
 * Base for the page-turn strategies. It holds the page provider, the two PageOverlay pages taking
 * part in a turn, the turn direction and the running animator, and gives subclasses shared setup
 * and teardown. setupPages fills firstPage and secondPage from the provider for a direction.
 * drawPage hands the dragging flag to the subclass's drawPageContent. resetState and resetPages
 * clear the pages and ask the provider to redraw, and the listener ends or cancels an animation on
 * this instance's behalf.
 */
package com.baidu.pandareader.engine.curl;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public abstract class AbstractPageTurn {
	/**
	 * Shared by every subclass, so all animated offsets move at constant speed.
	 */
	final static Interpolator interpolator = new LinearInterpolator();
	PageProvider provider;
	PageOverlay firstPage, secondPage;
	int direction;
	protected ObjectAnimator animator;
	/**
	 * Built with this instance, so animation callbacks clear this object's pages and direction.
	 */
	TurnAnimatorListener listener = new TurnAnimatorListener(this);
	private boolean dragging;

	protected Context context;

	protected Context getContext() {
		return context;
	}

	public static boolean isHorizontalMode(int mode) {
		// Any state other than 0 or 3 counts as horizontal, so both 0 and 3 yield false here.
		return !isSettled(mode);
	}

	/**
	 * States 0 and 3 count as settled; only 0 is the vertical mode.
	 */
	public static boolean isSettled(int state) {
		return state == 0 || state == 3;
	}

	public static boolean isVerticalMode(int mode) {
		return mode == 0;
	}

	public AbstractPageTurn(Context context) {
		this.context = context;
	}

	public void setPageProvider(PageProvider provider) {
		this.provider = provider;
	}

	public void attachProvider(PageProvider provider) {
	}

	public abstract void onTouchEvent(MotionEvent e);
	public abstract void onScroll(float distanceX, float distanceY);
	public abstract boolean nextPage();
	public abstract boolean previousPage();

	public void setScroller(PageScroller scroller) {
	}

	protected boolean slideByPage(int page) {
		return false;
	}

	public boolean onFling(float velocityX, float velocityY) {
		return false;
	}

	public void setDragging(boolean value) {
		dragging = value;
	}

	protected boolean isDragging() {
		return dragging;
	}

	public boolean isScrolling() {
		return false;
	}

	protected void resetState() {
		direction = 0;
		cancelAnimation();
		resetPages();
	}

	/** Fetches the two pages involved in a turn; both are cleared unless both exist. */
	boolean setupPages(int direction) {
		boolean success = false;
		firstPage = null;
		secondPage = null;
		if (provider != null) {
			this.direction = direction;
			// Backward (-1) puts the current page first and the previous page second; forward (1)
			// puts the next page first and the current page second. Any other direction leaves
			// both null, so the method returns false.
			if (direction == -1) {
				firstPage = provider.getCurrentPage();
				secondPage = provider.getPreviousPage();
			} else if (direction == 1) {
				firstPage = provider.getNextPage();
				secondPage = provider.getCurrentPage();
			}
			if (firstPage == null || secondPage == null) {
				firstPage = secondPage = null;
			} else {
				success = true;
			}
		}
		return success;
	}

	public void cancelAnimation() {
		// Only a running animator is cancelled and dropped; a finished one stays referenced until
		// it is replaced.
		if (animator != null && animator.isRunning()) {
			animator.cancel();
			animator = null;
		}
	}

	public void resetPages() {
		// firstPage marks an active turn, so invalidate is only requested when a turn had been set
		// up.
		if (firstPage != null) {
			firstPage = secondPage = null;
			if (provider != null)
				provider.invalidate();
		}
	}

	public boolean drawPage(Canvas canvas) {
		// The dragging flag is what subclasses receive as their forward argument.
		return drawPageContent(canvas, dragging);
	}

	public abstract boolean drawPageContent(Canvas canvas, boolean forward);
}
