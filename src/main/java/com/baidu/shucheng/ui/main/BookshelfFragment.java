/*
 * Drives the bookshelf screen: it wires a shared BookshelfManager controller to this fragment
 * through a BookshelfHandler, builds the grid's file list by scanning the current folder and
 * matching it against the stored shelf order, and switches the grid between normal and edit modes.
 * Most refreshes end in scanBookFiles, which writes new rows, deletes stale ones, pins checked
 * books and hands the list to the adapter and the navigator. Lifecycle callbacks set the order:
 * onViewCreated sets up the controller and media receiver, onResume posts delayed handler messages
 * and replays a deferred refresh end, and onDestroy saves the shelf and releases popups and the
 * receiver. Edit mode owns the lazily inflated edit bar and the controller's pending-file
 * selection, which hideEditBar clears.
 */
package com.baidu.shucheng.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.app.device.info.DeviceInfo;
import cn.stats.agent.StatsAgent;

import com.baidu.netprotocol.NdlFile;
import com.baidu.shucheng.ad.AdDismissListener;
import com.baidu.shucheng.ui.account.AccountManager;
import com.baidu.shucheng.ui.base.BaseFragment;
import com.baidu.shucheng.ui.bookshelf.BookshelfActions;
import com.baidu.shucheng.ui.bookshelf.BookshelfAdapterHelper;
import com.baidu.shucheng.ui.bookshelf.BookshelfDimens;
import com.baidu.shucheng.ui.bookshelf.BookshelfHandler;
import com.baidu.shucheng.ui.bookshelf.BookshelfManager;
import com.baidu.shucheng.ui.bookshelf.BookshelfMode;
import com.baidu.shucheng.ui.bookshelf.BookshelfOps;
import com.baidu.shucheng.ui.bookshelf.BookItemBuilder;
import com.baidu.shucheng.ui.bookshelf.DragGridView;
import com.baidu.shucheng.ui.bookshelf.EmptyDirCleaner;
import com.baidu.shucheng.ui.bookshelf.FileDeleteHelper;
import com.baidu.shucheng.ui.bookshelf.FileRenameDialog;
import com.baidu.shucheng.ui.bookshelf.ShelfPersister;
import com.baidu.shucheng.ui.bookshelf.SwipeRefreshLayout;
import com.baidu.shucheng.ui.bookshelf.adapter.BaseFileAdapter;
import com.baidu.shucheng.ui.bookshelf.adapter.BookItemAdapter;
import com.baidu.shucheng.ui.bookshelf.benefit.BenefitManager;
import com.baidu.shucheng.ui.bookshelf.cover.BitmapCache;
import com.baidu.shucheng.ui.bookshelf.drag.DragAdapter;
import com.baidu.shucheng.ui.bookshelf.drag.DragManager;
import com.baidu.shucheng.ui.bookshelf.helper.BookshelfHeaderHelper;
import com.baidu.shucheng.ui.bookshelf.helper.ReadModePopup;
import com.baidu.shucheng.ui.bookshelf.helper.ReadSettingPopup;
import com.baidu.shucheng.ui.bookshelf.navigation.ShelfNavigator;
import com.baidu.shucheng.ui.bookshelf.navigation.ShelfPage;
import com.baidu.shucheng.ui.bookshelf.updatecover.UpdateCoverActivity;
import com.baidu.shucheng.ui.login.UserSession;
import com.baidu.shucheng91.AdaptConfig;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.bookread.epub.EpubBook;
import com.baidu.shucheng91.bookread.ndb.book.EZineInitializer;
import com.baidu.shucheng91.bookread.ndlcache.NdlDatabase;
import com.baidu.shucheng91.bookread.ndlcache.NdlBookCache;
import com.baidu.shucheng91.bookshelf.BookFileScanner;
import com.baidu.shucheng91.bookshelf.BookInfo;
import com.baidu.shucheng91.bookshelf.BookShelfAddPopup;
import com.baidu.shucheng91.browser.filter.FileBrowserHelper;
import com.baidu.shucheng91.common.ActivityStackManager;
import com.baidu.shucheng91.common.ServiceHelper;
import com.baidu.shucheng91.common.StatusBarUtil;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.common.database.ChapterDatabase;
import com.baidu.shucheng91.common.guide.GuidePreferences;
import com.baidu.shucheng91.common.guide.GuideType;
import com.baidu.shucheng91.common.guide.ShelfGuideLauncher;
import com.baidu.shucheng91.download.DownloadManagerService;
import com.baidu.shucheng91.favorite.BookMarkDao;
import com.baidu.shucheng91.favorite.FavoriteManager;
import com.baidu.shucheng91.favorite.ReadingRecordDatabase;
import com.baidu.shucheng91.setting.SettingPrefs;
import com.baidu.shucheng91.setting.power.SavePower;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.util.files.FileUtils;
import com.baidu.shucheng91.zone.ChapterUpdateManager;
import com.baidu.shucheng91.zone.push.ChapterPushManager;
import com.baidu.shucheng91.zone.search.SearchHelper;
import com.baidu.pagerlib.TabView;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.LogUtil;
import com.nd.android.pandareaderlib.util.PreferencesUtils;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookshelfFragment extends BaseFragment implements View.OnClickListener, AdDismissListener, ShelfPage {
    /**
     * Shared by all instances. The storage check in onResume() runs only while this is false.
     */
    private static boolean shownOnce;
    /**
     * Dialog built by openBookDetail; onStop dismisses it and hideEditBar drops the reference.
     */
    private FileRenameDialog openBookTask;
    /**
     * When true, the next exitEditMode rescans the folder and then clears this flag.
     */
    private boolean pendingRefresh;
    /**
     * Holds the latest (delay, success) pair passed to finishRefresh while the grid was hidden;
     * onResume sends it as message 112 and nulls it.
     */
    private Pair<Boolean, Boolean> pendingRefreshEnd;
    private ReadSettingPopup shelfSettingPopup;
    private ReadModePopup searchPopup;
    /**
     * Counts resumes of this instance. onViewCreated sets it to zero, and onResume reads it before
     * adding one to pick how to send message 104.
     */
    private int resumeCount;
    /**
     * Run once at the start of the next onResume and then cleared.
     */
    private Runnable pendingTask;
    private View rootView;
    HomeFragment homeFragment;
    LinearLayout editBar;
    private TextView selectAllButton;
    private Animation editBarShowAnim;
    private Animation editBarHideAnim;
    private FrameLayout maskLayer;
    private View guideView;
    /**
     * Set by loadWhenVisible when the fragment is not added yet, so that onAttach posts message
     * 106.
     */
    private boolean pendingStartMessage;
    SwipeRefreshLayout swipeRefresh;
    BookshelfManager shelfController;
    /**
     * Set in onViewCreated when PreferencesUtils.judgeShow returns false for the current app
     * version; handleFirstRunScan reads it and then resets it.
     */
    private boolean needsMediaScan;
    DragGridView gridView;
    BaseFileAdapter shelfAdapter;
    private ChapterUpdateManager zoneManager;
    ShelfNavigator bottomBar;
    BookshelfHeaderHelper gridHelper;
    private TabView settingTab;
    /**
     * Back presses counted through addBackCount; onResume resets it to zero.
     */
    private int backCount = 0;
    /**
     * One filter instance reused by every directory listing in this class except
     * collectRecursively, which asks the manager for a filter each time.
     */
    private FileFilter bookFileFilter = com.baidu.shucheng91.bookshelf.BookshelfManager.getFileFilter();
    DragAdapter dragListener = new ShelfDragCallback(this);

    /**
     * Adds to the back-press counter that isBackAllowed compares against 3.
     */
    public void addBackCount(int count) {
        backCount += count;
    }

    /**
     * For example, three calls of addBackCount(1) after a resume bring the count to 3, and this
     * returns false until the next onResume.
     */
    public boolean isBackAllowed() {
        return backCount < 3;
    }

    /**
     * Rebuilds the shelf from disk unless the sort setting is 3. Any edit mode is left first, then
     * the current order is saved before the cover cache is trimmed and the folder is rescanned, so
     * the rescan reads the order just stored.
     */
    public void refreshShelf() {
        int sort = SettingPrefs.getSort();
        if (sort == 3)
            return;
        if (BookshelfMode.isEditing(shelfController.getMode()))
            exitEditMode();
        saveShelfOrder();
        BitmapCache.trimCache();
        scanBookFiles();
        bottomBar.refreshAllGrids();
    }

    /**
     * Both values go into the argument bundle under "need_show_guide" and "h5_book_id"; nothing
     * shown in this class reads them back.
     */
    public static BookshelfFragment newInstance(boolean needShowGuide, String h5BookId) {
        Bundle args = new Bundle();
        args.putBoolean("need_show_guide", needShowGuide);
        args.putString("h5_book_id", h5BookId);
        BookshelfFragment fragment = new BookshelfFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation is retried once; if it fails again the user is asked to restart the app.
        try {
            // Layout R.layout.cc is the whole screen; findView looks ids up inside the root it
            // yields.
            rootView = inflater.inflate(R.layout.cc, container, false);
        } catch (NullPointerException e) {
            try {
                rootView = inflater.inflate(R.layout.cc, container, false);
            } catch (NullPointerException e1) {
                ToastHelper.showShort("请重启应用");
                System.exit(0);
            }

        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The controller must exist before anything below, since the media receiver and handler
        // messages use it; initFirstScan runs inside this call, before needsMediaScan can be set
        // further down.
        initShelfController();
        BookshelfOps.reportShelfStats();
        resumeCount = 0;
        // FavoriteManager is emptied on every view creation; the activity stack is cleared only
        // when the browser flag is off, and onPause always sets that flag back to false.
        FavoriteManager.getInstance().clear();
        if (!SettingPrefs.isFromBrowser()) {
            ActivityStackManager.getInstance().clearStack();
        }
        ApplicationInit.active = true;
        // judgeShow is checked against the current app version; when it returns false the version
        // is stored and a media scan is flagged for handleFirstRunScan.
        boolean value = PreferencesUtils.judgeShow(getFragmentActivity(), DeviceInfo.getAppVersion(ApplicationInit.appContext));
        if (!value) {
            PreferencesUtils.setShow(getFragmentActivity(), DeviceInfo.getAppVersion(ApplicationInit.appContext));
            needsMediaScan = true;
        }
        registerMediaReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (openBookTask != null)
            openBookTask.dismissDialog();
    }

    @Override
    public boolean handleTouchEvent(MotionEvent event) {
        // The ternary's condition is (no drag attached AND the touch hits the mask, a shown guide
        // view or a showing popup) OR the navigator does not handle the touch. When it holds, the
        // base class handles the event; otherwise the event counts as consumed. Because of the
        // short circuit, the navigator is not asked when the first part already holds, and a touch
        // during a drag always reaches it.
        return !DragManager.getInstance().isAttached()
                && (
                CommonUtils.isPointInView(maskLayer, event)
                        || (
                        guideView != null
                                && guideView.isShown()
                                && CommonUtils.isPointInView(guideView, event))
                        || (
                        (shelfSettingPopup != null)
                                && shelfSettingPopup.isShowing()
                                && CommonUtils.isPointInView(shelfSettingPopup.getContentView(), event))
                        || ((searchPopup != null)
                        && searchPopup.isShowing()
                        && CommonUtils.isPointInView(searchPopup.getContentView(), event))
        )
                || !ShelfNavigator.getInstance().handleTouch(event) ? super.handleTouchEvent(event) : true;
    }

    /**
     * Reuses the BookshelfManager singleton if this field is empty, but always installs a new
     * handler bound to this fragment, a new add popup and the app storage folder as current
     * directory.
     */
    private void initShelfController() {
        if (shelfController == null)
            shelfController = BookshelfManager.getInstance();
        shelfController.setHandler(new BookshelfHandler(this));
        shelfController.setAddPopup(new BookShelfAddPopup());
        shelfController.setCurrentDir(getStorageFolder());
        // Any exception in the database and browser setup is only logged, so the setters after the
        // failing line are skipped while the edit-mode listener below is still installed.
        try {
            EZineInitializer.initDatabases(getFragmentActivity());
            initFirstScan();
            shelfController.setBrowserHelper(FileBrowserHelper.create(getFragmentActivity()));
            shelfController.setBookMarkDao(new BookMarkDao());
            shelfController.setFavoriteStore(new ReadingRecordDatabase());
            ChapterDatabase chapterDatabase = new ChapterDatabase();
            // The message is sent before the three stores are added to the database list below;
            // when it is handled depends on the handler.
            shelfController.getHandler().sendEmptyMessage(106);
            shelfController.getDatabases().add(shelfController.getFavoriteStore());
            shelfController.getDatabases().add(shelfController.getBookMarkDao());
            shelfController.getDatabases().add(chapterDatabase);
        } catch (Exception e) {
            LogUtil.print(e);
        }
        shelfController.setEditModeListener(new ShelfRefreshListener(this));
    }

    private void persistShelf() {
        // Called from onDestroy so the shelf state outlives the fragment.
        ShelfPersister.save(shelfController);
    }

    @Override
    public void onAdDismiss() {

    }

    /**
     * Looks ids up only inside the view inflated in onCreateView, so it must not be called before
     * that view exists.
     */
    public View findView(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public void onDestroy() {
        // Popups are reset or dismissed and then nulled so that the click handlers and
        // showSearchPopup build new ones if the fragment is reused.
        if (shelfSettingPopup != null) {
            shelfSettingPopup.reset();
            shelfSettingPopup = null;
        }
        if (searchPopup != null) {
            searchPopup.dismiss();
            searchPopup = null;
        }
        if (gridHelper != null)
            gridHelper.onDestroy();
        try {
            // Unregistering can throw when registerMediaReceiver failed earlier and never
            // registered the receiver, so every Throwable is logged and teardown goes on.
            getFragmentActivity().unregisterReceiver(mediaReceiver);
        } catch (Throwable e) {
            LogUtil.error(e);
        }
        persistShelf();
        super.onDestroy();
        // Cleared after the base call; onViewCreated sets it to true.
        ApplicationInit.active = false;
        ServiceHelper.getInstance().stopServiceIfNeeded(getFragmentActivity().getApplicationContext(),
                DownloadManagerService.class, true);
        // Reset so that the next instance's first onResume runs the storage check again.
        shownOnce = false;
        try {
            if (false) {
                throw (IOException) null;
            }
            // Deletes old entries in the writable temp folder, using the age limit given as the
            // second argument.
            FileUtils.deleteOlderThan(
                    new File(StoragePaths.getWritableFilePath("/temp/")),
                    172800000L);
        } catch (IOException e) {
            LogUtil.error(e);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the power settings and, when known, the absolute path of the folder on display
        // under "currentFoldPath".
        outState.putParcelable("systemSet", SavePower.getSystemSet());
        if (shelfController != null) {
            if (shelfController.getCurrentDir() != null)
                outState.putString("currentFoldPath", shelfController.getCurrentDir().getAbsolutePath());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // Returning true consumes the back key. An exception falls through to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                // While a drag is attached, back is swallowed so the drag is not cut short.
                if (DragManager.getInstance().isAttached())
                    return handled;
                // When the navigator has a page to pop, ShelfLoadTask is posted to the grid after
                // 450 ms and the key is consumed.
                if (bottomBar != null && bottomBar.canPop()) {
                    gridView.postDelayed(new ShelfLoadTask(this), 450L);
                    return handled;
                }
                // In edit mode, message 103 goes to the handler after 450 ms and the key is
                // consumed.
                if (BookshelfMode.isEditing(shelfController.getMode())) {
                    shelfController.getHandler().sendEmptyMessageDelayed(103, 450L);
                    return handled;
                }
                // Returning false inside MainActivity leaves the back key to the activity; in any
                // other host the activity is finished first.
                if (getFragmentActivity() instanceof MainActivity)
                    return false;
                getFragmentActivity().finish();
                return false;
            } catch (Exception e) {
                LogUtil.error(e);
            }
        }
        handled = super.onKeyDown(keyCode, event);
        return handled;
    }

    /**
     * Decides whether loading the shelf can wait for a first-run scan. Init state 2 never scans;
     * otherwise a scan is pending when a media scan is flagged or the default sort mode is on,
     * with the default sort mode forcing it. For example, with init state 0, no flag and the
     * default sort mode, doScan ends true and reload is skipped.
     */
    private void initFirstScan() {
        boolean doScan = false;
        int initState = com.baidu.shucheng91.bookshelf.BookshelfManager.getInitState();
        if (initState == 2) {
            doScan = false;
        } else if (needsMediaScan || com.baidu.shucheng91.bookshelf.BookshelfManager.isDefaultSortMode()) {
            doScan = PreferencesUtils.getDefaultScanMode() != 0;
            if (com.baidu.shucheng91.bookshelf.BookshelfManager.isDefaultSortMode())
                doScan = true;
        } else {
            doScan = false;
        }
        // The shelf is reloaded right away unless a first-run scan is pending.
        if (!doScan)
            com.baidu.shucheng91.bookshelf.BookshelfManager.reload();
    }

    /**
     * Listens for mount, unmount, removal and bad removal of storage; the "file" data scheme is
     * added because these broadcasts carry a file URI and would not match a filter without it.
     */
    private void registerMediaReceiver() {
        try {
            IntentFilter filter = new IntentFilter("android.intent.action.MEDIA_MOUNTED");
            filter.addAction("android.intent.action.MEDIA_UNMOUNTED");
            filter.addAction("android.intent.action.MEDIA_REMOVED");
            filter.addAction("android.intent.action.MEDIA_BAD_REMOVAL");
            filter.addDataScheme("file");
            getFragmentActivity().registerReceiver(mediaReceiver, filter);
        } catch (Throwable e) {
            LogUtil.error(e);
        }
    }

    /**
     * getOrCreateAppDir makes the folder when it is absent, so the controller's current directory
     * points at a folder that exists.
     */
    private File getStorageFolder() {
        return new File(StoragePaths.getOrCreateAppDir());
    }

    /**
     * Runs the scan that initFirstScan put off. Init state 2 is moved to 1 and nothing is scanned;
     * otherwise, when a media scan is flagged or the default sort mode is on, scanLocalBooks runs
     * with the stored scan mode, or mode 1 in the default sort mode, and mode 0 means no scan. The
     * media flag is cleared on every path.
     */
    protected void handleFirstRunScan() {
        int initState = com.baidu.shucheng91.bookshelf.BookshelfManager.getInitState();
        if (initState == 2) {
            com.baidu.shucheng91.bookshelf.BookshelfManager.setInitState(1);
        } else if (needsMediaScan || com.baidu.shucheng91.bookshelf.BookshelfManager.isDefaultSortMode()) {
            int scanMode = PreferencesUtils.getDefaultScanMode();
            if (com.baidu.shucheng91.bookshelf.BookshelfManager.isDefaultSortMode())
                scanMode = 1;
            if (scanMode != 0)
                com.baidu.shucheng91.bookshelf.BookshelfManager.scanLocalBooks(scanMode);
        }
        needsMediaScan = false;
    }

    /**
     * Requires the host activity to be MainActivity; any other host throws ClassCastException.
     */
    protected void runResumeChecks() {
        ((MainActivity) getFragmentActivity()).onResumeChecks();
    }

    /**
     * Does nothing unless the R.id.q9 view exists and a user is logged in.
     */
    final void checkSearchGuide() {
        FrameLayout searchBar = (FrameLayout) findView(R.id.q9);
        if (searchBar != null && UserSession.isLoggedIn()) {
            resetNotification();
            StatusBarUtil.loadStatusBarHeight(getFragmentActivity(), null);
        }
    }

    /**
     * Builds the chapter update manager only once per fragment, checks for updates with a null
     * argument, and starts chapter push only when ChapterPushManager reports books.
     */
    final void initZone() {
        if (zoneManager == null) {
            zoneManager = new ChapterUpdateManager();
            zoneManager.checkUpdates(null);
            if (ChapterPushManager.hasBooks())
                ChapterPushManager.startChapterPush();
        }
    }

    /**
     * The setting tab and both search views route their clicks to onClick below.
     */
    final void initTabView() {
        settingTab = (TabView) findView(R.id.qc);
        settingTab.setOnClickListener(this);
        findView(R.id.qe).setOnClickListener(this);
        findView(R.id.qf).setOnClickListener(this);
    }

    /**
     * Pops the activity at index 0 of the app's activity stack; onResume and onActivityResult both
     * call it.
     */
    public void resetNotification() {
        ActivityStackManager.getInstance().popActivityAt(0);
    }

    /**
     * Rebuilds the controller's path-to-position map from the progress database: each row maps the
     * path in column 1 to the integer in column 8. The map is cleared before reading, so a null or
     * empty cursor leaves it empty, and an exception leaves whatever rows were read before it.
     * Returns false when any exception is caught.
     */
    public boolean loadBookProgress() {
        boolean loaded = true;
        try {
            HashMap<String, Integer> positionMap = shelfController.getPositionMap();
            Cursor cursor = null;
            NdlDatabase progressDb = new NdlDatabase();
            try {
                progressDb.open();
                cursor = progressDb.query();
                positionMap.clear();
                if (cursor != null) {
                    int count = cursor.getCount();
                    if (count > 0) {
                        cursor.moveToFirst();
                        for (int i = 0; i < count; i++) {
                            String path = cursor.getString(1);
                            int position = cursor.getInt(8);
                            positionMap.put(path, Integer.valueOf(position));
                            cursor.moveToNext();
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.print(e);
                loaded = false;
            } finally {
                // The cursor and database are closed whether or not reading failed.
                progressDb.closeCursor(cursor);
                progressDb.close();
            }
        } catch (Exception e) {
            LogUtil.print(e);
            loaded = false;
        }
        return loaded;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A task left for the next resume runs first and is cleared so it runs only once.
        if (pendingTask != null) {
            pendingTask.run();
            pendingTask = null;
        }
        // The static flag limits the storage check to the first resume after class load or after
        // onDestroy.
        if (!shownOnce)
            CommonUtils.checkStorageAvailable(1024L, R.string.b5);
        shownOnce = true;
        resetNotification();
        refreshGridHelper();
        // A navigator with a page to pop is told of a selection change with (true, false) on each
        // resume.
        if ((bottomBar != null) && (bottomBar.canPop()))
            bottomBar.dispatchSelectionChanged(true, false);
        if (shelfController != null) {
            if (shelfController.getHandler() == null)
                shelfController.setHandler(new BookshelfHandler(this));
            // The first resume sends no message 104, the second sends it at once, and later ones
            // send it after 300 ms; message 105 follows every resume after 500 ms.
            if (resumeCount > 0) {
                if (resumeCount == 1) {
                    shelfController.getHandler().sendEmptyMessage(104);
                } else {
                    shelfController.getHandler().sendEmptyMessageDelayed(104, 300L);
                }
            }
            shelfController.getHandler().sendEmptyMessageDelayed(105, 500L);
            // Replays the last refresh end that finishRefresh stored while the grid was hidden.
            // arg1 is 0 when delay was true, otherwise 1.
            if (pendingRefreshEnd != null) {
                shelfController.getHandler().sendMessageDelayed(shelfController.getHandler()
                        .obtainMessage(112, pendingRefreshEnd.first.booleanValue() ? 0 : 1, 0), 30L);
                pendingRefreshEnd = null;
            }
        }
        resumeCount += 1;
        // Each resume makes back presses allowed again until addBackCount brings the count to 3.
        backCount = 0;
    }

    @Override
    public void onPause() {
        super.onPause();
        SettingPrefs.setFromBrowser(false);
        // A running controller task is cancelled with true and cleared, so no task outlives the
        // pause.
        if (shelfController.getTask() != null) {
            shelfController.getTask().cancel(true);
            shelfController.setTask(null);
        }
    }

    /**
     * Built with this fragment; registered in registerMediaReceiver and unregistered in onDestroy.
     */
    private final BroadcastReceiver mediaReceiver = new MediaStateReceiver(this);

    /**
     * Builds the shelf list for the current folder. Top-level files are taken as is, subfolders
     * only when they hold at least one matching entry, and files from the reading record store are
     * added; new paths are saved before the stored order is read. Without a stored order the
     * sorted list is saved and shown. With one, files follow the stored order, stale rows are
     * deleted, and new files are imported before the order is read again.
     */
    public void scanBookFiles() {
        if (shelfController.getCurrentDir() != null) {
            File dirFile = shelfController.getCurrentDir();
            // Empty folders are removed before listing, so they never become shelf entries.
            EmptyDirCleaner.cleanEmptyDirs();
            ArrayList<File> bookFiles = new ArrayList<File>();
            ArrayList<File> dirs = new ArrayList<File>();
            File[] children = dirFile.listFiles(bookFileFilter);
            if ((children != null) && (children.length > 0)) {
                for (File child : children) {
                    if (child.isFile()) {
                        bookFiles.add(child);
                    } else {
                        File[] subFiles = child.listFiles(bookFileFilter);
                        if ((subFiles != null) && (subFiles.length != 0))
                            dirs.add(child);
                    }
                }
            }
            addSystemFiles(bookFiles);
            // New rows are written before com.baidu.shucheng91.bookshelf.BookshelfManager.hasNoShelfOrder() is read below.
            saveBookEntries(bookFiles, dirs);
            ArrayList<File> specialFiles = new ArrayList<File>();
            // Files named like R.string.aw are taken out before the directory scan and put back at
            // the front of the list after it.
            if (AdaptConfig.getInstance().isSpecialSortEnabled()) {
                specialFiles = extractSpecialFiles(bookFiles);
            }
            boolean noShelfOrder = com.baidu.shucheng91.bookshelf.BookshelfManager.hasNoShelfOrder();
            if (noShelfOrder) {
                BookFileScanner.scanDirectory(dirFile.getAbsolutePath(), bookFiles, dirs);
            }
            if (AdaptConfig.getInstance().isSpecialSortEnabled())
                prependFiles(bookFiles, specialFiles);
            BookFileScanner.sortFiles(dirs, bookFiles);
            if (shelfController.getFileList() != null)
                shelfController.getFileList().clear();
            if (noShelfOrder) {
                com.baidu.shucheng91.bookshelf.BookshelfManager.insertFileList(bookFiles);
                shelfController.setFileList(bookFiles);
            } else {
                // Match the files on disk against the stored shelf order; the rest are new or stale entries.
                List<String> savedPaths = com.baidu.shucheng91.bookshelf.BookshelfManager.getAllPaths();
                ArrayList<File> shelfFiles = new ArrayList<File>();
                ArrayList<File> newFiles = new ArrayList<File>(bookFiles);
                ArrayList<String> removedPaths = new ArrayList<String>(savedPaths);
                for (int i = 0; i < savedPaths.size(); i++) {
                    for (int k = 0; k < bookFiles.size(); k++) {
                        if (bookFiles.get(k).getAbsolutePath().equals(savedPaths.get(i))) {
                            // The contains check skips a file already matched, so a path stored
                            // twice still yields one entry.
                            if (!shelfFiles.contains(bookFiles.get(k))) {
                                shelfFiles.add(bookFiles.get(k));
                                newFiles.remove(bookFiles.get(k));
                                removedPaths.remove(savedPaths.get(i));
                            }
                            break;
                        }
                    }
                }
                // Walks the listed folders: files already recorded under their folder leave
                // removedPaths, others join newFiles.
                collectBookPaths(dirs, newFiles, removedPaths);
                // The folder on display is never deleted from the stored order even though it is
                // not a book file.
                removedPaths.remove(dirFile.getAbsolutePath());
                boolean isChange = !removedPaths.isEmpty();
                if (isChange) {
                    BitmapCache.trimCache();
                    com.baidu.shucheng91.bookshelf.BookshelfManager.deleteItems(removedPaths);
                }
                boolean hasNewFiles = !newFiles.isEmpty();
                // New files and the children of new folders are imported, and shelfFiles is
                // rebuilt from the stored order read again, so imported files take the place the
                // store gives them.
                if (hasNewFiles) {
                    BitmapCache.trimCache();
                    for (File newFile : newFiles) {
                        addFileToShelf(newFile.getAbsolutePath());
                        if (newFile.isDirectory()) {
                            File[] subFiles = newFile.listFiles(bookFileFilter);
                            if ((subFiles != null) && (subFiles.length > 0)) {
                                for (File subFile : subFiles)
                                    addFileToShelf(subFile.getAbsolutePath());
                            }
                        }
                    }
                    List<String> allPaths = com.baidu.shucheng91.bookshelf.BookshelfManager.getAllPaths();
                    shelfFiles.clear();
                    for (int i = 0; i < allPaths.size(); i++)
                        for (int k = 0; k < bookFiles.size(); k++)
                            if (bookFiles.get(k).getAbsolutePath().equals(allPaths.get(i))) {
                                if (!shelfFiles.contains(bookFiles.get(k)))
                                    shelfFiles.add(bookFiles.get(k));
                                break;
                            }
                }
                if ((isChange) || (hasNewFiles))
                    refreshGridHelper();
                // Checked books are moved to the front after the stored order has been applied.
                pinTopBooks(shelfFiles);
                shelfController.setFileList(shelfFiles);
            }
            // A placeholder entry from the add popup is appended only outside edit mode;
            // enterEditMode removes it again.
            if ((shelfController.getAddPopup() != null) && (!BookshelfMode.isEditing(shelfController.getMode())))
                shelfController.getAddPopup().addPlaceholder(shelfController.getFileList());
            FragmentActivity activity = getFragmentActivity();
            if ((activity != null) && ((activity instanceof BaseActivity)))
                ((BaseActivity) activity).hideWaiting();
            if (shelfAdapter != null)
                shelfAdapter.setFiles(shelfController.getFileList());
            // The pending selection is pruned of files no longer shown; remove(i--) steps back so
            // the next element is not skipped. For example, selection [a, z] with list [a, b]
            // becomes [a].
            if (!shelfController.getPendingFiles().isEmpty()) {
                List<File> selectedFiles = shelfController.getPendingFiles();
                List<File> shownFiles = shelfController.getFileList();
                for (int i = 0; i < selectedFiles.size(); i++)
                    if (!shownFiles.contains(selectedFiles.get(i)))
                        selectedFiles.remove(i--);
            }
            if ((bottomBar != null) && (bottomBar.canPop()))
                bottomBar.refreshAllGrids();
        }
    }

    /**
     * Imports one path through BookshelfActions with the imported flag set.
     */
    private void addFileToShelf(String path) {
        BookshelfActions.processBook(new BookItemBuilder(path).setImported(true).build());
    }

    /**
     * Checked files that no longer exist on disk are dropped from the checked list itself, walking
     * backwards so removals do not shift the items still to visit; the rest move to the front in
     * their checked order. For example, list [c, a, b] with checked [b] becomes [b, c, a].
     */
    private void pinTopBooks(ArrayList<File> list) {
        List<File> checkedFiles = shelfController.getCheckedFiles();
        if (!checkedFiles.isEmpty()) {
            for (int i = checkedFiles.size() - 1; i >= 0; i--) {
                File file = checkedFiles.get(i);
                removeIfMissing(file, checkedFiles);
            }
            list.removeAll(checkedFiles);
            list.addAll(0, checkedFiles);
        }
    }

    private void removeIfMissing(File file, List<File> list) {
        if (file != null) {
            // A fresh File on the same path is checked so that exists() asks the disk directly.
            File tempFile = new File(file.getAbsolutePath());
            if ((!tempFile.exists()))
                list.remove(file);
        }
    }

    /**
     * Recurses through the folders: for each folder not already in bookFiles that has matching
     * children, the children are added and then those already stored under that folder are removed
     * from bookFiles and dbPaths. Files in the recursion list are skipped because listFiles
     * returns null for anything that is not a directory.
     */
    private void collectBookPaths(List<File> dirs, ArrayList<File> bookFiles,
                                  ArrayList<String> dbPaths) {
        for (File dir : dirs) {
            File[] files = dir.listFiles(bookFileFilter);
            if (files != null) {
                List fileList = Arrays.asList(files);
                if (!bookFiles.contains(dir) && files.length > 0) {
                    bookFiles.addAll(fileList);
                    List<String> inDirPaths = com.baidu.shucheng91.bookshelf.BookshelfManager.getPathsIn(dir.getAbsolutePath());
                    for (File child : files) {
                        if (inDirPaths.contains(child.getAbsolutePath())) {
                            bookFiles.remove(child);
                            dbPaths.remove(child.getAbsolutePath());
                        }
                    }
                }
                collectBookPaths(fileList, bookFiles, dbPaths);
            }
        }
    }

    /**
     * Does nothing for empty input, which also keeps findNewBookPaths from cutting a character
     * from an empty builder. Every path not yet stored is saved in one call, all with the same
     * arrival time.
     */
    private void saveBookEntries(ArrayList<File> bookFiles, ArrayList<File> dirs) {
        if ((bookFiles == null || bookFiles.isEmpty()) && (dirs == null || dirs.isEmpty())) {
            return;
        }
        List<String> serverList = findNewBookPaths(bookFiles, dirs);
        long arrivalTime = System.currentTimeMillis();
        ArrayList<BookInfo> infoList = new ArrayList<BookInfo>();
        for (String serverPath : serverList) {
            BookInfo item = com.baidu.shucheng91.bookshelf.BookshelfManager.createItem(serverPath, arrivalTime);
            infoList.add(item);
        }
        com.baidu.shucheng91.bookshelf.BookshelfManager.saveAll(infoList);
    }

    /**
     * Builds a comma-separated list of quoted paths for the store query; deleting the last
     * character drops the trailing comma. For example, files /s/a.txt and /s/b.txt give
     * '/s/a.txt','/s/b.txt'. Paths the store already holds are removed, leaving only new ones.
     */
    private List<String> findNewBookPaths(ArrayList<File> bookFiles, ArrayList<File> dirs) {
        List<String> dbList = new ArrayList<String>();
        StringBuilder sqlBuilder = new StringBuilder();
        appendPaths(bookFiles, sqlBuilder, dbList);
        appendPaths(dirs, sqlBuilder, dbList);
        sqlBuilder.deleteCharAt(sqlBuilder.length() - 1);
        List<String> existing = com.baidu.shucheng91.bookshelf.BookshelfManager.filterExistingPaths(sqlBuilder.toString());
        dbList.removeAll(existing);
        return dbList;
    }

    private void appendPaths(ArrayList<File> files, StringBuilder sql, List<String> paths) {
        for (File file : files) {
            String path = file.getAbsolutePath();
            paths.add(path);
            // Quotes inside a path are doubled so it stays a single SQL string literal.
            sql.append("'").append(path.replace("'", "''")).append("',");
        }
    }

    /**
     * Adds files listed by the reading record store that are not yet in the list and lie outside
     * BookshelfDimens.storageDir; ones under that folder are left out here.
     */
    private void addSystemFiles(ArrayList<File> list) {
        for (File element : shelfController.getFavoriteStore().listExistingFiles()) {
            if ((!list.contains(element)) && (
                    !element.getAbsolutePath().startsWith(BookshelfDimens.storageDir))) {
                list.add(element);
            }
        }
    }

    /**
     * Safe to call before the grid helper exists, since a null helper is skipped.
     */
    public void refreshGridHelper() {
        if (gridHelper != null)
            gridHelper.refresh();
    }

    /**
     * Unlike refreshGridHelper, this requires the grid helper to be set.
     */
    public boolean isRefreshing() {
        return gridHelper.isRefreshing();
    }

    /**
     * While the grid is hidden, only the latest request is kept, and onResume() replays it.
     */
    public void finishRefresh(boolean delay, boolean success) {
        // A visible grid ends the refresh at once; otherwise the pair is stored and an earlier
        // stored pair is overwritten.
        if (gridView.isShown()) {
            gridHelper.setRefreshing(delay, success);
            return;
        }
        pendingRefreshEnd = Pair.create(Boolean.valueOf(delay), Boolean.valueOf(success));
    }

    /**
     * Launches the guide only when the wizard is enabled and the guide preferences report a
     * changed code.
     */
    protected void showShelfGuide() {
        if (AdaptConfig.getInstance().isWizardEnabled()) {
            GuidePreferences prefs = GuidePreferences.getInstance();
            if (prefs.isCodeChanged())
                ShelfGuideLauncher.launchGuide(this);
        }
    }


    @Override
    public void onGridChanged() {

    }

    @Override
    public DragGridView getGridView() {
        return gridView;
    }

    @Override
    public void onSelectionChanged(boolean selected, boolean isSelect) {
    }

    @Override
    public void onEditEnd() {
    }

    @Override
    public void onEditStart() {
    }

    /**
     * Only plain files count; folders are skipped. The button is selected only when at least one
     * file is listed and every file is pending. For example, [dirA, f1, f2] with pending [f1]
     * leaves it off, and a list holding only folders always leaves it off.
     */
    @Override
    public void updateSelectAllState() {
        boolean allSelected = true;
        boolean noFiles = true;
        List<File> fileList = shelfController.getFileList();
        int size = fileList.size();
        for (int i = 0; i < size; i++) {
            File file = shelfController.getFileList().get(i);
            if (!file.isDirectory()) {
                noFiles = false;
                if (!shelfController.getPendingFiles().contains(file)) {
                    allSelected = false;
                    break;
                }
            }
        }
        if (noFiles)
            allSelected = false;
        if (shelfController.getPendingFiles().isEmpty() || !allSelected) {
            selectAllButton.setSelected(false);
            return;
        }
        selectAllButton.setSelected(true);
    }

    @Override
    public void refreshGridAfterChange() {
        // Passing true also re-sends the current folder path to the adapter.
        refreshGrid(true);
    }

    @Override
    public List<File> getBookFiles() {
        return shelfController.getFileList();
    }

    @Override
    public boolean isSelectMode() {
        return false;
    }

    /**
     * Scans first so the adapter starts on a fresh list; the adapter is created only once and only
     * after gridView exists, and then the mode is set to normal and ShelfDeferredTask is posted
     * after 10 ms.
     */
    final void initGridAdapter() {
        scanBookFiles();
        if ((shelfAdapter == null) && (gridView != null)) {
            shelfAdapter = new BookItemAdapter(getFragmentActivity(), BookshelfManager.getInstance().getFileList(), false);
            updateAdapterPath();
            gridView.setAdapter(shelfAdapter);
            shelfController.setMode(BookshelfMode.NORMAL);
            gridView.postDelayed(new ShelfDeferredTask(this), 10L);
        }
        // In edit mode the navigator's grids are refreshed too.
        if (BookshelfMode.isEditing(shelfController.getMode()))
            bottomBar.refreshAllGrids();
    }

    /**
     * Order matters: the add placeholder is removed before the mode becomes editing, and
     * refreshing is stopped and disabled before the edit bar shows. A placeholder row appears only
     * when the book count is a multiple of 3, for example 9 books.
     */
    final void enterEditMode() {
        onWaitingChanged(false);
        BookshelfOps.logEditShelf();
        BenefitManager manager = BenefitManager.getInstance();
        if (manager != null)
            manager.hideGiftView();
        shelfController.getAddPopup().removePlaceholder(shelfController.getFileList());
        shelfController.setMode(BookshelfMode.EDITING);
        exitSelectTool();
        finishRefresh(false, false);
        swipeRefresh.setReFresh(false);
        showEditBar();
        if ((shelfController.getFileList().size() % 3 == 0) && (gridHelper != null))
            gridHelper.setPlaceholderVisible(true);
        refreshGridAfterChange();
        if (bottomBar.canPop())
            bottomBar.dispatchSelectionChanged(false, true);

    }

    /**
     * Closes the top navigator page, if it has one to pop.
     */
    private void exitSelectTool() {
        if ((bottomBar.canPop()))
            bottomBar.closeTop();
    }

    /**
     * Outside edit mode a placeholder is shown only for 4 to 6 books with the last-read setting
     * on, for example 5 books; in edit mode the select-all state is synced with the home fragment
     * instead.
     */
    public void refreshGrid(boolean isAll) {
        if (shelfAdapter != null) {
            if (!BookshelfMode.isEditing(shelfController.getMode())) {
                int bookCount = shelfController.getFileList().size();
                if ((bookCount <= 6) && (bookCount >= 4) && (SettingPrefs.isNeedLastRead()))
                    gridHelper.setPlaceholderVisible(true);
                else
                    gridHelper.setPlaceholderVisible(false);
            } else {
                updateHomeFragment();
            }
            if (isAll)
                updateAdapterPath();
            shelfAdapter.notifyDataSetChanged();
            refreshGridHelper();
        }
    }

    /**
     * Hands the adapter the current folder path, when one is set.
     */
    private void updateAdapterPath() {
        File file = shelfController.getCurrentDir();
        if ((file != null))
            BookshelfAdapterHelper.setPath(shelfAdapter, file.getAbsolutePath());
    }

    /**
     * The waiting flag and pull-to-refresh are turned back on even when not editing; the rest only
     * runs in edit mode. The hidden drag position is reset to -1, the placeholder is added back,
     * and a refresh put off during editing runs now.
     */
    public void exitEditMode() {
        onWaitingChanged(true);
        swipeRefresh.setReFresh(true);
        if (!BookshelfMode.isEditing(shelfController.getMode()))
            return;
        BenefitManager manager = BenefitManager.getInstance();
        if (manager != null)
            manager.showGiftView();
        shelfAdapter.setHiddenPosition(-1);
        shelfController.setMode(BookshelfMode.NORMAL);
        hideEditBar();
        shelfController.getAddPopup().addPlaceholder(shelfController.getFileList());
        if (gridHelper != null)
            gridHelper.setPlaceholderVisible(false);
        if ((bottomBar != null) && (bottomBar.canPop()))
            bottomBar.dispatchSelectionChanged(false, false);
        shelfAdapter.notifyDataSetChanged();
        if (pendingRefresh) {
            pendingRefresh = false;
            scanBookFiles();
        }
        refreshGridHelper();

    }

    /**
     * Unlike refreshAll, also reloads reading positions.
     */
    public void onRefreshRequest() {
        scanBookFiles();
        loadBookProgress();
        if (bottomBar != null)
            bottomBar.refreshAllGrids();
    }

    private void refreshAll() {
        scanBookFiles();
        refreshGridHelper();
        if (bottomBar != null)
            bottomBar.refreshAllGrids();
    }

    /**
     * Flattens every shelf entry and its contents, adds what scanDirectory finds in the app
     * folder, and saves the order. Folder site 0 stores folders before files, any other value
     * stores files first.
     */
    private void saveShelfOrder() {
        ArrayList<File> bookFiles = new ArrayList<File>();
        ArrayList<File> dirs = new ArrayList<File>();
        for (int i = 0; i < shelfController.getFileList().size(); i++)
            collectRecursively(shelfController.getFileList().get(i), bookFiles, dirs);
        FavoriteManager.getInstance().clear();
        BookFileScanner.scanDirectory(StoragePaths.getOrCreateAppDir(),
                bookFiles, dirs);
        int sortFlag = SettingPrefs.getFolderSite();
        if (sortFlag == 0) {
            dirs.addAll(bookFiles);
            com.baidu.shucheng91.bookshelf.BookshelfManager.insertFileList(dirs);
        } else {
            bookFiles.addAll(dirs);
            com.baidu.shucheng91.bookshelf.BookshelfManager.insertFileList(bookFiles);
        }
    }

    /**
     * Adds files to bookFiles and walks folders depth first, skipping the filesystem root "/"
     * entirely.
     */
    private void collectRecursively(File file, ArrayList<File> bookFiles, ArrayList<File> dirs) {
        if (file.isFile()) {
            bookFiles.add(file);
        } else if (!TextUtils.equals(file.getAbsolutePath(), "/")) {
            dirs.add(file);
            File[] children = file.listFiles(com.baidu.shucheng91.bookshelf.BookshelfManager.getFileFilter());
            if (children != null) {
                for (File child : children)
                    collectRecursively(child, bookFiles, dirs);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 3 pops the stack, request 123 replays a setting tab click once the user is
        // logged in, and request 1 refreshes the account.
        if (requestCode == 3) {
            resetNotification();
        } else if ((requestCode == 123) && (UserSession.isLoggedIn()) && (settingTab != null)) {
            settingTab.performClick();
        } else if (requestCode == 1) {
            AccountManager.getInstance().refresh(true);
        }
    }

    final void onGuideReady() {
        showShelfGuide();
    }

    /**
     * Moves files whose name before the first dot equals R.string.aw into the returned list and
     * rewrites bookFiles to the others, keeping order. For example, [aw.txt, b.txt] leaves [b.txt]
     * and returns [aw.txt]. An exception is logged and the returned list may then be partial.
     */
    private ArrayList<File> extractSpecialFiles(List<File> bookFiles) {
        ArrayList<File> specialFiles = new ArrayList<File>();
        if (bookFiles != null) {
            ArrayList<File> normalList = new ArrayList<File>();
            try {
                if (bookFiles.size() > 0) {
                    for (int i = 0; i < bookFiles.size(); i++) {
                        File f = bookFiles.get(i);
                        String fileName = f.getName().split("\\.")[0];
                        if (fileName.equals(getString(R.string.aw))) {
                            specialFiles.add(f);
                        } else {
                            normalList.add(f);
                        }
                    }
                }
                bookFiles.clear();
                bookFiles.addAll(normalList);
            } catch (Exception e) {
                LogUtil.error(e);
            }
        }
        return specialFiles;
    }

    /**
     * Inserting at index i keeps the prefix order: target [c, d] with prefix [a, b] becomes [a, b,
     * c, d].
     */
    private void prependFiles(List<File> target, List<File> prefix) {
        if ((prefix != null) && (prefix.size() > 0))
            for (int i = 0; i < prefix.size(); i++)
                target.add(i, prefix.get(i));
    }

    public View getGuideView(GuideType type) {
        return null;
    }

    public void showSearchPopup() {
        if (searchPopup == null) {
            // The popup is built once and reused until onDestroy drops it.
            searchPopup = new ReadModePopup(getFragmentActivity());
        }
        searchPopup.show();
    }

    /**
     * When isAdded() is false, pendingStartMessage makes onAttach(Context) send message 106 later.
     */
    public void loadWhenVisible() {
        // When added, ShelfSetupTask runs at once on the calling thread.
        if (BookshelfFragment.this.isAdded()) {
            new ShelfSetupTask(BookshelfFragment.this).run();
        } else {
            pendingStartMessage = true;
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Relies on shelfController and its handler already existing; message 106 goes out 20 ms
        // after attach.
        if (pendingStartMessage)
            shelfController.getHandler().sendEmptyMessageDelayed(106, 20L);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ir: {
                exitEditMode();
                break;
            }
            case R.id.is: {
                toggleSelectAll();
                break;
            }
            case R.id.qc: {
                // Settings and search are ignored while the shelf is in edit mode.
                if (BookshelfMode.isEditing(BookshelfManager.getInstance().getMode())) {
                    break;
                }
                StatsAgent.onEvent(getFragmentActivity(), "shelf_setting_click");
                if (shelfSettingPopup == null) {
                    shelfSettingPopup = new ReadSettingPopup(getFragmentActivity());
                }
                shelfSettingPopup.show();
                break;
            }
            case R.id.qe:
            case R.id.qf: {
                if (BookshelfMode.isEditing(BookshelfManager.getInstance().getMode())) {
                    break;
                }
                StatsAgent.onEvent(getFragmentActivity(), "shelf_search_click");
                SearchHelper.openSearchActivity(getFragmentActivity(), null);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Opens the cover screen for the first pending file only, passing the selection size as a
     * string.
     */
    public void openUpdateCover() {
        List<File> files = shelfController.getPendingFiles();
        if (!files.isEmpty()) {
            File file = files.get(0);
            Intent intent = new Intent(getFragmentActivity(), UpdateCoverActivity.class);
            intent.putExtra("selected_file", file);
            intent.putExtra("selected_count", files.size() + "");
            startActivity(intent);
        }
    }

    /**
     * When the button is selected every listed file leaves the selection; otherwise each plain
     * file not yet pending is added, and folders are never selected.
     */
    private void toggleSelectAll() {
        List<File> allFiles = shelfController.getFileList();
        List<File> selectedFiles = shelfController.getPendingFiles();
        int fileCount = allFiles.size();
        if (selectAllButton.isSelected()) {
            for (int i = 0; i < fileCount; i++) {
                File file = allFiles.get(i);
                selectedFiles.remove(file);
            }
        } else {
            for (int i = 0; i < fileCount; i++) {
                File file = allFiles.get(i);
                if ((file.isDirectory()) || (selectedFiles.contains(file)))
                    continue;
                selectedFiles.add(file);
            }
        }
        updateHomeFragment();
        shelfAdapter.notifyDataSetChanged();
    }

    /**
     * Finds the HomeFragment in container R.id.eb on first use and caches it; a missing activity
     * or fragment leaves the field null and skips the refresh.
     */
    public void updateHomeFragment() {
        bottomBar.updateSelectAll();
        if ((homeFragment == null) && (getFragmentActivity() != null) && (getFragmentActivity()
                .getSupportFragmentManager() != null)) {
            homeFragment = (HomeFragment) getFragmentActivity()
                    .getSupportFragmentManager().findFragmentById(R.id.eb);
        }
        if (homeFragment != null)
            homeFragment.refreshBookshelfState();
    }

    public void showEditBar() {
        // The stub is inflated only on first use; this also wires the exit and select-all buttons
        // and loads both animations.
        if (editBar == null) {
            ViewStub viewStub = (ViewStub) findView(R.id.qg);
            viewStub.inflate();
            editBar = (LinearLayout) findView(R.id.qh);
            findView(R.id.ir).setOnClickListener(this);
            selectAllButton = (TextView) findView(R.id.is);
            selectAllButton.setOnClickListener(this);
            loadEditAnimations();
        }
        editBar.startAnimation(editBarShowAnim);
        editBar.setVisibility(View.VISIBLE);
        if ((homeFragment == null) && (getFragmentActivity() != null) && (getFragmentActivity()
                .getSupportFragmentManager() != null)) {
            homeFragment = (HomeFragment) getFragmentActivity()
                    .getSupportFragmentManager().findFragmentById(R.id.eb);
        }
        if (homeFragment != null)
            homeFragment.showBottomBar();
        updateHomeFragment();
    }

    private void loadEditAnimations() {
        editBarShowAnim = AnimationUtils.loadAnimation(getContext(), R.anim.aw);
        editBarHideAnim = AnimationUtils.loadAnimation(getContext(), R.anim.z);
        editBarHideAnim.setAnimationListener(new ShelfAnimationListener(this));
    }

    /**
     * Requires showEditBar to have run, since editBar is built there. Clears the whole pending
     * selection.
     */
    public void hideEditBar() {
        editBar.startAnimation(editBarHideAnim);
        if ((homeFragment == null) && (getFragmentActivity() != null) && (getFragmentActivity()
                .getSupportFragmentManager() != null)) {
            homeFragment = (HomeFragment) getFragmentActivity()
                    .getSupportFragmentManager().findFragmentById(R.id.eb);
        }
        if (homeFragment != null)
            homeFragment.hideBottomBar();
        shelfController.getPendingFiles().clear();
        openBookTask = null;
    }

    /**
     * Rescans before leaving edit mode so the mode change works on the new list.
     */
    public void resetEditState() {
        refreshAll();
        if (BookshelfMode.isEditing(shelfController.getMode())) {
            updateHomeFragment();
            exitEditMode();
        }
    }

    public void showBatchDialog() {
        // Shows the delete dialog only when something is pending.
        if (!shelfController.getPendingFiles().isEmpty())
            FileDeleteHelper.showDeleteFilesDialog(getFragmentActivity(),
                    shelfController.getPendingFiles(), new ShelfCallbackAdapter(this));
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefresh;
    }

    final void initMaskLayer() {
        // Wired once; the background is mutated before its alpha is set to 0 so other views
        // sharing that drawable keep their alpha.
        if (maskLayer == null) {
            maskLayer = (FrameLayout) findView(R.id.qb);
            maskLayer.setOnClickListener(this);
            guideView = findView(R.id.q8);
            Drawable maskBg = maskLayer.getBackground();
            if (maskBg != null)
                maskBg.mutate().setAlpha(0);
            findView(R.id.qd).setOnClickListener(this);
        }
    }

    public void finishRefresh() {
        if (gridHelper != null)
            gridHelper.setRefreshing(false, false);
    }


    public HomeFragment getHomeFragment() {
        if ((homeFragment == null) && (getFragmentActivity() != null) && (getFragmentActivity()
                .getSupportFragmentManager() != null)) {
            homeFragment = (HomeFragment) getFragmentActivity()
                    .getSupportFragmentManager().findFragmentById(R.id.eb);
        }
        return homeFragment;
    }

    @Override
    public void onWaitingChanged(boolean visible) {
        // Requires a parent fragment that is a BaseFragment, otherwise it throws.
        BaseFragment fragment = (BaseFragment) getParentFragment();
        fragment.onWaitingChanged(visible);
    }

    /**
     * Works only with exactly one pending file. NDL files supply a book id and author, EPUB files
     * a getLanguage value as id and the book name. Progress is looked up by that id, or by the
     * path when there is none. The dialog's flag is true only when the id is not empty. Any
     * exception shows toast qt; any other selection size shows toast sg.
     */
    public void openBookDetail() {
        boolean success = true;
        if (shelfController != null) {
            List<File> files = shelfController.getPendingFiles();
            if ((files != null) && (files.size() == 1)) {
                try {
                    File file = files.get(0);
                    Map<String, String> percentMap =
                            BookshelfManager.getInstance().getFavoriteStore().getPercentMap();
                    String value = "";
                    String bookId = null;
                    String filePath = file.getAbsolutePath();
                    if (NdlBookCache.isNdlFile(filePath)) {
                        NdlFile ndl = NdlBookCache.getNdlFile(filePath);
                        if (ndl != null) {
                            bookId = ndl.getBookId();
                            value = ndl.getAuthor();
                        }
                    } else if (NdlBookCache.isEpubFile(filePath)) {
                        EpubBook book = EpubBook.getBook(filePath);
                        if (book != null) {
                            bookId = book.getLanguage();
                            value = book.getName();
                        }
                    }

                    String progress = percentMap.get(bookId == null ? filePath : bookId);
                    openBookTask = new FileRenameDialog(getActivity(), filePath, bookId, CommonUtils
                            .getFileNameNoExt(filePath), TextUtils
                            .isEmpty(bookId) ? false : success, progress, value);
                    openBookTask.showDialog();
                    return;
                } catch (Exception e) {
                    LogUtil.error(e);
                    ToastHelper.showShortResId(R.string.qt);
                    return;
                }
            }
        }
        ToastHelper.showShortResId(R.string.sg);
    }
}
