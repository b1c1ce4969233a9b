/*
 * Hosts a book's contents screen with three tabs: a directory list inflated in onCreate, and
 * bookmark and note panels that PanelFactory creates on first selection and adds into a shared
 * FrameLayout. onCreate picks a narrowed full-screen sliding layout or a plain one from an intent
 * extra, then binds the top bar and the list panel to listener objects in this package. Those
 * listeners call back into protected hooks, several of which have empty bodies here. selectTab and
 * selectSecondaryTab switch visibility between the menu panel and the two panels, and lifecycle
 * and options-menu callbacks are forwarded to whichever panel is showing. setPageInfo keeps the
 * pagination labels in step with the page count.
 */
package com.baidu.shucheng91.common.content;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.shucheng91.SuperViewerActivity;
import com.baidu.shucheng91.bookread.text.readfile.ChapterIdentify;
import com.baidu.shucheng91.common.ScreenSize;
import com.baidu.shucheng91.favorite.BookmarkListPage;
import com.baidu.shucheng91.favorite.NoteListFragment;
import com.baidu.shucheng91.panel.BasePanel;
import com.baidu.shucheng91.panel.PanelFactory;
import com.baidu.shucheng91.setting.SettingPrefs;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.util.StatHelper;
import com.baidu.shucheng91.view.slideexpandable.SlidingFrameLayout;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.ScreenUtils;
import cn.stats.agent.StatsAgent;

import java.util.HashMap;
import java.util.Map;

public class ContentActivity extends SuperViewerActivity {
    protected String bookId;
    protected String bookName;
    /**
     * Starts true; toggleMenuVisibility flips it when the directory tab is tapped while it is
     * already the last tab clicked.
     */
    protected boolean menuVisible;
    /**
     * Both flags come from intent extras in onCreate and default to false; showContentMenu true
     * makes the root view start INVISIBLE.
     */
    public boolean buyAllChapters;
    public boolean showContentMenu;
    protected View menuPanel;
    public View bottomBar;
    public ListView directoryList;
    protected ProgressBar loadingProgress;
    public TextView headerTextView;
    public TextView loadingText;
    public TextView loadingHint;
    public ProgressBar downloadProgress;
    protected View loadingPanel;
    protected View emptyView;
    public View paginationBar;
    protected Button prevButton;
    protected Button nextButton;
    public TextView pageIndicator;
    protected Button jumpButton;
    /**
     * Set to the directory tab by selectTab(0) or selectSecondaryTab(0); the other tabs only
     * remove its right-hand drawable and leave the reference in place.
     */
    public TextView activeTabView;
    /**
     * This class never assigns it; onPause hides the soft keyboard for it once something else has
     * set it.
     */
    EditText searchInput;
    /**
     * Found in initTopBar; lazily created bookmark and note panel views are added here, and while
     * it is null a new panel is created but neither attached nor shown.
     */
    private FrameLayout contentContainer;
    /**
     * Both stay null until their tab is first selected, and after that they are only shown or
     * hidden, never removed.
     */
    private BasePanel bookmarkPanel;
    private BasePanel notesPanel;
    /**
     * Last total passed to setPageInfo; 0 until that first call.
     */
    private int pageCount;
    /**
     * The view of the most recent toolbar click, written by ToolbarClickListener after every
     * click. initTopBar seeds it with the directory tab and setPanelMode 0 or 2 with the secondary
     * directory tab, so a first tap on that tab counts as a repeat tap.
     */
    View lastTabView ;
    public static int LARGE_CHUNK_SIZE = 100000;

