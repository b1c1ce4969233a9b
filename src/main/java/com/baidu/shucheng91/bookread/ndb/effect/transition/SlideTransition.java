/*
 * Slides one page bitmap off horizontally while the other slides in. prepare picks the bitmaps and
 * the drawing band from the count code, and draw advances progress by computeDistance. drawFrame
 * then splits the page at x and copies matching strips of both bitmaps. The effect ends when
 * progress reaches pageWidth or when fromBitmap is missing.
 */
package com.baidu.shucheng91.bookread.ndb.effect.transition;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;

import com.baidu.shucheng91.bookread.ndb.effect.AbstractEffect;
import com.baidu.shucheng91.bookread.ndb.effect.EffectParams;
import com.baidu.shucheng91.common.BitmapUtil;

/**
 * 书页翻转特效
 * 
 */
public class SlideTransition extends AbstractEffect {

	// 绘制需要用到的点
	private int offsetY;
	private int pageWidth, drawHeight;
	private float progress;
	private Bitmap fromBitmap, toBitmap;
	private Paint paint;

	@Override
	public boolean prepare(EffectParams params) {
		this.step = params.getIndex();
		this.duration = params.getCount();
		// 向后翻页事件的时候
		if (this.duration == 2000) {
			this.fromBitmap = params.getNextBitmap();
			this.toBitmap = params.getBackBitmap();
		}
		// 向前翻页事件的时候
		else if (this.duration == 2001) {
			this.fromBitmap = params.getCurrentBitmap();
			this.toBitmap = params.getNextBitmap();
		} else {
			return false;
		}
		this.progress = 0;
		this.offsetY = params.getTop();
		this.pageWidth = (int) params.getWidth();
		// drawHeight leaves out the top offset and the bottom inset, so the strips fill only the
		// band between them.
		this.drawHeight = (int) (params.getHeight() - this.offsetY - params.getBottomInset());
		this.paint = new Paint();
		return true;
	}

	@Override
	public boolean onTouch(MotionEvent event) {
		return false;
	}

	@Override
	public boolean draw(Canvas canvas) {
		// A single pass hands the whole distance to drawFrame and reports its completion flag.
		float distance = computeDistance();

		for (int i = 0; i < 1; i++) {
			if (drawFrame(canvas, distance / 1)) {
				return true;
			}
		}

		return false;
	}

	private boolean drawFrame(Canvas canvas, float distanceX) {
		// progress is clamped to pageWidth, so the final frame shows the finished layout.
		if ((progress += distanceX) >= pageWidth) {
			progress = pageWidth;
		}
		int x;
		Rect src, dest;
		if (duration == 2000) {
			if (fromBitmap != null) {
				// In mode 2000, x grows from 0. The part of fromBitmap right of x moves to the
				// left edge, and the left x pixels of toBitmap fill the right edge. With pageWidth
				// 480 and progress 120, fromBitmap [120,480) goes to [0,360) and toBitmap [0,120)
				// goes to [360,480).
				x = (int) progress;
			} else
				return true;
			Log.i("next", "" + progress);
		} else if (duration == 2001) {
			if (fromBitmap != null) {
				// pageWidth-progress(progress随着动画递增，最大为pageWidth)
				x = (int) (pageWidth - progress);
			} else
				return true;
			Log.i("previous", "" + progress);
		} else
			return true;
		// 源图
		src = new Rect(x, 0, pageWidth, drawHeight);
		// 绘制图
		dest = new Rect(0, 0, pageWidth - x, drawHeight);
		dest.offset(0, offsetY);
		if (!BitmapUtil.isBitmapNullOrRecycled(fromBitmap))
			canvas.drawBitmap(fromBitmap, src, dest, paint);

		// 源图
		src = new Rect(0, 0, x, drawHeight);
		// 绘制图
		dest = new Rect(pageWidth - x, 0, pageWidth, drawHeight);
		dest.offset(0, offsetY);
		if (!BitmapUtil.isBitmapNullOrRecycled(toBitmap))
			canvas.drawBitmap(toBitmap, src, dest, paint);

		// Done once progress has been clamped to pageWidth.
		return progress >= pageWidth;
	}

	@Override
	protected float getBaseDistance() {
		return 40;
	}

}
