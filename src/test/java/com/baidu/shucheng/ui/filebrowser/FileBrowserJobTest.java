package com.baidu.shucheng.ui.filebrowser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
    public TemporaryFolder tmp = new TemporaryFolder();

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
        made.add(target);

        FileBrowserFragment browser = open(umd);
        assertEquals(dir, browser.currentDir);
        assertTrue(names(browser).contains("fbtest-聊斋.epub"));
        importRow(browser, umd.getName());
        waitFor(() -> target.isFile());
        assertArrayEquals(Files.readAllBytes(umd.toPath()), Files.readAllBytes(target.toPath()));
        assertTrue(BookshelfManager.isExistingFile(target.getAbsolutePath()));

        // A second import of the same book leaves the shelved copy as it is.
        Files.write(target.toPath(), "已读到第三章".getBytes(StandardCharsets.UTF_8));
        importRow(open(umd), umd.getName());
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
        waitFor(() -> names(browser).size() == 3 && browser.fileAdapter != null);
        idle();
        // file_type_order: txt, epub, umd, chm, pdf ...
        assertEquals(java.util.Arrays.asList(epub.getName(), umd.getName(), pdf.getName()), names(browser));
    }

    private FileBrowserFragment open(File book) throws Exception {
        Intent intent = new Intent().putExtra("gotoPath", book.getAbsolutePath());
        FileBrowserActivity activity = Robolectric.buildActivity(FileBrowserActivity.class, intent).setup().get();
        FileBrowserFragment browser = activity.fileListFragment;
        waitFor(() -> browser.fileAdapter != null && !names(browser).isEmpty());
        return browser;
    }

    /** Ticks the row of the named file as a tap does, then presses the "add to shelf" bar. */
    private void importRow(FileBrowserFragment browser, String name) throws Exception {
        ListView list = (ListView) browser.getView().findViewById(R.id.a2z);
        int position = -1;
        for (int i = 0; i < browser.displayItems.size(); i++) {
            if (name.equals(browser.displayItems.get(i).getName())) {
                position = i;
            }
        }
        list.layout(0, 0, 480, 800);
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        browser.getView().findViewById(R.id.a33).performClick();
        idle();
    }

    private static List<String> names(FileBrowserFragment browser) {
        List<String> names = new ArrayList<String>();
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
        for (int i = 0; i < 500 && !done.call(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.call());
    }
}
