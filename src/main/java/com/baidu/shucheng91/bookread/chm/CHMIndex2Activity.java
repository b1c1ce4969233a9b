/*
 * Shows a CHM file's table of contents as a paged list and opens the chosen entry in the reader.
 * onCreate takes the file path from the intent and loads the index through ChmIndexFactory. It
 * then has loadContents queue LoadIndexRunnable, whose message lets ChapterIndexHandler build the
 * ChapterPageAdapter on the main thread. The paging buttons, the typed page number and
 * selectChapter all clamp to the adapter's page range and scroll the list back to the top. A
 * tapped entry is converted to an absolute index and opened through BookOpener, and ResultCallback
 * hands the reader's intent back as this activity's result.
 */
package com.baidu.shucheng91.bookread.chm;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.baidu.pandareader.engine.bean.BookProgress;
import com.baidu.pandareader.engine.bean.HistoryData;
import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng.reader.BookOpener;
import com.baidu.shucheng91.ActivityType;
import com.baidu.shucheng91.bookread.chm.index.ChmIndexFactory;
import com.baidu.shucheng91.bookread.chm.index.adapter.ChmIndexAdapter;
import com.baidu.shucheng91.common.content.ContentActivity;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.parser.chm.CHMIndex;
import com.nd.android.pandareaderlib.parser.chm.ChmFile;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.ArrayList;
import java.util.Collections;

public class CHMIndex2Activity extends ContentActivity {

	/**
	 * Index of the whole file; onDestroy releases it.
	 */
	ChmIndexAdapter chmReader;
	/**
	 * Absolute index of the current chapter, taken from the "chapterIndex" extra, or -1 when that
	 * extra is absent.
	 */
	int chapterIndex = -1;
	/**
	 * Set only when ChapterIndexHandler handles its message, so the paging methods rely on loading
	 * having finished.
	 */
	ChapterPageAdapter adapter;
	/**
	 * Created while the activity is constructed on the main thread, so messages posted from the
	 * background runnable are handled on the UI thread.
	 */
	Handler handler = new ChapterIndexHandler(this);
	private String absolutePath;
	
	@Override
	public ActivityType getActivityType() {
		return ActivityType.chm_index2;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate because Android rejects window features once a content
		// view has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		initTopBar();
		
		// Also runs when initTopBar has called finish(). The handler's null check on chmReader
		// covers an index that failed to load.
		loadContents();
	}

	private void initTopBar() {
		// This path serves as both the displayed title (without its extension) and the book id
		// later handed to the reader.
		absolutePath = getIntent().getStringExtra("absolutePath");
		{
			String title = CommonUtils.getFileNameNoExt(absolutePath);
			bookName = title;
			this.logBookInfo(null,  title);
		}
		
		chapterIndex = getIntent().getIntExtra("chapterIndex", -1);
		chmReader = ChmIndexFactory.loadIndexes(ChmFile.open(absolutePath));
		
		// An index that failed to load or has at most one entry closes the screen. finish() does
		// not stop the rest of onCreate.
		if (chmReader == null || chmReader.getCount() <= 1) {
			Toast.makeText(this, R.string.a04, Toast.LENGTH_LONG).show();
			finish();
		}
		
	}

	/**
	 * Despite its name, this takes a page number rather than a chapter. It clamps out-of-range
	 * values, so with 3 pages a request for page 3 lands on page 2 and -1 lands on page 0.
	 */
	public void selectChapter(int position) {
		if (position < 0) {
			position = 0;
		} else if (position >= adapter.getPageCount()) {
			position = adapter.getPageCount() - 1;
		}

		adapter.goToPage(position);
		// Scrolls the new page back to its first row before the list redraws.
		directoryList.setSelection(0);
		adapter.notifyDataSetInvalidated();

		// Page numbers are shown 1-based, so page index 0 of 4 displays as 1/4.
		setPageInfo(adapter.getPageIndex() + 1, adapter.getPageCount());
	}

	@Override
	protected void initListPanel() {
		super.initListPanel();
	}

	@Override
	protected void loadContents() {
		super.loadContents();
		// The index is already loaded in initTopBar; the runnable only posts the message that
		// builds the adapter.
		TaskExecutor.execute(new LoadIndexRunnable(this));
	}

	@Override
	protected boolean shouldInterceptBack() {
		// Uses the integer extra "key_end_content_list" (0 when absent) as the result code. It
		// returns true so the back press is consumed here.
		setResult(getIntent().getIntExtra("key_end_content_list", 0));
		finish();
		return true;
	}

	@Override
	protected void onBackButtonClick() {
		super.onBackButtonClick();
		finish();
	}

	@Override
	protected void onPrevPage(View v) {
		super.onPrevPage(v);

		// previousPage returns false only on the first page. selectChapter then receives
		// getPageCount(), which it clamps to the last page.
		if (adapter.previousPage()) {
			directoryList.setSelection(0);
			adapter.notifyDataSetInvalidated();

			// Having just moved back, there is always a following page, so the next button can be
			// enabled again.
			nextButton.setEnabled(true);

			setPageInfo(adapter.getPageIndex() + 1, adapter.getPageCount());
		} else {
			// Wrap around to the last page
			selectChapter(adapter.getPageCount());
		}
	}

