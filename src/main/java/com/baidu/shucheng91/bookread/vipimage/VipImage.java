/*
 * Full-screen viewer that shows a tall image as screen-sized pages and also moves between chapters
 * when the source is online. onCreate reads the launch extras and takes chapter, site and book
 * state either from the reading-record database or from the extras, then builds the ImageView and
 * calls loadImage. loadImage either sends message 0 to viewImageHandler or decodes the bitmap and
 * hands it to VipImageLoader on TaskExecutor; the loader slices the bitmap into pageRects and then
 * posts to layoutInitHandler. Touch and key handlers share the isLoading, isScrolling and
 * promptShowing flags to decide between scrolling, toggling the toolbar and closing chapter
 * prompts. onPause writes a reading-history row, and onDestroy and finish release the bitmap and
 * the shared PdfEngine.
 */
package com.baidu.shucheng91.bookread.vipimage;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.pandareader.engine.bean.HistoryData;
import com.baidu.shucheng.purchase.PurchaseResult;
import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng91.ActivityType;
import com.baidu.shucheng91.SuperViewerActivity;
import com.baidu.shucheng91.bookread.book.Book;
import com.baidu.shucheng91.bookread.ndb.login.LoginHelper;
import com.baidu.shucheng91.browser.sort.FileNamePinyinComparator;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.common.UrlUtils;
import com.baidu.shucheng91.favorite.ReadingRecordDatabase;
import com.baidu.shucheng91.setting.SettingPrefs;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.zone.novelzone.ChapterPageManager;
import com.baidu.shucheng91.zone.novelzone.ChapterResource;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.ScreenUtils;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.PdfEngine;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;

public class VipImage extends SuperViewerActivity {

    /**
     * Static, so the values are shared by every instance; onFileOperationFinished reloads them
     * from SettingPrefs on each resume and on each activity result.
     */
    public static int pageTurnStyle;
    public static int rollSpeedDelay;
    protected String bookId;
    private Resources resources;
    ImageView imageView = null;
    Bitmap sourceBitmap = null;
    /**
     * Three screen-sized bitmaps that allocateTileBitmaps creates lazily; a slot that is already
     * filled is kept and never recreated.
     */
    Bitmap[] tileBitmaps = new Bitmap[3];
    /**
     * The rectangles that ImageSlicer.slice returns in VipImageLoader; this stays null until
     * slicing finishes, and a null result sends the viewImageHandler message instead of the layout
     * message.
     */
    ArrayList<ArrayList<Rect>> pageRects = null;
    RelativeLayout toolbarLayout = null;
    int viewWidth;
    int viewHeight;
    private Animation showToolbarAnimation = null;
    private Animation hideToolbarAnimation = null;
    /**
     * When set, the next onPause skips recycling the bitmaps and then clears the flag, so it
     * covers only one pause.
     */
    boolean keepResources = false;
    /**
     * Set once a drag moves more than 3 pixels between events. The next action that is neither
     * DOWN nor MOVE clears it, and that release is then not treated as a tap.
     */
    private boolean isScrolling = false;
    /**
     * While true, onKeyDown and onTouchEvent return false so the system handles the event;
     * onActivityResult sets it back to true before laying out again.
     */
    public boolean isLoading = true;
    String filePath = null;
    /**
     * Cleared by showToolbar, onKeyDown, onPause and showNextChapterPrompt.
     */
    boolean autoPlaying = false;
    /**
     * Neighbours of filePath in the sorted directory listing. loadFileList sets them only in
     * "directory" mode, and they are null at either end of the list or when the list has one file
     * or none.
     */
    File nextFile = null;
    File prevFile = null;
    /**
     * Set when the Back key finishes the activity, so that the onPause that follows recycles the
     * bitmaps.
     */
    boolean finishing = false;
    /**
     * Taken from the "from" extra. It becomes "" when the extra is absent, and an "online" open
     * without a bookId is switched to "directory".
     */
    String openFrom = null;
    private ArrayList<String> cachedNames = null;
    private String historyName = null;
    private String lastPath = null;
    ArrayList<String> fileList = null;
    String compressFilePath = null;
    int filePosition = -1;
    ArrayList<String> compressEntryIds = null;
    ArrayList<String> filePaths = null;
    ArrayList<String> fileNames = null;
    protected Bundle extras = null;
    protected String chapterUrl = null;
    /**
     * Obtained or rebuilt by ensureChapterManager before each getChapterPage fetch.
     */
    ChapterPageManager chapterManager = null;

