/*
 * Shows ListItem entries as numbered IconifiedTextView_list rows, with one highlighted index.
 * addItem appends and refreshes at once, while setItems only swaps the list, so the caller must
 * call notifyDataSetChanged after setItems. A recycled view tagged "selected" is never reused; a
 * new row is built from the item instead.
 */
package com.baidu.shucheng91.browser.iconifiedText;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.shucheng91.common.content.ThemeAttrs;
import com.nd.android.pandareader.dudu.R;

import java.util.ArrayList;
import java.util.List;

public class ListItemAdapter extends BaseAdapter {

	private List<ListItem> items = new ArrayList<ListItem>();

	int normalColor = Color.DKGRAY;

	/**
	 * -1 means no row is highlighted.
	 */
	int selectedIndex = -1;
	private Context context;

	public ListItemAdapter(Context context) {
		this.context = context;
	}

	public int getCount() {
		return items.size();
	}

	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
	}

	public void addItem(ListItem it) {
		items.add(it);
		this.notifyDataSetChanged();
	}

	public void setItems(List<ListItem> items) {
		this.items = items;
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View v, ViewGroup p) {
		ListItem item = items.get(position);

		IconifiedTextView_list btv;

		// A new row takes its name and index from the constructor, while a reused row is updated
		// in the else branch. The index is shown 1-based either way.
		if (v == null
				|| (v.getTag() != null && v.getTag().equals("selected"))) {
			btv = new IconifiedTextView_list(context, item);
		} else {
			btv = (IconifiedTextView_list) v;
			btv.setText(item.getName());
			btv.setChapterIndex(item.getChapterIndex() + 1);
		}

		// The highlight follows theme attribute R.attr.n and other rows use R.attr.m.
		if (position == selectedIndex) {
			btv.setTag(new String("selected"));
			btv.setColor(ThemeAttrs.resolveThemeAttrData(btv.getContext()
					.getTheme(), R.attr.n));
		} else {
			btv.setTag(null);
			btv.setColor(ThemeAttrs.resolveThemeAttrData(btv.getContext()
					.getTheme(), R.attr.m));
		}

		return btv;
	}

	public List<ListItem> getItems() {
		return items;
	}
}
