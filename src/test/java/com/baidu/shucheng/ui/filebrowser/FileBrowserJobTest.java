/*
 * Robolectric tests that drive FileBrowserActivity, ScanResultActivity and CompressFileActivity
 * the way a user would. Each test writes files into a temporary folder, the app folder or the
 * storage root, then builds a screen with an intent that points at them. It then asserts on the
 * fragment's displayItems, an activity result or the bytes on disk. Background work and
 * main-looper tasks are moved along by waitFor, which polls a condition while advancing the paused
 * looper, and by idle, which drains the looper once. Taps and long presses find their row through
 * positionOf, and dialog buttons are found by their text through click.
 */
package com.baidu.shucheng.ui.filebrowser;

import static com.baidu.shucheng.ui.account.SignInTest.findText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.baidu.shucheng91.bookshelf.BookshelfManager;
import com.baidu.shucheng91.browser.iconifiedText.FileItem;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import com.nd.android.pandareader.host.BackgroundWorkRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Job 2: FileBrowserActivity lists a folder, and books ticked there are imported onto the shelf. */
@RunWith(RobolectricTestRunner.class)
public class FileBrowserJobTest {
    @Rule
    public final BackgroundWorkRule backgroundWork = new BackgroundWorkRule();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Files created outside the TemporaryFolder. tearDown deletes them in the order they were
     * added, so a folder added after its files is already empty when its turn comes.
     */
    private final List<File> made = new ArrayList<File>();

    @After
    public void tearDown() {
        for (File f : made) {
            f.delete();
            BookshelfManager.isExistingFile(f.getAbsolutePath());
        }
    }

    @Test
    public void tickedBookIsCopiedIntoTheAppFolderAndShelvedOnce() throws Exception {
        File dir = tmp.newFolder("books");
        File umd = write(new File(dir, "fbtest-红楼梦.umd"), "红楼梦");
        write(new File(dir, "fbtest-聊斋.epub"), "聊斋");
        File target = new File(StoragePaths.getOrCreateAppDir(), umd.getName());
        // Registered before the import runs, so the @After still removes the copy if an assertion
        // fails partway through.
        made.add(target);

        FileBrowserFragment browser = open(umd);
        // gotoPath names a file, yet currentDir is the folder that holds it, so the sibling epub
        // appears among the rows.
        assertEquals(dir, browser.currentDir);
        assertTrue(names(browser).contains("fbtest-聊斋.epub"));
        importRow(browser, umd.getName());
        // The copy finishes in the background, so the test polls for the file instead of checking
        // it straight after the click.
        waitFor(() -> target.isFile());
        assertArrayEquals(Files.readAllBytes(umd.toPath()), Files.readAllBytes(target.toPath()));
        assertTrue(BookshelfManager.isExistingFile(target.getAbsolutePath()));

        // A second import of the same book leaves the shelved copy as it is.
        Files.write(target.toPath(), "已读到第三章".getBytes(StandardCharsets.UTF_8));
        importRow(open(umd), umd.getName());
        // There is no signal to wait for when nothing should happen. The sleep plus a looper drain
        // gives any background copy time to overwrite the marker text before it is read back.
        Thread.sleep(300);
        idle();
        assertEquals("已读到第三章", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void sortByTypeFollowsTheConfiguredTypeOrder() throws Exception {
        File dir = tmp.newFolder("mixed");
        File pdf = write(new File(dir, "a.pdf"), "x");
        File epub = write(new File(dir, "b.epub"), "x");
        File umd = write(new File(dir, "c.umd"), "x");
        FileBrowserFragment browser = open(pdf);
        browser.setSortBy(5);
        // The condition checks both the row count and the adapter, so the order is read only after
        // the re-sorted list is in place. idle then drains any UI work still queued.
        waitFor(() -> names(browser).size() == 3 && browser.fileAdapter != null);
        idle();
        // file_type_order: txt, epub, umd, chm, pdf ...
        assertEquals(java.util.Arrays.asList(epub.getName(), umd.getName(), pdf.getName()), names(browser));
    }

    /** Sort by name puts Chinese names in pinyin order, after the others. */
    @Test
    public void sortByNameFollowsPinyin() throws Exception {
        File dir = tmp.newFolder("pinyin");
        File first = write(new File(dir, "乙书.txt"), "x");
        for (String name : new String[] {"甲书.txt", "丁长书.txt", "b.txt"}) {
            write(new File(dir, name), "x");
        }
        FileBrowserFragment browser = open(first);
        // Worked example: b.txt sorts first as the only non-Chinese name, then 丁 (ding), 甲 (jia),
        // 乙 (yi). 丁长书 comes before 甲书 because of its first character alone.
        browser.setSortBy(com.baidu.shucheng91.browser.filter.FileBrowserHelper.SORTTYPE_A_Z);
        waitFor(() -> names(browser).size() == 4);
        idle();
        assertEquals(java.util.Arrays.asList("b.txt", "丁长书.txt", "甲书.txt", "乙书.txt"), names(browser));
    }

    /** A long press on a book gives its menu: rename it (the extension stays), then delete it. */
    @Test
    public void longPressMenuRenamesThenDeletesABook() throws Exception {
        File dir = tmp.newFolder("menu");
        File book = write(new File(dir, "fbtest-镜花缘.epub"), "镜花缘");
        write(new File(dir, "fbtest-封神.epub"), "封神");
        FileBrowserFragment browser = open(book);
        choose(browser, book.getName(), "重命名");
        Dialog rename = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) rename.findViewById(R.id.pr)).setText("fbtest-镜花缘新版");
        click(rename, "确定");
        File renamed = new File(dir, "fbtest-镜花缘新版.epub");
        // The first wait covers the rename on disk; the second covers the list refreshing to the
        // new name.
        waitFor(() -> renamed.isFile() && !book.exists());
        waitFor(() -> names(browser).contains(renamed.getName()));

        choose(browser, renamed.getName(), "删除");
        click(ShadowDialog.getLatestDialog(), "确定");
        waitFor(() -> !renamed.exists());
        // Deleting one book leaves its neighbour in the same folder untouched.
        assertTrue(new File(dir, "fbtest-封神.epub").isFile());
    }

