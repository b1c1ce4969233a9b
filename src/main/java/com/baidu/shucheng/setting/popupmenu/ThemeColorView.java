/*
 * Draws a theme swatch: a rounded rectangle inset by a 1dp border, filled from one source (a
 * color, a bitmap clipped to a rounded path, or a drawable resource), with a selection drawable on
 * top when checked. Each setter first clears the other sources through resetBackground, and onDraw
 * checks them in that order, color first. onSizeChanged sets the inset bounds and rebuilds the
 * clip path, which needs a nonzero size.
 */
package com.baidu.shucheng.setting.popupmenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

public class ThemeColorView extends View {
	
	private RectF bounds = new RectF();
	private int borderWidth;
	private int cornerRadius;
	private Path backPath;
	private Paint circlePaint;
	
	private boolean checked;
	private int selectedDrawableId;
	private int circleColor;
	private int circleDrawableRes;
	private Bitmap backBitmap;
	
	public ThemeColorView(Context context) {
		this(context, null);
	}

	public ThemeColorView(Context context, AttributeSet attrs){
		super(context, attrs);
		
		// Attribute index 2 gives a color; a color of 0 counts as none, so index 3 may give a
		// drawable, and with neither the swatch falls back to yellow.
		TypedArray typedArray = context.obtainStyledAttributes(
				attrs, com.nd.android.pandareader.R.styleable.ThemeColorView, 0, 0);
		circleColor = typedArray.getColor(2, 0);
		if(circleColor == 0){
			int drawableRes = typedArray.getResourceId(3, 0);
			if(drawableRes != 0){
				setCircleBackgroundDrawable(drawableRes);
			}else{
				circleColor = Color.YELLOW;
			}
		}
		typedArray.recycle();
		
		this.setSelectedDrawableId(R.drawable.ua);
		borderWidth = CommonUtils.dipToPixels(context, 1);
		cornerRadius = CommonUtils.dipToPixels(context, 2);
		circlePaint = new Paint();
		circlePaint.setAntiAlias(true);
	}
	
	public void setChecked(boolean checked){
		this.checked = checked;
		
		invalidate();
	}
	
	public void setCircleBackgroundColor(int color){
		resetBackground();
		circleColor = color;
		invalidate();
	}
	
	/**
	 * Does nothing when the id already matches; a nonzero match means the drawable is already the
	 * active source, while passing 0 leaves any current color or bitmap in place.
	 */
	public void setCircleBackgroundDrawable(int drawableId){
		if(circleDrawableRes != drawableId){
			resetBackground();
			circleDrawableRes = drawableId;
			invalidate();
		}
	}
	
	/**
	 * The path is created once; if the view has no size yet it stays empty until onSizeChanged
	 * fills it.
	 */
	public void setBackBitmap(Bitmap bitmap){
		resetBackground();
		backBitmap = bitmap;

		if(backPath == null){
			backPath = new Path();
			updateClipPath();
		}
		invalidate();
	}
	
	/**
	 * Uses the same 2dp radius as the filled rectangle, traced over the inset bounds.
	 */
	private void updateClipPath(){
		if(backPath == null || this.getWidth() == 0 || this.getHeight() == 0){
			return;
		}
		int radius = CommonUtils.dipToPixels(getContext(), 2);
		backPath.reset();
		backPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
	}
	
	/**
	 * Clearing all three keeps a single active background, since onDraw uses the first nonzero
	 * one.
	 */
	private void resetBackground(){
		backBitmap = null;
		circleColor = 0;
		circleDrawableRes = 0;
	}
	 
	public void setSelectedDrawableId(int drawableId){
		if(selectedDrawableId != drawableId){
			selectedDrawableId = drawableId;
			invalidate();
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Insetting by borderWidth on every side keeps fills and drawables off the outer 1dp.
		bounds.set(borderWidth, borderWidth, 
				w - borderWidth, h - borderWidth);
		updateClipPath();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		
		// Skips drawing before layout, when bounds and the clip path are unset.
		if(width == 0 || height == 0){
			return;
		}
		if(circleColor != 0){
			circlePaint.setColor(circleColor);
				canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, circlePaint);
		} else if(backBitmap != null){
			canvas.save();
			// A failed clip is logged and the bitmap is still drawn, scaled to the bounds.
			try{
				canvas.clipPath(backPath);
			}catch(Exception e){
				e.printStackTrace();
			}
			canvas.drawBitmap(backBitmap, null, bounds, null);
			canvas.restore();
		} else if(circleDrawableRes != 0){
			Drawable drawable = getResources().getDrawable(circleDrawableRes);
			if(drawable != null){
				setDrawableBounds(drawable, width, height);
				drawable.draw(canvas);
			}
		}
		if(checked){
			Drawable drawable = getResources().getDrawable(selectedDrawableId);
			if(drawable != null){
				setDrawableBounds(drawable, width, height);
				drawable.draw(canvas);
			}
		}
	}
	
	/**
	 * Centers the drawable at its intrinsic size but pulls left and top in to at least borderWidth
	 * and mirrors them for right and bottom, so an oversized drawable is squeezed inside the
	 * border: width 40 and intrinsic width 50 give bounds 1 to 39.
	 */
	private void setDrawableBounds(Drawable drawable, int width, int height){
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		
		int left = (width - w) / 2;
		int top = (height - h) / 2;
		
		if(left < borderWidth){
			left = borderWidth;
		}
		if(top < borderWidth){
			top = borderWidth;
		}
		drawable.setBounds(left, top, width - left, height - top);

	}
}
