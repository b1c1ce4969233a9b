/*
 * Chapter catalogue screen for a book opened with NdbParser, shown in pages of LARGE_CHUNK_SIZE
 * rows. onCreate calls loadContents, which opens the book named in the intent and starts
 * NdbType1InitTask only on success. The list is built through refreshList, which locateChapter and
 * the page controls call. Static fields cache the last book's path, chapter offsets and chapter
 * list, so the static helpers can map a byte offset to a chapter without an instance, and isLoaded
 * guards them. Tapping a row opens the book at that chapter's offset. A result for request 1098
 * either relocates the list or closes the screen.
 */
package com.baidu.shucheng91.bookread.ndb;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.pandareader.engine.bean.BookProgress;
import com.baidu.pandareader.engine.bean.BookMarkData;
import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng.reader.BookOpener;
import com.baidu.shucheng91.ActivityType;
import com.baidu.shucheng91.bookread.ndb.nav.DialogHelper;
import com.baidu.shucheng91.browser.iconifiedText.ListItem;
import com.baidu.shucheng91.browser.iconifiedText.ListItemAdapter;
import com.baidu.shucheng91.common.content.ContentActivity;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.parser.ndb.NdbParser;
import com.nd.android.pandareaderlib.parser.ndb.model.ChapterList;
import com.nd.android.pandareaderlib.parser.ndb.model.NdbBookInfo;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NdbType1Activity extends ContentActivity {
	/**
	 * Path of the book held in the static cache. It is set only after the offsets and the list
	 * have been stored.
	 */
	private static String filePath;
	/**
	 * Start offset of each chapter. findChapterIndex scans these in order and assumes they ascend.
	 */
	private static int[] chapterOffsets = null;
	private static ChapterList chapterList = null;
	private NdbBookInfo bookInfo;
	private NdbParser parser = null;
	/**
	 * Set when the book has no chapters. Row taps then open nothing, and nothing here sets it
	 * back.
	 */
	private boolean noChapter = false;
	private ListItemAdapter adapter = null;
	private int chapterCount = 0;
	/**
	 * 1-based number of the list page currently shown.
	 */
	private int currentPage = 1;
	/**
	 * Row and 1-based page of the highlighted chapter. Both stay -1 until locateChapter sets them.
	 */
	private int selectedPosition = -1;
	private int selectedPage = -1;
	Handler handler = new NdbTypeHandler(this);
	/**
	 * Receives message 0 about 300 ms after each list rebuild.
	 */
	private Handler listHandler = new NdbType1PassthroughHandler(this);

	public static boolean isLoaded(String path) {
		// True only when the cache holds this exact path and both chapter tables are present. A
		// null path never matches.
		if ((filePath != null) && (filePath.length() != 0) && (filePath.equals(path)) && (chapterOffsets != null) && (chapterList != null))
			return true;
		return false;
	}

	// Returns the index of the chapter that contains the given offset.
	static int findChapterIndex(long totalOffset, int offset) {
		// Example with offsets {0, 100, 250}: 120 passes 0 and 100, stops at 250 and steps back to
		// index 1. Exactly 100 stays at 1. 300 passes every entry and falls through to the last
		// index, 2.
		totalOffset += offset;
		int index = 0;
		while (index < chapterOffsets.length) {
			if (totalOffset > chapterOffsets[index]) {
				index++;
				continue;
			}
			// A value below the first offset steps back to -1; for example, 5 with offsets {10,
			// ...} gives -1.
			if (totalOffset != chapterOffsets[index])
				index--;
			return index;
		}
		return chapterOffsets.length - 1;
	}

	public static void load(String path) {
		// Does nothing when this path is already cached. If the file will not open or has no book
		// info, the cache keeps what it held before.
		if (isLoaded(path))
			return;
		NdbParser localParser = NdbParser.open(path);
		NdbBookInfo localBookInfo;
		if (localParser != null) {
			localBookInfo = localParser.getBookInfo();
			if (localBookInfo != null) {
				chapterOffsets = localBookInfo.getChapterOffsets();
				chapterList = localBookInfo.getChapterList();
				filePath = path;
			}
		}
	}

	// direction 1 gives the previous chapter's offset, 2 the next one's.
	public static int getAdjacentChapterOffset(long offset, int direction) {
		// -1 is returned when nothing is cached, when the offset precedes the first chapter, when
		// there is no chapter in that direction, or for any other direction value.
		int i = -1;
		if (!isLoaded(filePath))
			return i;
		int j = findChapterIndex(offset, 0);
		if (j == -1)
			return i;
		// Example with offsets {0, 100, 250} and offset 120 (index 1): direction 1 gives 0 and
		// direction 2 gives 250. From index 2, direction 2 gives -1.
		switch (direction) {
		default:
			break;
		case 1:
			if (j > 0) {
				i = chapterOffsets[j - 1];
			}
			break;
		case 2:
			if (j < -1 + chapterOffsets.length) {
				i = chapterOffsets[j + 1];
			}
			break;
		}
		return i;
	}

	public static String getChapterName(long offset) {
		String str = "";
		// Any exception is logged and yields the empty string, including the one raised when
		// nothing is cached yet.
		try {
			int j = findChapterIndex(offset, 0);
			// An index past the end of chapterList also yields the empty string.
			if ((j != -1) && (j < chapterList.size())) {
				str = chapterList.get(j).getName();
			}
		} catch (Exception localException) {
			Logger.error(localException);
		}
		return str;
	}

	@Override
	public ActivityType getActivityType() {
		return ActivityType.ndbtype1;
	}

	@Override
	public void onCreate(Bundle paramBundle) {
		setFinishAnimated(true);
		super.onCreate(paramBundle);
		initViews();
		loadContents();
	}

	private void initViews() {
	}

	/**
	 * The path is taken from the intent; the static filePath is set only once the book is read. A file that
	 * cannot be opened closes the screen and shows an error. A file that fails verification shows
	 * a message but leaves the screen open. Either way it returns false, so no load task is
	 * started.
	 */
	private boolean openBook() {
		boolean bool = false;
		String path = getIntent().getStringExtra("ndbtype1filepath");
		// The file name without its extension becomes bookName and is logged before the file is
		// opened.
		logBookInfo(null, this.bookName = CommonUtils.getFileNameNoExt(path));
		this.parser = NdbParser.open(path);
		if ((this.parser != null) && (this.parser.isValid())) {
			if (!this.parser.verify(this)) {
				DialogHelper.showMessage(this, getString(R.string.ndb_verify_failed));
			} else {
				this.bookInfo = this.parser.getBookInfo();
				// The static cache is refreshed here as well, so afterwards the static helpers
				// resolve offsets against this book.
				chapterOffsets = this.bookInfo.getChapterOffsets();
				chapterList = this.bookInfo.getChapterList();
				filePath = path;
				bool = true;
			}
		} else {
			finish();
			DialogHelper.showTitledMessage(this, getString(R.string.file_open_failed), path);
		}
		return bool;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Turns an absolute chapter index into a 1-based page and a row. Example with LARGE_CHUNK_SIZE 20:
	 * index 45 gives page 3, row 5. Without book info the screen closes.
	 */
	void locateChapter(int chapterIndex) {
		if (this.bookInfo == null) {
			finish();
		} else {
			this.selectedPage = (1 + chapterIndex / LARGE_CHUNK_SIZE);
			this.currentPage = this.selectedPage;
			this.selectedPosition = (chapterIndex % LARGE_CHUNK_SIZE);
			updatePageBar(this.currentPage);
			refreshList();
			if (this.currentPage == this.selectedPage) {
				this.directoryList.setSelection(this.selectedPosition);
				this.directoryList.requestFocus();
			}
			selectTab(0);
			updateLoadingState(0);
		}
	}

	/**
	 * Builds the rows for currentPage; i is the 1-based chapter number. Example with LARGE_CHUNK_SIZE 20
	 * and page 3: chapters 41..60 are shown, and the loop stops early past chapterCount. The third
	 * IconifiedText argument is the row within the page.
	 */
	private void refreshList() {
		ChapterList localList = this.bookInfo.getChapterList();
		this.chapterCount = localList.size();
		List<ListItem> localArrayList = new ArrayList<>();
		// Example: page 3 starts i at 40. It is raised to 41 before the first row, which reads
		// list index 40.
		int i = LARGE_CHUNK_SIZE * (-1 + this.currentPage);
		if (!localList.isEmpty()) {
			for (int j = 0; j < LARGE_CHUNK_SIZE; j++) {
				i++;
				if (i > this.chapterCount)
					break;
				localArrayList.add(new ListItem(localList.get(i - 1).getName(), null, j));
			}
		} else {
			// The placeholder row carries no row number, and tapping it opens nothing.
			this.noChapter = true;
			localArrayList.add(new ListItem(getString(R.string.no_chapter), null));
		}
		this.adapter = new ListItemAdapter(this);
		this.adapter.setItems(localArrayList);
		this.directoryList.setAdapter(this.adapter);
		// The highlight is kept only on the page that holds the selected chapter.
		if (this.currentPage == this.selectedPage)
			this.adapter.setSelectedIndex(this.selectedPosition);
		this.listHandler.sendEmptyMessageDelayed(0, 300L);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 1098 is handled here. Result 1002 re-centres the list on the chapter that
		// holds totalOffset plus offset from the returned intent. Any other result closes the
		// screen. super runs in every case.
		if (requestCode == 1098) {
			if (resultCode == 1002)
				locateChapter(findChapterIndex(data.getLongExtra("totalOffset", 0L), data.getIntExtra("offset", 0)));
			else
				finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Clamps the page to 1..ceil(size / LARGE_CHUNK_SIZE) and redraws only when it changes. Example: 45
	 * chapters at 20 per page allow 3 pages, 40 chapters allow 2.
	 */
	public void goToPage(int page) {
		int i = page;
		if (i <= 0)
			i = 1;
		// With no chapters this branch sets page 0, because 1 >= 0 / LARGE_CHUNK_SIZE + 1 and 0 %
		// LARGE_CHUNK_SIZE is 0.
		if (i >= this.bookInfo.getChapterList().size() / LARGE_CHUNK_SIZE + 1) {
			if (this.bookInfo.getChapterList().size() % LARGE_CHUNK_SIZE == 0)
				i = this.bookInfo.getChapterList().size() / LARGE_CHUNK_SIZE;
			else
				i = this.bookInfo.getChapterList().size() / LARGE_CHUNK_SIZE + 1;
		}
		// Asking for the page already shown causes no rebuild, so the list position is kept.
		if (i != this.currentPage) {
			this.currentPage = i;
			updatePageBar(this.currentPage);
			refreshList();
		}
	}

	/**
	 * Hides the bar when all chapters fit on one page; otherwise shows it with ceil(size / LARGE_CHUNK_SIZE) pages.
	 */
	private void updatePageBar(int page) {
		if (this.bookInfo.getChapterList().size() <= LARGE_CHUNK_SIZE) {
			this.paginationBar.setVisibility(View.GONE);
		} else {
			if (this.bookInfo.getChapterList().size() % LARGE_CHUNK_SIZE == 0) {
				this.paginationBar.setVisibility(View.VISIBLE);
				setPageInfo(page, this.bookInfo.getChapterList().size() / LARGE_CHUNK_SIZE);
			} else {
				this.paginationBar.setVisibility(View.VISIBLE);
				setPageInfo(page, this.bookInfo.getChapterList().size() / LARGE_CHUNK_SIZE + 1);
			}
		}
	}

	@Override
	protected void initListPanel() {
		super.initListPanel();
	}

	@Override
	protected void loadContents() {
		super.loadContents();
		// The init task starts only after openBook has filled bookInfo and the static cache.
		boolean bool = openBook();
		if (bool)
			TaskExecutor.execute(new NdbType1InitTask(this));
	}

	@Override
	protected boolean shouldInterceptBack() {
		return super.shouldInterceptBack();
	}

	@Override
	protected void onBackButtonClick() {
		super.onBackButtonClick();
		// finish follows the base handling, so the back button always closes this screen.
		finish();
	}

	@Override
	protected void onPrevPage(View view) {
		super.onPrevPage(view);
		// From page 1 it wraps to the last page, ceil(size / LARGE_CHUNK_SIZE). Example: 45
		// chapters wrap to page 3, and 40 chapters wrap to page 2.
		if (this.currentPage <= 1)
			if (this.bookInfo.getChapterList().size() % LARGE_CHUNK_SIZE == 0) {
				this.currentPage = (this.bookInfo.getChapterList().size() / LARGE_CHUNK_SIZE);
				updatePageBar(this.currentPage);
				refreshList();
			} else {
				this.currentPage = (this.bookInfo.getChapterList().size() / LARGE_CHUNK_SIZE + 1);
				updatePageBar(this.currentPage);
				refreshList();
			}
		else {
			this.currentPage -= 1;
			updatePageBar(this.currentPage);
			refreshList();
		}
	}

	/**
	 * More chapters remain while LARGE_CHUNK_SIZE * currentPage < size; otherwise it wraps to page 1.
	 */
	@Override
	protected void onNextPage(View view) {
		super.onNextPage(view);
		// Example with 45 chapters: page 2 moves to 3 because 40 < 45. Page 3 goes back to 1
		// because 60 is not less than 45.
		if (LARGE_CHUNK_SIZE * this.currentPage < this.bookInfo.getChapterList().size()) {
			this.currentPage = (1 + this.currentPage);
			updatePageBar(this.currentPage);
			refreshList();
		} else {
			this.currentPage = 1;
			updatePageBar(this.currentPage);
			refreshList();
		}
	}

	@Override
	protected void onTitleChanged(String title) {
		super.onTitleChanged(title);
		// An empty title is ignored. A title that does not parse as a number is treated as the
		// last page.
		if (!title.equals("")) {
			int j = this.bookInfo.getChapterList().size() / LARGE_CHUNK_SIZE + 1;
			int i;
			try {
				i = Integer.parseInt(title);
			} catch (NumberFormatException e) {
				Logger.warn(e);
				i = j;
			}
			// Clamped like goToPage. Zero or less gives page 1. Anything at or beyond size /
			// LARGE_CHUNK_SIZE + 1 gives the last page, so 45 chapters and title 9 give page 3.
			if (i <= 0) {
				i = 1;
			} else if (i >= j) {
				if (this.bookInfo.getChapterList().size() % LARGE_CHUNK_SIZE == 0)
					i = this.bookInfo.getChapterList().size() / LARGE_CHUNK_SIZE;
				else
					i = this.bookInfo.getChapterList().size() / LARGE_CHUNK_SIZE + 1;
			}
			goToPage(i);
		}
	}

	@Override
	protected void toggleMenuVisibility() {
		if (this.adapter != null) {
			List<ListItem> localList = this.adapter.getItems();
			if (localList == null)
				return;
			// Mirrors the highlighted row for the flipped order. With 20 rows, row 3 becomes row
			// 16.
			this.selectedPosition = -1 + localList.size() - this.selectedPosition;
			this.adapter.setSelectedIndex(this.selectedPosition);
			// The rows are flipped and the adapter refreshed before the base class handles the
			// toggle.
			Collections.reverse(localList);
			this.adapter.notifyDataSetChanged();
			super.toggleMenuVisibility();
		}
	}

	@Override
	protected void onDirectoryItemClick(AdapterView<?> parent, View view, int position, long id) {
		this.adapter.setSelectedIndex(position);
		this.adapter.notifyDataSetChanged();
		if (!this.noChapter) {
			// Absolute chapter index. Example: page 2, row 3, LARGE_CHUNK_SIZE 20 gives 23.
			int i = LARGE_CHUNK_SIZE * this.currentPage - LARGE_CHUNK_SIZE + position;
			// When menuVisible is false, position counts from the end of the list. Example: page 2
			// with 20 rows, row 0 gives 40 - 20 - 1 + 20 - 0 = 39, the last chapter of that page.
			if (!this.menuVisible)
				i = LARGE_CHUNK_SIZE * this.currentPage - LARGE_CHUNK_SIZE - 1 + this.adapter.getCount() - position;
			// i indexes chapterOffsets directly, so the 0-based chapter index and its start offset
			// are taken together.
			long l = this.bookInfo.getChapterOffsets()[i];
			// The chosen chapter's offset, handed as the other catalogues hand it (ChapterIdentify): the reader opens there.
			BookProgress localHistoryData = new BookMarkData();
			localHistoryData.setBookId(filePath);
			localHistoryData.setChapterIndex(i);
			localHistoryData.setOffset(l);
			// NdbType1ResultCallback receives the outcome of opening the book.
			BookOpener.openBookProgressWithCallback(this, localHistoryData, new NdbType1ResultCallback(this));
		}
	}

	@Override
	protected void onDirectoryItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		super.onDirectoryItemLongClick(parent, view, position, id);
	}

	@Override
	protected void refreshMenu() {
		super.refreshMenu();
	}

	@Override
	protected Bundle getStartExtras() {
		// Copies the intent's book fields into a bundle marked type 1. Missing string extras
		// arrive as null, and a missing chapterIndex arrives as -1.
		Bundle localBundle = new Bundle();
		localBundle.putInt("type", 1);
		localBundle.putString("bookName", getIntent().getStringExtra("filepath"));
		localBundle.putString("bookID", getIntent().getStringExtra("markBookId"));
		localBundle.putString("url", getIntent().getStringExtra("key_primeval_url"));
		localBundle.putInt("chapterIndex", getIntent().getIntExtra("chapterIndex", -1));
		localBundle.putString("chapterName", getIntent().getStringExtra("chapterName"));
		return localBundle;
	}
	
	@Override
	protected Bundle getArgumentsBundle() {
		Bundle localBundle = new Bundle();
		// This local filePath hides the static field of the same name for the rest of the method.
		String filePath = this.getIntent().getStringExtra("filepath");
		String bookId = this.getIntent().getStringExtra("markBookId");
		String key_primeval_url = this.getIntent().getStringExtra("key_primeval_url");
		int chapterIndex = this.getIntent().getIntExtra("chapterIndex", -1);
		String chapterName = this.getIntent().getStringExtra("chapterName");

		// With a file path present, the bundle carries type 1 and the book fields. Otherwise it
		// carries type 0, with booknoteids stored under bookName.
		if (!TextUtils.isEmpty(filePath)) {
			localBundle.putInt("type", 1);
			localBundle.putString("bookName", filePath);
			localBundle.putString("bookID", bookId);
			localBundle.putString("url", key_primeval_url);
			localBundle.putInt("chapterIndex", chapterIndex);
			localBundle.putString("chapterName", chapterName);
		} else {
			localBundle.putInt("type", 0);
			localBundle.putString("bookName", this.getIntent().getStringExtra("booknoteids"));
		}
		
		return localBundle;
	}
}