	@Override
	protected void onNextPage(View v) {
		super.onNextPage(v);
		
		// nextPage fails only on the last page, and the else branch wraps round to page 0.
		if (adapter.nextPage()) {
			directoryList.setSelection(0);
			adapter.notifyDataSetInvalidated();

			prevButton.setEnabled(true);

			setPageInfo(adapter.getPageIndex() + 1, adapter.getPageCount());

		} else {
			// Wrap around to the first page
			selectChapter(0);
		}
	}

	@Override
	protected void onTitleChanged(String text) {
		super.onTitleChanged(text);
		
		// Text is a 1-based page number. "0" gives -1 and is clamped to the first page.
		// Non-numeric text becomes getPageCount() and is clamped to the last page, so "abc" with 4
		// pages selects page index 3.
		if (!text.equals("")) {
			int oldIndex = adapter.getPageIndex();
			int index;

			try {
				index = Integer.parseInt(text) - 1;
			} catch (NumberFormatException e) {
				index = adapter.getPageCount();
				Logger.error(e);
			}

			if (index < 0) {
				index = 0;
			} else if (index >= adapter.getPageCount()) {
				index = adapter.getPageCount() - 1;
			}

			// Skips the reload when the typed number resolves to the page already shown.
			if (index != oldIndex) {
				selectChapter(index);
			}
		}
	}

	@Override
	protected void toggleMenuVisibility() {
		if (chmReader == null) {
			return;
		}

		ArrayList<CHMIndex> indexes = chmReader.getIndexes();
		if (indexes == null) {
			return;
		}

		// Reverse the list order and mirror the selected chapter
		chapterIndex = indexes.size() - 1 - chapterIndex;
		chmReader.setSelectedIndex(chapterIndex);

		Collections.reverse(indexes);
		if (adapter != null) {
			adapter.setPageForPosition(chapterIndex);
			adapter.notifyDataSetChanged();
		}

		super.toggleMenuVisibility();
	}

	@Override
	protected void onDirectoryItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		super.onDirectoryItemClick(adapterView, view, position, id);

		if (adapter != null) {
			// This selection is page-relative, matching the rows of the current page.
			adapter.setSelectedIndex(position);
			adapter.notifyDataSetChanged();
		}
		
		if (adapter != null) {
			// When the menu is visible, the row is simply offset by its page. Otherwise the index
			// order is reversed back and the position is mirrored against adapter.getCount(): with
			// a count of 100 and absolute position 5, the result is 94.
			if (menuVisible) {
				position = adapter.toAbsolutePosition(position);
			} else {
				chmReader.reverseOrder();
				position = adapter.getCount() - adapter.toAbsolutePosition(position) - 1;
			}
		}
		
		// The file's absolute path serves as the book id, so the reader reopens this same file at
		// the chosen chapter.
		BookProgress progress = new HistoryData();
		progress.setChapterIndex(position);
		progress.setBookId(absolutePath);
		{
			BookOpener.openBookProgressWithCallback(this, progress, new ResultCallback(this));
		}
	}

	@Override
	protected void onDirectoryItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
		super.onDirectoryItemLongClick(adapterView, view, position, id);
	}

	@Override
	protected void onDirectoryScrollStateChanged(AbsListView view, int scrollState) {
		super.onDirectoryScrollStateChanged(view, scrollState);
	}

	@Override
	protected void refreshMenu() {
		super.refreshMenu();
		
		// Pushes the current chapterIndex back into the index's selection each time the menu is
		// rebuilt.
		chmReader.setSelectedIndex(chapterIndex);
	}

	@Override
	protected void onTabPrepared(int tabIndex) {
		super.onTabPrepared(tabIndex);
	}
	
	@Override
	protected Bundle getStartExtras() {
		Bundle bundle = new Bundle(); 
		bundle.putInt("type", 1);
		bundle.putString("bookName", getIntent().getStringExtra("filepath"));
		bundle.putString("bookID", getIntent().getStringExtra("markBookId"));
		bundle.putString("url", getIntent().getStringExtra("key_primeval_url"));
		bundle.putInt("chapterIndex", getIntent().getIntExtra("chapterIndex", -1));
		bundle.putString("chapterName", getIntent().getStringExtra("chapterName"));
		return bundle;
	}
	
	
	@Override
	protected Bundle getArgumentsBundle() {
		Bundle bundle = new Bundle();
		
		String filepath = getIntent().getStringExtra("filepath");
		String bookID = getIntent().getStringExtra("markBookId");
		String url = getIntent().getStringExtra("key_primeval_url");
		int index = getIntent().getIntExtra("chapterIndex", -1);
		String chapterName = getIntent().getStringExtra("chapterName");
		
		// Each call with the menu hidden reverses the index order as a side effect.
		if (!menuVisible) {
			chmReader.reverseOrder();
		}
		
		// A non-empty "filepath" extra marks a file-based book (type 1). Otherwise type 0 is used,
		// with the "booknoteids" extra as the book name.
		if (!TextUtils.isEmpty(filepath)) {
			bundle.putInt("type", 1);
			bundle.putString("bookName", filepath);
			bundle.putString("bookID", bookID);
			bundle.putString("url", url);
			
			bundle.putInt("chapterIndex", index);
			bundle.putString("chapterName", chapterName);
			
		} else {
			bundle.putInt("type", 0);
			bundle.putString("bookName", getIntent().getStringExtra("booknoteids"));
		}
		
		return bundle;
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Null when loading failed in initTopBar.
		if (chmReader != null) {
			chmReader.close();
		}
	}
}