    protected int chapterIndex = 0;
    /**
     * The chapterIndex in effect before the last chapter move. saveReadingHistory stores this
     * value, not chapterIndex.
     */
    protected int previousChapterIndex = 0;
    protected int siteFlag = 0;
    protected ArrayList<String> chapterTitles = null;
    protected String siteId;
    int scaleStep = 0;
    int rotateStep = 0;
    View prevChapterView = null;
    View nextChapterView = null;
    /**
     * True while either chapter prompt is shown. A touch that is not part of a drag, or the Menu
     * key, then closes the prompts instead of acting on the image.
     */
    private boolean promptShowing = false;
    int fontSize = 0;
    int lineSpacing = 0;
    private ReadingRecordDatabase historyDatabase = new ReadingRecordDatabase();
    public FileFilter imageFileFilter = new ImageFileFilter(this);
    Handler autoPlayHandler = new AutoPlayHandler(this);
    Handler viewImageHandler = new ViewImageLauncher(this);
    Handler layoutInitHandler = new LayoutInitHandler(this);
    View.OnTouchListener touchListener = new TouchToggleListener(this);
    public Handler resultHandler = new ResultMessageHandler(this);
    Handler hintHandler = new MessageDispatchHandler(this);
    /**
     * The Y of the last DOWN or MOVE event; each MOVE scrolls by the distance from this point and
     * then updates it.
     */
    private float touchY;
    private View.OnClickListener promptCloseListener = new CloseClickListener2(this);
    private View.OnClickListener promptControlListener = new ControlClickListener(this);

    /**
     * Static entry point that forwards the chapter offset to the private requestLogin.
     */
    static void access$3500(VipImage image, int chapterOffset) {
        image.requestLogin(chapterOffset);
    }

    @Override
    public ActivityType getActivityType() {
        return ActivityType.vip_image;
    }

    /**
     * Window flags are set before super.onCreate and setContentView. State is then loaded in this
     * order: extras, chapter data, openFrom fallbacks, view. loadImage comes last because it needs
     * filePath and the ImageView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        String from;
        // Both must be set before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // The screen size is the page size used by the ImageView, by the tile bitmaps and by the
        // slice height in VipImageLoader.
        this.viewWidth = ScreenUtils.getScreenWidth(this);
        this.viewHeight = ScreenUtils.getScreenHeight(this);
        System.gc();
        this.resources = getResources();
        // The launching Intent must carry an extras bundle, because the reads that follow call it
        // directly.
        this.extras = getIntent().getExtras();
        this.filePath = getIntent().getStringExtra("absolutePath");
        this.compressFilePath = getIntent().getStringExtra("compressFileAbsolutePath");
        this.openFrom = getIntent().getStringExtra("from");
        this.compressEntryIds = this.extras.getStringArrayList("compressEntryIdList");
        this.filePaths = this.extras.getStringArrayList("filePathList");
        this.fileNames = this.extras.getStringArrayList("fileList");
        this.chapterUrl = this.extras.getString("chapterURL");
        this.filePosition = this.extras.getInt("filePosition");
        this.scaleStep = this.extras.getInt("scaleStep", 0);
        this.rotateStep = this.extras.getInt("rotateSetp", 0);
        // A "directory" open takes its file list from the intent, and a "zip" open takes nothing
        // here. Replacing a missing value with "" lets the later equals calls run without a null
        // check.
        if (this.openFrom != null) {
            from = this.openFrom;
            if (from.equals("directory")) {
                this.fileList = getIntent().getStringArrayListExtra("fileList");
            } else if (from.equals("zip")) {
            }
        } else {
            this.openFrom = "";
        }
        // Chapter state comes from the reading-record database, looked up by file path, unless the
        // "ro" flag is set or the open came from "chapteractivity"; in those cases it comes from
        // the extras. A "TextViewer" open reads neither source and keeps chapterIndex and siteFlag
        // at 0.
        if (!this.extras.getBoolean("ro", false) && (this.openFrom == null || !this.openFrom.equals("chapteractivity"))) {
            if (this.openFrom == null || !this.openFrom.equals("TextViewer")) {
                ReadingRecordDatabase readingRecordDatabase = new ReadingRecordDatabase();
                readingRecordDatabase.openDatabase();
                Cursor queryChapterRecordByFile = readingRecordDatabase.queryChapterRecordByFile(this.filePath);
                // Only the first matching row is read; columns 9 to 12 fill chapterIndex, siteId,
                // bookId and siteFlag in that order.
                if (queryChapterRecordByFile != null && queryChapterRecordByFile.getCount() > 0) {
                    queryChapterRecordByFile.moveToFirst();
                    this.chapterIndex = queryChapterRecordByFile.getInt(9);
                    this.siteId = queryChapterRecordByFile.getString(10);
                    this.bookId = queryChapterRecordByFile.getString(11);
                    this.siteFlag = queryChapterRecordByFile.getInt(12);
                }
                if (queryChapterRecordByFile != null) {
                    queryChapterRecordByFile.close();
                }
                readingRecordDatabase.closeDatabase();
            }
        } else {
            this.chapterIndex = this.extras.getInt("chapterIndex");
            this.siteId = this.extras.getString("siteID");
            this.bookId = this.extras.getString("bookID");
            this.siteFlag = this.extras.getInt("siteFlag");
        }
        // An online open without a bookId has no chapters to fetch, so it falls back to browsing
        // the intent's file list like a directory open.
        if (this.openFrom.equals("online")) {
            if (this.bookId == null || this.bookId.equals("")) {
                this.openFrom = "directory";
                this.fileList = getIntent().getStringArrayListExtra("fileList");
            }
        }
        if (this.openFrom != null) {
            // For these two sources the chapterIndex extra wins, even over a value just read from
            // the database.
            if (this.openFrom.equals("RARBrowser") || this.openFrom.equals("history")) {
                this.chapterIndex = this.extras.getInt("chapterIndex");
            }
        }
        // Starting previousChapterIndex equal to chapterIndex means a save before any navigation
        // records the opening chapter.
        this.previousChapterIndex = this.chapterIndex;
        this.imageView = new ImageView(this, this.viewWidth, this.viewHeight);
        this.imageView.setHintHandler(this.hintHandler);
        setContentView(R.layout.ho);
        Logger.info("theme = " + getSharedPreferences("theme", MODE_PRIVATE).getString("theme", "null"));
        // Releases the shared PdfEngine before the load begins; the tile bitmaps are later created
        // through this same engine.
        PdfEngine.getInstance().release();
        loadImage();
    }

    /**
     * Called from onResume and onActivityResult, so page-turn settings changed on another screen
     * apply when the user returns.
     */
    private void onFileOperationFinished() {
        pageTurnStyle = SettingPrefs.getPageTurnStyle();
        rollSpeedDelay = SettingPrefs.getRollSpeedDelay();
    }

