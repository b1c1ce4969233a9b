/*
 * Shows a TextElement's text in a scroll view with top and bottom arrow images and styles it from
 * BaseLayerView.getTextStyle. Arrow state is refreshed through delayed messages posted to a
 * ScrollArrowHandler after init, after setTextLayer and after each finger release.
 * updateArrowsOnLayout sets both arrows to GONE when the overflow is too small.
 * updateArrowsOnScroll then switches the other arrows between VISIBLE and INVISIBLE according to
 * the scroll position.
 */
package com.baidu.shucheng91.bookread.ndb.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.parser.ndb.NdbLogger;
import com.nd.android.pandareaderlib.parser.ndb.element.TextElement;

public class ScrollTextView extends FrameLayout {
	protected static final String TAG = NdbLogger.getTag(ScrollTextView.class);
	private TextView textView;
	private ViewGroup contentView;
	ImageView topArrow;
	ImageView bottomArrow;
	ScrollView scrollView;
	private Handler handler;

	public ScrollTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();

	}

	public ScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ScrollTextView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		// The guard makes the layout inflate only once, even if initView runs again.
		if (textView == null) {
			contentView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.g8, null);
			// 用于获取滚动箭头
			topArrow = (ImageView) contentView.findViewById(R.id.a5h);
			bottomArrow = (ImageView) contentView.findViewById(R.id.a5i);
			// 获取Text显示容器
			scrollView = (ScrollView) contentView.findViewById(R.id.bo);
			scrollView.setVerticalScrollBarEnabled(false);
			scrollView.setVerticalFadingEdgeEnabled(false);
			scrollView.setSmoothScrollingEnabled(true);
			// 真正显示Text的位置
			textView = (TextView) scrollView.findViewById(R.id.a5j);

			topArrow.setOnClickListener(new TopArrowClickListener(this));
			bottomArrow.setOnClickListener(new BottomArrowClickListener(this));

			addView(contentView);
			// The arrows start INVISIBLE rather than GONE, so they keep their space and
			// updateArrowsOnScroll may still show them.
			topArrow.setVisibility(View.INVISIBLE);
			bottomArrow.setVisibility(View.INVISIBLE);
			handler = new ScrollArrowHandler(this);
			handler.sendMessageDelayed(handler.obtainMessage(1), 500);
		}

	}

	public void scheduleArrowUpdate() {
		if (topArrow != null) {
			// Message 3 is posted twice, 200 ms and 1000 ms later, so the handler gets one early
			// check and one later check of the scroll state.
			handler.sendMessageDelayed(handler.obtainMessage(3), 200);
			handler.sendMessageDelayed(handler.obtainMessage(3), 1000);
		}
	}

	final void updateArrowsOnScroll() {
		int curY = scrollView.getScrollY();
		int viewHeight = scrollView.getHeight();
		// fadeHeight is how far the text can scroll. With 2 px of tolerance, text 1000 px high in
		// a 400 px view hides the bottom arrow at scrollY 598 or more and the top arrow at scrollY
		// 2 or less.
		int fadeHeight = textView.getHeight() - viewHeight;
		// Arrows set to GONE by updateArrowsOnLayout are left as they are here.
		if (topArrow.getVisibility() != View.GONE) {
			if (curY <= 2) {
				topArrow.setVisibility(View.INVISIBLE);
			} else {
				topArrow.setVisibility(View.VISIBLE);
			}
		}
		if (bottomArrow.getVisibility() != View.GONE) {
			if ((curY) >= fadeHeight - 2) {
				bottomArrow.setVisibility(View.INVISIBLE);
			} else {
				bottomArrow.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setTextLayer(TextElement element, boolean autoChap, boolean isEnd) {
		textView.setText(element.getText());
		// By how it is used here, the array holds text colour, size, background colour and
		// typeface style, in that order.
		int[] params = BaseLayerView.getTextStyle(getContext(), element, true);

		textView.setTextColor(params[1 - 1]);
		this.setBackgroundColor(params[3 - 1]);
		textView.setTextSize(params[2 - 1]);
		textView.setTypeface(Typeface.DEFAULT, params[4 - 1]);

		// New text resets both arrows and scrolls to the top. The messages run 300 ms later, once
		// layout has measured the new text.
		topArrow.setVisibility(View.INVISIBLE);
		bottomArrow.setVisibility(View.INVISIBLE);
		scrollView.fullScroll(ScrollView.FOCUS_UP);
		this.invalidate();
		requestLayout();
		handler.sendMessageDelayed(handler.obtainMessage(2), 300);
		handler.sendMessageDelayed(handler.obtainMessage(1), 300);
	}


	@Override
	public void setOnClickListener(View.OnClickListener l) {
		// Listeners go to the inner text view, so clicks on the text reach them and the frame
		// itself keeps none.
		textView.setOnClickListener(l);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Children handle the event first. The arrow checks are scheduled only on release.
		boolean result = super.dispatchTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			scheduleArrowUpdate();
			break;
		}
		return result;
	}

	final void updateArrowsOnLayout() {
		int fadeHeight = textView.getHeight() - scrollView.getHeight();
		// 上箭头为GONE时不计箭头高度，否则计上下两个箭头的高度
		int arrowsHeight = topArrow.getVisibility() == View.GONE ? 0 : topArrow.getHeight() + bottomArrow.getHeight();
		// If the arrows are 20 px each and the overflow is 30 px, 30 <= 40, so both arrows become
		// GONE. A larger overflow starts with the top arrow invisible, because the view is at the
		// top.
		if (fadeHeight <= arrowsHeight) {
			topArrow.setVisibility(View.GONE);
			bottomArrow.setVisibility(View.GONE);
		} else {
			topArrow.setVisibility(View.INVISIBLE);
			bottomArrow.setVisibility(View.VISIBLE);
		}
	}

	public View getAnimationView() {
		return scrollView;
	}

}
