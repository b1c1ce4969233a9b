/*
 * Supplies NdChapterView rows for a chapter list, each showing the path as its name, a percent and
 * a one-based number. One selected row is drawn in a distinct theme color. setBookMarks and clear
 * reset the selection and refresh the list; setSelectedIndex only records the index for the next
 * redraw.
 */
package com.baidu.shucheng91.favorite.ndview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.pandareader.engine.bean.BookMarkData;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.common.content.ThemeAttrs;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

import java.util.ArrayList;

public class ChapterListAdapter extends BaseAdapter {
	/**  书签  */
	private ArrayList<BookMarkData> bookMarks = new ArrayList<BookMarkData>();
	private Context context = null;
	private int selectedIndex = -1;
	
	/**  item高度  */
	private int itemHeight = 60;
	
	public ChapterListAdapter(Context context) {
		// The default of 60 is replaced by 60dp converted to pixels.
		itemHeight = CommonUtils.dpToPxRounded(60);
		this.context = context;
	}
	
	public int getCount() {
		// No null check is needed because the list field starts as an empty list.
		return bookMarks.size();
	}
	
	/**  设置当前显示为选中状态  */
	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}
	
	public void clear() {
		bookMarks.clear();
		notifyDataSetChanged();
		selectedIndex = -1;
	}
	
	/**
	 * Out-of-range positions give null instead of throwing.
	 */
	public Object getItem(int index) {
		if (index >=0 && index < bookMarks.size()) {
			return bookMarks.get(index);
		} else {
			return null;
		}
	}

	public long getItemId(int pos) {
		return pos;
	}
	
	public void setBookMarks(ArrayList<BookMarkData> bookMarks) {
		selectedIndex = -1;
		this.bookMarks = bookMarks;
		notifyDataSetChanged();
	}

	public View getView(int pos, View v, ViewGroup parent) {
		// A position equal to the list size gets a newly built footer text row instead of a
		// chapter view.
		if (pos == bookMarks.size()) {
			/*  列表末尾项  */
			TextView tv = new TextView(context);
			tv.setTextSize(17);
			tv.setText(context.getString(R.string.v2));
			tv.setTextColor(ApplicationInit.appContext.getResources().getColorStateList(
					R.color.f5));
			tv.setMaxLines(2);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight);
			tv.setLayoutParams(lp);
			tv.setBackgroundResource(R.drawable.e_);
			tv.setPadding(10, 0, 10, 0);
			return tv;
		}
		
		BookMarkData bookMarkData = bookMarks.get(pos);
		NdChapterView chapterView = null;
		// A recycled view is reused only when it is an NdChapterView not tagged "selected". A
		// fresh view is built for the selected row.
		if ((v != null) && (v instanceof NdChapterView)
				&& ((v.getTag() == null) || !v.getTag().equals("selected"))) {
			chapterView = (NdChapterView) v;
			chapterView.setChapterName(bookMarkData.getPath());
			chapterView.setPercentView(bookMarkData.getPageIndex());
			// The mark color is shown one-based, e.g. 0 is shown as "1.".
			chapterView.setChapterIndex(bookMarkData.getMarkColor() + 1);
		} else {
			chapterView = new NdChapterView(context);
			chapterView.setChapterName(bookMarkData.getPath());
			chapterView.setPercentView(bookMarkData.getPageIndex());
			chapterView.setChapterIndex(bookMarkData.getMarkColor() + 1);
		}
		// The "selected" tag is what the recycling check looks for; other rows clear it so they
		// stay reusable.
		if (pos == selectedIndex) {
			chapterView.setTag(new String("selected"));
			chapterView.setColor(ThemeAttrs.resolveThemeAttrData(
					chapterView.getContext().getTheme(), R.attr.n));
		} else {
			chapterView.setTag(null);
			chapterView.setColor(ThemeAttrs.resolveThemeAttrData(
					chapterView.getContext().getTheme(), R.attr.m));
		}
		
		return chapterView;
	}
}
