package com.baidu.shucheng.ui.bookshelf.updatecover;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.baidu.shucheng.ui.bookshelf.BookshelfManager;
import com.baidu.shucheng91.bookshelf.BookFileScanner;
import com.baidu.shucheng91.util.storage.StorageSetup;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import org.junit.Test;
import org.junit.Rule;
import com.nd.android.pandareader.host.BackgroundWorkRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Job 3: a bundled cover picked in UpdateCoverActivity becomes the cover of the book chosen on the shelf. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCoverJobTest {
    @Rule
    public final BackgroundWorkRule backgroundWork = new BackgroundWorkRule();

    @Test
    public void pickedBundledCoverIsSavedForTheBook() throws Exception {
        // The app's folders (covers/ among them) as MainActivity's start makes them (CreateFileTask) behind its check.
        StorageSetup.initStorage(StorageSetup.isCoverDirMissing());
        File book = new File(StoragePaths.getOrCreateAppDir(), "cover-射雕.epub");
        Files.write(book.toPath(), "第一回".getBytes(StandardCharsets.UTF_8));
        File cover = new File(BookFileScanner.getCoverPath(book.getAbsolutePath()));
        cover.delete();
        // As BookshelfFragment.openUpdateCover hands over the shelf's selection.
        BookshelfManager.getInstance().getPendingFiles().add(book);
        Intent intent = new Intent().putExtra("selected_file", book).putExtra("selected_count", "1");
        UpdateCoverActivity activity = Robolectric.buildActivity(UpdateCoverActivity.class, intent).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.fn);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 1600);
        grid.getChildAt(1).findViewById(R.id.a6h).performClick();
        for (int id : new int[] {R.id.fq, R.id.ft, R.id.fx}) {
            if (activity.findViewById(id).isShown()) {
                activity.findViewById(id).performClick();
                break;
            }
        }
        assertTrue(activity.isFinishing());
        assertTrue(cover.isFile());
        BookshelfManager.getInstance().getPendingFiles().clear();
        book.delete();
        cover.delete();
    }

    /** A downloaded cover that can't be packed into the book (its archive doesn't unpack) is no success. */
    @Test
    public void coverThatCantBePackedIntoTheBookIsReportedAsFailed() throws Exception {
        File book = new File(StoragePaths.getOrCreateAppDir(), "cover-神雕.epub");
        // a file "images" and an entry inside a folder of the same name: the second can't be unpacked
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(book))) {
            for (String name : new String[] {"images", "images/cover.jpg"}) {
                zip.putNextEntry(new java.util.zip.ZipEntry(name));
                zip.write(name.getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        byte[] before = Files.readAllBytes(book.toPath());
        File downloaded = File.createTempFile("cover", ".jpg");
        Files.write(downloaded.toPath(), new byte[] {1, 2, 3});
        assertFalse(CoverUtils.packCover(downloaded.getAbsolutePath(), book));
        assertArrayEquals(before, Files.readAllBytes(book.toPath()));
        book.delete();
        downloaded.delete();
    }
}
