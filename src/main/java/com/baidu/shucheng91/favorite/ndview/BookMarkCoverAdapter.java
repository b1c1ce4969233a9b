/*
 * Binds bookmark records to cover-style rows showing a cover bitmap, a display name, a formatted
 * mark-start line and a date. getView works out the name from the bookmark's label or book id,
 * finds a cover path, and loads the bitmap through CoverCache at a size measured once in the
 * constructor.
 */
package com.baidu.shucheng91.favorite.ndview;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.pandareader.engine.bean.BookMarkData;
import com.baidu.shucheng91.bookshelf.BookFileScanner;
import com.baidu.shucheng91.bookshelf.BookInfo;
import com.baidu.shucheng91.bookshelf.BookShelfDatabase;
import com.baidu.shucheng91.bookshelf.CoverCache;
import com.baidu.shucheng91.common.ScreenSize;
import com.baidu.shucheng91.common.BitmapUtil;
import com.baidu.shucheng91.favorite.ReadingRecordDatabase;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import java.util.ArrayList;

public class BookMarkCoverAdapter extends BaseAdapter {
	/**  书签列表  */
	private ArrayList<BookMarkData> bookMarks = null;
	/** 上下文  */
	private Context context = null;
	/**  封面   */
	private ScreenSize coverPlaceholder;
	
	public BookMarkCoverAdapter(Context context) {
		this.context = context;
		// Cover bitmaps are requested at the pixel size of this drawable, measured once here.
		coverPlaceholder = BitmapUtil.getResourceImageSize(R.drawable.is);
	}
	
	public void setBookMarks(ArrayList<BookMarkData> data) {
		this.bookMarks = data;
	}
	
	public int getCount() {
		return (bookMarks != null ? bookMarks.size() : 0);
	}

	public Object getItem(int pos) {
		// Returns the position itself, not the bookmark; callers reach the bookmark through the
		// row view's tag.
		return pos;
	}

	public long getItemId(int pos) {
		return pos;
	}

	public View getView(int pos, View v, ViewGroup parent) {
		if (v == null) {
			v = View.inflate(context, R.layout.cx, null);
		}
		BookMarkData bookMarkData = bookMarks.get(pos);
		String name = "";
		/* 取得显示名称 */
		String markLabel = bookMarkData.getMarkLabel();
		// The label branch is taken when there is a chapter title and either a non-empty label or
		// a .txt/.gif book id. Both branches start from the last path segment, so "dir/story.txt"
		// gives "story.txt", and an id without "/" is kept whole because lastIndexOf returns -1.
		if (bookMarkData.getChapterTitle() != null
				&& (((markLabel != null) && !markLabel.equals("")) ||
					bookMarkData.getBookId().endsWith(".txt") || bookMarkData.getBookId().endsWith(".gif"))) {
			name = bookMarkData.getBookId();
			name = name.substring(name.lastIndexOf("/") + 1);
			ReadingRecordDatabase dbHelper = new ReadingRecordDatabase();
			dbHelper.openDatabase();
			String title = trimTitle(markLabel);
			if (title != null) {
				name = title;
			}
			dbHelper.closeDatabase();
		} else {
			name = bookMarkData.getBookId();
			name = name.substring(name.lastIndexOf("/") + 1);
		}
		name = BookFileScanner.getDisplayName(name);
		// The computed display name is written back into the bookmark's label, so the item carries
		// it after binding.
		bookMarkData.setMarkLabel(name);
		
		/*加载封面*/
		String cover_path = bookMarkData.getBookId();
		// The author field is passed as a book id to the bookshelf lookup. On a hit, the first
		// entry's path with the storage root stripped replaces the book id as the cover source.
		if (!TextUtils.isEmpty(bookMarkData.getAuthor())) {
			ArrayList<BookInfo> data = new BookShelfDatabase().findItemsByBookId(bookMarkData.getAuthor());
			if (data != null && !data.isEmpty()) {
				cover_path = StoragePaths.stripStorageRoot(data.get(0).path);
			}
		}
		ImageView icon = (ImageView) v.findViewById(R.id.uc);
		Bitmap map = CoverCache.newInstance().getCoverBitmap(StoragePaths.findExistingFilePath(cover_path), name,
				coverPlaceholder.width, coverPlaceholder.height);
		icon.setImageBitmap(map);
		((TextView) v.findViewById(R.id.kb)).setText(name);
		((TextView) v.findViewById(R.id.cj)).setText(
				context.getString(R.string.g4, bookMarkData.getMarkStart()));
		((TextView) v.findViewById(R.id.kf)).setText(
				CommonUtils.formatDateString(bookMarkData.getExtra()));
		v.setTag(bookMarkData);
		return v;
	}
	
	private String trimTitle(String title) {
		return CommonUtils.getBookNameFromUrl(title);
	}
}
