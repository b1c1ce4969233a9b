/*
 * Manages the chapter catalogue's progress badge and the chapter buy dialog for the hosting
 * activity. start() registers an account listener, then binds and paints the badge and the "more"
 * view; destroy() dismisses the dialog and removes that listener. showBuyDialog builds a dialog
 * with a bottom-pinned scroll panel and hands its views to a BatchOrderLoadTask that loads the
 * chapter-group data. buildMultiGroupView, fillGroupView and buildPayPanel fill such panels from a
 * MultiGroupBean. Purchase, download and sale choices leave through actionListener with an action
 * code, and callers on other threads post badge updates through uiHandler messages 1200, 1300 and
 * 1400.
 */
package com.baidu.shucheng91.zone.loder;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.netprotocol.MultiGroupBean;
import com.baidu.netprotocol.SaleBean;
import com.baidu.netprotocol.UserInfoBean;
import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.analytics.EventTracker;
import com.baidu.shucheng.ui.account.AccountListener;
import com.baidu.shucheng.ui.account.AccountManager;
import com.baidu.shucheng.ui.view.flowlayout.TagAdapter;
import com.baidu.shucheng.ui.view.flowlayout.TagFlowLayout;
import com.baidu.shucheng.ui.view.framelayout.FrameLayoutSubClass;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.zone.account.LoginManager;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.common.BookDownDialogHelper;
import com.baidu.shucheng91.common.PayItem;
import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.common.file.DataLoader;
import com.baidu.shucheng91.common.view.ViewUtils;
import com.baidu.shucheng91.common.widget.dialog.CommonDialog;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.baidu.shucheng91.common.widget.dialog.PanelWidthMode;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.zone.novelzone.ChapterCatalogLoader;
import com.baidu.shucheng91.zone.novelzone.ClickInfo;
import com.baidu.shucheng91.zone.novelzone.ROChapterActivity;
import com.baidu.shucheng91.zone.novelzone.TROChapterActivity;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.ScreenUtils;
import com.brivirix.compat.obletec.ObleTecCompat;

import java.util.ArrayList;
import java.util.List;

public class ChapterMenuController {
    /**
     * Dialog most recently created by showBuyDialog; dismissDialog and destroy close it only while
     * it is showing.
     */
    private CommonDialog dialog;
    View moreView;
    AdvancerCallback menuListener;
    /**
     * Set by buildPayPanel; account changes refresh its price only once it is non-null.
     */
    PurchasePanel payController;
    /**
     * Badge view looked up in initPriceViews; it stays null until start() runs, which refreshPrice
     * and hideButton check for.
     */
    TextView priceView;
    ChapterResultListener actionListener;
    String bookId;
    String chapterId;
    private String chapterName;
    String channelId;
    BookDownDialogHelper chapterListener;
    private LoadMarker stateListener;
    private AdvanceMarker pageListener;
    /**
     * Computed once from siteUrl; while true, refreshPrice does nothing during the free period.
     */
    boolean isCmlSite;
    private boolean freeMode;
    Activity activity;
    /**
     * When both this and clickListener are set, each user-info change replays the click on the UI
     * thread.
     */
    View clickTarget;
    View.OnClickListener clickListener;
    /**
     * Attached to the R.id.ge view of every footer this controller inflates.
     */
    private View.OnClickListener closeListener = new LoginClickListener(this);
    protected ChapterCatalogLoader host;
    private String siteUrl;
    /**
     * Bound to the main looper whichever thread built the controller.
     */
    Handler mainHandler;
    private int pageType;
    private DataLoader adapterHelper;

    /**
     * Constant false, so refreshPrice never turns the badge visible by itself.
     */
    final boolean isCountVisible() {
        return false;
    }

    /**
     * Shared by the badge and the "more" view; startBatchBuy casts it to BatchBuyClickListener, so
     * it must keep that type.
     */
    private View.OnClickListener tabClickListener = new BatchBuyClickListener(this);
    /**
     * Receives the messages sent by postLoadMessage, postPriceRefresh and postProgressUpdate.
     */
    private Handler uiHandler = new DownloadProgressHandler(this);
    AccountListener userInfoListener = new ChapterUserInfoListener(this);
    /**
     * Every scroll panel this class builds (createScrollView, buildPayPanel) is pushed onto it.
     */
    BackKeyListener viewInsetHelper = new BackKeyListener(this);

