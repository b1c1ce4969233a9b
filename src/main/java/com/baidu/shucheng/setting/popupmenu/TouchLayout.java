/*
 * A FrameLayout that shows every touch event reaching it to an optional listener before normal
 * dispatch to itself and its children.
 */
package com.baidu.shucheng.setting.popupmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchLayout extends FrameLayout {

	private OnGetTouchEventListener touchListener;
	
	public TouchLayout(Context context) {
		super(context);
	}
	
	public TouchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TouchLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setOnGetTouchEvent(OnGetTouchEventListener listener){
		this.touchListener = listener;
	}
	
	/**
	 * The listener's result is ignored and the event is passed on unchanged, so the listener can
	 * observe touches but not consume them.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if(touchListener != null){
			touchListener.onTouchEvent(event);
		}
		return super.dispatchTouchEvent(event);
	}
}