    public ContentActivity() {
        menuVisible = true;
        lastTabView = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Computed once and reused below so that the window flags, layout choice and brightness
        // task all follow the same decision.
        boolean fullScreenStyle = isFullScreenStyle();
        if (fullScreenStyle) {
            setFinishAnimated(false);
            if(SettingPrefs.isScreenControl()) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }

        // setTheme comes before super.onCreate and before any inflation so that views created
        // afterwards use the day or night style.
        setTheme(getThemeStyle(SettingPrefs.isDayMode()));
        super.onCreate(savedInstanceState);
        setSlidingEnabled(true);

        buyAllChapters = getIntent().getBooleanExtra("buy_all_chapters", false);
        showContentMenu = getIntent().getBooleanExtra("show_Content_Menu", false);

        // Inflated without a parent, so getLayoutParams normally returns null and the fallback
        // builds MATCH_PARENT params.
        View rootView = View.inflate(this, R.layout.e9, null);
        rootView.setVisibility(showContentMenu ? View.INVISIBLE : View.VISIBLE);
        if (fullScreenStyle) {
            ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            // Width is the screen width minus dimen fo, for example 1080 - 120 = 960 px, which
            // leaves a strip of the window that the content does not cover.
            layoutParams.width = ScreenUtils.getScreenWidth(this)
                    - getResources().getDimensionPixelSize(R.dimen.fo);
            setContentView(rootView, layoutParams);
            // With the decor background cleared and GestureTouchListener attached, a single tap
            // that reaches the decor view, such as one in the uncovered strip, ends in finish().
            ViewGroup permanentBg = (FrameLayout) getWindow().getDecorView();
            permanentBg.setBackgroundDrawable(null);
            permanentBg.setOnTouchListener(createTouchListener());
            View view = permanentBg.getChildAt(0);
            // A SlidingFrameLayout first child is removed and added back with the narrowed params,
            // so it matches the content width.
            if (view instanceof SlidingFrameLayout) {
                SlidingFrameLayout layout = (SlidingFrameLayout) view;
                permanentBg.removeView(layout);
                permanentBg.addView(layout, layoutParams);
            }
            setScrollThreshold(0.2f);
        } else {
            setContentView(rootView);
            // The non-full-screen layout shows the back button, preselects the directory tab, and
            // hides three views that the full-screen layout keeps.
            findViewById(R.id.qs).setVisibility(View.VISIBLE);

            TextView tabDirectory = (TextView) findViewById(R.id.z9);
            tabDirectory.setSelected(true);
            findViewById(R.id.zb).setVisibility(View.GONE);
            findViewById(R.id.z_).setVisibility(View.GONE);
            findViewById(R.id.zf).setVisibility(View.GONE);
        }

        // Both calls look up views, so they must follow setContentView. initListPanel
        // dereferences the menu panel unchecked.
        initTopBar();
        initListPanel();
        if (fullScreenStyle) {
            // onCreate runs on the UI thread, so runOnUiThread runs this task right away rather
            // than queuing it.
            runOnUiThread(new ResetBrightnessTask(this));
        }

        // Opening from the reader reuses the reader's saved screen setting; every other caller
        // gets setting 0.
        if(getIntent() != null && "from_reader".equals(getIntent().getStringExtra("from_where"))) {
            setScreen(SettingPrefs.getReadScreenSet() ,false);
        } else {
            setScreen(0 ,false);
        }
    }

    /**
     * Overridable so subclasses can supply their own day and night styles.
     */
    protected int getThemeStyle(boolean isDayModel) {
        return isDayModel ? R.style.gg : R.style.gh;
    }

    /**
     * Full-screen is the default, and the plain layout is used only when the intent carries a
     * non-empty code_is_full_screen_style extra.
     */
    protected boolean isFullScreenStyle() {
        return getIntent() == null || TextUtils.isEmpty(getIntent().getStringExtra("code_is_full_screen_style"));
    }

    @Override
    protected boolean isSlideToRight() {
        // In full-screen style this always reports false, whatever the parent would return.
        return isFullScreenStyle() ? false : super.isSlideToRight();
    }

    @Override
    protected void enterAnimation() {
        if (isFullScreenStyle()) {
            // Full-screen entry uses its own transition pair, and exitAnimation skips the parent's
            // exit animation entirely in that style.
            overridePendingTransition(R.anim.a3, R.anim.a1);
        } else {
            super.enterAnimation();
        }
    }