    public ChapterMenuController(Activity activity, String bookId, String siteUrl, int pageType, String channelId, boolean freeMode, ChapterCatalogLoader host, DataLoader adapterHelper) {
        this.activity = activity;
        this.bookId = bookId;
        this.channelId = channelId;
        this.siteUrl = siteUrl;
        this.pageType = pageType;
        this.host = host;
        this.adapterHelper = adapterHelper;
        this.isCmlSite = ObleTecCompat.isCMLSite(siteUrl);
        this.freeMode = freeMode;
        // Handler() binds to the calling thread's looper, which is the main one here; otherwise
        // the main looper is named, so posts land on the UI thread in both cases.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            this.mainHandler = new Handler();
        } else {
            this.mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * Order matters: the badge must be looked up in initPriceViews before refreshPrice can paint
     * it, since refreshPrice skips a null badge.
     */
    public void start() {
        registerUserListener();
        initPriceViews();
        refreshPrice();
    }

    public void destroy() {
        dismissDialog();
        AccountManager.getInstance().removeListener(this.userInfoListener);
        Logger.log("xxxxx", "ChapterMenuUser destroy");
    }

    /**
     * In the free period on a non-CML site it reports the menu visible and repaints the badge from
     * AdvancerManager's total. Outside the free period it reports the menu hidden. In the free
     * period on a CML site nothing changes.
     */
    public void refreshPrice() {
        if (this.host.isInFreePeriod()) {
            if (!this.isCmlSite) {
                notifyMenuVisible(true);
                if (this.priceView != null) {
                    if (isCountVisible()) {
                        this.priceView.setVisibility(View.VISIBLE);
                    }
                    boolean isLogin = AdvancerManager.isAdvancerAlive();
                    int total = AdvancerManager.getTotal();
                    // With no live advancer the badge is blank on the fs background; otherwise it
                    // shows the clamped total and the drawable for its 12.5-step bucket.
                    this.priceView.setText(isLogin ? formatProgressText(total) : "");
                    this.priceView.setBackgroundResource(isLogin ? getProgressDrawable(total) : R.drawable.fs);
                    ViewUtils.addDrawnFlag(this.priceView);
                }
            }
        } else {
            notifyMenuVisible(false);
        }
    }

    /**
     * The badge always becomes INVISIBLE whatever the argument; the flag only goes to
     * menuListener, and nothing happens before start().
     */
    public void hideButton(boolean isVisiable) {
        if (this.priceView != null) {
            this.priceView.setVisibility(View.INVISIBLE);
            notifyMenuVisible(isVisiable);
        }
    }

    public void setActionListener(ChapterResultListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setStateListener(LoadMarker stateListener) {
        this.stateListener = stateListener;
    }

    public void setPageListener(AdvanceMarker pageListener) {
        this.pageListener = pageListener;
    }

    public void setMenuListener(AdvancerCallback menuListener) {
        this.menuListener = menuListener;
    }

    private void registerUserListener() {
        AccountManager.getInstance().addListener(this.userInfoListener);
    }

    /**
     * The activity layout must contain R.id.e9 and R.id.z0, because each looked-up view is used
     * without a null check.
     */
    private void initPriceViews() {
        boolean isLogin = AdvancerManager.isAdvancerAlive();
        this.priceView = (TextView) this.activity.findViewById(R.id.e9);
        int total = AdvancerManager.getTotal();
        this.priceView.setText(isLogin ? formatProgressText(total) : "");
        this.priceView.setBackgroundResource(isLogin ? getProgressDrawable(total) : R.drawable.fs);
        ViewUtils.addDrawnFlag(this.priceView);
        this.priceView.setOnClickListener(this.tabClickListener);
        // Starts invisible; refreshPrice alone does not reveal it because isCountVisible is
        // false.
        this.priceView.setVisibility(View.INVISIBLE);
        this.moreView = this.activity.findViewById(R.id.z0);
        this.moreView.setOnClickListener(this.tabClickListener);
    }

    /**
     * Dropped silently when no menu listener has been set.
     */
    public void notifyMenuVisible(boolean visible) {
        if (this.menuListener != null) {
            this.menuListener.onResult(visible);
        }
    }

    /**
     * Only starts the menu flow when no advancer is alive; otherwise the hp toast is shown
     * instead.
     */
    public void onBuyClick() {
        if (!AdvancerManager.isAdvancerAlive()) {
            if (this.menuListener != null) {
                this.menuListener.onStart();
            }
        } else {
            ToastHelper.showShortResId(R.string.hp);
        }
    }

    /** The buy/download flow's waiting view of the catalogue: shown while loading, hidden after. */
    public void setLoading(boolean loading) {
        if (!loading) {
            hideWaiting();
        } else if (this.activity instanceof BaseActivity) {
            ((BaseActivity) this.activity).showWaiting(false, 0);
        }
    }

    /**
     * The catalogue was opened to buy chapters (buy_all_chapters): the batch buy starts as from its
     * button, once the user is logged in.
     */
    public void startBatchBuy() {
        // The login callback wraps the shared badge listener, so the batch buy runs the same path
        // as a badge tap after login.
        LoginManager.getInstance().login(this.activity, new BatchBuyLoginCallback((BatchBuyClickListener) this.tabClickListener));
    }

    /**
     * Only ROChapterActivity hosts are asked to hide their waiting view.
     */
    final void hideWaiting() {
        if (this.activity instanceof ROChapterActivity) {
            ((ROChapterActivity) this.activity).hideWaiting();
        }
    }

    final void closeTroChapter() {
        // Finishes the host only when it is a TROChapterActivity.
        if (this.activity != null && (this.activity instanceof TROChapterActivity)) {
            this.activity.finish();
        }
    }

    /**
     * Records the chapter for later pay panels. It returns null while an advancer is alive;
     * otherwise it returns the created dialog without calling show on it, and the data loads
     * asynchronously.
     */
    public CommonDialog showBuyDialog(String chapterId, String chapterName) {
        this.chapterId = chapterId;
        this.chapterName = chapterName;
        if (this.adapterHelper != null) {
            this.adapterHelper = new DataLoader();
        }
        // Checked before any view is built, so a blocked request leaves no waiting view or dialog
        // behind.
        if (AdvancerManager.isAdvancerAlive()) {
            ToastHelper.showShortResId(R.string.hp);
            closeTroChapter();
            return null;
        }
        if (this.activity instanceof BaseActivity) {
            ((BaseActivity) this.activity).showWaiting(false, 0);
        }
        DialogBuilder builder = new DialogBuilder(this.activity);
        builder.setWidthMode(PanelWidthMode.MATCH_SCREEN_WIDTH_COMPAT);
        FrameLayoutSubClass flSub = new FrameLayoutSubClass(this.activity);
        flSub.setId(R.id.g);
        // A blank full-size child goes in first, so the scroll panel added later sits above it and
        // fills the space over the bottom panel.
        flSub.addView(new View(this.activity), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        builder.setContentView(flSub);
        // Header of the first panel, titled with bx; buildMultiGroupView uses the same layout with
        // bn.
        View waitingView = LayoutInflater.from(this.activity).inflate(R.layout.am, null, false);
        ((TextView) waitingView.findViewById(R.id.gk)).setText(R.string.bx);
        ScrollView mainScrollView = createScrollView();
        FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The panel is pinned to the bottom of the dialog.
        panelParams.gravity = Gravity.BOTTOM;
        flSub.addView(mainScrollView, panelParams);
        // Stored before the load task starts, so dismissDialog can close it while data is still
        // loading.
        CommonDialog buyDialog = builder.create();
        this.dialog = buyDialog;
        LinearLayout mContentLayout = new LinearLayout(this.activity);
        mContentLayout.setOrientation(LinearLayout.VERTICAL);
        View footView = LayoutInflater.from(this.activity).inflate(R.layout.ak, null, false);
        Button payButton = (Button) footView.findViewById(R.id.gf);
        // The pay button gets its own PurchaseClickListener, while the footer's R.id.ge view uses
        // the shared closeListener.
        payButton.setOnClickListener(createCloseListener());
        footView.findViewById(R.id.ge).setOnClickListener(this.closeListener);
        TagFlowLayout tFlowLayout = new TagFlowLayout(this.activity);
        setupTagLayout(tFlowLayout);
        // The adapter and the load task share this list; fillGroupView refills it in place and
        // then notifies the adapter.
        ArrayList<String> tags = new ArrayList<>();
        TagAdapter adapter = createTagAdapter(tags);
        tFlowLayout.setAdapter(adapter);
        // Children stack top to bottom: header, content layout, tag flow, footer.
        addViewsToScroll(this.activity, mainScrollView, waitingView, mContentLayout, tFlowLayout, footView);
        buyDialog.setCanceledOnTouchOutside(true);
        buyDialog.setOnCancelListener(new DialogCancelListener(this));
        String url = UrlBuilder.getChapterListUrl(chapterId, this.bookId);
        // The task receives every view it may need to fill or replace, including the panel host
        // flSub and the scroll view.
        new BatchOrderLoadTask(this, url, buyDialog, chapterId, flSub, mainScrollView, tFlowLayout, tags, adapter, footView, payButton, mContentLayout).execute(new Void[0]);
        return buyDialog;
    }

    /**
     * Copies the balance and gift values into the cached account info; nothing happens if the user
     * or the cached info is null.
     */
    void updateUserBalance(MultiGroupBean.UserBean user) {
        if (user != null) {
            UserInfoBean userInfoBean = AccountManager.getInstance().getUserInfo();
            if (userInfoBean != null) {
                userInfoBean.setUserPandaCoin(user.getBalance());
                userInfoBean.setUserPandaGiftCoin(user.getGift());
            }
        }
    }

    /**
     * Each panel is white, clickable, without fading edges, registered with viewInsetHelper and
     * centred in landscape.
     */
    final ScrollView createScrollView() {
        ScrollView mScrollView = new ScrollView(this.activity);
        mScrollView.setClickable(true);
        mScrollView.setFadingEdgeLength(0);
        this.viewInsetHelper.pushView(mScrollView);
        mScrollView.setBackgroundColor(Color.WHITE);
        applyLandscapePadding(mScrollView);
        return mScrollView;
    }

    public void setChapterListener(BookDownDialogHelper chapterListener) {
        this.chapterListener = chapterListener;
    }

    private View.OnClickListener createCloseListener() {
        return new PurchaseClickListener(this);
    }

    private TagAdapter createTagAdapter(ArrayList<String> tags) {
        return new PopupTagAdapter(this, tags);
    }

    /**
     * Writes one group's tags, counts, prices and the user's balance into an existing footer. It
     * reuses the shared tag list, so it can be called again when another group is chosen.
     */
    void fillGroupView(MultiGroupBean item, MultiGroupBean.GroupBean bean, TagFlowLayout tagFlowLayout, ArrayList<String> tags, TagAdapter tagAdapter, View footView) {
        int visiblity;
        List<String> tagList = bean.getTags();
        if (tagList == null || tagList.isEmpty()) {
            // keeps a placeholder tag so the layout still takes its height
            tagFlowLayout.setVisibility(View.INVISIBLE);
            tags.clear();
            tags.add("占位");
            tagAdapter.notifyDataChanged();
        } else {
            tagFlowLayout.setVisibility(View.VISIBLE);
            tags.clear();
            tags.addAll(tagList);
            tagAdapter.notifyDataChanged();
        }
        TextView tvfreeNum = (TextView) footView.findViewById(R.id.g8);
        TextView chargeNum = (TextView) footView.findViewById(R.id.g_);
        // Example: a group with 3 free chapters gives the bl string formatted with 3.
        tvfreeNum.setText(ApplicationInit.appContext.getString(R.string.bl, new Object[]{Integer.valueOf(bean.getFreeNum())}));
        int chargeNu = bean.getChargeNum();
        // A charge count of 0 hides both the charge label and its companion view with GONE.
        boolean visible = chargeNu != 0;
        if (visible) {
            visiblity = View.VISIBLE;
        } else {
            visiblity = View.GONE;
        }
        footView.findViewById(R.id.g9).setVisibility(visiblity);
        chargeNum.setVisibility(visiblity);
        chargeNum.setText(ApplicationInit.appContext.getString(R.string.bl, new Object[]{Integer.valueOf(chargeNu)}));
        TextView bookOldPrice = (TextView) footView.findViewById(R.id.e5);
        int oldPrice = bean.getBookOriPrice();
        int price = bean.getBookPrice();
        // Example: original 200 and price 150 shows a struck-through 200; original 0 or 150 hides
        // that label.
        if (oldPrice == 0 || oldPrice == price) {
            bookOldPrice.setVisibility(View.GONE);
        } else {
            bookOldPrice.setVisibility(View.VISIBLE);
            bookOldPrice.setText(ApplicationInit.appContext.getString(R.string.r8, new Object[]{Integer.valueOf(oldPrice)}));
            // The strike-through flag is added to the paint's existing flags.
            bookOldPrice.getPaint().setFlags(bookOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        ((TextView) footView.findViewById(R.id.gb)).setText(ApplicationInit.appContext.getString(R.string.r8, new Object[]{Integer.valueOf(price)}));
        // Without cached account info the balance line keeps whatever text it had.
        UserInfoBean userInfoBean = AccountManager.getInstance().getUserInfo();
        if (userInfoBean != null) {
            ((TextView) footView.findViewById(R.id.gd)).setText(ApplicationInit.appContext.getString(R.string.bm, new Object[]{Integer.valueOf(userInfoBean.getUserPandaCoin()), Integer.valueOf((int) userInfoBean.getUserPandaGiftCoin())}));
        }
    }

    /**
     * Builds a ResultMessage with code -12, message "10001" and the first argument as remark,
     * carrying a single PayItem whose third constructor argument is the second string.
     */
    final ResultMessage buildResult(String str, String str2) {
        ResultMessage result = new ResultMessage(-12);
        result.setMessage("10001");
        result.setRemark(str);
        PayItem item = new PayItem(null, null, str2, false, 0);
        ArrayList<PayItem> items = new ArrayList<>();
        items.add(item);
        result.setPayItems(items);
        return result;
    }

    /**
     * Wraps the given views in one vertical LinearLayout inside the scroll view. Null entries are
     * skipped, which lets buildMultiGroupView pass a null batch layout.
     */
    private static void addViewsToScroll(Activity activity, ScrollView mainScrollView, View... views) {
        mainScrollView.setFadingEdgeLength(0);
        LinearLayout continer = new LinearLayout(activity);
        continer.setOrientation(LinearLayout.VERTICAL);
        mainScrollView.addView(continer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (views != null && views.length > 0) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            for (View view : views) {
                if (view != null) {
                    continer.addView(view, params);
                }
            }
        }
    }

    /**
     * Builds the group-choice panel into the given scroll view: header, optional row of group
     * buttons, tag flow and footer. The button rows exist only when isFreeReadEnabled is true.
     */
    ScrollView buildMultiGroupView(String chapterId, ViewGroup panelHost, ScrollView mainScrollView, MultiGroupBean downItem) {
        View waitingView = LayoutInflater.from(this.activity).inflate(R.layout.am, null, false);
        ((TextView) waitingView.findViewById(R.id.gk)).setText(R.string.bn);
        View footView = LayoutInflater.from(this.activity).inflate(R.layout.ak, null, false);
        Button payButton = (Button) footView.findViewById(R.id.gf);
        footView.findViewById(R.id.ge).setOnClickListener(this.closeListener);
        TagFlowLayout tFlowLayout = new TagFlowLayout(this.activity);
        ArrayList<String> tags = new ArrayList<>();
        setupTagLayout(tFlowLayout);
        TagAdapter adapter = createTagAdapter(tags);
        tFlowLayout.setAdapter(adapter);
        // Starts empty; buildGroupButtons fills it with every button slot, three per row.
        ArrayList<View> drawInfos = new ArrayList<>();
        BatchBuyClickListener2 batchBuyClickListener2 = new BatchBuyClickListener2(this, drawInfos, payButton, tFlowLayout, tags, adapter, footView, downItem, mainScrollView, panelHost);
        LinearLayout batchLayout;
        if (isFreeReadEnabled()) {
            batchLayout = (LinearLayout) LayoutInflater.from(this.activity).inflate(R.layout.an, null, false);
            // buildGroupButtons fires the click listener for the first group while building,
            // before the panel is attached to the scroll view and before the pay button gets its
            // listener.
            List<View> views = buildGroupButtons(this.activity, downItem, chapterId, drawInfos, batchBuyClickListener2);
            int size = views.size();
            for (int i = 0; i < size; i++) {
                batchLayout.addView(views.get(i), i);
            }
        } else {
            batchLayout = null;
        }
        payButton.setOnClickListener(createCloseListener());
        addViewsToScroll(this.activity, mainScrollView, waitingView, batchLayout, tFlowLayout, footView);
        return mainScrollView;
    }

    /**
     * Adds a second panel at the bottom of panelHost, starting INVISIBLE. Both the R.id.gj close
     * view and the R.id.gk title share one ScrollClickListener.
     */
    void addPopupView(View footViewAll, ScrollView mainScrollView, ViewGroup panelHost) {
        View closePanel = footViewAll.findViewById(R.id.gj);
        View titleView = footViewAll.findViewById(R.id.gk);
        closePanel.setVisibility(View.VISIBLE);
        View.OnClickListener closeListener = new ScrollClickListener(this, footViewAll, mainScrollView);
        closePanel.setOnClickListener(closeListener);
        titleView.setOnClickListener(closeListener);
        FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        panelParams.gravity = Gravity.BOTTOM;
        footViewAll.setVisibility(View.INVISIBLE);
        panelHost.addView(footViewAll, panelParams);
        // Posted to the view's queue, so the task runs on the UI thread after the panel has been
        // added to its host.
        footViewAll.post(new ScrollAndShowTask(this, mainScrollView, footViewAll));
    }

    /**
     * 20dp horizontal padding, 10dp top and none at the bottom, with 5dp spacing between tags in
     * both directions.
     */
    private void setupTagLayout(TagFlowLayout tFlowLayout) {
        int spaceX = CommonUtils.dpToPxRounded(5.0f);
        int paddingY = CommonUtils.dpToPxRounded(10.0f);
        int paddingX = CommonUtils.dpToPxRounded(20.0f);
        tFlowLayout.setPadding(paddingX, paddingY, paddingX, 0);
        tFlowLayout.setMarginHorizontal(spaceX);
        tFlowLayout.setMarginVertical(spaceX);
    }

    /**
     * Lays out one button per group plus one for the "other" entry, in rows of three inflated from
     * R.layout.ao, and returns the row views.
     */
    private static List<View> buildGroupButtons(Activity activity, MultiGroupBean downItem, String chapterId, List<View> drawInfos, View.OnClickListener btnClickListener) {
        MultiGroupBean.DownBean down = downItem.getDown();
        MultiGroupBean.DownBean.CustomBean customBean = down.getCustom();
        List<MultiGroupBean.GroupBean> groupList = customBean.getList();
        MultiGroupBean.DownBean.CustomBean.OtherBean otherBean = customBean.getOther();
        List<View> dividerList = new ArrayList<>();
        int size = 0 + (groupList != null ? groupList.size() : 0);
        if (otherBean != null) {
            size++;
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        // every row holds three buttons; slots beyond the item count are hidden
        int buttonInitSize = ((size + 2) / 3) * 3;
        // Example: 4 groups plus an "other" entry give size 5, so 6 slots in two rows and slot 5
        // hidden; no groups and no "other" gives no rows.
        for (int i = 0; i < buttonInitSize / 3; i++) {
            View v = inflater.inflate(R.layout.ao, null);
            // Every row after the first gets a 15dp top padding.
            if (i != 0) {
                v.setPadding(v.getPaddingLeft(), CommonUtils.dpToPxRounded(15.0f), v.getPaddingRight(), v.getPaddingBottom());
            }
            dividerList.add(v);
            // Slots are appended in row order, so slot index = row * 3 + column.
            drawInfos.add(v.findViewById(R.id.gl));
            drawInfos.add(v.findViewById(R.id.gn));
            drawInfos.add(v.findViewById(R.id.go));
        }
        if (size < buttonInitSize) {
            for (int slot = size; slot < buttonInitSize; slot++) {
                drawInfos.get(slot).setVisibility(View.INVISIBLE);
            }
        }
        // Groups take slots from 0 upward, and the "other" entry takes the slot right after the
        // last group.
        int nextSlot = 0;
        if (groupList != null) {
            int j = 0;
            while (j < groupList.size()) {
                View view = drawInfos.get(nextSlot);
                MultiGroupBean.GroupBean groupButton = groupList.get(j);
                Button button = bindGroupButton(view, groupButton);
                button.setTag(groupButton);
                // downItem.getUser() must be non-null. Example: with 8 charged and 2 free
                // chapters, the tag is the buy URL with chpid replaced, followed by "10", since
                // the sum is taken before concatenation.
                String url = CommonUtils.replaceUrlParam(downItem.getUser().getBuyUrl(), "chpid", chapterId);
                int freeNum = groupButton.getFreeNum();
                button.setTag(R.id.a0, url + (groupButton.getChargeNum() + freeNum));
                button.setOnClickListener(btnClickListener);
                // The first group starts selected and its click runs at once, so the panel opens
                // with that group chosen.
                if (j == 0) {
                    button.setSelected(true);
                    btnClickListener.onClick(button);
                }
                j++;
                nextSlot++;
            }
        }
        // Unlike the groups, the "other" button gets no R.id.a0 URL tag.
        if (otherBean != null) {
            View divider = drawInfos.get(nextSlot);
            Button buttton = (Button) divider.findViewById(R.id.gm);
            buttton.setText(otherBean.getTitle());
            String discount = otherBean.getDiscount();
            // A discount of "-1" leaves the tip view untouched.
            if (!discount.equals("-1")) {
                ((ChapterDiscountTip) divider.findViewById(R.id.bb)).setDiscountText(discount);
            }
            buttton.setTag(otherBean);
            buttton.setOnClickListener(btnClickListener);
        }
        return dividerList;
    }

    /**
     * Sets a group button's title and discount tip; a discount of "-1" leaves the tip untouched.
     */
    private static Button bindGroupButton(View divider, MultiGroupBean.GroupBean groupButton) {
        Button button = (Button) divider.findViewById(R.id.gm);
        button.setText(groupButton.getTitle());
        String bottomText = groupButton.getDiscount();
        if (!bottomText.equals("-1")) {
            ((ChapterDiscountTip) divider.findViewById(R.id.bb)).setDiscountText(bottomText);
        }
        return button;
    }

    /**
     * Only views tagged with a SaleBean.SaleInfo act, and the final flag is the negation of
     * AdvancerManager.isBatchPurchase().
     */
    public void onSaleClick(View v, ClickInfo user) {
        Object tag = v.getTag();
        if (tag != null && (tag instanceof SaleBean.SaleInfo)) {
            openSaleLink(((SaleBean.SaleInfo) tag).getHref(), user, !AdvancerManager.isBatchPurchase());
        }
    }

    /**
     * Empty URLs are ignored; otherwise the dialog closes first. Action 4 goes to actionListener
     * when one is set, or the host opens the link itself if it is a TextViewerActivity. When
     * downloading is not possible, it shows the fy toast and a TextViewerActivity host gets
     * onOpenHrefFailed.
     */
    private void openSaleLink(String url, ClickInfo user, boolean z) {
        if (!TextUtils.isEmpty(url)) {
            dismissDialog();
            if (DownloadManager.canDownload()) {
                if (this.actionListener != null) {
                    this.actionListener.onChapterLoaded(4, url, user, z);
                } else if (this.activity != null && (this.activity instanceof TextViewerActivity)) {
                    ((TextViewerActivity) this.activity).openHref(url);
                }
            } else {
                ToastHelper.showShortResId(R.string.fy);
                if (this.activity != null && (this.activity instanceof TextViewerActivity)) {
                    ((TextViewerActivity) this.activity).onOpenHrefFailed();
                }
            }
        }
    }

    /**
     * Builds the custom-count pay panel for the "other" entry. Example: 2 free and 8 charged
     * chapters give the eg text with 10, and the input watcher is given the same limit of 10.
     */
    View buildPayPanel(MultiGroupBean downItem) {
        MultiGroupBean.DownBean.CustomBean.OtherBean other = downItem.getDown().getCustom().getOther();
        int buyPrice = other.getChargeNum();
        LayoutInflater inflater = LayoutInflater.from(this.activity);
        ScrollView payView = (ScrollView) inflater.inflate(R.layout.al, null);
        payView.setBackgroundColor(Color.WHITE);
        applyLandscapePadding(payView);
        payView.setClickable(true);
        payView.setFadingEdgeLength(0);
        this.viewInsetHelper.pushView(payView);
        ((TextView) payView.findViewById(R.id.gk)).setText(R.string.br);
        ((TextView) payView.findViewById(R.id.gh)).setText(this.activity.getString(R.string.eg, new Object[]{Integer.valueOf(other.getFreeNum() + buyPrice)}));
        EditText inputView = (EditText) payView.findViewById(R.id.gg);
        View footView = inflater.inflate(R.layout.ak, null);
        footView.findViewById(R.id.ge).setOnClickListener(this.closeListener);
        int px_20 = CommonUtils.dpToPxRounded(20.0f);
        // Footer padding is 20dp at the sides, 7dp on top and 10dp below.
        footView.setPadding(px_20, CommonUtils.dpToPxRounded(7.0f), px_20, CommonUtils.dpToPxRounded(10.0f));
        Button button = (Button) footView.findViewById(R.id.gf);
        ((ViewGroup) payView.findViewById(R.id.cg)).addView(footView);
        PurchasePanel controller = new PurchasePanel(this.activity, payView, other, this.bookId, this.chapterId, this.chapterName);
        // Kept so account changes can refresh this panel's price; a later call replaces it.
        this.payController = controller;
        button.setOnClickListener(new BuyButtonClickListener(this, inputView, controller, downItem));
        long j = other.getFreeNum() + buyPrice;
        inputView.addTextChangedListener(new NumberInputWatcher(this, j, inputView, controller));
        controller.bindButton(button);
        // Logged each time a pay panel is built.
        EventTracker.logConfirmBuyPageStart(this.activity);
        return payView;
    }

    private void applyLandscapePadding(ScrollView payView) {
        // Only applies when the requested orientation is landscape and the visible width
        // exceeds the screen height.
        if (payView != null && this.activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            int screenHeight = ScreenUtils.getScreenHeight(this.activity);
            int visibleWidth = CommonUtils.getVisibleWidth(this.activity, ScreenUtils.getScreenWidth(this.activity));
            if (visibleWidth != 0 && screenHeight < visibleWidth) {
                // centers the panel horizontally in landscape
                int extraPadding = (visibleWidth - screenHeight) / 2;
                // Example: visible width 1920 and screen height 1080 give 420px of padding on each
                // side.
                payView.setPadding(extraPadding, payView.getPaddingTop(), extraPadding, payView.getPaddingBottom());
            }
        }
    }

    /**
     * Sent as action 5 with the chapter ids; nothing happens without an action listener.
     */
    public void onDownloadClick(String downloadChpIds) {
        if (this.actionListener != null) {
            this.actionListener.onChapterLoaded(5, downloadChpIds, null, !AdvancerManager.isBatchPurchase());
        }
    }

    /**
     * Action 3 carries no URL or click info.
     */
    public void onAutoBuyClick() {
        if (this.actionListener != null) {
            this.actionListener.onChapterLoaded(3, null, null, !AdvancerManager.isBatchPurchase());
        }
    }

    private void dismissDialog() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    /**
     * Message 1200 has no payload.
     */
    public void postLoadMessage() {
        if (this.uiHandler != null) {
            this.uiHandler.sendEmptyMessage(1200);
        }
    }

    public void postPriceRefresh(boolean isLogin) {
        if (this.uiHandler != null) {
            // Message 1300 carries a PendingState built from the flag.
            this.uiHandler.sendMessage(this.uiHandler.obtainMessage(1300, new PendingState(this, isLogin)));
        }
    }

    public void postProgressUpdate(int progress) {
        if (this.uiHandler != null) {
            // Message 1400 carries the progress in arg1.
            this.uiHandler.sendMessage(this.uiHandler.obtainMessage(1400, progress, 0));
        }
    }

    /**
     * Clamps to 0..100 before formatting, e.g. 130 becomes 100 and -5 becomes 0.
     */
    String formatProgressText(int total) {
        if (total < 0) {
            total = 0;
        } else if (total > 100) {
            total = 100;
        }
        return ApplicationInit.appContext.getString(R.string.bz, new Object[]{Integer.valueOf(total)});
    }

    /**
     * Picks a drawable by truncating progress / 12.5. Example: 37 gives 2 (j0), 50 gives 4 (j2)
     * and 100 gives 8 (j6). Values under 12.5, or of 112.5 and above, fall back to iy; the input
     * is not clamped here.
     */
    int getProgressDrawable(int progrss) {
        int backId = R.drawable.iy;
        switch ((int) (((double) progrss) / 12.5d)) {
            case 1:
                return R.drawable.iz;
            case 2:
                return R.drawable.j0;
            case 3:
                return R.drawable.j1;
            case 4:
                return R.drawable.j2;
            case 5:
                return R.drawable.j3;
            case 6:
                return R.drawable.j4;
            case 7:
                return R.drawable.j5;
            case 8:
                return R.drawable.j6;
            default:
                return backId;
        }
    }

    public String getBookId() {
        return this.bookId;
    }

    public String getSiteUrl() {
        return this.siteUrl;
    }

    public int getPageType() {
        return this.pageType;
    }

    /**
     * Reads the host's open state, and defaults to true when there is no host.
     */
    public boolean isFreeReadEnabled() {
        if (this.host != null) {
            return this.host.isOpen();
        }
        return true;
    }
}
