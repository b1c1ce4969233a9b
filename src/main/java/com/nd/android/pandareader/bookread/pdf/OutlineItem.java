/*
 * An outline entry with a fixed level, title and page, plus tree links and flags that
 * OutlineData.toTrim and the list builders rewrite.
 */
package com.nd.android.pandareader.bookread.pdf;

import android.text.TextUtils;

import java.util.Locale;

public class OutlineItem {
	public final int level;
	public final String title;
	public final int pageIndex;

	public int outlineIndex;
	public boolean hasSubItem;
	public boolean isExpanded;
	public OutlineItem parentItem;

	OutlineItem(int level, String title, int pageIndex) {
		this.level = level;
		this.title = TextUtils.isEmpty(title) ? "" : title.trim();
		this.pageIndex = pageIndex;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("-");
		for (int i = 0; i < level; i++) {
			sb.append("-");
		}
		// For example, outlineIndex 5, page 12, level 2, expanded with children and titled Intro
		// gives [005]-[012]-[V]-[Y]---[Intro].
		return String.format(Locale.getDefault(), "[%1$03d]-[%2$03d]-[%3$s]-[%4$s]%5$s[%6$s]", outlineIndex, pageIndex, (hasSubItem ? (isExpanded ? "V" : ">") : " "), (hasSubItem ? "Y" : "N"), sb.toString(), title);
	}
}
