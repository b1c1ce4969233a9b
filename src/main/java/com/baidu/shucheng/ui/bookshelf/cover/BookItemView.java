/*
 * Builds and rebinds one bookshelf grid cell for a file or folder. getView inflates the layout
 * once, then each bind step looks up its child view on first use and refreshes the cover, title,
 * select button, mark, info text, tag and badge. The click listeners are static and shared by all
 * cells; they find the clicked file through the BookFileItem stored as the cover view's tag, which
 * bindSelectButton also copies onto the select button. Selection state lives in BookshelfManager's
 * pending-files list: toggleSelection edits it, bindSelectButton reads it, and bindBadge counts it
 * per folder.
 */
package com.baidu.shucheng.ui.bookshelf.cover;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.stats.agent.StatsAgent;
import com.baidu.shucheng.reader.BookOpener;
import com.baidu.shucheng.ui.bookshelf.BookInfo;
import com.baidu.shucheng.ui.bookshelf.BookPageInfo;
import com.baidu.shucheng.ui.bookshelf.BookshelfManager;
import com.baidu.shucheng.ui.bookshelf.BookshelfMode;
import com.baidu.shucheng.ui.bookshelf.BookshelfOps;
import com.baidu.shucheng.ui.bookshelf.FileDeleteHelper;
import com.baidu.shucheng.ui.bookshelf.ToastUtil;
import com.baidu.shucheng.ui.bookshelf.navigation.ShelfNavigator;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.ndlcache.NdlDatabase;
import com.baidu.shucheng91.bookshelf.BookFileItem;
import com.baidu.shucheng91.bookshelf.BookFileScanner;
import com.baidu.shucheng91.bookshelf.BookShelfImageView;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;

public class BookItemView extends BookItemBase {

    /**
     * isBookFile matches these with a case-sensitive endsWith and no leading dot, so "a.txt"
     * matches but "a.TXT" does not.
     */
    private static final String bookExtensions[] = new String[]{"txt", "pdf", "epub", "ndl", "chm", "rar", "zip"};

    /**
     * bindInfo uses this filter to count a folder's book entries.
     */
    private FilenameFilter fileFilter = com.baidu.shucheng91.bookshelf.BookshelfManager.bookNameFilter;

    private LinearLayout itemView;
    private TextView titleView;
    private ImageView iconView;
    private BookShelfImageView coverView;

    private ImageView markView;
    private ImageButton selectButton;
    private TextView infoView;
    private TextView tagView;
    private TextView badgeView;

    /**
     * These listeners hold no per-item state; each click reads the file from the clicked view's
     * tag, so one instance serves every cell.
     */
    private static OnClickListener itemClickListener;
    private static OnLongClickListener itemLongClickListener;
    private static OnClickListener selectClickListener;


    static {
        initListeners();
    }

    /**
     * Each null check keeps an already created listener, so a repeat call changes nothing.
     */
    private static void initListeners() {
        if (itemClickListener == null) {
            itemClickListener = new ItemClickListener();
        }
        if (itemLongClickListener == null) {
            itemLongClickListener = new ItemLongClickListener();
        }
        if (selectClickListener == null) {
            selectClickListener = new SelectClickListener();
        }
    }

    public BookItemView(Context context) {
        super(context);
    }

    /**
     * The same inflated view is returned on every call, so one BookItemView owns one cell and
     * rebinds it for each position. bookPageInfo must be a BookPageInfo or null; any other
     * BookInfo fails the cast.
     */
    public View getView(int position, File file, BookInfo bookPageInfo) {
        if (itemView == null) {
            itemView = (LinearLayout) View.inflate(context, R.layout.av, null);
        }
        BookPageInfo pageInfo = (BookPageInfo) bookPageInfo;
        bindCover(file, position, pageInfo);
        bindTitle(file.getPath());
        // bindCover must run first: it sets the BookFileItem tag on coverView that this step
        // copies onto the select button.
        bindSelectButton(file);

        bindMark(pageInfo);
        bindInfo(file, pageInfo);
        bindTag(pageInfo);
        bindBadge(file);


        return itemView;
    }

