/*
 * Browses device storage for book files in one of two modes. In whole-search mode a scan lists
 * matches under a summary header row; in folder mode the view walks one directory at a time, with
 * a row that leads up a level. onActivityCreated chooses the starting directory and wires the
 * search bar, then either shows the bar or asks uiHandler to open storage. Taps go through
 * onItemClicked to openPath or goUp, which rescan through scanFiles, while buildFileList resets
 * the shared lists and fills them on the single worker thread. displayItems backs the adapter,
 * busy blocks taps while one is being handled, and selectedCount drives the selection bar.
 */
package com.baidu.shucheng.ui.filebrowser;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.stats.agent.StatsAgent;
import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng.ui.base.BaseFragment;
import com.baidu.shucheng.ui.bookshelf.BookshelfDimens;
import com.baidu.shucheng.ui.common.BaseListAdapter;
import com.baidu.shucheng91.AdaptConfig;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookshelf.BookFileFilter;
import com.baidu.shucheng91.bookshelf.BookFileScanner;
import com.baidu.shucheng91.bookshelf.BookshelfManager;
import com.baidu.shucheng91.browser.filter.FileBrowserHelper;
import com.baidu.shucheng91.browser.iconifiedText.FileItem;
import com.baidu.shucheng91.browser.iconifiedText.FileListAdapter;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.common.database.ChapterDatabase;
import com.baidu.shucheng91.common.view.MaxLengthTextWatcher;
import com.baidu.shucheng91.common.widget.dialog.CommonDialog;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.baidu.shucheng91.common.widget.dialog.PanelWidthMode;
import com.baidu.shucheng91.favorite.BookMarkDao;
import com.baidu.shucheng91.favorite.ReadingRecordDatabase;
import com.baidu.shucheng91.setting.SettingPrefs;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.util.files.FileUtils;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class FileBrowserFragment extends BaseFragment implements View.OnClickListener,
        View.OnLayoutChangeListener {

    /**
     * Computed once when the class loads; isReservedFolder tests whether currentDir's absolute
     * path ends with it.
     */
    public static final String sdcardPath = StoragePaths.getOrCreateAppDir();
    /** 上次查看的文件 */
    File lastDir = null;
    /** 是否处理完毕某次加载数据 */
    boolean listLoaded = false;
    /** 是否可以返回父目录 */
    private boolean noBack = false;
    //	 记录某文件夹下所有文件和文件夹信息
    private ArrayList<ArrayList<FileItem>> itemGroups = new ArrayList<ArrayList<FileItem>>();

    /**
     * Roots of the latest buildFileList call; setSortBy rebuilds from them when the array is
     * non-empty.
     */
    File[] pendingFiles;
    private ArrayList<String> pendingPaths = new ArrayList<String>();
    /**
     * 当前路径下所有文件夹
     */
    ArrayList<FileItem> folderItems = new ArrayList<FileItem>();
    /**
     * 当前路径下所有文件
     */
    ArrayList<FileItem> fileItems = new ArrayList<FileItem>();
    /**
     * 当前显示 文件夹 文件
     */
    ArrayList<FileItem> displayItems = new ArrayList<FileItem>();
    /**
     * Filled in onActivityCreated with the reading-record store, a BookMarkDao and a
     * ChapterDatabase, in that order.
     */
    List<Object> extraItems;
    /**
     * 当前路径
     */
    File currentDir;
    FileBrowserHelper fileOpener;
    FileListAdapter fileAdapter;
    ListView fileListView;
    /**
     * Set when onItemClicked starts handling a row and cleared once a file opens or the search
     * focus is reset; while it is set, taps are ignored and onKeyDown consumes every key.
     */
    boolean busy = false;
    private boolean selectMode;
    boolean paused = false;
    /**
     * Read from the arguments with a default of true. It chooses between the summary header and
     * the parent row, and between resolving a row by its stored path or by currentDir plus its
     * name.
     */
    boolean isWholeSearch;
    /**
     * Recorded only when a tapped row's target exists on disk.
     */
    int clickedIndex = -1;
    String gotoPath;
    private boolean hideTitleBar;
    private boolean hasEmptyView;
    private String initialKeyword;
    private TextView pathLabel = null;
    private TextView pathValue = null;
    /**
     * Index into displayItems that showItemMenu, onMenuAction, isRenamable and buildInfoDialog all
     * read; those methods that bound-check it show a toast instead of acting.
     */
    int selectedIndex = 0;

    CommonDialog contextMenuDialog = null;
    CommonDialog sortDialog = null;
    protected SettingPrefs prefs;
    private ReadingRecordDatabase favoriteStore = new ReadingRecordDatabase();
    /**
     * One thread, so background tasks run in the order they were submitted. After onDestroy shuts
     * it down, runInBackground drops new tasks.
     */
    private ExecutorService workerExecutor = Executors.newSingleThreadExecutor();
    /**
     * Count of ticked rows, changed by one per toggle and set outright by select-all, clear-all
     * and clearSelection; updateSelectionBar compares it with totalCount.
     */
    private AtomicInteger selectedCount = new AtomicInteger(0);
    private LinearLayout selectionBar;
    private Button selectionActionButton;
    private TextView selectedCountView;
    private View searchBar;
    EditText searchInput;
    TextView searchActionView;
    private View clearButtonView;
    int totalCount;
    String[] menuTitles;
    private final int msgScanCount = 7050;
    private final int msgToastRes = 7060;
    private final int msgToastText = 7070;
    /**
     * 1000 and 1001 are handled specially; other non-negative values index R.array.ab to label the
     * header, and goUp sets -1 when switching to folder mode.
     */
    int scanType = 1000;
    private Animation slideInAnim;
    Animation slideOutAnim;
    /**
     * Holds 0, 3, 4 or 5 when set from the sort menu; updateSortSelection highlights the matching
     * pair of views.
     */
    int sortBy = 0;
    boolean sortChanged = false;
    PopupWindow menuPopup;
    boolean menuVisible = true;
    private boolean searchEmpty;
    private ImageButton scrollTopButton;
    private int screenHeight = 0;
    /**
     * One third of screenHeight; onLayoutChange uses it to tell a large height change from a small
     * one.
     */
    private int scrollThreshold = 0;
    private View headerView;
    private View contentContainer;
    String searchKeyword;
    CommonDialog scanProgressDialog;
    /**
     * Set to true by scanFiles and by onDestroy.
     */
    boolean pendingRefresh;
    String scanCountFormat;
    TextView scanCountView;

    Handler uiHandler = new FileBrowserHandler(this);
    private AdapterView.OnItemClickListener itemClickListener = new FileItemClickListener(this);
    private AdapterView.OnItemLongClickListener itemLongClickListener = new FileItemLongClickListener(this);
    private DialogInterface.OnClickListener cancelListener = new DialogCancelListener(this);
    private View.OnClickListener searchClickListener = new ConfirmPathClickListener(this);
    ScrollCallback scanCountCallback = new TouchPointListener(this);
    private TextView.OnEditorActionListener editorActionListener = new SearchEditorActionListener(this);

    public FileBrowserFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so the root is not attached here and layout params from the
        // container are not applied.
        return View.inflate(getFragmentActivity(), R.layout.fh, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fileListView = (ListView) getView().findViewById(R.id.a2z);
        fileListView.setFastScrollEnabled(true);
        CommonUtils.setFastScrollThumb(fileListView);
        fileListView.setSelection(0);
        fileListView.setDivider(getResources().getDrawable(R.color.dh));
        // With a divider height of zero, the divider drawable set above takes up no space.
        fileListView.setDividerHeight(0);
        fileListView.setFadingEdgeLength(0);
        fileListView.setFooterDividersEnabled(true);
        fileListView.setOnItemLongClickListener(itemLongClickListener);
        fileListView.setOnItemClickListener(itemClickListener);
        TextView titleView = (TextView) getView().findViewById(R.id.qs);
        titleView.setVisibility(View.GONE);

        ImageView iv = (ImageView) getView().findViewById(R.id.qr);
        iv.setVisibility(View.VISIBLE);
        iv.setImageResource(R.drawable.oj);
        iv.setOnClickListener(this);

        ((TextView) getView().findViewById(R.id.e9)).setOnClickListener(this);

        // With no arguments, whole search and scanType 1000 are used, and sortBy stays 0; with
        // arguments, the same values serve as defaults for missing keys.
        Bundle bundle = getArguments();
        if (bundle != null) {
            hideTitleBar = bundle.getBoolean("hide_title_bar", false);
            hasEmptyView = bundle.getBoolean("has_empty_view", false);
            isWholeSearch = bundle.getBoolean("is_whole_search", true);
            scanType = bundle.getInt("scan_type", 1000);
            initialKeyword = bundle.getString("key_word");
            this.sortBy = bundle.getInt("sort_by", 0);
        } else {
            isWholeSearch = true;
            scanType = 1000;
        }
        menuTitles = ApplicationInit.appContext.getResources().getStringArray(
                R.array.e);
        scanCountFormat = getResources().getString(R.string.ur);
        selectedCountView = (TextView) getView().findViewById(R.id.a33);
        selectionBar = (LinearLayout) getView().findViewById(R.id.a30);
        selectedCountView.setOnClickListener(this);
        selectionActionButton = (Button) getView().findViewById(R.id.a32);
        selectionActionButton.setOnClickListener(this);
        selectionBar.setVisibility(View.GONE);
        scrollTopButton = (ImageButton) getView().findViewById(R.id.a31);
        scrollTopButton.setOnClickListener(this);
        // For example, a 1920 px tall display gives a scrollThreshold of 640.
        screenHeight = getFragmentActivity().getWindowManager().getDefaultDisplay().getHeight();
        scrollThreshold = screenHeight / 3;
        headerView = getView().findViewById(R.id.kk);
        contentContainer = getView().findViewById(R.id.ci);
        // The header is hidden in folder mode or on request, and the content's top margin is
        // cleared so it fills that space; the cast requires contentContainer to sit in a
        // FrameLayout.
        if (!isWholeSearch || hideTitleBar) {
            headerView.setVisibility(View.GONE);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentContainer
                    .getLayoutParams();
            lp.topMargin = 0;
            contentContainer.setLayoutParams(lp);
        }
        // The stub is inflated only here, and the inflated view becomes the list's empty view.
        if (hasEmptyView) {
            ViewStub stub = (ViewStub) getView().findViewById(R.id.a2y);
            fileListView.setEmptyView(stub.inflate());
            fileListView.setAdapter(null);
        }
        // Lets onLayoutChange see height changes of the root, such as when an on-screen keyboard
        // resizes the window.
        getView().addOnLayoutChangeListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here rather than in onViewCreated because it is built from the hosting activity.
        fileOpener = FileBrowserHelper.create(getFragmentActivity());
        Bundle bundle = getArguments();
        if (bundle != null) {
            gotoPath = bundle.getString("gotoPath");
            noBack = bundle.getBoolean("noBack");

            // A Path argument takes effect only when it names something that exists; otherwise
            // currentDir stays null and the fallback below runs.
            String pathStr = bundle.getString("Path");
            if (! TextUtils.isEmpty(pathStr)) {
                File pathFile = new File(pathStr);
                if (pathFile.exists()) {
                    currentDir = pathFile;
                }
            }
        }

        // Everything below, including prefs, the path labels, the search bar wiring and the first
        // load, runs only when no existing Path argument set currentDir. The starting directory
        // comes from gotoPath's folder if given; otherwise, when the app dir equals getAppDirPath,
        // the saved last_accessPath if it still exists; otherwise the app dir.
        if (currentDir == null) {
            String appDir = StoragePaths.getOrCreateAppDir();
            String path = appDir;
            if (TextUtils.isEmpty(gotoPath)) {
                if (appDir.equals(StoragePaths.getAppDirPath())) {

                    Activity activity = getFragmentActivity();
                    if (activity != null) {
                        Context context = activity;
                        SharedPreferences preferences = context.getSharedPreferences(
                                "setting", 0);
                        path = preferences.getString("last_accessPath", null);
                        if (null == path || !new File(path).exists()) {
                            path = appDir;
                        }
                        System.gc();
                    }
                }
            } else {
                // Keeps everything up to and including the last slash; for example
                // "/sdcard/books/a.txt" gives "/sdcard/books/".
                path = gotoPath.substring(0, gotoPath.lastIndexOf("/") + 1);
            }

            currentDir = new File(path);
            prefs = SettingPrefs.getInstance();
            extraItems = new ArrayList<Object>(2);
            extraItems.add(favoriteStore);
            extraItems.add(new BookMarkDao());
            extraItems.add(new ChapterDatabase());
            pathLabel = (TextView) getView().findViewById(R.id.pp);
            pathValue = (TextView) getView().findViewById(R.id.pq);
            // Needs pathLabel and pathValue from the two lines above and a non-null currentDir.
            updatePathLabels();
            View buttonFrame = getView().findViewById(R.id.po);
            buttonFrame.setVisibility(View.GONE);
            TextView searchTipText = (TextView) getView().findViewById(R.id.qu);
            searchTipText.setText(R.string.uq);
            View backView = getView().findViewById(R.id.dh);
            backView.setOnClickListener(this);

            searchBar = getView().findViewById(R.id.a34);
            searchInput = (EditText) getView().findViewById(R.id.a1j);
            searchInput.setHint(R.string.j2);

            TextWatcher lengthWatcher;

            // Under the MM config a watcher capped at 255 characters is installed; otherwise
            // SearchTextWatcher is used.
            if (AdaptConfig.getInstance().isChinaMobileMmEnabled()) {
                lengthWatcher = new FilterTextWatcher(this, searchInput, 255);
                searchInput.addTextChangedListener(lengthWatcher);
            } else {
                lengthWatcher = new SearchTextWatcher(this);
                searchInput.addTextChangedListener(lengthWatcher);
            }
            searchInput.setOnEditorActionListener(editorActionListener);
            // Initial state for the clear button logic; onSearchTextChanged and clearSearch keep
            // it current.
            searchEmpty = TextUtils.isEmpty(searchInput.getText());
            searchActionView = (TextView) getView().findViewById(R.id.aj);
            searchActionView.setText(R.string.nb);
            searchActionView.setOnClickListener(searchClickListener);
            clearButtonView = getView().findViewById(R.id.a1k);
            clearButtonView.setOnClickListener(new ClearTextClickListener(this));
            // scanType 1001 opens the search bar; any other type hides it and starts loading
            // through MSG_OPEN_STORAGE.
            if (scanType == 1001) {
                showSearchBar();
            } else {
                hideSearchBar();
                uiHandler.sendEmptyMessage(FileBrowserHandler.MSG_OPEN_STORAGE);
            }
            // A keyword from the arguments is entered with the cursor at its end, and the search
            // runs at once by calling the search button's listener directly.
            if (!TextUtils.isEmpty(initialKeyword)) {
                searchInput.setText(initialKeyword);
                searchInput.setSelection(initialKeyword.length());
                searchClickListener.onClick(searchActionView);
            } else {
                if (scanType == 1001) {
                    // The keyboard is requested after 250 ms, and only in search-bar mode with no
                    // starting keyword.
                    searchInput.postDelayed(new ShowKeyboardRunnable(this), 250);
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean fragmentVisible) {
        // Hides the whole root view while the fragment is not user-visible; before onCreateView
        // there is no view to change.
        super.setUserVisibleHint(fragmentVisible);
        if (getView() != null) {
            getView().setVisibility(fragmentVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Stores the order, updates the adapter's selected position and flags the change, then
     * rebuilds from pendingFiles. If nothing has been loaded yet, only the fields change.
     */
    public void setSortBy(int sortType) {
        this.sortBy = sortType;
        if (fileAdapter != null) {
            fileAdapter.setSelectedPosition(this.sortBy);
        }
        sortChanged = true;
        if (null != pendingFiles && pendingFiles.length > 0) {
            buildFileList(pendingFiles);
        }
    }

    /**
     * Has three routes. While the sort dialog is showing, the scan runs synchronously on the
     * calling thread. In whole-search mode it goes to the worker thread with the scan-progress
     * dialog shown. Otherwise it is passed to showWaiting2.
     */
    public void scanFiles(File[] selectedFiles) {
        pendingRefresh = true;
        Runnable task = new FileScanTask(this, selectedFiles);
        CommonDialog dialog = sortDialog;
        if (dialog != null && dialog.isShowing()) {
            task.run();
        } else {
            if (isWholeSearch) {
                runInBackground(task);
                showScanProgress();
            } else {
                showWaiting2(task);
            }

        }
    }

    /**
     * A task submitted after shutdown is silently dropped rather than throwing a rejection.
     */
    private void runInBackground(Runnable task) {
        if (workerExecutor != null && !workerExecutor.isShutdown()) {
            workerExecutor.execute(task);
        }
    }

    /**
     * Both helpers post a task through runOnUi, so they may be called from the worker thread.
     */
    void refreshList() {
        runOnUi(new DisableBarTask(this));
    }

    final void reload() {
        runOnUi(new EnableBarTask(this));
    }

    /**
     * Directories are rescanned and files are opened; either way currentDir is saved to
     * preferences afterwards. A null or missing path only shows a toast and returns before saving.
     */
    protected void openPath(File filePath) {

        if (filePath == null || !filePath.exists()) {
            ToastHelper.showLongResId(R.string.j4);
            return;
        }
        // Lowercased with the default locale before the supported-name test below.
        String name = filePath.getName().toLowerCase(Locale.getDefault());

        if (filePath.isDirectory()) {

            lastDir = currentDir;
            // In whole-search mode currentDir stays where it was; only folder mode moves into the
            // tapped directory.
            currentDir = isWholeSearch ? currentDir : filePath;

            // Only a scanType above the length of R.array.a_ (and not 1000 or 1001) scans just the
            // tapped folder. For example, the -1 set by goUp fails the length test, so all storage
            // roots from FileBrowserActivity are scanned instead.
            if (scanType != 1001 && scanType != 1000
                    && scanType > ApplicationInit.appContext.getResources()
                    .getStringArray(R.array.a_).length) {
                scanFiles(new File[] { filePath });
            } else {
                File[] files = FileBrowserActivity.getStorageFiles();
                scanFiles(files);
            }

        } else {
            fileOpener.openFile(filePath);
            // Opening a supported book records it as lastDir; other files do so only in folder
            // mode.
            if (FileBrowserHelper.isSupportedFileName(name)) {
                lastDir = filePath;
            } else {
                lastDir = isWholeSearch ? lastDir : filePath;
            }
            busy = false;
        }
        saveLastAccessPath();
    }

    /**
     * Synchronously clears every item list and adds the first row, notifies the adapter so old
     * rows vanish, then hands fresh lists to CopyFilesTask on the worker thread. Exceptions are
     * logged and leave the lists cleared.
     */
    void buildFileList(File[] files) {

        pendingFiles = files;
        pendingPaths.clear();
        listLoaded = false;
        folderItems.clear();
        fileItems.clear();
        itemGroups.clear();
        displayItems.clear();
        try {
            if (isWholeSearch) {
                int number = files.length;
                String type = "";
                // For example, 12 roots with scanType 1000 format R.string.z5 with 12 and the
                // R.string.gv text; other scan types take their label from R.array.ab.
                if (scanType == 1000) {
                    type = getResources().getString(R.string.gv);
                } else if (scanType != 1001){
                    type = getResources().getStringArray(R.array.ab)[scanType];
                }
                String result = getString(R.string.z5, number, type);
                FileItem fileResultItem = new FileItem(null, result, null);
                displayItems.add(fileResultItem);

            } else {
                // A parent row is added only when the parent exists, lists at least one entry, and
                // currentDir is not a private folder. The row stores currentDir's path and is
                // marked path-visible, which onItemClicked treats as "go up".
                if (currentDir.getParentFile() != null) {
                    String[] paths = currentDir.getParentFile().list();
                    if (paths != null && paths.length > 0) {
                        if (!FileBrowserHelper.isPrivateFolder(currentDir)) {
                            FileItem look_parent = new FileItem(
                                    getResources().getDrawable(R.drawable.g8),
                                    getString(R.string.ou), currentDir.getAbsolutePath());
                            look_parent.setPathVisible(true);

                            displayItems.add(look_parent);
                        }
                    }
                }
            }

            if (fileAdapter != null) {
                fileAdapter.notifyDataSetChanged();
            }
            ArrayList<FileItem> folders = new ArrayList<FileItem>();
            ArrayList<FileItem> filesItems = new ArrayList<FileItem>();
            runInBackground( new CopyFilesTask(this, files, folders, filesItems));

        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * Does nothing until onActivityCreated has found pathLabel. Whole-search mode shows a fixed
     * label with an empty value; folder mode shows the folder prefix and currentDir's absolute
     * path.
     */
    final void updatePathLabels() {
        if (pathLabel != null) {
            if (isWholeSearch) {
                pathLabel.setText(R.string.or);
                String whole = "";
                pathValue.setText(whole);
            } else {
                String folder = getString(R.string.fo) + ": ";
                String current = currentDir.getAbsolutePath();
                pathLabel.setText(folder);
                pathValue.setText(current);
            }
        }
    }

    /**
     * True when files are opened by a tap instead of ticked for import. Nothing in the app turns
     * it on yet: the browser always picks files with their check boxes.
     */
    boolean isSelectMode() {
        return selectMode;
    }

    /**
     * Needs displayItems to hold at least one row. It tests only the first row's path, which in
     * folder mode is the parent row's copy of currentDir. A prefix match counts, so any folder
     * under the app dir qualifies; the whole-search header has no path and gives false.
     */
    final boolean isAtSdcardRoot() {
        String path = displayItems.get(0).getPath();
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String sdcard = StoragePaths.getOrCreateAppDir();
        if (TextUtils.equals(path, sdcard) || path.startsWith(sdcard)) {
            return true;
        }
        return false;
    }

    /**
     * Row 0 in whole-search mode is the summary header and opens the category dialog. Other rows
     * set busy, then go up, open a file, or enter a folder. Whole-search rows resolve by stored
     * path, and folder-mode rows by currentDir plus name.
     */
    void onItemClicked(final int index, final View convertView) {
        if (!busy) {
            if (isWholeSearch && index == 0) {// 分类搜索结果
                showSortDialog();
                StatsAgent.onEvent(getContext(), "file_browser_other_file_type_click");
            } else if (index < displayItems.size()) {
                busy = true;
                FileItem item = displayItems.get(index);
                if (item.isPathVisible()) {
                    goUp();
                    StatsAgent.onEvent(getContext(), "file_browser_uplevel_click");
                } else {
                    File f = null;
                    if (isWholeSearch) {
                        f = new File(displayItems.get(index).getPath());
                    } else {
                        f = new File(currentDir.getAbsolutePath() + "/"
                                + displayItems.get(index).getName());
                    }
                    if (f.exists()) {
                        clickedIndex = index;
                        if (f.isFile()) {
                            fileOpener.openFile(f);
                            // Files clear busy here, whereas folders leave it set while openPath
                            // starts the rescan.
                            busy = false;
                        } else {
                            openPath(f);
                        }
                    } else {
                        // A missing target at row 0 clears busy silently; at any later row a toast
                        // is shown as well.
                        if (index > 0) {
                            ToastHelper.showLongResId(R.string.j4);
                            busy = false;
                        } else {
                            busy = false;
                        }
                    }
                }
            }
        }
    }

    /**
     * The order of checks matters. noBack closes the activity first. Otherwise whole-search mode
     * switches to folder mode and reopens lastDir. In folder mode a private folder saves its path
     * and closes, another folder opens its parent, and the filesystem root saves and closes.
     */
    private void goUp() {
        if (noBack && getFragmentActivity() != null) {
            getFragmentActivity().finish();
        } else if (isWholeSearch) {
            isWholeSearch = false;
            scanType = -1;
            openPath(lastDir);
        } else {
            if (currentDir.getParent() != null) {
                if (FileBrowserHelper.isPrivateFolder(currentDir)) {
                    Activity activity = getFragmentActivity();
                    String sdcard = StoragePaths.getOrCreateAppDir();
                    if (sdcard.equals(StoragePaths.getAppDirPath())) {
                        String path = currentDir.getAbsolutePath();
                        if (!path.toLowerCase(Locale.getDefault()).startsWith(
                                StoragePaths.getDataAppDirPath().toLowerCase(Locale.getDefault()))
                                && activity != null) {
                            // commit writes synchronously, so the path is stored before finish
                            // runs; saveLastAccessPath uses apply instead.
                            activity.getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
                                    .putString("last_accessPath", path).commit();
                        }
                        System.gc();
                    }
                    activity.finish();
                } else {
                    openPath(currentDir.getParentFile());
                }
            } else if (File.separator.equals(currentDir.getAbsolutePath())) {
                Activity activity = getFragmentActivity();
                saveLastAccessPath();
                if (activity != null) {
                    activity.finish();
                }

            }
        }
    }

    /**
     * Picks one of five menu arrays: reserved folder, folder under BookshelfDimens.storageDir,
     * other folder, file under storageDir, or other file. A row with a null path makes new File
     * throw, and the catch returns without a menu.
     */
    final void showItemMenu() {
        if (selectedIndex < 0 || displayItems == null || selectedIndex >= displayItems.size()) {
            ToastHelper.showLongResId(R.string.qs);
            return;
        }

        FileItem item = displayItems.get(selectedIndex);
        String name = item.getName();
        if (isReservedFolder(name)) {
            showMenuDialog(R.array.z);
        } else {
            String path = item.getPath();
            File file;
            try {
                file = new File(path);
            } catch (NullPointerException e) {
                e.printStackTrace();
                return;
            }
            if (file.isDirectory()) {
                if (file.getAbsolutePath().startsWith(BookshelfDimens.storageDir)) {
                    showMenuDialog(R.array.a0);
                } else {
                    showMenuDialog(R.array.a5);
                }
            } else {
                if (file.getAbsolutePath().startsWith(BookshelfDimens.storageDir)) {
                    showMenuDialog(R.array.x);
                } else {
                    showMenuDialog(R.array.a3);
                }

            }
        }
    }

    /**
     * DialogChoiceListener receives the array id so it can tell which menu produced a choice. The
     * dismiss listener is attached after show.
     */
    private void showMenuDialog(int titlesId) {
        FragmentActivity activity = getFragmentActivity();
        if (activity != null) {
            DialogBuilder builder = new DialogBuilder(activity);
            contextMenuDialog = builder            // 实例化一个对话框
                                     .setTitle(R.string.jc)        // 设置对话框标题
                                     .setTitleColor(R.color.b7)        // 设置对话框标题的颜色
                                     .setItems(titlesId, new DialogChoiceListener(this, titlesId))// 设置对话框条目
                                     .setNegativeButton(R.string.e3, cancelListener) // 设置取消对话框的按钮
                                     .create();
            contextMenuDialog.show();
            contextMenuDialog.setOnDismissListener(new DialogDismissListener(this));
        }
    }

    /**
     * Adds an offset chosen by the menu array id in the first argument. For example, R.array.x
     * turns 0 into 1, and R.array.a1 turns 1 into 3. R.array.y gives +1 for 0 and +2 above it.
     * R.array.a2 gives +3 for any non-negative index, so 0 becomes 3. Other ids return the index
     * unchanged.
     */
    int adjustSortIndex(int scanCount, int index) {
        switch (scanCount) {
            case R.array.x:
                index = index + 1;
                break;
            case R.array.y:
                if (index + 1 > 1) {
                    index = index + 2;
                } else {
                    index = index + 1;
                }
                break;
            case R.array.a0:
                index = index + 1;
                break;
            case R.array.a1:
                index = index + 2;
                break;
            case R.array.a2:
                if (index + 2 > 1) {
                    index = index + 3;
                } else {
                    index = index + 2;
                }
                break;
            default:
                break;
        }
        return index;
    }

    /**
     * Applies only when currentDir ends with sdcardPath. Images, RSS, TXT, covers and download
     * must match exactly, while any name starting with "readme" matches in any case.
     */
    private boolean isReservedFolder(String folderName) {
        if (currentDir.getAbsolutePath().endsWith(sdcardPath)) {
            if (folderName.equals("Images")) {
                return true;
            }
            if (folderName.equals("RSS")) {
                return true;
            }
            if (folderName.equals("TXT")) {
                return true;
            }
            if (folderName.equals("covers")) {
                return true;
            }
            if (folderName.equals("download")) {
                return true;
            }
            if (folderName.toLowerCase(Locale.getDefault()).startsWith("readme")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Decided from the row's display size text: a text containing "ndl" or "ndb" blocks renaming.
     */
    private boolean isRenamable() {
        FileItem item = displayItems.get(selectedIndex);
        String size = item.getDisplaySize(getFragmentActivity());
        if (size.contains("ndl") || size.contains("ndb")) {
            return false;
        }
        return true;
    }

    /**
     * Key 0 copies the row into the app dir under the same name, asking first when that name
     * already exists. Key 1 opens the rename dialog, key 2 shows file info, and key 3 adds the
     * row's path to the shelf.
     */
    void onMenuAction(int key) {
        if (key == 0) {
            if (selectedIndex < 0 || selectedIndex >= displayItems.size()) {
                ToastHelper.showLongResId(R.string.qs);
                return;
            }
            String fileName = displayItems.get(selectedIndex).getName();

            String path = StoragePaths.getOrCreateAppDir() + "/" + fileName;

            String targetPath = isWholeSearch ? displayItems.get(selectedIndex)
                    .getPath() : currentDir + "/" + fileName;
            File sourceFile = new File(targetPath);
            final File targetFile = new File(path);
            if (targetFile.exists()) {
                DialogBuilder builder = new DialogBuilder(getFragmentActivity());
                builder.setTitle(R.string.j9)
                        .setPositiveButton(R.string.fj, new ConfirmFileOperationListener(this, sourceFile, targetFile) )
                        .setNegativeButton(R.string.e3, new DismissDialogClickListener(this)).show();
            } else {
                transferFile(sourceFile, targetFile, true);
            }
        } else if (key == 1) {
            try {
                String oldName = displayItems.get(selectedIndex).getName();
                if (!isRenamable()) {
                    ToastHelper.showLongResId(R.string.kr);
                    return;
                }
                // The dialog is shown before the bounds check, so an out-of-range index dismisses
                // it straight away with a toast.
                final Dialog dialog = buildRenameDialog();
                dialog.show();

                if (selectedIndex < 0 || selectedIndex >= displayItems.size()) {
                    dialog.dismiss();
                    ToastHelper.showLongResId(R.string.qs);
                    return;
                }

                String tempPath = currentDir + "/" + oldName;
                String base = oldName;
                // Only files lose their extension in the edit box. For example, "a.b.txt" is
                // offered as "a.b", while a folder keeps its full name.
                if (!new File(tempPath).isDirectory() && oldName.lastIndexOf(".") >= 0) {
                    base = oldName.substring(0, oldName.lastIndexOf("."));
                }

                final EditText edittext = (EditText) dialog.findViewById(R.id.pr);
                edittext.setText(base);
                Selection.setSelection(edittext.getText(), edittext.getText().length());
                // Focusing is posted so it runs after the dialog's views have been laid out.
                edittext.post(new FocusEditTextRunnable(this, edittext));
            } catch (Exception e) {
                Logger.e(e);
            }
        } else if (key == 2) {
            Dialog dialog = buildInfoDialog();
            if (dialog != null) {
                dialog.show();
            }
        } else if (key == 3) {
            String path = displayItems.get(selectedIndex).getPath();
            File file = new File(path);
            BookFileScanner.addToShelf(getFragmentActivity(), file);
        }
    }

    /**
     * Resolves the path as onItemClicked does; an index past the end falls back to currentDir
     * itself. Any failure is logged and gives null, which onMenuAction checks before showing.
     */
    private Dialog buildInfoDialog() {
        CommonDialog dialog;
        try {
            String path = null;
            if (selectedIndex < displayItems.size()) {
                if (isWholeSearch) {
                    path = displayItems.get(selectedIndex).getPath();
                } else {
                    String fileName = displayItems.get(selectedIndex).getName();
                    path = currentDir + "/" + fileName;
                }
            } else {
                path = currentDir.getAbsolutePath();
            }
            String info = BookFileScanner.getFileInfo(new File(path), getFragmentActivity());
            DialogBuilder builder = new DialogBuilder(getFragmentActivity());
            dialog = builder.setTitle(R.string.h4)        // 设置对话框标题
                            .setMessage(info)                              // 设置对话框显示的内容
                            .setPositiveButton(R.string.fj, new DeleteClickListener(this))
                            .setNegativeButton(R.string.e3, null)            // 设置取消对话框的按钮
                            .create();
            return dialog;
        } catch (Exception e) {
            Logger.e(e);
        }
        return null;
    }

    /**
     * The 255-character cap applies only under the MM config. Both buttons receive the edit box so
     * they can read or reset the typed name.
     */
    private Dialog buildRenameDialog() {
        LinearLayout layout = (LinearLayout) View.inflate(getFragmentActivity(), R.layout.c_, null);

        final EditText mRenameEdit = (EditText) layout.findViewById(R.id.pr);

        if (AdaptConfig.getInstance().isChinaMobileMmEnabled()) {
            TextWatcher lengthWatcher = new MaxLengthTextWatcher(mRenameEdit, 255);
            mRenameEdit.addTextChangedListener(lengthWatcher);
        }

        DialogBuilder builder = new DialogBuilder(getFragmentActivity());
        return builder.setTitle(R.string.jd)        // 设置对话框标题
                                           .setContentView(layout)                              // 设置对话框显示的内容
                                           .setPositiveButton(R.string.fj, new RenameClickListener(this, mRenameEdit))
                                           .setNegativeButton(R.string.e3, new CancelRenameClickListener(this, mRenameEdit)) // 设置取消对话框的按钮
                                           .create();
    }

    /**
     * A null on either side returns quietly; otherwise the copy or move runs through showWaiting2.
     */
    void transferFile(File inputFile, File outputFile, final boolean isCopy) {

        if (inputFile == null || outputFile == null) {
            return;
        }
        Runnable run = new CopyFileTask(this, inputFile, outputFile, isCopy);
        showWaiting2(run);
    }

    /**
     * Copies recursively through a BookFileFilter built from the exclude and include arrays. The
     * target is then registered: a folder is scanned for displayable books, and a single file is
     * inserted as a record. Reading history moves from the source path to the target. Only in
     * whole-search mode with isRefresh does a UI task select the new file.
     */
    void copyFileWithFilter(File sourceFile, File targetFile, final boolean isRefresh) {
        String[] exclude = getResources().getStringArray(R.array.a);
        String[] include = getResources().getStringArray(R.array.a_);
        BookFileFilter filter = new BookFileFilter(exclude, include);
        FileUtils.copyRecursive(sourceFile.getAbsolutePath(), targetFile.getAbsolutePath(), filter);
        if (sourceFile.isDirectory()) {
            BookshelfManager.collectDisplayable(targetFile, filter);
        } else {
            BookshelfManager.insertRecord(targetFile.getAbsolutePath(), false);
        }
        if (favoriteStore != null) {
            favoriteStore.moveHistoryPath(sourceFile.getAbsolutePath(),
                                          StoragePaths.stripStorageRoot(targetFile.getAbsolutePath()),
                                          true, sourceFile.getAbsolutePath(),
                                          targetFile.getAbsolutePath());
        }
        if (isWholeSearch && isRefresh) {
            runOnUi(new FileSelectTask(this, targetFile));
        }
    }

    /**
     * Needs a non-empty displayItems, because the old header at index 0 is removed. It rebuilds
     * the list as new header, target row (added only when an icon exists), then the old rows. With
     * 5 old result rows the new header reports 6.
     */
    void addFileHeader(File targetFile) {
        if (displayItems != null && targetFile != null) {
            ArrayList<FileItem> items = new ArrayList<FileItem>();
            items.addAll(displayItems);
            items.remove(0);
            displayItems.clear();

            int number = items.size() + 1;
            String type = "";
            if (scanType == 1000) {
                type = getResources().getString(R.string.gv);
            } else if (scanType != 1001) {
                type = getResources().getStringArray(R.array.ab)[scanType];
            }
            String result = getString(R.string.z5, number, type);
            FileItem fileResultItem = new FileItem(null, result, null);
            displayItems.add(fileResultItem);
            Drawable icon = FileBrowserHelper.getIconForFile(targetFile);
            String name = targetFile.getName();
            String path = targetFile.getAbsolutePath();
            if (icon != null) {
                FileItem fileItem = new FileItem(icon, name, path);
                displayItems.add(fileItem);
            }
            displayItems.addAll(items);
            if (fileAdapter != null) {
                fileAdapter.setItems(displayItems);
                fileAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * A null or empty selection does nothing. One item goes straight to executeAction with no
     * target path, and more items first ask through the batch dialog.
     */
    private void processSelection(Collection<FileItem> selectedFiles) {

        if (selectedFiles != null) {
            int scanCount = selectedFiles.size();
            if (scanCount > 0) {
                if (scanCount == 1) {
                    executeAction(selectedFiles, null);
                } else {
                    showBatchDialog(selectedFiles);
                }
            }
        }
    }

    /**
     * Runs on TaskExecutor, not on workerExecutor, so it is not ordered behind scans.
     */
    void executeAction(Collection<FileItem> selectedFiles, String path) {
        showWaitingDialog(true, 0);
        TaskExecutor.execute(new CopyFilesTask2(this, selectedFiles, path));
    }

    private void showBatchDialog(Collection<FileItem> selectedFiles) {
        new DialogBuilder(getFragmentActivity())
                .setTitle(R.string.lk)
                .setMessageRes(R.string.li)
                .setPositiveButton(R.string.lh, new DismissClickListener(this, selectedFiles))
                .setNegativeButton(R.string.lj, new CancelClickListener(this, selectedFiles))
                .create()
                .show();
    }

    /**
     * Creates a uniquely named folder in the app dir before handing it to executeAction as the
     * destination.
     */
    void moveToDefaultFolder(Collection<FileItem> selectedFiles) {
        String targetPath = FileUtils.uniqueFileName(StoragePaths.getOrCreateAppDir(), null);
        File folder = new File(targetPath);
        folder.mkdirs();
        executeAction(selectedFiles, targetPath);
    }

    /**
     * The grid lists R.array.ab, and its click listener gets the same array as keys. The dialog is
     * kept in sortDialog, which scanFiles checks to decide whether to scan synchronously.
     */
    private void showSortDialog() {
        DialogBuilder builder = new DialogBuilder(getFragmentActivity());
        String[] keys = getResources().getStringArray(R.array.ab);
        GridView sortTypesView = (GridView) LayoutInflater.from(getFragmentActivity()).inflate(
                R.layout.ey, null);
        sortTypesView.setSelector(R.drawable.d5);
        sortTypesView.setDrawSelectorOnTop(true);
        BaseListAdapter<String> adapter = new TitledItemAdapter(this,
                                                  getFragmentActivity(),
                                                  new ArrayList<String>(
                                                          Arrays.asList(getResources()
                                                                                .getStringArray(R.array.ab))));
        sortTypesView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        sortTypesView.setOnItemClickListener(new SortItemClickListener(this, keys));
        builder.setView(sortTypesView,
                  CommonUtils.dpToPxRounded(20.0f),
                  CommonUtils.dpToPxRounded(15.0f),
                  CommonUtils.dpToPxRounded(20.0f),
                  CommonUtils.dpToPxRounded(20.0f));
        TextView titleView = new TextView(getContext());
        titleView.setGravity(Gravity.LEFT);
        titleView.setPadding(CommonUtils.dpToPxRounded(20.0f),
                             CommonUtils.dpToPxRounded(20.0f),
                             CommonUtils.dpToPxRounded(20.0f),
                             CommonUtils.dpToPxRounded(5.0f));
        titleView.setTextSize(14.0f);
        titleView.setTextColor(getResources().getColor(R.color.q));
        titleView.setText(R.string.v6);
        builder.setCustomTitle(titleView);
        builder.setWidthMode(PanelWidthMode.MATCH_SCREEN_WIDTH);
        sortDialog = builder.create();
        sortDialog.setCanceledOnTouchOutside(true);
        sortDialog.show();
    }

    /**
     * Shows the clear button only while the box has text; it returns early until the search views
     * have been found.
     */
    void onSearchTextChanged(Editable s) {
        if (searchInput == null || searchActionView == null) {
            return;
        }
        searchEmpty = TextUtils.isEmpty(searchInput.getText());
        clearButtonView.setVisibility(searchEmpty ? View.GONE : View.VISIBLE);
    }

    /**
     * The early return keeps an already open bar from having its text cleared again.
     */
    private void showSearchBar() {
        if (searchBar.getVisibility() == View.VISIBLE) {
            return;
        }
        clearSearch();
        searchBar.setVisibility(View.VISIBLE);
        searchInput.requestFocus();
        CommonUtils.sendDelayedHide(searchInput, 250);
    }

    /**
     * Stores scanCountView so the count, which starts at 0 through scanCountFormat, can be updated
     * during the scan. Touching outside does not close the dialog.
     */
    private void showScanProgress() {
        DialogBuilder builder = new DialogBuilder(getFragmentActivity());
        getResources().getStringArray(R.array.ab);
        View view = LayoutInflater.from(getFragmentActivity()).inflate(R.layout.ex, null);
        scanCountView = (TextView)view.findViewById(R.id.a1d);
        scanCountView.setText(String.format(scanCountFormat, 0));
        TextView buttonView = (TextView) view.findViewById(R.id.a1e);
        buttonView.setOnClickListener(new ReloadClickListener(this));
        builder.setContentView(view);
        builder.setWidthMode(PanelWidthMode.MATCH_SCREEN_WIDTH);
        scanProgressDialog = builder.create();
        scanProgressDialog.setCanceledOnTouchOutside(false);
        scanProgressDialog.setOnDismissListener(new PopupDismissListener(this));
        scanProgressDialog.show();
    }

    final void captureSearchText() {
        Editable result = searchInput.getText();
        searchKeyword = result.toString();
    }

    /**
     * Resets the stored keyword, the box and the button label together so they stay consistent.
     */
    private void clearSearch() {
        searchKeyword = "";
        searchInput.setText("");
        searchEmpty = TextUtils.isEmpty(searchInput.getText());
        searchActionView.setText(R.string.nb);
    }

    /**
     * Besides hiding the bar, it clears busy and hides the keyboard; it returns early if the bar
     * is already hidden.
     */
    private void hideSearchBar() {

        if (searchBar.getVisibility() != View.VISIBLE) {
            return;
        }
        searchBar.setVisibility(View.GONE);
        searchInput.clearFocus();
        busy = false;
        CommonUtils.hideSoftInput(searchInput);
    }

    final void resetSearchFocus() {
        searchInput.clearFocus();
        busy = false;
        CommonUtils.hideSoftInput(searchInput);
    }

    /**
     * While busy, any key releases the opener and is consumed. Back exits through exitFileBrowser,
     * and other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (busy) {
            fileOpener.release();
            return true;
        } else if (keyCode != KeyEvent.KEYCODE_MENU && keyCode == KeyEvent.KEYCODE_BACK) {
            exitFileBrowser();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Saves the current folder before finishing so the next launch can resume there.
     */
    private void exitFileBrowser() {
        Activity activity = getFragmentActivity();
        saveLastAccessPath();
        CommonUtils.hideSoftInput(searchInput);
        if (activity != null) {
            activity.finish();
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        // Taps on the same view within 500 ms are ignored; the view's hashCode is the cooldown
        // key.
        if (!CommonUtils.isCooldownElapsed(v.hashCode(), 500)) {
            return;
        }
        switch (v.getId()) {
            case R.id.dh:
            case R.id.qr:
                exitFileBrowser();
                break;
            case R.id.a31:
                showMoreMenu();
                break;
            case R.id.a32:

                // The button's current label decides the action: R.string.sw opens the first
                // ticked file, R.string.o3 ticks every row, and R.string.o1 clears every tick.
                CharSequence title = selectionActionButton.getText();
                if (TextUtils.equals(title, getString(R.string.sw))) {
                    for (FileItem item : displayItems) {
                        if (item.isSelected()) {
                            File file = new File(item.getPath());
                            fileOpener.openFile(file);
                            break;
                        }
                    }
                } else if (TextUtils.equals(title, getString(R.string.o3))) {
                    for (FileItem item : displayItems) {
                        if (!item.isSelected()) {
                            item.setSelected(true);
                        }
                    }
                    // The count is set to totalCount rather than counted, so it relies on
                    // totalCount matching the rows ticked above.
                    selectedCount.set(totalCount);
                    updateSelectionBar();
                    fileAdapter.notifyDataSetChanged();
                } else if (TextUtils.equals(title, getString(R.string.o1))) {
                    for (FileItem item : displayItems) {
                        if (item.isSelected()) {
                            item.setSelected(false);
                        }
                    }
                    selectedCount.set(0);
                    updateSelectionBar();
                    fileAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.a33:
                processSelection(filterSelected(displayItems));
                break;
            // Each sort entry maps to a fixed code (0, 3, 4 or 5) before the menu closes.
            case R.id.a0a:
                setSortBy(0);
                dismissMenu();
                break;
            case R.id.a0e:
                setSortBy(3);
                dismissMenu();
                break;
            case R.id.a0i:
                setSortBy(4);
                dismissMenu();
                break;
            case R.id.a0m:
                setSortBy(5);
                dismissMenu();
                break;
            default:
                break;
        }
    }

    private void dismissMenu() {
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
        }
    }

    /**
     * Builds a fresh full-screen popup every time, with animations reloaded. It is focusable so
     * the key listener sees Back, and both touch and key listeners animate the inner panel out.
     */
    private void showMoreMenu() {
        initMenuAnimations();
        View contentView = inflateMenuView();
        View popupView = contentView.findViewById(R.id.a09);
        menuPopup = new PopupWindow(contentView,
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    true);
        menuPopup.setOutsideTouchable(true);
        menuPopup.setAnimationStyle(R.style.dx);
        menuPopup.showAtLocation(getFragmentActivity().getWindow().getDecorView(),
                                 Gravity.BOTTOM,
                                 0,
                                 0);
        popupView.startAnimation(slideInAnim);
        menuVisible = true;
        contentView.setOnTouchListener(new AnimateOnTouchListener(this, popupView));
        contentView.setOnKeyListener(new AnimateOnBackKeyListener(this, popupView));
        updateSortSelection(contentView);
    }

    /**
     * Each sort option has two views that are marked together. The menu is freshly inflated, so
     * nothing needs clearing first.
     */
    private void updateSortSelection(View menu) {
        switch (sortBy) {
            case 0:
                menu.findViewById(R.id.a0c).setSelected(true);
                menu.findViewById(R.id.a0b).setSelected(true);
                break;
            case 3:
                menu.findViewById(R.id.a0g).setSelected(true);
                menu.findViewById(R.id.a0f).setSelected(true);
                break;
            case 4:
                menu.findViewById(R.id.a0k).setSelected(true);
                menu.findViewById(R.id.a0j).setSelected(true);
                break;
            case 5:
                menu.findViewById(R.id.a0o).setSelected(true);
                menu.findViewById(R.id.a0n).setSelected(true);
                break;
            default:
                break;
        }
    }

    private void initMenuAnimations() {
        slideInAnim = AnimationUtils.loadAnimation(getFragmentActivity(), R.anim.b1);
        slideInAnim.setDuration(200);
        slideOutAnim = AnimationUtils.loadAnimation(getFragmentActivity(), R.anim.b2);
        slideOutAnim.setDuration(200);
        // fillAfter keeps the panel in its final slid-out position until the listener acts.
        slideOutAnim.setFillAfter(true);
        slideOutAnim.setAnimationListener(new PopupAnimationListener(this));
    }

    private View inflateMenuView() {
        View contentView = View.inflate(getFragmentActivity(), R.layout.ek, null);
        contentView.findViewById(R.id.a0a).setOnClickListener(this);
        contentView.findViewById(R.id.a0e).setOnClickListener(this);
        contentView.findViewById(R.id.a0i).setOnClickListener(this);
        contentView.findViewById(R.id.a0m).setOnClickListener(this);
        return contentView;
    }

    /**
     * Returns a new list in the original order; the source collection is not changed.
     */
    private Collection<FileItem> filterSelected(Collection<FileItem> selection) {
        ArrayList<FileItem> filtered = new ArrayList<FileItem>();
        for (FileItem item : selection) {
            if (item.isSelected()) {
                filtered.add(item);
            }
        }
        return filtered;
    }

    /**
     * Flips the row's flag, mirrors it on the row's R.id.pf view, and moves the count up or down
     * by one. Any exception, such as a bad position, is logged and the count stays as it was.
     */
    void toggleItemSelection(int position, View itemView) {
        try {
            FileItem item = displayItems.get(position);
            item.setSelected(!item.isSelected());
            TextView view = (TextView) itemView.findViewById(R.id.pf);
            if (item.isSelected()) {
                view.setSelected(true);
                selectedCount.getAndIncrement();
            } else {
                view.setSelected(false);
                selectedCount.getAndDecrement();
            }
            updateSelectionBar();
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * No ticks hides the bar, and one tick labels the button R.string.sw. With more, a full
     * selection shows R.string.o1 and a partial one shows R.string.o3; for example, with
     * totalCount 10 and 3 ticked, the label is R.string.o3.
     */
    private void updateSelectionBar() {
        String format = getResources().getString(R.string.ll);
        selectedCountView.setText(String.format(format, selectedCount.get()));
        if (selectedCount.get() <= 0) {
            selectionBar.setVisibility(View.GONE);
        } else if (selectedCount.get() == 1) {
            selectionActionButton.setText(R.string.sw);
            selectionBar.setVisibility(View.VISIBLE);
        } else {
            if (selectedCount.get() == totalCount) {
                selectionActionButton.setText(R.string.o1);
            } else {
                selectionActionButton.setText(R.string.o3);
            }
            selectionBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unticks every item, zeroes the count, hides the bar and refreshes the adapter when there is
     * one.
     */
    void clearSelection(Collection<FileItem> selection) {
        for (FileItem item : selection) {
            if (item.isSelected()) {
                item.setSelected(false);
            }
        }
        selectedCount.set(0);
        if (selectedCount.get() <= 0) {
            selectionBar.setVisibility(View.GONE);
        } else {
            selectionActionButton.setEnabled(selectedCount.get() == 1);
            selectionBar.setVisibility(View.VISIBLE);
        }
        if (fileAdapter != null) {
            fileAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                               int oldTop, int oldRight, int oldBottom) {
        // Skips layouts where either bottom is 0. For example, with a threshold of 640, a drop
        // from 1800 to 1000 hides the scroll button and growing back shows it.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > scrollThreshold)) {
            scrollTopButton.setVisibility(View.GONE);
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > scrollThreshold)) {
            scrollTopButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * shutdownNow interrupts a running task and discards queued ones, so a scan in progress may
     * stop partway.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fileAdapter != null) {
            fileAdapter.shutdown();
        }
        pendingRefresh = true;
        fileOpener.release();
        workerExecutor.shutdownNow();
    }

    /**
     * Saves only when the app dir equals getAppDirPath, and skips paths under the data app dir
     * (compared case-insensitively). apply writes in the background.
     */
    private void saveLastAccessPath() {
        Activity activity = getFragmentActivity();
        if (activity != null && StoragePaths.getOrCreateAppDir().equals(StoragePaths.getAppDirPath())) {
            String path = currentDir.getAbsolutePath();
            if (!path.toLowerCase(Locale.getDefault()).startsWith(
                    StoragePaths.getDataAppDirPath().toLowerCase(Locale.getDefault()))) {
                activity.getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
                        .putString("last_accessPath", path).apply();
            }
        }
    }
}
