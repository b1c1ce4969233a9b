/*
 * Shows the chapter list of a UMD file one page of LARGE_CHUNK_SIZE titles at a time and opens the
 * reader at a tapped chapter. onCreate parses the file through initTopBar, which publishes the
 * chapter list and offsets into static fields. loadContents then schedules RefreshRunnable, whose
 * message makes PositionHandler call jumpToPosition with the chapter holding the launch offset.
 * Every page change (jump, typed page number, previous and next buttons) sets currentPage and then
 * rebuilds the adapter through createTouchListener. A tapped row is mapped back to a chapter
 * offset and handed to BookOpener, and ResultCallback closes this screen when the reader answers.
 */
package com.baidu.shucheng91.bookread.umd;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.baidu.pandareader.engine.bean.BookProgress;
import com.baidu.pandareader.engine.bean.BookMarkData;
import com.baidu.shucheng.reader.BookOpener;
import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng91.browser.iconifiedText.ListItem;
import com.baidu.shucheng91.browser.iconifiedText.ListItemAdapter;
import com.baidu.shucheng91.common.content.ContentActivity;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.parser.umd.UmdBookInfo;
import com.nd.android.pandareaderlib.parser.umd.UmdChapterList;
import com.nd.android.pandareaderlib.parser.umd.UmdParser;
import com.nd.android.pandareaderlib.parser.umd.UmdFileReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Table of contents for a UMD book, listed in pages of LARGE_CHUNK_SIZE chapters. The chapter list and
 * offsets are static, so the static lookups below answer for whichever book setBookData loaded
 * last.
 */
public class UMDContents extends ContentActivity {
    /**
     * Filled in place by UmdParser in initTopBar; the paging arithmetic reads its chapter list,
     * while createTouchListener reads the static chapters, which setBookData points at the same
     * list.
     */
    private UmdBookInfo bookData = new UmdBookInfo();
    /**
     * Absolute path from the launch extras, also used as the book id when opening the reader.
     */
    private String filePath = null;
    /**
     * Set when createTouchListener finds no chapters; onDirectoryItemClick then opens the reader
     * at offset 0.
     */
    private boolean emptyChapters = false;

    private static UmdChapterList chapters;
    /**
     * Replaced by each createTouchListener call and null before the first one, which
     * toggleMenuVisibility checks for.
     */
    private ListItemAdapter adapter = null;

