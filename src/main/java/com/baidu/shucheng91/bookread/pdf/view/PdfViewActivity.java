/*
 * Hosts the reading screen for one PDF: it reads the path and 1-based start page from the launch
 * intent or saved state, opens the file through PdfParser, and lays a page-swiping ReaderView
 * under a top and a bottom control bar. The visible page index drives the seek bar, bookmark icon,
 * chapter title and the reading-history record written on every pause. Page numbers are 1-based
 * when stored or passed between screens and 0-based inside the reader, converted by toIndex and
 * toPageNumber. The static openPdf entry point checks the parser plugin first and either launches
 * this screen or shows a download or install dialog. Outline items are cached in the shared
 * OutlineData, which is cleared when a file is opened and when the screen is destroyed.
 */
package com.baidu.shucheng91.bookread.pdf.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Toast;

import com.baidu.netprotocol.NdDataHelper;
import com.baidu.netprotocol.PlugInBean;
import com.baidu.pandareader.engine.bean.HistoryData;
import com.baidu.shucheng91.ActivityType;
import com.baidu.shucheng91.OpenFileActivity;
import com.baidu.shucheng91.SuperViewerActivity;
import com.baidu.shucheng91.bookshelf.BookshelfManager;
import com.baidu.shucheng91.common.ToolbarVisibilityController;
import com.baidu.shucheng91.common.ViewListener;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.common.view.ViewUtils;
import com.baidu.shucheng91.common.widget.dialog.CommonDialog;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.baidu.shucheng91.favorite.ReadingRecordDatabase;
import com.baidu.shucheng91.plugin.PluginManager;
import com.baidu.shucheng91.setting.SettingPrefs;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.bookread.pdf.OutlineData;
import com.nd.android.pandareader.bookread.pdf.OutlineItem;
import com.nd.android.pandareader.bookread.pdf.PdfParser;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.PdfEngine;

import java.util.Locale;

/**
 * PDF阅读界面。
 */
public class PdfViewActivity extends SuperViewerActivity {
    private final int VIEW_MODE = 3;

    DisplayMode displayMode = DisplayMode.DEFAULT;
    
    String filePath;

    EditText passwordInput;
    
    private Animation hideAnimation;
    
    private Animation showAnimation;
    
    /**
     * Tracks whether screenOffReceiver is registered, so onDestroy unregisters only what
     * registerScreenOffReceiver actually registered.
     */
    private boolean mReceiverlayReceiverTag;
    
    private FrameLayout contentLayout;
    
    ReaderView readerView;
    
    private View toolbar;
    
    View bottomBar;
    
    /**
     * Marked volatile, so a write to it from any thread is seen by later reads on other threads
     * without locking.
     */
    volatile int pendingPage;
    
    /**
     * 0-based page to show first; it is set from the intent, saved state or history in readState,
     * or from a result in onActivityResult.
     */
    int pageIndex;

    private String bookName;
    
    int pageCount;

    /** 进度条 */
    SeekBar pageSeekBar;
    // toogle book marks;
    private ImageButton bookmarkButton;
    
    PageJumpMenu pageNavigator;
    
    /** 底部controls是否可见 */
    boolean controlsVisible;

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekListener(this);

    private View.OnClickListener clickListener = new ToolbarClickListener(this);

    private ViewListener brightnessCallback = new ScreenBrightnessCallback(this);

    /**
     * Bound to the main looper, so its messages run on the UI thread.
     */
    Handler handler = new PageTurnHandler(this, Looper.getMainLooper());

    private BroadcastReceiver screenOffReceiver = new ScreenOffReceiver(this);

    /**
     * Key of a boolean in the "SYSTEM_SETTING" preferences. When it is true on a fresh launch, the
     * position saved in the history database replaces the intent's page, and the flag is then
     * cleared so this happens only once.
     */
    public static String saveStateKey = "is_save_instance_state";
    
    ToolbarVisibilityController screenController;
    
    @Override
    public ActivityType getActivityType() {
        return ActivityType.pdf_viewer;
    }

