/*
 * Holds a ChapterStatus together with a changed flag; both fields are public and mutable.
 */
package com.baidu.shucheng91.zone.novelzone;

public class ChapterStatusHolder {
	
	public ChapterStatus status;
	
	public boolean changed;
	
	public ChapterStatusHolder(ChapterStatus status, boolean changed)
	{
		this.status = status;
		this.changed = changed;
	}
	
}
