/*
 * A named list entry with an icon and an optional chapter index, ordered by name through compareTo
 * so that lists of entries can be sorted.
 */
package com.baidu.shucheng91.browser.iconifiedText;

import android.graphics.drawable.Drawable;

public class ListItem implements Comparable {

	private String name;
	private int chapterIndex;
	private Drawable icon;
	private boolean checked = false; 
	
	public int compareTo(Object o) {
		ListItem it = (ListItem) o;
		return this.compareName(it);
	}

	public ListItem(String text, Drawable bullet) {
		name = text;
		icon = bullet;
	}

	public ListItem(String text, Drawable bullet, int chapterIndex) {
		name = text;
		icon = bullet;
		this.chapterIndex = chapterIndex;
	}

	public String getName() {
		return name;
	}

	public int getChapterIndex() {
		return chapterIndex;
	}

	/**
	 * Throws IllegalArgumentException when this entry's name is null. A null name on the other
	 * entry makes String.compareTo throw NullPointerException.
	 */
	public int compareName(ListItem ii) {
		if (this.name == null)
			throw new IllegalArgumentException();
		return this.name.compareTo(ii.getName());
	}
}
