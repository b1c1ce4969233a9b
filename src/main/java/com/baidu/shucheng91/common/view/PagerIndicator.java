/*
 * Draws a page indicator for count pages. When count is at most maxCount it draws a row of dots,
 * with the one at currentIndex in the selected colour. Above that it draws an "index/count" label
 * on a rounded box. The mode is chosen on every draw. Only setIndex invalidates, so the other
 * setters show at the next redraw.
 */
package com.baidu.shucheng91.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.CommonUtils;

/**
 * 阅读器   当前页码
 */
public class PagerIndicator extends View {

	private int currentIndex; // 当前索引位置
	private int count; // 页码总数
	private float radius; // 圆半径
	private float spacing; // 间距
	/**
	 * Threshold between dot mode and label mode; it defaults to 6 in init.
	 */
	private int maxCount; // 本控件所显示的圆圈个数（本身，本向上or向下）
	private int unselectedColor; // 未选中时的颜色
	private int selectedColor; // 被选中时的颜色
	private DisplayMetrics displayMetrics;
	private int textColor;
	private int textBackgroundColor;
	private Paint paint;
	private Alignment indicatorLocation = Alignment.centre;
	private int height;
	
	/**
	 * height is assigned after init has run, so the XML constructors leave it 0 and the label then
	 * sits radius above the bottom.
	 */
	public PagerIndicator(Context context, int height) {
	    this(context, null);
	    this.height = height;
	}
	
	public PagerIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		displayMetrics = getResources().getDisplayMetrics();
		paint = new Paint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setSubpixelText(true);
		paint.setAntiAlias(true); // 抗锯齿
		paint.setStyle(Paint.Style.FILL);
		currentIndex = 0;
		count = 0;
		// Both values are in dp and converted to pixels; at density 2 they are 8 and 14 px.
		radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, displayMetrics);
		spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7f, displayMetrics);
		maxCount = 6;
		unselectedColor = getResources().getColor(R.color.c2);
		selectedColor = getResources().getColor(R.color.c1);
		textColor = getResources().getColor(R.color.c2);
		textBackgroundColor = getResources().getColor(R.color.c1);
	}

	public void setColor(int selectedColor, int unselectedColor) {
		this.selectedColor = selectedColor;
		this.unselectedColor = unselectedColor;
	}
	
	/**
	 * Takes pixels directly, unlike the dp defaults.
	 */
	public void setRadius(int r) {
		radius = r;
	}
	
	public void setSpace(int s) {
		spacing = s;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (count > 0) {
			if (count > maxCount) {
				drawPageText(canvas);
			} else {
				drawDots(canvas);
			}
		}
	}

	private void drawDots(Canvas canvas) {
		// Leftover width after the dots and count+1 gaps. Example: width 300, 3 dots, radius 8,
		// spacing 14 gives 300-48-56=196, which centre halves to 98. The dot centres are then 120,
		// 150 and 180, so the row spans 98 to 202.
		float startOffset = getWidth() - (count * 2) * radius - (count + 1) * spacing;
		switch (indicatorLocation) {
		case left:
			startOffset = 0;
			break;
		case centre:
			startOffset = startOffset / 2f;
			break;
		case right:
			break;
		default:
			break;
		}
		// Integer half of the height puts the dots on the vertical middle. A 0 or 1 px tall view
		// falls back to spacing above the bottom.
		float dy = getHeight() / 2;
		if (dy <= 0) {
			dy = spacing;
		}
		for (int i = 0; i < count; i++) {
			float x = startOffset + i * 2 * radius + (i + 1) * spacing;
			// An index outside 0..count-1 leaves every dot unselected.
			int color = i == currentIndex ? selectedColor : unselectedColor;
			x += radius;
			float y = getHeight() - dy;
			paint.setColor(color);
			canvas.drawCircle(x, y, radius, paint);
		}
	}

	private void drawPageText(Canvas canvas) {
		String text = (currentIndex + 1) + "/" + count;
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, displayMetrics);
		paint.setTextSize(textSize);
		float textWidth = paint.measureText(text);
		// The text is centred on the screen width while the box is centred on the view width, so
		// they line up only when the view spans the screen.
		int screenWidth = CommonUtils.getScreenWidth(getContext());
		float tx = (screenWidth - textWidth) / 2f;
		float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, displayMetrics);
		float rectTextWidth = textWidth + 2 * padding;
		float rectTextHeight = textSize + 2 * padding;
		float rectTextleft = getWidth() / 2 - rectTextWidth / 2;
		float rectTextRight = getWidth() / 2 + rectTextWidth / 2;
		switch (indicatorLocation) {
		case left:
			rectTextleft = padding;
			rectTextRight = 2 * padding + rectTextWidth;
			tx = 2 * padding;
			break;
		case centre:
			break;
		case right:
			rectTextleft = getWidth() - rectTextWidth - 2 * padding;
			rectTextRight = getWidth() - padding;
			tx = (screenWidth - textWidth - 2 * padding);
			break;
		default:
			break;
		}
		// 距离下边的距离
		float b = radius; 
		// Centres the box within height, measured up from the bottom. Example: height 60, 28 px
		// text and 4 px padding give a box 36 tall, so b is 12.
		if (height > 0) {
		    b = (height - rectTextHeight) / 2f;
		}
		float rectTextTop = getHeight() - b - rectTextHeight;
		float rectTextBottom = getHeight() - b;

		RectF rectText = new RectF(rectTextleft, rectTextTop, rectTextRight, rectTextBottom);
		float textRoundRadiusX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, displayMetrics);
		float textRoundRadiusY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, displayMetrics);
		paint.setColor(textBackgroundColor);
		canvas.drawRoundRect(rectText, textRoundRadiusX, textRoundRadiusY, paint);
		// The baseline sits two paddings above the box bottom.
		float ty = getHeight() - b - padding * 2;
		paint.setColor(textColor);
		canvas.drawText(text, tx, ty, paint);
	}

	public void setIndex(int index) {
		this.currentIndex = index;
		invalidate();
	}

	/**
	 * Doesn't redraw; call it before setIndex so the new count shows.
	 */
	public void setCount(int count) {
		this.count = count;
	}
	
	/**
	 * 设置圆点指示器的位置,本控件系统的是：left，centre，right
	 */
	public void setIndicatorLocation(Alignment indicatorLocation) {
		this.indicatorLocation = indicatorLocation;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public int getMaxCount() {
		return maxCount;
	}
	
	/**
     * 设置this-paint 的filter
     */
    public void setColorFilter(ColorFilter paint){
        if(this.paint != null){
            this.paint.setColorFilter(paint);
        }
    }
}
