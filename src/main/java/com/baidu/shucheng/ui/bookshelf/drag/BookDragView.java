/*
 * Draws a dragged book image, offset and scaled, on a canvas. Callers either set the offset
 * directly or call startDragAnimation. That call stores start, end and scale targets, which
 * DragAnimation interpolates on each frame before asking for a redraw.
 */
package com.baidu.shucheng.ui.bookshelf.drag;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nd.android.pandareaderlib.util.Logger;

public class BookDragView extends ImageView {

	private Drawable dragDrawable;
	
	private DragAnimation animation = new DragAnimation(this);
	
	float translateX;
	float translateY;
	
	float startX, endX, startY, endY;
	float scale = 1, lastScale = 1, targetScale = 1;
	
	DragListener dragListener;
	
	private int mode;
	
	int position;
	
	public BookDragView(Context context) {
		super(context);
	}
	
	public BookDragView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BookDragView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Skips super.onDraw and draws the drawable itself, scaling about the translated top-left
	 * corner. A null drawable is caught and logged, and nothing is drawn.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.translate(translateX, translateY);
		if (scale != 1f) {
			canvas.scale(scale, scale);
		}
		try {
			dragDrawable.draw(canvas);
		} catch (NullPointerException e) {
	        Logger.e(e);
		}
		canvas.restore();
	}
	
	public void setDragOffset(int x, int y) {
		translateX = x;
		translateY = y;
		postInvalidate();
	}
	
	public void reset() {
		translateX = translateY = startX = endX = startY = endY = 0;
		scale = 1;
	}
	
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		dragDrawable = drawable;
	}

	public void setDragAnimationListener(DragListener l) {
		dragListener = l;
	}
	
	public void startDragAnimation(float sX, float eX, float sY, float eY, float s, long time, int mode, int position) {
		// An sX of -1 means start from the current offset, and both start coordinates then come
		// from it, ignoring sY.
		if (sX == -1f) {
			startX = translateX;
			startY = translateY;
		} else {
			startX = sX;
			startY = sY;
		}
		endX = eX;
		endY = eY;
		// Scale animates from the previous target to the new one: a previous target of 1 and s of
		// 1.2 go from 1 to 1.2. reset leaves these two unchanged.
		lastScale = targetScale;
		targetScale = s;
		
		this.mode = mode;
		this.position = position;
		
		animation.setDuration(time);
		this.startAnimation(animation);
	}
	
	public void invalidateOnAnimation() {
		ViewCompat.postInvalidateOnAnimation(this);
	}
}
