/*
 * onCreate shows a waiting state and hands LoadTask to TaskExecutor. On that worker thread
 * initTopBar opens the archive named by the intent, builds the sorted item list and works out
 * pageCount. LoadDoneTask then calls loadContents on the UI thread, where the reading history
 * picks selectedIndex and the page holding it is drawn. After that, page buttons, typed page
 * numbers and item clicks move pageIndex and selectedIndex. selectedIndex is a position in the
 * full items list, and index i sits on page i / LARGE_CHUNK_SIZE + 1.
 */
package com.baidu.shucheng91.browser.compressfile;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.pandareader.engine.bean.BookProgress;
import com.baidu.pandareader.engine.bean.HistoryData;
import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng.reader.BookOpenBuilder;
import com.baidu.shucheng91.browser.iconifiedText.FileItem;
import com.baidu.shucheng91.browser.iconifiedText.IconifiedTextAdapter;
import com.baidu.shucheng91.browser.sort.NaturalNameComparator;
import com.baidu.shucheng91.common.content.ContentActivity;
import com.baidu.shucheng91.favorite.ReadingRecordDatabase;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the entries of one archive in pages and opens the chosen entry in the reader. Loading runs
 * off the UI thread through LoadTask, and the rest of the setup happens in
 * loadContents.
 */
public class CompressFileActivity extends ContentActivity {
    private CompressFile compressFile = null;
    private String filePath = null;
    /** the archive's name, shown as the title */
    private String titleText;
    /**
     * Filled on the worker thread by buildFileItems and read afterwards on the UI thread. It is
     * kept in natural name order, or the reverse of that order after toggleMenuVisibility.
     */
    private List<FileItem> items = Collections.synchronizedList(new ArrayList<FileItem>());
    /**
     * Index into items, not into the shown page; -1 means nothing is selected.
     */
    private int selectedIndex = -1;

    /**
     * Entries kept by listEntries, sorted by name; only the non-zip history lookup reads it.
     */
    public ArrayList<String> entryNames = null;
    /**
     * Both lists grow in step, one name and one order value per item, in items order.
     */
    public ArrayList<String> itemNames = new ArrayList<String>();
    public ArrayList<String> itemIds = new ArrayList<String>();

    private IconifiedTextAdapter adapter = null;