    /**
     * On the first bind the cover view is looked up; on later binds the old cover is cleared. An
     * existing BookFileItem tag is updated in place with the new position and file, and a new one
     * is created only when the tag is missing.
     */
    private void bindCover(File file, int position, BookPageInfo pageInfo) {
        if (coverView == null) {
            coverView = (BookShelfImageView) itemView.findViewById(R.id.id);
        } else {
            coverView.clearCover();
        }
        String absolutePath = file.getPath();
        coverView.setText(file.getName());
        coverView.setFilePath(absolutePath);
        BookFileItem item;
        Object tag = coverView.getTag();
        if (tag instanceof BookFileItem) {
            item = (BookFileItem) tag;
            item.setPosition(position);
            item.setFile(file);
        } else {
            item = new BookFileItem(position, file);
            coverView.setTag(item);
        }

        if (iconView == null) {
            iconView = (ImageView) itemView.findViewById(R.id.ic);
        }
        // A placeholder file hides the type icon and lets the add popup set up the cover view; no
        // click listeners are set in this branch.
        if (BookshelfManager.getInstance().getAddPopup().isPlaceholder(file)) {
            iconView.setVisibility(View.INVISIBLE);
            BookshelfManager.getInstance().getAddPopup().initCoverView(coverView);
        } else {
            // A folder's preview paths come from pageInfo; without it no path list is set here.
            if (file.isDirectory() && pageInfo != null) {
                coverView.setFilesPathList(pageInfo.getFilesPathList());
            }
            iconView.setVisibility(View.VISIBLE);
            coverView.showNormal();
            coverView.setOnClickListener(itemClickListener);
            coverView.setOnLongClickListener(itemLongClickListener);
        }
    }

    @Override
    public BookShelfImageView getImageView() {
        return coverView;
    }

    private void bindTitle(String absolutePath) {
        if (titleView == null) {
            titleView = (TextView) itemView.findViewById(R.id.ik);
        }
        // Title text comes from BookFileScanner.showTitle, which is given the file path and the
        // view.
        BookFileScanner.showTitle(absolutePath, titleView);
    }

    /**
     * The button shows only in editing mode and only for plain files; its selected state reflects
     * whether the file is already in the pending list.
     */
    private void bindSelectButton(File file) {
        if (selectButton == null) {
            selectButton = (ImageButton) itemView.findViewById(R.id.ih);
        }
        selectButton.setTag(coverView.getTag());
        if (BookshelfMode.isEditing(BookshelfManager.getInstance().getMode()) && !file.isDirectory()) {
            // bringToFront keeps the button drawn above the cover in the cell.
            selectButton.bringToFront();
            List<File> fileList = BookshelfManager.getInstance().getPendingFiles();
            selectButton.setSelected(fileList.contains(file));
            selectButton.setVisibility(View.VISIBLE);
            selectButton.setOnClickListener(selectClickListener);
        } else {
            selectButton.setVisibility(View.GONE);
        }
    }

    /**
     * The mark shows only when page info exists and reports the book as marked.
     */
    private void bindMark(BookPageInfo pageInfo) {
        if (markView == null) {
            markView = (ImageView) itemView.findViewById(R.id.ij);
        }
        if (pageInfo != null && pageInfo.isMarked()) {
            markView.setVisibility(View.VISIBLE);
        } else {
            markView.setVisibility(View.GONE);
        }
    }