    /**
     * Only an image that CommonUtils.isGifFile accepts and that exceeds the screen is decoded and
     * sliced here; every other image goes to viewImageHandler. For example, on a 1080x1920 screen
     * a 1000x1800 image is sent on, while a 1080x3000 image is decoded and sliced.
     */
    private void loadImage() {
        if (!CommonUtils.isGifFile(this.filePath)) {
            this.viewImageHandler.sendEmptyMessage(0);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(this.filePath, options);
            if (options.outWidth <= this.viewWidth && options.outHeight <= this.viewHeight) {
                this.viewImageHandler.sendEmptyMessage(0);
            } else {
                options.inSampleSize = 1;
                options.inJustDecodeBounds = false;
                // Sample size 1 keeps every pixel, because slicing works on the full-resolution
                // bitmap.
                this.sourceBitmap = BitmapFactory.decodeFile(this.filePath, options);
                // On decode failure the method returns before the transparency check, which would
                // call getPixel on a null bitmap.
                if (this.sourceBitmap == null) {
                    finish();
                    ToastHelper.showShortResId(R.string.a16);
                    Logger.info("path = " + this.filePath);
                    return;
                }
                // a fully transparent top-left pixel marks the image as transparent
                if ((this.sourceBitmap.getPixel(0, 0) & -16777216) == 0) {
                    this.imageView.setImageIsTransparent(true);
                } else {
                    this.imageView.setImageIsTransparent(false);
                }
                startLayout();
            }
        }
    }

    /**
     * Slicing runs off the UI thread; VipImageLoader reports back through layoutInitHandler or
     * viewImageHandler.
     */
    private void startLayout() {
        TaskExecutor.execute(new VipImageLoader(this));
    }

    /**
     * Package-visible entry so VipImageLoader can reach the private allocateTileBitmaps from its
     * worker thread.
     */
    final void prepareTileBitmaps() {
        allocateTileBitmaps();
    }

    /**
     * Reloads page-turn settings and redraws, because the background or settings may have changed
     * while the activity was paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        onFileOperationFinished();
        this.imageView.resetBackground();
        this.imageView.invalidate();
    }

    /**
     * Wires the toolbar's views to their listeners and loads the two toolbar animations. It must
     * run before showToolbar or hideToolbar, which start those animations. Opens from
     * "chapteractivity" relabel the previous and next buttons with chapter texts.
     */
    final void initToolbar() {
        TextView settingsView = (TextView) findViewById(R.id.tp);
        TextView autoPlayView = (TextView) findViewById(R.id.th);
        TextView prevView = (TextView) findViewById(R.id.tk);
        TextView nextView = (TextView) findViewById(R.id.ti);
        if (this.openFrom != null && this.openFrom.equals("chapteractivity")) {
            prevView.setText(this.resources.getString(R.string.sl));
            nextView.setText(this.resources.getString(R.string.pi));
        }
        settingsView.setOnClickListener(new OpenSettingsListener(this));
        autoPlayView.setOnClickListener(new AutoPlayClickListener(this));
        prevView.setOnClickListener(new PrevClickListener(this));
        nextView.setOnClickListener(new NextClickListener(this));
        findViewById(R.id.to).setOnClickListener(new NoOpClickListener(this));
        findViewById(R.id.tl).setOnClickListener(new HideControlsClickListener(this));
        findViewById(R.id.tr).setOnClickListener(new OpenMainClickListener(this));
        findViewById(R.id.a_z).setOnClickListener(new CloseClickListener(this));
        this.hideToolbarAnimation = AnimationUtils.loadAnimation(this, R.anim.w);
        this.showToolbarAnimation = AnimationUtils.loadAnimation(this, R.anim.at);
    }

