package com.baidu.shucheng91.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.pandareader.engine.bean.HistoryData;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Job 7: FavoritesActivity lists the reading history, deletes one entry and clears the rest. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesJobTest {

    @Test
    public void historyIsListedThenOneDeletedThenAllCleared() throws Exception {
        HistoryData first = read("fav-三国演义.txt");
        read("fav-射雕.epub");
        FavoritesActivity activity = Robolectric.buildActivity(FavoritesActivity.class, new Intent()).setup().get();
        ListView list = (ListView) activity.bookmarkFragment.getPanelView().findViewById(R.id.e0);
        assertEquals(2, list.getAdapter().getCount());
        // The txt row is named after its file when its chapter url gives no name.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("fav-三国演义", ((TextView) row.findViewById(R.id.kb)).getText().toString());

        activity.bookmarkFragment.removeHistory(first);
        assertEquals(1, list.getAdapter().getCount());

        activity.findViewById(R.id.e9).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        View ok = findText(confirm.getWindow().getDecorView(), "确定");
        assertNotNull(ok);
        ok.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
        ReadingRecordDatabase db = new ReadingRecordDatabase();
        db.openDatabase();
        Cursor left = db.queryHistoryList(false);
        assertEquals(0, left.getCount());
        left.close();
        db.closeDatabase();
    }

    /** A history row as a reader writes it, for a book in the app folder. */
    private static HistoryData read(String name) throws Exception {
        File book = new File(StoragePaths.getOrCreateAppDir(), name);
        Files.write(book.toPath(), "第一章".getBytes(StandardCharsets.UTF_8));
        book.deleteOnExit();
        HistoryData row = new HistoryData();
        row.setPath(book.getAbsolutePath());
        row.setFormat(book.getAbsolutePath());
        row.setMarkPlace("");
        row.setChapterTitle("第一章");
        ReadingRecordDatabase db = new ReadingRecordDatabase();
        db.saveHistory(row);
        db.closeDatabase();
        return row;
    }

    private static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