    @Override
    protected void exitAnimation() {
        if (isFullScreenStyle()) {
            return;
        }
        super.exitAnimation();
    }

    @Override
    public void onClosed() {
    }

    @Override
    protected void logPageStart() {
        StatsAgent.onEvent(this, "catalog_pageStart");
    }

    /**
     * An empty id is logged as "-1", and the call is dropped only when both id and name are empty.
     * For example ("", "X") logs ("-1", "X"), (null, null) logs nothing, and ("7", "") logs ("7",
     * "").
     */
    protected void logBookInfo(String bookId, String bookName) {
        if (TextUtils.isEmpty(bookId)) {
            bookId = "-1";
            if (TextUtils.isEmpty(bookName)) {
                return;
            }
        }
        StatHelper.logBookInfo(this, bookId, bookName);
    }

    /**
     * Same empty-value rule as logBookInfo but reads the bookId and bookName fields; type is
     * logged under the "bookDirectory" page with both values in the map.
     */
    public void logDirectoryEvent(String type) {
        String bookId = this.bookId;
        String bookName = this.bookName;
        if (!TextUtils.isEmpty(bookId) || !TextUtils.isEmpty(bookName)) {
            if (TextUtils.isEmpty(bookId)) {
                bookId = "-1";
            }
            Map<String, Object> map = new HashMap();
            map.put("book_id", bookId);
            map.put("book_name", bookName);
            StatHelper.logEvent(this, type, "bookDirectory", null, map);
        }
    }

    private View.OnTouchListener createTouchListener() {
        return new GestureTouchListener(this);
    }