    /**
     * In "directory" mode this rebuilds fileList from the parent folder's image files and sets
     * prevFile and nextFile. In any other mode it builds the list the same way, without
     * neighbours, only when no list was passed in. For example, if the sorted list is a, b, c and
     * filePath is b, prev is a and next is c; if filePath is a, prev is null and next is b.
     */
    final void loadFileList() {
        int i = 0;
        if (this.openFrom.equals("directory")) {
            // Any exception thrown here leaves this method; VipImageLoader catches it, logs it and
            // goes on slicing.
            File[] listFiles = new File(this.filePath).getParentFile().listFiles(this.imageFileFilter);
            Arrays.sort(listFiles, new FileNamePinyinComparator());
            this.fileList = new ArrayList<>();
            for (int i2 = 0; i2 < listFiles.length; i2++) {
                Logger.info("AbsolutePath = " + listFiles[i2].getAbsolutePath());
                this.fileList.add(listFiles[i2].getAbsolutePath());
            }
            if (this.fileList.size() <= 1) {
                this.nextFile = null;
                this.prevFile = null;
            } else {
                // The scan runs over every entry. If filePath is not in the list, prevFile and
                // nextFile keep their earlier values.
                while (i < this.fileList.size()) {
                    if (this.fileList.get(i).equals(this.filePath)) {
                        if (i == this.fileList.size() - 1) {
                            this.nextFile = null;
                        } else {
                            this.nextFile = new File(this.fileList.get(i + 1));
                        }
                        if (i == 0) {
                            this.prevFile = null;
                        } else {
                            this.prevFile = new File(this.fileList.get(i - 1));
                        }
                    }
                    i++;
                }
            }
        } else if (this.fileList == null) {
            File[] listFiles2 = new File(this.filePath).getParentFile().listFiles(this.imageFileFilter);
            Arrays.sort(listFiles2, new FileNamePinyinComparator());
            this.fileList = new ArrayList<>();
            for (int i3 = 0; i3 < listFiles2.length; i3++) {
                this.fileList.add(listFiles2[i3].getAbsolutePath());
            }
        }
    }

    /**
     * Once login succeeds, the waiting page turn is resumed by running PageTurnTimer on
     * TaskExecutor.
     */
    public void onLoginSuccess() {
        TaskExecutor.execute(new PageTurnTimer(this));
    }

    /**
     * Every show stops auto-play. Clearing FLAG_FULLSCREEN brings the status bar back while the
     * toolbar is up.
     */
    final void showToolbar() {
        this.autoPlaying = false;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.toolbarLayout.setVisibility(View.VISIBLE);
        this.toolbarLayout.requestFocus();
        this.showToolbarAnimation.setAnimationListener(new ShowToolbarAnimationListener(this));
        this.toolbarLayout.startAnimation(this.showToolbarAnimation);
    }

    /**
     * Reapplies settings and redraws, then lays the image out again, but only when a bitmap is
     * loaded and the font size or line spacing has changed. The slice width depends on the font
     * size, so going from 20 to 30 forces a new slice, while unchanged values only cause a redraw.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onFileOperationFinished();
        this.imageView.resetBackground();
        this.imageView.invalidate();
        if (this.sourceBitmap != null && (this.fontSize != SettingPrefs.getFontSize() || this.lineSpacing != SettingPrefs.getLineSpacing())) {
            this.isLoading = true;
            this.fontSize = SettingPrefs.getFontSize();
            this.lineSpacing = SettingPrefs.getLineSpacing();
            // A fresh ImageView and content view replace the old view tree. Transparency is read
            // again from the kept sourceBitmap, so the file is not decoded again.
            this.imageView = new ImageView(this, this.viewWidth, this.viewHeight);
            this.imageView.setHintHandler(this.hintHandler);
            setContentView(R.layout.ho);
            PdfEngine.getInstance().release();
            if ((this.sourceBitmap.getPixel(0, 0) & -16777216) == 0) {
                this.imageView.setImageIsTransparent(true);
            } else {
                this.imageView.setImageIsTransparent(false);
            }
            startLayout();
        }
    }

    /**
     * Restores full screen. INVISIBLE rather than GONE keeps the toolbar's layout space.
     */
    final void hideToolbar() {
        if (this.toolbarLayout.getVisibility() == View.VISIBLE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.toolbarLayout.setVisibility(View.INVISIBLE);
            this.toolbarLayout.startAnimation(this.hideToolbarAnimation);
        }
    }

