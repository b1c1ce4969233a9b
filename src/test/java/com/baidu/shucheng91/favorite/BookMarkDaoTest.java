/*
 * Checks BookMarkDao against the test application's database. It covers one bookmark per chapter,
 * lookups by exact position, the split between path-keyed and id-keyed books in the two listings,
 * deleting by path, and moving marks with renamed files or folders. setUp points
 * ApplicationInit.appContext at the test application before it builds and opens the dao, and
 * tearDown closes it.
 */
package com.baidu.shucheng91.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.baidu.pandareader.engine.bean.BookMarkData;
import com.baidu.shucheng91.ApplicationInit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.Rule;
import com.nd.android.pandareader.host.BackgroundWorkRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Bookmarks as the reader saves them and the bookmark lists read them back. */
@RunWith(RobolectricTestRunner.class)
public class BookMarkDaoTest {
    @Rule
    public final BackgroundWorkRule backgroundWork = new BackgroundWorkRule();

    private BookMarkDao dao;

    @Before
    public void setUp() {
        ApplicationInit.appContext = RuntimeEnvironment.getApplication();
        dao = new BookMarkDao();
        dao.open();
    }

    @After
    public void tearDown() {
        dao.close();
    }

    /**
     * The book string is used as both book id and path, so a path marks a local book and "1001" an
     * online one.
     */
    private static BookMarkData mark(String book, String author, int chapter, long offset) {
        BookMarkData d = new BookMarkData();
        d.setBookId(book);
        d.setPath(book);
        d.setAuthor(author);
        d.setChapterIndex(chapter);
        d.setOffset(offset);
        d.setChapterTitle("Chapter " + chapter);
        return d;
    }

    @Test
    public void oneBookmarkPerChapterAndListsSplitLocalFromOnline() {
        String book = "/sdcard/books/a.txt";
        assertTrue(dao.canAddBookMark(book, 2));
        assertTrue(dao.addBookMark(mark(book, null, 2, 120)));
        // Once chapter 2 has a mark, a second one is refused, while chapter 3 of the same book is
        // still allowed.
        assertFalse(dao.canAddBookMark(book, 2));
        assertTrue(dao.canAddBookMark(book, 3));
        assertTrue(dao.containsLocalBookmark(book, 2, 120, null, 0, 0, 0));
        // The position must match exactly: offset 120 is found, 121 is not.
        assertFalse(dao.containsLocalBookmark(book, 2, 121, null, 0, 0, 0));
        assertTrue(dao.addBookMark(mark("1001", "1001", 5, 7)));
        // This lookup takes offset 7 before chapter 5, the reverse of mark()'s order.
        assertTrue(dao.containsBookmark("1001", 7, 5, 0, 0, 0));

        Cursor local = dao.queryAll();
        Cursor online = dao.queryAllSecondary();
        try {
            assertEquals(1, local.getCount());
            assertEquals(1, online.getCount());
            // Columns 0 and 7 both hold the path, and column 6 holds the chapter index, 2.
            local.moveToFirst();
            assertEquals(book, local.getString(0));
            assertEquals(2, local.getInt(6));
            assertEquals(book, local.getString(7));
        } finally {
            local.close();
            online.close();
        }

        // A local delete leaves the online book's bookmark.
        assertEquals(1, dao.delete(book, null));
        assertTrue(dao.canAddBookMark(book, 2));
        assertTrue(dao.containsBookmark("1001", 7, 5, 0, 0, 0));
    }

    @Test
    public void renamedBooksAndFoldersTakeTheirBookmarks() {
        dao.addBookMark(mark("/s/f/a.txt", null, 0, 1));
        dao.addBookMark(mark("/s/fo/b.txt", null, 0, 2));
        dao.addBookMark(mark("/s/c.txt", null, 0, 3));

        // With false, "/s/f" is moved as a folder, so "/s/f/a.txt" moves while "/s/fo/b.txt",
        // which only shares the text prefix, stays.
        dao.moveBook("/s/f", "/s/g", false);
        // With true, the single file "/s/c.txt" is renamed to "/s/d.txt".
        dao.moveBook("/s/c.txt", "/s/d.txt", true);

        assertEquals(1, count(dao.queryByBookName("/s/g/a.txt")));
        assertEquals(0, count(dao.queryByBookName("/s/f/a.txt")));
        assertEquals(1, count(dao.queryByBookName("/s/fo/b.txt")));
        assertEquals(1, count(dao.queryByBookName("/s/d.txt")));
    }

    private static int count(Cursor c) {
        // The cursor is closed even when getCount throws.
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }
}
