/*
 * Binds bookmarks to compact text rows of name, chapter path, relative time and progress percent.
 * Each inflated row gets one BookMarkViewHolder, so recycled rows skip the view lookups.
 */
package com.baidu.shucheng91.favorite.ndview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.pandareader.engine.bean.BookMarkData;
import com.baidu.shucheng91.bookshelf.BookFileScanner;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

import java.util.ArrayList;

public class BookMarkListAdapter extends BaseAdapter {
	/**  书签列表  */
	private ArrayList<BookMarkData> bookMarks = null;
	private Context context = null;
	
	public BookMarkListAdapter(Context context) {
		this.context = context;
	}
	
	public void setBookMarks(ArrayList<BookMarkData> data) {
		this.bookMarks = data;
	}
	
	public int getCount() {
		return (bookMarks != null ? bookMarks.size() : 0);
	}

	public Object getItem(int pos) {
		return pos;
	}

	public long getItemId(int pos) {
		return pos;
	}

	public View getView(int pos, View v, ViewGroup parent) {
		BookMarkViewHolder holder;
		if (v == null) {
			v = View.inflate(context, R.layout.b7, null);
			holder = new BookMarkViewHolder(v);
			// The holder goes under a keyed tag because the plain tag is later set to the bound
			// bookmark; sharing one slot would lose the holder.
			v.setTag(R.id.y, holder);
		} else {
			holder = (BookMarkViewHolder) v.getTag(R.id.y);
		}
		BookMarkData bookMarkData = bookMarks.get(pos);
		// For .txt/.gif bookmarks with a chapter title, the title is the name, passed through
		// CommonUtils.identity when the chapter count is zero. Other bookmarks use the last
		// segment of the book id.
		String name = "";
		/* 取得显示名称 */
		if (bookMarkData.getChapterTitle() != null
				&& (bookMarkData.getBookId().endsWith(".txt") || bookMarkData.getBookId().endsWith(".gif"))) {
			if (bookMarkData.getChapterCount() == 0) {
				name = CommonUtils.identity(bookMarkData.getChapterTitle());
			} else {
				name = bookMarkData.getChapterTitle();
			}
		} else {
			name = bookMarkData.getBookId();
			name = name.substring(name.lastIndexOf("/") + 1);
		}
		name = BookFileScanner.getDisplayName(name);
		
		holder.nameView.setText(name);
		holder.chapterView.setText(bookMarkData.getPath());
		holder.timeView.setText(CommonUtils.formatRelativeTime(bookMarkData.getExtra()));
		// The page index is shown with a percent sign, e.g. 42 becomes "42%".
		holder.progressView.setText(String.valueOf(bookMarkData.getPageIndex()) + "%");
		v.setTag(bookMarkData);
		return v;
	}
}