    /**
     * A null fileName removes every entry for the path. Otherwise the entries named by the
     * historyName field are flagged; it is never set, so that is every entry for the path too,
     * and saveHistory replaces the path's rows anyway. Percent is recorded as 0.
     */
    final void recordHistory(String path, String fileName) {
        this.historyDatabase.openDatabase();
        HistoryData historyData = new HistoryData();
        historyData.setPath(path);
        if (fileName == null) {
            this.historyDatabase.deleteHistoryByPath(path);
        } else {
            this.historyDatabase.deleteHistoryChapter(path, this.historyName);
        }
        historyData.setOffset(-1L);
        historyData.setAuthor("");
        historyData.setPercent(0);
        historyData.setReadTime(System.currentTimeMillis());
        historyData.setMarkExcursion(0);
        historyData.setChapterName(fileName);
        this.historyDatabase.saveHistory(historyData);
        this.historyDatabase.closeDatabase();
    }

    /**
     * Any key stops auto-play. While loading, false is
     * returned so the system handles the key. Otherwise every key is consumed. Menu closes open
     * chapter prompts when not scrolling, and toggles the toolbar otherwise.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        this.autoPlaying = false;
        if (!this.isLoading) {
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                if (this.isScrolling || !this.promptShowing) {
                    if (this.toolbarLayout.getVisibility() == View.INVISIBLE) {
                        showToolbar();
                    } else {
                        hideToolbar();
                    }
                } else {
                    hideNextChapterPrompt();
                    hidePrevChapterPrompt();
                }
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (this.toolbarLayout.getVisibility() == View.VISIBLE) {
                    hideToolbar();
                } else {
                    finish();
                    // Set after finish so the onPause that finish triggers sees it and recycles
                    // the bitmaps.
                    this.finishing = true;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Any action but DOWN and MOVE ends the gesture. When a prompt is showing
     * and no drag is in progress, any touch only closes the prompts.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (this.isScrolling || !this.promptShowing) {
            if (!this.isLoading) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    this.touchY = motionEvent.getY();
                } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    if (this.promptShowing && this.isScrolling) {
                        return false;
                    }
                    // Positive when the finger moves up. For example, DOWN at 500 followed by MOVE
                    // at 490 gives 10, so the view scrolls by 10 and the gesture counts as
                    // scrolling. A 2-pixel move still scrolls but leaves isScrolling false, so the
                    // release is treated as a tap.
                    int y = (int) (this.touchY - motionEvent.getY());
                    if (Math.abs(y) > 3) {
                        this.isScrolling = true;
                    }
                    if (this.imageView != null) {
                        this.imageView.scrollBy(y);
                    }
                    this.touchY = motionEvent.getY();
                } else if (this.isScrolling) {
                    this.isScrolling = false;
                } else {
                    // middle third toggles the toolbar, upper and lower thirds scroll a page
                    int tapY = (int) motionEvent.getY();
                    // With viewHeight 1920 the borders are 640 and 1280. A tap at 300 scrolls back
                    // 1920, a tap at 1000 toggles the toolbar, and a tap at 1500 scrolls forward.
                    // A tap exactly at 640 counts as the upper third.
                    if (tapY > this.viewHeight / 3 && tapY < (this.viewHeight * 2) / 3) {
                        if (this.toolbarLayout.getVisibility() == View.INVISIBLE) {
                            showToolbar();
                        } else {
                            hideToolbar();
                        }
                    } else if (tapY <= this.viewHeight / 3) {
                        this.imageView.scrollBy(-this.viewHeight);
                    } else if (tapY >= (this.viewHeight * 2) / 3) {
                        this.imageView.scrollBy(this.viewHeight);
                    }
                }
                return true;
            }
            return false;
        }
        hidePrevChapterPrompt();
        hideNextChapterPrompt();
        return true;
    }

    /**
     * Fills only the empty slots with screen-sized bitmaps from PdfEngine. After an Exception or
     * OutOfMemoryError it logs, requests collection and tries once more. A second failure is
     * thrown to the caller, which is VipImageLoader's worker thread.
     */
    private void allocateTileBitmaps() {
        System.gc();
        for (int i = 0; i < 3; i++) {
            if (this.tileBitmaps[i] == null) {
                try {
                    this.tileBitmaps[i] = PdfEngine.getInstance().createBitmap(this.viewWidth, this.viewHeight);
                } catch (Exception | OutOfMemoryError e) {
                    Logger.error(e);
                    System.gc();
                    System.gc();
                    System.gc();
                    System.gc();
                    System.gc();
                    this.tileBitmaps[i] = PdfEngine.getInstance().createBitmap(this.viewWidth, this.viewHeight);
                }
            }
        }
    }

