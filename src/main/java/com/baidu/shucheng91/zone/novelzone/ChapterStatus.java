/*
 * Pairs a boolean flag with an integer code as one mutable value.
 */
package com.baidu.shucheng91.zone.novelzone;

public class ChapterStatus {
	
	public boolean flag;
	
	public int code;
	
	public ChapterStatus(boolean flag, int code)
	{
		this.flag = flag;
		this.code = code;
	}
	
}
