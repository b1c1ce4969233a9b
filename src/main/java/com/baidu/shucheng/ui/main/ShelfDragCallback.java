/*
 * Supplies the drag-and-drop rules for the bookshelf grid. It decides which items can be dragged,
 * reorders the shelf's file list when an item moves, and decides and performs merges when one item
 * is dropped on another. Dropping a book on a book creates a new folder holding both; dropping a
 * book on a folder moves the book into it. A folder is never the dragged side of a merge. All
 * steps work on host.shelfController's file list and host.shelfAdapter's BookInfo map and then
 * save the list. The class also sizes the shared collision box and runs the icon zoom animations.
 */
package com.baidu.shucheng.ui.main;

import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng.ui.bookshelf.BookInfo;
import com.baidu.shucheng.ui.bookshelf.BookPageInfo;
import com.baidu.shucheng.ui.bookshelf.BookshelfManager;
import com.baidu.shucheng.ui.bookshelf.collision.CollisionBox;
import com.baidu.shucheng.ui.bookshelf.collision.CollisionTest;
import com.baidu.shucheng.ui.bookshelf.drag.BaseDragAdapter;
import com.baidu.shucheng91.bookshelf.BookFileScanner;
import com.baidu.shucheng91.util.files.FileUtils;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.ScreenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ShelfDragCallback extends BaseDragAdapter {
    final BookshelfFragment host;
    ShelfDragCallback(BookshelfFragment host) {
        this.host = host;
    }

    @Override
    public boolean canDrag(int position) {
        // Dragging is allowed at position -1, at any index past the list end, or on a real item
        // the add popup does not treat as a placeholder. In every case the home fragment must be
        // on its first page. The size check comes before get(position), so indexes past the end
        // are never read.
        return (position == -1
                || position >= host.shelfController.getFileList().size()
                || !BookshelfManager.getInstance().getAddPopup().isPlaceholder(host.shelfController.getFileList().get(position)))
                && host.getHomeFragment().isOnFirstPage();
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // Moves by remove then insert. For [A,B,C], moving 0 to 2 removes A to give [B,C], then
        // adds at index 2 to give [B,C,A]. Checked files are cleared, the new order is saved on a
        // TaskExecutor thread, and an empty message 100 goes to the controller's handler.
        try {
            File file = host.shelfController.getFileList().get(fromPosition);
            host.shelfController.getFileList().remove(fromPosition);
            host.shelfController.getFileList().add(toPosition, file);
            host.shelfController.clearCheckedFiles();
            TaskExecutor.execute(new ShelfSaveTask(this));
            host.shelfController.getHandler().sendEmptyMessage(100);
        } catch (Exception e) {
            // Any exception during the move is logged and not rethrown.
            Logger.e(e);
        }
    }

    @Override
    public boolean canSwap(int firstPosition, int secondPosition) {
        // Stays false unless both positions are in range and both files exist on disk.
        boolean canSwap = false;
        if (host.shelfController.getFileList().size() > firstPosition
                && host.shelfController.getFileList().size() > secondPosition) {
            File firstFile = host.shelfController.getFileList().get(firstPosition);
            File secondFile = host.shelfController.getFileList().get(secondPosition);
            if (firstFile.exists() && secondFile.exists()) {
                // A folder can never be dragged onto another item.
                if (firstFile.isDirectory()) {
                    canSwap = false;
                } else if (secondFile.isDirectory()) {
                    String dest = secondFile.getAbsolutePath() + "/" + firstFile.getName();
                    File destFile = new File(dest);
                    if (destFile.exists()) {
                        Toast.makeText(host.getFragmentActivity(), R.string.p2, Toast.LENGTH_SHORT).show();
                        canSwap = false;
                    } else {
                        canSwap = true;
                    }
                } else {
                    // Two existing plain files can always be merged into a new folder.
                    canSwap = true;
                }
            }
        }
        return canSwap;
    }

    @Override
    public List<String> getItemTitles(int firstPosition, int secondPosition) {
        // Performs the merge itself and returns the new paths of the moved books. An empty list
        // means nothing was moved.
        return mergeItems(firstPosition, secondPosition);
    }

    /**
     * Repeats canSwap's bounds and existence checks, then performs the merge. Checked files are
     * cleared first, even when no merge happens.
     */
    private List<String> mergeItems(int firstPosition, int secondPosition) {
        List<String> result = new ArrayList<String>();
        host.shelfController.clearCheckedFiles();
        if (host.shelfController.getFileList().size() > firstPosition
                && host.shelfController.getFileList().size() > secondPosition) {
            File firstFile = host.shelfController.getFileList().get(firstPosition);
            File secondFile = host.shelfController.getFileList().get(secondPosition);
            if (firstFile.exists() && secondFile.exists()) {
                // Runs before either branch, so it also happens when the folder branch later
                // returns early with a toast.
                com.baidu.shucheng91.bookshelf.BookshelfManager.updateOrder(firstFile.getAbsolutePath(), null);
                Map<String, BookInfo> info = host.shelfAdapter.getBookInfoMap();
                if (!secondFile.isDirectory()) {
                    String name = host.shelfController.getCurrentDir().getAbsolutePath() + File.separator + host.getString(R.string.r3);
                    // use the first folder name that is not taken yet
                    for (int i = 0; true; i++) {
                        // With i = 0 the bare name is tried, then name1 for i = 1, name2 for i =
                        // 2, and so on.
                        File folderFile = new File(name + (i > 0 ? String.valueOf(i) : ""));
                        if (!folderFile.exists()) {
                            BookPageInfo fInfo = (BookPageInfo) info.get(firstFile.getAbsolutePath());
                            BookPageInfo sInfo = (BookPageInfo) info.get(secondFile.getAbsolutePath());
                            BookPageInfo newInfo = new BookPageInfo();
                            newInfo.setChecked(false);
                            newInfo.setCoverPath(null);
                            // The new folder is marked if either book was marked; a book with no
                            // map entry counts as unmarked.
                            newInfo.setMarked((fInfo != null && fInfo.isMarked()) || sInfo != null && sInfo.isMarked());
                            String newName;
                            // If mkdirs fails, no book is moved and the loop still breaks, so the
                            // result stays empty.
                            if (folderFile.mkdirs()) {
                                newName = folderFile.getAbsolutePath() + File.separator + firstFile.getName();
                                newInfo.addBook(newName);
                                result.add(newName);
                                BookFileScanner.moveItem(host.shelfController.getFileList(), firstPosition, newName, host.shelfController.getDatabases());
                                // When both books share a name, the second path is taken from
                                // FileUtils.nextAvailablePath instead of the plain joined path.
                                if (TextUtils.equals(firstFile.getName(), secondFile.getName())) {
                                    newName = FileUtils.nextAvailablePath(folderFile.getAbsolutePath() + File.separator + secondFile.getName());
                                } else {
                                    newName = folderFile.getAbsolutePath() + File.separator + secondFile.getName();
                                }
                                newInfo.addBook(newName);
                                result.add(newName);
                                BookFileScanner.moveItem(host.shelfController.getFileList(), secondPosition, newName, host.shelfController.getDatabases());
                                // The two books' map entries are replaced by one entry for the
                                // folder, keyed by the folder's path.
                                info.remove(firstFile.getAbsolutePath());
                                info.remove(secondFile.getAbsolutePath());
                                info.put(folderFile.getAbsolutePath(), newInfo);
                                // The higher index is removed first so the lower one still points
                                // at its item. With first=2 and second=5, index 5 goes and then
                                // index 2, and the folder is inserted at 4, the second book's slot
                                // after the shift. With first=5 and second=2, the folder is
                                // inserted at 2.
                                if (firstPosition > secondPosition) {
                                    BookFileScanner.removeItem(host.shelfController.getFileList(), firstPosition);
                                    BookFileScanner.removeItem(host.shelfController.getFileList(), secondPosition);
                                } else {
                                    BookFileScanner.removeItem(host.shelfController.getFileList(), secondPosition);
                                    BookFileScanner.removeItem(host.shelfController.getFileList(), firstPosition);
                                    secondPosition--;
                                }
                                host.shelfController.getFileList().add(secondPosition, folderFile);
                            }
                            break;
                        }
                    }
                } else {
                    // A book dropped onto a folder lands at a path built by nextAvailablePath. The merge
                    // stops with a toast if that path already exists.
                    String fName = FileUtils.nextAvailablePath(secondFile.getAbsolutePath() + File.separator + firstFile.getName());
                    File destFile = new File(fName);
                    if (destFile.exists()) {
                        Toast.makeText(host.getFragmentActivity(), R.string.p2, Toast.LENGTH_SHORT).show();
                        return result;
                    }
                    BookPageInfo sInfo = (BookPageInfo) info.get(secondFile.getAbsolutePath());
                    BookPageInfo fInfo = (BookPageInfo) info.get(firstFile.getAbsolutePath());
                    // The folder's entry gains the new path and becomes marked if the dragged book
                    // was marked. If the folder has no entry, the file is moved anyway.
                    if (sInfo != null) {
                        sInfo.addFile(fName);
                        sInfo.setMarked(sInfo.isMarked() || (fInfo != null && fInfo.isMarked()));
                    }
                    result.add(fName);
                    BookFileScanner.moveItem(host.shelfController.getFileList(), firstPosition, fName, host.shelfController.getDatabases());
                    // Only the dragged book's entry leaves the shelf list; the folder keeps its
                    // position.
                    host.shelfController.getFileList().remove(firstPosition);
                }
                // Reached on every merge path except the toast return above. It refreshes the home
                // fragment, saves the list and records a shelf_merge event.
                host.updateHomeFragment();
                com.baidu.shucheng91.bookshelf.BookshelfManager.insertFileList(host.shelfController.getFileList());
                cn.b.b.f.a(host.getFragmentActivity(), "shelf_merge");
            }
        }
        return result;
    }

    @Override
    public CollisionTest getCollisionTest() {
        // The collision box is a shared instance that is sized only while it is empty. Each side
        // of the drag-view zone is reduced by a margin scaled to the screen: 170 per 720 px of
        // width and 90 per 1280 px of height. On a 1080x1920 screen with a 400x500 zone, this
        // gives 400-255=145 and 500-135=365.
        CollisionBox collisionBox = CollisionBox.getInstance();
        if (collisionBox.isEmpty()) {
            int screenWidth = ScreenUtils.getScreenWidth(host.getFragmentActivity());
            int screenHeight = ScreenUtils.getScreenHeight(host.getFragmentActivity());
            Pair<Float, Float> dragViewZone = host.gridView.getDragViewZone();
            collisionBox.setSize(dragViewZone.first - ((170 * screenWidth) / 720), dragViewZone.second - ((90 * screenHeight) / 1280));
        }
        return collisionBox;
    }

    @Override
    public View getSwapView(View dragView, View targetView) {
        // Scales the target's icon to 110% around its centre over 150 ms, and fillAfter keeps it
        // at that size.
        ImageView view = (ImageView) targetView.findViewById(R.id.ic);
        ScaleAnimation zoomIn = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        zoomIn.setDuration(150);
        zoomIn.setFillAfter(true);
        view.startAnimation(zoomIn);
        return view;
    }

    @Override
    public View findDropTarget(View dragView, View targetView) {
        // Shrinks the icon from 110% back to normal over 150 ms. Because fillAfter is false, the
        // icon settles at normal size, undoing the growth from getSwapView.
        View view = targetView.findViewById(R.id.ic);
        ScaleAnimation zoomOut = new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        zoomOut.setDuration(150);
        zoomOut.setFillAfter(false);
        view.startAnimation(zoomOut);
        return view;
    }
}
