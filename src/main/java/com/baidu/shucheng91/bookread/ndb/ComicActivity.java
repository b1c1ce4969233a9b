/*
 * Shows image-based books (.ndb, .umd, .cbr and .cbz) one page at a time, with swipe, tap and
 * volume-key paging, pinch zoom, rotation and an orientation-lock panel. loadDocument picks the
 * reader from the file extension and fills pageCount, sectionOffsets and sectionNames, then
 * schedules the first page load through showWaiting. Loaders put the decoded page into
 * currentDrawable and post a ReaderState to flipHandler; showPageBitmap and applyPageBitmap then
 * place a rotated copy into one of three ImageViews and slide it in. Touch handling works on the
 * shared imageMatrix, and clampImageBounds re-aligns each image and derives the edge flags and
 * zoomLevel that later gestures read. finish saves the position to BookStore and the
 * reading-history database.
 */
package com.baidu.shucheng91.bookread.ndb;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.pandareader.engine.bean.HistoryData;
import com.baidu.shucheng91.ActivityType;
import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.bookread.ndb.book.BookStore;
import com.baidu.shucheng91.bookread.ndb.nav.DialogHelper;
import com.baidu.shucheng91.bookread.ndb.nav.GestureTracker;
import com.baidu.shucheng91.bookshelf.BookFileScanner;
import com.baidu.shucheng91.browser.compressfile.ArchiveFactory;
import com.baidu.shucheng91.browser.compressfile.CompressFile;
import com.baidu.shucheng91.browser.compressfile.ZipCompressFile;
import com.baidu.shucheng91.browser.sort.PinyinNameComparator;
import com.baidu.shucheng91.common.BitmapUtil;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.common.ToolbarVisibilityController;
import com.baidu.shucheng91.common.ViewListener;
import com.baidu.shucheng91.common.view.ViewUtils;
import com.baidu.shucheng91.favorite.ReadingRecordDatabase;
import com.baidu.shucheng91.setting.SettingPrefs;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.parser.ndb.NdbDocument;
import com.nd.android.pandareaderlib.parser.ndb.NdbLogger;
import com.nd.android.pandareaderlib.parser.ndb.model.NdbPage;
import com.nd.android.pandareaderlib.parser.ndb.model.NdbReader;
import com.nd.android.pandareaderlib.parser.umd.UmdChapterList;
import com.nd.android.pandareaderlib.parser.umd.UmdDocument;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.ScreenUtils;
import com.nd.android.pandareaderlib.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

public class ComicActivity extends BaseActivity implements View.OnClickListener {
  /**
   * Static, so it is shared by every instance; onConfigurationChanged sets it once the screen
   * setting is 2, and while it is set that method re-shows the lock panel on rotation.
   */
  public static boolean screenLocked = false;
  public static boolean touchEnabled = true;
  /**
   * Last page drawable produced by a loader and read by showPageBitmap and applyPageBitmap; when a
   * load finds no page it keeps the previous page's drawable.
   */
  private Drawable currentDrawable;
  private Animation slideInFromLeft;
  private Animation slideOutToLeft;
  private Animation slideOutToRight;
  private Animation slideInFromRight;
  private ViewGroup rootView;

  private ViewGroup titleBar;
  /**
   * Roles of the three page views: leftPage holds the previous page, currentPage the visible one,
   * rightPage the next one. The release branch of dispatchTouchEvent reassigns these fields, so
   * they name roles rather than fixed layout views.
   */
  ImageView leftPage;
  ImageView currentPage;
  ImageView rightPage;
  private ImageView pendingImage;
  private String filePath;
  private String bookTitle;

  private NdbDocument ndbFile;
  private UmdDocument umdFile;
  /**
   * Total rotation in degrees applied to newly loaded pages; rotatePages keeps it between -270 and
   * 270 and resets it to 0 on every full turn.
   */
  private int rotation;
  private CompressFile archive = null;
  /**
   * Image entries of a .cbr/.cbz archive in display order; a page number is an index into this
   * list.
   */
  private ArrayList<ChapterInfo2> imageEntries;
  private Matrix rotationMatrix;
  /**
   * Set only on the .ndb path; saveProgress writes BookStore progress only when it is non-null.
   */
  private NdbReader ndbReader;
  int pageCount;
  /**
   * First page of each section, read as ascending: currentSectionIndex stops at the first offset
   * above pageIndex.
   */
  int[] sectionOffsets;
  private String[] sectionNames;
  /**
   * Zero-based index of the page on screen; showPageBitmap assigns it from the ReaderState of the
   * page it displays.
   */
  int pageIndex;
  /**
   * Display scale of the current image; clampImageBounds recomputes it as mapped width divided by
   * bitmap width, and rotateView uses the previous value as an upper bound.
   */
  float scale = 1.0f;
  /**
   * Zoom bucket written by clampImageBounds: -3, -1, 1 or 3, starting at 0. Values above 0 turn a
   * drag into panning, and ±3 stops pinching further in that direction.
   */
  private int zoomLevel;

  // 图片视图上保存页面状态的 tag key
  private static final int PAGE_STATE_TAG = -1000;

  /**
   * Working matrix shared by all three views; gestures change it and then copy it into a view, so
   * the neighbours pick up the current zoom.
   */
  protected Matrix imageMatrix = new Matrix();
  /**
   * Created by field initialisers, so both listeners already exist when initAnimations attaches
   * them during onCreate.
   */
  Animation.AnimationListener rightSlideListener = new ComicFlipAnimationListener(this);
  Animation.AnimationListener leftSlideListener = new ComicSlideAnimationListener(this);

