/*
 * Holds a start and an end, and reports the end and a length equal to end minus start.
 */
package com.baidu.shucheng91.bookread.text.tts;

public class TextRange {
	private int start;
	private int end;
	
	public int getEnd() {
		return end;
	}
	
	public int getLength() {
		return end - start;
	}
}
