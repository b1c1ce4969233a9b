/*
 * Binds reading notes to list rows showing book name, note title, note tag text, relative time and
 * percent, with a BookNoteViewHolder cached on each inflated row. Edit mode and the listener are
 * kept as adapter state, and each holder gets a reference back to this adapter.
 */
package com.baidu.shucheng91.favorite.ndview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.pandareader.engine.bean.BookNoteData;
import com.baidu.shucheng91.bookshelf.BookFileScanner;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

import java.util.ArrayList;

public class BookNoteAdapter extends BaseAdapter {
	private ArrayList<BookNoteData> bookNotes = null;
	private Context context = null;
	private BookNoteListener listener = null;
	private boolean editMode = false;
	
	public BookNoteAdapter(Context context) {
		this.context = context;
	}
	
	public void setBookNotes(ArrayList<BookNoteData> data) {
		this.bookNotes = data;
	}
	
	public void setEditMode(boolean mode) {
		this.editMode = mode;
	}
	
	public void setListener(BookNoteListener listener) {
		this.listener = listener;
	}
	
	public int getCount() {
		return (bookNotes != null ? bookNotes.size() : 0);
	}

	public Object getItem(int pos) {
		return pos;
	}

	public long getItemId(int pos) {
		return pos;
	}

	public View getView(int pos, View v, ViewGroup parent) {
		BookNoteViewHolder holder;
		if (v == null) {
			v = View.inflate(context, R.layout.b8, null);
			holder = new BookNoteViewHolder(this, v);
			// The keyed tag keeps the holder apart from the plain tag, which is overwritten with
			// the bound note below.
			v.setTag(R.id.y, holder);
		} else {
			holder = (BookNoteViewHolder) v.getTag(R.id.y);
		}
		BookNoteData bookNoteData = bookNotes.get(pos);
		// The name rule matches the bookmark list: the chapter title for .txt/.gif books, run
		// through CommonUtils.identity when the chapter count is zero, otherwise the last segment
		// of the book id.
		String name = "";
		/* 取得显示名称 */
		if (bookNoteData.getChapterTitle() != null
				&& (bookNoteData.getBookId().endsWith(".txt") || bookNoteData.getBookId().endsWith(".gif"))) {
			if (bookNoteData.getChapterCount() == 0) {
				name = CommonUtils.identity(bookNoteData.getChapterTitle());
			} else {
				name = bookNoteData.getChapterTitle();
			}
		} else {
			name = bookNoteData.getBookId();
			name = name.substring(name.lastIndexOf("/") + 1);
		}
		name = BookFileScanner.getDisplayName(name);
		
		holder.nameView.setText(name);
		holder.chapterView.setText(bookNoteData.getNoteTitle());
		holder.noteView.setText(bookNoteData.getNoteTag());
		holder.timeView.setText(CommonUtils.formatRelativeTime(bookNoteData.getExtra()));
		holder.percentView.setText(String.valueOf(bookNoteData.getPageIndex()) + "%");
		// Callers read the bound note from the row tag, since getItem returns only the position.
		v.setTag(bookNoteData);
		return v;
	}
}