    /**
     * Bitmaps are recycled only when Back has finished the activity and keepResources is off.
     * Reading history is saved on every pause, whether or not the activity is finishing.
     */
    @Override
    public void onPause() {
        super.onPause();
        this.autoPlaying = false;
        if (!this.keepResources && this.finishing) {
            if (this.sourceBitmap != null) {
                this.sourceBitmap.recycle();
                this.sourceBitmap = null;
            }
            this.imageView.recycleBitmaps();
            this.imageView.releaseBackground();
        }
        this.keepResources = false;
        saveReadingHistory();
    }

    /**
     * Reads "from" from the intent rather than openFrom, so an "online" open that fell back to
     * "directory" in onCreate still counts as online. The "ro" flag alone also makes the read
     * online.
     */
    final boolean isOnlineRead() {
        String string = getIntent().getExtras().getString("from");
        return (string != null && string.equals("online")) || this.extras.getBoolean("ro", false);
    }

    /**
     * Skipped for compressFile, RARBrowser and TextViewer opens. Otherwise it deletes the old
     * rows, then writes one fresh row for filePath at percent 100 with open count 1. Exceptions
     * are logged, and the database is always closed in finally.
     */
    private void saveReadingHistory() {
        if (this.openFrom == null || !(this.openFrom.equals("compressFile") || this.openFrom.equals("RARBrowser") || this.openFrom.equals("TextViewer"))) {
            ReadingRecordDatabase readingRecordDatabase = new ReadingRecordDatabase();
            readingRecordDatabase.openDatabase();
            try {
                String string = getIntent().getExtras().getString("from");
                // Online or chapteractivity reads that have a bookId also remove the book's other
                // rows, so each book keeps a single history entry.
                if ((isOnlineRead() || (string != null && string.equals("chapteractivity"))) && this.bookId != null && !this.bookId.equals("")) {
                    readingRecordDatabase.deleteHistoryByPath(this.filePath);
                    readingRecordDatabase.deleteHistoryByBook(this.siteFlag, this.siteId, this.bookId);
                } else {
                    readingRecordDatabase.deleteHistoryByPath(this.filePath);
                }
                if (this.siteFlag == 1) {
                    readingRecordDatabase.deleteChapterRecords(this.filePath);
                }
                HistoryData readingRecord = new HistoryData();
                readingRecord.setPath(this.filePath);
                readingRecord.setOffset(-1L);
                readingRecord.setAuthor("");
                readingRecord.setPercent(100);
                readingRecord.setReadTime(System.currentTimeMillis());
                readingRecord.setMarkExcursion(0);
                readingRecord.setChapterIndex(this.previousChapterIndex);
                readingRecord.setBookId(this.bookId);
                readingRecord.setBookName(this.siteId);
                readingRecord.setLastPageIndex(this.siteFlag);
                // The type comes from the first action name found in the cleaned URL. For example,
                // a URL containing "ndaction:readcomic" gives 1, and an empty or unknown URL gives
                // -1.
                String buildActionUrl = buildActionUrl(getIntent().getStringExtra("key_primeval_url"));
                readingRecord.setUrl(buildActionUrl);
                if (buildActionUrl == null || buildActionUrl.equals("")) {
                    readingRecord.setType(-1);
                } else if (buildActionUrl.contains("ndaction:readonline")) {
                    readingRecord.setType(0);
                } else if (buildActionUrl.contains("ndaction:readcomic")) {
                    readingRecord.setType(1);
                } else if (buildActionUrl.contains("ndaction:readbook")) {
                    readingRecord.setType(2);
                } else if (buildActionUrl.contains("ndaction:readmag")) {
                    readingRecord.setType(3);
                } else {
                    readingRecord.setType(-1);
                }
                readingRecord.setOpenCount(1);
                // Character code 47 is '/', so the chapter name is the file name after the last
                // slash. A path without a slash gives index -1, and the whole path is used.
                readingRecord.setChapterName(this.filePath.substring(this.filePath.lastIndexOf(47) + 1));
                readingRecordDatabase.saveHistory(readingRecord);
                // Chapter records are kept only for online or "ro" reads with siteFlag 1, matching
                // the deletion of chapter records done above.
                if (((string != null && string.equals("online")) || getIntent().getExtras().getBoolean("ro", false)) && this.siteFlag == 1) {
                    readingRecordDatabase.saveChapterRecord(readingRecord);
                }
            } catch (Exception e) {
                Logger.error(e.getMessage());
            } finally {
                readingRecordDatabase.closeDatabase();
            }
        }
    }

    final void previousChapter() {
        loadPreviousChapter(true);
    }

    /**
     * Moves back one chapter unless that would go below 0. For example, at index 3 the index
     * becomes 2, the waiting view appears and InitialPageLoader runs. At index 0 the index is
     * restored to 0 and a toast is shown. After a refusal, previousChapterIndex equals
     * chapterIndex.
     */
    private void loadPreviousChapter(boolean z) {
        this.previousChapterIndex = this.chapterIndex;
        this.chapterIndex--;
        if (this.chapterIndex < 0) {
            this.chapterIndex++;
            ToastHelper.showShortResId(R.string.jf);
            return;
        }
        showWaiting(0);
        TaskExecutor.execute(new InitialPageLoader(this, z));
    }

