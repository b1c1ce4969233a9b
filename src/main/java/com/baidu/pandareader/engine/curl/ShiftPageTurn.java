/*
 * Turns a page by sliding one page over another. secondPage is drawn in place, and firstPage is
 * drawn on top, shifted by offset, with a gradient shadow along its right edge. Horizontal drags
 * move offset between 0 and minus the page width, and a release animates it to the end picked by
 * the last drag direction. nextPage and previousPage animate the full width in 400 ms through
 * setShiftX, which the animator reaches by the property name "shiftX". The shared
 * TurnAnimatorListener clears the pages and notifies the provider when the animation ends.
 */
package com.baidu.pandareader.engine.curl;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;

import com.baidu.pandareader.engine.util.EngineUtils;

public class ShiftPageTurn extends AbstractPageTurn {
	private float offset;
	private int lastDirection;
	private static final int[][] SHADOW_COLORS = {
			{ 0x50454545, 0x00454545 }, { 0xb0151515, 0x00151515 } };
	private GradientDrawable[] shadowDrawables = new GradientDrawable[2];
	private int shadowWidth;

	public ShiftPageTurn(Context context) {
		super(context);

		shadowWidth = EngineUtils.dpToPx(context, 10);
	}

	/**
	 * Left-to-right gradients, made once per index and reused; index 0 serves a forward draw, 1
	 * any other.
	 */
	private Drawable getShadowDrawable(boolean forward) {
		int idx = forward ? 0 : 1;
		if (shadowDrawables[idx] == null) {
			shadowDrawables[idx] = new GradientDrawable(
					GradientDrawable.Orientation.LEFT_RIGHT, SHADOW_COLORS[idx]);
			shadowDrawables[idx].setGradientType(GradientDrawable.LINEAR_GRADIENT);
		}

		return shadowDrawables[idx];
  	}

	@Override
	public boolean nextPage() {
		boolean success = setupPages(1);
		if (success) {
			// Forward: the next page starts fully off to the left and slides over the current page
			// until offset reaches 0.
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
			// Backward: the current page slides off to the left, uncovering the previous page
			// beneath it.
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
			if (firstPage == null || direction == 0) {
				return;
			}
			
			float width = firstPage.getWidth();
			float start = offset;
			float end;
			if (lastDirection == 1)
				end = 0;
			else
				end = -width;

			// Example: width 1000 and offset -600 ending at -1000 give a ratio of 0.4, so 160 ms.
			float moveRatio = Math.abs(start - end) / width;
			int duration = (int) (400 * moveRatio);
			// Integer averaging yields 0 when the first and last drag directions differ, otherwise
			// their shared value.
			direction = (direction + lastDirection) / 2;
			animateTo(start, end, duration);
		}
	}

	@Override
	public void onScroll(float distanceX, float distanceY) {
		if (distanceX == 0)
			return;
		
		if (direction == 0) {
			direction = (int) Math.signum(-distanceX);
			lastDirection = direction;
			// If setup fails, direction is still set, so the rest of the gesture returns early on
			// the null firstPage.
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

		if (provider != null)
			provider.onTurnStart(direction);
		
		animator = ObjectAnimator.ofFloat(this, "shiftX", new float[] { start, end });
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
		
		secondPage.draw(canvas, null);
		canvas.save();
		// The origin moves to firstPage's right edge (offset plus width), where the shadow starts.
		canvas.translate(offset + firstPage.getWidth(), 0);
		Drawable  shadowDrawable = getShadowDrawable(forward);
		// The shadow is 10 dp wide but never wider than the uncovered strip, -offset; at offset 0
		// its width is 0.
		shadowDrawable.setBounds(0, 0,
				(int) Math.min(shadowWidth, -offset), firstPage.getHeight());
		shadowDrawable.draw(canvas);
		
		// Shifting back by one width puts firstPage's left edge at offset.
		canvas.translate(-firstPage.getWidth(), 0);
		firstPage.draw(canvas, null);
		canvas.restore();
		
		return true;
	}
}
