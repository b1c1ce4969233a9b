/*
 * Shows a TextElement as a scrollable page with animated up and down arrows, either as HTML
 * through Html.fromHtml or as plain text styled from getTextStyle. Work runs through the base
 * class's delayed messages, which handleMessage dispatches: 1 restarts the arrow animations, 2
 * decides from the content height whether the arrows are needed, 3 updates them from the scroll
 * position, and 4 sets a minimum content height once the view is taller than 100 px.
 * dispatchTouchEvent turns flips and taps into callback codes and schedules checks of the arrows.
 * Zooming changes the font size in 3 px steps.
 */
package com.baidu.shucheng91.bookread.ndb.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.shucheng91.bookread.ndb.nav.GestureTracker;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.parser.ndb.element.NdbElement;
import com.nd.android.pandareaderlib.parser.ndb.element.TextElement;

public class TextLayerView extends BaseLayerView {

	/**
	 * page布局
	 */
	private ViewGroup pageView;
	/**
	 * page内容布局
	 */
	private ViewGroup scrollContent;

	/**
	 * 显示文字容器
	 */
	private TextView textView;
	/**
	 * pageView显示文字容器
	 */
	ScrollView scrollView;
	
	/**
	 * 向上箭头
	 */
	private ImageView topArrow;
	/**
	 * 向下箭头
	 */
	private ImageView bottomArrow;
	
	/**
	 * Set by clearContent. Message 4 reads it to stop retrying.
	 */
	private boolean textCleared = false;

	public TextLayerView(Context context) {
		super(context);
	}

	public TextLayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextLayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * 固定返回true：箭头不会被设为GONE，也不估算文字是否能在一页内放下
	 * @return
	 */
	private static boolean fadeBackground(){
		return true;
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.ge;
	}

	@Override
	protected void bindLayout(ViewGroup container) {
		textCleared = false;
		container.setPadding(10, 10, 10, 10);
		pageView = (ViewGroup) container.getChildAt(0);
		topArrow = (ImageView) pageView.findViewById(R.id.a5h);
		bottomArrow = (ImageView) pageView.findViewById(R.id.a5i);
		topArrow.setVisibility(View.INVISIBLE);
		bottomArrow.setVisibility(View.INVISIBLE);

		scrollView = (ScrollView) pageView.findViewById(R.id.bo);
		scrollView.setVerticalScrollBarEnabled(true);
		scrollView.setVerticalFadingEdgeEnabled(false);
		scrollView.setSmoothScrollingEnabled(true);
		scrollContent = (ViewGroup) scrollView.findViewById(R.id.ky);
		textView = (TextView) scrollContent.findViewById(R.id.a5j);

		topArrow.setOnClickListener(new TextTopArrowClickListener(this));
		bottomArrow.setOnClickListener(new TextBottomArrowClickListener(this));
		
		// Message 1 starts the arrow animations. Message 4 begins the wait for a usable height.
		resendEmptyDelayed(1, 500);
		sendEmptyDelayed(4, 500);
	}

	@Override
	public void setBaseLayer(NdbElement text, Object... args) {
		if (text instanceof TextElement) {
			// args must hold two Booleans. Fewer args throw ArrayIndexOutOfBoundsException, and a
			// null value fails when it is unboxed.
			setTextLayer((TextElement) text, (Boolean) args[0], (Boolean) args[1]);
		}
	}

