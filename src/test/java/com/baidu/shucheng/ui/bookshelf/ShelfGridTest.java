package com.baidu.shucheng.ui.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.baidu.shucheng.ui.main.HomeFragment;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Job 1, the shelf grid, hosted behind MainActivity's integrity check (see ShelfHost). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ShelfGridTest {

    /** The app folder is shared by every run: the books made here go again. */
    @After
    public void removeBooks() {
        for (String name : new String[] {"grid-三国演义.epub", "grid-西游记.umd", "grid-古典/grid-红楼梦.epub", "grid-古典"}) {
            new File(StoragePaths.getOrCreateAppDir(), name).delete();
        }
    }

    /**
     * The shelf lists the books and folders of the app folder, and the order it shows is written
     * back and read again by the next shelf (a restart).
     */
    @Test
    public void shelfListsTheAppFolderAndKeepsItsOrderOverARestart() {
        String books = "grid-三国演义.epub,grid-西游记.umd,grid-古典/grid-红楼梦.epub";
        ActivityController<ShelfHost> first = host(books);
        BookshelfManager shelf = BookshelfManager.getInstance();
        List<String> mine = mine(shelf.getFileList());
        assertEquals(3, mine.size());
        assertTrue(mine.contains("grid-古典"));

        // Dragged from its place to the front of my books, through the shelf's own drag callback.
        List<File> list = shelf.getFileList();
        int from = -1;
        int to = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getName().startsWith("grid-")) {
                to = to < 0 ? i : to;
                from = i;
            }
        }
        HomeFragment home = (HomeFragment) first.get().getSupportFragmentManager().findFragmentById(R.id.eb);
        DragGridView grid = (DragGridView) home.getFirstPage().getView().findViewById(R.id.q7);
        // As MoveAnimationListener hands the move over when the drag's animation ends.
        grid.dragViewProcess.moveItem(from, to, grid);
        for (int i = 0; i < 100 && mine(shelf.getFileList()).equals(mine); i++) {
            sleep(20);
        }
        sleep(500);
        step(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)));
        List<String> moved = mine(shelf.getFileList());
        assertTrue(!moved.equals(mine));
        first.pause().stop().destroy();

        host(null);
        assertEquals(moved, mine(BookshelfManager.getInstance().getFileList()));
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<String> mine(List<File> files) {
        List<String> names = new ArrayList<String>();
        for (File f : files) {
            if (f.getName().startsWith("grid-")) {
                names.add(f.getName());
            }
        }
        return names;
    }

    private static ActivityController<ShelfHost> host(String books) {
        Intent intent = new Intent();
        if (books != null) {
            intent.putExtra("books", books);
        }
        ActivityController<ShelfHost> controller = Robolectric.buildActivity(ShelfHost.class, intent);
        step(controller::create);
        step(controller::start);
        step(() -> controller.postCreate(null));
        step(controller::resume);
        step(controller::visible);
        step(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)));
        return controller;
    }

    /**
     * The shelf's setup ends by asking its activity for MainActivity's startup checks
     * (BookshelfFragment.openDrawer casts to MainActivity); MainActivity stays behind its integrity
     * check, so here that last call fails and the rest of the queue runs on.
     */
    private static void step(Runnable step) {
        try {
            step.run();
        } catch (ClassCastException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("MainActivity"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        }
    }

}
