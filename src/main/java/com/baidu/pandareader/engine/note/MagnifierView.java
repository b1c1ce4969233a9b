/*
 * Draws a magnifier bubble: a background drawable sized from its minimum size, with a bitmap
 * stretched into a rounded rectangle inside it. A caller fills the bitmap from getContentBitmap,
 * picks the down or up state and then invalidates. In the up state the content is shifted down by
 * offsetY. scaleValue gives the capture width for a source height, so a capture matches the
 * content rectangle's aspect ratio.
 */
package com.baidu.pandareader.engine.note;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;


/**
 * 放大镜展示view
 */
public class MagnifierView extends View {

	/**
	 * 放大镜view宽度（放大镜本身大小也就等于此宽度）
	 */
	private int viewWidth;
	/**
	 * 放大镜view高度
	 */
	private int viewHeight;
	/**
	 * 放大镜回弹时内容的Y轴偏移量
	 */
	private float offsetY;
	/**
	 * 放大倍数
	 */
	private float scale;
	/**
	 * 放大镜放大内容绘制区域
	 */
	private RectF contentRect;
	/**
	 * 放大镜放大内容显示的bitmap
	 */
	private Bitmap contentBitmap;
	/**
	 * 放大镜放大内容圆角裁剪
	 */
	private Path clipPath;
	/**
	 * 放大镜放大时背景
	 */
	private final Drawable magnifierDownDrawable;
	/**
	 * 放大镜回弹时背景
	 */
	private final Drawable magnifierUpDrawable;
	/**
	 * 当前放大镜状态，放大或回弹
	 */
	private boolean magnifierDown;

	public MagnifierView(Context context) {
		super(context);
		magnifierDownDrawable = context.getResources().getDrawable(
				com.baidu.pandareader.engine.Drawable.magnifier_down);
		magnifierUpDrawable = context.getResources().getDrawable(
				com.baidu.pandareader.engine.Drawable.magnifier_up);
		if (magnifierDownDrawable != null) {
			viewWidth = magnifierDownDrawable.getMinimumWidth();
			viewHeight = magnifierDownDrawable.getMinimumHeight();
			magnifierDownDrawable.setAlpha(220);
			magnifierDownDrawable.setBounds(0, 0, viewWidth, viewHeight);
		}
		// When both drawables load, the view size comes from the up drawable because it is read
		// last.
		if (magnifierUpDrawable != null) {
			viewWidth = magnifierUpDrawable.getMinimumWidth();
			viewHeight = magnifierUpDrawable.getMinimumHeight();
			magnifierUpDrawable.setAlpha(220);
			magnifierUpDrawable.setBounds(0, 0, viewWidth, viewHeight);
		}

		// Layout is in units of viewHeight/93. For example, a 186px-tall drawable gives base 2,
		// offsetY 32, a content rect of (16,16)-(416,124) and a scale of 200/54, about 3.7.
		float base = (float) viewHeight / 93.0f;
		offsetY = base * 16.0f;
		float startX = base * 8.0f;
		float startY = base * 8.0f;
		float width = base * 200.0f;
		float height = base * 54.0f;
		// scale is the width-to-height ratio of the content area, not a zoom factor.
		this.scale = width / height;
		this.contentRect = new RectF(startX, startY, startX + width, startY
				+ height);
		this.clipPath = new Path();
		this.clipPath.addRoundRect(contentRect, 5, 5, Path.Direction.CW);

		// On OutOfMemoryError contentBitmap stays null, and onDraw then draws only the background.
		try {
			contentBitmap = Bitmap.createBitmap((int) width, (int) height,
					Bitmap.Config.RGB_565);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measure specs are ignored, so the view is always exactly the drawable's size.
		setMeasuredDimension(viewWidth, viewHeight);
	}

	public int getViewWidth() {
		return viewWidth;
	}

	public int getViewHeight() {
		return viewHeight;
	}

	public float scaleValue(int value) {
		return scale * value;
	}

	/**
	 * 设置放大镜是否放大
	 * 
	 * @param isDown 是否为放大状态
	 */
	public void setIsMagnifierDown(boolean isDown) {
		this.magnifierDown = isDown;
	}

	public Bitmap getContentBitmap() {
		return contentBitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (contentBitmap != null && !contentBitmap.isRecycled()) {
			canvas.save();
			if (!magnifierDown) {
				canvas.translate(0, offsetY);
			}
			// If the canvas rejects path clipping, the content is drawn with square corners.
			try {
				canvas.clipPath(clipPath);
			} catch (UnsupportedOperationException e) {
				e.printStackTrace();
			}
			// A null source rect stretches the whole bitmap into contentRect.
			canvas.drawBitmap(contentBitmap, null, contentRect, null);
			canvas.restore();
		}
		Drawable magnifier = magnifierDown ? magnifierDownDrawable
				: magnifierUpDrawable;
		if (magnifier != null) {
			magnifier.draw(canvas);
		}
	}

}
