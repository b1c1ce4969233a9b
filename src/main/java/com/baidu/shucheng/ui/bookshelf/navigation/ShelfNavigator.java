/*
 * Keeps a deque of shelf pages whose first element is the root fragment and whose last is the
 * folder on top; most calls act on the last, and broadcasts walk from top to root. setRoot must
 * run first, since openFolder needs rootFragment and the peeks assume a non-empty stack. Dragging
 * out of a folder goes from startDrag through moveOutOfFolder, which queues FileMoveTask and adds
 * the file to the page below, and leaves pendingDrag for hasPendingDrag and takePendingDrag.
 */
package com.baidu.shucheng.ui.bookshelf.navigation;

import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng.ui.base.BaseFragment;
import com.baidu.shucheng.ui.bookshelf.BookPageInfo;
import com.baidu.shucheng.ui.bookshelf.BookshelfManager;
import com.baidu.shucheng.ui.bookshelf.DragGridView;
import com.baidu.shucheng.ui.bookshelf.adapter.BaseFileAdapter;
import com.baidu.shucheng.ui.bookshelf.cover.BitmapCache;
import com.baidu.shucheng.ui.bookshelf.drag.DragResult;
import com.baidu.shucheng.ui.bookshelf.helper.FolderEditHelper;
import com.baidu.shucheng.ui.main.BookshelfFragment;
import com.baidu.shucheng91.bookshelf.BookFileScanner;
import com.baidu.shucheng91.common.ToastHelper;
import com.nd.android.pandareader.dudu.R;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps the stack of bookshelf pages: the root shelf and the folders opened on top of it.
 *
 * @see com.baidu.shucheng.ui.main.BookshelfFragment
 */
public class ShelfNavigator {
    /**
     * Top of the stack is the last element: add and addLast push, removeLast pops.
     */
    Deque<ShelfPage> pages = new ArrayDeque<>();

    private BaseFragment rootFragment;

    /**
     * Set only inside startDrag; cleared when the move fails or when takePendingDrag hands it out.
     */
    private DragResult pendingDrag;

    private long lastTapTime;

    ShelfNavigator() {
    }

    public void setRoot(BookshelfFragment fragment) {
        if (!pages.isEmpty()) {
            pages.clear();
        }

        pages.add(fragment);
        rootFragment = fragment;
    }

    public void openFolder(File folder) {
        FolderEditHelper helper = new FolderEditHelper(rootFragment);
        // Pushed before showFolder so the folder is already the top page while it is shown.
        pages.add(helper);

        helper.showFolder(folder);
    }

    public void navigateBack() {
        // The root is never popped because canPop needs more than one page; after the pop, the
        // page revealed below leaves edit mode and refreshes.
        if (canPop()) {
            ShelfPage page = popPage();
            page.onGridChanged();

            final ShelfPage peekedPage = peekPage();
            peekedPage.onEditEnd();
            peekedPage.refreshGridAfterChange();
        }
    }

    public void closeTop() {
        if (canPop()) {
            ShelfPage page = popPage();
            page.onGridChanged();
        }
    }

    public void notifyEditEnd() {
        // descendingIterator runs from the last element, so the top page is notified first and the
        // root last.
        for (Iterator<ShelfPage> iter = pages.descendingIterator(); iter.hasNext(); ) {
            ShelfPage shelfPage = iter.next();
            shelfPage.onEditEnd();
        }
    }

    public void startEditing() {
        peekPage().onEditStart();
    }

    public void updateSelectAll() {
        peekPage().updateSelectAllState();
    }

    public void refreshAllGrids() {
        for (Iterator<ShelfPage> iter = pages.descendingIterator(); iter.hasNext(); ) {
            ShelfPage shelfPage = iter.next();
            shelfPage.refreshGridAfterChange();
        }
    }

    public void dispatchSelectionChanged(boolean removeCache, boolean showOption) {
        for (Iterator<ShelfPage> iter = pages.descendingIterator(); iter.hasNext(); ) {
            ShelfPage shelfPage = iter.next();
            shelfPage.onSelectionChanged(removeCache, showOption);
        }
    }

    public boolean isTopSelectMode() {
        ShelfPage page = peekPage();
        return page.isSelectMode();
    }

