/*
 * Stores a RingBuffer head index captured by cursor() for getFrom.
 */
package com.baidu.pandareader.engine.util;

public class RingCursor {

	// package-private
	final int index;

	RingCursor(int index) {
		this.index = index;
	}
}
