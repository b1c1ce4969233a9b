/*
 * Base list adapter for CHM contents rows. Subclasses supply getCount and getIndex, and getView
 * turns each entry into an IconifiedTextView_list that shows its title and its stored position
 * plus one, coloured by whether it is the selected row.
 */
package com.baidu.shucheng91.bookread.chm.index.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.shucheng91.browser.iconifiedText.IconifiedTextView_list;
import com.baidu.shucheng91.browser.iconifiedText.ListItem;
import com.baidu.shucheng91.common.content.ThemeAttrs;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.parser.chm.CHMIndex;

import java.util.ArrayList;

public abstract class ChmIndexAdapter extends BaseAdapter  {


	public  int itemsPerPage = 60;
	protected int selectedIndex;
	
	public abstract CHMIndex getIndex(int position);
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return getIndex(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IconifiedTextView_list view=null;
		CHMIndex i = getIndex(position);
		// A missing entry yields a null view.
		if (i == null) {
		} else {
			// A view tagged as selected is never reused; a new view is built instead, so the
			// highlight cannot carry over to another row.
			if(convertView == null || (convertView.getTag() != null && convertView.getTag().equals("selected"))) {
				view = new IconifiedTextView_list(parent.getContext(),(ListItem)null);
			}else {
				view = (IconifiedTextView_list)convertView;
			}
			
			if(position == selectedIndex) {
				view.setTag(new String("selected"));
				view.setColor(ThemeAttrs.resolveThemeAttrData(
						view.getContext().getTheme(), R.attr.n));
			}else {
				view.setTag(null);
				view.setColor(ThemeAttrs.resolveThemeAttrData(
						view.getContext().getTheme(), R.attr.m));
			}
			// The number comes from setPosition, not from the list position, so it follows the
			// entry's original place.
			view.setChapterIndex(i.getPosition() + 1);
			view.setText(i.getTitle());
		}
		return view;
	}
	
	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
		notifyDataSetInvalidated();
	}
	
	public int getSelectedIndex(){
		return selectedIndex;
	}

	/**
	 * Defaults for adapters without a full list: no list, no reordering and nothing to release.
	 */
	public ArrayList<CHMIndex> getIndexes() {
		return null;
	}

	public void reverseOrder() {

	}

	public void close() {

	}

}
