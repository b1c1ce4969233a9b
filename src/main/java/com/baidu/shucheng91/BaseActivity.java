/*
 * Base screen for the app's activities: it reports each lifecycle callback to the application
 * object and to page analytics, and it keeps the activity stack in order so that a newly opened
 * reader screen finishes an older reader found on the stack. onCreate registers a local exit
 * broadcast receiver, forces font scale 1, and either restores or captures the system display
 * settings. In power-saving mode, onResume reapplies the power mode and, for SuperViewerActivity,
 * binds a mode service and a battery receiver that onPause releases. A lazily made loading window
 * can set a flag that makes the key and touch dispatch methods consume all input. Other helpers
 * open a bookmark DAO per call, build dialogs, set orientation and drive one shared web view
 * dialog.
 */
package com.baidu.shucheng91;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.analytics.agent.PageAnalytics;
import com.baidu.pandareader.engine.bean.BookMarkData;
import com.baidu.shucheng.ui.common.CommWebViewDialog;
import com.baidu.shucheng.ui.common.RefreshListener;
import com.baidu.shucheng.ui.main.MainActivity;
import com.baidu.shucheng91.common.ActivityResultManager;
import com.baidu.shucheng91.common.ActivityStackManager;
import com.baidu.shucheng91.common.StatusBarUtil;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.baidu.shucheng91.download.DownloadData;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.favorite.BookMarkDao;
import com.baidu.shucheng91.setting.ModeSet;
import com.baidu.shucheng91.setting.SettingPrefs;
import com.baidu.shucheng91.setting.power.SavePower;
import com.baidu.shucheng91.setting.settingservice.ModeSetService;
import com.baidu.shucheng91.setting.settingservice.IModeService;
import com.baidu.shucheng91.setting.settingservice.ModeClientStub;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.util.LoadingWindow;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.parser.ndb.Callback;
import com.nd.android.pandareaderlib.util.Logger;

import cn.stats.agent.StatsAgent;

public class BaseActivity extends FragmentActivity {
    /**
     * Result codes of addBookmark: FAIL when the DAO rejects the row or throws, NONE when
     * canAddBookMark refuses the chapter, SUCCESS when the row is stored.
     */
    public static final int ADD_BOOKMARK_FAIL = -1;
    public static final int ADD_BOOKMARK_NONE = 0;
    public static final int ADD_BOOKMARK_SUCCESS = 1;
    /**
     * Intent extra key; any non-empty string stored under it turns off the enter animation and
     * moves stack handling from onCreate to onStart.
     */
    public static final String KEY_DO_NOT_SHOW_ANIM = "key_do_not_show_anim";
    private static int systemScreenLight = 30;
    /**
     * Registered in onCreate on the local broadcast manager for the exit-app action and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver exitAppReceiver;
    /**
     * True unless the launching intent carries a non-empty KEY_DO_NOT_SHOW_ANIM. It decides
     * whether an older reader is finished at once in onCreate or 500 ms later from onStart.
     */
    private boolean isShowEnterAnim;

    protected IModeService modeService = null;
    /**
     * True between onResume and onPause; onPause clears it before calling super.
     */
    public boolean isEnable = false;
    /**
     * Set only when onResume binds the mode service and registers the battery receiver, so that
     * onPause undoes both once and skips them when nothing was bound.
     */
    protected boolean isbind = false;
    protected int batteryRemain = 0;
    protected boolean isNeedSkinSwitch = true;
    protected int mainCreateCount = 0;
    /**
     * While true, dispatchKeyEvent and dispatchTouchEvent swallow every event. It is set by
     * showWaiting(boolean, int, boolean) and cleared by hideWaiting.
     */
    protected boolean isInteruptOperation = false;
    protected Handler slHandler = new SlideHandler(this);

    /**
     * The single web view dialog behind showCommonDialog; a new instance replaces it whenever the
     * current one is not showing.
     */
    private CommWebViewDialog mWebViewDialog;

    protected ServiceConnection conn = new SettingServiceConnection(this);

