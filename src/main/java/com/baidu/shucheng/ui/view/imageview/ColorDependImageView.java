/*
 * Tints a drawable to a solid color chosen by the view's drawable state. The constructor reads a
 * drawable and a ColorStateList from styled attributes, falling back to the color list resource
 * R.color.et when none is given. setDrawable allocates an offscreen bitmap the drawable's
 * intrinsic size. Each drawableStateChanged call redraws the drawable into that bitmap in the
 * state's color and shows the bitmap instead of the drawable.
 */
package com.baidu.shucheng.ui.view.imageview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nd.android.pandareader.dudu.R;

public class ColorDependImageView extends ImageView {

	private ColorStateList colorStateList;
	private Bitmap bitmap;
	private Paint paint;
	private int intrinsicWidth, intrinsicHeight;
	private Drawable drawable;
	
	public ColorDependImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, com.nd.android.pandareader.R.styleable.ColorDependImageView, 0, 0);
		Drawable drawable = ta.getDrawable(0);
		colorStateList = ta.getColorStateList(1);
		ta.recycle();
		if (colorStateList == null) {
			colorStateList = context.getResources().getColorStateList(R.color.et);
		}
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		// With SRC_IN, the filled rectangle keeps only the alpha of pixels already in the bitmap,
		// so it recolors the drawable's shape and leaves the rest transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		setDrawable(drawable);
	}
	
	/**
	 * A null drawable is ignored. Only a drawable with positive intrinsic width and height gets an
	 * offscreen bitmap and is tinted; otherwise it is shown as is.
	 */
	private void setDrawable(Drawable drawable) {
		if (drawable != null) {
			this.drawable = drawable;
			this.intrinsicWidth = this.drawable.getIntrinsicWidth();
			this.intrinsicHeight = this.drawable.getIntrinsicHeight();
			if(this.intrinsicWidth > 0 && this.intrinsicHeight > 0){
				this.drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
				bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
			}else{
				bitmap = null;
				super.setImageDrawable(this.drawable);
			}
		}
	}
	
	@Override
	public void setImageResource(int resId) {
		setDrawable(getResources().getDrawable(resId));
		// The super method is not called. Rendering here shows the new drawable tinted for the
		// current state at once, instead of waiting for the next state change.
		drawableStateChanged();
	}
	
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (bitmap != null) {
			// If no state matches, the color is 0, which takes the alpha branch below with alpha 0
			// and draws nothing visible.
			int color = colorStateList.getColorForState(getDrawableState(), 0);
			final Canvas canvas = new Canvas(bitmap);
			// The bitmap is reused across states, so the previous tint must be erased first.
			canvas.drawColor(0, PorterDuff.Mode.CLEAR);
			// A color with zero RGB only sets opacity: the drawable keeps its own colors at that
			// alpha. For example, 0x80000000 draws it at alpha 128. The alpha is then set back to
			// 255 whatever it was before.
			if ((color & 0xFFFFFF) == 0) {
				drawable.setAlpha((color & 0xFF000000) >>> 24);
				drawable.draw(canvas);
				drawable.setAlpha(255);
			} else {
				paint.setColor(color);
				drawable.draw(canvas);
				canvas.drawRect(0, 0, intrinsicWidth, intrinsicHeight, paint);
			}
			super.setImageBitmap(bitmap);
		}
	}

}
