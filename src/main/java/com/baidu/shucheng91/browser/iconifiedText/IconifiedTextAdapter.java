/*
 * Shows FileItem names as numbered IconifiedTextView_list rows, with one highlighted position. A
 * recycled view tagged "selected" is never reused; a new row is built in its place. The highlight
 * follows theme attribute R.attr.n and other rows use R.attr.m.
 */
package com.baidu.shucheng91.browser.iconifiedText;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.shucheng91.common.content.ThemeAttrs;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

import java.util.ArrayList;

public class IconifiedTextAdapter extends BaseAdapter {
	
	private ArrayList<FileItem> items = null;
	private int selectedPosition = -1;
	private int itemHeight = 60;
	private Context context;

	public IconifiedTextAdapter(Context context) {
		this.itemHeight = CommonUtils.dpToPxRounded(60.0f);
		this.context = context;
	}

	public void setItems(ArrayList<FileItem> items) {
		this.items = items;
	}

	public int getCount() {
		// setItems must be called before the list asks for a count.
		return items.size();
	}

	public void setSelectedPosition(int pos) {
		selectedPosition = pos;
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("SdCardPath")
	public View getView(int position, View v, ViewGroup parent) {
		FileItem fileItem = items.get(position);

		IconifiedTextView_list btv;

		if (v == null
				|| (v.getTag() != null && ((String) v.getTag())
						.equals("selected"))) {
			// Built with a null ListItem, so the index and title stay empty until they are set
			// below.
			btv = new IconifiedTextView_list(context, (ListItem) null);
		} else {
			btv = (IconifiedTextView_list) v;
		}
		
		// selectedPosition starts at -1, so no row is highlighted until setSelectedPosition is
		// called.
		if (position == selectedPosition) {
			btv.setTag(new String("selected"));
			btv.setColor(ThemeAttrs.resolveThemeAttrData(btv.getContext()
					.getTheme(), R.attr.n));
		} else {
			btv.setTag(null);
			btv.setColor(ThemeAttrs.resolveThemeAttrData(btv.getContext()
					.getTheme(), R.attr.m));
		}

		String filenameText = FileItem.shortenSdcardPath(context, fileItem.getName());
		
		btv.setText(filenameText);
		// chapterIndex is 0-based and is shown plus one, so 0 is shown as "1.".
		btv.setChapterIndex(fileItem.getChapterIndex() + 1);
		return btv;
	}

	public ArrayList<FileItem> getItems() {
		return items;
	}
}
