/*
 * Shows a local text book's chapters as a paged list of 20 entries per page, taking the chapters
 * from ChapterDatabase and the last read offset from ReadingRecordDatabase.
 * clearSecondaryTabSelection loads the data into bookMarks and pageGroups and picks the page and
 * row to highlight. clearTabSelection, run afterwards by the refresh and progress handlers, puts
 * that page on screen and binds the SmartSplitChapter service when the book still has to be split.
 * Page moves (gotoPage, onPrevPage, onNextPage) only swap currentPage within pageGroups. When the
 * split client reports a status, progressHandler clears both lists and runs the load and display
 * steps again, in that order.
 */
package com.baidu.shucheng91.bookread.text.readfile;

import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.pandareader.engine.bean.BookMarkData;
import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng.reader.BookOpener;
import com.baidu.shucheng91.ActivityType;
import com.baidu.shucheng91.bookread.text.SmartSplitChapter;
import com.baidu.shucheng91.bookread.text.SmartSplitChapterService;
import com.baidu.shucheng91.bookread.text.SplitClient;
import com.baidu.shucheng91.common.content.ContentActivity;
import com.baidu.shucheng91.common.content.ThemeAttrs;
import com.baidu.shucheng91.common.database.ChapterDatabase;
import com.baidu.shucheng91.favorite.ReadingRecordDatabase;
import com.baidu.shucheng91.favorite.ndview.ChapterListAdapter;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class ChapterIdentify extends ContentActivity {
    private String absolutePath;
    private String chapterName = null;
    /**
     * Adapter for directoryList; it is given the bookmarks of one page at a time.
     */
    private ChapterListAdapter listAdapter = new ChapterListAdapter(this);
    /**
     * Every chapter entry in reading order, plus an optional leading history entry;
     * clearSecondaryTabSelection rebuilds it and slices it into pageGroups.
     */
    ArrayList<BookMarkData> bookMarks = null;
    private ChapterDatabase chapterDb = new ChapterDatabase();
    /**
     * 1-based number of the page on screen; pageGroups.get(pageIndex - 1) is that page.
     */
    private int pageIndex = 1;
    /**
     * Number of pages, set to 1 when there are no chapters.
     */
    private int pageCount = 1;
    /**
     * The row directoryList scrolls to when clearTabSelection first shows the list.
     */
    private int selectedIndex = 0;
    /**
     * Page and row of the chapter holding the last read position, or -1 when none was picked;
     * paging re-selects the row only on that page.
     */
    private int highlightPage = -1;
    private int highlightPosition = -1;
    private boolean manualFinish = false;
    /**
     * Both handlers are created along with the activity, so their messages run on the main thread.
     * ChapterSplitClientCallback posts to progressHandler, and refreshHandler calls
     * clearTabSelection.
     */
    Handler refreshHandler = new ChapterRefreshHandler(this);
    Handler progressHandler = new ChapterProgressHandler(this);
    SplitClient clientCallback = new ChapterSplitClientCallback(this);
    ServiceConnection serviceConnection = new ChapterServiceConnection(this);
    /**
     * Cleared by ChapterSplitClientCallback when a status arrives; unbindSplitService and
     * resetChapter act on it only while it is non-null.
     */
    SmartSplitChapterService splitService = null;
    /**
     * Pages of at most pageSize bookmarks. clearSecondaryTabSelection only appends to it, so
     * callers clear it before a reload.
     */
    ArrayList<ArrayList<BookMarkData>> pageGroups = new ArrayList<>();
    /**
     * The page on screen; onDirectoryItemClick indexes it by list position.
     */
    private ArrayList<BookMarkData> currentPage = null;
    private String from;
    /** The book file's name without extension; the title of the chapter list. */
    private String fileName;
    /** Chapters per page of the list, as in the online chapter list (ROChapterActivity). */
    private final int pageSize = 20;

    @Override
    public ActivityType getActivityType() {
        return ActivityType.text_chapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar();
        loadContents();
    }

    /**
     * Reads absolutePath, chapterName and from from the launching intent's extras, which must be
     * present. fileName is the path without its extension and is logged with the book info.
     */
    private void initTopBar() {
        this.absolutePath = getIntent().getExtras().getString("absolutePath");
        logBookInfo(null, this.fileName = CommonUtils.getFileNameNoExt(this.absolutePath));
        this.chapterName = getIntent().getExtras().getString("chapterName");
        this.from = getIntent().getExtras().getString("from");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindSplitService();
    }

    /**
     * True only when the activity was opened with from equal to "FileBrowser"; in that case
     * clearSecondaryTabSelection may add the reading-history entry.
     */
    private boolean createTouchListener() {
        return this.from != null && this.from.equals("FileBrowser");
    }

    /**
     * Puts the loaded data on screen: the page at pageIndex or an empty list, the highlight when
     * that page holds it, the pagination bar when there is more than one page, and the scroll
     * position selectedIndex. It must run after clearSecondaryTabSelection, which sets pageGroups
     * and pageIndex.
     */
    final void clearTabSelection() {
        if (this.pageGroups.size() > 0) {
            this.currentPage = this.pageGroups.get(this.pageIndex - 1);
            this.listAdapter.setBookMarks(this.pageGroups.get(this.pageIndex - 1));
        } else {
            this.listAdapter.clear();
        }
        if (this.pageIndex == this.highlightPage) {
            this.listAdapter.setSelectedIndex(this.highlightPosition);
        } else {
            this.listAdapter.setSelectedIndex(-1);
        }
        boolean splitting = startSplitIfNeeded();
        // Loading state 2 means a split-service bind was requested, 1 means no chapters are shown,
        // and 0 means the list has entries. A failed split check counts as not splitting.
        int i = splitting ? 2 : this.listAdapter.getCount() == 0 ? 1 : 0;
        updateLoadingState(i);
        if (this.pageCount > 1) {
            this.paginationBar.setVisibility(View.VISIBLE);
        } else {
            this.paginationBar.setVisibility(View.GONE);
        }
        this.directoryList.setAdapter(this.listAdapter);
        this.directoryList.setSelection(this.selectedIndex);
        this.directoryList.requestFocus();
        setPageInfo(this.pageIndex, this.pageCount);
        selectTab(0);
    }

    public void gotoPage(int page) {
        // Clamps to 1..pageCount. With 5 pages, 9 becomes 5 and 0 becomes 1.
        if (page <= 0) {
            page = 1;
        } else if (page > this.pageCount) {
            page = this.pageCount;
        }
        this.pageIndex = page;
        // Requires pageGroups to hold pageCount pages; the clamp above keeps the index in range.
        this.currentPage = this.pageGroups.get(this.pageIndex - 1);
        this.listAdapter.setBookMarks(this.currentPage);
        setPageInfo(this.pageIndex, this.pageCount);
        if (this.pageIndex == this.highlightPage) {
            this.listAdapter.setSelectedIndex(this.highlightPosition);
        } else {
            this.listAdapter.setSelectedIndex(-1);
        }
        // Scrolls to the top of the new page rather than to the highlight.
        this.directoryList.setSelection(0);
        this.directoryList.requestFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Rebuilds bookMarks and appends pages to pageGroups from the databases, then picks pageIndex,
     * selectedIndex and the highlight from the last read offset. Database errors are logged, and
     * whatever was loaded up to that point is kept.
     */
    final void clearSecondaryTabSelection() {
        this.bookMarks = new ArrayList<>();
        Cursor c = null;
        long startOffset = -1;
        ReadingRecordDatabase historyDb = new ReadingRecordDatabase();
        try {
            historyDb.openDatabase();
            try {
                // When the activity was opened from the file browser with no chapter name, a
                // single history row for the file becomes a first entry labelled with string g9.
                // Columns 0, 2, 3 and 7 give the book id, offset, paragraph and page index.
                c = historyDb.queryHistoryByFile(this.absolutePath);
                int count = c.getCount();
                if (this.chapterName == null && createTouchListener() && c != null && count == 1) {
                    c.moveToFirst();
                    BookMarkData data = new BookMarkData();
                    data.setBookId(c.getString(0));
                    data.setPath(getString(R.string.g9));
                    data.setOffset(c.getLong(2));
                    startOffset = c.getLong(2);
                    data.setParagraphIndex(c.getInt(3));
                    data.setPageIndex(c.getInt(7));
                    this.bookMarks.add(data);
                }
            } catch (Exception e) {
                Logger.error(e);
            } finally {
                historyDb.closeCursor(c);
            }
            // startOffset is still -1 when the first lookup found nothing, so the chapter's
            // history row supplies it; with no row at all it stays -1.
            if (startOffset < 0) {
                try {
                    c = historyDb.queryHistoryByChapter(this.absolutePath, this.chapterName);
                    if (c != null) {
                        if (c.getCount() > 0) {
                            c.moveToFirst();
                            startOffset = c.getLong(2);
                        }
                    }
                } catch (Exception e) {
                    Logger.error(e);
                } finally {
                    historyDb.closeCursor(c);
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            try {
                historyDb.closeDatabase();
            } catch (Exception e) {
                Logger.warn(e);
            }
        }
        try {
            this.chapterDb.open(this);
            try {
                // Each chapter row becomes a bookmark whose mark color is its running index, 0 for
                // the first chapter. Columns 4, 1, 2 and 5 give the title, path, offset and page
                // index.
                c = this.chapterDb.queryChapters(this.absolutePath, this.chapterName);
                c.moveToFirst();
                int markIndex = 0;
                while (!c.isAfterLast()) {
                    BookMarkData bookmark = new BookMarkData();
                    bookmark.setBookId(c.getString(0));
                    bookmark.setChapterTitle(c.getString(4));
                    bookmark.setPath(c.getString(1));
                    bookmark.setOffset(c.getLong(2));
                    bookmark.setPageIndex(c.getInt(5));
                    bookmark.setMarkColor(markIndex);
                    this.bookMarks.add(bookmark);
                    c.moveToNext();
                    markIndex++;
                }
                c.close();
            } catch (Exception e) {
                Logger.warn(e);
            } finally {
                this.chapterDb.close();
            }
            // Splits the chapters into pages and finds the entry just before the last read position
            if (this.bookMarks != null) {
                int total = this.bookMarks.size();
                boolean set = false;
                // With 45 entries and pageSize 20, offsets 0 and 20 take the first branch and
                // offset 40 takes the last. The first entry j whose offset exceeds startOffset
                // sets the highlight one row earlier: j = 25 gives page 2, row 4; j = 40 is row 0
                // of page 3, so it moves back to page 2, row 19; j = 0 stays on page 1, row 0.
                for (int offset = 0; offset < total; offset += this.pageSize) {
                    int j;
                    ArrayList<BookMarkData> list = new ArrayList<>();
                    list.clear();
                    // The strict less-than sends the final page, even a full one, to the else
                    // branch, which is the only branch that handles the no-match case.
                    if (offset + this.pageSize < total) {
                        for (j = offset; j < offset + this.pageSize; j++) {
                            if (!set && this.bookMarks.get(j).getOffset() > startOffset) {
                                this.pageIndex = (offset / this.pageSize) + 1;
                                this.selectedIndex = j - offset;
                                if (this.selectedIndex == 0 && this.pageIndex != 1) {
                                    this.pageIndex--;
                                    this.selectedIndex = this.pageSize - 1;
                                } else if (j == 0) {
                                    this.selectedIndex = 0;
                                } else {
                                    this.selectedIndex--;
                                }
                                this.highlightPage = this.pageIndex;
                                this.highlightPosition = this.selectedIndex;
                                set = true;
                            }
                            list.add(this.bookMarks.get(j));
                        }
                    } else {
                        for (j = offset; j < total; j++) {
                            if (!set && this.bookMarks.get(j).getOffset() > startOffset) {
                                this.pageIndex = (offset / this.pageSize) + 1;
                                this.selectedIndex = j - offset;
                                if (this.selectedIndex == 0 && this.pageIndex != 1) {
                                    this.pageIndex--;
                                    this.selectedIndex = this.pageSize - 1;
                                } else if (j == 0) {
                                    this.selectedIndex = 0;
                                } else {
                                    this.selectedIndex--;
                                }
                                this.highlightPage = this.pageIndex;
                                this.highlightPosition = this.selectedIndex;
                                set = true;
                            }
                            list.add(this.bookMarks.get(j));
                        }
                        // No entry passed startOffset, so the last entry is highlighted: with 45
                        // entries that is page 3, row 44 % 20 = 4.
                        if (!set) {
                            this.pageIndex = (offset / this.pageSize) + 1;
                            this.selectedIndex = (total - 1) % this.pageSize;
                            this.highlightPage = this.pageIndex;
                            this.highlightPosition = this.selectedIndex;
                        }
                    }
                    this.pageGroups.add(list);
                }
            }
            // Kept at least 1 so that paging and setPageInfo get a positive count even when there
            // are no chapters.
            this.pageCount = this.pageGroups.size();
            if (this.pageCount == 0) {
                this.pageCount = 1;
            }
        } catch (Exception e) {
            Logger.warn(e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Discards this book's stored chapters and split state and splits the book again. It first
     * stops a running split and sleeps 500 ms on the calling thread. After deleting the rows it
     * empties the lists and shows loading state 2. With the split state gone, startSplitIfNeeded
     * finds state -1, inserts a new state row and binds the service; startSplit runs here only if
     * splitService is already set.
     */
    final void resetChapter() {
        if (this.splitService != null) {
            try {
                this.splitService.stopSplit();
                Thread.sleep(500);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        this.chapterDb.open(this);
        try {
            this.chapterDb.deleteChapters(this.absolutePath);
            this.chapterDb.deleteSplitStates(this.absolutePath);
        } catch (Exception e) {
            Logger.warn(e);
        } finally {
            this.chapterDb.close();
        }
        this.bookMarks.clear();
        this.pageGroups.clear();
        this.listAdapter.clear();
        updateLoadingState(2);
        startSplitIfNeeded();
        if (this.splitService != null) {
            try {
                this.splitService.startSplit();
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    // Binds the split service unless the stored split state of an unchanged book makes it unnecessary
    private boolean startSplitIfNeeded() {
        // Returns true only when a bind was requested; it returns false when the stored state lets
        // it skip or when anything throws.
        boolean needsSplit = true;
        int state = -1;
        this.chapterDb.open(this);
        Cursor c = null;
        try {
            c = this.chapterDb.querySplitState(getIntent().getStringExtra("absolutePath"), getIntent().getStringExtra("chapterName"));
            // Columns 0 to 2 of the state row give the path, the split state and the file time
            // recorded with it.
            if (c != null && c.moveToNext()) {
                String oldAbsolutePath = c.getString(0);
                int savedState = c.getInt(1);
                long lastModified = c.getLong(2);
                Logger.debug("xxxxx", "absolutePath is " + oldAbsolutePath + ",state is " + savedState + ",lastModified is " + lastModified);
                File file = new File(oldAbsolutePath);
                // A file modified after the recorded time has its stored book data removed through
                // deleteBook, and state stays -1, so the book is split again.
                if (file.exists() && file.lastModified() > lastModified) {
                    long startTime = System.currentTimeMillis();
                    this.chapterDb.deleteBook(oldAbsolutePath);
                    long endTime = System.currentTimeMillis();
                    Logger.debug("xxxxx", "\u68c0\u6d4b\u5230\u4e66\u7c4d\u53d1\u751f\u6539\u53d8\u5220\u9664\u672c\u5730\u4e66\u7c4d\u76ee\u5f55\uff0c\u6267\u884c\u65f6\u95f4+" + (endTime - startTime));
                } else {
                    state = savedState;
                }
            }
            // A stored state of 0 or 2 skips the bind unless SmartSplitChapter.hasCallback() is
            // true. Any other state, including -1 when there is no usable row, binds.
            if ((state == 2 || state == 0) && !SmartSplitChapter.hasCallback()) {
                needsSplit = false;
            } else {
                String path = getIntent().getStringExtra("absolutePath");
                if (state == -1) {
                    // A book split for the first time gets its state row; the service's result updates it.
                    this.chapterDb.insertSplitState(path, getIntent().getStringExtra("chapterName"), 0);
                }
                Intent service = new Intent(this, SmartSplitChapter.class);
                Bundle bundle = new Bundle();
                bundle.putString("absolutePath", path);
                bundle.putString("chapterName", getIntent().getStringExtra("chapterName"));
                bundle.putInt("code", getIntent().getIntExtra("code", 0));
                bundle.putInt("request", getIntent().getIntExtra("request", 0));
                service.putExtras(bundle);
                // Flag 1 is Context.BIND_AUTO_CREATE, so the service is created if it is not
                // running. The extras repeat the intent's path, chapter name, code and request.
                bindService(service, this.serviceConnection, 1);
            }
        } catch (Exception e) {
            Logger.error(e);
            return false;
        } finally {
            this.chapterDb.close();
            CommonUtils.closeCursor(c);
        }
        return needsSplit;
    }

    /**
     * Unbinds only while splitService is set. ChapterSplitClientCallback unbinds and clears it
     * itself, so onDestroy does not unbind a second time after a status.
     */
    private void unbindSplitService() {
        if (this.splitService != null) {
            try {
                Logger.error("manual unbind");
                unbindService(this.serviceConnection);
            } catch (Exception e) {
                Logger.warn(e);
            }
        }
    }

    /**
     * Turns the bottom bar into an exit button: clicks go to ExitPromptClickListener, and its
     * label and left icon come from resources.
     */
    @Override
    protected void initListPanel() {
        super.initListPanel();
        View bottomBar = this.bottomBar;
        if (bottomBar != null) {
            bottomBar.setOnClickListener(new ExitPromptClickListener(this));
            TextView exitText = (TextView) bottomBar.findViewById(R.id.z1);
            exitText.setText(R.string.ud);
            exitText.setCompoundDrawablesWithIntrinsicBounds(ThemeAttrs.resolveThemeAttrResId(getTheme(), R.attr.c), 0, 0, 0);
        }
    }

    /**
     * Shows the waiting view and hands loading to ChapterRefreshRunnable on TaskExecutor;
     * onTabPrepared hides the view again.
     */
    @Override
    protected void loadContents() {
        super.loadContents();
        showWaiting(false, 0);
        TaskExecutor.execute(new ChapterRefreshRunnable(this));
    }

    @Override
    protected boolean shouldInterceptBack() {
        return this.manualFinish || super.shouldInterceptBack();
    }

    @Override
    protected void onBackButtonClick() {
        super.onBackButtonClick();
        finish();
    }

    /**
     * Steps back one page, wrapping from the first page to the last: with 3 pages, page 1 goes to
     * 3.
     */
    @Override
    protected void onPrevPage(View caller) {
        super.onPrevPage(caller);
        if (this.pageIndex <= 1) {
            this.pageIndex = this.pageCount;
            this.currentPage = this.pageGroups.get(this.pageIndex - 1);
            this.listAdapter.setBookMarks(this.currentPage);
        } else {
            this.pageIndex--;
            this.currentPage = this.pageGroups.get(this.pageIndex - 1);
            this.listAdapter.setBookMarks(this.currentPage);
        }
        setPageInfo(this.pageIndex, this.pageCount);
        if (this.pageIndex == this.highlightPage) {
            this.listAdapter.setSelectedIndex(this.highlightPosition);
        } else {
            this.listAdapter.setSelectedIndex(-1);
        }
        this.directoryList.setSelection(0);
        this.directoryList.requestFocus();
    }

    /**
     * Steps forward one page, wrapping from the last page to the first: with 3 pages, page 3 goes
     * to 1.
     */
    @Override
    protected void onNextPage(View caller) {
        super.onNextPage(caller);
        if (this.pageIndex >= this.pageCount) {
            this.pageIndex = 1;
            this.currentPage = this.pageGroups.get(this.pageIndex - 1);
            this.listAdapter.setBookMarks(this.currentPage);
        } else {
            this.pageIndex++;
            this.currentPage = this.pageGroups.get(this.pageIndex - 1);
            this.listAdapter.setBookMarks(this.currentPage);
        }
        setPageInfo(this.pageIndex, this.pageCount);
        if (this.pageIndex == this.highlightPage) {
            this.listAdapter.setSelectedIndex(this.highlightPosition);
        } else {
            this.listAdapter.setSelectedIndex(-1);
        }
        this.directoryList.setSelection(0);
        this.directoryList.requestFocus();
    }

    /**
     * The text is taken as a page number for gotoPage, which clamps it. Empty text is ignored, and
     * text that is not a number makes Integer.parseInt throw NumberFormatException.
     */
    @Override
    protected void onTitleChanged(String text) {
        super.onTitleChanged(text);
        if (!text.equals("")) {
            gotoPage(Integer.parseInt(text));
        }
    }

    /**
     * Reverses the order of the entries within each page, leaving page order unchanged, and
     * mirrors highlightPosition to match: on a page of 20 rows, row 4 becomes 19 - 4 = 15. It does
     * nothing before a page has been shown.
     */
    @Override
    protected void toggleMenuVisibility() {
        if (this.currentPage != null && this.listAdapter != null) {
            if (this.highlightPage >= 1 && this.highlightPage <= this.pageGroups.size()) {
                this.highlightPosition = (this.pageGroups.get(this.highlightPage - 1).size() - 1) - this.highlightPosition;
            }
            this.listAdapter.setSelectedIndex(this.pageIndex == this.highlightPage ? this.highlightPosition : -1);
            for (ArrayList<BookMarkData> page : this.pageGroups) {
                Collections.reverse(page);
            }
            this.listAdapter.notifyDataSetChanged();
            super.toggleMenuVisibility();
        }
    }

    /**
     * Marks the clicked row and opens its bookmark from currentPage at its stored position, with
     * ChapterResultCallback receiving the result.
     */
    @Override
    protected void onDirectoryItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.listAdapter.setSelectedIndex(position);
        this.listAdapter.notifyDataSetChanged();
        BookOpener.openBookProgressWithCallback(this, this.currentPage.get(position), new ChapterResultCallback(this));
    }

    /**
     * Extras with type 1 plus the book path, id, url, chapter index and chapter name from the
     * intent.
     */
    @Override
    protected Bundle getStartExtras() {
        Bundle extras = new Bundle();
        extras.putInt("type", 1);
        extras.putString("bookName", getIntent().getStringExtra("filepath"));
        extras.putString("bookID", getIntent().getStringExtra("markBookId"));
        extras.putString("url", getIntent().getStringExtra("key_primeval_url"));
        extras.putInt("chapterIndex", getIntent().getIntExtra("chapterIndex", -1));
        extras.putString("chapterName", getIntent().getStringExtra("chapterName"));
        return extras;
    }

    /**
     * Without a filepath extra the arguments are type 0, carrying booknoteids as bookName;
     * otherwise they are type 1 with the same book fields as getStartExtras.
     */
    @Override
    protected Bundle getArgumentsBundle() {
        Bundle args = new Bundle();
        String path = getIntent().getStringExtra("filepath");
        String markBookId = getIntent().getStringExtra("markBookId");
        String url = getIntent().getStringExtra("key_primeval_url");
        int chapterIndex = getIntent().getIntExtra("chapterIndex", -1);
        String chapterName = getIntent().getStringExtra("chapterName");
        if (TextUtils.isEmpty(path)) {
            args.putInt("type", 0);
            args.putString("bookName", getIntent().getStringExtra("booknoteids"));
        } else {
            args.putInt("type", 1);
            args.putString("bookName", path);
            args.putString("bookID", markBookId);
            args.putString("url", url);
            args.putInt("chapterIndex", chapterIndex);
            args.putString("chapterName", chapterName);
        }
        return args;
    }

    /**
     * Hides the waiting view shown by loadContents once a tab is ready.
     */
    @Override
    protected void onTabPrepared(int tab) {
        super.onTabPrepared(tab);
        hideWaiting();
    }

    /**
     * The bottom bar is shown on tabs 0 and 1 and hidden on tab 2; other tabs leave it as it is.
     */
    @Override
    protected void onTabSelected(int tab) {
        super.onTabSelected(tab);
        switch (tab) {
            case 0:
                if (this.bottomBar != null) {
                    this.bottomBar.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            case 1:
                if (this.bottomBar != null) {
                    this.bottomBar.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            case 2:
                if (this.bottomBar != null) {
                    this.bottomBar.setVisibility(View.GONE);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
