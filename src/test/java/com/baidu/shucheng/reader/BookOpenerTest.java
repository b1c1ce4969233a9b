/*
 * Each test saves one reading-history row through ReadingRecordDatabase, closes the database, and
 * reads the row back with BookOpener.loadHistory using an empty first argument and the same book
 * id. The first test checks the chapter index and the offset, which comes back as the word index.
 * The second checks the chapter title and the source file name. The two tests use different book
 * ids.
 */
package com.baidu.shucheng.reader;

import static org.junit.Assert.assertEquals;

import com.baidu.pandareader.engine.bean.HistoryData;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.favorite.ReadingRecordDatabase;
import com.nd.android.pandareader.host.BackgroundWorkRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The reading history a book is opened at, as BookOpener reads it back. */
@RunWith(RobolectricTestRunner.class)
public class BookOpenerTest {
    @Rule
    public final BackgroundWorkRule backgroundWork = new BackgroundWorkRule();

    @Before
    public void context() {
        // The context is only filled when it is null, so a context already set by an earlier test
        // in the same run is kept.
        if (ApplicationInit.appContext == null) {
            ApplicationInit.appContext = RuntimeEnvironment.getApplication();
        }
    }

    @Test
    public void storedHistoryGivesItsPosition() {
        HistoryData row = new HistoryData();
        row.setBookId("opener-77");
        // The mark place is the empty string, the same value the lookup below passes as its first
        // argument.
        row.setMarkPlace("");
        row.setChapterIndex(3);
        row.setOffset(1234);
        ReadingRecordDatabase db = new ReadingRecordDatabase();
        db.saveHistory(row);
        db.closeDatabase();

        // The word index comes from the row's offset column, as the history list reads it.
        HistoryData read = BookOpener.loadHistory("", "opener-77");
        assertEquals(3, read.getChapterIndex());
        assertEquals(1234, read.getWordIndex());
    }

    @Test
    public void storedHistoryGivesItsSource() {
        HistoryData row = new HistoryData();
        row.setBookId("opener-78");
        row.setMarkPlace("");
        row.setChapterTitle("第一章");
        row.setSource("山水.txt");
        ReadingRecordDatabase db = new ReadingRecordDatabase();
        db.saveHistory(row);
        db.closeDatabase();

        HistoryData read = BookOpener.loadHistory("", "opener-78");
        assertEquals("第一章", read.getChapterTitle());
        assertEquals("山水.txt", read.getSource());
    }
}