    /*框架方法，Activity通过此方法创建*/
    @Override
    public void onCreate(Bundle icicle) {
        // The window feature has to be requested before any content is set, which is why it comes
        // before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(icicle);
        isNeedSkinSwitch = false;
        
        // 读入Activity状态，如Intent数据
        readState(icicle);
        
        PdfEngine.getInstance().prepare();
        // Three outcomes: the file failed to open, so a toast is shown and the screen closes; the
        // file needs a password, so the password dialog is shown and views are not built here; or
        // the pages are counted and the views are built.
        if (!PdfParser.isPdfOpened()) {
        	ToastHelper.showLongFormatted(R.string.rb, bookName);
        	finish();
        } else if (PdfParser.needsPassword()) {
            onLoginSuccess();
        } else {
            pageCount = PdfParser.countPages();
	        // A negative count is treated as a parse failure, and onCreate returns before the
	        // toolbar controller, orientation and receiver setup run.
	        if (pageCount < 0) {
	        	ToastHelper.showShortFormatted(R.string.rb, bookName);
	        	finishBySuper();
	        	return;
	        }
            initViews();
        }
        
        try {
            screenController = ToolbarVisibilityController.create(this);
            screenController.setListener(brightnessCallback);
            // Only the bottom bar is handed to the visibility controller; the toolbar's visibility
            // is set directly in showControls and hideControls.
            View[] views = { bottomBar };
            screenController.setViews(views);
        } catch (Throwable e) {
            Logger.error(e);
        }
        
        // 屏幕方向
        orientation = SettingPrefs.getReadScreenSet();
        setScreen(orientation);
        
        // 注册锁屏广播
        registerScreenOffReceiver();
        
        BookshelfManager.sortByConfig(filePath, null);
    }

    /** 入场动画 */
    @Override
    protected void enterAnimation() {
        overridePendingTransition(R.anim.al, R.anim.ad);
    }

    /** 退场动画 */
    @Override
    protected void exitAnimation() {
        overridePendingTransition(R.anim.a7, R.anim.am);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        if (controlsVisible) {
            // Reshows the controls' state shortly after the screen becomes visible again; the
            // message is handled by PageTurnHandler.
            handler.sendEmptyMessageDelayed(3123, 100);
        }
        postDelayed(new ActivityFinishRunnable(this), 300);

        // The orientation setting may have changed while another screen was on top, so it is
        // applied again here.
        if (orientation != SettingPrefs.getReadScreenSet()) {
            setScreen(SettingPrefs.getReadScreenSet());
        }
    }