    public boolean handleTouch(MotionEvent event) {
        // A second ACTION_DOWN within 500 ms is swallowed and returns false without reaching the
        // grid.
        if (!isDoubleTap(event)) {
            ShelfPage page = peekPage();
            if (page != null) {
                DragGridView gridView = gridOf(page);
                int[] location = new int[2];
                gridView.getLocationOnScreen(location);
                // Shifts the event by the grid's on-screen position, e.g. x 300 with the grid at x
                // 100 becomes 200; the finally block adds it back so the caller sees the original
                // coordinates even if handleTouch throws.
                event.setLocation(event.getX() - location[0], event.getY() - location[1]);

                try {
                    return gridView.handleTouch(event);
                } finally {
                    event.setLocation(event.getX() + location[0], event.getY() + location[1]);
                }
            }
        }
        return false;
    }

    private boolean isDoubleTap(MotionEvent event) {
        boolean doubleTap = false;

        // Only ACTION_DOWN updates lastTapTime, so moves and ups never count as taps.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - lastTapTime < 500) {
                doubleTap = true;
            }

            lastTapTime = System.currentTimeMillis();
        }

        return doubleTap;
    }

    public boolean renameFile(File file, String name) {
        boolean successful = false;

        // A null, empty or all-space name is rejected with a toast and nothing is renamed.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.trim())) {
            ToastHelper.showShortResId(R.string.i4);
        } else {
            // The file is looked up in the page below the top, so at least two pages must be open;
            // with only the root, page is null.
            ShelfPage page = peekPrevious();
            List<File> allItems = page.getBookFiles();
            int position = allItems.indexOf(file);
            if (position == -1) {
                ToastHelper.showShortResId(R.string.i5);
            } else {
                String oldName = file.getName();
                String oldPath = file.getAbsolutePath();
                // Replaces the last path segment: /sd/books/a renamed to b gives /sd/books/b.
                String newPath = oldPath.substring(0, oldPath.length() - oldName.length()) + name;
                Map bookInfoMap = adapterOf(page).getBookInfoMap();
                Pair<String, BookPageInfo> pair = Pair.create(oldPath, (BookPageInfo) bookInfoMap.get(oldPath));
                File newFile = new File(newPath);
                if (newFile.exists()) {
                    ToastHelper.showShortResId(R.string.i6);
                } else if (BookFileScanner.renameFile(file, newPath, BookshelfManager.getInstance().getDatabases()) == BookFileScanner.RESULT_FAILED) {
                    ToastHelper.showShortResId(R.string.i5);
                } else {
                    // For a renamed folder with book info, the entry moves to the new path key and
                    // each child path has the old folder path replaced, e.g. /sd/books/a/x.txt
                    // becomes /sd/books/b/x.txt.
                    if (newFile.isDirectory() && pair.second != null) {
                        bookInfoMap.remove(pair.first);
                        BookPageInfo pageInfo = pair.second;
                        List<String> childPaths = pageInfo.getChildPaths();
                        String newFileName = newFile.getAbsolutePath();
                        if (childPaths != null) {
                            for (int i = 0; i < childPaths.size(); i++) {
                                String childPath = childPaths.get(i);
                                childPaths.set(i, childPath.replace(pair.first, newFileName));
                            }
                        }
                        bookInfoMap.put(newFileName, pair.second);
                    }
                    // The new file takes the old one's position, keeping the order of the list.
                    allItems.remove(position);
                    allItems.add(position, newFile);

                    successful = true;
                }
            }
        }

        return successful;
    }

    final List<File> getTopFiles() {
        return peekPage().getBookFiles();
    }

    private DragGridView gridOf(ShelfPage page) {
        return page.getGridView();
    }

    private BaseFileAdapter adapterOf(ShelfPage page) {
        // The grid's original adapter must be a BaseFileAdapter or the cast throws.
        return (BaseFileAdapter) page.getGridView().getOriginalAdapter();
    }

    public boolean startDrag(DragResult dragResult) {
        ShelfPage page = peekPage();
        BaseFileAdapter adapter = adapterOf(page);

        if (adapter == null) {
            return false;
        }

        List<File> files = adapter.getFiles();
        if (files == null) {
            return false;
        }

        // getResult is used as the dragged item's index in the top page's file list.
        File target = files.get(dragResult.getResult());
        dragResult.setPayload(target);

        // Drops the parent folder's cached bitmap, keyed by its path, since its contents are about
        // to change.
        BitmapCache.removeBitmap(target.getParentFile().getAbsolutePath());

        // Set before moveOutOfFolder, which calls setStatus on it.
        pendingDrag = dragResult;
        int status = moveOutOfFolder(target);
        if (status == -1) {
            pendingDrag = null;
            return false;
        }

        return true;
    }

    /**
     * Moves the file up one level, e.g. /sd/books/f/x.txt to /sd/books/x.txt, and returns the
     * insert position in the page below, or -1 if the file is null or missing or the name is
     * already taken there.
     */
    private int moveOutOfFolder(File file) {
        int index = -1;
        if (file != null) {
            File parent = file.getParentFile();
            String newPath = parent.getParent() + File.separator + file.getName();
            File newFile = new File(newPath);
            // Listed before the move is queued, so the count includes this file; a length of 1
            // means the folder held only it, and the folder is removed from the page, the shelf
            // and the disk.
            File[] siblings = parent.listFiles();

            if (file.exists()) {
                if (!newFile.exists()) {
                    TaskExecutor.execute(new FileMoveTask(this, file, newPath));

                    ShelfPage page = peekPrevious();
                    DragGridView gridView = gridOf(page);
                    index = gridView.getFirstInsertPosition();
                    List<File> allItems = page.getBookFiles();

                    if (siblings != null && siblings.length == 1) {
                        allItems.remove(parent);
                        removeFolderEntry(parent);
                    }

                    // The moved file's new slot in the page below is hidden through its adapter,
                    // and its index is stored as the drag status.
                    allItems.add(index, newFile);
                    ((BaseFileAdapter) gridView.getOriginalAdapter()).setHiddenPosition(index);
                    pendingDrag.setStatus(index);
                } else {
                    ToastHelper.showShortResId(R.string.p3);
                }
            }
        }

        return index;
    }

    private void removeFolderEntry(File folder) {
        com.baidu.shucheng91.bookshelf.BookshelfManager.removeFromShelf(folder.getAbsolutePath());
        folder.delete();
    }

    private ShelfPage popPage() {
        return pages.removeLast();
    }

    private ShelfPage peekPage() {
        return pages.peekLast();
    }

    private ShelfPage peekPrevious() {
        // Pops the top to read the page beneath it, then pushes it back, leaving the stack
        // unchanged.
        final ShelfPage top = popPage();
        ShelfPage previous = pages.peekLast();
        pages.addLast(top);
        return previous;
    }

    private ShelfPage peekRoot() {
        return pages.peekFirst();
    }

    public DragResult takePendingDrag() {
        // Hands out the pending drag once and clears it; returns null when there is none.
        DragResult result = null;

        if (pendingDrag != null) {
            result = pendingDrag;
            pendingDrag = null;
        }

        return result;
    }

    public boolean hasPendingDrag() {
        // True only while a drag is pending and its latch has not yet counted down.
        return pendingDrag != null && pendingDrag.getLatch().getCount() > 0;
    }

    public void refreshPrevious() {
        ShelfPage page = peekPrevious();
        page.onEditEnd();
        page.refreshGridAfterChange();
    }

    private LinearLayout.LayoutParams cachedParams;

    public LinearLayout.LayoutParams getCachedParams() {
        if (cachedParams == null) {
            measureCachedParams();
        }

        return cachedParams;
    }

    private void measureCachedParams() {
        DragGridView gridView = peekRoot().getGridView();
        // The root grid must carry LinearLayout params or this cast throws; the values are
        // computed once and reused.
        cachedParams = (LinearLayout.LayoutParams) gridView.getLayoutParams();
        // Measures the first item with unspecified size, so the root adapter needs at least one
        // item; e.g. a measured height of 200 gives 350.
        View child = gridView.getOriginalAdapter().getView(0, null, gridView);
        child.measure(0, 0);
        cachedParams.height = (int) (child.getMeasuredHeight() * 1.75);
        cachedParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
    }

    public static ShelfNavigator getInstance() {
        return NavigatorHolder.instance;
    }

    public boolean canPop() {
        return pages.size() > 1;
    }
}
