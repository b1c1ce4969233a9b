/*
 * Builds the book detail page and fills it from one network fetch. onCreate reads the book id,
 * builds the list with its header and footer, and then calls initColorsAndLoad. That method
 * creates the empty-state view and calls loadData, whose default shows loading and hands the work
 * to RefreshRunnable on TaskExecutor. requestBookInfo sends the fetch to BookDetailCallback, and
 * the show and update methods write the returned bean into the header views. The volatile flags
 * are shared with that background work. onDestroy reads two of them to decide whether to show a
 * toast.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.animation.ArgbEvaluator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netprotocol.BookDetailBaseInfoBean;
import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng.ui.account.LoginActivity;
import com.baidu.shucheng.ui.common.EmptyStateView;
import com.baidu.shucheng.ui.common.BaseListAdapter;
import com.baidu.shucheng.ui.login.UserSession;
import com.baidu.shucheng.ui.view.flowlayout.TagAdapter;
import com.baidu.shucheng.ui.view.flowlayout.TagFlowLayout;
import com.baidu.shucheng.ui.view.textview.EllipsisTextView;
import com.baidu.shucheng91.SlidingBackActivity;
import com.baidu.shucheng91.bookread.ndlcache.DownloadCallbackBase;
import com.baidu.shucheng91.bookshelf.BookshelfManager;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.common.StatusBarUtil;
import com.baidu.shucheng91.common.file.DataLoader;
import com.baidu.shucheng91.common.file.DrawableLoader;
import com.baidu.shucheng91.common.file.RequestType;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.util.StatHelper;
import com.baidu.pagerlib.TabView;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.ScreenUtils;
import com.nd.android.pandareaderlib.util.StringCodec;
import com.brivirix.compat.obletec.ObleTecCompat;
import com.brivirix.compat.obletec.chapter.ObleTecChapterLoaderCompat;
import com.brivirix.compat.obletec.chapter.ChapterLoaderCompat;

import cn.stats.agent.StatsAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Book detail screen. start() picks this class or the ObleTec subclass by site. Subclasses adjust
 * it through the hooks isObleTecSite, loadData, onBookDetailBound, onBookDetailPrepared,
 * onLoadComplete and getRequestFormatType.
 */