    /**
     * These initializers run during construction, before onCreate, so the listeners exist when
     * initTopBar and initListPanel bind them; each holds this activity.
     */
    private View.OnClickListener toolbarClickListener = new ToolbarClickListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);
    private AdapterView.OnItemLongClickListener itemLongClickListener = new ItemLongClickListener(this);
    private AbsListView.OnScrollListener scrollListener = new ScrollListener(this);
    private View.OnClickListener buttonClickListener = new ButtonClickListener(this);

    /**
     * One ToolbarClickListener serves the back button and all five tabs and dispatches on view id.
     * Every lookup here is dereferenced unchecked, so the layout must contain all six views in
     * both styles.
     */
    private void initTopBar() {
        ImageButton backButton = (ImageButton) findViewById(R.id.qs);
        backButton.setOnClickListener(toolbarClickListener);

        int padding = CommonUtils.dpToPxRounded(5.0F);
        TextView tabDirectory = (TextView) findViewById(R.id.z9);
        tabDirectory.setOnClickListener(toolbarClickListener);
        tabDirectory.setCompoundDrawablePadding(padding);

        TextView tabBookmark = (TextView) findViewById(R.id.za);
        tabBookmark.setOnClickListener(toolbarClickListener);
        TextView tabNotes = (TextView) findViewById(R.id.zc);
        tabNotes.setOnClickListener(toolbarClickListener);

        TextView secTabDirectory = (TextView) findViewById(R.id.ze);
        secTabDirectory.setOnClickListener(toolbarClickListener);
        secTabDirectory.setCompoundDrawablePadding(padding);
        TextView secTextTools = (TextView) findViewById(R.id.zg);
        secTextTools.setOnClickListener(toolbarClickListener);

        contentContainer = (FrameLayout) findViewById(R.id.p_);
        // Seeding lastTabView with the directory tab makes ToolbarClickListener treat the first
        // tap on it as a repeat tap, not a tab switch.
        lastTabView = tabDirectory;
    }

    /**
     * Called by ToolbarClickListener for the back button; empty here, like the hooks below it that
     * the list and pagination listeners call.
     */
    protected void onBackButtonClick() {
    }

    protected void loadContents() {
    }

    /**
     * Returning true makes onKeyDown report the back key as handled without calling
     * super.onKeyDown.
     */
    protected boolean shouldInterceptBack() {
        return false;
    }

    protected void onPrevPage(View view) {
    }

    protected void onNextPage(View view) {
    }

    protected void onTitleChanged(String title) {
    }

    protected void onDirectoryItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    protected void onDirectoryItemLongClick(AdapterView<?> parent, View view, int position, long id) {
    }

    protected void onDirectoryScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Binds the list panel's views and listeners.
     */
    protected void initListPanel() {
        // Everything except bottomBar is looked up inside menuPanel, so menuPanel and each of
        // these child views must exist.
        menuPanel = findViewById(R.id.yy);
        bottomBar = findViewById(R.id.z0);
        loadingPanel = menuPanel.findViewById(R.id.vu);
        loadingPanel.setVisibility(View.GONE);
        loadingProgress = (ProgressBar) menuPanel.findViewById(R.id.bb);
        loadingText = (TextView) menuPanel.findViewById(R.id.vv);
        // Same formatted text that updateLoadingState writes for states 0 and 1.
        this.loadingText.setText(getString(R.string.g5, new Object[]{getString(R.string.g6)}));
        this.loadingHint = (TextView) menuPanel.findViewById(R.id.vw);
        this.downloadProgress = (ProgressBar) this.menuPanel.findViewById(R.id.z7);
        // Kept INVISIBLE rather than GONE so it keeps its layout space; only updateLoadingState(2)
        // shows it.
        this.downloadProgress.setVisibility(View.INVISIBLE);
        this.headerTextView = (TextView) this.menuPanel.findViewById(R.id.yz);
        this.emptyView = this.menuPanel.findViewById(R.id.dz);
        this.emptyView.setVisibility(View.GONE);
        this.directoryList = (ListView) this.menuPanel.findViewById(R.id.e0);
        CommonUtils.setFastScrollThumb(this.directoryList);
        this.directoryList.setDrawSelectorOnTop(false);
        this.directoryList.setScrollingCacheEnabled(false);
        this.directoryList.setSelector(getResources().getDrawable(R.color.dh));
        this.directoryList.setBackgroundResource(R.color.dh);
        this.directoryList.setCacheColorHint(getResources().getColor(R.color.dh));
        this.directoryList.setFadingEdgeLength(0);
        this.directoryList.setSelector(R.color.dh);
        this.directoryList.setDivider(getResources().getDrawable(R.drawable.bc));
        this.directoryList.setDividerHeight(0);
        this.directoryList.setOnItemClickListener(this.itemClickListener);
        this.directoryList.setOnItemLongClickListener(this.itemLongClickListener);
        this.directoryList.setOnScrollListener(this.scrollListener);
        this.paginationBar = this.menuPanel.findViewById(R.id.z2);
        // All four pagination controls share buttonClickListener, which tells them apart by view
        // id.
        this.prevButton = (Button) this.menuPanel.findViewById(R.id.z3);
        this.prevButton.setOnClickListener(this.buttonClickListener);
        this.nextButton = (Button) this.menuPanel.findViewById(R.id.z4);
        this.nextButton.setOnClickListener(this.buttonClickListener);
        this.pageIndicator = (TextView) this.menuPanel.findViewById(R.id.z5);
        this.pageIndicator.setOnClickListener(this.buttonClickListener);
        this.jumpButton = (Button) this.menuPanel.findViewById(R.id.z6);
        this.jumpButton.setOnClickListener(this.buttonClickListener);
    }

    protected void refreshMenu() {
    }

    /**
     * Only flips the flag and changes no view.
     */
    protected void toggleMenuVisibility() {
        this.menuVisible = (!this.menuVisible);
    }

    protected void onTabPrepared(int tabIndex) {
    }

    protected void onTabSelected(int tabIndex) {
    }

    /**
     * Order is onTabPrepared, clear all three tab selections, switch panels, then onTabSelected.
     * An index outside 0..2 still runs both hooks and clears the selection but changes no panel.
     */
    public final void selectTab(int index) {
        onTabPrepared(index);
        clearTabSelection();


        switch (index) {
            case 0:
                // When hasTabIndicator is true, the directory tab gets a right-hand compound
                // drawable resolved from the theme, and tabs 1 and 2 strip it again.
                this.activeTabView = ((TextView) findViewById(R.id.z9));
                if (this.activeTabView != null) {
                    this.activeTabView.setSelected(true);
                    if (hasTabIndicator()) {
                        int indicatorRes = ThemeAttrs.resolveThemeAttrResId(getTheme(), R.attr.x);
                        this.activeTabView.setCompoundDrawablesWithIntrinsicBounds(0, 0, indicatorRes, 0);
                    }
                }
                if (this.menuPanel != null) {
                	this.menuPanel.setVisibility(View.VISIBLE);
                }
                if (this.bookmarkPanel != null) {
                    this.bookmarkPanel.hide();
                }
                if (this.notesPanel != null) {
                    this.notesPanel.hide();
                }
                break;
            case 1:
                TextView marksTab = (TextView) findViewById(R.id.za);
                if (marksTab != null) {
                    marksTab.setSelected(true);
                }
                if (this.activeTabView != null && hasTabIndicator()) {
                    this.activeTabView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                // The first visit builds the panel from getStartExtras and attaches it full size;
                // later visits call onRefresh and then show. A panel created without a view, or
                // while contentContainer is null, is still stored, so later visits take the else
                // branch.
                if (this.bookmarkPanel == null) {
                    this.bookmarkPanel = PanelFactory.create(BookmarkListPage.class, this, getStartExtras());
                    if ((this.bookmarkPanel != null) && (this.bookmarkPanel.getPanelView() != null) && (this.contentContainer != null)) {
                        this.contentContainer.addView(this.bookmarkPanel.getPanelView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                        this.bookmarkPanel.show();
                    }
                } else {
                    this.bookmarkPanel.onRefresh();
                    this.bookmarkPanel.show();
                }
                // Each branch hides the other two views, so at most one of menu panel, bookmark
                // panel and note panel stays visible.
                if (this.menuPanel != null) {
                    this.menuPanel.setVisibility(View.GONE);
                }
                if (this.notesPanel != null) {
                    this.notesPanel.hide();
                }
                break;
            case 2:
                TextView notesTab = (TextView) findViewById(R.id.zc);
                if (notesTab != null) {
                    notesTab.setSelected(true);
                }
                if ((this.activeTabView != null) && (hasTabIndicator())) {
                    this.activeTabView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                if (this.notesPanel == null) {
                    // The note panel takes getArgumentsBundle, while the bookmark panel takes
                    // getStartExtras.
                    this.notesPanel = PanelFactory.create(NoteListFragment.class, this, getArgumentsBundle());
                    if ((this.notesPanel != null) && (this.notesPanel.getPanelView() != null) && (this.contentContainer != null)) {
                        this.contentContainer.addView(this.notesPanel.getPanelView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                        this.notesPanel.show();
                    }
                } else {
                    this.notesPanel.onRefresh();
                    this.notesPanel.show();
                }
                if (this.menuPanel != null) {
                    this.menuPanel.setVisibility(View.GONE);
                }
                if (this.bookmarkPanel != null) {
                    this.bookmarkPanel.hide();
                }
                break;
        }
        onTabSelected(index);
    }

    /**
     * Subclasses return false to leave the directory tab's compound drawables untouched.
     */
    protected boolean hasTabIndicator() {
        return true;
    }

    private void clearTabSelection() {
        TextView tocTab = (TextView) findViewById(R.id.z9);
        if (tocTab != null) {
            tocTab.setSelected(false);
        }
        TextView marksTab = (TextView) findViewById(R.id.za);
        if (marksTab != null) {
            marksTab.setSelected(false);
        }
        TextView notesTab = (TextView) findViewById(R.id.zc);
        if (notesTab != null) {
            notesTab.setSelected(false);
        }
    }

    /**
     * Both bundles are the intent extras here; overriding one changes only the bookmark panel's
     * (getStartExtras) or the note panel's (getArgumentsBundle) arguments.
     */
    protected Bundle getStartExtras() {
        return getIntent().getExtras();
    }

    protected Bundle getArgumentsBundle() {
        return getIntent().getExtras();
    }

    /**
     * Mode 0 shows the secondary tab row and hides the menu panel; mode 1 shows the primary row
     * and the menu panel; mode 2 shows the secondary row and the menu panel. Modes 0 and 2 also
     * reset lastTabView to the secondary directory tab, and other values do nothing.
     */
    protected final void setPanelMode(int mode) {
        switch (mode) {
            case 0:
                View primaryPanel = findViewById(R.id.z8);
                if (primaryPanel != null) {
                    primaryPanel.setVisibility(View.GONE);
                }

                View secondaryPanel = findViewById(R.id.zd);
                if (secondaryPanel != null) {
                    secondaryPanel.setVisibility(View.VISIBLE);
                    lastTabView = secondaryPanel.findViewById(R.id.ze);
                }

                if(menuPanel != null) {
                    menuPanel.setVisibility(View.GONE);
                }
                break;
            case 1:
                View primary = findViewById(R.id.z8);
                if (primary != null) {
                    primary.setVisibility(View.VISIBLE);
                }

                View secondary = findViewById(R.id.zd);
                if (secondary != null) {
                    secondary.setVisibility(View.GONE);
                }

                if(menuPanel != null) {
                    menuPanel.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                View panel = findViewById(R.id.z8);
                if (panel != null) {
                    panel.setVisibility(View.GONE);
                }

                View libPanel = findViewById(R.id.zd);
                if (libPanel != null) {
                    libPanel.setVisibility(View.VISIBLE);
                    lastTabView = libPanel.findViewById(R.id.ze);
                }

                if(menuPanel != null) {
                    menuPanel.setVisibility(View.VISIBLE);
                }

                break;
        }
    }

    /**
     * Two-tab variant of selectTab: index 0 is the directory list and index 1 the text-tools tab,
     * which opens the bookmark panel. Index 0 hides only the bookmark panel and leaves the note
     * panel as it is.
     */
    protected final void selectSecondaryTab(int index) {
        onTabPrepared(index);
        clearSecondaryTabSelection();

        switch (index) {
            case 0:
                this.activeTabView = ((TextView) findViewById(R.id.ze));
                if (this.activeTabView != null) {
                    this.activeTabView.setSelected(true);
                    if (hasTabIndicator()) {
                        int indicatorRes = ThemeAttrs.resolveThemeAttrResId(getTheme(), R.attr.x);
                        this.activeTabView.setCompoundDrawablesWithIntrinsicBounds(0, 0, indicatorRes, 0);
                    }
                }
                if (this.menuPanel != null) {
                    this.menuPanel.setVisibility(View.VISIBLE);
                }
                if (this.bookmarkPanel != null) {
                    this.bookmarkPanel.hide();
                }

                break;
            case 1:
                TextView textTools = (TextView) findViewById(R.id.zg);
                if (textTools != null) {
                    textTools.setSelected(true);
                }
                if (this.activeTabView != null && hasTabIndicator()) {
                    this.activeTabView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                if (this.bookmarkPanel == null) {
                    this.bookmarkPanel = PanelFactory.create(BookmarkListPage.class, this, getStartExtras());
                    if (this.bookmarkPanel != null && this.bookmarkPanel.getPanelView() != null && contentContainer != null) {
                        contentContainer.addView(this.bookmarkPanel.getPanelView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                        this.bookmarkPanel.show();
                    }
                } else {
                    this.bookmarkPanel.onRefresh();
                    this.bookmarkPanel.show();
                }
                if (this.menuPanel != null) {
                    this.menuPanel.setVisibility(View.GONE);
                }

                break;
        }
        onTabSelected(index);
    }

    private void clearSecondaryTabSelection() {
        TextView tabTool = (TextView) findViewById(R.id.ze);
        if (tabTool != null) {
            tabTool.setSelected(false);
        }

        TextView textTool = (TextView) findViewById(R.id.zg);
        if (textTool != null) {
            textTool.setSelected(false);
        }
    }

    /**
     * State 0 shows the empty view; state 1 shows the loading panel with its hint; state 2 shows
     * the loading panel with R.string.nd and a progress bar reset to 0. Other values change
     * nothing, and the null checks allow calls before initListPanel.
     */
    public final void updateLoadingState(int state) {
        switch (state) {
            case 0:
                if (this.emptyView != null) {
                    this.emptyView.setVisibility(View.VISIBLE);
                }
                if (this.loadingPanel != null) {
                    this.loadingPanel.setVisibility(View.GONE);
                }
                if (this.loadingText != null) {
                    this.loadingText.setText(getString(R.string.g5, new Object[]{getString(R.string.g6)}));
                }
                if (this.loadingHint != null) {
                    this.loadingHint.setVisibility(View.GONE);
                }
                if (this.downloadProgress != null) {
                    this.downloadProgress.setVisibility(View.INVISIBLE);
                }

                break;
            case 1:
                if (this.emptyView != null) {
                    this.emptyView.setVisibility(View.GONE);
                }
                if (this.loadingPanel != null) {
                    this.loadingPanel.setVisibility(View.VISIBLE);
                }
                if (this.loadingText != null) {
                    this.loadingText.setText(getString(R.string.g5, new Object[]{getString(R.string.g6)}));
                }
                if (this.loadingHint != null) {
                    this.loadingHint.setVisibility(View.VISIBLE);
                }
                if (this.downloadProgress != null) {
                    this.downloadProgress.setVisibility(View.INVISIBLE);
                }
                break;
            case 2:
                if (this.emptyView != null) {
                    this.emptyView.setVisibility(View.GONE);
                }
                if (this.loadingPanel != null) {
                    this.loadingPanel.setVisibility(View.VISIBLE);
                }
                if (this.loadingText != null) {
                    this.loadingText.setText(R.string.nd);
                }
                if (this.loadingHint != null) {
                    this.loadingHint.setVisibility(View.GONE);
                }
                if (this.downloadProgress != null) {
                    this.downloadProgress.setProgress(0);
                    this.downloadProgress.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * With the menu panel visible, refreshMenu runs; otherwise the bookmark panel is started if it
     * is showing, and the note panel only if the bookmark panel is not.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if ((this.menuPanel != null) && (this.menuPanel.getVisibility() == View.VISIBLE)) {
            refreshMenu();
        } else {
            if ((this.bookmarkPanel != null) && (this.bookmarkPanel.isShowing())) {
                this.bookmarkPanel.onStart();
            } else if ((this.notesPanel != null) && (this.notesPanel.isShowing())) {
                this.notesPanel.onStart();
            }
        }
    }

    /**
     * Unlike onResume, both showing panels are stopped here, not just one.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (this.searchInput != null) {
            CommonUtils.hideSoftInput(this.searchInput);
        }
        if ((this.bookmarkPanel != null) && (this.bookmarkPanel.isShowing())) {
            this.bookmarkPanel.onStop();
        }
        if ((this.notesPanel != null) && (this.notesPanel.isShowing())) {
            this.notesPanel.onStop();
        }
    }

    /**
     * Same forwarding as onPause, so a panel that is still showing also gets onStop here.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if ((this.bookmarkPanel != null) && (this.bookmarkPanel.isShowing())) {
            this.bookmarkPanel.onStop();
        }
        if ((this.notesPanel != null) && (this.notesPanel.isShowing())) {
            this.notesPanel.onStop();
        }
    }

    /**
     * The panel callback runs after super.onDestroy and only for panels still marked as showing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if ((this.bookmarkPanel != null) && (this.bookmarkPanel.isShowing())) {
            this.bookmarkPanel.onPause();
        }
        if ((this.notesPanel != null) && (this.notesPanel.isShowing())) {
            this.notesPanel.onPause();
        }
    }

    /**
     * TapFinishListener ends up here; showing panels get onDestroy after super.finish.
     */
    @Override
    public void finish() {
        super.finish();
        if ((this.bookmarkPanel != null) && (this.bookmarkPanel.isShowing())) {
            this.bookmarkPanel.onDestroy();
        }
        if ((this.notesPanel != null) && (this.notesPanel.isShowing())) {
            this.notesPanel.onDestroy();
        }
    }

    /**
     * BACK is consumed when shouldInterceptBack returns true, and MENU when the menu panel is
     * visible, except in a ChapterIdentify. For example, MENU with the menu panel GONE falls
     * through to super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                consumed = shouldInterceptBack();
                break;
            case KeyEvent.KEYCODE_MENU:
                if (!(this instanceof ChapterIdentify)) {
                    consumed = menuPanel != null && menuPanel.getVisibility() == View.VISIBLE;
                }
                break;
        }

        return consumed || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt on every prepare, and the note panel wins when both panels report
        // that they are showing.
        menu.clear();
        boolean consumed = false;

        if (notesPanel != null && notesPanel.isShowing()) {
            consumed = notesPanel.onCreateMenu(menu);
        } else if (bookmarkPanel != null && bookmarkPanel.isShowing()) {
            consumed = bookmarkPanel.onCreateMenu(menu);
        }

        return consumed || super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The item is forwarded, but the result always comes from super.onOptionsItemSelected.
        if (notesPanel != null && notesPanel.isShowing()) {
            notesPanel.onMenuItemSelected(menuItem);
        } else if (bookmarkPanel != null && bookmarkPanel.isShowing()) {
            bookmarkPanel.onMenuItemSelected(menuItem);
        }

        return super.onOptionsItemSelected(menuItem);
    }

    public boolean isMenuShowing() {
        return menuPanel != null && menuPanel.getVisibility() == View.VISIBLE;
    }

    /**
     * Needs initListPanel to have bound the buttons. With total 0 or 1, both edge labels show.
     * ButtonClickListener compares these exact texts to pick its stats events.
     */
    public void setPageInfo(int current, int total) {
        // For example (1, 5) shows "1/5" with g8 and pk; (5, 5) shows the so hint and g7; (3,
        // 1200) on a 480-wide screen shows sp and pm.
        this.pageCount = total;
        this.pageIndicator.setText(current + "/" + total);
        if (current <= 1) {
            this.prevButton.setText(getString(R.string.g8));
        } else {
            this.prevButton.setText(getPageHint(R.string.so, total));
        }
        if (current >= total) {
            this.nextButton.setText(getString(R.string.g7));
        } else {
            this.nextButton.setText(getPageHint(R.string.pk, total));
        }
    }

    /**
     * In compact mode R.string.so maps to sp and any other id maps to pm; otherwise resId is
     * returned as is.
     */
    protected String getPageHint(int resId, int total) {
        if (isCompactScreenWithManyPages(total)) {
            return getString(resId == R.string.so ? R.string.sp : R.string.pm);
        }
        return getString(resId);
    }

    /**
     * Both conditions must hold: more than 999 pages and a screen width of 480 or less, so 1000
     * pages at width 480 qualifies but 999 pages does not.
     */
    protected boolean isCompactScreenWithManyPages(int total) {
        return total > 999 && ScreenSize.getScreenSize().width <= 480;
    }

    protected int getPageCount() {
        return this.pageCount;
    }
}
