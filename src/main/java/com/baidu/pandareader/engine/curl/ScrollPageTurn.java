/*
 * Turns a page by sliding both pages side by side. firstPage is drawn at offset and secondPage one
 * page width to its right, so moving offset between 0 and minus the width moves one page out as
 * the other comes in. Horizontal drags move offset directly. A release animates offset to the end
 * picked by the last drag direction. nextPage and previousPage animate the whole way in 400 ms
 * through setShiftX, which the animator reaches by the property name "shiftX".
 */
package com.baidu.pandareader.engine.curl;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;

import com.baidu.pandareader.engine.util.EngineUtils;

public class ScrollPageTurn extends AbstractPageTurn {
	private float offset;
	private int lastDirection;
	private static final int[][] SHADOW_COLORS = {
			{ 0x50454545, 0x00454545 }, { 0xb0151515, 0x00151515 } };
	private GradientDrawable[] shadowDrawables = new GradientDrawable[2];
	private int shadowWidth;

	public ScrollPageTurn(Context context) {
		super(context);

		shadowWidth = EngineUtils.dpToPx(context, 10);
	}

	@Override
	public boolean nextPage() {
		boolean success = setupPages(1);
		if (success) {
			// Forward: offset runs from minus the width to 0, bringing firstPage (the next page)
			// fully into view.
			float start = -firstPage.getWidth();
			float end = 0;
			animateTo(start, end, 400);
		}
		return success;
	}

	@Override
	public boolean previousPage() {
		boolean success = setupPages(-1);
		if (success) {
			// Backward: offset runs from 0 to minus the width, so the current page slides out and
			// the previous page fills the view.
			float start = 0;
			float end = -firstPage.getWidth();
			animateTo(start, end, 400);
		}

		return success;
	}

	@Override
	public void onTouchEvent(MotionEvent e) {
		int action = e.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			lastDirection = direction = 0;
			cancelAnimation();
			resetPages();
		} else if (action != MotionEvent.ACTION_MOVE) {
			// A release with no turn set up does nothing.
			if (firstPage == null || direction == 0) {
				return;
			}

			float width = firstPage.getWidth();
			float start = offset;
			float end;
			// The last drag direction decides the end: 1 finishes at 0, anything else at minus the
			// width.
			if (lastDirection == 1)
				end = 0;
			else
				end = -width;

			// Duration scales with the distance left: width 1080 and offset -270 ending at 0 give
			// 0.25, so 100 ms.
			float moveRatio = Math.abs(start - end) / width;
			int duration = (int) (400 * moveRatio);
			// Integer averaging gives 1 or -1 when the first and last drag directions agree and 0
			// when they differ; that value goes to onTurnStart.
			direction = (direction + lastDirection) / 2;
			animateTo(start, end, duration);
		}
	}

	@Override
	public void onScroll(float distanceX, float distanceY) {
		if (distanceX == 0)
			return;

		if (direction == 0) {
			// A distanceX of -8 gives 1 and 8 gives -1. If page setup fails, direction still stays
			// set, so later scrolls return early on the null firstPage.
			direction = (int) Math.signum(-distanceX);
			lastDirection = direction;
			if (setupPages(direction)) {
				if (direction == -1) {
					offset = 0;
				} else {
					offset = -firstPage.getWidth();
				}
			}
		} else {
			if (firstPage == null)
				return;

			lastDirection = (int) Math.signum(-distanceX);
			offset -= distanceX;
			// Offset is clamped only on one side: at most 0 going back, at least minus the width
			// going forward.
			if (direction == -1) {
				if (offset > 0)
					offset = 0;
			} else {
				float maxOffset = firstPage.getWidth();
				if (offset < -maxOffset)
					offset = -maxOffset;
			}

			if (provider != null)
				provider.invalidate();
		}
	}

	private void animateTo(float start, float end, int duration) {
		cancelAnimation();

		// The provider is told a turn starts, with the current direction, before the animator
		// runs.
		if (provider != null)
			provider.onTurnStart(direction);

		animator = ObjectAnimator.ofFloat(this, "shiftX", new float[] { start,
				end });
		animator.setDuration(duration);
		animator.addListener(listener);
		animator.setInterpolator(interpolator);
		animator.start();
	}

	@SuppressWarnings("unused")
	public void setShiftX(float value) {
		offset = value;
		if (provider != null)
			provider.invalidate();
	}

	@Override
	public boolean drawPageContent(Canvas canvas, boolean forward) {
		if (firstPage == null || secondPage == null) {
			return false;
		}

		canvas.save();
		canvas.translate(offset, 0);
		firstPage.draw(canvas, null);
		canvas.translate(secondPage.getWidth(), 0);
		secondPage.draw(canvas, null);
		canvas.restore();

		return true;
	}
}