public class BaseBookDetailActivity extends SlidingBackActivity
        implements View.OnClickListener {

    TabView firstTab;
    TabView secondTab;
    TabView thirdTab;
    TabView discountTab;

    private View backButton;
    View topBar;

    TextView titleText;
    TextView authorText;

    /*cover and background*/
    ImageView coverImage;
    CustomizeBgRelativeLayout backgroundLayout;

    TextView nameText;
    EllipsisTextView descriptionText;
    TextView subtitleText;
    protected TextView bookCountText;
    protected TextView bookTypeText;
    protected TextView bookStatusText;
    MyRatingBar ratingBar;
    private TagFlowLayout tagLayout;
    private TagAdapter tagAdapter;

    protected Button actionButton;
    private View listenButton;
    private View catalogButton;

    ListView listView;
    FullShowListView similarBooksList;

    /*header view*/
    View headerView;
    /**
     * Two-element int buffers, sized for one x,y pair each, reused rather than allocated per call.
     */
    int[] firstLocation = new int[2];
    int[] secondLocation = new int[2];
    int statusBarHeight;

    /*event listener*/
    AbsListView.OnScrollListener scrollListener = new ScrollListener(this);

    protected BookDetailBaseInfoBean bookInfo;
    protected String bookId;
    protected String siteId;
    protected String bookName;
    protected String sourceTag;
    List<String> keywords = new ArrayList<>();
    protected DataLoader dataLoader = new DataLoader();
    protected DrawableLoader drawableLoader = new DrawableLoader();

    /**
     * While this stays false, onStart shows the waiting dialog again each time the activity
     * becomes visible.
     */
    volatile boolean isDataLoaded = false;
    private DownloadCallbackBase downloadCallback = new DownloadCallback(this);
    protected int pageState;
    protected ReaderLauncher readerLauncher;

    protected boolean isReady = false;
    /**
     * onDestroy shows a toast only when this is true and isLoadCancelled is false.
     */
    volatile boolean isLoadIncomplete;
    volatile boolean isLoadCancelled;
    EmptyStateView emptyStateView;
    ArgbEvaluator argbEvaluator;
    /**
     * Read from resources in initColorsAndLoad, together with the evaluator below, before the
     * first load starts.
     */
    int highlightColor;
    boolean isTitleVisible;
    boolean hasPendingUpdate;
    /** Whether the cover is dark (set from its palette); the top bar then keeps light icons. */
    boolean isDarkCover;
    volatile boolean isDownloading;
    volatile boolean downloadStarted;
    boolean ignoreScroll;
    String chargeType;
    TextView lastChapterText;
    TextView updateTimeText;

    /**
     * Sites that ObleTecCompat.isCMLSite accepts open the ObleTec subclass, and all others open
     * BookDetailActivity. Both extras use the keys that onCreate reads back.
     */
    public static void start(Context context, String bookId, String siteId) {
        Intent intent;
        if (ObleTecCompat.isCMLSite(siteId)) {
            intent = new Intent(context, ObleTecBookDetailActivity.class);
        } else {
            intent = new Intent(context, BookDetailActivity.class);
        }
        intent.putExtra("bookId", bookId);
        intent.putExtra("siteId", siteId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonUtils.enableHardwareAcceleration(getWindow());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a0);
        setDecorBackgroundColor(Color.TRANSPARENT);

        statusBarHeight = StatusBarUtil.getStatusBarHeight(this);

        Intent intent = getIntent();
        // The bookId extra wins, and the URI query parameter "bookId" is only a fallback. If both
        // are empty, the page shows a toast and closes before any view is built. When the intent
        // is null, bookId stays null, and initColorsAndLoad then skips loading.
        if (intent != null) {
            bookId = intent.getStringExtra("bookId");
            if (TextUtils.isEmpty(bookId)) {
                Uri uri = intent.getData();
                if (uri != null) {
                    bookId = uri.getQueryParameter("bookId");
                }
            }
            // siteId may stay null here; requestBookInfo sends "0" for an empty site.
            siteId = intent.getStringExtra("siteId");
            if (TextUtils.isEmpty(bookId)) {
                ToastHelper.showShortResId(R.string.j0);
                finish();
                return;
            }
        }

        // Order matters: the views must exist before initColorsAndLoad builds the empty-state view
        // and starts the load. registerReceivers runs once bookId is known.
        readerLauncher = new ReaderLauncher(this);
        initViews();
        registerReceivers();
        initColorsAndLoad();
        onLoginSuccess();
        // The event name carries the id, so book "123" logs "book_detail_pageStart_123".
        StatsAgent.onEvent(this, String.format("book_detail_pageStart_%s", bookId));
    }


    @Override
    protected void onResume() {
        super.onResume();
        // These static collections on the compat loaders are emptied every time this page returns
        // to the foreground.
        ObleTecChapterLoaderCompat.sChapterDownloaded.clear();
        ChapterLoaderCompat.sBookShelfOff.clear();
    }

    protected void initViews() {
        LayoutInflater inflater = this.getLayoutInflater();
        // The header and footer are added before setAdapter, which older Android versions require
        // for ListView. The adapter starts with an empty list.
        headerView = inflater.inflate(R.layout.aq, null);
        View footerView = inflater.inflate(R.layout.ap, null);
        listView = findViewById(R.id.de);
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);
        listView.setAdapter(new BookDetailListAdapter(this, this, new ArrayList<>()));
        topBar = findViewById(R.id.df);
        topBar.setVisibility(View.VISIBLE);
        topBar.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        titleText = findViewById(R.id.bf);
        firstTab = findViewById(R.id.dg);
        secondTab = findViewById(R.id.fj);
        thirdTab = findViewById(R.id.dm);
        discountTab = findViewById(R.id.dk);
        backButton = findViewById(R.id.dh);
        backButton.setOnClickListener(this);
        coverImage = findViewById(R.id.gx);
        backgroundLayout = findViewById(R.id.gv);
        updateTopView(topBar, backgroundLayout);
        int width = ScreenUtils.getScreenWidth(this);
        similarBooksList = findViewById(R.id.i6);
        // The left inset is 20 dp converted to pixels, passed along with the screen width and a
        // dimension resource for the spacing.
        int spacing = getResources().getDimensionPixelSize(2131230935);
        int startMargin = CommonUtils.dipToPixels(this, 20.0F);
        CommonUtils.setHorizontalPadding(similarBooksList, startMargin, width, spacing, 4);
        List<BookDetailBaseInfoBean.SimilarBook> books = new ArrayList<>();
        // showSimilarBooks casts this adapter to BaseListAdapter and edits its data list in place,
        // so the adapter set here must be of that type.
        similarBooksList.setAdapter(new SimilarBooksAdapter(this, books, drawableLoader));
        similarBooksList.setOnItemClickListener(new SimilarBookClickListener(this));

        nameText = findViewById(R.id.h0);
        subtitleText = findViewById(R.id.h5);
        bookTypeText = findViewById(R.id.h9);
        bookStatusText = findViewById(R.id.ha);
        ratingBar = findViewById(R.id.hc);
        descriptionText = findViewById(R.id.hn);
        authorText = findViewById(R.id.hs);
        bookCountText = findViewById(R.id.ht);
        // These two views are looked up inside the inflated header rather than through the
        // activity.
        lastChapterText = headerView.findViewById(R.id.last_chapter);
        updateTimeText = headerView.findViewById(R.id.update_time);
        tagLayout = findViewById(R.id.gq);
        // The adapter holds the same keywords list that showKeywords clears and refills, so
        // changes need only a notify.
        tagAdapter = new BookTagAdapter(this, keywords);
        tagLayout.setAdapter(tagAdapter);
        tagLayout.setOnTagClickListener(new TagClickListener(this));

        actionButton = findViewById(R.id.hd);
        listenButton = findViewById(R.id.dn);
        catalogButton = findViewById(R.id.hp);
        View favButton = findViewById(R.id.dl);
        favButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        listenButton.setOnClickListener(this);
        catalogButton.setOnClickListener(this);

        listView.setOnScrollListener(scrollListener);
    }

    /** Subclasses register their broadcast receivers here; bookId is already set. */
    protected void registerReceivers() {
    }

    /**
     * Runs once the page is set up for the current account; subclasses load what depends on the
     * user (BookDetailActivity: the comment list).
     */
    protected void onLoginSuccess() {
    }

    /**
     * Default load path; subclasses may override it to do more before or instead of startLoading.
     */
    protected void loadData() {
        startLoading();
    }

    protected void onLoadComplete() {

    }

    @Override
    public void onOpened() {
        super.onOpened();
        // Pairs with onStart and startLoading, which show this dialog; it is hidden here only if
        // it is still showing.
        if (getWaiting().isShowing()) {
            getWaiting().hide();
        }
    }

    /**
     * Hides both the section container and the tag layout. showKeywords calls it when no keywords
     * come back, and the ObleTec subclass calls it at setup.
     */
    protected void hideTagsSection() {
        View tagSection = findViewById(R.id.gp);
        tagSection.setVisibility(View.GONE);
        tagLayout.setVisibility(View.GONE);
    }

    protected void hideSecondaryViews() {
        View likesDiv = findViewById(R.id.gr);
        likesDiv.setVisibility(View.GONE);
        View commentsDiv = findViewById(R.id.gs);
        commentsDiv.setVisibility(View.GONE);
    }

    private void hideSimilarBooks() {
        findViewById(R.id.i5).setVisibility(View.GONE);
        findViewById(R.id.i6).setVisibility(View.GONE);
    }

    protected void initColorsAndLoad() {
        Resources resources = getResources();
        highlightColor = resources.getColor(R.color.q);
        argbEvaluator = new ArgbEvaluator();

        // The empty-state view is created only for a non-empty bookId, so startLoading, which uses
        // it, is reached only after this point.
        if (!TextUtils.isEmpty(bookId)) {
            emptyStateView = new EmptyStateView(this, findViewById(R.id.dd),
                    new ActionClickListener(this));
            emptyStateView.setNoDataText(R.string.ci);
            loadData();
        }
    }

    /** The bottom buttons act only on a loaded book. */
    void showLoadError(boolean error) {
        actionButton.setEnabled(!error);
        listenButton.setEnabled(!error);
        catalogButton.setEnabled(!error);
    }

    /** A book fetched for reading is now on the shelf: the action button reads it. */
    void onBookDownloaded() {
        updateActionButton(3);
    }

    protected boolean isInBookshelf() {
        // Uses the same site-processed id as the reader launches and trackEvent, so shelf checks
        // and launches agree.
        return BookshelfManager.hasExistingFirst(ObleTecCompat.processBookId(bookId, siteId));
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Shows both the empty view's loading state and the waiting dialog before the background task
     * starts. onOpened later hides the dialog.
     */
    void startLoading() {
        emptyStateView.showLoading();
        showWaiting(false, 0);
        TaskExecutor.execute(new RefreshRunnable(this));
    }

    void requestBookInfo() {
        String formatType = getRequestFormatType();
        // An empty siteId becomes "0". The format type comes from the subclass hook, which is
        // empty by default. The reply is parsed as BdwxResponse and goes to BookDetailCallback.
        dataLoader.loadAsync(RequestType.ACT, 7001,
                UrlBuilder.getEpubUrl(bookId, TextUtils.isEmpty(siteId) ? "0" : siteId,
                        formatType),
                BdwxResponse.class, null, null, new BookDetailCallback(this), true);
    }


    /**
     * Only states 2 and 3 change the label; any other value leaves the current text.
     * onBookDownloaded passes 3.
     */
    void updateActionButton(int state) {
        if (state == 2) {
            actionButton.setText(R.string.jo);
        } else if (state == 3) {
            actionButton.setText(R.string.nr);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    void showRecommendation(BookDetailBaseInfoBean bookDetail) {
        String recommend = bookDetail.getRecommend();
        // With no recommendation text, the section and its stub stay untouched.
        if (TextUtils.isEmpty(recommend)) {
            return;
        }
        findViewById(R.id.ho).setVisibility(View.VISIBLE);
        ViewStub stub = findViewById(R.id.hm);
        // A ViewStub can be inflated only once, because it removes itself from its parent. This
        // method must therefore run at most once per activity.
        View view = stub.inflate();

        boolean isLollipopOrLater = CommonUtils.isLollipopOrLater();

        TextView recommendText = view.findViewById(R.id.wa);
        // Before Lollipop, the parent's bottom padding is reduced by the text's extra line
        // spacing. getLineSpacingExtra needs API 16, which is why the version check and the
        // TargetApi annotation are there.
        if (!isLollipopOrLater) {
            View parent = findViewById(R.id.w_);
            /*adjust padding to compensate TextView.setLineSpacingExtra*/
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                parent.setPadding(parent.getPaddingLeft(), parent.getPaddingTop(),
                        parent.getPaddingRight(),
                        (int) (parent.getPaddingBottom() - recommendText.getLineSpacingExtra()));
            }
        }

        view.setOnClickListener(new ExpandClickListener(this));
        // The four characters of "icon" are covered by an ImageSpan of a transparent bitmap, which
        // produces a blank indent before the recommendation. The span's end of 4 must match the
        // placeholder's length.
        Bitmap spacer = createSpacerBitmap();
        ImageSpan span = new ImageSpan(this, spacer, ImageSpan.ALIGN_BASELINE);
        SpannableString text = new SpannableString("icon");
        text.setSpan(span, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        recommendText.setText(text);
        recommendText.append(recommend);

        // Deferred with post to a later pass on the UI thread, after the new text has been set.
        recommendText.post(new LimitLinesRunnable(this, recommendText));
    }

    private Bitmap createSpacerBitmap() {
        // Creates a bitmap 37 dp wide and one pixel high. At density 2 that is 74 pixels, taken
        // from a 74-int array whose zero ARGB values make every pixel transparent.
        int width = (int) CommonUtils.dpToPx(37.0F);
        int[] colors = new int[width * 1];
        return Bitmap.createBitmap(colors, width, 1, Bitmap.Config.ARGB_8888);
    }


    void showTopic(BookDetailBaseInfoBean.Topic topic) {
        // Nothing is shown when the topic is null or has no image. Otherwise the stub and the link
        // go to StubImageCallback once the image has loaded.
        if (topic == null) {
            return;
        }
        String image = topic.getImage();
        final String url = topic.getUrl();
        if (TextUtils.isEmpty(image)) {
            return;
        }
        final ViewStub stub = findViewById(R.id.i4);
        drawableLoader.loadDrawable(-1, null, image, 0, 0,
                new StubImageCallback(this, stub, url));

    }

    void showKeywords(BookDetailBaseInfoBean bookDetail) {
        List<String> keywords = bookDetail.getBook_keywords();
        // Clears and refills the list shared with tagAdapter, then notifies even when it stays
        // empty. A null or empty keyword list hides the tag section.
        this.keywords.clear();
        if (keywords != null && keywords.size() > 0) {
            this.keywords.addAll(keywords);
        } else {
            hideTagsSection();
        }
        tagAdapter.notifyDataChanged();
    }

    void showSimilarBooks(BookDetailBaseInfoBean bookDetail) {
        // Relies on the adapter set in initViews. Its data list is edited in place and notified.
        // With no similar books, both of that section's views are hidden.
        BaseListAdapter adapter = (BaseListAdapter) this.similarBooksList.getAdapter();
        adapter.getData().clear();
        if (bookDetail.getSimilar_books() != null && bookDetail.getSimilar_books().size() > 0) {
            adapter.getData().addAll(bookDetail.getSimilar_books());
        } else {
            hideSimilarBooks();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Hook called with the fetched bean; the base does nothing.
     */
    protected void onBookDetailBound(BookDetailBaseInfoBean bookDetail) {

    }

    /**
     * Hook called with the fetched bean; the base does nothing.
     */
    protected void onBookDetailPrepared(BookDetailBaseInfoBean result) {

    }

    public void updateTypeText(BookDetailBaseInfoBean bookDetail) {
        StringBuilder value = new StringBuilder();
        // Builds "format" or "format | type". An empty type name drops the separator and the type.
        String label = bookDetail.isEpubBook() ? getString(R.string.sr)
                : getString(R.string.qw);
        value.append(label);

        label = bookDetail.getBook_type_name();
        if (!TextUtils.isEmpty(label)) {
            value.append(" | ");
            value.append(label);
        }
        bookTypeText.setText(value.toString());
    }

    public void updateStatusText(BookDetailBaseInfoBean bookDetail) {
        StringBuilder value = new StringBuilder();
        // Status 1 selects one label and any other value the other. A book size of exactly 0.0
        // leaves out the separator and the size.
        String label = bookDetail.getBook_status() == 1 ? getString(R.string.ho)
                : getString(R.string.vj);
        value.append(label);
        if (bookDetail.getBook_size() != 0.0F) {
            value.append(" | ");
            String size = CommonUtils.formatOneDecimal(bookDetail.getBook_size());
            value.append(size);
        }
        bookStatusText.setText(value.toString());
    }

    public void setTitleVisible(boolean visible) {
        isTitleVisible = visible;
        if (topBar != null) {
            // Background and tab changes are posted to their own views, so they run later on the
            // UI thread.
            topBar.post(new BackgroundAlphaTask(this, topBar, visible));
        }
        if (firstTab != null) {
            firstTab.post(new TabSelectTask(this, firstTab, visible));
        }
        // The discount tab is toggled only for non-EPUB books with a non-zero discount percent.
        // Otherwise its visibility is left alone.
        if (discountTab != null && bookInfo != null && !bookInfo.isEpubBook()) {
            int percent = bookInfo.getDiscount_percent();
            if (percent != 0) {
                discountTab.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
            }
        }
        if (titleText != null) {
            if (visible) {
                titleText.setText(R.string.cg);
                titleText.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE, so the title keeps its space in the bar.
                titleText.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!isDataLoaded) {
            showWaiting(false, 0);
        }
    }

    /**
     * Returns true only in the ObleTec subclass.
     */
    protected boolean isObleTecSite() {
        return false;
    }

    void loadCover(String url) {
        drawableLoader.loadDrawable(-1, null, url, 0, 0, new CoverLoadCallback(this));
    }

    /**
     * When the user is not logged in, this opens LoginActivity and returns false, so callers
     * should stop the action.
     */
    protected boolean ensureLoggedIn() {
        boolean loggedIn = UserSession.isLoggedIn();
        if (!loggedIn) {
            LoginActivity.start(this);
        }
        return loggedIn;
    }

    @Override
    public void onClick(View v) {
        // Any exception from a click is logged and swallowed, so a failed launch leaves the page
        // open. Ids without a case, such as R.id.dl, do nothing here.
        try {
            int id = v.getId();
            switch (id) {
                case R.id.dh:
                    finish();
                    break;
                case R.id.dn:
                    // Listen and read pass the site-processed id and the encoded name. The catalog
                    // button passes the raw bookId and bookName.
                    String realBookId = ObleTecCompat.processBookId(bookId, siteId);
                    String otherParams = ObleTecCompat.processOtherParams(siteId, sourceTag);
                    String encodeBookName = StringCodec.encodeName(this.bookName);
                    readerLauncher.openReader(realBookId, encodeBookName, siteId,
                            otherParams, true, this);
                    trackEvent("listening");
                    StatsAgent.onEvent(this, "book_detail_listen_btn_click");
                    break;
                case R.id.hd:
                    realBookId = ObleTecCompat.processBookId(bookId, siteId);
                    otherParams = ObleTecCompat.processOtherParams(siteId, sourceTag);
                    encodeBookName = StringCodec.encodeName(this.bookName);
                    readerLauncher
                            .openReaderWithParams(realBookId, encodeBookName, siteId, "",
                                    otherParams, true, this);
                    trackEvent("reading");
                    break;
                case R.id.hp:
                    readerLauncher.openOnlineBookWithOptions(bookId,
                            bookName, siteId, sourceTag, false, false);
                    StatsAgent.onEvent(this, "book_detail_catalog_btn_click");
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    protected void trackEvent(String event) {
        Map<String, Object> args = new HashMap<>();
        args.put("book_id", ObleTecCompat.processBookId(bookId, siteId));
        args.put("book_name", bookName);
        StatHelper.logEvent(this, event, "bookDetail", null, args);
    }

    @Override
    protected void onDestroy() {
        // Pending drawable loads are cancelled before the activity is torn down.
        if (drawableLoader != null) {
            drawableLoader.cancelAll();
        }
        if (isLoadIncomplete && !isLoadCancelled) {
            ToastHelper.showShortResId(R.string.aa);
        }

        super.onDestroy();
    }

    /**
     * Default empty format type passed into the request URL; subclasses may override it.
     */
    public String getRequestFormatType() {
        return "";
    }

}
