/*
 * Accepts any parameters, ignores touches, and finishes on its first draw without painting
 * anything.
 */
package com.baidu.shucheng91.bookread.ndb.effect.transition;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.baidu.shucheng91.bookread.ndb.effect.AbstractEffect;
import com.baidu.shucheng91.bookread.ndb.effect.EffectParams;

public class NullTransition extends AbstractEffect {

	@Override
	public boolean prepare(EffectParams params) {
		return true;
	}

	@Override
	public boolean onTouch(MotionEvent event) {
		return false;
	}

	@Override
	public boolean draw(Canvas canvas) {
		// Returning true at once ends the effect after a single frame.
		return true;
	}

	@Override
	protected float getBaseDistance() {
		return 50;
	}

}