    /** The scan (ScanEntryFragment's button) lists the books in the card's folders and at its root, and no other files. */
    @Test
    public void scanListsBooksInFoldersAndAtTheRoot() throws Exception {
        File card = new File(StoragePaths.getBestStorageRoot());
        // Two books sit in a subfolder, one at the root, and one .doc should be left out. The
        // Books folder is registered after its files, so tearDown finds it empty.
        for (String name : new String[] {"Books/卡甲.txt", "Books/卡乙.txt", "根丙.txt", "Books/说明.doc"}) {
            File f = new File(card, name);
            f.getParentFile().mkdirs();
            made.add(write(f, name));
        }
        made.add(new File(card, "Books"));
        ScanResultActivity scan = Robolectric.buildActivity(ScanResultActivity.class, new Intent()).setup().get();
        FileBrowserFragment browser = (FileBrowserFragment) scan.getSupportFragmentManager().getFragments().get(0);
        // The root-level book serves as the signal that the scan has produced its results.
        waitFor(() -> names(browser).contains("根丙.txt"));
        List<String> found = names(browser);
        assertTrue(found.toString(), found.containsAll(java.util.Arrays.asList("卡甲.txt", "卡乙.txt", "根丙.txt")));
        assertTrue(!found.contains("说明.doc"));
    }

    /** The position of the named file among the browser's rows (the last match), or -1. */
    private static int positionOf(FileBrowserFragment browser, String name) {
        int position = -1;
        // The loop never breaks, so a repeated name resolves to its last row. A missing name
        // leaves -1, which callers pass straight on to getView.
        for (int i = 0; i < browser.displayItems.size(); i++) {
            if (name.equals(browser.displayItems.get(i).getName())) {
                position = i;
            }
        }
        return position;
    }

    /** Long-presses the named row as a finger does, then picks the menu entry. */
    private static void choose(FileBrowserFragment browser, String name, String entry) {
        ListView list = (ListView) browser.getView().findViewById(R.id.a2z);
        int position = positionOf(browser, name);
        list.layout(0, 0, 480, 800);
        View row = list.getAdapter().getView(position, null, list);
        // Calls the long-click listener directly with the row view, and uses the position as the
        // id too. idle then lets the menu dialog show before its entry is clicked.
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
        idle();
        click(ShadowDialog.getLatestDialog(), entry);
    }