    final void nextChapter() {
        loadNextChapter(true);
    }

    /**
     * Increments without a range check, shows the waiting view and lets NextPageLoader handle the
     * new index on TaskExecutor.
     */
    private void loadNextChapter(boolean z) {
        this.previousChapterIndex = this.chapterIndex;
        this.chapterIndex++;
        showWaiting(0);
        TaskExecutor.execute(new NextPageLoader(this, z));
    }

    /**
     * The callback receives the chapter offset so the requested move can continue after login.
     */
    private void requestLogin(int i) {
        LoginHelper.login(this, new LoginResultCallback(this, i));
    }

    /**
     * Reuses the ChapterPageManager singleton when it exists for the same bookId. Otherwise it
     * builds one from the "info" file in filePath's folder (47 is '/'), so dir/001.jpg reads
     * dir/info, and positions it at chapterIndex.
     */
    private void ensureChapterManager() {
        this.chapterManager = ChapterPageManager.getInstance();
        if (this.chapterManager == null) {
            Book book = Book.fromFile(new File(new StringBuilder(String.valueOf(this.filePath.substring(0, this.filePath.lastIndexOf(47) + 1))).append("info").toString()));
            this.chapterManager = ChapterPageManager.create(this.bookId, book.getLocalPath(), this.siteId, book.getName());
            this.chapterManager.setPageIndex(this.chapterIndex);
            System.gc();
        }
        if (!this.chapterManager.getBookId().equals(this.bookId)) {
            Book book = Book.fromFile(new File(new StringBuilder(String.valueOf(this.filePath.substring(0, this.filePath.lastIndexOf(47) + 1))).append("info").toString()));
            this.chapterManager = ChapterPageManager.create(this.bookId, book.getLocalPath(), this.siteId, book.getName());
            this.chapterManager.setPageIndex(this.chapterIndex);
            System.gc();
        }
    }

    /**
     * Returns null at once unless the read is online and siteFlag is 1. Otherwise i selects the
     * chapter: -2 fetches chapterIndex + 1, -1 fetches chapterIndex - 1, 0 fetches chapterIndex,
     * and any other value fetches nothing. With chapterIndex 4, for example, -2 fetches 5. The two
     * flags are passed to fetchPage unchanged.
     */
    final PurchaseResult getChapterPage(int i, boolean z, boolean z2) {
        if (this.chapterTitles == null) {
            this.chapterTitles = new ArrayList<>();
        }
        if (!isOnlineRead() || this.siteFlag != 1) {
            return null;
        }
        ensureChapterManager();
        PurchaseResult fetchPage;
        switch (i) {
            case -2:
                fetchPage = this.chapterManager.fetchPage(this, this.chapterIndex + 1, false, this.siteFlag, z, z2, false, true, false, this.drawableLoader, false, null);
                break;
            case -1:
                fetchPage = this.chapterManager.fetchPage(this, this.chapterIndex - 1, false, this.siteFlag, z, z2, false, true, false, this.drawableLoader, false, null);
                break;
            case 0:
                fetchPage = this.chapterManager.fetchPage(this, this.chapterIndex, false, this.siteFlag, z, z2, false, true, false, this.drawableLoader, false, null);
                break;
            default:
                fetchPage = null;
                break;
        }
        if (this.chapterManager == null) {
            return fetchPage;
        }
        // Afterwards chapterTitles is filled with each chapter's cache path; an empty or missing
        // chapter array leaves the earlier list as it was.
        ChapterResource[] chapters = this.chapterManager.getChapters();
        if (chapters == null || chapters.length <= 0) {
            return fetchPage;
        }
        this.chapterTitles.clear();
        for (ChapterResource cachePath : chapters) {
            this.chapterTitles.add(cachePath.getCachePath());
        }
        return fetchPage;
    }

    /**
     * For TextViewer opens the PdfEngine is released in finish instead, so this method skips it.
     */
    @Override
    protected void onDestroy() {
        if (this.sourceBitmap != null) {
            this.sourceBitmap.recycle();
            this.sourceBitmap = null;
        }
        if (this.openFrom == null || !this.openFrom.equals("TextViewer")) {
            PdfEngine.getInstance().release();
        }
        System.gc();
        super.onDestroy();
    }

    /**
     * Keeps an action of the form name(inner) and strips session parameters only from the inner
     * part, giving name('inner'). Codes 40 and 41 are '(' and ')'. A '(' at index 0 falls through
     * to stripping the whole string, a ')' missing after the '(' returns the input unchanged, and
     * null or empty input returns "".
     */
    private String buildActionUrl(String str) {
        if (str == null || str.equals("")) {
            return "";
        }
        int indexOf = str.indexOf(40);
        if (indexOf > 0) {
            int lastIndexOf = str.lastIndexOf(41);
            if (lastIndexOf > indexOf) {
                return new StringBuilder(String.valueOf(str.substring(0, indexOf).trim())).append("('").append(UrlUtils.stripSessionParams(str.substring(indexOf + 1, lastIndexOf).trim())).append("')").toString();
            }
            return str;
        }
        return UrlUtils.stripSessionParams(str);
    }

