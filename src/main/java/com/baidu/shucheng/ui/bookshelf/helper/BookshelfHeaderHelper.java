/*
 * Drives the bookshelf header. It inflates the recommendation panel, binds the last-read book and
 * a server recommendation into it, and fades the fixed top bar as the shelf grid scrolls. The
 * constructor wires views and listeners, loads the last reading record, then requests
 * recommendations; the request's callback feeds setRecommend. refresh re-reads the compact setting
 * and the history, then rebinds everything. Scroll events go through onScroll, which derives an
 * offset and passes it to applyScrollOffset to set background alpha, title colour, tab highlight
 * and status bar mode. onDestroy must be called to unregister the account listener added in the
 * constructor.
 */
package com.baidu.shucheng.ui.bookshelf.helper;

import android.animation.ArgbEvaluator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.netprotocol.BookShelfRecommendBean;
import com.baidu.pandareader.engine.bean.HistoryData;
import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.api.UrlBuilder2;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng.reader.BookOpener;
import com.baidu.shucheng.ui.account.AccountListener;
import com.baidu.shucheng.ui.account.AccountManager;
import com.baidu.shucheng.ui.bookdetail.BookDetailActivity;
import com.baidu.shucheng.ui.bookshelf.BookShelfRefreshable;
import com.baidu.shucheng.ui.bookshelf.BookshelfManager;
import com.baidu.shucheng.ui.bookshelf.BookshelfMode;
import com.baidu.shucheng.ui.bookshelf.BookshelfOps;
import com.baidu.shucheng.ui.bookshelf.CustomizeBgLinearLayout;
import com.baidu.shucheng.ui.bookshelf.SwipeRefreshLayout;
import com.baidu.shucheng.ui.bookshelf.navigation.ShelfNavigator;
import com.baidu.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shucheng.ui.main.BookshelfFragment;
import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.bookshelf.BookShelfImageView;
import com.baidu.shucheng91.bookshelf.RoundImageView;
import com.baidu.shucheng91.common.BitmapUtil;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.common.file.DataLoader;
import com.baidu.shucheng91.common.file.DrawableLoader;
import com.baidu.shucheng91.common.file.RequestType;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.favorite.ReadingRecordDatabase;
import com.baidu.shucheng91.setting.SettingPrefs;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.util.StatusBarUtils;
import com.baidu.shucheng91.zone.personal.SignActivity;
import com.baidu.pagerlib.TabView;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 阅读首页非编辑状态下的 UI 逻辑
 *
 */
public class BookshelfHeaderHelper implements View.OnClickListener, BookShelfRefreshable {
    // 当前组件所在的 Fragment
    final BookshelfFragment fragment;
    // 顶部栏的高度
    private int headerHeight = 0;
    // 推荐栏显示时从滚动范围中扣除的高度
    private int paddingPx = CommonUtils.getDimensionPixelSize(R.dimen.cf);
    // 当前展示模式
    private int displayMode = 1;
    // 是否开启“显示上次阅读”
    private boolean isCompact;
    // 顶部栏
    private View headerView;
    // 顶部栏标题
    private TextView titleView;
    /**
     * Their selected percent follows the same 0–1 overlay value as the title colour. onScroll
     * reads leftTab's percent to stop updating once it reaches 1.
     */
    private TabView leftTab, rightTab;
    // 下拉刷新
    SwipeRefreshLayout refreshLayout;
    // 手机屏幕尺寸
    private Point screenSize;
    // 推荐书信息
    private BookShelfRecommendBean recommend;
    /**
     * Fixed bar that repeats the recommendation word. onScroll shows it once the header has mostly
     * scrolled away. It stays hidden while displayMode is 2.
     */
    private FrameLayout topBar;
    // 书架头部的根布局
    private View recommendView;
    // 有阅读记录时的展示面板
    private View bookInfoPanel;
    // 没有阅读记录时的展示面板
    private View emptyPanel;
    // 自定义背景
    private CustomizeBgLinearLayout customBg;
    /**
     * refresh sets it to GONE in compact mode and INVISIBLE otherwise.
     */
    private View divider;
    /**
     * Recommendation bar inside the header. onScroll keeps it visible only while displayMode is 1.
     */
    private View bottomBar;
    // 最近阅读书籍的封面
    BookShelfImageView coverView;
    // 推荐书封面图片
    RoundImageView coverImage;
    /**
     * Caption of the recommend cover, and the first recommendation word as shown in the top bar
     * and in the header's bottom bar.
     */
    private TextView coverText, topWordText, bottomWordText;
    // “显示上次阅读”模式下的下拉刷新组件
    private LinearLayout bannerLayout, bannerContent;
    // 非“显示上次阅读”模式下的下拉刷新组件
    private LinearLayout bottomLayout, bottomContent;
    // 下拉刷新组件的图标
    private ImageView bannerIcon, bottomIcon;
    // 下拉刷新组件的进度条
    private ProgressBar bannerProgress, bottomProgress;
    // 下拉刷新组件的文本
    private TextView bannerText, bottomText;
    // “每日签到”按钮
    Button signButton;
    // 占位图
    private View placeholderView;
    // 书架头部高度
    private int shelfHeight;
    // 最后一次阅读的记录
    private HistoryData latestHistory;
    // 背景图片 Drawable
    private Drawable backgroundDrawable;
    // 书架背景是否属于暗色调（决定状态栏文字颜色）
    boolean darkBackground;
    // 文字高亮的颜色值
    private int highlightColor;
    // 渐变色计算工具类
    private ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    // 帐户状态变化监听
    private AccountListener accountListener = new AccountChangeListener(this);

