/*
 * Tests the catalogue path of TextViewerActivity: openCatalogue starts a contents screen for a
 * result, and that screen's result is handed back to reopen the reader at the chosen place. For
 * plain text, ChapterIdentify gets its chapters from the SmartSplitChapter service, which
 * contents() binds by hand; the screen's split bar hides once the split ends, whether it
 * succeeded, found no headings or could not read the file. The bookmarks tab lists, opens and
 * deletes the reader's bookmarks. Each packed format (UMD, NDZ, NDB, CHM, EPUB, zip) opens its own
 * contents screen. Chosen chapters and zip entries must reopen where they were left, from the
 * history list or from a fresh hand-over.
 */
package com.baidu.shucheng91.bookread.text;

import static com.baidu.shucheng91.bookread.text.TextReaderTest.frames;
import static com.baidu.shucheng91.bookread.text.TextReaderTest.openFrom;
import static com.baidu.shucheng91.bookread.text.TextReaderTest.reader;
import static com.baidu.shucheng91.bookread.text.TextReaderTest.text;
import static com.baidu.shucheng91.bookread.text.TextReaderTest.writeBook;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.baidu.shucheng91.bookread.chm.CHMIndex2Activity;
import com.baidu.shucheng91.bookread.epub.EpubInfoActivity;
import com.baidu.shucheng91.bookread.ndb.BookScreensTest;
import com.baidu.shucheng91.bookread.ndb.NdbType1Activity;
import com.baidu.shucheng91.bookread.ndz.NDZContents;
import com.baidu.shucheng91.bookread.text.readfile.ChapterIdentify;
import com.baidu.shucheng91.bookread.umd.UMDContents;
import com.nd.android.pandareaderlib.parser.ndb.NdbParserTest;
import com.nd.android.pandareaderlib.parser.umd.UmdParserTest;
import com.nd.android.pandareader.dudu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import com.nd.android.pandareader.host.BackgroundWorkRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The reader's catalogue: SmartSplitChapter splits a txt into chapters, the chosen one opens in the reader. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CatalogueTest {
    @Rule
    public final BackgroundWorkRule backgroundWork = new BackgroundWorkRule();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void chaptersAreSplitAndTheChosenOneOpens() throws Exception {
        // 1 << 20 free blocks under /, so reading and saving history find room on disk.
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        File book = writeBook(tmp.newFile("split.txt"), "UTF-8");
        // openFrom builds the reader intent for the file, and reader() creates the activity from
        // it.
        TextViewerActivity viewer = reader(openFrom(book.getPath())).get();
        viewer.openCatalogue();
        ShadowActivity.IntentForResult request = shadowOf(viewer).getNextStartedActivityForResult();
        Intent catalogue = request.intent;
        assertEquals(ChapterIdentify.class.getName(), catalogue.getComponent().getClassName());
        // The split is told to read the book as code 3, the value used here for UTF-8.
        assertEquals(3, catalogue.getIntExtra("code", 0)); // the UTF-8 code the split reads in

        ChapterIdentify identify = contents(catalogue);
        ListView list = identify.findViewById(R.id.e0);
        // Polls up to 60 frames, because the service splits in the background and fills the list
        // when it is done.
        for (int i = 0; i < 60 && (list.getAdapter() == null || list.getAdapter().getCount() < 3); i++) {
            frames(identify, 1);
        }
        assertEquals(3, list.getAdapter().getCount());

        // Position 1 is the second of the three chapters.
        list.performItemClick(list, 1, 1);
        for (int i = 0; i < 50 && !identify.isFinishing(); i++) {
            frames(identify, 1);
        }
        assertTrue(identify.isFinishing());
        Intent chosen = shadowOf(identify).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(identify).getResultCode());

        // The chosen result is passed to the reader by hand, which makes it start a new reader
        // instead of moving in place.
        shadowOf(viewer).receiveResult(catalogue, Activity.RESULT_OK, chosen);
        Intent reopened = shadowOf(viewer).getNextStartedActivity();
        assertNotNull(reopened);
        TextViewerActivity again = reader(reopened).get();
        String page = text(again.readPanel.getCurrentPage());
        // The reopened reader's page begins at the heading of the second chapter.
        assertTrue(page, page.startsWith("第2章 风起之时"));
    }

    /** The contents screen the reader asked for, its split service bound as Android binds it (the connection gets its binder). */
    private static ChapterIdentify contents(Intent catalogue) {
        SmartSplitChapter service = Robolectric.buildService(SmartSplitChapter.class).create().get();
        // Makes bindService for this component connect straight to the service's binder, since
        // Robolectric has no real binding.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), SmartSplitChapter.class),
                service.onBind(new Intent().putExtras(catalogue)));
        // Unbinding does not report a disconnect, so the screen's connection is not torn down as
        // the test ends.
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
        return Robolectric.buildActivity(ChapterIdentify.class, catalogue).setup().get();
    }

    /** A txt without chapter headings: once the split is done the contents say 暂无目录, not loading. */
    @Test
    public void bookWithoutHeadingsShowsNoContentsWhenSplit() throws Exception {
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        File book = tmp.newFile("plain.txt");
        // 200 lines of plain prose with no heading pattern, so the split finds no chapters.
        java.nio.file.Files.write(book.toPath(), "　　河水流过旧桥，钟声落在水面上。\n".repeat(200).getBytes("UTF-8"));
        TextViewerActivity viewer = reader(openFrom(book.getPath())).get();
        viewer.openCatalogue();
        Intent catalogue = shadowOf(viewer).getNextStartedActivityForResult().intent;
        ChapterIdentify identify = contents(catalogue);
        View splitBar = identify.findViewById(R.id.z7);
        // Waits up to 60 frames for the split bar to hide, which marks the end of the split.
        for (int i = 0; i < 60 && splitBar.getVisibility() == View.VISIBLE; i++) {
            frames(identify, 1);
        }
        assertTrue(splitBar.getVisibility() != View.VISIBLE);
        // With nothing found, the empty text replaces the loading state.
        assertEquals("暂无目录", ((android.widget.TextView) identify.findViewById(R.id.vv)).getText().toString());
    }

    /** Bookmarks added in the reader are listed on the contents screen's bookmarks tab; one opens the book at its place. */
    @Test
    public void bookmarksTabListsTheReadersBookmarksAndOpensOne() throws Exception {
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        File book = writeBook(tmp.newFile("marked.txt"), "UTF-8");
        TextViewerActivity viewer = reader(openFrom(book.getPath())).get();
        assertTrue(viewer.addBookmark());
        // Three pages forward, so the second bookmark falls at a different offset from the first.
        for (int i = 0; i < 3; i++) {
            viewer.readPanel.postShowNext();
            frames(viewer, 10);
        }
        long place = viewer.readPanel.getCurrentPage().getStartOffset();
        assertTrue(viewer.addBookmark());
        viewer.openCatalogue();
        Intent catalogue = shadowOf(viewer).getNextStartedActivityForResult().intent;
        // Built without contents(), because this test only uses the bookmarks tab.
        ChapterIdentify identify = Robolectric.buildActivity(ChapterIdentify.class, catalogue).setup().get();
        ListView marks = bookmarksTab(identify);
        assertEquals(2, marks.getAdapter().getCount());
        // The bookmark added last is expected at position 0.
        View newest = marks.getAdapter().getView(0, null, marks);
        marks.performItemClick(newest, 0, 0);
        for (int i = 0; i < 50 && !identify.isFinishing(); i++) {
            frames(identify, 1);
        }
        shadowOf(viewer).receiveResult(catalogue, Activity.RESULT_OK, shadowOf(identify).getResultIntent());
        TextViewerActivity again = reader(shadowOf(viewer).getNextStartedActivity()).get();
        // The reopened reader starts exactly at the offset the second bookmark saved.
        assertEquals(place, again.readPanel.getCurrentPage().getStartOffset());
        // Removes this book's bookmarks from the store once the checks have run.
        com.baidu.shucheng91.favorite.BookMarkDao dao = new com.baidu.shucheng91.favorite.BookMarkDao();
        dao.open();
        dao.delete(book.getPath(), null);
        dao.close();
    }

    /** Opens the contents screen's bookmarks tab: its list. */
    private static ListView bookmarksTab(ChapterIdentify identify) {
        identify.findViewById(R.id.za).performClick();
        android.view.ViewGroup panels = identify.findViewById(R.id.p_);
        // The bookmarks panel is expected to be the last child of the panel group after its tab is
        // clicked.
        return (ListView) panels.getChildAt(panels.getChildCount() - 1).findViewById(R.id.e0);
    }

    /** 删除 on a row of the contents screen's bookmarks tab deletes that bookmark, after its question. */
    @Test
    public void bookmarksTabDeletesTheChosenBookmark() throws Exception {
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        File book = writeBook(tmp.newFile("unmark.txt"), "UTF-8");
        TextViewerActivity viewer = reader(openFrom(book.getPath())).get();
        assertTrue(viewer.addBookmark());
        // Lets the first pages finish layout, so the jump below is not undone by a layout still
        // pending.
        frames(viewer, 15); // the first pages' layout settles before the jump
        String all = new String(java.nio.file.Files.readAllBytes(book.toPath()), "UTF-8");
        // jumpTo takes a byte offset: the text before "第2章 " is encoded to UTF-8, where each of
        // these Chinese characters takes 3 bytes.
        viewer.readPanel.jumpTo(all.substring(0, all.indexOf("第2章 ")).getBytes("UTF-8").length, 0);
        frames(viewer, 15);
        assertTrue(viewer.addBookmark());
        viewer.openCatalogue();
        Intent catalogue = shadowOf(viewer).getNextStartedActivityForResult().intent;
        ChapterIdentify identify = Robolectric.buildActivity(ChapterIdentify.class, catalogue).setup().get();
        ListView marks = bookmarksTab(identify);
        assertEquals(2, marks.getAdapter().getCount());
        // A long click on row 0 opens the menu that holds 删除.
        marks.getOnItemLongClickListener().onItemLongClick(marks, marks.getAdapter().getView(0, null, marks), 0, 0);
        frames(identify, 1);
        View entry = com.baidu.shucheng.ui.account.SignInTest.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        // The 删除 item sits in an AdapterView, so the click goes through that list to reach its
        // handler.
        android.widget.AdapterView<?> items = (android.widget.AdapterView<?>) entry.getParent();
        items.performItemClick(entry, items.getPositionForView(entry), 0);
        frames(identify, 1);
        View question = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(com.baidu.shucheng.ui.account.SignInTest.findText(question, "是否删除这个书签？"));
        // Confirming the question is what removes the bookmark; the menu choice alone only asks.
        com.baidu.shucheng.ui.account.SignInTest.findText(question, "确定").performClick();
        frames(identify, 1);
        // The list shrinks from 2 rows to 1 without reopening the screen.
        assertEquals(1, marks.getAdapter().getCount());
        com.baidu.shucheng91.favorite.BookMarkDao dao = new com.baidu.shucheng91.favorite.BookMarkDao();
        dao.open();
        // The table itself holds 1 row too, and the finally block clears it even if the count
        // check fails.
        try (android.database.Cursor rows = dao.queryAllBookmarks()) {
            assertEquals(1, rows.getCount());
        } finally {
            dao.delete(book.getPath(), null);
            dao.close();
        }
    }

    @Test
    public void eachPackedFormatOpensItsOwnContentsScreen() throws Exception {
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        // UMD: its contents screen lists the chapters and hands the chosen one back to the reader.
        File umd = UmdParserTest.UmdFiles.text(tmp.newFile("story.umd"), "Story",
                new String[] {"One", "Two"}, new String[] {"First text.", "Second text."});
        // The UMD's text is converted to a temp text file, which the reader opens.
        TextViewerActivity viewer = reader(openFrom(umd.getPath())).get();
        // The converted text's byte-order mark is no character of the page.
        String first = text(viewer.readPanel.getCurrentPage());
        // On failure the message shows the first character in hex, so a stray byte-order mark can
        // be seen.
        assertTrue(Integer.toHexString(first.charAt(0)) + " " + first, first.startsWith("First text."));
        Intent catalogue = catalogue(viewer, UMDContents.class, "absolutePath", umd);
        Activity contents = Robolectric.buildActivity(UMDContents.class, catalogue).setup().get();
        frames(contents, 10);
        ((ListView) contents.findViewById(R.id.e0)).performItemClick(null, 1, 1);
        for (int i = 0; i < 50 && !contents.isFinishing(); i++) {
            frames(contents, 1);
        }
        shadowOf(viewer).receiveResult(catalogue, Activity.RESULT_OK, shadowOf(contents).getResultIntent());
        Intent reopened = shadowOf(viewer).getNextStartedActivity();
        assertEquals(TextViewerActivity.class.getName(), reopened.getComponent().getClassName());
        assertEquals(umd.getPath(), reopened.getStringExtra("absolutePath"));
        // The old reader finishes once it has started the reopened one.
        assertTrue(viewer.isFinishing());

        // NDZ: the chapter files' names the book information put in the reader intent go on.
        File ndz = tmp.newFile("story.ndz");
        Charset gbk = Charset.forName("GBK");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(ndz), gbk)) {
            String info = "<book><totalchapter>2</totalchapter><summary>s</summary></book>";
            // With c = 1 the names are 0001Part.txt inside 0001Part.zip, and with c = 2 they are
            // 0002Part.txt inside 0002Part.zip.
            for (int c = 1; c <= 2; c++) {
                ByteArrayOutputStream chapter = new ByteArrayOutputStream();
                try (ZipOutputStream inner = new ZipOutputStream(chapter, gbk)) {
                    put(inner, "000" + c + "Part.txt", "Part " + c);
                }
                out.putNextEntry(new ZipEntry("000" + c + "Part.zip"));
                out.write(chapter.toByteArray());
                info += "<ChapterName>000" + c + "Part.zip</ChapterName>";
            }
            put(out, "BookInfo.xml", info);
        }
        catalogue = catalogue(reader(openFrom(ndz.getPath())).get(), NDZContents.class, "absolutePath", ndz);
        // The chapter file names are passed on in book order.
        assertEquals("[0001Part.zip, 0002Part.zip]", catalogue.getStringArrayListExtra("chaptersList").toString());
        assertEquals(2, catalogue.getIntExtra("totalChapters", 0));

        LinkedHashMap<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
        entries.put("text", "Chapter one.\nChapter two.\n".getBytes(StandardCharsets.UTF_8));
        // Offset 13 is the byte length of "Chapter one.\n", so Two starts at "Chapter two.".
        entries.put("chapters", "0\tOne\n13\tTwo\n".getBytes(StandardCharsets.UTF_8));
        File ndb = NdbParserTest.ndb(tmp.newFile("novel.ndb"), 1, 0, "Novel", entries);
        // NDB contents use their own extra key for the file path.
        catalogue(reader(openFrom(ndb.getPath())).get(), NdbType1Activity.class, "ndbtype1filepath", ndb);

        File chm = tmp.newFile("book.chm");
        InputStream in = getClass().getResourceAsStream("/formats/book.chm.b64");
        // The encoded CHM is read from the classpath when present, otherwise from the
        // test.resources folder (default src/test/resources), then MIME-decoded into the file.
        Files.write(chm.toPath(), Base64.getMimeDecoder().decode(in != null ? in.readAllBytes() : Files.readAllBytes(
                new File(System.getProperty("test.resources", "src/test/resources"), "formats/book.chm.b64").toPath())));
        catalogue(reader(openFrom(chm.getPath())).get(), CHMIndex2Activity.class, "absolutePath", chm);

        // EPUB (its chapter page is not laid out: the reader is only asked for its catalogue).
        File epub = tmp.newFile("book.epub");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(epub))) {
            // The smallest EPUB layout used here: container.xml points to a.opf, whose spine lists
            // the one chapter 1.html.
            put(out, "META-INF/container.xml", "<container><rootfiles><rootfile full-path='a.opf'/></rootfiles></container>");
            put(out, "a.opf", "<package><manifest><item id='c' href='1.html'/></manifest><spine><itemref idref='c'/></spine></package>");
            put(out, "1.html", "<html><body>One</body></html>");
        }
        // A zip book's entry: the archive's contents list.
        File zip = tmp.newFile("stories.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            put(out, "tale.txt", "Once upon a time.\n");
        }
        // A zip book opens the archive's contents list, keyed by compressfilepath.
        catalogue(reader(openFrom(zip.getPath())).get(), com.baidu.shucheng91.browser.compressfile.CompressFileActivity.class,
                "compressfilepath", zip);

        TextViewerActivity epubReader = Robolectric.buildActivity(TextViewerActivity.class, openFrom(epub.getPath())).setup().get();
        // 20 frames let the EPUB reader finish opening before its catalogue is asked for.
        frames(epubReader, 20);
        catalogue(epubReader, EpubInfoActivity.class, "absolutePath", epub);
    }

    /** A chapter picked from UMD, text NDB and NDZ contents opens at its place, titled by its name as listed. */
    @Test
    public void umdTextNdbAndNdzChaptersOpenWhereChosenUnderTheirNames() throws Exception {
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        File umd = UmdParserTest.UmdFiles.text(tmp.newFile("story.umd"), "Story",
                new String[] {"One", "Two"}, new String[] {"First text.", "Second text."});
        // Picking the second chapter shows its text and heading, while the title line names the
        // book ("story").
        assertEquals("Second text.", chosen(umd, "story", "Two"));
        LinkedHashMap<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
        entries.put("text", "Chapter one.\nChapter two.\n".getBytes(StandardCharsets.UTF_8));
        entries.put("chapters", "0\tOne\n13\tTwo\n".getBytes(StandardCharsets.UTF_8));
        // With the offsets above, the second NDB chapter shows "Chapter two.".
        assertEquals("Chapter two.", chosen(NdbParserTest.ndb(tmp.newFile("novel.ndb"), 1, 0, "Novel", entries), "novel", "Two"));
        assertEquals("text of 第二章", chosen(com.baidu.shucheng91.bookread.ndz.NdzBookTest.ndz(tmp.newFile("tale.ndz")), "tale", "第二章"));
    }

    /**
     * A chapter picked and left reopens there: an NDZ's handed over again (its history row read in the table's
     * columns), a UMD's page from the history list (the row kept under the book, not its temp text), and again
     * when handed over after that reopen was left at once.
     */
    @Test
    public void chosenChapterReopensWhereItWasLeft() throws Exception {
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        File ndz = com.baidu.shucheng91.bookread.ndz.NdzBookTest.ndz(tmp.newFile("tale.ndz"));
        // The NDZ's second chapter is picked, shown and then left, which saves the place.
        leave(shown(BookScreensTest.chosenFromContents(ndz, 1)));
        TextViewerActivity again = reader(BookScreensTest.handedOver(ndz)).get();
        // A fresh hand-over of the NDZ opens at the second chapter, not the first.
        assertEquals("text of 第二章", text(again.readPanel.getCurrentPage()).trim());

        File umd = UmdParserTest.UmdFiles.text(tmp.newFile("years.umd"), "Years",
                new String[] {"One", "Two"}, new String[] {"First text.\n", "Second text.\n".repeat(300)});
        TextViewerActivity read = shown(BookScreensTest.chosenFromContents(umd, 1));
        read.readPanel.postShowNext();
        frames(read, 10);
        long place = read.readPanel.getCurrentPage().getStartOffset();
        leave(read);
        again = reader(fromHistoryList()).get();
        assertEquals(place, again.readPanel.getCurrentPage().getStartOffset());
        // The title comes from the chapter name kept with the history row, not from the temp text
        // file.
        assertEquals("Two", again.readPanel.getCurrentPage().getTitleText());
        leave(again);
        // The place survives a reopen that is left at once, and a later hand-over still finds it.
        assertEquals(place, reader(BookScreensTest.handedOver(umd)).get().readPanel.getCurrentPage().getStartOffset());
    }

    /** An entry of a zip picked in its contents and read a page on reopens there, from the history list and handed over. */
    @Test
    public void archiveEntryReopensWhereItWasLeft() throws Exception {
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        File zip = tmp.newFile("书.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            put(out, "第一章.txt", "　　第一章的正文。\n".repeat(120));
            put(out, "第二章.txt", "　　第二章的正文。\n".repeat(120));
        }
        // Handed over, the zip opens its first entry in pinyin order (第二章); the other one is picked.
        TextViewerActivity read = shown(BookScreensTest.chosenFromContents(zip, 1));
        read.readPanel.postShowNext();
        frames(read, 10);
        long place = read.readPanel.getCurrentPage().getStartOffset();
        leave(read);
        // Both ways back in must land on the same entry and offset.
        for (Intent reopened : new Intent[] {fromHistoryList(), BookScreensTest.handedOver(zip)}) {
            TextViewerActivity again = reader(reopened).get();
            assertEquals("第一章.txt", again.readPanel.getCurrentPage().getTitleText());
            assertEquals(place, again.readPanel.getCurrentPage().getStartOffset());
            leave(again);
        }
    }

    /** The first row of the shelf's history list tapped: the reader it opens. */
    private static Intent fromHistoryList() throws InterruptedException {
        Activity history = Robolectric.buildActivity(com.baidu.shucheng91.favorite.FavoritesActivity.class).setup().get();
        // The history list is the first child of the panel group.
        ListView rows = ((android.view.ViewGroup) history.findViewById(R.id.p_)).getChildAt(0).findViewById(R.id.e0);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        // startedFrom reads the reader that tapping the row started.
        return TextReaderTest.startedFrom(history);
    }

    /** The reader left: paused as Android pauses it, which saves the place read. */
    private static void leave(Activity reader) {
        // Pauses through the instrumentation, as Android does, so the reader's own onPause saves
        // the place.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(reader);
    }

    /** The reader once its page is shown. */
    private static TextViewerActivity shown(Activity reader) throws InterruptedException {
        TextViewerActivity again = (TextViewerActivity) reader;
        // Waits up to 60 frames until the panel exists and has a current page.
        for (int i = 0; i < 60 && (again.readPanel == null || again.readPanel.hasNoCurrentPage()); i++) {
            frames(again, 1);
        }
        return again;
    }

    /** The book handed over, its second chapter picked in the contents the menu opens: the page then shown. */
    private static String chosen(File book, String title, String heading) throws Exception {
        TextViewerActivity again = shown(BookScreensTest.chosenFromContents(book, 1));
        // bookTitle is read by reflection; get(null) works because it is a static field.
        java.lang.reflect.Field shown = com.baidu.shucheng91.bookread.text.textpanel.pagecache.PageFooterDrawer.class
                .getDeclaredField("bookTitle");
        shown.setAccessible(true);
        assertEquals(title, shown.get(null)); // the title line names the book, not its temp text
        assertEquals(heading, again.readPanel.getCurrentPage().getTitleText());
        return text(again.readPanel.getCurrentPage()).trim();
    }

    private static Intent catalogue(TextViewerActivity viewer, Class<?> screen, String key, File book) {
        // Each call asserts the screen, the path extra under the given key and the request code in
        // one place.
        viewer.openCatalogue();
        ShadowActivity.IntentForResult request = shadowOf(viewer).getNextStartedActivityForResult();
        assertEquals(screen.getName(), request.intent.getComponent().getClassName());
        assertEquals(book.getPath(), request.intent.getStringExtra(key));
        assertEquals(TextViewerActivity.REQUEST_CATALOGUE, request.requestCode);
        // Clears the started screens, so the caller's next lookup only sees screens started after
        // this request.
        shadowOf(viewer).clearNextStartedActivities();
        return request.intent;
    }

    private static void put(ZipOutputStream out, String name, String text) throws Exception {
        out.putNextEntry(new ZipEntry(name));
        // The text is always stored as UTF-8; the entry name follows the stream's own charset.
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.closeEntry();
    }

    /** The book file is gone when the contents open: the split fails, and the contents stop loading. */
    @Test
    public void aSplitThatCannotReadTheBookStillEnds() throws Exception {
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        File book = writeBook(tmp.newFile("gone.txt"), "UTF-8");
        TextViewerActivity viewer = reader(openFrom(book.getPath())).get();
        viewer.openCatalogue();
        Intent catalogue = shadowOf(viewer).getNextStartedActivityForResult().intent;
        // The file is deleted after the catalogue is requested but before the split starts, so the
        // split cannot read it.
        assertTrue(book.delete());
        ChapterIdentify identify = contents(catalogue);
        View splitBar = identify.findViewById(R.id.z7);
        for (int i = 0; i < 60 && splitBar.getVisibility() == View.VISIBLE; i++) {
            frames(identify, 1);
        }
        // The bar still hides, which shows a failed split ends and does not leave the screen
        // loading.
        assertTrue(splitBar.getVisibility() != View.VISIBLE);
    }
}