    /**
     * Hides the toolbar first, then shows the prompt only if it is not already visible, animating
     * both the prompt and the image. fillAfter keeps the image at the animation's end position.
     * Any exception is logged and not rethrown.
     */
    final void showPrevChapterPrompt() {
        try {
            if (this.toolbarLayout.getVisibility() == View.VISIBLE) {
                hideToolbar();
            }
            if (this.prevChapterView.getVisibility() != View.VISIBLE) {
                this.promptShowing = true;
                ((TextView) this.prevChapterView.findViewById(R.id.tc)).setTextSize(20.0f);
                ((TextView) this.prevChapterView.findViewById(R.id.tc)).setText(this.resources.getString(R.string.sl));
                this.prevChapterView.setVisibility(View.VISIBLE);
                Animation promptAnimation = AnimationUtils.loadAnimation(this, R.anim.aw);
                Animation imageAnimation = AnimationUtils.loadAnimation(this, R.anim.ax);
                imageAnimation.setFillAfter(true);
                this.imageView.startAnimation(imageAnimation);
                this.prevChapterView.startAnimation(promptAnimation);
                this.prevChapterView.findViewById(R.id.t_).setOnClickListener(this.promptCloseListener);
                this.prevChapterView.findViewById(R.id.tb).setOnClickListener(this.promptControlListener);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Marks the view GONE before starting its exit animation and clears promptShowing, so touches
     * return to normal handling at once.
     */
    final void hidePrevChapterPrompt() {
        if (this.prevChapterView.getVisibility() == View.VISIBLE) {
            this.promptShowing = false;
            Animation promptAnimation = AnimationUtils.loadAnimation(this, R.anim.z);
            Animation imageAnimation = AnimationUtils.loadAnimation(this, R.anim.a0);
            imageAnimation.setFillAfter(true);
            this.prevChapterView.setVisibility(View.GONE);
            this.prevChapterView.startAnimation(promptAnimation);
            this.imageView.startAnimation(imageAnimation);
            findViewById(R.id.t_).setOnClickListener(null);
            findViewById(R.id.tb).setOnClickListener(null);
        }
    }

    /**
     * Works like showPrevChapterPrompt with the next-chapter views, and also stops auto-play.
     */
    final void showNextChapterPrompt() {
        try {
            this.autoPlaying = false;
            if (this.toolbarLayout.getVisibility() == View.VISIBLE) {
                hideToolbar();
            }
            if (this.nextChapterView.getVisibility() != View.VISIBLE) {
                this.promptShowing = true;
                ((TextView) this.nextChapterView.findViewById(R.id.t7)).setTextSize(20.0f);
                ((TextView) this.nextChapterView.findViewById(R.id.t7)).setText(this.resources.getString(R.string.pi));
                this.nextChapterView.setVisibility(View.VISIBLE);
                Animation promptAnimation = AnimationUtils.loadAnimation(this, R.anim.au);
                Animation imageAnimation = AnimationUtils.loadAnimation(this, R.anim.av);
                imageAnimation.setFillAfter(true);
                this.imageView.startAnimation(imageAnimation);
                this.nextChapterView.startAnimation(promptAnimation);
                this.nextChapterView.findViewById(R.id.t2).setOnClickListener(this.promptCloseListener);
                this.nextChapterView.findViewById(R.id.t6).setOnClickListener(this.promptControlListener);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Mirrors hidePrevChapterPrompt: it clears promptShowing, animates both views out and detaches
     * the prompt's two click listeners.
     */
    final void hideNextChapterPrompt() {
        if (this.nextChapterView.getVisibility() == View.VISIBLE) {
            this.promptShowing = false;
            Animation promptAnimation = AnimationUtils.loadAnimation(this, R.anim.x);
            Animation imageAnimation = AnimationUtils.loadAnimation(this, R.anim.y);
            imageAnimation.setFillAfter(true);
            this.nextChapterView.setVisibility(View.GONE);
            this.nextChapterView.startAnimation(promptAnimation);
            this.imageView.startAnimation(imageAnimation);
            this.nextChapterView.findViewById(R.id.t2).setOnClickListener(null);
            this.nextChapterView.findViewById(R.id.t6).setOnClickListener(null);
        }
    }

    /**
     * For TextViewer opens the PdfEngine is released here, since onDestroy skips that release for
     * them.
     */
    @Override
    public void finish() {
        if (this.openFrom != null && this.openFrom.equals("TextViewer")) {
            PdfEngine.getInstance().release();
        }
        super.finish();
    }
}
