/*
 * Keeps one PDF outline as a flat OutlineItem array in reading order and derives its tree and
 * on-screen lists from it. toTrim must run on a newly filled array first, because the parent links
 * and flags it sets drive the parent, list and child queries. Page lookups stop at the first item
 * whose page reaches the asked page, so their answers fit arrays whose pages rise along the order.
 */
package com.nd.android.pandareader.bookread.pdf;

import com.nd.android.pandareaderlib.util.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Stack;

public class OutlineData {
	private static OutlineData singleton;

	public static OutlineData get() {
		if (singleton == null) singleton = new OutlineData();
		return singleton;
	}

	public static void clear() {
		singleton = null;
	}

	public int position;
	/**
	 * Null slots in this array are skipped by each helper that reads it.
	 */
	public OutlineItem[] items;

	public static void toTrim() {
		toTrim(get().items);
	}

	public static void toTrim(ArrayList<OutlineItem> outlineItems) {
		if (null == outlineItems || outlineItems.isEmpty()) return;
		OutlineItem[] items = new OutlineItem[outlineItems.size()];
		toTrim(outlineItems.toArray(items));
	}

	/**
	 * Makes one pass with a stack that holds the current ancestor chain: a deeper item becomes a
	 * child of the top, otherwise entries of equal or greater level are popped and the new top, if
	 * any, becomes the parent. Levels 0,1,2,1,0 give parents none, item 0, item 1, item 0, none,
	 * and outlineIndex is the array slot with nulls counted.
	 */
	public static void toTrim(OutlineItem[] items) {
		debug(items);
		if (items != null && items.length > 0) {
			Stack<OutlineItem> stack = new Stack<OutlineItem>();
			for (int i = 0; i < items.length; ++i) {
				final OutlineItem o = items[i];
				if (null == o) continue;

				o.parentItem = null;
				o.outlineIndex = i;
				o.isExpanded = false;

				if (stack.isEmpty()) {
					stack.push(o);
					continue;
				}

				if (stack.peek().level < o.level) {
					o.parentItem = stack.peek();
					// A parent is marked only here, when its first child is met; children found
					// after popping attach to a parent that is already marked.
					o.parentItem.hasSubItem = true;
					o.parentItem.isExpanded = true;
					stack.push(o);
					continue;
				}

				while (!stack.isEmpty() && stack.peek().level >= o.level) {
					stack.pop();
				}

				if (!stack.isEmpty()) o.parentItem = stack.peek();

				/** 统一放入 */
				stack.push(o);
			}
		}

		debug(items);
	}

	/** 获得指定 项 的 所有的 父项 */
	public static HashSet<OutlineItem> getParentOutlineItems(final OutlineItem item) {
		HashSet<OutlineItem> outlineItems = new HashSet<OutlineItem>();
		if (null == item) return outlineItems;

		OutlineItem o = item;
		if (o.hasSubItem) outlineItems.add(item);

		while (o.level != 0) {
			if (o.parentItem == null) break;
			outlineItems.add(o.parentItem);
			o = o.parentItem;
		}

		if (o.level == 0) outlineItems.add(o);

		return outlineItems;
	}

	/**
	 * 将 OutlineItems 转换为 显示用的 OutlineItems 列表.
	 *
	 * @param outlineItems
	 *        OutlineItems List集合.
	 * @param curOutlinItem
	 *        当前 OutlineItem.
	 */
	public static void asOutlineItemList(ArrayList<OutlineItem> outlineItems, final OutlineItem curOutlinItem) {
		if (null == outlineItems) return;
		outlineItems.clear();

		// The set holds the current item's ancestors, so the list keeps each top-level item plus
		// every child of those ancestors, in array order.
		HashSet<OutlineItem> parents = getParentOutlineItems(curOutlinItem);
		Logger.error(curOutlinItem);
		debug(parents);

		OutlineItem[] items = OutlineData.get().items;
		if (items != null) {
			for (OutlineItem item : items) {
				if (item == null) continue;

				// Collapse the item, if any.
				item.isExpanded = false;

				// Add top level items and the children of the current item's parents.
				if (((parents != null) && parents.contains(item.parentItem)) || item.level == 0) {
					outlineItems.add(item);
					if (null == item.parentItem) continue;
					// 当前item 的 父 item 应展开 ,如果 outlineItems 包含 parent 的话
					item.parentItem.isExpanded = outlineItems.contains(item.parentItem);
				}
			}
		}

		debug(outlineItems);
	}

	/**
	 * curParentOutlinItem must be non-null, and it is never popped because only deeper items reach
	 * the pop loop. An item is kept when its parent is curParentOutlinItem or an expanded parent
	 * that is still on the stack.
	 */
	public static ArrayList<OutlineItem> getOutlineItems(final OutlineItem curParentOutlinItem) {
		ArrayList<OutlineItem> outlineItems = new ArrayList<OutlineItem>();

		OutlineItem[] items = OutlineData.get().items;
		if (items == null) return outlineItems;

		Stack<OutlineItem> stack = new Stack<OutlineItem>();
		stack.push(curParentOutlinItem);

		for (OutlineItem item : items) {
			if (item == null) continue;
			/** 不在 list 集合中 */
			if (item.level <= curParentOutlinItem.level) continue;

			if (item.parentItem == curParentOutlinItem) outlineItems.add(item);
			else if (!stack.isEmpty()) {
				final OutlineItem peek = stack.peek();
				if (null != peek && item.parentItem == peek) outlineItems.add(item);
				else {
					while (!stack.isEmpty() && stack.peek().level >= item.level) {
						stack.pop();
					}
					if (!stack.isEmpty() && item.parentItem == stack.peek()) outlineItems.add(item);
				}
			}
			if (item.isExpanded && item.hasSubItem) {
				stack.push(item);
			}
		}

		return outlineItems;
	}

	/**
	 * Returns the item on page pno, or else the last item before the first one past it. With pages
	 * 0, 3 and 7, pno 5 gives the page-3 item and pno -1 gives null.
	 */
	public static OutlineItem getOutlineItem(final int pno) {
		OutlineItem outlineItem = null;
		OutlineItem[] items = OutlineData.get().items;
		if (items == null) return outlineItem;

		for (OutlineItem item : items) {
			if (null == item) continue;
			if (item.pageIndex >= pno) {
				if (item.pageIndex == pno) outlineItem = item;
				break;
			}
			outlineItem = item;
		}

		return outlineItem;
	}

	/**
	 * Uses the same scan as getOutlineItem but yields the array slot. pno itself comes back when
	 * the array is null or when no item lies at or before pno.
	 */
	public static int getOutlineindex(final int pno) {
		int index = pno;
		OutlineItem[] items = OutlineData.get().items;
		if (items == null) return index;

		for (int idx = 0; idx < items.length; idx++) {
			OutlineItem item = items[idx];
			if (item == null) continue;
			if (item.pageIndex >= pno) {
				if (item.pageIndex <= pno) {
					index = idx;
				}
				break;
			}
			index = idx;
		}

		return index;
	}

	public static String getOutlineTitle(final int pno) {
		OutlineItem item = getOutlineItem(pno);
		return null == item ? null : item.title;
	}

	public static void debug(OutlineItem[] items) {
		Logger.begin();
		if (items != null && items.length > 0) {
			for (final OutlineItem x : items) {
				if (null == x) continue;
				Logger.debug(x);
			}
		}
	}

	public static void debug(Collection<OutlineItem> items) {
		Logger.begin();
		if (items != null && items.size() > 0) {
			for (final OutlineItem x : items) {
				if (null == x) continue;
				Logger.debug(x);
			}
		}
	}
}
