/*
 * Drives the open-folder panel of the bookshelf. showFolder inflates the panel into the fragment's
 * view, lists the folder's book files into a drag-sortable grid, and wires a title label that can
 * be swapped for a name editor. The listener classes in this package hold this helper and read its
 * package-private fields, and the view fields and adapter are assigned only when showFolder finds
 * a non-null fragment view. Selection lives in BookshelfManager's shared pending-file list, which
 * select-all, renaming and the select-all button all read or rewrite. A rename runs commitRename,
 * then ShelfNavigator.renameFile, then applyRename, which repoints folder and the pending paths
 * and refreshes every grid.
 */
package com.baidu.shucheng.ui.bookshelf.helper;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.stats.agent.StatsAgent;

import com.baidu.shucheng.ui.base.BaseFragment;
import com.baidu.shucheng.ui.bookshelf.BookshelfAdapterHelper;
import com.baidu.shucheng.ui.bookshelf.BookshelfManager;
import com.baidu.shucheng.ui.bookshelf.BookshelfMode;
import com.baidu.shucheng.ui.bookshelf.DragGridView;
import com.baidu.shucheng.ui.bookshelf.EmptyDirCleaner;
import com.baidu.shucheng.ui.bookshelf.adapter.BookItemAdapter;
import com.baidu.shucheng.ui.bookshelf.cover.BitmapCache;
import com.baidu.shucheng.ui.bookshelf.navigation.ShelfNavigator;
import com.baidu.shucheng.ui.bookshelf.navigation.ShelfPage;
import com.baidu.shucheng91.AdaptConfig;
import com.baidu.shucheng91.bookshelf.BookFileScanner;
import com.baidu.shucheng91.common.SearchClearBinder;
import com.baidu.shucheng91.common.view.MaxLengthTextWatcher;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FolderEditHelper implements ShelfPage {

    /**
     * Loaded per helper, so the hide listener acts on this helper's own views and no helper (nor
     * its activity) is kept alive by a static field.
     */
    private Animation showAnimation;
    private Animation hideAnimation;

    /**
     * Holds the name editor. Its isShown state is exactly what isSelectMode reports, so "select
     * mode" here means the editor is on screen.
     */
    View editContainer;
    EditText nameEdit;

    private DragGridView gridView;
    /**
     * The folder on show. applyRename replaces it with the renamed path, so listeners read it
     * fresh from the helper each time.
     */
    File folder;
    /**
     * Last accepted display name. commitRename restores the label to it whenever a new name is
     * rejected.
     */
    private String folderName;
    com.baidu.shucheng.ui.bookshelf.adapter.BookItemAdapter adapter;
    TextView selectAllButton;
    LinearLayout optionsLayout;
    private LinearLayout rootView;
    Activity activity;
    BaseFragment fragment;

    private View.OnTouchListener touchListener = new FolderTouchListener(this);

    private View.OnClickListener emptyClickListener = new EmptyClickListener(this);

    private View.OnClickListener selectAllListener = new SelectAllClickListener(this);

    private View.OnClickListener keyboardDismissListener
            = new KeyboardDismissClickListener(this);

    /**
     * activity must be set before initAnimations, which loads both animations through it.
     */
    public FolderEditHelper(BaseFragment fragment) {
        this.fragment = fragment;
        this.activity = fragment.getFragmentActivity();

        initAnimations();
    }

    /**
     * Inflates a fresh panel on every call. If the fragment has no view yet, the panel is inflated
     * but never attached, and no view field is set.
     */
    public void showFolder(File dir) {
        this.folder = dir;
        rootView = (LinearLayout)LinearLayout.inflate(activity, R.layout.b0, null);
        ViewGroup parent = (ViewGroup) fragment.getView();
        if (parent != null) {
            parent.addView(rootView);
            invalidateCachedFolder();
            // folderName must be read before initEditor, which copies it into the label and the
            // editor.
            folderName = BookFileScanner.getDisplayName(folder);

            initEditor();
            initGridView();

            rootView.findViewById(R.id.iu).setOnTouchListener(touchListener);
            nameEdit.setText(folderName);

            rootView.setOnClickListener(emptyClickListener);

            // These two are looked up before updateSelectAllState and toggleOptions, which write
            // to them.
            optionsLayout = (LinearLayout) rootView.findViewById(R.id.iv);
            selectAllButton = (TextView) rootView.findViewById(R.id.ix);
            selectAllButton.setOnClickListener(selectAllListener);

            rootView.findViewById(R.id.iw)
                    .setOnClickListener(keyboardDismissListener);
            updateSelectAllState();
            // Passing false means that, outside edit mode, the options bar is hidden at once with
            // no animation.
            toggleOptions(false);
        }
    }

    /**
     * Removes empty subdirectories inside the folder. All grids are refreshed only when something
     * was actually removed.
     */
    private void invalidateCachedFolder() {
        if (EmptyDirCleaner.cleanEmptyDirsIn(folder)) {
            ShelfNavigator.getInstance().refreshAllGrids();
        }
    }

    private void initAnimations() {
        showAnimation = AnimationUtils.loadAnimation(activity, R.anim.aw);
        hideAnimation = AnimationUtils.loadAnimation(activity, R.anim.z);
        // The hide listener sets the options bar to GONE when the animation ends, so an animated
        // hide leaves the bar visible until then.
        hideAnimation.setAnimationListener(new FolderHideAnimationListener(this));
    }

    /**
     * The adapter is built whenever the grid has not been given it yet. Otherwise it is just
     * redrawn.
     */
    private void initGridView() {
        gridView = (DragGridView) rootView.findViewById(R.id.j3);

        if (adapter == null || gridView.getAdapter() != adapter) {
            // Lists the book files afresh from disk. updateAdapterPath must follow so the adapter
            // knows which folder it shows.
            adapter = new BookItemAdapter(activity, BookFileScanner.listBookFiles(folder), true);
            updateAdapterPath();

            gridView.setAdapter(adapter);
            gridView.setDragViewId(R.id.ib);

            gridView.setDragViewProcess(new FolderDragProcess(this));

            LinearLayout.LayoutParams layoutParams = ShelfNavigator.getInstance().getCachedParams();
            gridView.setLayoutParams(layoutParams);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refreshGridAfterChange() {
        // Before showFolder builds the adapter this does nothing. Afterwards it re-lists the
        // folder and resets the path, which matters once a rename has changed folder.
        if (adapter != null) {
            adapter.setFiles(BookFileScanner.listBookFiles(folder));
            updateAdapterPath();
        }
    }

    private void updateAdapterPath() {
        BookshelfAdapterHelper.setPath(adapter, folder.getAbsolutePath());
    }

    @Override
    public void updateSelectAllState() {
        // listFiles returns null when folder no longer exists or is not a directory, and that case
        // closes this page via navigateBack.
        File[] files = folder.listFiles(com.baidu.shucheng91.bookshelf.BookshelfManager.getFileFilter());
        if (files != null) {

            List<File> pendingFiles = com.baidu.shucheng.ui.bookshelf.BookshelfManager.getInstance().getPendingFiles();
            // Only non-directory entries count, so a folder holding only subfolders, or nothing,
            // counts as all selected. Example: files a and b with pending [a] gives false; pending
            // [a, b] gives true.
            boolean isAllSelected = true;
            for (File file : files) {
                if (!file.isDirectory() && !pendingFiles.contains(file)) {
                    isAllSelected = false;
                    break;
                }
            }
            if (selectAllButton != null) {
                selectAllButton.setSelected(isAllSelected);
            }
        } else {
            ShelfNavigator.getInstance().navigateBack();
        }
    }

    @Override
    public void onGridChanged() {
        ((ViewGroup)rootView.getParent()).removeView(rootView);
    }

    @Override
    public DragGridView getGridView() {
        return gridView;
    }

    @Override
    public void onSelectionChanged(boolean removeCache, boolean showOption) {
        // The folder's cover bitmap is cached under its absolute path. A folder whose list() is
        // null has gone away, so the page is closed instead of refreshed.
        if (removeCache) {
            BitmapCache.removeBitmap(folder.getAbsolutePath());
        }
        if (folder.list() != null) {
            toggleOptions(showOption);
            refreshGridAfterChange();
            onEditStart();
        } else {
            ShelfNavigator.getInstance().navigateBack();
        }
    }

    @Override
    public void onEditStart() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public List<File> getBookFiles() {
        return adapter.getFiles();
    }

    /**
     * isShown is true only if the editor and every ancestor are visible and attached, so it also
     * turns false once the panel is removed.
     */
    @Override
    public boolean isSelectMode() {
        return editContainer.isShown();
    }

    /**
     * In edit mode the bar always animates in, whatever the argument. Otherwise, animation chooses
     * between the hide animation, whose listener sets GONE at its end, and an immediate GONE.
     */
    private void toggleOptions(boolean animation) {
        if (BookshelfMode.isEditing(BookshelfManager.getInstance().getMode())) {
            optionsLayout.startAnimation(showAnimation);
            optionsLayout.setVisibility(View.VISIBLE);
        } else {
            if (animation) {
                optionsLayout.startAnimation(hideAnimation);
            } else {
                optionsLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onEditEnd() {
        // Hides the keyboard, then runs the same validation and rename as the keyboard's done
        // action.
        CommonUtils.hideSoftInput(nameEdit);
        commitRename();
    }

    /**
     * The 255-character limit is applied only when the config asks for it. The editor starts
     * INVISIBLE, so isSelectMode is false until showEditor runs.
     */
    private void initEditor() {
        editContainer = rootView.findViewById(R.id.iz);
        nameEdit = (EditText) rootView.findViewById(R.id.j0);
        if (AdaptConfig.getInstance().isChinaMobileMmEnabled()) {
            nameEdit.addTextChangedListener(new MaxLengthTextWatcher(nameEdit, 255));
        }
        TextView label = (TextView) rootView.findViewById(R.id.iy);
        label.setText(folderName);
        label.setVisibility(View.VISIBLE);
        nameEdit.setText(folderName);
        editContainer.setVisibility(View.INVISIBLE);

        SearchClearBinder.bind(rootView.findViewById(R.id.iz));
        // A folder that counts as a supported book file keeps its label hidden. Otherwise the
        // label is shown in the other colour and can be tapped to rename.
        if (!CommonUtils.isSupportedBookFile(folder)) {
            label.setTextColor(rootView.getResources().getColor(R.color.dp));
        } else {
            label.setTextColor(rootView.getResources().getColor(R.color.am));
            label.setVisibility(View.GONE);
        }
        label.setOnClickListener(new FolderNameClickListener(this));
        nameEdit.setOnEditorActionListener(new FolderNameEditorActionListener(this));
    }

    /**
     * The label shows the new text at once and is set back to folderName on each rejection. Checks
     * run in order: allowed characters, length under 15, non-empty and changed, then no sibling
     * with that name. An empty or unchanged name is dropped without a message.
     */
    final void commitRename() {
        StatsAgent.onEvent(activity, "shelf_edit_folder_name_click");
        TextView label = (TextView) rootView.findViewById(R.id.iy);
        String newNameString = nameEdit.getText().toString();
        if (!TextUtils.isEmpty(newNameString)) {
            label.setText(newNameString);
        }

        // Validation and renaming run only while the editor is showing.
        if (isSelectMode()) {
            CommonUtils.hideSoftInput(nameEdit);

            Animation scaleOut = new ScaleAnimation(1, 0.5f, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleOut.setDuration(200);
            scaleOut.setFillAfter(false);
            scaleOut.setInterpolator(activity, android.R.anim.accelerate_interpolator);
            scaleOut.setAnimationListener(new RightAction(this, label));
            editContainer.startAnimation(scaleOut);

            // only digits, latin letters and CJK characters are allowed
            if (!newNameString.matches("[0-9a-zA-Z\\u4e00-\\u9fa5]*")) {
                Toast.makeText(activity, R.string.i5, Toast.LENGTH_LONG).show();
                label.setText(folderName);
            } else if (newNameString.length() >= 15) {
                // A 15-character name is rejected, so 14 characters is the longest name accepted.
                Toast.makeText(activity, R.string.ja, Toast.LENGTH_LONG).show();
                label.setText(folderName);
            } else if (!TextUtils.isEmpty(newNameString) && !newNameString.equals(folderName)) {
                // The target sits beside the folder in the same parent directory, and any existing
                // entry with that name blocks the rename.
                File renameFile = new File(folder.getParentFile().getAbsolutePath() + File.separator + newNameString);
                if (renameFile.exists()) {
                    Toast.makeText(activity, R.string.i6, Toast.LENGTH_LONG).show();
                    label.setText(folderName);
                } else {
                    // The label text equals newNameString here, because the label was set from it
                    // above.
                    String name = label.getText() == null ? "" : label.getText().toString();
                    if (ShelfNavigator.getInstance().renameFile(folder, name)) {
                        // folderName is updated before applyRename, which builds the new path from
                        // it.
                        folderName = name;
                        applyRename();
                    } else {
                        label.setText(folderName);
                    }
                }
            }
        }

    }

    /**
     * Example: oldPath /sd/b/Old.zip with folderName New gives /sd/b/New. If that is not a
     * directory, the old extension is kept and it becomes /sd/b/New.zip. A name without a dot gets
     * no extension.
     */
    private void applyRename() {
        String name = folder.getName();
        String oldPath = folder.getAbsolutePath();
        String newPath = oldPath.substring(0, oldPath.length() - name.length()) + folderName;
        File newFolder = new File(newPath);
        // keep the old extension when the new path is not a directory
        if (!newFolder.isDirectory()) {
            int dot = name.lastIndexOf('.');
            String ext = dot >= 0 ? name.substring(dot) : "";
            newPath += ext;
        }
        newFolder = new File(newPath);

        // From here on, folder points at the new path, which refreshGridAfterChange then lists.
        folder = newFolder;
        BookFileScanner.showName(folder.getAbsolutePath(), (TextView) rootView.findViewById(R.id.ik));
        // move selected files of the renamed folder to the new path
        List<File> pendings = BookshelfManager.getInstance().getPendingFiles();
        // The list is copied, cleared and refilled in the same order. Entries whose parent was the
        // old folder are rebuilt under newPath, and all others are kept as they were.
        if (!pendings.isEmpty()) {
            List<File> files = new ArrayList<File>(pendings);
            pendings.clear();
            for (int index = 0; index < files.size(); index++) {
                File file = files.get(index);
                if (TextUtils.equals(oldPath, file.getParentFile().getAbsolutePath())) {
                    pendings.add(new File(newPath + File.separator + file.getName()));
                } else {
                    pendings.add(file);
                }
            }
        }

        refreshGridAfterChange();
        notifyFolderRenamed();
    }

    /**
     * Hides the label and moves its text into the editor. The scale-in runs only when the editor
     * is not yet shown, and its listener makes the editor visible, focuses it and opens the
     * keyboard.
     */
    final void showEditor() {
        TextView titleView = (TextView) rootView.findViewById(R.id.iy);
        titleView.setVisibility(View.GONE);
        nameEdit.setText(titleView.getText());
        if (!isSelectMode()) {
            Animation scaleIn = new ScaleAnimation(0.5f, 1, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleIn.setDuration(200);
            scaleIn.setFillAfter(false);
            scaleIn.setInterpolator(activity, android.R.anim.decelerate_interpolator);
            scaleIn.setAnimationListener(new FolderShowAnimationListener(this));
            editContainer.startAnimation(scaleIn);
        }
    }

    private void notifyFolderRenamed() {
        // Message 110 goes out only if the manager has a handler, but the grids are refreshed
        // either way.
        Handler handler = BookshelfManager.getInstance().getHandler();
        if (handler != null) {
            handler.sendEmptyMessage(110);
        }
        refreshAll();
    }

    /**
     * Refreshes every grid first, then re-lists and redraws this folder's own grid.
     */
    final void refreshAll() {
        ShelfNavigator.getInstance().refreshAllGrids();
        refreshGridAfterChange();
        onEditStart();
    }

}
