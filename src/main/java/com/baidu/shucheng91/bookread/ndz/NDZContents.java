/*
 * Shows an NDZ book's chapter list in pages of LARGE_CHUNK_SIZE rows and opens the reader at a
 * tapped chapter. Names and totalChapters come from the launching intent. loadContents queues
 * RefreshRunnable, whose message makes ContentsHandler restore the saved spot from reading history
 * and build the first page. Page changes from buttons or a typed number go through
 * updatePageControls and clearSecondaryTabSelection, which rebuilds the adapter for currentPage.
 * The static isShowing flag lets initTopBar close an open instance.
 */
package com.baidu.shucheng91.bookread.ndz;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.baidu.pandareader.engine.bean.BookProgress;
import com.baidu.pandareader.engine.bean.HistoryData;
import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng.reader.BookOpener;
import com.baidu.shucheng91.ActivityType;
import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.browser.iconifiedText.ListItem;
import com.baidu.shucheng91.browser.iconifiedText.ListItemAdapter;
import com.baidu.shucheng91.common.ActivityStackManager;
import com.baidu.shucheng91.common.content.ContentActivity;
import com.baidu.shucheng91.favorite.ReadingRecordDatabase;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NDZContents extends ContentActivity {
    private ArrayList<String> chapterNames = null;
    /**
     * Set in loadIntentData and cleared in finish; initTopBar reads it.
     */
    public static boolean isShowing = false;
    /**
     * From the intent. Page text and row filling use it, while page navigation uses
     * chapterNames.size().
     */
    int totalChapters = 0;
    private ListItemAdapter adapter = null;
    /**
     * True while the page's rows are shown last-to-first; clicks use it to map a row back to its
     * real position.
     */
    private boolean reversed = false;
    int currentPage = 1;
    View selectedView = null;
    private String bookPath = null;
    /**
     * Row within savedPage of the last-read chapter; with savedPage it stays -1 until
     * clearTabSelection finds a match.
     */
    int selectedIndex = -1;
    int savedPage = -1;
    Handler handler = new ContentsHandler(this);
    
    private AdapterView.OnItemSelectedListener itemSelectedListener = new ItemSelectionListener(this);

    // 供同包的 ContentsHandler 调用
    static void updatePageControlsOf(NDZContents contents, int page) {
        contents.updatePageControls(page);
    }
    
    @Override
    public ActivityType getActivityType() {
        return ActivityType.ndz_chapter;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadIntentData();
        loadContents();
    }

    // 加载章节列表
    private void loadIntentData() {
        // Set first so initTopBar sees this screen as open.
        isShowing = true;
        Bundle extras = getIntent().getExtras();
        bookPath = extras.getString("absolutePath");
        String bookFileName = CommonUtils.getFileNameNoExt(bookPath);
        bookName = bookFileName;
        logBookInfo(null, bookFileName);
        chapterNames = getIntent().getStringArrayListExtra("chaptersList");
        totalChapters = extras.getInt("totalChapters", 0);
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void finish() {
        isShowing = false;
        super.finish();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void gotoPage(int page) {
        // Clamps to the range 1 to last page. E.g. 100 names with a chunk of 50 give
        // currTotalPages 3, but 100 % 50 is 0, so page 3 becomes 2.
        if (page <= 0) {
            page = 1;
        }
        int currTotalPages = chapterNames.size() / LARGE_CHUNK_SIZE + 1;
        if (page >= currTotalPages) {
            if (chapterNames.size() % LARGE_CHUNK_SIZE == 0) {
                // 尾页
                page = chapterNames.size() / LARGE_CHUNK_SIZE;
            } else {
                page = chapterNames.size() / LARGE_CHUNK_SIZE + 1;
            }
        }
        
        // Nothing is rebuilt when the clamped page is already shown.
        if (page != currentPage) {
            currentPage = page;
            updatePageControls(currentPage);
            clearSecondaryTabSelection();
            hideKeyboard();
        }
    }

    /**
     * Looks up this book's reading history and compares the stored chapter name (column 8) with
     * chapterNames. On a match it records the page and row; with duplicate names the last match
     * wins.
     */
    final void clearTabSelection() {
        Cursor cursor = null;
        ReadingRecordDatabase database = null;
        
        try {
            database = new ReadingRecordDatabase();
            database.openDatabase();
            cursor = database.queryHistoryByFile(bookPath);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String chapterName = cursor.getString(8);
                for (int i = 0; i < chapterNames.size(); i++) {
                    String name = chapterNames.get(i);
                    if (name.equals(chapterName)) {
                        // E.g. with a chunk of 50, index 120 gives page 3 and row 20.
                        savedPage = i / LARGE_CHUNK_SIZE + 1;
                        currentPage = savedPage;
                        selectedIndex = i % LARGE_CHUNK_SIZE;
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            // Runs in finally, so an exception during lookup still closes the cursor and database.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (database != null && database.isDatabaseOpen()) {
                database.closeDatabase();
            }
        }
    }
    
    /**
     * A stored name without its first four and last four characters (its number and ".zip"); a name
     * shorter than eight is shown as it is.
     */
    public static String displayChapterName(String storedName) {
        return storedName.length() >= 8
                ? storedName.substring(4, storedName.length() - 4) : storedName;
    }

    /**
     * Builds a new adapter with chapters (currentPage-1)*chunk+1 up to currentPage*chunk, capped
     * at totalChapters. It clears reversed because the new rows are in ascending order.
     */
    final void clearSecondaryTabSelection() {
        adapter = new ListItemAdapter(this);
        reversed = false;
        int startItem = (currentPage - 1) * LARGE_CHUNK_SIZE;
        int index = startItem;
        for (int i = 0; i < LARGE_CHUNK_SIZE; ++i) {
            ++index;
            if (index > totalChapters) {
                break;
            }
            String curChapterName = chapterNames.get(index-1);
            String removeNumCName = displayChapterName(curChapterName);
            // The third argument is the row's place on the page, not the chapter number.
            ListItem item = new ListItem(removeNumCName, null, i);
            adapter.addItem(item);
        }
        directoryList.setAdapter(adapter);
        // The highlight is restored only on the page that holds the last-read chapter.
        if (currentPage == savedPage) {
            adapter.setSelectedIndex(selectedIndex);
        }
    }

    /**
     * Total pages is totalChapters divided by the chunk, rounded up: with a chunk of 50, 101
     * chapters give 3 and 100 give 2.
     */
    private void updatePageControls(int page) {
        if (totalChapters % LARGE_CHUNK_SIZE == 0) {
            setPageInfo(page, totalChapters / LARGE_CHUNK_SIZE);
        } else {
            setPageInfo(page, totalChapters / LARGE_CHUNK_SIZE + 1);
        }
    }
    
    // 翻页时隐藏软键盘
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if(view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);    
        }
    }
    
    @Override
    protected void initListPanel() {
        super.initListPanel();
        directoryList.setOnItemSelectedListener(itemSelectedListener);
        directoryList.setSelected(true);
        if (totalChapters % LARGE_CHUNK_SIZE == 0) {
            // Starts at page 1 with the same rounded-up page count as updatePageControls.
            pageIndicator.setText("1/" + totalChapters / LARGE_CHUNK_SIZE);
        } else {
            pageIndicator.setText("1/" + String.valueOf(totalChapters / LARGE_CHUNK_SIZE + 1));
        }
    }
    
    @Override
    protected void loadContents() {
        super.loadContents();
        // refresh current UI
        TaskExecutor.execute(new RefreshRunnable(this));
    }

    @Override
    protected boolean shouldInterceptBack() {
        return super.shouldInterceptBack();
    }
    
    @Override
    protected void onBackButtonClick() {
        super.onBackButtonClick();
        finish();
    }

    @Override
    protected void onPrevPage(View view) {
        super.onPrevPage(view);
        if (currentPage > 1) {
            currentPage--;
            updatePageControls(currentPage);
            clearSecondaryTabSelection();
        } else {
            // From page 1 it wraps to the last page, counted from chapterNames.size().
            if (chapterNames.size() % LARGE_CHUNK_SIZE == 0) {
                currentPage = chapterNames.size() / LARGE_CHUNK_SIZE;
            } else {
                currentPage = chapterNames.size() / LARGE_CHUNK_SIZE + 1;
            }
            updatePageControls(currentPage);
            clearSecondaryTabSelection();
        }
    }

    @Override
    protected void onNextPage(View view) {
        super.onNextPage(view);
        // Advances while names remain past this page; otherwise it wraps to page 1.
        if (currentPage * LARGE_CHUNK_SIZE < chapterNames.size()) {
            currentPage++;
            updatePageControls(currentPage);
            clearSecondaryTabSelection();
        } else {
            currentPage = 1;
            updatePageControls(currentPage);
            clearSecondaryTabSelection();
        }
    }
    
    @Override
    protected void onTitleChanged(String text) {
        super.onTitleChanged(text);
        // Empty text is ignored. Non-numeric text becomes pagesNum, which the clamp below turns
        // into the real last page.
        if (text.equals("")) {
            return;
        }
        int pagesNum = chapterNames.size() / LARGE_CHUNK_SIZE + 1;;
        int number = currentPage;
        try {
            number = Integer.parseInt(text);
        } catch (NumberFormatException e) {
            Logger.error(e);
            number = pagesNum;
        }
        number = number <= 0 ? 1 : (number >= pagesNum ? (chapterNames.size() % LARGE_CHUNK_SIZE == 0 ? chapterNames.size() / LARGE_CHUNK_SIZE : pagesNum) : number);
        gotoPage(number);
    }
    
    @Override
    protected void toggleMenuVisibility() {
        // Nothing to reverse before the first adapter is built.
        if (adapter == null) {
            return;
        }
        
        List<ListItem> data = adapter.getItems();
        if(data != null){
            // toggle order
            selectedIndex = data.size() - 1 - selectedIndex;
            adapter.setSelectedIndex(selectedIndex);
            Collections.reverse(data);
            reversed = !reversed;
            adapter.notifyDataSetChanged();
            super.toggleMenuVisibility();
        }
    }
    
    @Override
    protected void onDirectoryItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.setSelectedIndex(position);
        adapter.notifyDataSetChanged();
        // Maps a row in a reversed list back to its ascending place, then adds the page offset to
        // get a 0-based chapter index. E.g. page 2, chunk 50, row 4 gives 54.
        int pagePosition = reversed ? adapter.getItems().size() - 1 - position : position;
        int curprogress = (currentPage - 1) * LARGE_CHUNK_SIZE + pagePosition;
        BookProgress progress = new HistoryData();
        progress.setChapterIndex(curprogress);
        // The book path serves as the book id.
        progress.setBookId(bookPath);
        // ReaderResultCallback hands the reader's intent back as this screen's result and closes
        // it.
        BookOpener.openBookProgressWithCallback(NDZContents.this, progress, new ReaderResultCallback(NDZContents.this));
    }
    
    @Override
    protected void onDirectoryItemLongClick(AdapterView<?> parent,
            View view, int position, long id) {
        super.onDirectoryItemLongClick(parent, view, position, id);
    }

    @Override
    protected void onDirectoryScrollStateChanged(AbsListView view, int scrollState) {
        super.onDirectoryScrollStateChanged(view, scrollState);
    }

    @Override
    protected void refreshMenu() {
        super.refreshMenu();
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
        String filePath = getIntent().getStringExtra("filepath");
        String bookId = getIntent().getStringExtra("markBookId");
        String url = getIntent().getStringExtra("key_primeval_url");
        int chapterIndex = getIntent().getIntExtra("chapterIndex", -1);
        String chapterName = getIntent().getStringExtra("chapterName");
        // With a filepath extra the bundle is type 1 with book and chapter fields. Otherwise it is
        // type 0 with the booknoteids extra as bookName.
        if (!TextUtils.isEmpty(filePath)) {
            bundle.putInt("type", 1);
            bundle.putString("bookName", filePath);
            bundle.putString("bookID", bookId);
            bundle.putString("url", url);
            bundle.putInt("chapterIndex", chapterIndex);
            bundle.putString("chapterName", chapterName);
        } else {
            bundle.putInt("type", 0);
            bundle.putString("bookName", getIntent().getStringExtra("booknoteids"));
        }
        return bundle;
    }
   
    public static void initTopBar() {
        // Acts only while a contents screen is marked showing. It pops an activity matched by
        // ActivityTypeFilter and finishes it if it is still valid.
        if (isShowing) {
            BaseActivity baseActivity = ActivityStackManager.getInstance().popActivityOfType(new ActivityTypeFilter());
            if (CommonUtils.isActivityValid(baseActivity)) {
                baseActivity.finish();
            }
        }
    }
    
    @Override
    protected boolean keepProperties() {
        return true;
    }
}
