/*
 * Cross-fades between two page bitmaps. prepare picks the outgoing and incoming bitmaps from the
 * count code. Each draw raises alpha by computeDistance, draws the outgoing bitmap with the
 * remaining opacity and the incoming bitmap over it, and reports completion once alpha reaches
 * 255.
 */
package com.baidu.shucheng91.bookread.ndb.effect.transition;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.baidu.shucheng91.bookread.ndb.effect.AbstractEffect;
import com.baidu.shucheng91.bookread.ndb.effect.EffectParams;

public class FadeTransition extends AbstractEffect {


	private int alpha;//透明度
	private Rect srcRect, dstRect;
	private Bitmap fromBitmap, toBitmap;

	@Override
	public boolean prepare(EffectParams params) {
		this.step = params.getIndex();
		this.duration = params.getCount();
		// duration holds the count code. Only 2000 and 2001 are accepted, and both fade out the
		// next bitmap.
		if (this.duration == 2000) {
			this.fromBitmap = params.getNextBitmap();
			this.toBitmap = params.getBackBitmap();
		} else if (this.duration == 2001) {
			this.fromBitmap = params.getNextBitmap();
			this.toBitmap = params.getCurrentBitmap();
		} else {
			return false;
		}
		this.alpha = 0;
		// Both bitmaps are drawn through this one source rectangle, which is sized from fromBitmap
		// and placed params.getTop() pixels down.
		this.srcRect = new Rect(0, 0, fromBitmap.getWidth(), fromBitmap.getHeight());
		this.dstRect = new Rect(srcRect);
		this.dstRect.offset(0, params.getTop());
		return true;
	}

	@Override
	public boolean onTouch(MotionEvent event) {
		return false;
	}

	@Override
	public boolean draw(Canvas canvas) {
		this.alpha += computeDistance();
		// The clamp lets the last frame land exactly on 255, so the completion test can become
		// true; steps of 30 give 240 and then 255.
		if (this.alpha > 0xff)
			this.alpha = 0xff;
		Paint srcPaint = new Paint();
		Paint dstPaint = new Paint();
		srcPaint.setAlpha(0xff - this.alpha);
		dstPaint.setAlpha(this.alpha);
		try
		{
			canvas.drawBitmap(fromBitmap, srcRect, dstRect, srcPaint);
			canvas.drawBitmap(toBitmap, srcRect, dstRect, dstPaint);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return this.alpha == 0xff;
	}

	@Override
	protected float getBaseDistance() {
		return 30;
	}

}