  /**
   * Stays null if creation throws in onCreate, which is why every use checks for null.
   */
  private ToolbarVisibilityController autoLockHelper;
  @Override
  public ActivityType getActivityType() {
    return ActivityType.comic;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    // Views and animations must exist before loadDocument, because it can call finish and schedule
    // the page load that fills these views.
    initViews();
    initAnimations();

    loadDocument();

    // Screen settings are read after the document is opened; setScreen applies the saved
    // orientation mode.
    settingContent = SettingPrefs.getInstance();
    orientationMode = SettingPrefs.getReadScreenSet();
    setScreen(orientationMode);
    // A failure here is only logged, so the reader still works without automatic toolbar hiding.
    try {
      autoLockHelper = ToolbarVisibilityController.create(this);
      autoLockHelper.setListener(screenEventListener);
      autoLockHelper.setViews(new View[]{titleBar});
    } catch (Throwable e) {
      Logger.error(e);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Static close call on the NDB parser, made whatever format was opened.
    NdbDocument.close();
    if (autoLockHelper != null) {
      autoLockHelper.reset();
    }
    // Drops the view and drawable references so the last page bitmap is not held after
    // destruction.
    if (pendingImage != null) {
      pendingImage.setImageDrawable(null);
      pendingImage = null;
    }
    currentDrawable = null;
  }

  /**
   * 屏幕旋转
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    // When the orientation changes while locked, the panel is shown again (lock button when the
    // setting is 2, rotate button otherwise) and a fresh 3-second timer hides it; the earlier
    // timer is cancelled first so only one hide task is pending.
    if (screenLocked) { // 锁定期间旋转屏幕
      if (SettingPrefs.getReadScreenSet() == 2) {
        showLockPanel(true);
      } else {
        showLockPanel(false);
      }

      if (hideTimer != null) {
        hideTimer.cancel();
      }
      hideTimer = new Timer();
      hideTimer.schedule(new ComicRefreshTask(this), 3 * 1000); // 3秒消失
    }
    if (SettingPrefs.getReadScreenSet() == 2) {
      screenLocked = true;
    }
    // The screen size changed, so the current image is re-centred or re-aligned against the new
    // width and height.
    clampImageBounds(currentPage);
  }

  private View lockPanel = null;
  private ImageButton lockButton = null;
  private ImageButton rotateLeftButton = null;
  /**
   * Static accelerometer listener; onResume and enableScreenLock register it and onPause and
   * enterLockMode unregister it.
   */
  static SensorEventListener orientationListener = new ComicShakeSensorListener();
  private SensorManager sensorManager = null;
  private Sensor sensor = null;

  // 页码进度
  View controlBar = null;
  private SeekBar progressBar = null;

  TextView pageLabel = null;
  private View bottomBar = null;

  private View rotateLeftButtonView = null;
  private View rotateRightButton = null;

  /**
   * Shows the panel with one of two button sets: true shows lockButton and the view with id a3d
   * and hides rotateLeftButton and the view with id a3f; false does the reverse.
   */
  void showLockPanel(boolean landLock) {
    Logger.debug("showLockPanel");
    lockPanel.setVisibility(View.VISIBLE);
    lockPanel.requestFocus();
    if (landLock) {
      lockButton.setVisibility(View.VISIBLE);
      findViewById(R.id.a3d).setVisibility(View.VISIBLE);
      lockButton.setEnabled(true);
      rotateLeftButton.setVisibility(View.GONE);
      findViewById(R.id.a3f).setVisibility(View.GONE);

    } else {
      rotateLeftButton.setVisibility(View.VISIBLE);
      findViewById(R.id.a3f).setVisibility(View.VISIBLE);
      rotateLeftButton.setEnabled(true);
      lockButton.setVisibility(View.GONE);
      findViewById(R.id.a3d).setVisibility(View.GONE);
    }
  }

  /**
   * Cancels the pending hide timer before hiding, so a queued task cannot act on the panel
   * afterwards.
   */
  final void hideLockPanel() {
    if (lockPanel != null) {
      if (hideTimer != null) {
        hideTimer.cancel();
      }
      lockPanel.setVisibility(View.GONE);
    }
  }

  /**
   * Static helper that reaches this activity through lockHandler; its handler is set while the
   * sensor listener is registered and cleared with it.
   */
  static MessageSender screenLockHelper = new MessageSender();
  Handler lockHandler = new ComicOrientationHandler(this);

  @Override
  protected void onPause() {
    hideWaiting();

    // Unregisters the accelerometer and detaches the static helper's handler before pausing, so
    // sensor events do not reach a paused activity.
    if (sensorManager != null) {
      sensorManager.unregisterListener(orientationListener, sensor);
      sensorManager = null;
      sensor = null;
    }
    screenLockHelper.setHandler(null);
    super.onPause();

    // With mode 2 in effect, pausing fixes the orientation to the current one: portrait becomes
    // mode 0 and landscape mode 1.
    if (orientationMode == 2) {
      int lockOrientation = getResources().getConfiguration().orientation;
      if (lockOrientation == Configuration.ORIENTATION_PORTRAIT) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        orientationMode = 0;
      } else if (lockOrientation == Configuration.ORIENTATION_LANDSCAPE) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        orientationMode = 1;
      }
    }
  }

  /**
   * Fixes the orientation to the current one (landscape gives 1, anything else 0), starts
   * listening to the accelerometer, shows the rotate-button variant of the panel and hides it
   * after 3 seconds.
   */
  private void enableScreenLock() {
    int currOrientation = getResources().getConfiguration().orientation;
    int lockOrientation =
        currOrientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
    setScreen(lockOrientation);
    sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
    sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    // Registration is paired with the unregistration in onPause and enterLockMode.
    sensorManager.registerListener(orientationListener, sensor,
        SensorManager.SENSOR_DELAY_NORMAL);
    screenLockHelper.setHandler(lockHandler);
    showLockPanel(false);
    // Cancelling before replacing keeps at most one hide task per activity.
    if (hideTimer != null) {
      Logger.debug("lock_timer != null");
      hideTimer.cancel();
    }
    hideTimer = new Timer();
    hideTimer.schedule(new ComicLockTimerTask(this), 3 * 1000); // 3秒消失

  }

  /**
   * Switches to screen mode 2, stops the accelerometer and detaches the helper's handler if they
   * were active, then shows the lock-button variant of the panel for 3 seconds.
   */
  private void enterLockMode() {
    setScreen(2);
    if (sensorManager != null) {
      sensorManager.unregisterListener(orientationListener, sensor);
      sensorManager = null;
      sensor = null;
      screenLockHelper.setHandler(null);
    }
    showLockPanel(true);
    if (hideTimer != null) {
      hideTimer.cancel();
    }
    hideTimer = new Timer();
    hideTimer.schedule(new MessageTimerTask(this), 3 * 1000); // 3秒消失
  }

  /**
   * 处理菜单动作
   */
  private boolean onMenuAction(int action) {
    // Returns true for any handled action, including one stopped at a book boundary; only unknown
    // ids give false, which onMenuItemSelected passes on.
    boolean retVal = true;
    switch (action) {
      case MENU_ACTION_SECTION_INDEX:
        break;
      case MENU_ACTION_NEXT_PAGE:
        if (!isWaiting()) {
          // Stops at the last page with a toast instead of scheduling a load; for example with
          // pageCount 20, pageIndex 19 is the end.
          if (pageIndex >= pageCount - 1) { // 到了最后一页
            ToastHelper.showShortResId(R.string.nk);// 已经到达尾页
            return retVal;
          }

          // Nothing is scheduled while another wait task is showing, so repeated presses do not
          // queue extra loads.
          showWaiting(new NextPageTask(this));
        }
        break;
      case MENU_ACTION_PREV_PAGE:
        if (!isWaiting()) {
          if (pageIndex == 0) { // 到了第一页
            ToastHelper.showShortResId(R.string.jg);// 已经到达首页
            return retVal;
          }
          showWaiting(new PreviousPageTask(this));
        }
        break;
      case MENU_ACTION_GOTO_PAGE: {
        // currentSectionIndex returns -1 when pageIndex lies before the first section offset; that
        // is moved to 0 so the dialog preselects the first entry.
        int i = currentSectionIndex();
        if (i == -1) {
          i++;
        }

        PageSelectCallback cb = new PageSelectCallback(this);
        DialogHelper.showSingleChoice(this, sectionNames, i, cb);
      }
      break;
      case MENU_ACTION_ADD_BOOKMARK: {
        // Progress is the zero-based fraction of the book read, for example pageIndex 5 of
        // pageCount 20 gives 0.25.
        float progress = (pageIndex * 1.0f) / pageCount;
        showAddBookmarkView(filePath, currentSectionName(), 0, progress, pageIndex);
      }
      break;
      case MENU_ACTION_ROTATE:
        rotateImage();
        break;
      default:
        retVal = false;
        break;
    }
    return retVal;
  }

  private static final int MENU_ACTION_PREV_PAGE = 1;
  private static final int MENU_ACTION_NEXT_PAGE = 2;
  private static final int MENU_ACTION_SECTION_INDEX = 5;
  private static final int MENU_ACTION_GOTO_PAGE = 6;
  private static final int MENU_ACTION_ROTATE = 7;
  private static final int MENU_ACTION_ADD_BOOKMARK = 8;

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

    // Request 1000 with result 1101 adds a bookmark from the trimmed summary extra; a null or
    // blank summary returns without calling super, and a thrown exception falls through to the
    // super call.
    switch (requestCode) {
      case 1000:
        if (1101 == resultCode) {
          try {
            String summary = intent.getStringExtra("summary");
            if (summary != null) {
              summary = summary.trim();
              if (summary.length() != 0) {
                float progress = (pageIndex * 1.0f) / pageCount;
                addBookmark(filePath, summary, 0, progress, pageIndex);
                break;
              }
            }
            return;
          } catch (Throwable e) {
          }
        }
        break;
      default:
        break;
    }
    super.onActivityResult(requestCode, resultCode, intent);
  }

  @Override
  public boolean onMenuItemSelected(int featureId, MenuItem item) {
    return onMenuAction(item.getItemId());
  }

  /**
   * 初始化图书主界面
   */
  private void initViews() {
    // Inflates the layout and caches the title bar, the three page views, the lock panel, the
    // progress bar with its label, the bottom bar and the rotate buttons, all of which later
    // methods use without null checks.
    rootView =
        (ViewGroup) LayoutInflater.from(this).inflate(R.layout.fi, null);
    setContentView(rootView);
    titleBar = (ViewGroup) findViewById(R.id.a38);
    currentPage = (ImageView) findViewById(R.id.te);
    leftPage = (ImageView) findViewById(R.id.a36);
    rightPage = (ImageView) findViewById(R.id.a37);

    (findViewById(R.id.a39)).setOnClickListener(this);
    (findViewById(R.id.a3a)).setOnClickListener(this);
    // lock panel
    lockPanel = findViewById(R.id.a3b);
    lockButton = (ImageButton) findViewById(R.id.a3c);
    lockButton.setOnClickListener(this);
    (findViewById(R.id.a3d)).setOnClickListener(this);
    rotateLeftButton = (ImageButton) findViewById(R.id.a3e);
    rotateLeftButton.setOnClickListener(this);
    (findViewById(R.id.a3f)).setOnClickListener(this);
    // 进度控制

    controlBar = (View) findViewById(R.id.a3g);
    progressBar = (SeekBar) findViewById(R.id.a3j);
    pageLabel = (TextView) findViewById(R.id.a3q);

    (findViewById(R.id.a3l)).setOnClickListener(this);
    (findViewById(R.id.a3i)).setOnClickListener(this);

    (findViewById(R.id.a3i)).setOnClickListener(this);
    // The same listener gets both change events and touches on the seek bar.
    progressBar.setOnSeekBarChangeListener(seekListener);
    ViewUtils.setSeekBarTouchListener(progressBar, seekListener);

    bottomBar = findViewById(R.id.a3h);

    rotateLeftButtonView = (View) findViewById(R.id.a3m);
    rotateRightButton = (View) findViewById(R.id.a3o);
    rotateLeftButtonView.setOnClickListener(this);
    rotateRightButton.setOnClickListener(this);
  }

  /**
   * Fills the view chosen by loadPageIntoView with a rotated copy of currentDrawable, or clears
   * its image and tag when nothing was loaded, so a stale tag cannot pass for a loaded page.
   */
  void applyPageBitmap(ReaderState state) {
    if (pendingImage != null) {
      if (currentDrawable != null) {
        BitmapDrawable rotated =
            (BitmapDrawable) getRotatedDrawable(currentDrawable, rotation);
        bitmapWidth = rotated.getIntrinsicWidth();
        bitmapHeight = rotated.getIntrinsicHeight();
        // The ReaderState fields lastIndex and pageCount hold the rotated bitmap's width and
        // height here; clampImageBounds reads them as the image size.
        state.lastIndex = bitmapWidth;
        state.pageCount = bitmapHeight;
        pendingImage.setImageDrawable(rotated);
        pendingImage.setTag(PAGE_STATE_TAG, state);
        pendingImage.setImageMatrix(imageMatrix);
        clampImageBounds(pendingImage);
      } else {
        pendingImage.setImageDrawable(null);
        pendingImage.setTag(PAGE_STATE_TAG, null);
      }
    }
  }

  void showPageBitmap(ReaderState state) {
    // With no usable drawable the toast depends on the requested index: below 0 is the first page,
    // at or past pageCount is the last page, and anything else gets the third message.
    if (state != null) {
      if (currentDrawable == null
          || BitmapUtil.isDrawableRecycled(currentDrawable)) {
        if (state.currentIndex < 0) {
          ToastHelper.showShortResId(R.string.jg);// 已经到达首页
          return;
        } else if (state.currentIndex >= pageCount) {
          ToastHelper.showShortResId(R.string.nk);// 已经到达尾页
          return;
        } else {
          ToastHelper.showShortResId(R.string.nt);
          return;
        }
      }

      BitmapDrawable rotated =
          (BitmapDrawable) getRotatedDrawable(currentDrawable, rotation);

      bitmapWidth = rotated.getIntrinsicWidth();
      bitmapHeight = rotated.getIntrinsicHeight();
      state.lastIndex = bitmapWidth;
      state.pageCount = bitmapHeight;
      // The slide direction comes from comparing the old pageIndex with the loaded one: going from
      // 5 to 4 slides the left view in from the left while the current one leaves to the right; an
      // equal index replaces the current image with no animation.
      if (pageIndex > state.currentIndex) {
        // 上一页
        leftPage.setImageDrawable(rotated);
        leftPage.setImageMatrix(imageMatrix);
        leftPage.setTag(PAGE_STATE_TAG, state);
        clampImageBounds(leftPage);

        leftPage.startAnimation(slideInFromLeft);
        currentPage.startAnimation(slideOutToRight);
      } else if (pageIndex < state.currentIndex) {

        // 下一页
        rightPage.setImageDrawable(rotated);
        rightPage.setImageMatrix(imageMatrix);
        rightPage.setTag(PAGE_STATE_TAG, state);
        clampImageBounds(rightPage);

        rightPage.startAnimation(slideInFromRight);
        currentPage.startAnimation(slideOutToLeft);
      } else {
        currentPage.setImageDrawable(rotated);
        currentPage.setTag(PAGE_STATE_TAG, state);
        clampImageBounds(currentPage);
      }

      hideControls();
      // pageIndex is updated only after the direction has been chosen, because the comparison
      // above needs the old value.
      pageIndex = state.currentIndex;
      updateTitle();
    }
  }

  /**
   * 初始化动画效果
   */
  private void initAnimations() {
    // 初始化动画
    slideInFromLeft =
        new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1,
            Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
            Animation.RELATIVE_TO_SELF, 0);
    // Offsets are fractions of the view's own width, so -1 starts one full width to the left; all
    // four slides take 300 ms.
    slideInFromLeft.setDuration(300);
    // Without fill the views return to their layout position when the slide ends.
    slideInFromLeft.setFillEnabled(false);

    slideOutToLeft =
        new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
            Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0,
            Animation.RELATIVE_TO_SELF, 0);
    slideOutToLeft.setDuration(300);
    slideOutToLeft.setFillEnabled(false);

    slideOutToRight =
        new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
            Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0,
            Animation.RELATIVE_TO_SELF, 0);
    slideOutToRight.setDuration(300);
    slideOutToRight.setFillEnabled(false);

    slideInFromRight =
        new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f,
            Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
            Animation.RELATIVE_TO_SELF, 0);
    slideInFromRight.setDuration(300);
    slideInFromRight.setFillEnabled(false);

    // Only the outgoing slides get listeners, so the end of a page turn is reported once, from the
    // view that leaves.
    slideOutToRight.setAnimationListener(rightSlideListener);
    slideOutToLeft.setAnimationListener(leftSlideListener);

    zoomLevel = 0;
  }

  /**
   * 缩放动画
   */
  public Animation getScaleAnimation(double fromScale, double toScale) {
    // Scales x and y equally about the centre of the root view and keeps the final scale after the
    // 300 ms run.
    ScaleAnimation localScaleAnimation =
        new ScaleAnimation((float) fromScale, (float) toScale,
            (float) fromScale, (float) toScale, rootView.getWidth() / 2,
            rootView.getHeight() / 2);
    localScaleAnimation.setFillAfter(true);
    localScaleAnimation.setDuration(300L);
    return localScaleAnimation;
  }

  protected boolean hasExtension(String ext) {
    // Exact match against the lower-cased suffix from the last dot, dot included, such as ".cbz".
    return fileExtension.equals(ext);
  }

  private void loadDocument() {
    Intent intent = getIntent();
    Uri uri = intent.getData();
    // Without a data URI the activity shows an error and finishes before any format is opened.
    filePath = (uri == null) ? null : uri.getPath();
    if (filePath == null) {
      ToastHelper.showShort("invalid parameters");
      finish();
      return;
    }
    // With no dot in the path the extension stays empty, no format branch runs, and the load task
    // below is still scheduled.
    int i = filePath.lastIndexOf('.');
    fileExtension =
        (i >= 0) ? filePath.toLowerCase(Locale.getDefault()).substring(i)
            : fileExtension;

    if (hasExtension(".ndb")) {
      this.ndbFile = NdbDocument.open(filePath);
      if (!ndbFile.isValid()) {
        ToastHelper.showShortResId(R.string.e0);// 无法打开文件
        finish();
        return;
      }

      // Without access only a message dialog is shown: the activity is not finished and no page
      // load is scheduled.
      if (!ndbFile.checkAccess(this)) {
        DialogHelper
            .showMessage(this, getString(R.string.p7));
        return;
      }

      // The extra can supply the start page; the default of -1 marks it as absent.
      pageIndex = intent.getIntExtra("sectOffset", -1);
      try {
        ndbReader = BookStore.findBook(this, filePath);
        if (ndbReader == null) {
          if (pageIndex < 0) {
            pageIndex = 0;
          }

          ndbReader = ndbFile.createReader(getString(R.string.gl));
          try {
            // A book not yet in BookStore is created and added first; a failure there is only
            // logged and the reader stays as created.
            ndbReader = BookStore.getBook(this, BookStore.addBook(this, ndbReader));
          } catch (Throwable localThrowable) {
            Logger.error(localThrowable);
          }
        }

        restoreReadingPosition();
        if (pageIndex < 0) {
          pageIndex = 0;
        }
      } catch (Throwable localThrowable) {
        Logger.error(localThrowable);
      }
      // Sections, page count and title are read even when the BookStore steps above threw.
      sectionOffsets = ndbFile.getSectionOffsets();
      List<String> sections = ndbFile.getSectionNames();
      if (sections != null) {
        sectionNames = sections.toArray(new String[sections.size()]);
      }
      pageCount = ndbFile.getPageCount();
      bookTitle = ndbFile.getHeader().getTitle();
      if (StringUtils.isEmpty(bookTitle)) {
        bookTitle = filePath.substring(filePath.lastIndexOf(File.separatorChar));
      }
    } else if (hasExtension(".umd")) {
      this.umdFile = UmdDocument.open(filePath);
      if (umdFile == null) {
        ToastHelper.showShortResId(R.string.nx);// 无法打开文件
        finish();
        return;
      }

      // UMD chapter titles become the section names; with no chapters sectionNames stays null and
      // the section picker shows its empty message.
      UmdChapterList localUmdChapterList = this.umdFile.getChapterList();
      int size = localUmdChapterList.size();
      if (size > 0) {
        sectionNames = new String[size];
        for (int k = 0; k < size; k++) {
          sectionNames[k] = localUmdChapterList.get(k).getTitle();
        }
      }
      sectionOffsets = this.umdFile.getSectionOffsets();
      pageCount = this.umdFile.getPageCount();
      bookTitle = umdFile.getTitle();
      if (StringUtils.isEmpty(bookTitle)) {
        bookTitle = filePath.substring(filePath.lastIndexOf(File.separatorChar));
      }
      restoreReadingPosition();
    } else if (hasExtension(".cbr")
        || hasExtension(".cbz")) {
      archive = ArchiveFactory.createCompressFile(filePath);
      if (archive == null) {
        ToastHelper.showShortResId(R.string.nx);// 无法打开文件
        finish();
        return;
      }
      // An archive counts as one section starting at page 0, named after the file name without its
      // directory.
      sectionNames = new String[1];
      bookTitle = filePath.substring(filePath.lastIndexOf(File.separatorChar) + 1);
      sectionNames[0] = bookTitle;
      sectionOffsets = new int[1];
      sectionOffsets[0] = 0;
      imageEntries = new ArrayList<ChapterInfo2>();
      ArrayList<String> fileNames =
          archive.listAllEntries();
      for (int i2 = 0; i2 < fileNames.size(); ++i2) {
        String fileName = fileNames.get(i2);
        // Only entries whose names match the supported formats in the array resource become pages;
        // each keeps its original archive position in state and its name in title.
        if (CommonUtils.isSupportedFormat(fileName,
            R.array.m)) {
          ChapterInfo2
              entry = new ChapterInfo2(this);
          entry.state = i2;
          entry.title = fileName;
          imageEntries.add(entry);
        }
      }
      // Page order is the comparator's name order, not archive order, which is why the archive
      // position is stored per entry for extraction.
      Collections.sort(imageEntries, new PinyinNameComparator(this));
      pageCount = imageEntries.size();
      pageIndex = 0;
      restoreReadingPosition();
    }

    // Every path that did not return early gets here and starts loading the current page.
    showWaiting(new ComicLoadCurrentTask(this));

  }

  /**
   * 恢复浏览记录
   */
  private void restoreReadingPosition() {
    // The database is opened and closed around the lookup, which may replace pageIndex with the
    // stored offset.
    ReadingRecordDatabase db = new ReadingRecordDatabase();
    db.openDatabase();
    if (!db.hasHistory(filePath)) {
      pageIndex = db.getSectOffset(filePath);
    }
    db.closeDatabase();
  }

  protected String fileExtension = "";

  /**
   * 保存进度
   */
  private void saveProgress() {
    // The section name falls back to the 1-based page number, for example "6" for pageIndex 5; any
    // error is logged, so closing the activity never fails here.
    try {
      if (ndbReader != null) {
        String sectionName = currentSectionName();
        if (sectionName == null) {
          sectionName = String.valueOf(pageIndex + 1);
        }
        BookStore.updateProgress(this, ndbReader.getId(), pageIndex, sectionName);
      }
      saveHistory();
    } catch (Throwable e) {
      Logger.error(e);
    }
  }

  /**
   * 存储历史记录
   */
  private void saveHistory() {
    // Nothing is saved for an empty book, which also keeps the division below from dividing by
    // zero.
    if (pageCount <= 0) {
      return;
    }
    String path = filePath;
    String percent = currentSectionName();
    int sectionOffset = pageIndex;
    // Unlike the bookmark progress, this counts the current page as read: pageIndex 4 of 20 gives
    // 0.25, saved as percent 25.
    float percRead = (sectionOffset + 1) * 1.0f / pageCount;
    ReadingRecordDatabase db = new ReadingRecordDatabase();
    HistoryData bookinfo = new HistoryData();
    bookinfo.setPath(path);
    bookinfo.setOffset(0L);
    bookinfo.setChapterName(percent);
    bookinfo.setPercent((int) (percRead * 100));
    bookinfo.setReadTime(System.currentTimeMillis());
    bookinfo.setSectOffset(sectionOffset);
    // The book name drops everything from the last dot, so a title ending in ".cbz" is stored
    // without that suffix.
    bookinfo.setBookName(bookTitle.indexOf(".") != -1 ? bookTitle.substring(0, bookTitle.lastIndexOf(".")) : bookTitle);
    bookinfo.setCover(CommonUtils.formatPercent((float) ((sectionOffset + 1) * 1.0 / pageCount)));
    bookinfo.setSummary(percent);
    bookinfo.setFormat(path);
    db.openDatabase();
    // The old entry for the path is deleted before saving, so the history keeps one record per
    // file.
    db.deleteHistoryByPath(path);
    db.saveHistory(bookinfo);
    db.closeDatabase();
  }

  void loadPageImage(int pageIndex, int tmpPageindex) {
    // 翻页时读取页面图片
    if (hasExtension(".ndb")) {
      // A missing NDB page leaves currentDrawable unchanged, so the previous page's drawable is
      // what gets reported.
      NdbPage page = ndbFile.getPage(pageIndex);
      if (page != null) {
        currentDrawable = page.getDrawable();
      }
    } else if (hasExtension(".umd")) {
      currentDrawable = umdFile.getPageDrawable(this, pageIndex);
    } else if ((hasExtension(".cbr")
        || hasExtension(".cbz"))) {
      // Indexes outside the entry list load nothing; the ReaderState below is still posted with
      // that index, and showPageBitmap then uses it to pick the first-page or last-page toast.
      if (pageIndex >= 0 && pageIndex < imageEntries.size()) {
        String entryName = imageEntries.get(pageIndex).title;
        int entryId = imageEntries.get(pageIndex).state;
        String extractedPath;
        if (archive instanceof ZipCompressFile) {
          extractedPath =
              ((ZipCompressFile) archive)
                  .extractEntryAt(entryName, entryId);
        } else {
          // ZIP archives extract by name and archive position; other archives go through the cache
          // by name alone.
          extractedPath = archive.extractToCache(entryName, false);
        }
        if (extractedPath != null) {
          Bitmap bitmap = null;
          long startTime = System.currentTimeMillis();
          // Passing -1 for both limits means the 640-pixel caps in computeSampleSize apply.
          bitmap = ComicActivity.getBitmap(extractedPath, -1, -1);
          Logger.error("-- load image time: " + (System.currentTimeMillis() - startTime) + " --");
          currentDrawable = BitmapUtil.toDrawable(bitmap);
        }
      }
    }

    // The size fields still hold the previously shown bitmap's dimensions; showPageBitmap
    // overwrites them once the new drawable is rotated.
    ReaderState state = new ReaderState();
    state.currentIndex = pageIndex;
    state.pageCount = bitmapHeight;
    state.lastIndex = bitmapWidth;
    state.scale = scale;
    state.mode = zoomLevel;

    // The message's what is the caller's tmpPageindex argument, so the caller decides how
    // flipHandler treats the result.
    flipHandler.sendMessage(flipHandler.obtainMessage(tmpPageindex, state));
  }

  /**
   * Loads page pageIndex into currentDrawable and remembers view as pendingImage. With handleId
   * Integer.MIN_VALUE the view is filled at once and true is returned only if an image was
   * applied; any other handleId posts the state to flipHandler and returns false.
   */
  boolean loadPageIntoView(int pageIndex, ImageView view, int handleId) {
    if (hasExtension(".ndb")) {
      NdbPage pageChapter = ndbFile.getPage(pageIndex);
      if (pageChapter != null) {
        currentDrawable = pageChapter.getDrawable();
      }
    } else if (hasExtension(".umd")) {
      currentDrawable = umdFile.getPageDrawable(this, pageIndex);
    } else if ((hasExtension(".cbr") || hasExtension(".cbz"))) {
      if (pageIndex >= 0 && pageIndex < imageEntries.size()) {
        String entryName = imageEntries.get(pageIndex).title;
        int entryId = imageEntries.get(pageIndex).state;
        String extractedPath;
        if (archive instanceof ZipCompressFile) {
          extractedPath =
              ((ZipCompressFile) archive)
                  .extractEntryAt(entryName, entryId);
        } else {
          extractedPath = archive.extractToCache(entryName, false);
        }
        if (extractedPath != null) {
          Bitmap bitmap = null;
          try {
            bitmap = ComicActivity.getBitmap(extractedPath, -1, -1);
          } catch (Exception e) {
            Logger.error(e);
          }
          if (bitmap != null) {
            currentDrawable = new BitmapDrawable(bitmap);
          }
        }
      }
    }
    // applyPageBitmap fills this view later, when the posted message is handled.
    pendingImage = view;

    ReaderState state = new ReaderState();
    state.currentIndex = pageIndex;
    state.pageCount = bitmapHeight;
    state.lastIndex = bitmapWidth;
    state.scale = scale;
    state.mode = zoomLevel;

    if (handleId == Integer.MIN_VALUE) {
      // 直接更新图片
      if (currentDrawable == null
          || BitmapUtil.isDrawableRecycled(currentDrawable)) {
        pendingImage.setImageDrawable(null);
        pendingImage.setTag(PAGE_STATE_TAG, null);
      } else {
        BitmapDrawable drawable =
            (BitmapDrawable) getRotatedDrawable(currentDrawable, rotation);
        bitmapWidth = drawable.getIntrinsicWidth();
        bitmapHeight = drawable.getIntrinsicHeight();
        state.lastIndex = bitmapWidth;
        state.pageCount = bitmapHeight;
        pendingImage.setImageDrawable(drawable);
        pendingImage.setTag(PAGE_STATE_TAG, state);
        pendingImage.setImageMatrix(imageMatrix);
        clampImageBounds(pendingImage);
        return true;
      }
    } else {
      flipHandler.sendMessage(flipHandler.obtainMessage(handleId, state));
    }
    // False covers both an empty load and the posted case, so a drag in dispatchTouchEvent stops
    // when the neighbour is not ready.
    return false;
  }

  /**
   * Returns the last section whose start is not after pageIndex: with offsets {0, 10, 25} and
   * pageIndex 12 it gives 1, and it gives -1 when the first offset is above pageIndex or there are
   * no offsets.
   */
  final int currentSectionIndex() {
    int secIndex = -1;
    if (sectionOffsets != null) {
      for (int i = 0; i < sectionOffsets.length; i++) {
        if (pageIndex >= sectionOffsets[i]) {
          secIndex = i;
          continue;
        }
        break;
      }
    }
    return secIndex;
  }

  private String currentSectionName() {
    int i = currentSectionIndex();
    // Null when no section applies or the names array is shorter than the offsets.
    if (i != -1 && sectionNames != null
        && i < sectionNames.length) {
      return sectionNames[i];
    }
    return null;
  }

  final void updateTitle() {
    String title = "";
    try {
      // Uses the file name after the last separator; any exception is logged and the title is left
      // empty.
      title =
          filePath.substring(filePath.lastIndexOf(File.separatorChar) + 1);
      title = BookFileScanner.getDisplayName(title);
    } catch (Exception e) {
      Logger.debug(e);
    }
    ((TextView) titleBar.getChildAt(1)).setText(title);
  }

  @Override
  protected void onResume() {
    super.onResume();

    // The fullscreen flags are applied only while the title bar is hidden, so showing the toolbar
    // is not undone on resume.
    if (titleBar == null || titleBar.getVisibility() != View.VISIBLE) {
      // 判断显示
      if (SettingPrefs.isScreenControl()) {
        WindowManager.LayoutParams params =
            this.getWindow().getAttributes();
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        this.getWindow().setAttributes(params);
        this.getWindow().addFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
      } else {
        WindowManager.LayoutParams params =
            this.getWindow().getAttributes();
        params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().setAttributes(params);
        this.getWindow().clearFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
      }
    }

    // With screen setting 2 the mode is set to 2; otherwise the accelerometer listener and the
    // helper's handler are attached, to be removed again in onPause.
    if (SettingPrefs.getReadScreenSet() == 2) {
      int orientation = getResources().getConfiguration().orientation;
      if ((orientation == Configuration.ORIENTATION_PORTRAIT && orientationMode == 1)
          || (orientation == Configuration.ORIENTATION_LANDSCAPE && orientationMode == 0)) {
        orientationMode = 2;
        setScreen(2);
      } else {
        orientationMode = 2;
        setScreen(2);
      }
    } else {
      sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
      sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
      sensorManager.registerListener(orientationListener, sensor,
          SensorManager.SENSOR_DELAY_NORMAL);
      screenLockHelper.setHandler(lockHandler);
    }

  }

  @Override
  public void onClick(View v) {
    // Both the previous-page and next-page buttons go through onMenuAction, so they share its
    // boundary toasts and the wait check.
    switch (v.getId()) {
      case R.id.a39: // 返回
        finish();
        break;
      case R.id.a3c:
      case R.id.a3d:
        enableScreenLock();
        break;
      case R.id.a3e:
      case R.id.a3f:
        enterLockMode();
        break;
      case R.id.a3a:// 目录
        showSectionPicker();
        break;
      case R.id.a3i:
        onMenuAction(MENU_ACTION_PREV_PAGE);
        break;
      case R.id.a3l:
        onMenuAction(MENU_ACTION_NEXT_PAGE);
        break;
      case R.id.a3m:
        rotatePages(true);
        break;
      case R.id.a3o:
        rotatePages(false);
        break;
    }
  }

  /**
   * 旋转页面
   *
   * @param left 是否向左旋转
   */
  private void rotatePages(boolean left) {
    // Steps the stored rotation by 90 degrees and resets it to 0 on a full turn, so -360 and 360
    // both become 0.
    if (left) {
      rotation -= 90;
    } else {
      rotation += 90;
    }
    if (Math.abs(rotation) % 360 == 0) {
      rotation = 0;
    }
    // Each view's current drawable is turned by one step of ±90, while the stored total applies
    // only to pages loaded later.
    if (left) {
      rotateView(currentPage, -90);
      rotateView(leftPage, -90);
      rotateView(rightPage, -90);
    } else {
      rotateView(currentPage, 90);
      rotateView(leftPage, 90);
      rotateView(rightPage, 90);
    }
  }

  /**
   * 旋转显示
   */
  private void rotateView(ImageView view, int rotation) {
    // Turns the view's drawable by the given degrees and resets imageMatrix to a plain scale that
    // fits the screen without exceeding the previous scale. A view with no bitmap drawable is left
    // as it is.
    BitmapDrawable rotated =
        (BitmapDrawable) getRotatedDrawable(view.getDrawable(), rotation);
    if (rotated != null) {
      float tmp_scale = scale;
      bitmapWidth = rotated.getIntrinsicWidth();
      bitmapHeight = rotated.getIntrinsicHeight();
      view.setImageDrawable(rotated);
      int height = ScreenUtils.getScreenHeight(this);
      int width = ScreenUtils.getScreenWidth(this);

      Matrix matrix = new Matrix();
      // Clears the shared matrix to identity, so any earlier pan is dropped.
      imageMatrix.set(matrix);
      // 根据图片的距离屏幕
      scale = ((float) width) / bitmapWidth;
      float scale_h = ((float) height) / bitmapHeight;
      if (scale > scale_h) {
        scale = scale_h;
      }
      // The cap keeps rotation from enlarging the page: with a previous scale of 0.5 the result
      // above would become 0.5.
      if (scale > tmp_scale) {
        scale = tmp_scale;
      }
      imageMatrix.postScale(scale, scale);
      view.setImageMatrix(imageMatrix);
      ReaderState pageState =
          new ReaderState();
      pageState.currentIndex = pageIndex;
      pageState.pageCount = bitmapHeight;
      pageState.lastIndex = bitmapWidth;
      pageState.scale = scale;
      pageState.mode = zoomLevel;
      // A fresh ReaderState is tagged with the new size so clampImageBounds measures the rotated
      // bitmap.
      view.setTag(PAGE_STATE_TAG, pageState);
      clampImageBounds(view);
    }
  }

  private void rotateImage() {
    // Adds 90 degrees and rebuilds rotationMatrix, or clears it after a full turn, then turns all
    // three views by 90.
    rotation += 90;
    if (rotation % 360 == 0) {
      rotation = 0;
      rotationMatrix = null;
    } else {
      rotationMatrix = new Matrix();
      rotationMatrix.postRotate(rotation);
    }
    Logger.debug(Integer.valueOf(rotation));
    applyRotationToViews();
  }

  /**
   * 展示目录
   */
  private void showSectionPicker() {
    // Nothing opens while a wait task is showing; an empty section list only gets a toast.
    if (!isWaiting()) {
      if (sectionNames == null || sectionNames.length == 0) {
        Toast.makeText(this, R.string.pv, Toast.LENGTH_SHORT).show();
        return;
      }
      int secIndex = currentSectionIndex();
      if (secIndex == -1) {
        secIndex++;
      }
      ComicPageSelectCallback cb =
          new ComicPageSelectCallback(this);
      DialogHelper.showSingleChoice(this, sectionNames, secIndex, cb);
    }
  }

  private void applyRotationToViews() {
    // Each view's drawable is passed with 90 to NdbLogger.rotateDrawable and the result replaces
    // it.
    currentPage.setImageDrawable(NdbLogger.rotateDrawable(currentPage
        .getDrawable(), 90));
    leftPage.setImageDrawable(NdbLogger.rotateDrawable(leftPage
      .getDrawable(), 90));
    rightPage.setImageDrawable(NdbLogger.rotateDrawable(rightPage
      .getDrawable(), 90));
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean retVal = true;
    // Returning true for the menu and volume keys consumes them, so volume keys turn pages instead
    // of changing the volume.
    switch (keyCode) {
      case KeyEvent.KEYCODE_MENU:
        if (titleBar.getVisibility() == View.VISIBLE) {
          hideControls();
        } else {
          showControls();
        }
        break;
      case KeyEvent.KEYCODE_VOLUME_UP:
        onMenuAction(MENU_ACTION_PREV_PAGE);
        break;
      case KeyEvent.KEYCODE_VOLUME_DOWN:
        onMenuAction(MENU_ACTION_NEXT_PAGE);
        break;
      default:
        retVal = super.onKeyDown(keyCode, event);
        break;
    }
    return retVal;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    // Every event is fed to GestureTracker before anything else, so its flip and direction checks
    // on release see the whole gesture.
    GestureTracker.track(event);
    // Children such as the toolbar buttons and the seek bar get the event first; the reader
    // gestures run only when no child consumed it.
    if (super.dispatchTouchEvent(event)) {
      return true;
    }
    switch (event.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_POINTER_DOWN:
        // A second finger starts pinch mode only when the fingers are more than 5 pixels apart,
        // the gesture is still a tap and no page drag is under way.
        pinchDistance = GestureTracker.pointerDistance(event);
        // 如果两个手指的距离大于 5 个像素
        if (pinchDistance > 5f && touchMode == Touch_Mode_Tap && !flipping) {
          setMidpoint(pinchCenter, event);
          pinching = true;
          touchMode = Touch_Mode_Pinch;
        }
        tapMoved = false;
        return true;
      case MotionEvent.ACTION_DOWN:
        // Each new gesture starts from the current page's matrix and clears the drag, pinch and
        // flip flags and the last drag offsets.
        touchMode = Touch_Mode_Tap;
        imageMatrix.set(currentPage.getImageMatrix());
        touchDown.set(event.getX(), event.getY());
        tapMoved = false;
        pinching = false;
        flipping = false;
        lastDx = 0f;
        lastDy = 0f;
        // Pressing while the image is at a horizontal edge arms the edge page turn checked on
        // release.
        if (atLeftEdge || atRightEdge) {
          edgeTapPending = true;
        }
        return true;
      case MotionEvent.ACTION_UP:
        // Only gestures still in tap mode are handled on release; after a pinch the mode is still
        // pinch and nothing happens here.
        if (touchMode != Touch_Mode_Tap) {
          break;
        }
        touchMode = Touch_Mode_None;
        // A drag turns the page once it passes a quarter of the view width: on a 1080-pixel view,
        // 300 pixels to the right goes back and 300 pixels to the left goes forward, while 200
        // pixels either way falls through to the branch below.
        if (flipping) {
          // 翻页
          if (event.getX() - touchDown.x > (currentPage.getWidth() >> 2)) {
            // 如果是回滑，且距离大于图片宽度的 1/4
            goToPreviousPage();
            return true;
          }
          if (Math.abs(event.getX() - touchDown.x) > (currentPage.getWidth() >> 2)) {
            // 如果是前滑，且距离大于图片宽度的 1/4
            goToNextPage();
            return true;
          }
          // 拖动距离不足，回滑
          if (event.getX() - touchDown.x > 0) {
            if (pageIndex <= 0) {
              return true;
            }
            // The three view roles are rotated and pageIndex is stepped back, so goToNextPage,
            // which increments it, lands on the same index again; the other branch mirrors this
            // with goToPreviousPage.
            ImageView tmp = currentPage;
            currentPage = leftPage;
            leftPage = rightPage;
            rightPage = tmp;
            pageIndex--;
            goToNextPage();
          } else {
            if (pageIndex >= pageCount) {
              return true;
            }
            ImageView tmp = currentPage;
            currentPage = rightPage;
            rightPage = leftPage;
            leftPage = tmp;
            pageIndex++;
            goToPreviousPage();
          }
          return true;
        }
        // The edge page turn fires only when GestureTracker reports a flip in a direction matching
        // an edge the image reached; an armed press that is not a flip falls through to the tap
        // zones.
        if (edgeTapPending && !pinching) {
          edgeTapPending = false;
          if (GestureTracker.isFlip()) {
            if (GestureTracker.isDirection(View.FOCUS_LEFT)) {
              if (atLeftEdge) {
                onMenuAction(MENU_ACTION_PREV_PAGE);
                GestureTracker.reset();
              }
            } else if (GestureTracker.isDirection(View.FOCUS_RIGHT) && atRightEdge) {
              onMenuAction(MENU_ACTION_NEXT_PAGE);
              GestureTracker.reset();
            }
            return true;
          }
        }
        // An unmoved tap in the left quarter goes back and in the right quarter goes forward; on a
        // 1080-pixel root, x < 270 and x > 810. The middle toggles the controls.
        if (!tapMoved && !pinching) {
          if (event.getX() < (rootView.getWidth() >> 2)) {
            // 左边 1/4 区域
            onMenuAction(MENU_ACTION_PREV_PAGE);
            GestureTracker.reset();
            break;
          }
          if (event.getX() > (rootView.getWidth() - (rootView.getWidth() >> 2))) {
            // 右边 1/4 区域
            onMenuAction(MENU_ACTION_NEXT_PAGE);
            GestureTracker.reset();
            break;
          }
          if (titleBar.getVisibility() == View.VISIBLE) {
            hideControls();
            break;
          }
          showControls();
        }
        break;
      case MotionEvent.ACTION_MOVE:
        // While the progress bar is showing, moves are swallowed so the page does not move under
        // it.
        if (isControlBarVisible()) {
          return true;
        }
        if (touchMode == Touch_Mode_Pinch) {
          float dist = GestureTracker.pointerDistance(event);
          if (dist > 5f) {// 两个手指的距离大于 5 个像素
            // The step is the ratio of the new finger distance to the previous one, 150 over 100
            // giving 1.5; storing the new distance below makes each move relative to the last.
            float scale = dist / pinchDistance;
            // Zooming in stops once zoomLevel reaches 3 and zooming out once it reaches -3;
            // clampImageBounds updates the level after each step.
            if ((scale > 1.0f && zoomLevel >= 3)
                || (scale < 1.0f && zoomLevel <= -3)) {
              return true;
            }
            // One step is limited to between half and double size, so a jumpy distance reading
            // cannot overshoot.
            if (scale > 2.0f) {
              scale = 2.0f;
            } else if (scale < 0.5f) {
              scale = 0.5f;
            }
            imageMatrix.postScale(scale, scale, pinchCenter.x, pinchCenter.y);
            pinchDistance = dist;
            currentPage.setImageMatrix(imageMatrix);
            clampImageBounds(currentPage);
          }
          return true;
        }

        /* 单手指 */
        if (touchMode == Touch_Mode_Tap && !pinching) {
          // A finger counts as dragging only after moving more than 20 pixels on either axis;
          // below that the release is still treated as a tap.
          if (!tapMoved) {
            if (Math.abs(event.getX() - touchDown.x) > 20f
                || Math.abs(event.getY() - touchDown.y) > 20f) {
              tapMoved = true;
            }
          }
          if (tapMoved) {
            float dx = event.getX() - touchDown.x;
            float dy = event.getY() - touchDown.y;
            // In a zoomed-in state the drag pans the image by the change since the last move,
            // because dx and dy are measured from the press point.
            if (zoomLevel > 0) {
              // 放大模式，图片拖动
              imageMatrix.postTranslate(dx - lastDx, dy - lastDy);
              currentPage.setImageMatrix(imageMatrix);
              clampImageBounds(currentPage);
            } else {
              // 手指拖动，翻页
              if (-dx < 0.0f) {// 手指向右拖动，上一页
                if (pageIndex == 0) { // 到了第一页
                  return true;
                }
                ReaderState pageState =
                    (ReaderState) leftPage
                        .getTag(PAGE_STATE_TAG);
                // The neighbour is loaded into leftPage synchronously only when its tag does not
                // already hold pageIndex - 1; if loading fails the event is not consumed.
                if (pageState == null || pageState.currentIndex != pageIndex - 1) {
                  flipping = false;
                  if (!loadPageIntoView(pageIndex - 1, leftPage,
                      Integer.MIN_VALUE)) {
                    return false;
                  }
                  leftPage.setImageMatrix(imageMatrix);
                  clampImageBounds(leftPage);
                  leftPage.scrollTo(-leftPage.getWidth(), 0);
                }
                flipping = true;
                int width = ScreenUtils.getScreenWidth(this);
                // With a 1080-pixel screen and dx = 300, the left view scrolls to 780 and the
                // current view to -300, so the current page moves right by 300 and the last 300
                // pixels of the previous page show at the left.
                leftPage.scrollTo(width + (int) (-dx), 0);
                leftPage.setVisibility(View.VISIBLE);
                rightPage.setVisibility(View.INVISIBLE);
              } else {
                // Forward dragging stops at the last page, pageCount - 1.
                if (pageIndex >= pageCount - 1) {
                  return true;
                }
                ReaderState pageState =
                    (ReaderState) rightPage
                        .getTag(PAGE_STATE_TAG);
                if (pageState == null || pageState.currentIndex != pageIndex + 1) {
                  flipping = false;
                  if (!loadPageIntoView(pageIndex + 1, rightPage,
                      Integer.MIN_VALUE)) {
                    return false;
                  }
                  rightPage.setImageMatrix(imageMatrix);
                  clampImageBounds(rightPage);
                  rightPage.scrollTo(-rightPage.getWidth(), 0);
                }
                flipping = true;
                int width = ScreenUtils.getScreenWidth(this);
                rightPage.scrollTo((int) (-dx) - width, 0);
                rightPage.setVisibility(View.VISIBLE);
                leftPage.setVisibility(View.INVISIBLE);
              }
              // The current page follows the finger in both directions.
              currentPage.scrollTo((int) (-dx), 0);
            }
            // Stored so the next move pans by the difference only.
            lastDx = dx;
            lastDy = dy;
          }
        }
        return true;
      case MotionEvent.ACTION_POINTER_UP:
        // Lifting one of two fingers returns to tap mode and copies the zoomed matrix to any
        // neighbour view that holds a page, so the pages beside it match the new zoom.
        if (touchMode != Touch_Mode_Pinch) {
          return true;
        }
        touchMode = Touch_Mode_Tap;
        imageMatrix.set(currentPage.getImageMatrix());
        if (rightPage.getTag(PAGE_STATE_TAG) != null) {
          rightPage.setImageMatrix(imageMatrix);
          clampImageBounds(rightPage);
        }
        if (leftPage.getTag(PAGE_STATE_TAG) != null) {
          leftPage.setImageMatrix(imageMatrix);
          clampImageBounds(leftPage);
        }
        return true;
      default:
        break;
    }

    return false;
  }

  private boolean isControlBarVisible() {
    return controlBar != null && controlBar.getVisibility() == View.VISIBLE;
  }

  private static final int Touch_Mode_None = 0;
  private static final int Touch_Mode_Tap = 1;
  private static final int Touch_Mode_Pinch = 2;

  /**
   * Midpoint of the first two pointers, used as the pinch centre.
   */
  private void setMidpoint(PointF point, MotionEvent event) {
    float x = event.getX(0) + event.getX(1);
    float y = event.getY(0) + event.getY(1);
    point.set(x / 2, y / 2);
  }

  // 当前最左侧与最右侧的图片是否已到达屏幕边缘
  private boolean atLeftEdge = false;
  /**
   * Written by clampImageBounds for the last image it aligned; both are true when the image is
   * narrower than the screen.
   */
  private boolean atRightEdge = false;

  // 按下时图片位于边缘，抬起时判定边缘翻页
  private boolean edgeTapPending = false;
  private float lastDx = 0f;
  private float lastDy = 0f;
  /**
   * Size of the last rotated drawable put into a view; loaders copy these into each new
   * ReaderState.
   */
  int bitmapHeight = 0;
  int bitmapWidth = 0;
  private int touchMode = 0;
  private boolean flipping = false; // 正在翻页
  private boolean tapMoved = false;
  private boolean pinching = false;
  private float pinchDistance;
  PointF pinchCenter = new PointF();
  PointF touchDown = new PointF();

  /**
   * When leftPage already holds the new index, message 1662 tells flipHandler to finish the turn;
   * otherwise a wait task is scheduled. At page 0 nothing happens.
   */
  public void goToPreviousPage() {
    if (pageIndex > 0) {
      pageIndex--;
      ReaderState pageState =
          (ReaderState) leftPage.getTag(PAGE_STATE_TAG);
      if (pageState == null || pageState.currentIndex != pageIndex) {
        showWaiting(new ComicPrevSlideTask(this));
      } else {
        flipHandler.sendEmptyMessage(1662);
      }
    }
  }

  /**
   * Increments pageIndex with no upper check, schedules a wait task when rightPage does not hold
   * the new index, and always sends message 1862 to flipHandler.
   */
  public void goToNextPage() {
    pageIndex++;
    ReaderState pageState =
        (ReaderState) rightPage.getTag(PAGE_STATE_TAG);
    if (pageState == null || pageState.currentIndex != pageIndex) {
      showWaiting(new ComicNextSlideTask(this));
    }
    flipHandler.sendEmptyMessage(1862);
  }

  Handler pageHandler = new ComicLockHandler(this);
  Handler flipHandler = new ComicPageHandler(this);
  /**
   * Screen mode last applied through setScreen; onPause maps portrait to 0 and landscape to 1.
   */
  private int orientationMode = 0;

  /**
   * 调整图片位置，记录边缘状态与缩放模式
   */
  void clampImageBounds(ImageView image) {
    // Maps the image corners through the view's matrix to get its on-screen box, then shifts it to
    // centre or align each axis, records the edge flags, the scale and zoomLevel, and writes the
    // adjusted matrix back. A view without a ReaderState tag is left untouched.
    Matrix matrix = image.getImageMatrix();
    ReaderState pageState = (ReaderState) image.getTag(PAGE_STATE_TAG);
    if (pageState == null) {
      return;
    }

    float[] topLeft = new float[]{0, 0};
    // The ReaderState width and height are stored in lastIndex and pageCount.
    float[] bottomRight = new float[]{pageState.lastIndex, pageState.pageCount};
    mapPoints(matrix, topLeft);
    mapPoints(matrix, bottomRight);

    float dy = bottomRight[1] - topLeft[1];
    float transY = 0;
    float transX = 0;
    int screenHeight = ScreenUtils.getScreenHeight(this);
    // Example on a 1080x1920 screen: an 800x1200 image at the origin is 1200 high, less than 1920,
    // so it moves down by (1920 - 1200) / 2 = 360. A taller image is pushed up to the top edge, or
    // down so its bottom meets the screen bottom.
    if (dy < screenHeight) {
      // 高度小于一屏，居中
      transY = (screenHeight - dy) / 2f - topLeft[1];
    } else {
      if (topLeft[1] > 0) {
        // 上方留白，上移
        transY = -topLeft[1];
      } else if (bottomRight[1] < screenHeight) {
        // 向上拖动屏幕，防止留白
        transY = screenHeight - bottomRight[1];
      }
    }

    // 如果宽度小于一屏，居中
    // 否则，左/右贴齐
    int screenWidth = ScreenUtils.getScreenWidth(this);
    float dx = bottomRight[0] - topLeft[0];
    // Horizontally the same 800-wide image moves right by (1080 - 800) / 2 = 140 and both edge
    // flags become true; a wider image aligns to whichever side shows a gap, and only that side's
    // flag is set.
    if (dx < screenWidth) {
      transX = (screenWidth - dx) / 2f - topLeft[0];
      atLeftEdge = true;
      atRightEdge = true;
    } else if (topLeft[0] > 0) {// 向右拖动屏幕，防止留白
      transX = -topLeft[0];
      atLeftEdge = true;
      atRightEdge = false;
    } else if (bottomRight[0] < screenWidth) {// 向左拖动屏幕，防止留白
      transX = screenWidth - bottomRight[0];
      atLeftEdge = false;
      atRightEdge = true;
    } else {
      atLeftEdge = atRightEdge = false;
    }

    // 自动缩放比例
    scale = dx / (float) pageState.lastIndex;

    // The ReaderState fields fullScreen and nightMode receive the right-edge and left-edge flags.
    pageState.scale = scale;
    pageState.fullScreen = atRightEdge;
    pageState.nightMode = atLeftEdge;

    // 长或者宽大于一屏
    if (dy > screenHeight || dx > screenWidth) {
      // Example levels on a 1080x1920 screen: an 800x1200 image gives -1; an image at least 4320
      // wide or 7680 high gives 3; an image at most 270 wide and 480 high gives -3.
      zoomLevel = 1;
    } else {
      zoomLevel = -1;
    }
    // 长或者宽大于等于 4 屏
    if (dy >= (screenHeight << 2) || dx >= (screenWidth << 2)) {
      zoomLevel = 3;
    }
    // 长和宽都小于等于 1/4 屏
    else if (dy <= (screenHeight >> 2) && dx <= (screenWidth >> 2)) {
      zoomLevel = -3;
    }
    pageState.mode = zoomLevel;

    // The shift is applied on top of the view's own matrix and stored in the shared matrix too, so
    // the next gesture starts from the aligned position.
    imageMatrix.set(matrix);
    imageMatrix.postTranslate(transX, transY);
    image.setImageMatrix(imageMatrix);
  }

  /**
   * Transforms the coordinate pair in place.
   */
  private static void mapPoints(Matrix matrix, float[] bottomRight) {

    matrix.mapPoints(bottomRight);
  }

  @Override
  public void finish() {
    // Progress is saved after super.finish, on every route that closes through finish, including
    // the back button and a failed load.
    super.finish();
    saveProgress();
  }

  // 显示进度
  private void showControls() {
    // The bar covers only the current section. With offsets {0, 10, 25}, pageCount 40 and
    // pageIndex 12, the section runs from 10 for 15 pages, so the bar maximum is 14, its position
    // 2 and the label "3/15". The progress bar stays hidden for one-page sections.
    int currPageIndex = 0;// 当前章节
    int startPage = 0;
    int endPage = pageCount; // 当前章节最大页码
    int currSectionIndex = currentSectionIndex();
    if (currSectionIndex != -1) {
      startPage = sectionOffsets[currSectionIndex];
      if (startPage < 0) {
        startPage = 0;
      }
      int temp =
          currSectionIndex == sectionOffsets.length - 1 ? pageCount
              : sectionOffsets[currSectionIndex + 1];

      endPage = temp - startPage;
    }

    currPageIndex = pageIndex - startPage;
    if (endPage > 1) {
      progressBar.setMax(endPage - 1);
      progressBar.setProgress(currPageIndex);
      pageLabel.setText((currPageIndex + 1) + "/" + endPage);
      pageLabel.setVisibility(View.VISIBLE);
      controlBar.setVisibility(View.VISIBLE);
    }

    //显示底部菜单
    bottomBar.setVisibility(View.VISIBLE);

    if (autoLockHelper != null) {
      autoLockHelper.show(SettingPrefs.isScreenControl());
    }
  }

  final void hideControls() {
    // Hides the progress bar, page label and bottom menu, and asks the toolbar helper to hide the
    // title bar.
    controlBar.setVisibility(View.GONE);
    pageLabel.setVisibility(View.GONE);
    bottomBar.setVisibility(View.GONE);
    if (autoLockHelper != null) {
      autoLockHelper.hide(true, SettingPrefs.isScreenControl());
    }
  }

  private SeekBar.OnSeekBarChangeListener seekListener =
      new ComicSeekBarListener(this);
  private ViewListener screenEventListener = new ComicToolbarListener(this);

  /**
   * 读取缩略图
   *
   * @param pathName  缩略图文件路径
   * @param maxWidth  最大宽度
   * @param maxHeight 最大高度
   * @return 指定大小的图片
   */
  public static Bitmap getBitmap(String pathName, int maxWidth, int maxHeight) {
    // Returns null when the file is missing, its bounds cannot be read, or an error is thrown. The
    // stream is used only to read the bounds; the pixels are decoded from the path.
    Bitmap bm = null;
    BufferedInputStream inputStream = null;
    try {
      File localFile = new File(pathName);
      if (!localFile.exists()) {
        return bm;
      }

      BitmapFactory.Options op = null;
      inputStream = new BufferedInputStream(new FileInputStream(localFile));
      op = NdbLogger.decodeBounds(inputStream);

      // A size of -1 means the bounds read did not recognise an image.
      if (op.outWidth == -1 || op.outHeight == -1) {
        return bm;
      }

      computeSampleSize(op, maxWidth, maxHeight);

      // The sized options from computeSampleSize are passed together with the target width and
      // height they now hold.
      bm = NdbLogger.decodeFile(pathName, op, op.outWidth, op.outHeight);
    } catch (Throwable e) {
      Logger.error(e);
      Logger.error("Bitmap getBitmap");
    } finally {
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (Exception e) {
          Logger.warn(e);
        }
      }
    }
    return bm;
  }

  public static void computeSampleSize(BitmapFactory.Options op, int maxWidth, int maxHeight) {
    // Both limits are capped at 640 pixels, and a non-positive limit means the cap itself.
    // Example: a 2000x3000 image gets inSampleSize max(3, 4) = 4, giving 500x750; 750 is over 640,
    // so both sides are divided by 750/640 = 1.171875, giving a target of 426x640.
    int hardMaxWidth = 640;
    int hardMaxHeight = 640;

    int widthWant = maxWidth > 0 ? Math.min(maxWidth, hardMaxWidth) : hardMaxWidth;
    int heightWant = maxHeight > 0 ? Math.min(maxHeight, hardMaxHeight) : hardMaxHeight;

    op.inSampleSize = 1;
    // When a side exceeds its limit, integer division of that side gives at least 1, so
    // inSampleSize is never 0.
    if (op.outWidth > widthWant || op.outHeight > heightWant) {
      op.inSampleSize = Math.max(op.outWidth / widthWant, op.outHeight / heightWant);
    }

    float newWidth = (float) Math.floor(op.outWidth * 1.0f / op.inSampleSize);
    float newHeight = (float) Math.floor(op.outHeight * 1.0f / op.inSampleSize);
    // Sample sizes are whole numbers, so the result can still exceed the cap; this scales both
    // sides down by the larger overflow ratio, keeping the aspect ratio.
    if (newWidth > hardMaxWidth
        || newHeight > hardMaxHeight) {
      // for ultrawide image
      float ratio = Math.max(newWidth / hardMaxWidth, newHeight / hardMaxHeight);
      newWidth = (float) (Math.floor(newWidth / ratio));
      newHeight = (float) (Math.floor(newHeight / ratio));
    }

    op.outWidth = (int) newWidth;
    op.outHeight = (int) newHeight;

    // Turns off bounds-only decoding and asks for 16-bit pixels, which halves memory against
    // 32-bit colour.
    op.inJustDecodeBounds = false;
    op.inPreferredConfig = Bitmap.Config.RGB_565;
  }

  public static Bitmap getRotatedBitmap(Bitmap bitmap, int rotateDegree) {
    // Draws the whole bitmap through a rotation matrix with filtering; null input gives null.
    if (bitmap != null) {
      Matrix m = new Matrix();
      m.postRotate(rotateDegree);
      bitmap =
          Bitmap
              .createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                  m, true);
      return bitmap;
    }
    return null;
  }

  public Drawable getRotatedDrawable(Drawable drawable, int rotateDegree) {
    // Anything that is not a BitmapDrawable, including null, is returned unchanged.
    if (drawable != null && drawable instanceof BitmapDrawable) {
      Bitmap bitmap =
          getRotatedBitmap(((BitmapDrawable) drawable).getBitmap(), rotateDegree);
      drawable = new BitmapDrawable(getResources(), bitmap);
    }
    return drawable;
  }

  Runnable initRunnable = new HideIndicatorTask(this);
  /**
   * Shared by the lock-panel methods, which cancel it before replacing it.
   */
  Timer hideTimer = null;

  @Override
  protected void enterAnimation() {
    // Transition resources used when this activity opens and closes.
    overridePendingTransition(R.anim.al, R.anim.ad);
  }

  @Override
  protected void exitAnimation() {
    overridePendingTransition(R.anim.a7, R.anim.am);
  }

}