    private BroadcastReceiver mBatInfoReceiver = new BatteryInfoReceiver(this);

    ModeClientStub client = new SettingServiceConnectionListener(this);

    /**
     * Refreshed at the start of onCreate, before super.onCreate and before any content view
     * exists.
     */
    protected RefreshListener mStatusBarSetter = new StatusBarRefreshListener(this);

    /**
     * Made on first use by getWaiting and released in onDestroy.
     */
    private LoadingWindow waiting;

    /**
     * Last value passed to setScreen: 0 for portrait, 1 for landscape, 2 for unspecified; other
     * values are stored unchanged.
     */
    protected int orientation;

    protected int statusBarLightMode;

    /**
     * Shared SettingPrefs instance, fetched in onCreate and fetched again in onResume if it is
     * null.
     */
    public SettingPrefs settingContent;

    /**
     * Subclasses override this to give their kind. Lifecycle code checks it against text_view,
     * magazine, comic, vip_image and view_image to choose stack handling, and against view_image
     * to decide whether to reset SettingPrefs.
     */
    public ActivityType getActivityType() {
        return ActivityType.other;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mStatusBarSetter.onRefresh();
        super.onCreate(savedInstanceState);
        ApplicationInit application = (ApplicationInit) getApplication();
        application.onActivityCreated(this, savedInstanceState);
        exitAppReceiver = new ExitAppReceiver(this);
        // LocalBroadcastManager delivers only within this process, so the exit action reaches
        // every live BaseActivity that registered here.
        LocalBroadcastManager.getInstance(ApplicationInit.appContext)
                .registerReceiver(exitAppReceiver, new IntentFilter("com.baidu.shucheng.ACTION_EXIT_APP"));
        // Keeps layouts at font scale 1 whatever font size the system is set to.
        requestDefaultScaledDensity();
        // Image viewers drop the cached SettingPrefs so that getInstance below builds a fresh one;
        // onResume does the same on every resume.
        if (getActivityType() == ActivityType.view_image) {
            SettingPrefs.resetInstance();
        }
        settingContent = SettingPrefs.getInstance();
        // On recreation, the settings that onSaveInstanceState stored under "systemSet" are
        // restored instead of the current ones being captured again.
        if (savedInstanceState != null) {
            SavePower.restoreSystemSet(savedInstanceState.<ModeSet> getParcelable("systemSet"));
        } else {
            SavePower.captureSystemSet();
        }

        // getStringExtra returns null when the extra is absent, so both a missing value and an
        // empty value mean the enter animation plays.
        this.isShowEnterAnim = getIntent() != null
                && TextUtils.isEmpty(getIntent().getStringExtra(
                        KEY_DO_NOT_SHOW_ANIM));

        if (isShowEnterAnim) {
            // An animated reader screen takes the matching reader that ActivityFilter selects off
            // the stack and finishes it, unless the pop returned this same activity.
            if (ActivityType.text_view.equals(getActivityType())
                    || ActivityType.magazine.equals(getActivityType())
                    || ActivityType.comic.equals(getActivityType())
                    || ActivityType.vip_image.equals(getActivityType())
                    || ActivityType.view_image.equals(getActivityType())) {
                BaseActivity baseActivity = ActivityStackManager.getInstance()
                        .popActivityOfType(new ActivityFilter(this));
                if (baseActivity != null && baseActivity != BaseActivity.this) {
                    baseActivity.finish();
                }
            }
            enterAnimation();
        } else {
            // No enter transition is played on this path; only the exit resource is given.
            overridePendingTransition(0, R.anim.activity_exit);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Posted with zero delay, so the task runs on a later pass of the main loop, after the
        // layout has been attached and this call has returned.
        postDelayed(new ContentLayoutTask(this), 0);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // Same deferral for the View overload, with a status bar refresh task.
        postDelayed(new StatusBarRefreshTask(this), 0);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        // Same deferral for the View-with-params overload, with a status bar sync task.
        postDelayed(new StatusBarSyncTask(this), 0);
    }

    public int getStatusBarLightMode() {
        return statusBarLightMode;
    }

    /**
     * 强制应用默认字体大小。
     * 
     * @see Configuration#fontScale
     */
    protected final void requestDefaultScaledDensity() {
        // A copy of the configuration is edited and applied through updateConfiguration. If that
        // throws, the trace is printed and the user's font scale stays in effect.
        Resources resources = getResources();
        Configuration configuration = new Configuration(
                resources.getConfiguration());
        configuration.fontScale = 1;
        try {
            resources.updateConfiguration(configuration,
                    resources.getDisplayMetrics());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageAnalytics.onResume(this);
        ApplicationInit application = (ApplicationInit) getApplication();
        application.onActivityResumed(this);
        this.isEnable = true;

        // On the animated path, everything above this activity is popped here on each resume; the
        // non-animated path does it in onStart.
        if (isShowEnterAnim) {
            ActivityStackManager.getInstance().popActivitiesAbove(this);
        }

        if (getActivityType() == ActivityType.view_image) {
            SettingPrefs.resetInstance();
        }

        if (settingContent == null) {
            settingContent = SettingPrefs.getInstance();
        }

        Logger.debug("$$  *** is battery low: "
                + (SettingPrefs.getMode() == SavePower.POWER_SAVING_MODE));

        // In power-saving mode, the stored power mode is applied again on every resume, even when
        // no service is bound afterwards.
        if (SettingPrefs.getMode() == SavePower.POWER_SAVING_MODE) {
            SavePower savePower = SavePower.getInstance();
            savePower.applyPowerMode(savePower.getPowerMode());
            // Returns early when brightness follows the system or when the activity is not a
            // SuperViewerActivity; in that case no service or receiver is set up.
            if (SettingPrefs.isFollowSystemBrightness()
                    || !(this instanceof SuperViewerActivity)) {
                return;
            }
            // The flag is set before registering and binding, so that onPause will unbind and
            // unregister this pair.
            this.isbind = true;
            Intent intent = new Intent(BaseActivity.this,
                    ModeSetService.class);

            // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current
            // battery state right after it is registered.
            registerReceiver(this.mBatInfoReceiver, new IntentFilter(
                    Intent.ACTION_BATTERY_CHANGED));
            bindService(intent, conn, BIND_AUTO_CREATE);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        ApplicationInit application = (ApplicationInit) getApplication();
        application.onActivityStarted(this);

        // Non-animated path: an older reader picked by StartActivityFilter is finished 500 ms
        // later by DelayedFinishTask. For non-reader types baseActivity stays null.
        if (!isShowEnterAnim) {
            BaseActivity baseActivity = null;
            if (ActivityType.text_view.equals(getActivityType())
                    || ActivityType.magazine.equals(getActivityType())
                    || ActivityType.comic.equals(getActivityType())
                    || ActivityType.vip_image.equals(getActivityType())
                    || ActivityType.view_image.equals(getActivityType())) {
                baseActivity = ActivityStackManager.getInstance()
                        .popActivityOfType(new StartActivityFilter(this));
            }
            postDelayed(new DelayedFinishTask(this, baseActivity), 500);
            ActivityStackManager.getInstance().popActivitiesAbove(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the current system display settings under "systemSet", the key that onCreate
        // reads back when the activity is recreated.
        ModeSet modeSet = SavePower.captureSystemSet();
        outState.putParcelable("systemSet", modeSet);
        super.onSaveInstanceState(outState);
        onStateNotSaved();
        ApplicationInit application = (ApplicationInit) getApplication();
        application.onActivitySaveInstanceState(this, outState);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // A missing target activity is logged instead of crashing the caller; startActivity has no
        // such guard.
        try {
            super.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Logger.e(e);
        }
    }

    public boolean isEnable() {
        return isEnable;
    }

    /**
     * Posts on the content view when it exists. Before that, it falls back to a new Handler, which
     * binds to the calling thread's looper, so such calls need a thread that has one.
     */
    public void postDelayed(Runnable run, long delay) {
        View view = findViewById(android.R.id.content);
        if (view != null) {
            view.postDelayed(run, delay);
        } else {
            new Handler().postDelayed(run, delay);
        }
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause so that isEnable already reads false while the pause is
        // running.
        this.isEnable = false;
        super.onPause();
        PageAnalytics.onPause(this);
        ApplicationInit application = (ApplicationInit) getApplication();
        application.onActivityPaused(this);
        // Hiding the loading window also clears isInteruptOperation, so input is not blocked when
        // the screen comes back.
        hideWaiting();
        if (this.isbind) {
            this.isbind = false;
            unbindService(this.conn);
            unregisterReceiver(this.mBatInfoReceiver);
        }
        // An activity started with a true CODE_ON_CALLBACK extra calls
        // ActivityResultManager.popResult with null on each pause.
        if (getIntent().getBooleanExtra("CODE_ON_CALLBACK",
                false)) {
            ActivityResultManager.getInstance().popResult(null);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        ApplicationInit application = (ApplicationInit) getApplication();
        application.onActivityStopped(this);
        // Records a fixed 5000 ms duration event only when, after this stop, the app is no longer
        // in the foreground.
        if (!CommonUtils.isAppForeground(this)) {
            StatsAgent.onEventDuration(getApplicationContext(), "home_or_exit_app", 5000L);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ApplicationInit application = (ApplicationInit) getApplication();
        application.onActivityDestroyed(this);
        if (exitAppReceiver != null) {
            LocalBroadcastManager.getInstance(ApplicationInit.appContext)
                    .unregisterReceiver(exitAppReceiver);
        }
        // After unregistering the exit receiver, the stack manager is told to pop to this
        // activity, and any loading window is released.
        ActivityStackManager.getInstance().popToActivity(BaseActivity.this);
        if (waiting != null) {
            waiting.release();
        }
    }

    protected boolean keepProperties() {
        return false;
    }

    /**
     * finishBySuper sets a zero transition and exitAnimation then replaces it with the hold and
     * exit pair. Plain finish() passes false and still gets the exit animation.
     */
    public void finish(boolean withAnimation) {
        finishBySuper();
        exitAnimation();
        Logger.debug("$$  finish activity: " + getClass().getSimpleName());
    }

    @Override
    public void finish() {
        finish(false);
    }

    /**
     * Finishes with no transition at all; callers that want no exit animation call this instead of
     * finish().
     */
    public void finishBySuper() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    protected void enterAnimation() {
        overridePendingTransition(R.anim.activity_enter, R.anim.activity_hold);
    }

    /** 退出动画 */
    protected void exitAnimation() {
        overridePendingTransition(R.anim.activity_hold, R.anim.activity_exit);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Created lazily and not topmost at first; processWaiting lets a subclass adjust it once, at
     * creation. Because isWaiting goes through here, even a query creates the window.
     */
    public LoadingWindow getWaiting() {
        if (waiting == null) {
            waiting = new LoadingWindow(this).setTopmost(false);
            processWaiting(waiting);
        }
        return waiting;
    }

    /**
     * Guarded so that a window already showing keeps its current message.
     */
    public void showWaiting(int message) {
        if (!isWaiting()) {
            getWaiting().show(message);
        }
    }

    public void showWaiting(Runnable runnable) {
        getWaiting().post(runnable);
    }

    public void showWaitingDelayed(Runnable runnable, long delayMillis) {
        getWaiting().postDelayed(runnable, delayMillis);
    }

    /**
     * Topmost and full-screen settings stay on the shared window; the plainer overloads never
     * reset them, so they show with whatever values were set last.
     */
    public void showWaiting(boolean top, int message) {
        if (!isWaiting()) {
            getWaiting().setTopmost(top).show(message);
        }
    }

    public void showWaiting(boolean isTopMost, boolean isFullScreen, int resId) {
        if (!isWaiting()) {
            getWaiting().setTopmost(isTopMost).setFullScreen(isFullScreen)
                    .show(resId);
        }
    }

    /**
     * The interrupt flag is set even if a window is already showing, so input stays blocked until
     * hideWaiting.
     */
    public void showWaiting(boolean top, int message, boolean isInteruptOperation) {
        this.isInteruptOperation = isInteruptOperation;
        if (!isWaiting()) {
            getWaiting().setTopmost(top).show(message);
        }
    }

    /**
     * Unlike the other overloads this one has no isWaiting guard, and it calls show with 0 after
     * setting the show delay.
     */
    public void showWaiting(int showDelay, boolean top) {
        getWaiting().setShowDelay(showDelay).setTopmost(top).show(0);
    }

    /**
     * Clears the interrupt flag even when no window is showing.
     */
    public void hideWaiting() {
        if (isWaiting()) {
            getWaiting().hide();
        }
        isInteruptOperation = false;
    }

    public boolean isWaiting() {
        return getWaiting().isShowing();
    }

    protected void processWaiting(LoadingWindow waiting) {
    }

    public void setMustShowWaiting(boolean mustShowWaiting) {
        getWaiting().setForceShow(mustShowWaiting);
    }

    /**
     * Same dialog with no callback.
     */
    protected void showAddBookmarkView(String bookId, String startPosition,
            long origin, float progress, int chapterIndex) {
        showAddBookmarkView(bookId, startPosition, origin, progress,
                chapterIndex, null);
    }

    /**
     * startPosition only prefills the field. The confirm listener gets the EditText and the other
     * values, but not startPosition, so any text it uses must come from the field.
     */
    protected void showAddBookmarkView(final String bookId,
            final String startPosition, final long origin, final float progress,
            final int chapterIndex, final Callback<Integer> callback) {
        final DialogBuilder builder = new DialogBuilder(this);
        builder.setTitle(R.string.add_bookmark_title);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        layout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        layout.setPadding(CommonUtils.dpToPxRounded(5.0f),
                CommonUtils.dpToPxRounded(10.0f),
                CommonUtils.dpToPxRounded(5.0f),
                CommonUtils.dpToPxRounded(10.0f));
        final EditText editText = new EditText(this);
        editText.setBackgroundResource(R.drawable.bookmark_edit_bg);
        editText.setTextColor(getResources().getColor(R.color.bookmark_edit_text));
        editText.setTextSize(18);
        editText.setGravity(Gravity.CENTER);
        editText.setMaxLines(3);
        layout.addView(editText);
        builder.setView(layout);
        builder.setPositiveButton(R.string.btn_ok, new BookmarkConfirmListener(this, editText,
                bookId, origin, progress, chapterIndex, callback));
        builder.setNegativeButton(R.string.btn_cancel, new BookmarkCancelListener(this));
        builder.show();

        // The text is set after show and the caret is placed at its end; for "Chapter 1" the
        // selection goes to index 9.
        if (!TextUtils.isEmpty(startPosition)) {
            editText.setText(startPosition);
            editText.setSelection(startPosition.length());
        }

    }

    /**
     * A fresh DAO is opened per call and closed in finally, even after an exception. Progress is
     * stored as a whole percent; the cast truncates, so 0.375 becomes 37. If canAddBookMark
     * refuses, a toast shows and NONE is returned.
     */
    protected int addBookmark(String bookId, String startPosition, long origin,
            float progress, int chapterIndex) {
        int re = ADD_BOOKMARK_NONE;
        BookMarkDao bookMarkDao = new BookMarkDao();
        try {
            bookMarkDao.open();
            BookMarkData bookMarkData = new BookMarkData();
            bookMarkData.setOffset(origin);
            bookMarkData.setSummary(startPosition);
            bookMarkData.setPageIndex((int) (progress * 100));
            bookMarkData.setUpdateTime(System.currentTimeMillis());
            bookMarkData.setChapterIndex(chapterIndex);
            bookMarkData.setBookId(bookId);
            if (!bookMarkDao.canAddBookMark(bookId, chapterIndex)) {
                ToastHelper.showCustomToast(R.string.bookmark_not_added, Gravity.CENTER, 0);
            } else {
                if (bookMarkDao.addBookMark(bookMarkData)) {
                    ToastHelper.showCustomToast(R.string.bookmark_add_success, Gravity.CENTER, 0);
                    re = ADD_BOOKMARK_SUCCESS;
                } else {
                    ToastHelper.showCustomToast(R.string.bookmark_add_fail, Gravity.CENTER, 0);
                    re = ADD_BOOKMARK_FAIL;
                }
            }
        } catch (Exception e) {
            Logger.e(e);
            re = ADD_BOOKMARK_FAIL;
        } finally {
            bookMarkDao.close();
        }
        return re;
    }

    /**
     * Same flow as the overload above, but motifyTime is also stored as text in the extra field,
     * so 1200 is stored as "1200".
     */
    protected int addBookmark(final String bookId, String startPosition,
            long origin, float progress, int chapterIndex, int motifyTime) {
        int re = ADD_BOOKMARK_NONE;
        BookMarkDao bookMarkDao = new BookMarkDao();
        try {
            bookMarkDao.open();

            BookMarkData bookMarkData = new BookMarkData();
            bookMarkData.setOffset(origin);
            bookMarkData.setSummary(startPosition);
            bookMarkData.setPageIndex((int) (progress * 100));
            bookMarkData.setUpdateTime(System.currentTimeMillis());
            bookMarkData.setChapterIndex(chapterIndex);
            bookMarkData.setExtra(String.valueOf(motifyTime));
            bookMarkData.setBookId(bookId);

            if (!bookMarkDao.canAddBookMark(bookId, chapterIndex)) {
                ToastHelper.showCustomToast(R.string.bookmark_not_added, Gravity.CENTER, 0);
            } else {
                if (bookMarkDao.addBookMark(bookMarkData)) {
                    ToastHelper.showCustomToast(R.string.bookmark_add_success, Gravity.CENTER, 0);
                    re = ADD_BOOKMARK_SUCCESS;
                } else {
                    ToastHelper.showCustomToast(R.string.bookmark_add_fail, Gravity.CENTER, 0);
                    re = ADD_BOOKMARK_FAIL;
                }
            }

        } catch (Exception e) {
            Logger.e(e);
            re = ADD_BOOKMARK_FAIL;
        } finally {
            bookMarkDao.close();
        }
        return re;
    }

    /**
     * Any exception while opening or querying counts as no bookmark.
     */
    protected boolean hasBookMark(String bookId, long offset, int vipStatus) {
        boolean re = false;
        BookMarkDao bookMarkDao = new BookMarkDao();
        try {
            bookMarkDao.open();
            re = bookMarkDao.hasBookMark(bookId, offset, vipStatus);
        } catch (Exception e) {
            Logger.e(e);
            re = false;
        } finally {
            bookMarkDao.close();
        }
        return re;
    }

    /**
     * Passes null as the second DAO argument; an exception leaves the result false.
     */
    protected boolean deleteBookMark(String bookId, int chapterIndex,
            String startPosition, long origin, int vipstatus, int motifyTime) {
        boolean re = false;
        BookMarkDao bookMarkDao = new BookMarkDao();
        try {
            bookMarkDao.open();
            re = bookMarkDao.deleteBookMark(bookId, null, chapterIndex, startPosition, origin,
                    vipstatus, motifyTime);
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            bookMarkDao.close();
        }
        return re;
    }

    /**
     * Values outside 0 to 2 leave the requested orientation unchanged, but they are still stored
     * in orientation and, if saveConfig is set, in the prefs. The method returns false in every
     * case.
     */
    public boolean setScreen(int screen, boolean saveConfig) {
        switch (screen) {
        case 0:
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            break;

        case 1:
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            break;

        case 2:
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            break;
        default:
            break;
        }
        orientation = screen;
        if (saveConfig) {
            SettingPrefs.setReadScreenSet(screen);
        }
        return false;
    }

    /**
     * This overload always saves the choice to the prefs.
     */
    protected boolean setScreen(int screen) {
        return setScreen(screen, true);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent key) {
        // Returning true marks the key as handled, so no view receives it while the interrupt flag
        // is set.
        return isInteruptOperation ? true : super.dispatchKeyEvent(key);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return isInteruptOperation ? true : super.dispatchTouchEvent(ev);
    }

    /**
     * Skips the interrupt check, so a caller can still deliver a touch while other input is
     * blocked.
     */
    public boolean superDispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public boolean isMainActivity() {
        return this instanceof MainActivity;
    }

    public void onDownloadComplete(DownloadData task) {
        // With a null task only a short toast appears. Otherwise a scrollable message built from
        // the display name and page count is shown, with confirm and cancel listeners.
        if (task != null) {
            DialogBuilder builder = new DialogBuilder(this);
            builder.setTitle(R.string.download_complete);
            ScrollView scrollView = new ScrollView(this);
            TextView textView = new TextView(this);
            textView.setTextColor(getResources().getColor(R.color.download_message_text));
            textView.setTextSize(20);
            textView.setPadding(10, 10, 10, 10);
            textView.setText(DownloadManager.buildCompleteMessage(task.getDisplayName(), task.getPageCount()));
            textView.setScrollContainer(true);
            scrollView.addView(textView);
            builder.setView(scrollView);
            builder.setPositiveButton(R.string.download_confirm, new DownloadConfirmListener(this, task));
            builder.setNegativeButton(R.string.download_cancel, new DownloadCancelListener(this));
            builder.show();
        } else {
            ToastHelper.showShortResId(R.string.download_complete);
        }
    }

    public boolean isImmersiveMode() {
        return false;
    }

    protected boolean isUseCommonStatusBarColor() {
        return false;
    }

    /**
     * 沉浸式状态栏根据需要调整顶部控件.
     */
    public final void updateTopView(View... topViews) {
        // Runs only when a subclass reports immersive mode on API 19 or higher. Each view's top
        // padding grows by the status bar height, for example 8 px plus a 24 px bar gives 32 px,
        // so calling it twice on the same view adds the height twice.
        if (isImmersiveMode() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
            if (topViews != null) {
                for (View topView : topViews) {
                    topView.setPadding(topView.getPaddingLeft(), topView.getPaddingTop() + statusBarHeight,
                                                       topView.getPaddingRight(), topView.getPaddingBottom());
                }
            }
        }
    }

    public boolean canClickBack() {
        // Allows a back click only once 300 ms have passed, as measured by
        // CommonUtils.isIntervalElapsed.
        return CommonUtils.isIntervalElapsed(300);
    }

    public void showCommonDialog(String url) {
        showCommonDialog(url, CommWebViewDialog.HEIGHT_SCALE);
    }

    public void showCommonDialog(final String url, final int height) {
        // Off the main thread, the work is handed to runOnUiThread through ShowDialogTask.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showDialog(url, height);
        } else {
            runOnUiThread(new ShowDialogTask(this, url, height));
        }
    }

    void showDialog(String url, int height) {
        // A showing dialog is reused, with the height of the call that made it; a closed one has
        // destroyed its web view (CommWebViewDialog.dismiss), so a new one is made.
        if (mWebViewDialog == null || !mWebViewDialog.isShowing()) {
            mWebViewDialog = new CommWebViewDialog(this, height);
        }

        if (mWebViewDialog.isShowing()) {
            mWebViewDialog.loadUrlIfChanged(url);
        } else {
            mWebViewDialog.showUrl(url);
        }
    }

    public void refreshCommonDialog() {
        // Reloads only while the dialog is showing; otherwise nothing happens.
        if (mWebViewDialog != null && mWebViewDialog.isShowing()) {
            mWebViewDialog.reload();
        }
    }


    public void dismissCommonDialog() {
        // The field keeps the dismissed instance; because it is no longer showing, the next
        // showDialog builds a new one.
        if (mWebViewDialog != null) {
            mWebViewDialog.dismiss();
        }
    }

}