    /**
     * Statements use the fragment parameter until this.fragment is assigned. reloadHistory runs
     * before showDefaultCover and loadRecommend because both read latestHistory.
     */
    public BookshelfHeaderHelper(BookshelfFragment fragment) {
        highlightColor = fragment.getResources().getColor(R.color.q);
        leftTab = (TabView) fragment.findView(R.id.qc);
        rightTab = (TabView) fragment.findView(R.id.qe);
        refreshLayout = fragment.getSwipeRefreshLayout();
        reloadHistory();
        this.fragment = fragment;
        headerView = fragment.getFragmentActivity().findViewById(R.id.qb);
        titleView = (TextView) headerView.findViewById(R.id.qd);
        // This can still be 0 if the header has not been laid out yet; getHeaderHeight re-reads it
        // lazily.
        headerHeight = headerView.getMeasuredHeight();

        Display display = fragment.getFragmentActivity().getWindowManager().getDefaultDisplay();
        screenSize = new Point();
        // Display.getSize needs API 13. On older releases screenSize stays (0,0), and measureViews
        // measures with those values.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(screenSize);
        }

        topBar = (FrameLayout) fragment.findView(R.id.q8);

        View top_back_top = topBar.findViewById(R.id.xp);

        top_back_top.setBackgroundResource(R.drawable.ad);

        LayoutInflater inflater = LayoutInflater.from(fragment.getContext());
        // Inflated without a parent. getView exposes this root as the shelf header; every panel,
        // strip and button below is looked up inside it.
        recommendView = inflater.inflate(R.layout.b1, null);
        bookInfoPanel = recommendView.findViewById(R.id.ja);
        emptyPanel = recommendView.findViewById(R.id.jc);

        recommendView.findViewById(R.id.jd).setOnClickListener(this);

        customBg = (CustomizeBgLinearLayout) recommendView.findViewById(R.id.j4);
        divider = recommendView.findViewById(R.id.jj);
        bottomBar = recommendView.findViewById(R.id.jk);
        coverImage = (RoundImageView) recommendView.findViewById(R.id.je);
        coverText = (TextView) recommendView.findViewById(R.id.jf);
        // 展示封面图片
        if (coverImage != null) {
            showDefaultCover();
        }

        // Must run before refresh, onRefreshStart or setRefreshing, which all touch the banner and
        // bottom refresh views looked up there.
        initBottomViews();

