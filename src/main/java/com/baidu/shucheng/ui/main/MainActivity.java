/*
 * Drives the app's main screen from launch to shutdown. onCreate finishes early on certain
 * relaunch intents, then compares the CRC of classes.dex with a number carried in an APK entry
 * name. It then sets up the splash overlay, a periodic timer task, deep-link handling and one-time
 * shelf migrations. Later startup is driven by integer codes passed to handleMessage: 1099 either
 * shows a startup dialog or runs handleAfterStart and schedules 1110, which starts login attempts
 * through tryLoadRetry. loadLatch and loadDone are released once loading completes, or from
 * onResumeChecks when keep-on-record mode is off. Two back presses within two seconds run exitApp,
 * which clears the activity stack and the hasOpened flag.
 */
package com.baidu.shucheng.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.netprotocol.NdDataHelper;
import com.baidu.netprotocol.ReplaceBookIdBean;
import com.baidu.netprotocol.UserInfoBean;
import com.baidu.shucheng.ad.AdLoader;
import com.baidu.shucheng.ad.AdPosition;
import com.baidu.shucheng.ad.SplashAdManager;
import com.baidu.shucheng.api.ApiUrls;
import com.baidu.shucheng.api.ServerUrls;
import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.analytics.EventTracker;
import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng.ui.account.AccountManager;
import com.baidu.shucheng.ui.base.BaseFragment;
import com.baidu.shucheng.ui.bookdetail.BaseBookDetailActivity;
import com.baidu.shucheng.ui.bookshelf.helper.OperationHelper;
import com.baidu.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shucheng.ui.login.UserLoginTask;
import com.baidu.shucheng.ui.login.UserSession;
import com.baidu.shucheng91.AdaptConfig;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.bookread.ndlcache.NdlCacheLoader;
import com.baidu.shucheng91.bookshelf.BookFileScanner;
import com.baidu.shucheng91.bookshelf.BookInfo;
import com.baidu.shucheng91.bookshelf.BookShelfDatabase;
import com.baidu.shucheng91.bookshelf.BookshelfManager;
import com.baidu.shucheng91.common.ActivityStackManager;
import com.baidu.shucheng91.common.LastReadOpener;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.common.cache.CacheManager;
import com.baidu.shucheng91.common.cache.ThumbnailCache;
import com.baidu.shucheng91.common.file.DataLoader;
import com.baidu.shucheng91.common.guide.GuidePreferences;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.favorite.ReadingRecordDatabase;
import com.baidu.shucheng91.home.AdConfig;
import com.baidu.shucheng91.home.AtomicFlag;
import com.baidu.shucheng91.home.ConfirmDialog;
import com.baidu.shucheng91.home.HomeStatHelper;
import com.baidu.shucheng91.home.ProgressDialog2;
import com.baidu.shucheng91.loading.LoadingOverlay;
import com.baidu.shucheng91.setting.SettingPrefs;
import com.baidu.shucheng91.share.SharePopupMenu2;
import com.baidu.shucheng91.tips.ITip;
import com.baidu.shucheng91.tips.TipFactory;
import com.baidu.shucheng91.tips.TipType;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.util.StatHelper;
import com.baidu.shucheng91.zone.SearchFragment;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.parser.ndb.NdbCache;
import com.nd.android.pandareaderlib.util.IdentityChecker;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;
import com.brivirix.compat.obletec.chapter.ObleTecChapterLoaderCompat;
import com.brivirix.compat.obletec.chapter.ChapterLoaderCompat;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class MainActivity extends BaseActivity {

  /**
   * Filled together by checkH5BookShelf, and only while both are still null.
   */
  String deviceId = null;
  String userId = null;

  /**
   * Restored from the saved bundle; a nonzero value makes handleAfterStart post a delayed message
   * 0 to delayHandler.
   */
  private int tabIndex = 0;
  View.OnClickListener leftClickListener;
  View.OnClickListener rightClickListener;
  // whether local books still need a first scan
  private boolean needsFirstSetup;
  LoadingOverlay guideView;
  FrameLayout fragmentContainer;
  /**
   * True when the activity is recreated from a bundle that holds alreadyCreatedKey; initGuide then
   * dismisses the overlay at once. onDestroy resets it.
   */
  private boolean restored;
  private static String alreadyCreatedKey = "shucheng_already_created";
  // tab index key in instance
  private static String tabIndexKey = "tab_index";
  /**
   * Each of these is compared with Uri.getPath() using equals, so only exact paths match.
   */
  private static String mainPath = "/main";
  private static String bookDetailPath = "/bookdetail";
  private static String webUrlPath = "/weburl";
  OperationHelper shelfHelper;
  /**
   * Taken from the "intent_url" extra; when it is non-null, handleAfterStart switches the home
   * fragment to page 1.
   */
  private String intentUrl;
  /**
   * Zero means no back press is waiting for a second press.
   */
  private long lastBackPressTime = 0;
  /**
   * Consumed by onPause: if it is set, 1110 is sent from there instead of from handleMessage, and
   * the flag is then cleared.
   */
  boolean showGuide = false;
  ConfirmDialog homeProgressDialog;
  // progress bar state handler
  Handler uiHandler = new ProgressMessageHandler(this);
  // dialog for loading data
  ProgressDialog2 homeDialog;
  private DataLoader commonDialog;
  private View.OnClickListener homeDialogListener;
  // handler for delayed execution
  private Handler delayHandler = new StateHandler(this);
  // whether the guide may be shown
  boolean splashGuideShown;
  // file crc
  private static long dexCrc;
  AdLoader splashAdLoader;

  @Override
  protected void enterAnimation() {
  }

  @Override
  protected void exitAnimation() {
  }

  private SharePopupMenu2 shareCallback;
  private boolean resumeMessageSent;
  /**
   * Has a count of one, so the first releaseLoadLatch opens it; loadDone gives the same fact
   * without blocking.
   */
  final CountDownLatch loadLatch = new CountDownLatch(1);
  final AtomicBoolean loadDone = new AtomicBoolean(false);
  /**
   * Set whenever the launch intent opened a detail page or web page; onActivityResult then skips
   * reopening the last-read book.
   */
  boolean openedFromLink = false;
  private Timer splashTimer;
  boolean splashLoaded;
  /**
   * Receives one message 0, posted 100 ms after the first onResume of this instance.
   */
  Handler resumeHandler = new StartupHandler(this);
  /**
   * handleMessage's 1110 and 1103 codes are sent through this handler.
   */
  Handler eventHandler = new ForwardHandler(this);

  /**
   * Called when the activity is first created.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    cn.b.b.f.a(true);
    cn.b.b.f.a(cn.b.b.e.APP_START);
    cn.b.b.f.a(this, EventTracker.getReaderConfigSummary());
    cn.b.b.f.a(getApplicationContext());

    StatHelper.initReport(this);
    // True only when the identity check fails and the scanner reports that no scan is needed; the
    // 1103 branch of handleMessage scans once and clears it.
    needsFirstSetup = !IdentityChecker.matches(this, cn.a.a.a.a_2.q(ApplicationInit.appContext))
        && !BookFileScanner.needsScan(this);

    CommonUtils.enableHardwareAcceleration(getWindow());
    // Hardware acceleration is set on the window before super.onCreate and setContentView, so it
    // applies from the first layout.
    super.onCreate(savedInstanceState);

    // A matching relaunch returns before any layout, timer or intent work is set up.
    if (isRelaunchIntent()) {
      finish();
      return;
    }

    splashGuideShown = AdaptConfig.getInstance().isWizardEnabled()
        && GuidePreferences.getInstance().isCodeChanged();
    SharedPreferences sp = getSharedPreferences("PushInfo", MODE_PRIVATE);
    // Reads true by default and immediately writes false, so only the first onCreate after install
    // takes this branch.
    ApplicationInit.enabled = sp.getBoolean("isFirstInstall", true);
    if (ApplicationInit.enabled) {
      sp.edit().putBoolean("isFirstInstall", false).apply();
      SettingPrefs.markTtsChangeNoteShown();
    }

    setContentView(R.layout.a6);
    // get current package path
    String s = getPackageCodePath();
    ZipFile zipFile = null;
    // verify classes.dex against the checksum encoded in the META-INF/crc_ entry name
    try {
      zipFile = new ZipFile(s);
      // Only the first entry with the prefix is used, and the result is cached in the static
      // field.
      if (dexCrc == 0) {
        for (Enumeration<? extends ZipEntry> entryEnumeration = zipFile.entries();
            entryEnumeration.hasMoreElements(); ) {
          ZipEntry entry = entryEnumeration.nextElement();
          String name = entry.getName();
          if (name.startsWith("META-INF/crc_")) {
            name = name.substring("META-INF/crc_".length());
            // Rearranges the suffix: the text after index len/2 comes first, then indices 1 to
            // len/2; index 0 is dropped. For example, "abcdefg" (length 7, half 3) becomes "efg" +
            // "bcd" = "efgbcd".
            name = name.substring(name.length() / 2 + 1) + name.substring(1, name.length() / 2 + 1);
            dexCrc = Long.parseLong(name);
            dexCrc -= 10934323L;
            break;
          }
        }
      }

      // If no prefixed entry was found, dexCrc stays 0 and is compared as-is.
      long compressFileCrc = zipFile.getEntry("classes.dex").getCrc();
      if (compressFileCrc != dexCrc) {
        // The exit is posted to the main looper and runs after onCreate returns; the return skips
        // splash, intent and shelf setup.
        new Handler(Looper.getMainLooper()).post(new ExitScheduler(this));
        return;
      }
    } catch (IOException e) {

      // An I/O failure here is only printed, and startup continues as if the check passed.
      e.printStackTrace();
    } finally {
      if (zipFile != null) {
        try {
          zipFile.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    // create splash ad loader
    splashAdLoader = new AdLoader(AdPosition.SPLASH);
    // splash timer
    splashTimer = new Timer();
    // Runs the task at once and then every 1,800,000 ms (30 minutes); onDestroy cancels the timer.
    splashTimer.scheduleAtFixedRate(getSplashTimerTask(), 0, 1800000);
    // whether the guide view can be shown
    boolean guideAllowed = AdaptConfig.getInstance().isWizardEnabled()
        && GuidePreferences.getInstance().isCodeChanged();
    // Same condition as splashGuideShown; it decides whether the overlay starts visible.
    if (guideAllowed) {
      // show splash first
      initGuide(true);
    } else {
      initGuide(false);
    }

    // get url from intent
    Intent intent = getIntent();
    intentUrl = intent.getStringExtra("intent_url");
    // get tab index
    if (savedInstanceState != null) {
      // Read before initGuide would need it only on a later call, because initGuide above has
      // already run with the field's earlier value.
      restored = savedInstanceState.getBoolean(alreadyCreatedKey, false);
      tabIndex = savedInstanceState.getInt(tabIndexKey);
    }
    // Ad configuration is preloaded only while the download manager reports it is busy.
    if (DownloadManager.isBusy()) {
      AdConfig.preloadConfig();
    }
    // handle open book, open url
    handleIntent(getIntent());
    // check h5 book shelf
    checkH5BookShelf();
    // initialize statistics
    initStatistics();
    // init covers
    initBookShelf();
    // Created last, so dispatchToShelf calls made before this point find null and do nothing.
    shelfHelper = new OperationHelper(this);
  }

  @Override
  protected void onStart() {
    // An IllegalStateException from the superclass is logged and swallowed, so syncUserInfo still
    // runs.
    try {
      super.onStart();
    } catch (IllegalStateException e) {
      Logger.e(e);
    }
    syncUserInfo();
  }

  /**
   * Only a signed-in user causes the background runnable to be queued; otherwise nothing happens.
   */
  private void syncUserInfo() {
    UserInfoBean userInfo = AccountManager.getInstance().getUserInfo();
    if (userInfo != null && userInfo.isSignIn()) {
      TaskExecutor.execute(new DailySignInResetRunnable(this, userInfo));
    }
  }

  private void initStatistics() {
    com.f.a.b.a(false);
    com.f.a.a_2.a(ApplicationInit.appContext, cn.a.a.a.a_2.o(ApplicationInit.appContext));
    com.f.a.a_2.a(cn.a.a.a.a_2.l(ApplicationInit.appContext));
    com.f.a.b.c(this);
    com.f.a.a_2.a(true);
  }

  /**
   * check h5 book shelf
   */
  private void checkH5BookShelf() {
    // The per-user flag defaults to true. If the shelf database has rows for that id, the flag is
    // cleared so the check stops repeating; otherwise ReadOnlineRunnable runs in the background.
    // Any exception is printed and ignored.
    try {
      if (userId == null && deviceId == null) {
        deviceId = cn.a.a.a.a_2.w(this);
        userId = cn.a.a.a.a_2.v(this);
      }
      if (hasH5Book(userId)) {
        BookShelfDatabase db = new BookShelfDatabase();
        ArrayList<BookInfo> list = db.findItemsByBookId(userId);
        if (list != null && !list.isEmpty()) {
          SharedPreferences settings = ApplicationInit.appContext.getSharedPreferences("APPINFO",
              Context.MODE_APPEND);
          SharedPreferences.Editor editor = settings.edit();
          editor.putBoolean("hasH5Book" + userId, false);
          editor.apply();
        } else {
          TaskExecutor.execute(new ReadOnlineRunnable(this));
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * whether the user may still have an H5 book
   *
   * @param uuid user id
   * @return true or false
   */
  private boolean hasH5Book(String uuid) {
    // A missing key counts as true, so each new user id starts out as possibly having an H5 book.
    SharedPreferences prefs = this
        .getSharedPreferences(
            "APPINFO", MODE_PRIVATE);
    return prefs.getBoolean("hasH5Book" + uuid,
        true);
  }

  /**
   * initialize guide view
   *
   * @param isSplashVisible whether splash ad allowed to be shown
   */
  private void initGuide(boolean isSplashVisible) {
    // Looks up the container that the overlay and the touch handling in onTouchEvent depend on.
    fragmentContainer = (FrameLayout) findViewById(R.id.ec);

    guideView = new LoadingOverlay(fragmentContainer, this, splashAdLoader);
    guideView.setListener(new SplashCallback(this));
    // After a restore, the overlay is dismissed whatever isSplashVisible says.
    if (restored) {
      guideView.dismiss();
    } else {
      guideView.setVisible(isSplashVisible);
    }
  }

  /**
   * whether push alarm launch
   *
   * @param intent intent
   * @return true or false
   */
  boolean isPushLaunch(Intent intent) {
    // Requires both extras to be true; a null intent gives false.
    return intent != null && intent.getBooleanExtra("from_dispatcher", false)
        && intent.getBooleanExtra("push_sign", false);
  }

  void resetHomeFlag(Intent intent) {
    // Only an intent that did not come from the dispatcher clears the flag; a null intent leaves
    // it unchanged.
    if (intent != null && !intent.getBooleanExtra("from_dispatcher", false)) {
      AtomicFlag.getInstance().setFlag(false);
    }
  }

  final void refreshData() {
    // Queues the work on the background executor instead of running it on the calling thread.
    TaskExecutor.execute(new AwaitUiRunnable(this));
  }

  /**
   * check whether relaunch screen
   *
   * @return true or false
   */
  private boolean isRelaunchIntent() {
    Intent i = getIntent();
    SharedPreferences sharedPreferences = getSharedPreferences("APPINFO", MODE_PRIVATE);
    // Flags are compared with ==, so only an intent whose flags are exactly FLAG_ACTIVITY_NEW_TASK
    // records hasOpened.
    if (i != null && i.getFlags() == Intent.FLAG_ACTIVITY_NEW_TASK) {
      sharedPreferences.edit().putBoolean("hasOpened", true).apply();
    }
    // Once hasOpened is set, an intent with exactly one of three flag sets finishes the activity.
    // Each set has NEW_TASK and BROUGHT_TO_FRONT, plus RESET_TASK_IF_NEEDED, REORDER_TO_FRONT, or
    // both. exitApp clears hasOpened.
    if (sharedPreferences.getBoolean("hasOpened", false)
        && i != null
        && (i.getFlags() == (Intent.FLAG_ACTIVITY_NEW_TASK
        | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED) || i.getFlags()
        == (Intent.FLAG_ACTIVITY_NEW_TASK
        | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
        | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) || i.getFlags()
        == (Intent.FLAG_ACTIVITY_NEW_TASK
        | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
        | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))) {
      finish();
      return true;
    }
    return false;
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // The book-store request takes precedence, and its intent is not passed to handleIntent.
    if (intent.getBooleanExtra("open_book_store", false)) {
      openBookStore(true);
    } else {
      handleIntent(intent);
    }
  }

  /**
   * The data URI's path is checked before the open_url extra. /main returns true and does nothing;
   * /bookdetail returns true and marks the link even when bookId is empty.
   */
  private boolean handleIntent(Intent intent) {
    Uri uri = intent.getData();

    if (uri != null) {
      final String path = uri.getPath();

      if (mainPath.equals(path)) {
        return true;
      } else if (bookDetailPath.equals(path)) {
        String bookId = uri.getQueryParameter("bookId");
        if (!TextUtils.isEmpty(bookId)) {
          BaseBookDetailActivity.start(this, bookId, null);
        }
        openedFromLink = true;
        return true;
      } else if (webUrlPath.equals(path)) {
        openedFromLink = true;
        return openLocationUrl(uri);
      }
    }

    String url = intent.getStringExtra("open_url");
    // The extra is used only if isOwnPage accepts it; otherwise false is returned.
    if (!TextUtils.isEmpty(url) && isOwnPage(url)) {
      openedFromLink = true;
      CommWebViewActivity.start((Context) this, url);
      return true;
    }
    return false;
  }

  /**
   * A location that does not start with http: or https: is expanded by UrlBuilder first. An empty
   * location, a host that fails isOwnPage, or any exception each show the qm toast and return
   * false.
   */
  private boolean openLocationUrl(Uri uri) {
    try {
      String location = uri.getQueryParameter("location");
      if (TextUtils.isEmpty(location)) {
        ToastHelper.showShortResId(R.string.qm);
        return false;
      }
      if (!location.startsWith("http:") && !location.startsWith("https:")) {
        location = UrlBuilder.getFullUrl(location);
      }
      if (!isOwnPage(location)) {
        ToastHelper.showShortResId(R.string.qm);
        return false;
      }
      Intent intent = new Intent(this, CommWebViewActivity.class);
      intent.putExtra("url", location);
      startActivity(intent);
      return true;
    } catch (Exception e) {
      Logger.e(e);
    }
    ToastHelper.showShortResId(R.string.qm);
    return false;
  }

  /** Only pages on the app's own web hosts (ServerUrls, ApiUrls) load in its web view. */
  private static boolean isOwnPage(String url) {
    Uri uri = Uri.parse(url);
    String host = uri.getHost();
    return ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()))
        && uri.getUserInfo() == null && host != null
        && (host.equalsIgnoreCase(Uri.parse(ServerUrls.getHost()).getHost())
            || host.equalsIgnoreCase(Uri.parse(ApiUrls.host()).getHost()));
  }

  @Override
  protected void onResume() {
    try {
      super.onResume();
    } catch (IllegalStateException e) {
      Logger.e(e);
    }

    // Clears these static caches on every resume, so marks recorded during the last visit do not
    // carry over.
    ObleTecChapterLoaderCompat.sChapterDownloaded.clear();
    ChapterLoaderCompat.sBookShelfOff.clear();// 清除已检测更新的标记

    SearchFragment.shelfBookCache.clear();
    Logger.info("清除已检测更新的标记");
    // resumeMessageSent keeps the startup message to one per activity instance, however many times
    // it resumes.
    if (!resumeMessageSent) {
      resumeHandler.sendEmptyMessageDelayed(0, 100);
      resumeMessageSent = true;
    }
  }

  private BaseFragment getTopFragment() {
    // getHomeFragment casts the same container's fragment to HomeFragment, so that container must
    // hold a HomeFragment for those calls to work.
    return (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.eb);
  }

  public boolean isHomeTabShown() {
    return true;
  }

  public boolean isHomeMenuOpen() {
    // True only when the home fragment exists and is on its first page.
    return isHomeTabShown() && getHomeFragment() != null
        ? getHomeFragment().isOnFirstPage() : false;
  }

  public HomeFragment getHomeFragment() {
    return (HomeFragment) getSupportFragmentManager().findFragmentById(R.id.eb);
  }

  public BookshelfFragment getBookShelfFragment() {
    HomeFragment homeFragment = getHomeFragment();
    // Null when the container holds no fragment yet.
    return homeFragment != null ? homeFragment.getFirstPage() : null;
  }

  public BookStoreFragment getBookStoreFragment() {
    HomeFragment homeFragment = getHomeFragment();
    return homeFragment != null ? homeFragment.getSecondPage() : null;
  }

  public void openBookStore(boolean openAd) {
    // Does nothing before the home fragment is attached.
    HomeFragment homeFragment = getHomeFragment();
    if (homeFragment != null) {
      homeFragment.selectSecondPage(openAd);
    }
  }

  final HashSet<String> collectBookIds() {
    // Null entries and entries with empty ids are skipped, and duplicate ids collapse in the set;
    // a null or empty list gives an empty set.
    BookShelfDatabase db = new BookShelfDatabase();
    ArrayList<BookInfo> bookInfos = db.listAllItems();
    HashSet<String> set = new HashSet<>();
    if (null != bookInfos && !bookInfos.isEmpty()) {
      for (BookInfo bookInfo : bookInfos) {
        if (null == bookInfo || TextUtils.isEmpty(bookInfo.bookId)) {
          continue;
        }
        set.add(bookInfo.bookId);
      }
    }
    return set;
  }

  final void createReplaceTag() {
    // The tag is recorded in two places, the a_2 call and an isReplaceTag file in dataDir;
    // checkReplaceTag reads both.
    cn.a.a.a.a_2.a(true);
    File file = new File(getApplicationInfo().dataDir + File.separator + "isReplaceTag");
    if (!file.exists()) {
      try {
        file.createNewFile();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  public boolean checkReplaceTag() {
    // Returns false only when both markers are missing; if exactly one exists, the other is
    // recreated so they stay in step.
    boolean isTag = true;
    boolean isTagOfSharedPref = cn.a.a.a.a_2.a();
    File file = new File(getApplicationInfo().dataDir + File.separator + "isReplaceTag");
    boolean isTagOfFile = file.exists();
    if (!isTagOfSharedPref && !isTagOfFile) {
      isTag = false;
    } else if (!isTagOfSharedPref) {
      cn.a.a.a.a_2.a(true);
    } else if (!isTagOfFile) {
      try {
        file = new File(getApplicationInfo().dataDir + File.separator + "isReplaceTag");
        file.createNewFile();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return isTag;
  }

  private boolean shouldShowCodeGuide() {
    // True only when a code_guide setting exists and no tag is present. With no tag and no
    // setting, the tag is created, so later calls return false. With the setting present, the tag
    // is left missing and the result stays true on later calls.
    boolean isTag = checkReplaceTag();
    boolean showCodeGuide = false;

    SharedPreferences sharedPreferences = getSharedPreferences("SYSTEM_SETTING", MODE_PRIVATE);
    String strSystemSetting =
        sharedPreferences.getString("code_guide", null);
    if (strSystemSetting != null && !isTag) {
      showCodeGuide = true;
    } else if (!isTag) {
      createReplaceTag();
    }
    return showCodeGuide;
  }

  Map<String, String> replaceBookIds(HashSet<String> set) {
    // Returns null when the set is empty or the lookup gives no bean. Otherwise each mapping is
    // keyed by getXm_bookid, and a later duplicate key overwrites an earlier one.
    if (set.size() > 0) {
      ArrayList<String> bookIds = new ArrayList<>(set);

      ReplaceBookIdBean replaceBookIdBean = NdDataHelper.getReplaceBookIdBean(bookIds);

      if (null != replaceBookIdBean && replaceBookIdBean.getResult().size() >= 0) {
        Map<String, String> loaction = new HashMap<String, String>();
        for (ReplaceBookIdBean.MappingData book : replaceBookIdBean.getResult()) {
          loaction.put(book.getXm_bookid(), book.getSc_bookid());
        }

        return loaction;
      }
    }

    return null;
  }

  /**
   * show dialog
   *
   * @return true or false
   */
  final boolean showStartupDialog() {
    boolean showCodeGuide = shouldShowCodeGuide();
    String serial = cn.a.a.a.a_2.c(ApplicationInit.appContext);
    // Whether the a_2.c value is empty is passed to LoadHomeDataRunnable along with the guide
    // flag.
    boolean empty = TextUtils.isEmpty(serial);
    if (showCodeGuide) {
      if (homeDialog == null) {
        homeDialogListener = new ReloadClickListener(this);
        homeDialog = new ProgressDialog2(this, homeDialogListener);
      }

      if (homeProgressDialog != null && homeProgressDialog.isShowing()) {
        homeProgressDialog.dismiss();
        homeProgressDialog = null;
      }

      homeDialog.show();
      homeDialog.setActionEnabled(false);
      uiHandler.sendEmptyMessage(0);
      splashLoaded = false;
      TaskExecutor.execute(new PollReadyRunnable(this));
      TaskExecutor.execute(new LoadHomeDataRunnable(this, empty, showCodeGuide));
      return true;
    }
    return false;
  }

  final void handleAfterStart() {
    // The delayed message 0 is posted only when there is an intent URL or a restored nonzero tab.
    if (intentUrl != null || tabIndex != 0) {
      if (delayHandler != null) {
        delayHandler.sendEmptyMessageDelayed(0, 500);
      }
    }
    if (intentUrl != null && isHomeTabShown()) {
      getHomeFragment().setCurrentPage(1, false);
    }
    // splash ad logic
    if (AdConfig.shouldShowAd("1440555777261")) {
      // show splash ad
      new SplashAdManager(this).show();
    }
  }

  /**
   * load retry
   */
  private void retryLoad() {
    // In keep-on-record mode, loading goes through loadAfterPermission instead.
    if (!AdaptConfig.getInstance().isKeepOnRecordEnabled()) {
      loadNow();
    }
  }

  /**
   * load immediately
   */
  private void loadNow() {
    tryLoadRetry(0);
  }

  /**
   * load retry
   */
  final void loadDelayed() {
    tryLoadRetry(300);
  }

  /**
   * Up to three attempts are counted. With the count at 0, 1 and 2, a login task runs and the
   * count rises; the fourth call, at count 3, sets shelf state 2 instead. The 1110 branch resets
   * the count.
   */
  private void tryLoadRetry(long wait) {
    if (startRetryCount >= 3) {
      dispatchToShelf(2);
    } else {
      startRetryCount++;
      UserLoginTask loginTask = new UserLoginTask(wait, new LoginCallback(this));
      loginTask.execute();
    }
  }

  /**
   * set shelf state
   *
   * @param state shelf state
   */
  void dispatchToShelf(int state) {
    // Does nothing until onCreate has created shelfHelper.
    if (shelfHelper != null) {
      shelfHelper.setState(state);
    }
  }

  /**
   * finish app
   */
  private void exitApp() {
    // 清空全局缓存
    ActivityStackManager.getInstance().clearStack();
    NdbCache.clear();
    SharedPreferences sharedPreferences = getSharedPreferences("APPINFO", MODE_PRIVATE);
    // Clearing hasOpened stops isRelaunchIntent from finishing the next launch.
    sharedPreferences.edit().putBoolean("hasOpened", false).apply();
    finish();
  }

  /**
   * Shared by tryLoadRetry, which increments it, and handleMessage, which resets it on 1110.
   */
  int startRetryCount;

  /**
   * message event handler
   *
   * @param wht message code
   */
  void handleMessage(int wht) {
    // Codes: 1099 starts post-load work, 1110 begins login attempts, 1101 selects page 0, 1103
    // runs the one-time book scan, 1104 exits, and 1109 closes activities above this one and shows
    // page 1. Other codes are ignored.
    if (1099 == wht) {
      // home data loaded
      if (AdaptConfig.getInstance().isWizardEnabled()
          && GuidePreferences.getInstance().isCodeChanged()) {
        showGuide = true;
      }
      commonDialog = new DataLoader();

      if (!showStartupDialog()) {
        handleAfterStart();
      } else {
        return;
      }

      // Scheduled here after 2000 ms only when no guide is pending; otherwise onPause sends 1110
      // after 500 ms.
      if (!showGuide && eventHandler != null) {
        eventHandler.sendEmptyMessageDelayed(
            1110, 2000);
      }
    } else if (1110 == wht) {
      // Resetting the count gives each 1110 a fresh three login attempts.
      startRetryCount = 0;
      // login retry
      retryLoad();
      if (SettingPrefs.getSignAlarmState() == 1) {
        HomeStatHelper.refresh();
      }
    } else if (1101 == wht) {
      if (isHomeTabShown()) {
        getHomeFragment().selectPage(0);
      }
    } else if (1103 == wht) {
      // needsFirstSetup is cleared after the scan, so a repeated 1103 does nothing.
      if (needsFirstSetup) {
        BookFileScanner.scanBooks(this);
        BookFileScanner.markScanned(this);
        needsFirstSetup = false;
      }
    } else if (1104 == wht) {
      // finish app
      exitApp();
    } else if (1109 == wht) {
      // refresh online books
      if (isHomeTabShown() && getHomeFragment().isOnFirstPage()) {
        // finish all pages opened
        ActivityStackManager.getInstance().finishActivitiesAbove((Activity) this);
      }
      // select shelf book store
      if (isHomeTabShown()) {
        getHomeFragment().setCurrentPage(1, false);
      }
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Written before super so the bundle carries them; onCreate reads them back on recreation.
    outState.putBoolean(alreadyCreatedKey, true);
    outState.putInt(tabIndexKey, tabIndex);
    try {
      super.onSaveInstanceState(outState);
    } catch (IllegalStateException e) {
      Logger.e(e);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Posts message 1 1500 ms after every pause.
    delayHandler.sendEmptyMessageDelayed(1, 1500);
    if (showGuide) {
      eventHandler.sendEmptyMessageDelayed(1110, 500);
    }
    showGuide = false;
  }

  /**
   * handle double click event
   */
  private void handleBackPress() {
    // The second press must come within 2000 ms. For example, presses at 10,000 and 11,500 ms
    // exit; a second press at 12,500 ms only shows the toast and restarts the window.
    if (System.currentTimeMillis() - lastBackPressTime < 2000) {
      lastBackPressTime = 0;
      exitApp();
    } else {
      lastBackPressTime = System.currentTimeMillis();
      ToastHelper.showShortResId(R.string.ip);
    }
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    BaseFragment fragment = getTopFragment();
    // The top fragment sees each touch first; when it consumes the touch, the activity's normal
    // dispatch is skipped. && binds tighter than ||.
    return fragment != null
        && fragment.handleTouchEvent(event)
        || super.dispatchTouchEvent(event);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Once the container exists, touches that views leave unhandled are reported as not consumed.
    if (fragmentContainer == null) {
      return super.onTouchEvent(event);
    }
    return false;
  }

  public void setShareListener(SharePopupMenu2 listener) {
    shareCallback = listener;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The destroy event is reported only on releases before Ice Cream Sandwich.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      StatHelper.reportEvent(MainActivity.this, "destroy");
    }
    if (splashTimer != null) {
      splashTimer.cancel();
      splashTimer = null;
    }
    CommonUtils.clearInputMethodViews((Context) this);
    CacheManager.getInstance().release();
    ThumbnailCache.getInstance().release();
    // Cleared so a later instance does not inherit the restored state.
    restored = false;
    UserSession.clearBackupDb();
  }

  /**
   * Shares its monitor with loadAfterPermission. It queues a login attempt with a 300 ms wait,
   * then opens the latch.
   */
  final synchronized void onLoadFinished() {
    loadDelayed();
    releaseLoadLatch();
  }

  private void releaseLoadLatch() {
    // Calling countDown again after the count reaches zero has no effect, so this is safe to call
    // from both onLoadFinished and onResumeChecks.
    if (loadLatch != null) {
      loadLatch.countDown();
      loadDone.set(true);
    }
  }

  private synchronized void loadAfterPermission() {
    TipFactory tipFactory = new TipFactory(this);
    tipFactory.setType(TipType.NECESSARY);
    ITip tip = tipFactory.create();
    // When the necessary-permission tip prompts, loading waits for its callback; otherwise it
    // finishes at once.
    if (tip.isPromptEnabled()) {
      tip.show(new BackKeyCallback(this));
    } else {
      onLoadFinished();
    }
  }

  /**
   * do things on resume
   */
  public void onResumeChecks() {
    // Keep-on-record mode runs the permission flow unless a guide is pending; with the mode off,
    // the latch is opened directly.
    if (!showGuide && AdaptConfig.getInstance().isKeepOnRecordEnabled()) {
      loadAfterPermission();
    }
    if (!AdaptConfig.getInstance().isKeepOnRecordEnabled()) {
      releaseLoadLatch();
    }
    if (!GuidePreferences.getInstance().isCodeChanged() && guideView != null) {
      guideView.dismiss();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The share callback and the top fragment receive every result, whatever the request code.
    if (shareCallback != null) {
      shareCallback.onActivityResult(requestCode, resultCode, data);
    }
    if (requestCode == 1220) {
      // For request 1220, the last-read book is reopened only when that setting is on and no link
      // opened the app; otherwise the first-scan code 1103 is sent, plus the permission flow in
      // keep-on-record mode.
      if (SettingPrefs.isNeedOpenLastRead() && !openedFromLink) {
        LastReadOpener opener = new LastReadOpener(this);
        opener.openLastRead();
      } else {
        eventHandler.sendEmptyMessage(1103);
        if (AdaptConfig.getInstance().isKeepOnRecordEnabled()) {
          loadAfterPermission();
        }
      }
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
    BaseFragment fragment = getTopFragment();
    if (fragment != null) {
      fragment.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    BaseFragment fragment = getTopFragment();
    // The top fragment handles keys first; only unhandled keys reach the back handling below.
    if (fragment != null && fragment.onKeyDown(event.getKeyCode(), event)) {
      return true;
    }
    // A back key ACTION_DOWN is consumed by the double-press logic; all other keys go to the
    // superclass.
    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
      handleBackPress();
    } else {
      return super.onKeyDown(keyCode, event);
    }
    return true;
  }

  public TimerTask getSplashTimerTask() {
    // Returns a new task on each call, because a TimerTask cannot be scheduled twice.
    return new MemoryTrimTask(this);
  }

  private void initBookShelf() {
    // On first run, favourites are migrated, covers are cleared and both flags are set. If only
    // the round-cover flag is missing, covers are cleared again and that flag is set.
    if (!BookshelfManager.isCoverDelete()) {
      migrateFavorites();
      initCovers();
      BookshelfManager.setCoverDelete();
      BookshelfManager.setRoundCover();
    } else if (!BookshelfManager.isRoundCover()) {
      initCovers();
      BookshelfManager.setRoundCover();
    }
  }

  private void migrateFavorites() {
    ReadingRecordDatabase dbHelper = new ReadingRecordDatabase();
    // do migration
    Map<String, Pair<Integer, Integer>> data = dbHelper.getChapterIndexMap();
    // Cache loading and the percentage update are skipped when the map is empty.
    if (!data.isEmpty()) {
      new NdlCacheLoader().loadCache(data);
      dbHelper.updatePercentBatch(data);
    }
    // Closed after the update; an exception thrown above would skip this close.
    dbHelper.closeDatabase();
  }

  private void initCovers() {
    try {
      // Any failure, such as no existing covers path, is swallowed, so startup continues with the
      // old covers.
      File imgPath = new File(StoragePaths.findExistingFilePath("covers"));
      BookshelfManager.clearDirectory(imgPath);
    } catch (Exception e) {
    }
  }
}
