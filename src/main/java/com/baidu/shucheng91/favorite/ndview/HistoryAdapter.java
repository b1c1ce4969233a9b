/*
 * Binds reading-history records to rows showing cover, display name, chapter title or file type,
 * relative time and percent. getView picks the name and title from the record's file path, book id
 * and chapter fields. It then loads a cover through CoverCache at dimension-resource size and
 * clears the image when no usable bitmap comes back. getItem and getItemId return fixed values;
 * the bound record is left as the row tag.
 */
package com.baidu.shucheng91.favorite.ndview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.pandareader.engine.bean.HistoryData;
import com.baidu.shucheng91.bookshelf.BookFileScanner;
import com.baidu.shucheng91.bookshelf.BookInfo;
import com.baidu.shucheng91.bookshelf.BookShelfDatabase;
import com.baidu.shucheng91.bookshelf.CoverCache;
import com.baidu.shucheng91.common.BitmapUtil;
import com.baidu.shucheng91.favorite.ReadingRecordDatabase;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import java.util.ArrayList;

public class HistoryAdapter extends BaseAdapter {
	/** 历史列表  */
	private ArrayList<HistoryData> histories = null;
	/**  上下文  */
	private Context context = null;
	/* 封面宽高 */   
	private int coverWidth;
	private int coverHeight;
	
	public HistoryAdapter(Context con) {
		this.context = con;
		Resources r = con.getResources();
		coverWidth = r.getDimensionPixelSize(R.dimen.dg);
		coverHeight = r.getDimensionPixelSize(R.dimen.df);
	}
	
	public void setHistories(ArrayList<HistoryData> his) {
		this.histories = his;
	}
	
	public int getCount() {
		return histories != null ? histories.size() : 0;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int pos, View v, ViewGroup parent) {
		if (v == null) {
			v = View.inflate(context, R.layout.d5, null);
		}
		HistoryData book = histories.get(pos);
		String title = book.getChapterTitle();
		String url = book.getBookId();
		// FavoritesFragment.loadHistory puts the MarkPlace column in path and the absolutePath
		// column (the file) in format.
		String chapterUrl = book.getPath();
		String fileName = book.getFormat();
	
		/* 取得显示名称 */
		String name;
		// A .ndl file path takes precedence: its file name without the extension becomes the name.
		if (fileName != null && fileName.endsWith(".ndl")) {
			name = CommonUtils.getFileNameNoExt(fileName);
		} else {
			// When a chapter title exists and either a chapter URL is set or the book id ends in
			// .txt or gif, a book name parsed from the chapter URL replaces the file name. If none
			// is found, the title is blanked, which later switches the row to the file-type label.
			if (title != null && (((chapterUrl != null) && !chapterUrl.equals(""))
					|| url.endsWith(".txt") || url.endsWith("gif"))) {
				name = url.substring(url.lastIndexOf("/") + 1);
				ReadingRecordDatabase dbHelper = new ReadingRecordDatabase();
				dbHelper.openDatabase();
				String bookNameFromUrl = CommonUtils.getBookNameFromUrl(chapterUrl);
				if (TextUtils.isEmpty(bookNameFromUrl)) {
					title = "";
				} else {
					name = bookNameFromUrl;
				}
				title = CommonUtils.identity(title);
				dbHelper.closeDatabase();
			} else if (title != null && url.endsWith(".ndz")) {
				name = url.substring(url.lastIndexOf("/") + 1);
				// For .ndz books, a title of at least eight characters loses four characters at
				// each end, e.g. "abcdPartwxyz" becomes "Part"; shorter titles stay as they are.
				if (title.length() >= 8) {
					title = title.substring(4, title.length() - 4);
				}
			} else {
				name = url.substring(url.lastIndexOf("/") + 1);
			}
		}
		name = BookFileScanner.getDisplayName(name);
		title = BookFileScanner.getDisplayName(title);
		
		/* 显示图标 */
		TextView chapterView = ((TextView) v.findViewById(R.id.cj));
		// An empty title is replaced by the book id's extension in upper case, plus an icon. The
		// else branch clears the icon because a recycled row may still carry it.
		if (TextUtils.isEmpty(title)) {
			title = CommonUtils.getFileExtensionDot(url).toUpperCase();
			chapterView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vr, 0, 0, 0);
		} else {
			chapterView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		
		String cover_path = book.getBookId();
		// An author value of "0" is skipped like an empty one. Otherwise it is looked up as a book
		// id, and the first match's path supplies the cover.
		if (!TextUtils.isEmpty(book.getAuthor()) && !book.getAuthor().equals("0")) {
			ArrayList<BookInfo> data = new BookShelfDatabase().findItemsByBookId(book.getAuthor());
			if (data != null && !data.isEmpty()) {
				cover_path = StoragePaths.stripStorageRoot(data.get(0).path);
			}
		}
		CoverCache coverCache = CoverCache.newInstance();
		Bitmap map = coverCache.getCoverBitmap(StoragePaths.findExistingFilePath(cover_path), "",
				coverWidth, coverHeight, false, false);
		// Only a live bitmap is set; otherwise the image view is cleared.
		if (!BitmapUtil.isBitmapNullOrRecycled(map)) {
			((ImageView) v.findViewById(R.id.uc)).setImageBitmap(map);
		} else {
			((ImageView) v.findViewById(R.id.uc)).setImageDrawable(null);
		}
		((TextView) v.findViewById(R.id.kb)).setText(name);
		chapterView.setText(title);
		((TextView) v.findViewById(R.id.kf)).setText(CommonUtils.formatRelativeTime(book.getExtra()));
		((TextView) v.findViewById(R.id.ke)).setText(book.getPercent() + "%");
		v.setTag(book);
		return v;
	}

}
