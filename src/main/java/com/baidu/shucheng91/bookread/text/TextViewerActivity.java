package com.baidu.shucheng91.bookread.text;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.baidu.pandareader.engine.bean.HistoryData;
import com.baidu.pandareader.engine.book.BookSource;
import com.baidu.pandareader.engine.layout2.PageLayout;
import com.baidu.pandareader.engine.render.WordOffsetInfo;
import com.baidu.shucheng91.ActivityType;
import com.baidu.shucheng91.bookread.text.textpanel.ReaderConfig;
import com.baidu.shucheng91.bookread.text.textpanel.TextDraw;
import com.baidu.shucheng91.bookread.text.textpanel.endpage.StubPanel;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.File;
import java.io.IOException;

/**
 * The reader screen for text books (txt and the formats ViewerActivity converts to text). The
 * book is opened off the main thread (ViewerActivity.loadBookFromIntent), then shown in a
 * TextDraw at the position saved in the reading history; the position is saved again when the
 * screen is left.
 */
public class TextViewerActivity extends ViewerActivity {
    /** Set while the page view switches chapters; TextDraw clears it when the chapter settled. */
    public static boolean chapterSwitching;

    TextDraw readPanel;
    float progressFraction;

    @Override
    public ActivityType getActivityType() {
        return ActivityType.text_view;
    }

    /**
     * Runs on the load thread: after ViewerActivity has resolved the real text file, the chapter
     * source is opened here and the main thread is told the book is ready (message 1).
     */
    @Override
    protected void loadBookFromIntent() {
        super.loadBookFromIntent();
        if (isFinishing() || TextUtils.isEmpty(realPath)) {
            return;
        }
        BookSource source = openSource(new File(realPath), chapterName, chapterIndex);
        textPanel = new StubPanel(this, chapterIndex, source);
        textPanel.setBookId(getBookId());
        pageHandler.sendEmptyMessage(1);
    }

    private BookSource openSource(File file, String name, int index) {
        BookSource source = new BookSource(this);
        source.setFilePath(file.getAbsolutePath());
        source.setTitle(TextUtils.isEmpty(name) ? file.getName() : name);
        source.setChapterName(source.getTitle());
        source.setChapterIndex(index);
        try {
            source.open();
        } catch (IOException e) {
            Logger.error(e);
        }
        return source;
    }

    /**
     * On the main thread: builds the page view and opens it at the saved reading position.
     */
    @Override
    protected void onBookReady() {
        readPanel = new TextDraw(this);
        readPanel.setComposing(ReaderConfig.getInstance());
        readPanel.setTextDrawCallback(new ReaderDrawCallback(this));
        setContentView(readPanel);
        readPanel.bindBook(this, textPanel, false);
        HistoryData history = findHistory();
        if (history != null && history.getOffset() >= 0) {
            readPanel.jumpTo(history.getOffset(), history.getMarkExcursion());
        } else {
            readPanel.jumpTo(0L, 0);
        }
    }

    @Override
    protected void onPause() {
        saveOnExit();
        super.onPause();
    }

    /** Saves the reading position of the shown page into the history. */
    void saveOnExit() {
        if (readPanel != null && textPanel != null) {
            saveProgress(null);
        }
    }

    @Override
    protected void onDestroy() {
        if (readPanel != null) {
            readPanel.shutdownExecutor();
        }
        super.onDestroy();
    }

    /** Page view reached the end of the book: the next file, when there is one, is opened. */
    void onEndPanelReached() {
        if (hasNextChapter()) {
            openAdjacentChapter(true, 0);
        }
    }

    /** A tap in the middle of the page hides or shows the status bar. */
    void toggleFullScreen() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags ^= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
    }

    /** Ad pages are inserted between chapters only for books read online with ads switched on. */
    public boolean isInsertAdEnabled() {
        return false;
    }

    /** The page view moved into another chapter. */
    public void onChapterChanged(BookSource chapter) {
        chapterIndex = chapter.getChapterIndex();
        chapterName = chapter.getChapterName();
        chapterSwitching = false;
    }

    @Override
    protected String formatChapterName(String name, int offset) {
        return name;
    }

    @Override
    protected void dispatchEvent(int what, Object data, Bundle bundle) {
        // 4: sent 700 ms after start; the waiting view shows only while the book is still loading.
        if (what == 4 && readPanel == null) {
            showWaiting(false, 0);
        }
    }

    @Override
    protected void loadChapterByIndex(int index, boolean showText, int mode, int offset) {
        textPanel.setPosition(index);
        chapterIndex = index;
        readPanel.setChapterIndex(index);
        readPanel.jumpTo(offset, 0);
    }

    @Override
    protected void loadFileChapter(File file, boolean showText, int mode, int offset) {
        Intent intent = new Intent(getIntent());
        intent.putExtra("absolutePath", file.getAbsolutePath());
        intent.putExtra("chapterName", file.getName());
        reloadWithIntent(intent.getExtras(), intent);
    }

    @Override
    protected void openFileEntry(String path, String entryName, boolean showText, int mode, int offset) {
        Intent intent = new Intent(getIntent());
        intent.putExtra("absolutePath", path);
        intent.putExtra("chapterName", entryName);
        reloadWithIntent(intent.getExtras(), intent);
    }

    @Override
    protected void loadEpubChapter(int index, boolean showText, int mode, int offset) {
        Intent intent = new Intent(getIntent());
        intent.putExtra("chapterIndex", index);
        reloadWithIntent(intent.getExtras(), intent);
    }

    @Override
    protected void openFileEntryFallback(String path, String entryName, boolean showText, int mode, int offset) {
        openFileEntry(path, entryName, showText, mode, offset);
    }

    /** The reading position at the head of the shown page. */
    @Override
    protected WordOffsetInfo restoreBrightness() {
        return readPanel != null ? readPanel.getFirstLineHeadInfo() : null;
    }

    @Override
    protected float getProgressPercent() {
        PageLayout page = readPanel != null ? readPanel.getCurrentShowingPageBitmap() : null;
        return page != null ? page.getPageProgress() : progressFraction;
    }

    @Override
    protected String getReadingSource() {
        return bookPath != null ? new File(bookPath).getName() : null;
    }

    @Override
    protected String getHistoryFrom() {
        return fromSource;
    }
}
