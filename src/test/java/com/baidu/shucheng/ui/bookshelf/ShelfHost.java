package com.baidu.shucheng.ui.bookshelf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.baidu.pandareader.engine.bean.HistoryData;
import com.baidu.shucheng.ui.main.HomeFragment;
import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.common.guide.GuidePreferences;
import com.baidu.shucheng91.favorite.ReadingRecordDatabase;
import com.baidu.shucheng91.util.storage.StorageSetup;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A plain BaseActivity that hosts HomeFragment (whose first page is BookshelfFragment) in the
 * container MainActivity gives it (R.id.eb), behind MainActivity's integrity check. Extra "books":
 * names of book files (comma separated, "dir/name" for a folder, "/path" elsewhere) written into the
 * app folder first ("read" true: each with a history row). Extra "next": an activity started instead of the shelf (it gets the
 * same extras; "selected_file", a book of the app folder, as a File, and
 * "selected_count" as the text the shelf sends).
 */
public class ShelfHost extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String books = getIntent().getStringExtra("books");
        if (books != null) {
            for (String name : books.split(",")) {
                String n = name.trim();
                File book = n.startsWith("/") ? new File(n) : new File(StoragePaths.getOrCreateAppDir(), n);
                writeBook(book);
                if (getIntent().getBooleanExtra("read", false)) {
                    readTo(book, 42);
                }
            }
        }
        String next = getIntent().getStringExtra("next");
        if (next != null) {
            // the app's folders (covers/ for a chosen cover) as MainActivity's start makes them (CreateFileTask)
            StorageSetup.initStorage(StorageSetup.isCoverDirMissing());
            Intent intent = new Intent().setClassName(this, next).putExtras(getIntent());
            String picked = getIntent().getStringExtra("selected_file");
            if (picked != null) {
                // handed over as the shelf hands it (BookshelfFragment.openUpdateCover): a File
                intent.putExtra("selected_file", new File(StoragePaths.getOrCreateAppDir(), picked));
                intent.putExtra("selected_count", String.valueOf(getIntent().getIntExtra("selected_count", 1)));
            }
            startActivity(intent);
            finish();
            return;
        }
        // A returning user: the shelf guide (it needs MainActivity) was seen on an earlier start.
        GuidePreferences.getInstance().saveGuideCode();
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.eb);
        setContentView(container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.eb, new HomeFragment()).commitNow();
        }
    }

    /** Touches reach the shelf's page first, as MainActivity.dispatchTouchEvent hands them. */
    @Override
    public boolean dispatchTouchEvent(android.view.MotionEvent event) {
        com.baidu.shucheng.ui.base.BaseFragment top =
                (com.baidu.shucheng.ui.base.BaseFragment) getSupportFragmentManager().findFragmentById(R.id.eb);
        return top != null && top.handleTouchEvent(event) || super.dispatchTouchEvent(event);
    }

    /** Keys reach the shelf's page first, as MainActivity.onKeyDown hands them. */
    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        com.baidu.shucheng.ui.base.BaseFragment top =
                (com.baidu.shucheng.ui.base.BaseFragment) getSupportFragmentManager().findFragmentById(R.id.eb);
        return top != null && top.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    /** A history row as the readers write it when a book is closed at the given percent. */
    static void readTo(File book, int percent) {
        HistoryData row = new HistoryData();
        row.setPath(book.getAbsolutePath());
        row.setFormat(book.getAbsolutePath());
        row.setMarkPlace("");
        row.setPercent(percent);
        row.setChapterTitle("第一章");
        row.setReadTime(System.currentTimeMillis());
        ReadingRecordDatabase history = new ReadingRecordDatabase();
        history.saveHistory(row);
        history.closeDatabase();
    }

    static void writeBook(File file) {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("第一章\n" + file.getName() + " 的正文。\n").getBytes("UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