    /**
     * Counts pending files whose absolute path starts with the folder's path plus a slash, so
     * files in nested subfolders count as well. For /sd/books with pending /sd/books/a.txt and
     * /sd/books/sub/b.txt the badge reads "2"; with 100 or more it reads ".." instead of a number.
     */
    private void bindBadge(File file) {
        if (badgeView == null) {
            badgeView = (TextView) itemView.findViewById(R.id.ii);
        }
        badgeView.setVisibility(View.GONE);
        if (file.isDirectory()) {
            List<File> fileList = BookshelfManager.getInstance().getPendingFiles();
            if (!fileList.isEmpty()) {
                // The added slash stops /sd/books from matching /sd/booksX/c.txt.
                String pathPrefix = withTrailingSlash(file.getAbsolutePath());
                int fileInCollection = 0;
                for (File collectedFile : fileList) {
                    final String filePath = collectedFile.getAbsolutePath();
                    if (isPathPrefix(pathPrefix, filePath)) {
                        fileInCollection++;
                    }
                }
                if (fileInCollection > 99 ) {
                    badgeView.setText("..");
                    badgeView.setVisibility(View.VISIBLE);
                } else if (fileInCollection > 0) {
                    badgeView.setText(String.valueOf(fileInCollection));
                    badgeView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Adds a slash only when one is missing, so "/a" becomes "/a/" and "/a/" stays as it is.
     */
    private String withTrailingSlash(String path) {
        if (!path.endsWith("/")) {
            return path + "/";
        }
        return path;
    }

    private boolean isPathPrefix(String prefix, String path) {
        return path.startsWith(prefix);
    }

    /**
     * warnIcon is looked up along with infoView on the first call. A folder shows how many entries
     * pass fileFilter, with 0 when File.list returns null. A placeholder hides the text. A book
     * with page info shows either the R.string.wo text plus a warning icon for known book
     * extensions when it has no last-read value, or the formatted last-read info. With no page
     * info the text is cleared and hidden.
     */
    @SuppressLint("StringFormatMatches")
    private void bindInfo(File file, BookPageInfo bookPageInfo) {
        if (infoView == null) {
            infoView = (TextView) itemView.findViewById(R.id.il);
            warnIcon = (ImageView) itemView.findViewById(R.id.iu);
        }
        // The folder check comes before the placeholder check, so a placeholder that is a
        // directory is shown as a folder.
        if (file.isDirectory()) {
            infoView.setVisibility(View.VISIBLE);
            String[] files = file.list(this.fileFilter);
            if (files == null) {
                infoView.setText(ApplicationInit.appContext.getString(R.string.wl, 0));
            } else {
                infoView.setText(ApplicationInit.appContext.getString(R.string.wl, files.length));
            }
            warnIcon.setVisibility(View.GONE);
        } else if (BookshelfManager.getInstance().getAddPopup().isPlaceholder(file)) {
            infoView.setVisibility(View.INVISIBLE);
            warnIcon.setVisibility(View.GONE);
        } else if (bookPageInfo != null) {
            infoView.setVisibility(View.VISIBLE);
            String lastRead = bookPageInfo.getLastRead();
            if (TextUtils.isEmpty(lastRead)) {
                infoView.setText(R.string.wo);
                if (this.isBookFile(file.getName())) {
                    warnIcon.setVisibility(View.VISIBLE);
                } else {
                    warnIcon.setVisibility(View.GONE);
                }
            } else {
                infoView.setText(context.getString(R.string.wp, BookFileScanner.formatReadInfo(lastRead)));
                warnIcon.setVisibility(View.GONE);
            }
        } else {
            infoView.setText("");
            infoView.setVisibility(View.INVISIBLE);
            warnIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Found together with infoView in bindInfo and shown only for unread book files.
     */
    private ImageView warnIcon;

    /**
     * The tag shows only when the flag is non-empty and BookshelfManager reports it as flagged;
     * the early return keeps it visible, and every other path hides it.
     */
    private void bindTag(BookPageInfo pageInfo) {

        if (tagView == null) {
            tagView = (TextView) itemView.findViewById(R.id.ig);
        }
        if (pageInfo != null) {
            String flag = pageInfo.getFlag();
            if (!TextUtils.isEmpty(flag) && BookshelfManager.getInstance().isFlagged(flag)) {
                tagView.setVisibility(View.VISIBLE);
                return;
            }
        }
        tagView.setVisibility(View.GONE);
    }

    /**
     * Returns on the first matching extension.
     */
    private boolean isBookFile(String fileName) {
        boolean isBookFile = false;
        for (String extension : bookExtensions) {
            if (fileName.endsWith(extension)) {
                isBookFile = true;
                break;
            }
        }
        return isBookFile;
    }

    /**
     * Handles a click on a cover in this order: it checks the tag and file, applies a time gate,
     * and lets a pending drag or the empty-folder delete prompt take the click. After that a
     * folder opens, a file toggles selection in editing mode, and otherwise a file is opened and
     * the click is reported.
     */
    private static class ItemClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            final Object tag = v.getTag();
            if (!(tag instanceof BookFileItem)) {
                return;
            }
            BookFileItem item = (BookFileItem) tag;
            final int position = item.getPosition();
            File file = item.getFile();
            if (file == null) {
                return;
            }
            // The click is dropped unless CommonUtils.isIntervalElapsed(300) reports true.
            if (!com.baidu.shucheng91.util.CommonUtils.isIntervalElapsed(300)) {
                return;
            }
            ShelfNavigator browser = ShelfNavigator.getInstance();
            // When a drag is pending or confirmDeleteEmptyDir returns true, the click stops here.
            if (browser.hasPendingDrag() || FileDeleteHelper.confirmDeleteEmptyDir(v.getContext(), file)) {
                return;
            }
            if (file.isDirectory()) {
                StatsAgent.onEvent(v.getContext(), "shelf_folder_click");
                browser.openFolder(file);
            } else {
                final String absolutePath = file.getAbsolutePath();
                if (BookshelfMode.isEditing(BookshelfManager.getInstance().getMode())) {
                    // The select button is found in the cover's parent; its tag is the same
                    // BookFileItem, so toggleSelection sees this file.
                    ViewGroup parentView = (ViewGroup) v.getParent();
                    View selectButton = parentView.findViewById(R.id.ih);
                    toggleSelection(selectButton);
                } else {
                    // The book opens only if ToastUtil.checkFile passes, and the view's context
                    // must be an Activity for the cast. The reporting below runs whether or not
                    // the book opened.
                    if (ToastUtil.checkFile(v.getContext(), absolutePath)) {
                        BookOpener.openBookPath((Activity) v.getContext(), absolutePath);
                    }
                    // The database is opened only to check for a record and is closed in finally
                    // even if open or the lookup throws; any exception is logged and not rethrown.
                    NdlDatabase cache = new NdlDatabase();
                    try {
                        cache.open();
                        final String bookId = com.baidu.shucheng91.bookshelf.BookshelfManager.getBookIdResolved(absolutePath);
                        if (TextUtils.isEmpty(bookId)) {
                            BookshelfOps.reportLocalBookClick(file, position);
                        } else {
                            BookshelfOps.reportOnlineBookClick(file, position, bookId);
                        }

                        // With a resolved book id that the database holds a record for, that id's
                        // entry is dropped from the manager's position map.
                        if (!TextUtils.isEmpty(bookId)) {
                            if (cache.hasRecord(bookId)) {
                                BookshelfManager.getInstance().getPositionMap().remove(bookId);
                            }
                        }

                    } catch (Exception e) {
                        Logger.e(e);
                    } finally {
                        cache.close();
                    }
                }
            }
        }
    }

    /**
     * Returns false, so the long click is not consumed and the view's default handling still
     * applies.
     */
    private static class ItemLongClickListener implements OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }

    private static class SelectClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            toggleSelection(v);
        }
    }

    /**
     * Folders, null files and views without a BookFileItem tag are ignored. Otherwise the file's
     * membership in the pending list is flipped, the view's selected state is set to match, and
     * the manager's handler gets empty message 107 after each change.
     */
    private static void toggleSelection(View div) {
        final Object tag = div.getTag();
        if (tag == null || !(tag instanceof BookFileItem)) {
            return;
        }
        BookFileItem item = (BookFileItem) tag;
        final File file = item.getFile();
        if (file != null && !file.isDirectory()) {
            List<File> fileList = BookshelfManager.getInstance().getPendingFiles();
            if (fileList.contains(file)) {
                fileList.remove(file);
                div.setSelected(false);
            } else {
                fileList.add(file);
                div.setSelected(true);
            }
            BookshelfManager.getInstance().getHandler().sendEmptyMessage(107);
        }
    }


}
