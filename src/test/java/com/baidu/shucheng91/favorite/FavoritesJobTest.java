package com.baidu.shucheng91.favorite;

import static com.baidu.shucheng.ui.account.SignInTest.findText;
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
import org.junit.Rule;
import com.nd.android.pandareader.host.BackgroundWorkRule;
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
    @Rule
    public final BackgroundWorkRule backgroundWork = new BackgroundWorkRule();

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

    /**
     * Two local books read in the reader (opened as the shelf and file browser open them): their
     * rows are titled by book, and one deleted from its long-press menu leaves the other.
     */
    @Test
    public void readBooksAreListedByNameAndOneRowIsDeleted() throws Exception {
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        for (String name : new String[] {"fav-甲书.txt", "fav-乙书.txt"}) {
            File book = com.baidu.shucheng91.bookread.text.TextReaderTest.writeBook(
                    new File(StoragePaths.getOrCreateAppDir(), name), "UTF-8");
            book.deleteOnExit();
            com.baidu.shucheng91.bookread.text.TextReaderTest.reader(
                    com.baidu.shucheng91.bookread.text.TextReaderTest.openFrom(book.getPath())).pause().stop().destroy();
        }
        FavoritesActivity activity = Robolectric.buildActivity(FavoritesActivity.class, new Intent()).setup().get();
        ListView list = (ListView) activity.bookmarkFragment.getPanelView().findViewById(R.id.e0);
        java.util.List<String> names = new java.util.ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.kb)).getText().toString());
        }
        assertEquals(java.util.Arrays.asList("fav-乙书", "fav-甲书"), names);

        View row = list.getAdapter().getView(0, null, list);
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        View entry = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除记录");
        android.widget.AdapterView<?> items = (android.widget.AdapterView<?>) entry.getParent();
        items.performItemClick(entry, items.getPositionForView(entry), 0);
        shadowOf(Looper.getMainLooper()).idle();
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("fav-甲书", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.kb)).getText().toString());
        activity.bookmarkFragment.removeHistory((HistoryData) list.getAdapter().getItem(0));
    }

    /** Job 6: a tap on a history row opens the reader on that row's book (FavoriteItemClickListener). */
    @Test
    public void tappingAHistoryRowOpensThatBook() throws Exception {
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        HistoryData row = read("fav-水浒传.txt");
        FavoritesActivity activity = Robolectric.buildActivity(FavoritesActivity.class, new Intent()).setup().get();
        ListView list = (ListView) activity.bookmarkFragment.getPanelView().findViewById(R.id.e0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent reader = null;
        for (int i = 0; i < 50 && reader == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            reader = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(reader);
        assertEquals(com.baidu.shucheng91.bookread.text.TextViewerActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(row.getPath(), reader.getStringExtra("absolutePath"));
        activity.bookmarkFragment.removeHistory(row);
    }

    /**
     * Job 8: signed in (the account stand-in's reader), the cloud shelf lists the books the app's
     * add put on that account's cloud shelf, and a book deleted there leaves it.
     */
    @Test
    public void cloudShelfListsTheAccountsBooks() throws Exception {
        devserver.DevServer.shared();
        com.baidu.shucheng91.common.file.DataLoader loader = new com.baidu.shucheng91.common.file.DataLoader(Looper.getMainLooper());
        com.baidu.shucheng.response.BdwxResponse login = loader.load(com.baidu.shucheng91.common.file.RequestType.ACT, 7001,
                com.baidu.shucheng.api.UrlBuilder.getLoginUrl("reader", "secret123", ""), com.baidu.shucheng.response.BdwxResponse.class);
        assertEquals(0, login.getCode());
        com.baidu.shucheng.ui.login.UserSession.login(com.baidu.netprotocol.UserLoginBean.getIns(login.getResult()));
        // The app's own add (as the reader's "add to shelf" calls it) puts two books on the account's cloud shelf.
        FavoriteApi.addFavorites(java.util.Arrays.asList("1001", "1002"), loader);
        String page = com.baidu.shucheng.api.UrlBuilder.getIndexPageUrl(0, 20);
        for (int i = 0; i < 100 && !String.valueOf(loader.load(com.baidu.shucheng91.common.file.RequestType.ACT, 7001, page,
                com.baidu.shucheng.response.BdwxResponse.class).getResult()).contains("Salt and Lanterns"); i++) {
            Thread.sleep(20);
        }

        // The shelf is under the cloud shelf, as MainActivity hosts it (here ShelfHost, behind its check),
        // with this app's shelf database (the static one may have been opened in an earlier test's app).
        org.robolectric.util.ReflectionHelpers.setStaticField(com.baidu.shucheng91.bookshelf.BookshelfManager.class,
                "database", new com.baidu.shucheng91.bookshelf.BookShelfDatabase());
        // The River Clock starts off the local shelf: an earlier test of the run may have left its .ndl in
        // the app folder, and a store book on the local shelf gives the cloud shelf a header row.
        File ndl = new File(StoragePaths.getOrCreateAppDir(), "The River Clock.ndl");
        ndl.delete();
        com.baidu.shucheng91.bookshelf.BookshelfManager.removeFromShelf(ndl.getAbsolutePath());
        try {
            Robolectric.buildActivity(com.baidu.shucheng.ui.bookshelf.ShelfHost.class).setup();
        } catch (ClassCastException shelfSetupNeedsMainActivity) {
            shelfFrames(() -> false);
        }
        MyFavoriteActivity shelf = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
        for (int i = 0; i < 100 && (shelf.bookAdapter == null || shelf.bookAdapter.getCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, shelf.favorites.size());
        assertEquals("The River Clock", shelf.favorites.get(0).getBookname());
        assertEquals("Salt and Lanterns", shelf.favorites.get(1).getBookname());
        View row = shelf.bookAdapter.getView(0, null, shelf.listView);
        assertNotNull(findText(row, "The River Clock"));
        // each book's status as its book page gives it: The River Clock runs on (连载中), Salt and Lanterns is finished
        assertEquals(shelf.getString(R.string.cz), ((TextView) row.findViewById(R.id.uz)).getText().toString());
        assertEquals(shelf.getString(R.string.d0), ((TextView) shelf.bookAdapter.getView(1, null, shelf.listView).findViewById(R.id.uz)).getText().toString());
        // A listed shelf shows no "empty" text.
        assertEquals(View.GONE, shelf.findViewById(R.id.a0s).getVisibility());

        // The row's "加入书架" (ShelfAddClickListener -> NdlBookCache) puts the book on the local shelf.
        String id = shelf.favorites.get(0).getBookid();
        row.findViewById(R.id.ux).performClick();
        String done = shelf.getString(R.string.ap);
        for (int i = 0; i < 200 && !done.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(done, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The shelf lists the app folder's books: the book's .ndl is there, with its id.
        assertEquals(true, com.baidu.shucheng91.bookread.ndlcache.NdlBookCache.hasBook(id, 5));
        assertEquals(id, com.baidu.shucheng91.bookread.ndlcache.NdlBookCache.getNdlFile(ndl.getAbsolutePath()).getBookId());
        // The shelf's refresh records it; opened again, the cloud shelf reads the book as on the local shelf.
        shelfFrames(() -> com.baidu.shucheng91.bookshelf.BookshelfManager.hasExistingFirst(id));
        MyFavoriteActivity again = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
        for (int i = 0; i < 100 && (again.bookAdapter == null || again.bookAdapter.getCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View added = null;
        for (int i = 0; added == null; i++) {
            View v = again.bookAdapter.getView(i, null, again.listView);
            added = findText(v, "The River Clock") != null ? v : null;
        }
        TextView state = (TextView) added.findViewById(R.id.uy);
        assertEquals(View.VISIBLE, state.getVisibility());
        assertEquals(shelf.getString(R.string.ix), state.getText().toString());
        ndl.delete();

        // Deleted from the screen (as its confirm dialog does): gone from the list and from the server.
        shelf.deleteFavorites(new java.util.ArrayList<String>(java.util.Arrays.asList("1002")));
        for (int i = 0; i < 100 && shelf.favorites.size() == 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, shelf.favorites.size());
        assertEquals(1, shelf.loadFavorites(true).size());
    }

    /** Job 7: a book's bookmarks (as the reader saves them) are listed on its bookmark page. */
    @Test
    public void bookmarkDetailListsTheBooksBookmarks() throws Exception {
        File book = new File(StoragePaths.getOrCreateAppDir(), "fav-西游记.txt");
        Files.write(book.toPath(), "第一章".getBytes(StandardCharsets.UTF_8));
        book.deleteOnExit();
        BookMarkDao dao = new BookMarkDao();
        dao.open();
        for (int chapter = 1; chapter <= 2; chapter++) {
            com.baidu.pandareader.engine.bean.BookMarkData mark = new com.baidu.pandareader.engine.bean.BookMarkData();
            mark.setBookId(book.getAbsolutePath());
            mark.setPath(book.getAbsolutePath());
            mark.setChapterIndex(chapter);
            mark.setOffset(10 * chapter);
            mark.setChapterTitle("第" + chapter + "章");
            dao.addBookMark(mark);
        }
        dao.close();
        // As the all-bookmarks list opens one book's bookmarks (BookMarkListFragment.openBookmark).
        Intent intent = new Intent().putExtra("type", 0).putExtra("showName", "西游记").putExtra("bookName", book.getAbsolutePath());
        BookMarkDetailActivity detail = Robolectric.buildActivity(BookMarkDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) detail.findViewById(R.id.e0);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("西游记", ((TextView) detail.findViewById(R.id.qu)).getText().toString());
        dao.open();
        dao.delete(book.getAbsolutePath(), null);
        dao.close();
        book.delete();
    }

    /** The shelf hosted here closes with the test: later shelf refresh requests reach no stale shelf. */
    @org.junit.After
    public void closeShelf() {
        com.baidu.shucheng.ui.bookshelf.BookshelfManager.getInstance().setHandler(new android.os.Handler(Looper.getMainLooper()));
    }

    /** Lets time pass (up to 2 s, until done) for the hosted shelf, whose last setup step needs MainActivity. */
    private static void shelfFrames(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 40 && !done.call(); i++) {
            Thread.sleep(50);
            try {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            } catch (ClassCastException shelfSetupNeedsMainActivity) {
                // the rest of the queue runs on the next frame
            }
        }
    }

    /**
     * Job 6 of the shelf: bookmarks added in the reader are listed on the all-bookmarks panel; a row opens its book's
     * bookmark page, whose bookmark tapped there opens the reader.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void allBookmarksPanelListsTheReadersBookmarks() throws Exception {
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        File book = com.baidu.shucheng91.bookread.text.TextReaderTest.writeBook(File.createTempFile("红楼梦", ".txt"), "UTF-8");
        com.baidu.shucheng91.bookread.text.TextViewerActivity reader = com.baidu.shucheng91.bookread.text.TextReaderTest.reader(
                com.baidu.shucheng91.bookread.text.TextReaderTest.openFrom(book.getPath())).get();
        java.lang.reflect.Method add = reader.getClass().getDeclaredMethod("addBookmark");
        add.setAccessible(true);
        assertEquals(true, add.invoke(reader)); // the reader menu's bookmark button
        reader.finish();
        FavoritesActivity activity = Robolectric.buildActivity(FavoritesActivity.class, new Intent().putExtra("show_view", 1)).setup().get();
        ListView list = (ListView) ((ViewGroup) activity.findViewById(R.id.p_)).getChildAt(0).findViewById(R.id.e0);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BookMarkDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(book.getPath(), detail.getStringExtra("bookName"));
        BookMarkDetailActivity page = Robolectric.buildActivity(BookMarkDetailActivity.class, detail).setup().get();
        ListView marks = (ListView) page.findViewById(R.id.e0);
        marks.performItemClick(marks.getAdapter().getView(0, null, marks), 0, 0);
        shelfFrames(page::isFinishing);
        shadowOf(activity).receiveResult(detail, android.app.Activity.RESULT_OK, shadowOf(page).getResultIntent());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.baidu.shucheng91.bookread.text.TextViewerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(book.getPath(), opened.getStringExtra("absolutePath"));
        BookMarkDao dao = new BookMarkDao();
        dao.open();
        dao.delete(book.getPath(), null);
        dao.close();
        book.delete();
    }

    /** A history row as a reader writes it, for a book in the app folder. */
    /** A book with its own cover picture (a .ndf beside it), its cover asked for the first time as the bookmark list does: a live bitmap. */
    @Test
    public void aBooksOwnCoverAskedForTheFirstTimeIsALiveBitmap() throws Exception {
        File book = new File(StoragePaths.getOrCreateAppDir(), "fav-封面.epub");
        Files.write(book.toPath(), new byte[] {1});
        File picture = new File(StoragePaths.getOrCreateAppDir(), "fav-封面.ndf");
        android.graphics.Bitmap blue = android.graphics.Bitmap.createBitmap(60, 80, android.graphics.Bitmap.Config.ARGB_8888);
        blue.eraseColor(android.graphics.Color.BLUE);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            blue.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        new File(StoragePaths.getOrCreateAppDir(), "covers").mkdirs(); // one of the app's own folders (StorageSetup)
        File cache = new File(com.baidu.shucheng91.bookshelf.BookFileScanner.getCoverPath(book.getPath()));
        cache.delete();
        try {
            android.graphics.Bitmap cover = com.baidu.shucheng91.bookshelf.CoverCache.newInstance()
                    .getCoverBitmap(book.getPath(), "封面", 90, 120);
            org.junit.Assert.assertFalse(cover.isRecycled());
        } finally {
            book.delete();
            picture.delete();
            cache.delete();
        }
    }

    /** A delete the server confirms for only one of the two books asked takes only that book off the cloud shelf. */
    @Test
    public void aPartlyConfirmedDeleteTakesOffOnlyTheConfirmedBook() throws Exception {
        MyFavoriteActivity shelf = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
        com.google.gson.Gson gson = new com.google.gson.Gson();
        shelf.favorites.clear();
        shelf.favorites.add(gson.fromJson("{\"bookid\":\"1001\"}", com.baidu.netprotocol.FavoriteBean.Favorite.class));
        shelf.favorites.add(gson.fromJson("{\"bookid\":\"1002\"}", com.baidu.netprotocol.FavoriteBean.Favorite.class));
        com.baidu.shucheng.response.BdwxResponse answer = new com.baidu.shucheng.response.BdwxResponse((String) null);
        answer.setCode(0);
        answer.setResult("{\"success\":[\"1002\"]}");
        new FavoriteDeleteCallback(shelf, new java.util.ArrayList<String>(java.util.Arrays.asList("1001", "1002")))
                .handleResponse(0, answer, null);
        assertEquals(1, shelf.favorites.size());
        assertEquals("1001", shelf.favorites.get(0).getBookid());
    }

    /** Job 7: a book whose name holds an apostrophe has one history row, and deleting it empties the list. */
    @Test
    public void historyOfABookNamedWithAnApostropheIsListedOnceAndDeleted() throws Exception {
        read("fav-Bob's.txt");
        HistoryData row = read("fav-Bob's.txt");
        FavoritesActivity activity = Robolectric.buildActivity(FavoritesActivity.class, new Intent()).setup().get();
        ListView list = (ListView) activity.bookmarkFragment.getPanelView().findViewById(R.id.e0);
        assertEquals(1, list.getAdapter().getCount());
        activity.bookmarkFragment.removeHistory(row);
        assertEquals(0, list.getAdapter().getCount());
    }

    /** Job 7: an .ndz book's row whose chapter entry has a short name (no number before it) is listed under that chapter. */
    @Test
    public void ndzRowWithAShortChapterTitleIsListed() throws Exception {
        HistoryData row = read("fav-画报.ndz");
        row.setChapterTitle("第一章.zip");
        ReadingRecordDatabase db = new ReadingRecordDatabase();
        db.saveHistory(row);
        db.closeDatabase();
        FavoritesActivity activity = Robolectric.buildActivity(FavoritesActivity.class, new Intent()).setup().get();
        ListView list = (ListView) activity.bookmarkFragment.getPanelView().findViewById(R.id.e0);
        View view = list.getAdapter().getView(0, null, list);
        assertEquals("第一章", ((TextView) view.findViewById(R.id.cj)).getText().toString());
    }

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

}