    private static void click(Dialog dialog, String text) {
        View v = findText(dialog.getWindow().getDecorView(), text);
        assertTrue("no " + text, v != null);
        // Text inside an AdapterView row, such as a menu list entry, responds to item clicks, so
        // the climb looks for a parent that is an AdapterView and clicks the row at its position.
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> items = (android.widget.AdapterView<?>) c.getParent();
                int at = items.getPositionForView(c);
                items.performItemClick(c, at, at);
                idle();
                return;
            }
        }
        // Otherwise the text may sit inside a button's layout, so the climb moves up to the
        // nearest clickable ancestor and clicks that.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }

    /** Job 4: an archive lists the entries a reader can open (no others); a tapped one is handed to the reader. */
    @Test
    public void zipListsItsReadableEntriesAndOpensOne() throws Exception {
        File zip = new File(tmp.getRoot(), "zip-合集.zip");
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(zip))) {
            for (String name : new String[] {"第二章.txt", "第一章.txt", "序.html", "说明.doc"}) {
                out.putNextEntry(new java.util.zip.ZipEntry(name));
                out.write(("《" + name + "》").getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        // A device with free storage (the reader checks for some before it opens).
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        Intent intent = new Intent().putExtra("compressfilepath", zip.getAbsolutePath());
        com.baidu.shucheng91.browser.compressfile.CompressFileActivity archive = Robolectric.buildActivity(
                com.baidu.shucheng91.browser.compressfile.CompressFileActivity.class, intent).setup().get();
        ListView list = (ListView) archive.findViewById(R.id.e0);
        // The entry list is filled asynchronously, so the test waits for an adapter with at least
        // one row.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The .doc entry must not appear, and the three readable entries come in sorted order
            // rather than the order they were written.
            shown.add(((FileItem) list.getAdapter().getItem(i)).getName());
        }
        // In pinyin order: di4 er4, di4 yi1, xu4.
        assertEquals(java.util.Arrays.asList("第二章.txt", "第一章.txt", "序.html"), shown);

        list.layout(0, 0, 480, 800);
        // Row 1 is 第一章.txt in the sorted list, and the result intent is expected to carry
        // chapterIndex 1 together with the archive's own path.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // The archive's contents hand the reader's intent back to the screen that asked for them.
        waitFor(() -> archive.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(archive).getResultCode());
        Intent reader = shadowOf(archive).getResultIntent();
        assertEquals(com.baidu.shucheng91.bookread.text.TextViewerActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(zip.getAbsolutePath(), reader.getStringExtra("absolutePath"));
        assertEquals(1, reader.getIntExtra("chapterIndex", -1));
    }

    /** An archive unpacked after its download: the book it is named after is the one written out. */
    @Test
    public void unzippedArchiveWritesTheBookItIsNamedAfter() throws Exception {
        File zip = new File(tmp.getRoot(), "dl-书.zip");
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(zip))) {
            for (String name : new String[] {"说明.doc", "书.txt"}) {
                out.putNextEntry(new java.util.zip.ZipEntry(name));
                out.write(("《" + name + "》").getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        // Called with both extra arguments null; the named book is expected to appear beside the
        // zip in the temporary folder.
        com.baidu.shucheng91.browser.compressfile.ZipCompressFile.unzipFile(zip.getAbsolutePath(), null, null);
        assertEquals("《书.txt》", new String(Files.readAllBytes(new File(tmp.getRoot(), "书.txt").toPath()),
                StandardCharsets.UTF_8));
    }

    private FileBrowserFragment open(File book) throws Exception {
        Intent intent = new Intent().putExtra("gotoPath", book.getAbsolutePath());
        // setup runs the whole lifecycle, and the browser fragment is then read from the
        // activity's field.
        FileBrowserActivity activity = Robolectric.buildActivity(FileBrowserActivity.class, intent).setup().get();
        FileBrowserFragment browser = activity.fileListFragment;
        // Returns only once the adapter exists and at least one file row is shown, so callers can
        // look up rows by name right away.
        waitFor(() -> browser.fileAdapter != null && !names(browser).isEmpty());
        return browser;
    }

    /** Ticks the row of the named file as a tap does, then presses the "add to shelf" bar. */
    private void importRow(FileBrowserFragment browser, String name) throws Exception {
        ListView list = (ListView) browser.getView().findViewById(R.id.a2z);
        int position = positionOf(browser, name);
        list.layout(0, 0, 480, 800);
        // The tap ticks the row, and the click on a33 then imports whatever is ticked.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        browser.getView().findViewById(R.id.a33).performClick();
        idle();
    }

    private static List<String> names(FileBrowserFragment browser) {
        List<String> names = new ArrayList<String>();
        // Iterates a copy of displayItems, not the live list. Only rows whose path is an existing
        // regular file count, so folder and parent rows drop out.
        for (FileItem item : new ArrayList<FileItem>(browser.displayItems)) {
            if (item.getPath() != null && new File(item.getPath()).isFile()) {
                names.add(item.getName());
            }
        }
        return names;
    }

    private static File write(File f, String text) throws Exception {
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Allows up to 500 rounds, each advancing the looper clock by 20 ms and sleeping 20 ms of
        // real time, about 10 seconds in all. Background threads need the real sleep; posted UI
        // tasks need the looper time.
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // Checks the condition once more, so a timeout fails the test with "timed out" instead of
        // returning silently.
        assertTrue("timed out", done.call());
    }
}