    /**
     * Pages are 1-based. pageCount stays 0 until buildFileItems has a listing.
     */
    private int pageIndex = 1;
    private int pageCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showWaiting(false, 0);
        Runnable runLoadResultTask = new LoadTask(this);
        TaskExecutor.execute(runLoadResultTask);
    }

    /**
     * Worker-thread setup whose order matters. The archive must be opened before buildFileItems
     * can list it, and the name and id lists can only copy items once it is filled.
     */
    final void initTopBar() {
        clearTabSelection();
        buildFileItems();
        clearSecondaryTabSelection();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Restores the last-read entry from this archive's reading history. In zip mode the stored
     * chapter index is compared with each item's order, which is its position in listAllEntries.
     * Otherwise the stored chapter title is matched against entryNames. It then shows the matching
     * page and scrolls to the highlight.
     */
    private void createTouchListener() {
        ReadingRecordDatabase favoriteDatabase = new ReadingRecordDatabase();
        try {
            favoriteDatabase.openDatabase();
            HistoryData mark = favoriteDatabase.findHistoryByFile(filePath);
            if (mark != null && entryNames != null) {
                if (compressFile.getMode() == CompressFile.MODE_ZIP) {
                    int itemId = mark.getChapterIndex();
                    for (int i = 0, count = items.size(); i < count; ++i) {
                        if (items.get(i).getOrder() == itemId) {
                            selectedIndex = i;
                            break;
                        }
                    }
                } else {
                    for (int i = 0, count = entryNames.size(); i < count; ++i) {
                        if (entryNames.get(i).equals(mark.getChapterTitle())) {
                            selectedIndex = i;
                            break;
                        }

                    }
                }
            }
            // With no match selectedIndex stays -1, and integer division gives page 1. For
            // example, with a chunk size of 50, index 120 lands on page 3.
            pageIndex = selectedIndex / LARGE_CHUNK_SIZE + 1;
            updatePageControls(pageIndex);
            showPage(true);
        } catch (Exception e) {
            Logger.warn(e);
        } finally {
            // Runs even when the lookup throws, so the database is closed on every path.
            favoriteDatabase.closeDatabase();
        }
    }

    /**
     * Clamps the index to 1..pageCount. It redraws only when the page actually changes.
     */
    public void gotoPage(int index) {
        // Example: with 4 pages, 0 goes to 1 and 9 goes to 4.
        if (index <= 0) {
            index = 1;
        } else if (index >= pageCount) {
            index = pageCount;
        }

        if (index != pageIndex) {
            pageIndex = index;
            updatePageControls(pageIndex);
            showPage(false);
        }
    }

    private void clearTabSelection() {
        // A missing extra leaves compressFile null, so buildFileItems does nothing and the list
        // stays empty.
        filePath = getIntent().getStringExtra("compressfilepath");
        logBookInfo(null, titleText = CommonUtils.getFileNameNoExt(filePath));
        // Copied into "filepath" because getStartExtras and getArgumentsBundle read that key.
        getIntent().putExtra("filepath", filePath);
        if (filePath != null) {
            // Null when the header is neither a known zip nor a known rar.
            compressFile = ArchiveFactory.createCompressFile(filePath);
        }
    }

    private void clearSecondaryTabSelection() {
        for (int i = 0; i < items.size(); ++i) {
            String chapName = items.get(i).getName();
            itemNames.add(chapName);
            int idx = items.get(i).getOrder();
            itemIds.add(Integer.toString(idx));
        }
    }

    /**
     * Builds one FileItem for each entry of listAllEntries whose name matches one of the checked
     * format arrays. The icon comes from the first array that matches, and entries matching none
     * are skipped. Nothing happens unless both listings are non-null.
     */
    private void buildFileItems() {
        if (compressFile != null) {

            Logger.debug("xxxxx", "before compressFile.getFileList");

            entryNames = compressFile.listEntries();
            Logger.debug("xxxxx", "after compressFile.getFileList");
            ArrayList<String> namesAll = compressFile.listAllEntries();

            if ((entryNames != null) && namesAll != null) {
                // entryNames is sorted here, but the items come from the unsorted full listing.
                Collections.sort(entryNames, new NaturalNameComparator(this));

                for (int i = 0; i < namesAll.size(); i++) {
                    String curName = namesAll.get(i);

                    Drawable iconDrawable = null;
                    if (CommonUtils.isSupportedFormat(curName, R.array.r)) {
                        iconDrawable = getResources().getDrawable(
                                R.drawable.u_);
                    } else if (CommonUtils.isSupportedFormat(curName, R.array.j)) {
                        iconDrawable = getResources().getDrawable(
                                R.drawable.pe);
                    } else if (CommonUtils.isSupportedFormat(
                            curName, R.array.n)) {
                        iconDrawable = getResources().getDrawable(
                                R.drawable.rd);
                    } else if (CommonUtils.isSupportedFormat(
                            curName, R.array.g)) {
                        iconDrawable = getResources().getDrawable(
                                R.drawable.lu);
                    } else if (CommonUtils.isSupportedFormat(
                            curName, R.array.u)) {
                        iconDrawable = getResources().getDrawable(
                                R.drawable.xe);
                    } else if (CommonUtils.isSupportedFormat(
                            curName, R.array.l)) {
                        iconDrawable = getResources().getDrawable(
                                R.drawable.qf);
                    } else if (CommonUtils.isSupportedFormat(
                            curName, R.array.q)) {
                        iconDrawable = getResources().getDrawable(
                                R.drawable.tp);
                    }
                    if (iconDrawable != null) {
                        FileItem item = new FileItem(iconDrawable,
                                curName, curName);
                        // The order keeps the entry's position in listAllEntries from before the
                        // sort below, and that position is what the zip history lookup compares.
                        item.setOrder(i);
                        items.add(item);
                    }
                }

                Collections.sort(items, new NaturalNameComparator(this));
                // Integer arithmetic rounds up. With a chunk size of 50, 100 items give 99/50+1 =
                // 2 pages and 101 items give 3. An empty list gives 1, since -1/50 is 0 in Java.
                pageCount = (items.size() - 1) / LARGE_CHUNK_SIZE + 1;
                // selectedIndex is still -1 here, so this is page 1; createTouchListener sets the
                // real page later.
                pageIndex = selectedIndex / LARGE_CHUNK_SIZE + 1;
            }
        }
    }

    /**
     * Rebuilds the adapter with the slice of items for pageIndex, and highlights the selection
     * only if it falls on this page.
     */
    private void showPage(boolean showCurrentSelect) {
        adapter = new IconifiedTextAdapter(this);
        ArrayList<FileItem> pageItems = new ArrayList<FileItem>();
        // Starts at (pageIndex - 1) * LARGE_CHUNK_SIZE and stops after LARGE_CHUNK_SIZE items or
        // at the end of the list. With 50 per page, page 2 covers items 50..99.
        for (int i = (pageIndex - 1) * LARGE_CHUNK_SIZE, n = 0, count4 = items.size(); i < count4; ++i, ++n) {
            FileItem page = items.get(i);
            // Each item carries its full-list index, so that index stays known after paging.
            page.setChapterIndex(i);
            pageItems.add(page);
            if (n >= LARGE_CHUNK_SIZE - 1) {
                break;
            }
        }
        adapter.setItems(pageItems);
        directoryList.setAdapter(adapter);
        if (pageIndex == selectedIndex / LARGE_CHUNK_SIZE + 1) {
            int pos = selectedIndex % LARGE_CHUNK_SIZE;
            adapter.setSelectedPosition(pos);
            // Only the history restore asks to scroll and focus; paging just marks the row.
            if (showCurrentSelect) {
                directoryList.setSelection(pos);
                directoryList.requestFocus();
            }
        }
    }

    /**
     * The bar is shown only when there is more than one page, and the page text is refreshed in
     * either case.
     */
    private void updatePageControls(int page) {
        if (pageCount > 1) {
            paginationBar.setVisibility(View.VISIBLE);
        } else {
            paginationBar.setVisibility(View.GONE);
        }
        setPageInfo(page, pageCount);
    }

    /**
     * Opens the reader at the given index through a fresh HistoryData. ResultCallback then passes
     * the reader's intent back as this activity's result.
     */
    private void openReaderAt(int index) {
        BookProgress noteList = new HistoryData();
        noteList.setChapterIndex(index);

        new BookOpenBuilder(this)
            .setFilePath(filePath)
            .setProgress(noteList)
            .buildOpener()
            .startReading(new ResultCallback(this));
    }

    @Override
    protected void initListPanel() {
        super.initListPanel();
    }

    /**
     * Runs on the UI thread once the worker is done. The history restore draws the first page
     * shown. updateLoadingState gets 1 for an empty list and 0 otherwise.
     */
    @Override
    protected void loadContents() {
        super.loadContents();
        updatePageControls(pageIndex);
        createTouchListener();
        selectTab(0);
        if (pageCount > 1) {
            paginationBar.setVisibility(View.VISIBLE);
        } else {
            paginationBar.setVisibility(View.GONE);
        }
        updateLoadingState(items == null || items.size() == 0 ? 1 : 0);
    }

    @Override
    protected void onPrevPage(View view) {
        super.onPrevPage(view);
        // Wraps around: going back from page 1 lands on the last page.
        if (pageIndex > 1) {
            pageIndex -= 1;
            updatePageControls(pageIndex);
            showPage(false);
        } else {
            pageIndex = pageCount;
            updatePageControls(pageIndex);
            showPage(false);
        }
    }

    @Override
    protected void onNextPage(View view) {
        super.onNextPage(view);
        // Going forward from the last page wraps around to page 1.
        if (pageIndex < pageCount) {
            pageIndex += 1;
            updatePageControls(pageIndex);
            showPage(false);
        } else {
            pageIndex = 1;
            updatePageControls(pageIndex);
            showPage(false);
        }
    }

    @Override
    protected void onTitleChanged(String title) {
        super.onTitleChanged(title);
        // Text that is not a number jumps to the last page. Numbers are clamped to 1..pageCount.
        if (!title.equals("")) {
            int p = pageIndex;
            try {
                p = Integer.parseInt(title);
            } catch (NumberFormatException e) {
                p = pageCount;
                Logger.warn(e);
            }
            if (p <= 0) {
                p = 1;
            } else if (p >= pageCount) {
                p = pageCount;
            }
            gotoPage(p);
        }
    }

    @Override
    protected void toggleMenuVisibility() {
        if (adapter != null) {
            ArrayList<FileItem> listItems = adapter.getItems();
            if (listItems != null) {
                // Mirrors the highlight inside the shown page, e.g. with 10 shown items, position
                // 2 becomes 7, and the selected index inside the full list. Both the page list and
                // the full list are reversed so they stay in the same order.
                int pos = selectedIndex - (pageIndex - 1) * LARGE_CHUNK_SIZE;
                adapter.setSelectedPosition(selectedIndex >= 0 && pos >= 0 && pos < listItems.size()
                        ? (listItems.size() - 1) - pos : -1);
                if (selectedIndex >= 0) {
                    // For example, with 120 items index 5 becomes 114, which is the same entry
                    // after the list is reversed.
                    selectedIndex = (items.size() - 1) - selectedIndex;
                }
                Collections.reverse(listItems);
                Collections.reverse(items);
                adapter.notifyDataSetChanged();
                // The superclass runs only after both lists and the selection have been flipped.
                super.toggleMenuVisibility();
            }
        }
    }

    @Override
    protected void onDirectoryItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onDirectoryItemClick(parent, view, position, id);
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
        // Turns the position inside the page into a full-list index, then opens that entry. For
        // example, position 4 on page 3 with 50 per page gives 104.
        selectedIndex = (pageIndex - 1) * LARGE_CHUNK_SIZE + position;
        openReaderAt(selectedIndex);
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
    protected void onDestroy() {
        // The archive is closed before the superclass teardown.
        com.nd.android.pandareaderlib.util.CommonUtils.closeQuietly(compressFile);
        super.onDestroy();
    }

    @Override
    protected void onTabPrepared(int tabIndex) {
        super.onTabPrepared(tabIndex);
    }

    @Override
    protected void onTabSelected(int tabIndex) {
        super.onTabSelected(tabIndex);
    }

    @Override
    protected Bundle getStartExtras() {
        // Carries the book fields from the intent. "filepath" is the archive path copied in by
        // clearTabSelection, and chapterIndex defaults to -1.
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
        Bundle db = new Bundle();

        String path = getIntent().getStringExtra("filepath");
        String markBookId = getIntent().getStringExtra("markBookId");
        String url = getIntent().getStringExtra("key_primeval_url");
        int index = getIntent().getIntExtra("chapterIndex", -1);
        String name = getIntent().getStringExtra("chapterName");

        // Without a path the bundle is type 0 and sends the "booknoteids" extra as the book name
        // instead.
        if (!TextUtils.isEmpty(path)) {
            db.putInt("type", 1);
            db.putString("bookName", path);
            db.putString("bookID", markBookId);
            db.putString("url", url);
            db.putInt("chapterIndex", index);
            db.putString("chapterName", name);
        } else {
            db.putInt("type", 0);
            db.putString("bookName", getIntent().getStringExtra("booknoteids"));
        }
        return db;
    }
}