    final void applyScreenFlags() {
        // Puts the window into full screen with FLAG_LAYOUT_NO_LIMITS when the screen-control
        // setting is on, and clears both otherwise. The attributes are written back only when the
        // full-screen bit actually differs, which avoids a needless window update.
        boolean needSet = SettingPrefs.isScreenControl();
        if (needSet) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            boolean isSetFullScreen = (attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
            if (!isSetFullScreen) {
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(attrs);
            }
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            boolean isSetFullScreen = (attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
            if (isSetFullScreen) {
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setAttributes(attrs);
            }
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * 显示密码输入窗口。
     */
    public void onLoginSuccess() {
        // Builds the password prompt as a plain EditText whose characters are masked by
        // PasswordTransformationMethod. The confirm and cancel listeners receive this activity and
        // read passwordInput.
        passwordInput = new EditText(this);
        passwordInput.setInputType(128);
        passwordInput.setTransformationMethod(new PasswordTransformationMethod());

        final CommonDialog dialog = new DialogBuilder(this).create();
        dialog.setTitle(R.string.vk);
        dialog.setView(passwordInput);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.fj), new PasswordOkListener(this));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.e3), new PasswordCancelListener(this));
        dialog.show();
    }

    /**
     * 读入Activity状态，如Intent数据。
     * 
     * @param icicle 应用状态
     */
    private void readState(Bundle icicle) {
        Intent intent = getIntent();
        // A fresh launch reads the intent and may switch to the saved history position. A
        // recreated activity reads the values that onSaveInstanceState stored under the same keys.
        // The default of 1 maps to index 0.
        if (icicle == null) {
            filePath = intent.getStringExtra("absolutePath");
            pageIndex = toIndex(intent.getIntExtra("sectOffset", 1));
            if (onFileOperationFinished()) {
                // When the file has no history record, getSavedPosition returns 0, so the index
                // becomes -1.
                pageIndex = toIndex(getSavedPosition(filePath));
                setSaveStateEnabled(false);
            }
        } else {
            filePath = icicle.getString("absolutePath");
            pageIndex = toIndex(icicle.getInt("sectOffset", 1));
        }

        bookName = extractBookName();
        
        // Drops any outline cached for a previously opened book before this file is opened.
        OutlineData.clear();
        
        try {
            // A failed open is only logged; onCreate then sees isPdfOpened() as false and closes
            // the screen.
            PdfParser.openPdf(filePath);
        } catch (Exception e) {
            Logger.debug(e);
        }

        hideAnimation = AnimationUtils.loadAnimation(this, R.anim.w);
        showAnimation = AnimationUtils.loadAnimation(this, R.anim.at);
        
        hideAnimation.setDuration(200);
        showAnimation.setDuration(200);
    }
    
    /**
     * 保存的position值是从1开始的，而起始页是0，所以要减1。
     */
    private int toIndex(int position) {
        return position - 1;
    }
    
    /**
     * Inverse of toIndex, for example index 4 to page 5; used whenever a page is stored, shown or
     * bookmarked.
     */
    private int toPageNumber(int index) {
        return index + 1;
    }
    
    /**
     * 初始化界面。
     */
    final void initViews() {
        // The black FrameLayout is set as the content first, and the two inflated bars are then
        // added over it with addContentView. The reader, added into contentLayout by setupReader,
        // therefore draws underneath both bars.
        contentLayout = new FrameLayout(this);
        contentLayout.setBackgroundColor(Color.BLACK);
        setContentView(contentLayout);
        
        LayoutParams lp1 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        lp1.gravity = Gravity.TOP;
        addContentView(View.inflate(this, R.layout.g1, null), lp1);
        
        LayoutParams lp2 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        lp2.gravity = Gravity.BOTTOM;
        addContentView(View.inflate(this, R.layout.g0, null), lp2);
        
        setupReader();
        
        // 初始化Start Bar和Tool Bar。
        bottomBar = findViewById(R.id.qp);
        bottomBar.setVisibility(View.GONE);

        toolbar = findViewById(R.id.a53);
        toolbar.setOnClickListener(clickListener);
        toolbar.setVisibility(View.GONE);
 
        pageSeekBar = (SeekBar) findViewById(R.id.a54);
        pageSeekBar.setOnSeekBarChangeListener(seekListener);
        ViewUtils.setSeekBarTouchListener(pageSeekBar, seekListener);
        
        // The seek bar starts empty; showControls sets its real range from the page count each
        // time the controls appear.
        pageSeekBar.setMax(0);
        pageSeekBar.setProgress(0);
        
        bookmarkButton = (ImageButton) findViewById(R.id.a4i);
        bookmarkButton.setOnClickListener(clickListener);
        
        findViewById(R.id.a4j).setOnClickListener(clickListener);
        findViewById(R.id.a0t).setOnClickListener(clickListener);
        findViewById(R.id.a55).setOnClickListener(clickListener);
        
        // The bookmark button starts hidden; refreshBookmarkIcon changes only its image, not its
        // visibility.
        if (bookmarkButton != null) {
            bookmarkButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The reader fills contentLayout, takes its pages from PdfPageAdapter, and opens at pageIndex.
     */
    private void setupReader() {
        readerView = createReader();
        contentLayout.addView(readerView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        readerView.setBackgroundColor(0xff000000);

        readerView.setAdapter(new PdfPageAdapter(this));
        readerView.setDisplayedViewIndex(pageIndex);
    }
    
    private ReaderView createReader() {
        return new ReaderViewFactory(this, this);
    }
    
    @Override
    protected void onActivityResult(int requestCode,
            int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case 5300: {
            // The returned sectOffset is used directly as the reader index; if the extra is
            // missing, the current index is kept.
            if (resultCode == Activity.RESULT_OK && null != data) {
                pageIndex = data.getIntExtra("sectOffset",
                        getCurrentIndex());
                readerView.setDisplayedViewIndex(pageIndex);
            }
        }
        break;
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back first closes visible controls and leaves the activity only when they are already
        // hidden. Menu toggles the controls and always consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (controlsVisible) {
                hideControls();
            } else {
                result = super.onKeyDown(keyCode, event);
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (controlsVisible) {
                hideControls();
            } else {
                showControls();
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
    
    /**
     * 重载onSaveInstanceState方法，保存状态。
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("absolutePath", filePath);
        // Stores the page 1-based, the same form the launch intent uses, so readState can convert
        // both with toIndex.
        outState.putInt("sectOffset", toPageNumber(getCurrentIndex()));
        super.onSaveInstanceState(outState);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (readerView != null) {
            // Rebuilds the reader's page views so they lay out again for the new screen size.
            readerView.resetViews();
        }
    }
    
    @Override
    public void finish() {
        super.finish();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        if (screenController != null) {
            // Controls are hidden on pause, and history is saved so the current page persists each
            // time the user leaves the screen.
            screenController.hide(true, SettingPrefs.isScreenControl());
        }
        
        // save history
        saveHistory();
        
    }
    
    @Override
    public void onDestroy() {
        // The flag is cleared before unregistering, so a second pass would not try again. A
        // failure to unregister is only logged.
        if (mReceiverlayReceiverTag) {
            mReceiverlayReceiverTag = false;
            try {
                unregisterReceiver(screenOffReceiver);
            } catch (Throwable th) {
                Logger.debug(th);
            }
        }
        OutlineData.clear();
        if (readerView != null) {
            readerView.resetViews();
        }
        // The parser is closed only if a file is open, after the reader's views have been reset.
        if (PdfParser.isPdfOpened()) {
            PdfParser.onDestroy();
        }
        super.onDestroy();
    }
    
    final void showControls() {
        controlsVisible = true;
     
        if (toolbar != null && toolbar.getVisibility() != View.VISIBLE) {
            toolbar.setVisibility(View.VISIBLE);
            toolbar.startAnimation(showAnimation);
        }
        
        int index = getCurrentIndex();
        refreshBookmarkIcon();
        if (pageSeekBar != null) {
            // The seek range is 0 to pageCount-1, matching the reader's 0-based index; for a
            // 10-page file the max is 9.
            pageSeekBar.setMax(getPageCount() - 1);
            pageSeekBar.setProgress(index);
            pageSeekBar.requestFocus();
        }
        
        if (screenController != null) {
            screenController.show(SettingPrefs.isScreenControl());
        }
        if (toolbar != null) {
            toolbar.requestFocus();
        }
    }
    
    final void hideControls() {
        controlsVisible = false;

        if (toolbar != null && toolbar.getVisibility() == View.VISIBLE) {
            toolbar.setVisibility(View.GONE);
            toolbar.startAnimation(hideAnimation); // 播放隐藏动画
        }
        if (screenController != null) {
            screenController.hide(true, SettingPrefs.isScreenControl());
        }
    }
    
    final void refreshBookmarkIcon() {
        if (isBookmarked()) {
            showBookmarkedIcon();
        } else {
            showUnbookmarkedIcon();
        }
    }
    
    /**
     * Strips the directory and a trailing ".pdf". For example, "/a/b/Guide.pdf" has its last 4
     * characters removed to give "/a/b/Guide", then everything after the '/' at position 4 is
     * kept, giving "Guide".
     */
    private String extractBookName() {
        int start = filePath.lastIndexOf('/');
        int end = filePath.lastIndexOf(".pdf") != -1 ? filePath.length() - 4 : -1;
        String fileName = end == -1 ? filePath : filePath.substring(0, end);
        if (start != -1) {
            fileName = fileName.substring(start + 1);
        }
        return fileName;
    }
    
    final void loadOutline() {
        // The outline is read from the file only once per opened book and cached in OutlineData.
        // The current position is updated on every call, so title lookups see the current page.
        if (OutlineData.get().items == null && PdfParser.isPdfOpened()) {
            // load outline from pdf
            OutlineItem[] items = PdfParser.getOutline();
            if (items != null) {
                OutlineData.get().items = items;
                OutlineData.toTrim();
            }
        }
        
        OutlineData.get().position = getCurrentIndex();
    }
    
    private void showBookmarkedIcon() {
        bookmarkButton.setImageResource(R.drawable.z5);
        
        ViewUtils.addDrawnFlag(bookmarkButton);
    }
    
    private void showUnbookmarkedIcon() {
        bookmarkButton.setImageResource(R.drawable.ge);
        
        ViewUtils.addDrawnFlag(bookmarkButton);
    }
    
    private void saveHistory() {
        // Returns early when there are no pages, which also avoids dividing by a zero page count
        // below.
        if (getPageCount() <= 0) {
            return;
        }
        int position = toPageNumber(getCurrentIndex());
        ReadingRecordDatabase db = null;
        try {
            db = new ReadingRecordDatabase();
            db.openDatabase();
            // The old record for this path is deleted first, so each file keeps a single history
            // entry.
            db.deleteHistoryByPath(filePath);
            
            HistoryData history = new HistoryData();
            history.setPath(filePath);
            history.setOffset(0L);
            history.setChapterTitle(getCurrentTitle());
            // Integer percent of the 1-based page, for example page 5 of 10 gives 50.
            history.setPercent((int) (position * 100f / getPageCount()));
            history.setReadTime(System.currentTimeMillis());
            history.setSectOffset(position);
            history.setPageIndex(position);
            history.setChapterName(bookName);
            
            double progress = getReadProgress();
            history.setCover(CommonUtils.formatThreeDecimals((float) progress));
            history.setSource("本地书籍");
            
            history.setFormat(filePath);
            
            db.saveHistory(history);
            Logger.info("pdf_index_value", progress + "");
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            // The database is closed in finally, so it is released even when saving throws.
            if (null != db) {
                db.closeDatabase();
            }
        }
    }
    
    /**
     * This only removes a bookmark; adding goes through bookmarkCurrentPage. Returns false when
     * the page has no bookmark or removal fails.
     */
    final boolean toggleBookmark() {
        if (isBookmarked() && removeBookmark()) {
            ToastHelper.showCustomToast(R.string.yk, Gravity.CENTER,
                    Toast.LENGTH_SHORT);
            showUnbookmarkedIcon();
            return true;
        }
        return false;
    }
    
    private boolean isBookmarked() {
        // Bookmarks are keyed by path, a zero offset and the 1-based page number.
        return hasBookMark(filePath, 0L, toPageNumber(getCurrentIndex()));
    }
    
    final void bookmarkCurrentPage() {
        int position = toPageNumber(getCurrentIndex());
        int ret = addBookmark(filePath, getCurrentTitle(), 0L, getReadProgress(), position, position);
        // A result of 1 means the icon is switched to bookmarked and -1 only logs a trace; any
        // other result leaves the icon unchanged.
        if (ret == 1) {
            showBookmarkedIcon();
        } else if (ret == -1) {
            Logger.trace();
        }
    }
    
    private boolean removeBookmark() {
        int position = toPageNumber(getCurrentIndex());
        return deleteBookMark(filePath, position, getCurrentTitle(), 0L, position, 0);
    }
    
    private String getCurrentTitle() {
        loadOutline();
        String title = OutlineData.getOutlineTitle(getCurrentIndex());
        // Falls back to the book name with the page position when the outline has no entry for
        // this page, for example "Guide[5/10]". If no file is open or the reader is not built,
        // only the book name is used.
        if (TextUtils.isEmpty(title)) {
            if (PdfParser.isPdfOpened() && readerView != null) {
                title = String.format(Locale.getDefault(), "%1$s[%2$d/%3$d]", bookName, toPageNumber(getCurrentIndex()), pageCount);
            } else {
                title = bookName;
            }
        }
        return title;
    }
    
    final int getPageCount() {
        return pageCount;
    }
    
    final int getCurrentIndex() {
        // Returns 0 before the reader exists, for example on the password path or when opening
        // failed.
        return readerView == null ? 0 : readerView.getDisplayedViewIndex();
    }
    
    /**
     * 获取当前阅读百分比。
     * 
     * @return 阅读百分比
     */
    private float getReadProgress() {
        if (!PdfParser.isPdfOpened()) {
            return 0f;
        }
        
        int index = getCurrentIndex();
        // Fraction read so far, counted through the current page; for index 4 of 10 pages this
        // gives (4+1)/10 = 0.5.
        return (index + 1f) / pageCount;
    }

    public int getSavedPosition(String filePath) {
        int position = 0;
        ReadingRecordDatabase db = null;
        try {
            db = new ReadingRecordDatabase();
            db.openDatabase();
            
            HistoryData history = db.findHistoryByFile(filePath);
            // Returns the stored 1-based page, or 0 when there is no record or the lookup throws.
            position = history == null ? 0 : history.getSectOffset();
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (db != null) {
                db.closeDatabase();
            }
        }
        return position;
    }
    
    public boolean onFileOperationFinished() {
        SharedPreferences perferences = getSharedPreferences(
                "SYSTEM_SETTING",
                Activity.MODE_PRIVATE);
        return perferences.getBoolean(
                saveStateKey, false);
    }

    public void setSaveStateEnabled(boolean isSaveState) {
        SharedPreferences.Editor editor = getSharedPreferences(
                "SYSTEM_SETTING", Activity.MODE_PRIVATE).edit();
        editor.putBoolean(saveStateKey,
                isSaveState);
        // apply() writes the preference in the background without blocking the UI thread.
        editor.apply();
    }
    
    private void registerScreenOffReceiver() {
        if (!mReceiverlayReceiverTag) {
            mReceiverlayReceiverTag = true;
            try {
                //注册锁屏广播监听器
                IntentFilter localIntentFilter = new IntentFilter();
                // Listens for the screen turning off; the tag is set before registering, so a
                // failed registration is still treated as registered.
                localIntentFilter.addAction("android.intent.action.SCREEN_OFF");
                registerReceiver(screenOffReceiver, localIntentFilter);
            } catch (Throwable th) {
                Logger.debug(th);
            }
        }
    }

    /**
     * 打开PDF图书
     */
    public static void openPdf(Context context, String filePath, int start) {
        boolean isContextAvailable = isContextValid(context);
        
        // Status 2 launches the reader directly, status 0 or 3 offers the download dialog, and
        // status 1 offers the install confirmation. Any other value is only logged.
        int status = PluginManager.checkPluginStatus(1, "pdfparser");
        if (status == 2) {
            launchReader(context, filePath, start);
        } else if (status == 0 || status == 3) {
            if (isContextAvailable) {
                Dialog dlg = createDownloadDialog(context, filePath, start);
                if (dlg != null) {
                    dlg.show();
                    // When the dialog belongs to OpenFileActivity, the method returns so that
                    // activity stays open while its dialog is showing. Every other path ends by
                    // finishing it.
                    if (context instanceof OpenFileActivity) {
                        return;
                    }
                }
            } else {
                ToastHelper.showShortFormatted(R.string.kp, "3.2M");
            }
        } else if (status == 1) {
            if (isContextAvailable) {
                Dialog dlg = createConfirmDialog(context, filePath, start);
                if (dlg != null) {
                    dlg.show();
                    if (context instanceof OpenFileActivity) {
                        return;
                    }
                }
            } else {
                ToastHelper.showShortFormatted(R.string.kq);
            }
        } else {
            Logger.error("** E.R.R.O.R **");
        }
        
        if (context != null && context instanceof OpenFileActivity) {
            ((OpenFileActivity) context).finish();
        }
    }
    
    public static boolean isContextValid(Context context) {
        return null != context;
    }
    
    /**
     * 显示插件下载界面。
     * 
     * @param context 上下文
     * @param filePath 欲阅读的图书路径
     * @param start 起始页
     * @return 对话框；<strong>context</strong>不是Activity时返回null
     */
    public static Dialog createDownloadDialog(Context context, String filePath, int start) {
        if (null != context && context instanceof Activity) {
            // "3.2M" is the size shown unless plugin data is available, in which case the size
            // comes from the first entry of its data list.
            String pluginSize = "3.2M";
            // Collect plugin size
            if (NdDataHelper.hasSingleData(1)) {
                PlugInBean bean = NdDataHelper.getPlugInDataOnly(1);
                if (bean != null) {
                    pluginSize = bean.getDataList().get(0).getSize();
                }
            }

            DialogBuilder builder = new DialogBuilder(context);
            return builder.setTitle(R.string.l6)
                    .setMessage(context.getString(R.string.kp,
                            pluginSize))
                    .setPositiveButton(R.string.fj, new OpenPluginListener(context, filePath, start))
                    .setNegativeButton(R.string.e3, new CancelFinishListener(context))
                    .create();
        }
        
        return null;
    }
    
    public static Dialog createConfirmDialog(Context context, String filePath, int start) {
        // The install action is wrapped by buildDialog in a ChainedClickListener, which runs it
        // from the positive button.
        DialogInterface.OnClickListener onClickListener = new InstallPluginListener(context, filePath, start);
        return buildDialog(context, onClickListener);
    }
    
    public static Dialog buildDialog(Context context, DialogInterface.OnClickListener onClickListener) {
        if (null != context && context instanceof Activity) {
            return new DialogBuilder(context).setTitle(R.string.l6).setMessage(R.string.kk)
                    .setPositiveButton(R.string.nf, new ChainedClickListener(
                    onClickListener, context))
                    .setNegativeButton(R.string.ms, new CancelAndFinishListener(context))
                    .create();
        }
        
        return null;
    }
    
    public static void launchReader(Context context, String filePath, int start) {
        // check parameters 
        if (null == context || TextUtils.isEmpty(filePath)) {
            return;
        }
        
        Intent i = new Intent(context, PdfViewActivity.class);
        // The extra keys match those read by readState, and start is the 1-based page to open.
        i.putExtra("from", "filebrowser");
        i.putExtra("absolutePath", filePath);
        i.putExtra("sectOffset", start);
        context.startActivity(i);
    }
}