        topWordText = (TextView) topBar.findViewById(R.id.xr);
        // The same id R.id.xr is looked up in topBar and in recommendView, so bindRecommend writes
        // the word into both copies.
        bottomWordText = (TextView) recommendView.findViewById(R.id.xr);
        // The close buttons (R.id.xs) in both bars share the onClick branch that switches to
        // displayMode 2.
        topBar.findViewById(R.id.xs).setOnClickListener(this);
        bottomBar.findViewById(R.id.xs).setOnClickListener(this);
        topBar.setOnClickListener(this);
        bottomBar.setOnClickListener(this);
        recommendView.findViewById(R.id.jg).setOnClickListener(this);
        signButton = (Button) recommendView.findViewById(R.id.ji);
        signButton.setOnClickListener(this);

        // 帐户状态变化监听
        AccountManager.getInstance().addListener(accountListener);

        // 书架的占位图
        placeholderView = inflater.inflate(R.layout.au, null);

        coverView = (BookShelfImageView) recommendView.findViewById(R.id.jb);
        recommendView.findViewById(R.id.j_).setOnClickListener(this);

        // Started last, after every view it binds into has been found.
        loadRecommend();
    }

    /**
     * Two pull-to-refresh strips exist: the banner set for compact mode and the bottom set
     * otherwise. refresh chooses which one the SwipeRefreshLayout drives, and the refresh
     * callbacks act on whichever is visible.
     */
    private void initBottomViews() {
        bannerLayout = (LinearLayout) recommendView.findViewById(R.id.j5);
        bannerContent = (LinearLayout) recommendView.findViewById(R.id.j6);
        bannerIcon = (ImageView) recommendView.findViewById(R.id.j7);
        bannerProgress = (ProgressBar) recommendView.findViewById(R.id.j8);
        bannerText = (TextView) recommendView.findViewById(R.id.j9);
        bottomLayout = (LinearLayout) recommendView.findViewById(R.id.jl);
        bottomContent = (LinearLayout) recommendView.findViewById(R.id.jm);
        bottomIcon = (ImageView) recommendView.findViewById(R.id.jn);
        bottomProgress = (ProgressBar) recommendView.findViewById(R.id.jo);
        bottomText = (TextView) recommendView.findViewById(R.id.jp);
    }

    /**
     * “每日签到”状态切换
     */
    final void refreshSignButton() {
        // Reads user info from AccountManager on each call. With no user, the button shows the
        // not-signed-in text and is unselected. AccountChangeListener compares the button text
        // against R.string.fi set here.
        if (AccountManager.getInstance().getUserInfo() != null && AccountManager.getInstance().getUserInfo().isSignIn()) {
            signButton.setText(R.string.fi);
            signButton.setSelected(true);
        } else {
            signButton.setText(R.string.fh);
            signButton.setSelected(false);
        }
    }

    /**
     * 获取推荐书籍和推荐文案
     */
    private void loadRecommend() {
        // Uses request type ACT with tag 7001. The URL carries the last-read book id when a
        // history record exists. The response reaches setRecommend through RecommendDataCallback.
        new DataLoader().loadAsync(RequestType.ACT, 7001, UrlBuilder.getBookStatusUrl(latestHistory != null ? latestHistory.getBookId() : ""), BdwxResponse.class, null, null, new RecommendDataCallback(this), true);
    }

    /**
     * 根据列表滚动更新顶部栏的显示状态
     * @param view 列表
     * @param firstVisibleItem 第一个可见 item 的位置
     */
    public void onScroll(AbsListView view, int firstVisibleItem) {
        // displayMode 1 is the default with the recommendation bars shown. After the close button
        // sets 2, only the background offset is updated and both bars stay hidden.
        boolean needShowTop = displayMode == 1;
        if (!isCompact) {
            customBg.setVisibility(View.GONE);
        } else {
            customBg.setVisibility(View.VISIBLE);
        }

        if (needShowTop) {
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            bottomBar.setVisibility(View.GONE);
        }

        int topInset = getTopInset();
        // From the third row on, the header counts as fully scrolled away. The offset passed
        // equals overlayHeight in applyScrollOffset, which yields full opacity and full highlight.
        if (firstVisibleItem >= 3) {
            applyScrollOffset(shelfHeight - topInset - getHeaderHeight());
            if (!needShowTop) return;
            topBar.setVisibility(View.VISIBLE);
        } else {
            int scrollOffset = getScrollOffset(view);
            // Height of the non-compact refresh strip, counted only while it is on screen.
            int bottomHeight = bottomLayout.isShown() ? bottomLayout.getMeasuredHeight() : 0;
            // True when less of the header remains visible than the top bar's height. Example:
            // shelfHeight 600, topInset 50, header 100, no strip. At offset 420 the remainder is
            // 130, so the top bar hides. At offset 460 it is 90, so the bar shows.
            if (getHeaderHeight() > shelfHeight - scrollOffset - topInset - bottomHeight) {
                // Stops recomputing once the tabs are fully highlighted.
                if (leftTab.getSelectedPercent() < 1) {
                    applyScrollOffset(scrollOffset);
                }
                if (!needShowTop) return;
                topBar.setVisibility(View.VISIBLE);
            } else {
                // shelfHeight is 0 until measureViews has run, and the overlay height in
                // applyScrollOffset is derived from it.
                if (shelfHeight != 0) {
                    applyScrollOffset(scrollOffset);
                }
                if (!needShowTop) return;
                // Acts only when the bar is currently shown, so repeated scroll events do not
                // re-layout the header.
                if (topBar.isShown()) {
                    recommendView.requestLayout();
                    topBar.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Caches the header's measured height on the first non-zero read, since it can be 0 when the
     * constructor runs before layout.
     */
    private int getHeaderHeight() {
        if (headerHeight == 0) {
            headerHeight = headerView.getMeasuredHeight();
        }
        return headerHeight;
    }

    /**
     * 根据滚动偏移量更新顶部栏背景透明度和文字颜色
     * @param scrollOffset 滚动偏移量的绝对值
     */
    private void applyScrollOffset(int scrollOffset) {
        // signPass (background alpha) rises linearly over overlayHeight. overlay (text and tab
        // colour) stays 0 for the first half, then rises to 1. Example: shelfHeight 600, header
        // 100 and inset 50 give overlayHeight 450. At offset 300, signPass is 0.667 (alpha 170)
        // and overlay is (300-225)/225 = 0.333. Outside compact mode both stay 1, so the header is
        // opaque and highlighted.
        float signPass = 1;
        float overlay = 1;
        if (isCompact) {
            int overlayHeight = shelfHeight - getHeaderHeight() - getTopInset();
            if (scrollOffset < overlayHeight) {
                signPass = scrollOffset * 1f / overlayHeight;
            } else {
                signPass = 1;
            }
            if (scrollOffset < (overlayHeight / 2)) {
                overlay = 0;
            } else {
                if (scrollOffset < overlayHeight) {
                    overlay = (scrollOffset - (overlayHeight / 2)) * 1f / (overlayHeight / 2);
                } else {
                    overlay = 1;
                }
            }
        }

        if (backgroundDrawable == null) {
            backgroundDrawable = headerView.getBackground();
            // mutate gives this drawable its own state, so the alpha set below does not spread to
            // other drawables loaded from the same resource.
            backgroundDrawable = backgroundDrawable.mutate();
        }

        // The status bar mode is changed only while the home screen shows its first page.
        if (fragment.getHomeFragment() != null && fragment.getHomeFragment().isOnFirstPage()) {
            FragmentActivity activity = fragment.getFragmentActivity();
            if (activity != null) {
                // A fully opaque header, or a background PaletteCallback did not flag as dark,
                // clears light status bar mode. A partly transparent header over a dark background
                // applies the activity's configured light mode.
                if (signPass == 1 || !darkBackground) {
                    StatusBarUtils.clearLightStatusBar(activity);
                } else {
                    StatusBarUtils.setLightStatusBar(activity, ((BaseActivity) activity).getStatusBarLightMode());
                }
            }
        }

        backgroundDrawable.setAlpha((int) (0xff * signPass));
        // Interpolates from opaque white at overlay 0 to highlightColor at overlay 1.
        Integer evaluate = (Integer) argbEvaluator.evaluate(overlay, 0xffffffff, highlightColor);
        titleView.setTextColor(evaluate);
        leftTab.setSelectedPercent(overlay);
        rightTab.setSelectedPercent(overlay);
    }

    /**
     * Returns how far the list's first child has moved above the list top, as a positive number,
     * or 0 when the list has no children.
     */
    private int getScrollOffset(AbsListView view) {
        View topView = view.getChildAt(0);
        return topView != null ? -topView.getTop() : 0;
    }

    /**
     * Re-reads the last-read setting and the history, then rebinds the header. It does nothing
     * until recommendView exists.
     */
    public void refresh() {
        if (recommendView == null) {
            return;
        }
        boolean needLastRead = this.isCompact;
        this.isCompact = SettingPrefs.isNeedLastRead();

        // If the compact setting changed during a refresh, the refresh is ended, because the
        // refresh target is about to switch strips.
        if (needLastRead != this.isCompact && refreshLayout != null && refreshLayout.isRefreshing()) {
            setRefreshing(false, false);
        }

        if (this.isCompact) {
            customBg.setVisibility(View.VISIBLE);
            divider.setVisibility(View.GONE);
            bannerLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            // Points pull-to-refresh at the strip that is visible in this mode.
            refreshLayout.setRefreshTarget(bannerLayout, bannerContent);
        } else {
            customBg.setVisibility(View.GONE);
            divider.setVisibility(View.INVISIBLE);
            bannerLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            refreshLayout.setRefreshTarget(bottomLayout, bottomContent);
        }

        // Measures before onScroll so shelfHeight matches the new layout. It measures again after
        // the cover rebind, because swapping the book and empty panels can change the height.
        measureViews();
        onScroll(fragment.getGridView(), fragment.getGridView().getRealFirstVisiblePosition());

        reloadHistory();
        updateCover();
        measureViews();

        //书架头部数据同步。
        bindRecommend();
    }

    public void onDestroy() {
        // Pairs with the addListener call in the constructor.
        AccountManager.getInstance().removeListener(accountListener);
    }

    /**
     * Leaves latestHistory unchanged when the favorite store is unavailable.
     */
    private void reloadHistory() {
        ReadingRecordDatabase historyStore = BookshelfManager.getInstance().getFavoriteStore();
        if (historyStore != null) {
            // 读取最后一次阅读记录
            latestHistory = historyStore.getLastHistory();
        }
    }

    /**
     * shelfHeight is the only value read back; onScroll and applyScrollOffset treat it as the
     * header's full height.
     */
    private void measureViews() {
        recommendView.measure(screenSize.x, screenSize.y);
        topBar.measure(screenSize.x, screenSize.y);
        shelfHeight = recommendView.getMeasuredHeight();
    }

    private void updateCover() {
        bindCover();
    }

    /**
     * Shows the empty panel when there is no history. Otherwise it resolves the book file the way
     * resolvePath does and starts an asynchronous cover load. A book id other than empty or "0"
     * maps through the bookshelf manager; any other id falls back to the stored path.
     */
    private void bindCover() {
        coverView.clear();
        if (latestHistory == null) {
            bookInfoPanel.setVisibility(View.GONE);
            emptyPanel.setVisibility(View.VISIBLE);
        } else {
            bookInfoPanel.setVisibility(View.VISIBLE);
            emptyPanel.setVisibility(View.GONE);
            String bookId = latestHistory.getBookId();
            String path;
            if (!TextUtils.equals("0", bookId) && !TextUtils.isEmpty(bookId)) {
                path = com.baidu.shucheng91.bookshelf.BookshelfManager.getPathByBookId(bookId);
            } else {
                path = latestHistory.getPath();
            }
            final File file = new File(path);
            final String filePath = file.getAbsolutePath();
            coverView.setText(file.getName());
            coverView.setFilePath(filePath);
            // CoverBitmapCallback compares against this tag to discard results for a file that is
            // no longer current.
            coverView.setTag(file);
            coverView.loadCover(new CoverBitmapCallback(this, file));
        }
    }

    /**
     * Blurs the cover and installs the blur as the compact-mode background. It also starts
     * asynchronous palette extraction on the blur so PaletteCallback can update darkBackground. A
     * null blur leaves everything unchanged. A palette failure is logged, and the background is
     * still applied.
     */
    void applyPalette(Bitmap bitmap) {
        Bitmap blur = BitmapUtil.blurBitmap(bitmap, 70, 0.7f);
        if (blur == null) return;
        BitmapDrawable drawable = new BitmapDrawable(blur);
        try {
            android.support.v7.graphics.Palette.generateAsync(blur, new PaletteCallback(this));
        } catch (Exception e) {
            Logger.e(e);
        }
        customBg.setCustomizeBackground(drawable, true);
    }

    public View getView() {
        return recommendView;
    }

    public View getPlaceholderView() {
        return placeholderView;
    }

    /**
     * Sizes the placeholder to one grid row. The placeholder must already have layout params,
     * which come from being added to a parent.
     */
    public void updatePlaceholderHeight() {
        ViewGroup.LayoutParams layoutParams = placeholderView.getLayoutParams();
        layoutParams.height = fragment.getGridView().getRowHeight();
        placeholderView.setLayoutParams(layoutParams);
    }

    public void setPlaceholderVisible(boolean visible) {
        if (visible) {
            placeholderView.setVisibility(View.VISIBLE);
        } else {
            placeholderView.setVisibility(View.GONE);
        }
    }

    /**
     * 将获取到的推荐信息修改至页面中
     * @param recommend 推荐信息
     */
    void setRecommend(BookShelfRecommendBean recommend) {
        // Keeps the bean so refresh can rebind it later through bindRecommend.
        this.recommend = recommend;
        bindRecommend();
    }

    /**
     * 将推荐信息与界面绑定
     */
    private void bindRecommend() {
        // With no recommendation, or no books in it, falls back to showDefaultCover.
        if (recommend != null) {
            List<BookShelfRecommendBean.BooksBean> books = recommend.getBooks();
            if (books != null && books.size() > 0) {
                BookShelfRecommendBean.BooksBean myBook = books.get(0);
                // Skips the first recommended book when it is the one last read and a second
                // exists. Example: books [id 12, id 34] with history id "12" loads the cover of
                // 34. With only [12], the cover of 12 is still used.
                if (latestHistory != null && latestHistory.getBookId() != null && TextUtils.equals(latestHistory.getBookId(), String.valueOf(myBook.getBookid()))) {
                    if (books.size() > 1) {
                        myBook = books.get(1);
                    }
                }
                DrawableLoader loader = new DrawableLoader(Looper.getMainLooper());
                // The loader is built on the main looper, and the fetched image goes to
                // CoverPullCallback.
                loader.loadDrawable(-1, null, myBook.getFrontcover(), 0, 0, new CoverPullCallback(this));
                coverText.setText(R.string.z8);
            } else {
                showDefaultCover();
            }

            List<BookShelfRecommendBean.WordsBean> words = recommend.getWords();
            // Only the first word is used, written into both the top bar and the bottom bar.
            if (words != null && words.size() > 0) {
                BookShelfRecommendBean.WordsBean word = words.get(0);
                topWordText.setText(word.getWord());
                bottomWordText.setText(word.getWord());
            }
        } else {
            showDefaultCover();
        }
    }

    /**
     * Takes a bitmap from RecommendBitmapLoader for the current history and sets the default
     * caption. It is used both before any recommendation arrives and when the recommendation has
     * no books.
     */
    private void showDefaultCover() {
        Bitmap bitmap = RecommendBitmapLoader.getCoverBitmap(latestHistory);
        coverImage.setImageBitmap(bitmap);
        coverText.setText(R.string.z9);
    }

    /**
     * The recommendation bar's height is taken out of the scroll range only while the bar is shown
     * (displayMode 1).
     */
    private int getTopInset() {
        return displayMode == 1 ? paddingPx : 0;
    }

    @Override
    public void onClick(View v) {
        // isIntervalElapsed gets 1000 for the two sign-in views and 500 for every other view. A
        // false result drops the click.
        boolean valid = (v.getId() == R.id.jg || v.getId() == R.id.ji) ? CommonUtils.isIntervalElapsed(1000) : CommonUtils.isIntervalElapsed(500);
        if (!valid) return;
        switch (v.getId()) {

            case R.id.jk:
            case R.id.q8:
                // Taps are ignored while the shelf is in edit mode, as in the other action
                // branches.
                if (BookshelfMode.isEditing(BookshelfManager.getInstance().getMode())) return;
                if (recommend != null) {
                    List<BookShelfRecommendBean.WordsBean> words = recommend.getWords();
                    if (words != null && words.size() > 0) {
                        BookShelfRecommendBean.WordsBean bean = words.get(0);
                        String value = bean.getValue();
                        BookshelfOps.logRecommendUrlClick(value);
                        // Routes the first word. Inner URLs open in the web view. Recharge URLs
                        // log in first and then open. Other web values go to a system VIEW intent.
                        // When the word is not marked for a web view, its value opens the book
                        // detail page.
                        if (bean.isGoWebView()) {
                            if (bean.isInnerUrl()) {
                                CommWebViewActivity.start(v.getContext(), UrlBuilder2.buildUrl(value));
                            } else if (bean.isRechargeUrl()) {
                                CommWebViewActivity.loginThenOpen((Activity) v.getContext(), UrlBuilder2.buildUrl(value));
                            } else {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(value));
                                v.getContext().startActivity(intent);
                            }
                        } else {
                            BookDetailActivity.start(v.getContext(), value, null);
                        }
                    }
                }
                break;
            case R.id.xs:
                try {
                    // Closes the recommendation bar. displayMode 2 makes getTopInset return 0 and
                    // keeps both bars hidden in onScroll. The header is remeasured and all grids
                    // refreshed to pick up the new height. Failures are only logged.
                    displayMode = 2;
                    topBar.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                    measureViews();
                    ShelfNavigator.getInstance().refreshAllGrids();
                } catch (Exception e) {
                    Logger.e(e);
                }
                break;
            case R.id.jg:
            case R.id.ji:
                if (BookshelfMode.isEditing(BookshelfManager.getInstance().getMode())) return;
                cn.b.b.f.a(v.getContext(), "shelf_signin_click");
                FragmentActivity activity = fragment.getFragmentActivity();
                if (activity != null) {
                    // The sign page opens only when DownloadManager reports availability;
                    // otherwise a toast is shown.
                    if (DownloadManager.isAvailable()) {
                        SignActivity.start(activity, "525");
                    } else {
                        ToastHelper.showShortResId(R.string.fy);
                    }
                }
                break;
            case R.id.jd:
                if (BookshelfMode.isEditing(BookshelfManager.getInstance().getMode())) return;
                // With recommended books, reports a click on the same book bindRecommend chose for
                // the cover, then opens the free-books page with the full list. The break leaves
                // the switch, so the detail page below runs only when there are no books.
                if (recommend != null) {
                    ArrayList<BookShelfRecommendBean.BooksBean> shows = recommend.getBooks();
                    if (shows != null && !shows.isEmpty()) {
                        BookShelfRecommendBean.BooksBean myBook = shows.get(0);
                        if (latestHistory != null && latestHistory.getBookId() != null && TextUtils.equals(latestHistory.getBookId(), String.valueOf(myBook.getBookid()))) {
                            if (shows.size() > 1) {
                                myBook = shows.get(1);
                            }
                        }
                        BookshelfOps.markBookClick(myBook.getBookid());
                        TodayFreeHelperActivity.start(v.getContext(), shows, recommend.getOther());
                        break;
                    }
                }
                // Fallback: opens the detail page for the path RecommendBitmapLoader derives from
                // the history.
                String path = RecommendBitmapLoader.getCoverPath(latestHistory);
                BookshelfOps.reportBookEvent(path);
                BookDetailActivity.start(v.getContext(), path, null);
                break;
            case R.id.j_:
                if (BookshelfMode.isEditing(BookshelfManager.getInstance().getMode())) return;
                cn.b.b.f.a(v.getContext(), "shelf_latest_read_click");
                FragmentActivity activity1 = fragment.getFragmentActivity();
                if (activity1 != null) {
                    String filePath;
                    // Does nothing without a history record. When the book file is missing, the
                    // missing-book dialog is shown instead of opening the book.
                    if (latestHistory != null) {
                        filePath = latestHistory.getPath();
                        String bookId = latestHistory.getBookId();
                        if (handleMissingBook(filePath, bookId)) return;
                        BookshelfOps.reportBookClick(filePath, bookId);
                        BookOpener.openBookProgress(activity1, latestHistory);
                    }
                }
                break;
            default:
                break;
        }
    }


    public void onScrollRefresh() {
        onScroll(fragment.getGridView(), fragment.getGridView().getRealFirstVisiblePosition());
    }

    /**
     * Returns true after showing the dialog, which tells the caller to stop.
     */
    private boolean handleMissingBook(String filePath, String id) {
        File file = resolveFile(filePath, id);
        if (isMissing(file)) {
            showMissingDialog();
            return true;
        }
        return false;
    }

    private boolean isMissing(File file) {
        return file == null || !file.exists();
    }

    private File resolveFile(String filePath, String id) {
        String path = resolvePath(filePath, id);
        return new File(path);
    }

    /**
     * A book id other than empty or "0" takes priority over the stored path, the same rule
     * bindCover uses.
     */
    private String resolvePath(String filePath, String id) {
        if (!TextUtils.isEmpty(id) && !TextUtils.equals("0", id)) {
            return com.baidu.shucheng91.bookshelf.BookshelfManager.getPathByBookId(id);
        } else {
            return filePath;
        }
    }

    /**
     * Confirm and cancel are handled by ConfirmClickListener and CancelClickListener, each given
     * this helper.
     */
    private void showMissingDialog() {
        DialogBuilder builder = new DialogBuilder(this.fragment.getActivity());
        builder.setTitle(R.string.cs).setMessage(fragment.getActivity().getString(R.string.cr)).setPositiveButton(R.string.fj, new ConfirmClickListener(this)).setNegativeButton(R.string.e3, new CancelClickListener(this)).create().show();
    }

    @Override
    public void onRefreshStart() {
        // Replaces the visible strip's icon with a progress bar and notifies the bookshelf
        // handler. It then remeasures, since the strip's content changed.
        if (bannerLayout.getVisibility() == View.VISIBLE) {
            bannerIcon.setVisibility(View.GONE);
            bannerProgress.setVisibility(View.VISIBLE);
        } else if (bottomLayout.getVisibility() == View.VISIBLE) {
            bottomIcon.setVisibility(View.GONE);
            bottomProgress.setVisibility(View.VISIBLE);
        }
        BookshelfManager.getInstance().getHandler().sendEmptyMessage(111);
        measureViews();
    }

    @Override
    public void onRefreshEnd() {
        // Updates the text of whichever strip is visible and remeasures. If neither strip is
        // visible, only the measurement runs.
        if (bannerLayout.getVisibility() == View.VISIBLE) {
            bannerText.setText(R.string.en);
        } else if (bottomLayout.getVisibility() == View.VISIBLE) {
            bottomText.setText(R.string.en);
        }
        measureViews();
    }

    /**
     * Restores the visible strip's icon and text, then closes the SwipeRefreshLayout. Without
     * delay it closes at once; with delay it closes 1000 ms later, leaving the restored strip on
     * screen meanwhile.
     */
    public void setRefreshing(final boolean delay, final boolean success) {
        if (bannerLayout.getVisibility() == View.VISIBLE) {
            bannerIcon.setVisibility(View.VISIBLE);
            bannerProgress.setVisibility(View.GONE);
            bannerText.setText(R.string.eo);
        } else if (bottomLayout.getVisibility() == View.VISIBLE) {
            bottomIcon.setVisibility(View.VISIBLE);
            bottomProgress.setVisibility(View.GONE);
            bottomText.setText(R.string.eo);
        }
        if (delay) {
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false, success);
                }
            }, 1000);
        } else {
            refreshLayout.setRefreshing(false, success);
        }
    }

    /**
     * Reports false when there is no refresh layout.
     */
    public boolean isRefreshing() {
        return refreshLayout != null && refreshLayout.isRefreshing();
    }
}
