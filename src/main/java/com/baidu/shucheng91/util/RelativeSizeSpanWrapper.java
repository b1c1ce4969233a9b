/*
 * RelativeSizeSpan subclass whose overrides only call the superclass, so it scales text exactly as
 * RelativeSizeSpan does.
 */
package com.baidu.shucheng91.util;

import android.text.TextPaint;
import android.text.style.RelativeSizeSpan;

final class RelativeSizeSpanWrapper extends RelativeSizeSpan {
	RelativeSizeSpanWrapper(float proportion) {
		super(proportion);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
	}

	@Override
	public void updateMeasureState(TextPaint ts) {
		super.updateMeasureState(ts);
	}
}
