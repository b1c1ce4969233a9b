package com.baidu.shucheng.ui.bookshelf;

import static com.baidu.shucheng.ui.account.SignInTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.shucheng.ui.main.HomeFragment;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.Rule;
import com.nd.android.pandareader.host.BackgroundWorkRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Job 1, the shelf grid, hosted behind MainActivity's integrity check (see ShelfHost). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
// A tall screen: the app folder is shared by every run, so other folders may come before these books.
@org.robolectric.annotation.Config(qualifiers = "h2400dp")
public class ShelfGridTest {
    @Rule
    public final BackgroundWorkRule backgroundWork = new BackgroundWorkRule();

    /** The name a merge gives its new folder (string r3). */
    private static final String NEW_FOLDER = "新建文件夹";

    /** The header asks the store stand-in (job 9); its address is read once, when the app's URLs load. */
    @org.junit.BeforeClass
    public static void startServer() {
        devserver.DevServer.shared();
    }

    /** Robolectric's clock starts again with each test; the app's tap throttle keeps its last tap. */
    @Before
    public void resetTapThrottle() {
        ReflectionHelpers.setStaticField(com.baidu.shucheng91.util.CommonUtils.class, "lastClickTime", 0L);
        // The shelf shows only this test's books: what earlier tests of the run left in the app
        // folder goes (the app's own folders stay).
        java.util.List<String> own = java.util.Arrays.asList(
                RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.a));
        File[] left = new File(StoragePaths.getOrCreateAppDir()).listFiles();
        for (File f : left == null ? new File[0] : left) {
            if (!own.contains(f.getName())) {
                remove(f);
            }
        }
    }

    /**
     * The app folder is shared by every run: the books made here go again. The shelf hosted here closes with
     * the test: later shelf refresh requests (messages to BookshelfManager's handler) reach no stale shelf.
     */
    @After
    public void removeBooks() {
        BookshelfManager.getInstance().setHandler(new android.os.Handler(android.os.Looper.getMainLooper()));
        for (String name : new String[] {"grid-三国演义.epub", "grid-西游记.umd", "grid-古典/grid-红楼梦.epub", "grid-古典"}) {
            new File(StoragePaths.getOrCreateAppDir(), name).delete();
        }
        File[] left = new File(StoragePaths.getOrCreateAppDir()).listFiles();
        for (File f : left == null ? new File[0] : left) {
            if (f.getName().startsWith("edit") || f.getName().startsWith(NEW_FOLDER)) {
                remove(f);
            }
        }
    }

    /**
     * A book dropped on another makes a folder holding both (as DragGridView.dropAndMerge asks the
     * shelf's drag callback), and the folder, opened from the grid, is renamed through its name label.
     */
    @Test
    public void droppingABookOnAnotherMakesAFolderThatCanBeRenamed() {
        ActivityController<ShelfHost> host = host("edit-甲.epub,edit-乙.umd,edit-丙.epub");
        DragGridView grid = grid(host);
        List<File> list = BookshelfManager.getInstance().getFileList();
        int first = list.indexOf(new File(StoragePaths.getOrCreateAppDir(), "edit-甲.epub"));
        int second = list.indexOf(new File(StoragePaths.getOrCreateAppDir(), "edit-乙.umd"));
        // The long press that starts a drag puts the shelf into edit mode first.
        step(() -> BookshelfManager.getInstance().getEditModeListener().onEditModeRequested());
        assertTrue(grid.dragViewProcess.canSwap(first, second));
        List<String> moved = grid.dragViewProcess.getItemTitles(first, second);
        assertEquals(2, moved.size());
        File folder = new File(moved.get(0)).getParentFile();
        assertTrue(folder.getName().startsWith(NEW_FOLDER));
        assertTrue(new File(folder, "edit-甲.epub").isFile() && new File(folder, "edit-乙.umd").isFile());
        // The folder takes the second book's slot, one lower when the first book stood before it.
        assertEquals(first < second ? second - 1 : second, BookshelfManager.getInstance().getFileList().indexOf(folder));
        // A folder is never dropped onto a book.
        assertTrue(!grid.dragViewProcess.canSwap(BookshelfManager.getInstance().getFileList().indexOf(folder), 0));
        // A third book dropped on the folder joins it.
        list = BookshelfManager.getInstance().getFileList();
        int third = list.indexOf(new File(StoragePaths.getOrCreateAppDir(), "edit-丙.epub"));
        int at = list.indexOf(folder);
        assertTrue(grid.dragViewProcess.canSwap(third, at));
        assertEquals(1, grid.dragViewProcess.getItemTitles(third, at).size());
        assertTrue(new File(folder, "edit-丙.epub").isFile());
        // Only the dropped book leaves the list.
        assertEquals(third < at ? at - 1 : at, BookshelfManager.getInstance().getFileList().indexOf(folder));

        host.get().findViewById(R.id.ir).performClick();
        step(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)));
        cover(grid, folder).performClick();
        step(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)));
        View page = host.get().findViewById(R.id.iy).getRootView();
        page.findViewById(R.id.iy).performClick();
        step(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)));
        EditText name = (EditText) page.findViewById(R.id.j0);
        name.setText("edit古典");
        name.onEditorAction(6);
        step(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)));
        File renamed = new File(StoragePaths.getOrCreateAppDir(), "edit古典");
        assertTrue(!folder.exists());
        assertTrue(new File(renamed, "edit-甲.epub").isFile() && new File(renamed, "edit-乙.umd").isFile()
                && new File(renamed, "edit-丙.epub").isFile());
        remove(renamed);
    }

    /** The path a merge gives a book whose name is taken: a name without extension is numbered whole, in its own folder. */
    @Test
    public void aTakenNameWithoutExtensionIsNumbered() throws Exception {
        File taken = new File(StoragePaths.getOrCreateAppDir(), "edit.d/book");
        taken.getParentFile().mkdirs();
        taken.createNewFile();
        assertEquals(taken.getPath() + "1", com.baidu.shucheng91.util.files.FileUtils.nextAvailablePath(taken.getPath()));
    }

    /**
     * In edit mode (as a long press asks for it) select all takes every book and no folder, a second
     * tap clears it; a tapped book goes through the bottom bar's delete and its confirm dialog.
     */
    @Test
    public void editModeSelectsAllAndDeletesTheTappedBook() {
        ActivityController<ShelfHost> host = host("edit-丙.epub,edit-丁.umd,edit-夹/edit-戊.epub");
        DragGridView grid = grid(host);
        BookshelfManager shelf = BookshelfManager.getInstance();
        step(() -> shelf.getEditModeListener().onEditModeRequested());
        step(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)));
        View selectAll = host.get().findViewById(R.id.is);
        selectAll.performClick();
        int books = 0;
        for (File f : shelf.getFileList()) {
            books += f.isFile() ? 1 : 0;
        }
        assertEquals(books, shelf.getPendingFiles().size());
        assertTrue(!shelf.getPendingFiles().contains(new File(StoragePaths.getOrCreateAppDir(), "edit-夹")));
        selectAll.performClick();
        assertEquals(0, shelf.getPendingFiles().size());

        File doomed = new File(StoragePaths.getOrCreateAppDir(), "edit-丙.epub");
        step(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)));
        cover(grid, doomed).performClick();
        assertEquals(java.util.Collections.singletonList(doomed), shelf.getPendingFiles());
        host.get().findViewById(R.id.r7).performClick();
        step(() -> shadowOf(Looper.getMainLooper()).idle());
        Dialog confirm = ShadowDialog.getLatestDialog();
        findText(confirm.getWindow().getDecorView(), "确定").performClick();
        step(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)));
        assertTrue(!doomed.exists());
        assertTrue(!shelf.getFileList().contains(doomed));
        assertTrue(shelf.getFileList().contains(new File(StoragePaths.getOrCreateAppDir(), "edit-丁.umd")));
    }

    /**
     * A finger's long press on a cover puts the shelf into edit mode, and the book dragged onto
     * another and let go there makes a folder of both, in the place of the book it was dropped on;
     * the other books keep their places. (A phone's height: the drop zone on a cover is its size less a share of
     * the screen's.)
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "h640dp")
    public void longPressThenDragOntoAnotherBookMakesAFolder() {
        ActivityController<ShelfHost> host = host("edit-甲.epub,edit-乙.umd,edit-丙.epub,edit-丁.umd");
        DragGridView grid = grid(host);
        // The second book dropped on the first: the books after them stay.
        List<File> others = new ArrayList<File>(BookshelfManager.getInstance().getFileList().subList(0, 4));
        File dragged = others.remove(1);
        File target = others.remove(0);
        int[] from = centre(cover(grid, dragged));
        int[] to = centre(cover(grid, target));
        touch(host, android.view.MotionEvent.ACTION_DOWN, from[0], from[1]);
        step(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000)));
        assertTrue(BookshelfMode.isEditing(BookshelfManager.getInstance().getMode()));
        // Over the other cover, then held nearly still there (the drag settles only on slow moves).
        touch(host, android.view.MotionEvent.ACTION_MOVE, to[0] - 4, to[1]);
        for (int i = 0; i < 4; i++) {
            sleep(100);
            touch(host, android.view.MotionEvent.ACTION_MOVE, to[0] - 3 + i, to[1]);
            step(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)));
        }
        touch(host, android.view.MotionEvent.ACTION_UP, to[0], to[1]);
        // drawn frame by frame as a display draws them: the drop's animations run to their end
        for (int i = 0; i < 20; i++) {
            sleep(20);
            step(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)));
            ShadowWindowManagerImpl windows = Shadow.extract(host.get().getWindowManager());
            for (View root : windows.getViews()) {
                root.draw(new Canvas(Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888)));
            }
        }
        File folder = new File(StoragePaths.getOrCreateAppDir(), NEW_FOLDER);
        assertTrue(new File(folder, dragged.getName()).isFile() && new File(folder, target.getName()).isFile());
        // Nothing else moves: the folder, then the books that followed, in their order.
        others.add(0, folder);
        assertEquals(others, BookshelfManager.getInstance().getFileList().subList(0, 3));
    }

    private static int[] centre(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new int[] {at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
    }

    private static void touch(ActivityController<ShelfHost> host, int action, int x, int y) {
        long now = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now, action, x, y, 0);
        step(() -> host.get().dispatchTouchEvent(event));
    }

    /** A finger's tap on a book's cover opens it in the reader, also after a folder was opened and closed with back. */
    @Test
    public void tappingABookOpensTheReader() {
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        ActivityController<ShelfHost> host = host("edit-壬.txt,edit-夹/edit-癸.txt");
        File book = new File(StoragePaths.getOrCreateAppDir(), "edit-壬.txt");
        cover(grid(host), new File(StoragePaths.getOrCreateAppDir(), "edit-夹")).performClick();
        step(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)));
        step(() -> host.get().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK)));
        step(() -> host.get().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK)));
        step(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)));
        // The folder's grid took the shelf grid's params for its height: the shelf grid still fills its frame.
        assertEquals(((View) grid(host).getParent()).getHeight(), grid(host).getHeight());
        int[] at = centre(cover(grid(host), book));
        sleep(500); // the shelf takes a touch within 500 ms of the last for a double tap
        touch(host, android.view.MotionEvent.ACTION_DOWN, at[0], at[1]);
        touch(host, android.view.MotionEvent.ACTION_UP, at[0], at[1]);
        Intent reader = null;
        for (int i = 0; i < 100 && reader == null; i++) {
            sleep(20);
            step(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)));
            reader = shadowOf(host.get()).getNextStartedActivity();
        }
        assertEquals(com.baidu.shucheng91.bookread.text.TextViewerActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(book.getAbsolutePath(), reader.getStringExtra("absolutePath"));
    }

    /**
     * The cell after the books is the add cell: its icon, no name, on every shelf the app creates. A tap
     * opens its popup: the four entries, the first opens the file browser.
     */
    @Test
    public void addCellShowsItsIconAndNoName() {
        host("edit-子.epub").pause().stop().destroy();
        ActivityController<ShelfHost> host = host("edit-子.epub");
        DragGridView grid = grid(host);
        View add = null;
        int adds = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            com.baidu.shucheng91.bookshelf.BookShelfImageView cover =
                    (com.baidu.shucheng91.bookshelf.BookShelfImageView) cell.findViewById(R.id.id);
            String title = cover == null ? null : ((TextView) cell.findViewById(R.id.ik)).getText().toString();
            if (cover != null && !new File(StoragePaths.getOrCreateAppDir(), title + ".epub").exists()) {
                adds++;
                assertEquals("", title);
                assertEquals(R.drawable.a3, shadowOf(cover.getDrawable()).getCreatedFromResId());
                assertTrue(!cover.isFolder());
                add = cover;
            }
        }
        assertEquals(1, adds);
        add.performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        step(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)));
        String[] texts = {"导入本地书", "WiFi传书", "云书架", "书城"};
        int[] ids = {R.id.x2, R.id.x4, R.id.x6, R.id.x9};
        for (int i = 0; i < ids.length; i++) {
            TextView entry = (TextView) popup.findViewById(ids[i]);
            assertEquals(texts[i], entry.getText().toString());
            assertTrue(entry.isShown() && entry.getHeight() > 0);
        }
        popup.findViewById(R.id.x2).performClick();
        assertEquals(com.baidu.shucheng.ui.filebrowser.FileBrowserActivity.class.getName(),
                shadowOf(host.get()).getNextStartedActivity().getComponent().getClassName());
    }

    /** A book selected in edit mode is renamed from its details (the bottom bar's detail button). */
    @Test
    public void detailsDialogRenamesTheSelectedBook() {
        ActivityController<ShelfHost> host = host("edit-庚.umd");
        File book = new File(StoragePaths.getOrCreateAppDir(), "edit-庚.umd");
        step(() -> BookshelfManager.getInstance().getEditModeListener().onEditModeRequested());
        step(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)));
        cover(grid(host), book).performClick();
        host.get().findViewById(R.id.r5).performClick();
        step(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)));
        View details = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        details.findViewById(R.id.lb).performClick();
        ((EditText) details.findViewById(R.id.l4)).setText("edit-辛");
        step(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)));
        details.findViewById(R.id.lb).performClick();
        File renamed = new File(StoragePaths.getOrCreateAppDir(), "edit-辛.umd");
        // The rename runs behind the activity's waiting window, on its worker thread.
        for (int i = 0; i < 100 && !renamed.exists(); i++) {
            sleep(20);
        }
        sleep(300);
        step(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)));
        assertTrue(!book.exists());
        assertTrue(renamed.isFile());
        assertEquals("edit-辛", ((TextView) details.findViewById(R.id.h0)).getText().toString());
    }

    /** The sort popup's "by name" option reorders the shelf by name. */
    @Test
    public void sortByNameReordersTheShelf() {
        ActivityController<ShelfHost> host = host("edit-c.epub,edit-a.epub,edit-b.epub");
        HomeFragment home = (HomeFragment) host.get().getSupportFragmentManager().findFragmentById(R.id.eb);
        home.getFirstPage().showSearchPopup();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        step(() -> popup.getContentView().findViewById(R.id.xv).performClick());
        step(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)));
        List<String> mine = new ArrayList<String>();
        for (File f : BookshelfManager.getInstance().getFileList()) {
            if (f.getName().startsWith("edit-")) {
                mine.add(f.getName());
            }
        }
        assertEquals(java.util.Arrays.asList("edit-a.epub", "edit-b.epub", "edit-c.epub"), mine);
    }

    /**
     * The sort popup closed by a touch is closed as its options close it: a later drag (sort 3) is
     * not taken, when the shelf closes, for a change made in the popup (no shelf refresh, 109).
     */
    @Test
    public void sortPopupClosedByATouchLeavesNothingForTheShelfsClose() {
        com.baidu.shucheng91.setting.SettingPrefs.setSort(1);
        ActivityController<ShelfHost> host = host("edit-a.epub,edit-b.epub");
        HomeFragment home = (HomeFragment) host.get().getSupportFragmentManager().findFragmentById(R.id.eb);
        home.getFirstPage().showSearchPopup();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.view.MotionEvent down = android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0);
        step(() -> popup.getContentView().dispatchTouchEvent(down));
        step(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)));
        assertTrue(!popup.isShowing());
        // As MoveAnimationListener stores a drag's order.
        com.baidu.shucheng91.setting.SettingPrefs.setSort(3);
        List<Integer> sent = new ArrayList<Integer>();
        BookshelfManager.getInstance().setHandler(new android.os.Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                sent.add(msg.what);
            }
        });
        step(() -> host.pause().stop().destroy());
        step(() -> shadowOf(Looper.getMainLooper()).idle());
        assertTrue(String.valueOf(sent), !sent.contains(109));
    }

    /**
     * Job 9: signed in, the header asks the store stand-in for today's free books and shows its
     * word; its today-free entry hands those books (less the one on the account's cloud shelf) to
     * TodayFreeHelperActivity: one page per book, a last page for more, the day given.
     */
    @Test
    public void todayFreePagesThroughTheRecommendedBooks() throws Exception {
        com.baidu.shucheng91.common.file.DataLoader loader = new com.baidu.shucheng91.common.file.DataLoader(Looper.getMainLooper());
        com.baidu.shucheng.ui.login.UserSession.login(com.baidu.netprotocol.UserLoginBean.getIns(loader.load(
                com.baidu.shucheng91.common.file.RequestType.ACT, 7001, com.baidu.shucheng.api.UrlBuilder.getLoginUrl("reader2",
                        "secret456", ""), com.baidu.shucheng.response.BdwxResponse.class).getResult()));
        loader.load(com.baidu.shucheng91.common.file.RequestType.ACT, 7001, com.baidu.shucheng.api.UrlBuilder.withAuthParams(
                System.getProperty("pandareader.host") + "/v3/favorite/add") + "&bookid=1003", com.baidu.shucheng.response.BdwxResponse.class);
        // Only 1003 stays on the account's cloud shelf (earlier tests of the run may have added others).
        loader.load(com.baidu.shucheng91.common.file.RequestType.ACT, 7001, com.baidu.shucheng.api.UrlBuilder.withAuthParams(
                System.getProperty("pandareader.host") + "/v3/book/get_book_list") + "&bookid=1001,1002,1004,1005,1006",
                com.baidu.shucheng.response.BdwxResponse.class);
        ShelfHost shelf = host(null).get();
        TextView word = shelf.findViewById(R.id.q8).findViewById(R.id.xr);
        for (int i = 0; i < 100 && !String.valueOf(word.getText()).matches("(高分推荐：|喜欢《.*》的人也在读：).*"); i++) {
            sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(String.valueOf(word.getText()), String.valueOf(word.getText()).matches("(高分推荐：|喜欢《.*》的人也在读：).*"));
        step(() -> shelf.findViewById(R.id.jd).performClick());
        ReflectionHelpers.setStaticField(com.baidu.shucheng.ui.login.UserSession.class, "currentUser", null);
        Intent started = shadowOf(shelf).getNextStartedActivity();
        ActivityController<com.baidu.shucheng.ui.bookshelf.helper.TodayFreeHelperActivity> free =
                Robolectric.buildActivity(com.baidu.shucheng.ui.bookshelf.helper.TodayFreeHelperActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(new java.text.SimpleDateFormat("dd日").format(new java.util.Date()),
                ((TextView) free.get().findViewById(R.id.jr)).getText().toString());
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) free.get().findViewById(R.id.ju);
        assertEquals(2, pager.getAdapter().getCount());
        android.support.v4.app.Fragment first = (android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, 0);
        assertEquals("River Songs", ((TextView) first.getView().findViewById(R.id.k0)).getText().toString());
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        android.support.v4.app.Fragment more = (android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, 1);
        assertTrue(more.getView().findViewById(R.id.k6).isShown());
        free.get().findViewById(R.id.jw).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(free.get().isFinishing());
    }

    private static void remove(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                remove(child);
            }
        }
        f.delete();
    }

    private static DragGridView grid(ActivityController<ShelfHost> host) {
        HomeFragment home = (HomeFragment) host.get().getSupportFragmentManager().findFragmentById(R.id.eb);
        return (DragGridView) home.getFirstPage().getView().findViewById(R.id.q7);
    }

    /** The cover the grid shows for a file (the tap target of its cell). */
    private static View cover(DragGridView grid, File file) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cover = grid.getChildAt(i).findViewById(R.id.id);
            if (cover != null && cover.getTag() instanceof com.baidu.shucheng91.bookshelf.BookFileItem
                    && file.equals(((com.baidu.shucheng91.bookshelf.BookFileItem) cover.getTag()).getFile())) {
                return cover;
            }
        }
        throw new AssertionError("not shown: " + file + " children=" + grid.getChildCount() + " count=" + grid.getAdapter().getCount() + " h=" + grid.getHeight() + " list=" + BookshelfManager.getInstance().getFileList());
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
        // The shelf's loader may be refilling the list meanwhile: read it again until one read is whole.
        while (true) {
            try {
                List<String> names = new ArrayList<String>();
                for (File f : files) {
                    if (f.getName().startsWith("grid-")) {
                        names.add(f.getName());
                    }
                }
                return names;
            } catch (java.util.ConcurrentModificationException e) {
                sleep(20);
            }
        }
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
        // The shelf's list is filled by a background scan: wait until it holds the books and has settled.
        List<File> seen = null;
        for (int i = 0; i < 100; i++) {
            List<File> now = new ArrayList<File>(BookshelfManager.getInstance().getFileList());
            boolean all = true;
            for (String book : books == null ? new String[0] : books.split(",")) {
                all &= book.contains("/") || now.contains(new File(StoragePaths.getOrCreateAppDir(), book));
            }
            if (all && now.equals(seen)) {
                break;
            }
            seen = now;
            sleep(50);
            step(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)));
        }
        return controller;
    }

    /**
     * The shelf's setup ends by asking its activity for MainActivity's startup checks
     * (BookshelfFragment.runResumeChecks casts to MainActivity); MainActivity stays behind its integrity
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