    // 章节总数
    private int chapterCount = 0;
    // 当前页码
    private int currentPage = 1;
    // 选中位置
    private int selectedPosition = -1;
    // 目标页码
    private int targetPage = -1;
    // 章节在文件中的偏移位置
    private static int[] chapterOffsets;
    /**
     * Created with the activity, so with the default constructor it delivers on the thread that
     * built the activity; RefreshRunnable posts to it after loadContents.
     */
    Handler handler = new PositionHandler(this);

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.dv);
        // Has to run before loadContents: it parses the file and fills bookData and the statics
        // that the deferred jump reads.
        initTopBar();
        loadContents();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
    }

    /**
     * elementValue 1 returns the previous chapter's offset and 2 the next one's; any other value,
     * an unmatched position or a missing neighbour gives -1. The lookup also adds elementValue to
     * the offset. With offsets {0,100,200}: (150,1) probes 151, finds chapter 1 and returns 0;
     * (150,2) probes 152 and returns 200; (250,2) finds chapter 2, has no next one and returns -1.
     */
    public static int getAdjacentOffset(long currentPageOffset, int elementValue) {

        int result = -1;

        int chapterNum = findChapterIndex(currentPageOffset, elementValue);

        if (chapterNum != -1) {
            switch (elementValue) {
                case 1:
                    if (chapterNum > 0) {
                        result = chapterOffsets[chapterNum - 1];
                    }
                    break;
                case 2:
                    if (chapterNum < chapterOffsets.length) {
                        chapterNum++;
                    } else {
                        break;
                    }
                    if (chapterNum < chapterOffsets.length) {
                        result = chapterOffsets[chapterNum];
                    }
                    break;
            }
        }

        return result;
    }

    /**
     * Returns the title of the chapter containing the offset, or an empty string when no chapter
     * matches; an exception, such as from a null chapter list, is logged and also yields the empty
     * string.
     */
    public static String getChapterName(long currentFileOffset) {
        String result = "";

        try {
            int chapterNum = findChapterIndex(currentFileOffset, 0);

            if (chapterNum != -1 && chapterNum < chapters.size()) {
                result = chapters.get(chapterNum).getTitle();
            }
        } catch (Exception ex) {
            com.nd.android.pandareaderlib.util.Logger.e(ex);
        }

        return result;
    }

    /**
     * Reads absolutePath from the extras, derives the title, then parses the whole UMD file into
     * bookData and publishes it through setBookData. A parse failure is only logged and leaves the
     * statics of any earlier book in place; the file reader is closed in every case.
     */
    private void initTopBar() {
        Bundle b = getIntent().getExtras();
        filePath = new String(b.getString("absolutePath"));

        // 设置标题
        bookName = CommonUtils.getFileNameNoExt(filePath);

        logBookInfo(null, bookName);

        // 加载目录
        UmdFileReader umd = new UmdFileReader(filePath);
        try {

            // 解析umd文件内容
            umd.open();
            UmdParser.parse(filePath, bookData);
            setBookData(bookData);
        } catch (Exception e) {
            com.nd.android.pandareaderlib.util.Logger.e(e);
            return;
        } finally {
            umd.close();
        }

    }

    /**
     * Overwrites the shared statics, so it changes what every instance and every static lookup
     * sees.
     */
    public static void setBookData(UmdBookInfo bookData) {
        UMDContents.chapterOffsets = bookData.chapterOffsets;
        chapters = bookData.getChapters();
    }

    /**
     * Clamps to 1..ceil(chapters / LARGE_CHUNK_SIZE) and redraws only when the page changes. With 25
     * chapters and LARGE_CHUNK_SIZE 10 the last page is 3; with 20 it is 2.
     */
    public void gotoPage(int pageNumber) {
        if (pageNumber <= 0) {
            pageNumber = 1;
        }

        if (pageNumber >= bookData.getChapters().size() / LARGE_CHUNK_SIZE
                + 1) {
            if (bookData.getChapters().size() % LARGE_CHUNK_SIZE == 0) {
                pageNumber = bookData.getChapters().size() / LARGE_CHUNK_SIZE;
            } else {
                pageNumber = bookData.getChapters().size() / LARGE_CHUNK_SIZE + 1;
            }
        }
        if (pageNumber != currentPage) {
            currentPage = pageNumber;

            updatePageLabel(currentPage);
            createTouchListener();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * position is a chapter index. With LARGE_CHUNK_SIZE 10, position 23 shows page 3 with row 3 selected.
     * targetPage equals currentPage here, so the selection is always applied. A position of -1
     * gives page 1, row -1.
     */
    final void jumpToPosition(int position) {

        targetPage = position / LARGE_CHUNK_SIZE + 1;
        currentPage = targetPage;
        selectedPosition = position % LARGE_CHUNK_SIZE;
        updatePageLabel(currentPage);

        // The adapter for the new page has to exist before setSelection below can select a row in
        // it.
        createTouchListener();
        if (currentPage == targetPage) {
            directoryList.setSelection(selectedPosition);
            directoryList.requestFocus();
        }

        selectTab(0);

        updateLoadingState(0);

        // The pagination bar shows only when the chapters do not fit on a single page.
        if (bookData.getChapterCount() > LARGE_CHUNK_SIZE) {
            paginationBar.setVisibility(View.VISIBLE);
        } else {
            paginationBar.setVisibility(View.GONE);
        }
    }

    /**
     * Total pages is chapters / LARGE_CHUNK_SIZE rounded up; pageIndicator is written directly only when
     * the count divides evenly.
     */
    private void updatePageLabel(int page) {
        // Without a parsed chapter list no label is updated.
        if (bookData != null && bookData.getChapters() != null) {

            if (bookData.getChapters().size()
                    % LARGE_CHUNK_SIZE == 0) {
                setPageInfo(page, bookData.getChapters().size()
                        / LARGE_CHUNK_SIZE);
                pageIndicator.setText(page + "/"
                        + bookData.getChapters().size()
                        / LARGE_CHUNK_SIZE);
            } else {
                setPageInfo(page, bookData.getChapters().size()
                        / LARGE_CHUNK_SIZE + 1);
            }

        }
    }

    /**
     * Builds the rows for currentPage: up to LARGE_CHUNK_SIZE chapters starting at (currentPage -
     * 1) * LARGE_CHUNK_SIZE, each tagged with its row number. With 25 chapters, LARGE_CHUNK_SIZE
     * 10 and page 3, index runs 21 to 25, giving chapters 20 to 24 in rows 0 to 4, and 26 ends the
     * loop. An empty or missing list gives a single placeholder row instead.
     */
    private void createTouchListener() {
        if (chapters == null) {
            chapterCount = 0;
        } else {
            chapterCount = chapters.size();
        }
        // 对下拉目录进行处理
        List<ListItem> list = new ArrayList<ListItem>();

        int index = (currentPage - 1)
                * LARGE_CHUNK_SIZE;
        if (chapters != null && !chapters.isEmpty()) {
            for (int i = 0; i < LARGE_CHUNK_SIZE; i++) {
                // index is 1-based at this point, hence chapters.get(index - 1) below.
                index++;
                if (index > chapterCount) {
                    break;
                }

                list.add(new ListItem(chapters.get(index - 1).getTitle(), null, i));

            }

        } else {
            emptyChapters = true;
            list.add(new ListItem(getString(R.string.pq), null));
        }

        adapter = new ListItemAdapter(this);
        adapter.setItems(list);
        directoryList.setAdapter(adapter);
        // The highlight set by jumpToPosition is reapplied only on its target page, so paging away
        // and back restores it.
        if (currentPage == targetPage) {
            adapter.setSelectedIndex(selectedPosition);
        }
    }

    // 根据文件偏移位置查找所在章节的下标，找不到时返回-1
    static int findChapterIndex(long currentFileOffset, int elementValue) {
        int result = -1;
        if (chapterOffsets != null) {
            // The probe is offset plus elementValue. With ascending offsets {0,100,200}: 150 stops
            // at 200 and gives 1, 100 matches exactly and gives 1, a negative probe gives 0, and
            // 250 runs past the end and gives 2.
            long currentPageOffset = currentFileOffset + elementValue;
            int chapterLength = chapterOffsets.length - 1;
            for (int counter = 0; counter < chapterOffsets.length; counter++) {
                if (currentPageOffset <= chapterOffsets[counter]) {
                    // An exact hit is that chapter; a probe before the first offset still counts
                    // as chapter 0.
                    if (currentPageOffset == chapterOffsets[counter] || counter == 0) {
                        result = counter;
                        break;
                    }
                    // Otherwise the probe lies inside the chapter that starts before this offset.
                    result = counter - 1;
                    break;
                } else if (counter == chapterLength && currentPageOffset >= chapterOffsets[chapterLength]) {

                    result = chapterLength;
                    break;
                }
            }
            if (result == -1 && elementValue == 1 && currentPageOffset >= chapterOffsets[chapterLength]) {
                return chapterLength;
            }
        }

        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 1000 for request 1001 carries a reader position, so the list jumps to its
        // chapter; any other result for that request closes this screen through finishBySuper.
        if (requestCode == 1001) {
            if (resultCode == 1000) {
                int offset = findChapterIndex(data.getLongExtra("totalOffset", 0),
                        data.getIntExtra("offset", 0));
                jumpToPosition(offset);
            } else {
                finishBySuper();
            }
        }

        // The base class sees every result, whichever branch ran.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initListPanel() {
        super.initListPanel();
    }

    @Override
    protected void loadContents() {
        super.loadContents();
        // The first jump is deferred: RefreshRunnable posts to handler, whose handleMessage calls
        // jumpToPosition.
        TaskExecutor.execute(new RefreshRunnable(this));
    }

    @Override
    protected boolean shouldInterceptBack() {
        return super.shouldInterceptBack();
    }

    @Override
    protected void onBackButtonClick() {
        super.onBackButtonClick();
        // The screen always closes after the base back handling.
        finish();
    }

    /**
     * From page 1 this wraps to the last page, (chapters - 1) / LARGE_CHUNK_SIZE + 1, e.g. page 3 for 25 chapters at LARGE_CHUNK_SIZE
     * 10.
     */
    @Override
    protected void onPrevPage(View prevPage) {
        super.onPrevPage(prevPage);
        // 处理向前翻页
        if (currentPage > 1) {
            currentPage--;
            updatePageLabel(currentPage);
            createTouchListener();
        } else {
            currentPage = (bookData.getChapters().size() - 1)
                    / LARGE_CHUNK_SIZE + 1;
            updatePageLabel(currentPage);
            createTouchListener();
        }
    }

    @Override
    protected void onNextPage(View nextPage) {
        super.onNextPage(nextPage);

        // 处理向后翻页
        if (currentPage
                * LARGE_CHUNK_SIZE < bookData
                .getChapters().size()) {
            currentPage++;
            updatePageLabel(currentPage);
            createTouchListener();
        } else {
            currentPage = 1;
            updatePageLabel(currentPage);
            createTouchListener();
        }
    }

    /**
     * Treats the new title as a typed page number and moves there; an empty title is ignored.
     */
    @Override
    protected void onTitleChanged(String title) {
        super.onTitleChanged(title);
        if (title.equals("")) {
            return;
        }
        int number = -1;// 默认为错误的页数

        try {
            number = Integer.parseInt(title);
        } catch (NumberFormatException ex) {
            // Text that is not a number counts as a request past the end and lands on the last
            // page: 25 chapters give 3, while 20 give 3 and are clamped to 2 below.
            number = bookData.getChapters().size()
                    / LARGE_CHUNK_SIZE + 1;

            com.nd.android.pandareaderlib.util.Logger.debug(ex);
        }

        if (number <= 0) {
            number = 1;
        } else if (number >= bookData.getChapters().size()
                / LARGE_CHUNK_SIZE + 1) {
            if (bookData.getChapters().size()
                    % LARGE_CHUNK_SIZE == 0) {
                number = bookData.getChapters().size()
                        / LARGE_CHUNK_SIZE;

            } else {
                number = bookData.getChapters().size()
                        / LARGE_CHUNK_SIZE + 1;
            }
        }

        // gotoPage clamps once more and redraws only if the page actually changed.
        gotoPage(number);

    }

    @Override
    protected void toggleMenuVisibility() {
        // 逆序显示下拉目录
        if (adapter == null || adapter.getItems() == null) {
            return;
        }

        List<ListItem> listItems = adapter.getItems();
        // Mirrors the selection to fit the reversed order: with 5 rows, row 1 becomes row 3.
        selectedPosition = listItems.size() - 1 - selectedPosition;
        adapter.setSelectedIndex(selectedPosition);
        // Reverses the list returned by adapter.getItems() before the base toggle runs, and
        // notifyDataSetChanged redraws it.
        Collections.reverse(listItems);
        adapter.notifyDataSetChanged();
        super.toggleMenuVisibility();
    }

    @Override
    protected void onDirectoryItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {

        adapter.setSelectedIndex(position);
        adapter.notifyDataSetChanged();

        long offset = 0;

        // When menuVisible the rows are in chapter order; otherwise they are read back to front.
        // On page 2 with 10 rows, row 0 maps to chapter 10 in the first case and chapter 19 in the
        // second.
        if (!emptyChapters) {
            // 传上页码数，避开倒序的问题
            if (menuVisible) {
                offset = bookData.getChapterOffset((currentPage - 1) * LARGE_CHUNK_SIZE + position);
            } else {
                offset = bookData.getChapterOffset((currentPage - 1) * LARGE_CHUNK_SIZE
                        + adapter.getCount() - 1 - position);
            }
        }

        // The chosen chapter's offset, handed as the other catalogues hand it (ChapterIdentify): the reader opens there.
        BookProgress historyData = new BookMarkData();
        historyData.setOffset(offset);
        historyData.setBookId(filePath);

        // ResultCallback returns the reader's intent as this activity's result and finishes it.
        BookOpener.openBookProgressWithCallback(this, historyData,
                new ResultCallback(this));

    }

    @Override
    protected void onDirectoryItemLongClick(android.widget.AdapterView<?> parent, View view, int position,
            long id) {
        super.onDirectoryItemLongClick(parent, view, position, id);
    }

    @Override
    protected void refreshMenu() {
        super.refreshMenu();
    }

    @Override
    protected Bundle getStartExtras() {
        // Always type 1, with the book fields copied from the launch intent even when filepath is
        // absent, unlike getArgumentsBundle.
        Bundle b = new Bundle();
        b.putInt("type", 1);
        b.putString("bookName", getIntent().getStringExtra("filepath"));

        b.putString("bookID", getIntent().getStringExtra("markBookId"));
        b.putString("url", getIntent().getStringExtra("key_primeval_url"));
        b.putInt("chapterIndex", getIntent().getIntExtra("chapterIndex", -1));
        b.putString("chapterName", getIntent().getStringExtra("chapterName"));
        return b;
    }

    @Override
    protected Bundle getArgumentsBundle() {
        Bundle b = new Bundle();
        String bookFilePath = getIntent().getStringExtra("filepath");
        String bookID = getIntent().getStringExtra("markBookId");
        String bookUrl = getIntent().getStringExtra("key_primeval_url");
        int chapterIndex = getIntent().getIntExtra("chapterIndex", -1);
        String chapterName = getIntent().getStringExtra("chapterName");

        // A non-empty filepath selects type 1 with all the book fields; otherwise type 0 carries
        // only booknoteids, as bookName.
        if (!TextUtils.isEmpty(bookFilePath)) {// 来自书籍详情，标记一
            b.putInt("type", 1);
            b.putString("bookName", bookFilePath);
            b.putString("bookID", bookID);
            b.putString("url", bookUrl);
            b.putInt("chapterIndex", chapterIndex);
            b.putString("chapterName", chapterName);
        } else {// 来自笔记
            b.putInt("type", 0);
            b.putString("bookName", getIntent().getStringExtra("booknoteids"));
        }

        return b;
    }

    @Override
    protected boolean keepProperties() {
        return true;
    }

}
