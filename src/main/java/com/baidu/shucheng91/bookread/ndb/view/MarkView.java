/*
 * A FrameLayout that inflates the mark layout in each of its constructors and adds that layout as
 * a child.
 */
package com.baidu.shucheng91.bookread.ndb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.nd.android.pandareader.dudu.R;

/**
 * 
 * Mark View
 *
 */
public class MarkView extends FrameLayout {

	public MarkView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflateMarkLayout();
	}

	public MarkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateMarkLayout();
	}

	public MarkView(Context context) {
		super(context);
		inflateMarkLayout();
	}

	private void inflateMarkLayout() {
		// Inflating with a null root means the layout params of the root element are not applied,
		// so the child gets the FrameLayout defaults when it is added.
		addView(LayoutInflater.from(getContext()).inflate(R.layout.fm, null));
	}
}