	/**
	 * 从窗口移除时清空文字并取消所有消息
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		clearContent();
		cancelMessages(1);
		cancelMessages(2);
		cancelMessages(3);
		cancelMessages(4);
	}
	
	private void setTextLayer(TextElement textElement, boolean autoChap, boolean isEnd) {
		String text = textElement.getText();
		int[] params = getTextStyle(getContext(), textElement, false);
		if (textElement.isHtml()) {
			// HTML text gets its styling from the markup; the colour, size and typeface of the
			// text view stay as they were, and only the page background is applied.
			textView.setText(Html.fromHtml(text));
		}
		else {
			textView.setText(text);
			textView.setTextColor(params[1 - 1]);
			textView.setTextSize(params[2 - 1]);
			textView.setTypeface(Typeface.DEFAULT, params[4 - 1]);
		}

		pageView.setBackgroundColor(params[3 - 1]);
		if (!fitsOnPage(text, params[2 - 1])) {
			topArrow.setVisibility(View.INVISIBLE);
			bottomArrow.setVisibility(View.INVISIBLE);
		} else {
			topArrow.setVisibility(View.GONE);
			bottomArrow.setVisibility(View.GONE);
		}
		scrollView.fullScroll(ScrollView.FOCUS_UP);
		// These run after 300 ms, so the arrow decision uses the heights measured after the new
		// text is laid out.
		resendEmptyDelayed(2, 300);
		resendEmptyDelayed(1, 300);
	}
	
	private boolean fitsOnPage(String text, int textSize) {

		if (fadeBackground()) {
			return false;
		}

		final int len = text.length();
		float lineCnt = ((float) len * textSize / scrollView.getWidth());
		float pageLines = (float) scrollView.getHeight() / textSize;

		if (lineCnt > pageLines) {
			return false;
		}

		for (int i = 0; lineCnt <= pageLines && i < len; ++i) {
			if (text.charAt(i) == '\n') {
				lineCnt += 0.5;
			}
		}

		return lineCnt <= pageLines;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		float y0 = event.getY();
		GestureTracker.track(event);
		super.dispatchTouchEvent(event);
		float diff = y0 - event.getY();
		int topArrowHeight = topArrow.getVisibility() == View.GONE ? 0 : topArrow.getHeight();
		diff -= topArrowHeight + 10;
		int curY = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (GestureTracker.isFlip()) {
				if (GestureTracker.isDirection(View.FOCUS_LEFT)) {
					GestureTracker.reset();
					notifyCallback(4);
				} else if (GestureTracker.isDirection(View.FOCUS_RIGHT)) {
					GestureTracker.reset();
					notifyCallback(5);
				}
			} else {
				notifyCallback(0);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (GestureTracker.isTap()) {
				// A tap counts only when it falls between the scroll view's top and bottom. Any
				// other release schedules checks of the arrows.
				if (curY > scrollView.getTop() && curY < scrollView.getBottom() && diff < 5) {
					notifyCallback(11);
					break;
				}
			}
			initLayout();
			break;
		}
		
		// Returns true for every event, so it is consumed whatever the children did.
		return true;
	}

	private void updateArrowsOnLayout() {
		// contHeight is how far the content can scroll. For example, 900 px of content in a 600 px
		// view gives 300, which is compared with the combined height of the arrows.
		int contHeight = scrollContent.getHeight() - scrollView.getHeight();
		// 上箭头为GONE时不计箭头高度，否则计上下两个箭头的高度
		int arrowsHeight = topArrow.getVisibility() == View.GONE ? 0 : topArrow.getHeight() + bottomArrow.getHeight();
		if (contHeight <= arrowsHeight) {
			topArrow.setVisibility(fadeBackground() ? View.INVISIBLE : View.GONE);
			bottomArrow.setVisibility(fadeBackground() ? View.INVISIBLE : View.GONE);
		} else {
			topArrow.setVisibility(View.INVISIBLE);
			bottomArrow.setVisibility(View.VISIBLE);
		}
	}

	public void initLayout() {
		if (topArrow != null) {
			// Two checks are scheduled, at 200 ms and 1000 ms.
			sendEmptyDelayed(3, 200);
			sendEmptyDelayed(3, 1000);
		}
	}

	private void updateArrowsOnScroll() {
		int curY = scrollView.getScrollY();
		int viewHeight = scrollView.getHeight();
		int fadeHeight = scrollContent.getHeight() - viewHeight;
		if (topArrow.getVisibility() != View.GONE) {
			if (curY <= 2) {
				topArrow.setVisibility(View.INVISIBLE);
			} else {
				topArrow.setVisibility(View.VISIBLE);
			}
		}
		if (bottomArrow.getVisibility() != View.GONE) {
			// Within 2 px of the end of the scroll, the bottom arrow is hidden. The top arrow
			// above is hidden within 2 px of the top.
			if ((curY) >= fadeHeight - 2) {
				bottomArrow.setVisibility(View.INVISIBLE);
			} else {
				bottomArrow.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void clearContent() {
		textCleared = true;
		textView.setText(null);
	}

	@Override
	public boolean canZoom(boolean larger) {
		float fontSize = textView.getTextSize();
		// getTextSize is in pixels. Growing is refused above 30 px and shrinking below 10 px.
		return (!larger || !(fontSize > 30)) && (larger || !(fontSize < 10));
	}

	@Override
	public void zoomIn() {
		if (textView.getTextSize() < 30) {
			// Setting the size in pixels matches getTextSize, so steps add up exactly: 21 goes to
			// 24, 27 and then 30, where growth stops because 30 is not below 30.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() + 3);
			// The text height has changed, so message 2 runs the arrow decision again.
			resendEmptyDelayed(2, 500);
			initLayout();
		}
	}

	@Override
	public void zoomOut() {
		if (textView.getTextSize() > 10) {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() - 3);
			resendEmptyDelayed(2, 500);
			initLayout();
		}
	}

	@Override
	public View getAnimationView() {
		return scrollView;
	}

	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		// Stopping before starting restarts each frame animation from its first frame. Both
		// drawables must be AnimationDrawable, or the cast throws.
		case 1:
			((AnimationDrawable) topArrow.getDrawable()).stop();
			((AnimationDrawable) bottomArrow.getDrawable()).stop();
			((AnimationDrawable) topArrow.getDrawable()).start();
			((AnimationDrawable) bottomArrow.getDrawable()).start();
			break;
		case 2:
			updateArrowsOnLayout();
			break;
		case 3:
			updateArrowsOnScroll();
			break;
		case 4:
			// 高度还不大于100且文字未被清空时，稍后重试
			if (getHeight() <= 100 && !textCleared) {
				// The retry repeats every second, with no limit on the number of attempts.
				sendEmptyDelayed(4, 1000);
			}
			else {
				// 页面内容设置最小高度，至少为310
				int height = getHeight() - topArrow.getHeight() - bottomArrow.getHeight();
				// For example, a view 800 px high with arrows of 30 px each gives 740, while a
				// result of 200 is raised to 310.
				height = Math.max(height, 310);
				scrollContent.setMinimumHeight(height);
				requestLayout();
				this.postInvalidate();
			}
			break;
		default:
			break;
		}
	}
}
