/*
 * Scrolls the given ScrollView to its bottom when run, for use as a posted Runnable.
 */
package com.baidu.shucheng91.payment;

import android.widget.ScrollView;

class ScrollToBottomRunnable implements Runnable {
	final ScrollHeightRunnable owner;
	final ScrollView scrollView;
	
	ScrollToBottomRunnable(ScrollHeightRunnable owner, ScrollView scrollView) {
		this.owner = owner;
		this.scrollView = scrollView;
	}

	@Override
	public void run() {
		scrollView.fullScroll(ScrollView.FOCUS_DOWN);
	}
}
