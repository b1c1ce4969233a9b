/*
 * Shows the user's favorite books, fetched from the server in pages of up to 20, and lets the user
 * open a book, run a shelf sync, or use an edit mode to select entries to delete or add to the
 * collection. onCreate registers a local broadcast receiver, builds the empty-state view and
 * starts the first load on TaskExecutor before initViews binds the views. loadFavorites and
 * fetchSyncedBookIds make blocking requests through requestClient and pass their view changes back
 * with runOnUiThread. These steps share the favorites list, the paging counters, the offline id
 * list, the isSyncing flag and the static bookPaths map.
 */
package com.baidu.shucheng91.favorite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netprotocol.FavoriteBean;
import com.baidu.netprotocol.FavoriteSyncBean;
import com.baidu.netprotocol.NdlFile;
import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng.reader.BookOpener;
import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng.ui.bookdetail.BookDetailActivity;
import com.baidu.shucheng.ui.bookdetail.ReaderLauncher;
import com.baidu.shucheng.ui.common.EmptyStateView;
import com.baidu.shucheng.ui.common.LoadMoreController;
import com.baidu.shucheng91.SlidingBackActivity;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.common.file.DataLoader;
import com.baidu.shucheng91.common.file.DrawableLoader;
import com.baidu.shucheng91.common.file.RequestType;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.baidu.shucheng91.favorite.ndview.FavoriteBookAdapter;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.util.StatHelper;
import com.nd.android.pandareader.dudu.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class MyFavoriteActivity extends SlidingBackActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

    /**
     * Action name of a local broadcast this activity listens for; onFileOperationFinished
     * registers it together with a second action string.
     */
    public static String addedBookShelfAction = "com.nd.android.pandareader.addedBookShelf";

    /**
     * Static map from book id to local file path, shared by every instance and emptied at each
     * onCreate; when an id is present, onItemClick opens that path instead of the detail page.
     */
    static ConcurrentHashMap<String, String> bookPaths = new ConcurrentHashMap<String, String>();
    static List<String> syncingBookIds = new CopyOnWriteArrayList<String>();

    private TextView countText, selectedCountText;
    private TextView editTitleText;
    private Animation slideInAnimation, slideOutAnimation;

    EmptyStateView stateView;
    /**
     * Set by setEditMode and read by onClick, onItemClick and onKeyDown to decide whether taps
     * select rows or act on them.
     */
    boolean isEditMode = false;

    FavoriteBookAdapter bookAdapter;
    DrawableLoader requestManager;
    DataLoader requestClient = new DataLoader();

    /**
     * Total number of favorites last reported by the server in loadFavorites.
     */
    AtomicInteger totalCount = new AtomicInteger(0);
    private RelativeLayout titleBar;
    private ImageView backButton;
    private TextView cancelEditText;
    private TextView editText;
    private LinearLayout selectAllLayout;
    private View deleteHintView;
    private LinearLayout emptyContainer;
    private View bottomDivider;
    private Button deleteButton, cloudSyncButton;
    View footerView;
    ListView listView;
    List<FavoriteBean.Favorite> favorites;
    int pendingState;
    LoadMoreController loadMoreHelper;
    /**
     * Ids parsed from the comma-separated sync response; their count becomes the count text.
     */
    List<String> syncedBookIds;
    /**
     * Ids of favorites flagged as offline shelf entries, gathered from each loaded page without
     * duplicates.
     */
    List<String> offlineBookIds = new ArrayList<String>();
    /**
     * Paging cursor for the favorites request: reset to 0 on a first load and replaced by the
     * server's index after each non-empty page.
     */
    AtomicInteger nextOffset = new AtomicInteger(0);
    /**
     * Stops a second sync from starting while one runs; volatile, so a write made on one thread is
     * seen by the others.
     */
    volatile boolean isSyncing = false;
    View syncButton;
    ReaderLauncher shelfHelper;
    private BroadcastReceiver addedBookShelfReceiver;
    RelativeLayout bottomPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cleared here because the map is static and would otherwise keep paths from an earlier
        // instance.
        bookPaths.clear();
        setContentView(R.layout.a8);
        setDecorBackgroundColor(0);
        StatHelper.trackView(this, "cloudShelfOriginalPage", null);
        // Runs before initViews, so it creates favorites and starts the load without touching the
        // views that initViews binds; the state view only needs the layout set above.
        onFileOperationFinished();
        initViews();
        initAnimations();
    }

    /**
     * Registers the broadcast receiver, creates the loaders, the launcher helper and the empty
     * favorites list, configures the empty-state view, then starts the first data load.
     */
    private void onFileOperationFinished() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(addedBookShelfAction);
        // A second action string goes to the same receiver, so either broadcast reaches it.
        filter.addAction("com.nd.android.pandareader.actionAddedBookshelf");
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        addedBookShelfReceiver =getAddedBookShelfReceiver();
        broadcastManager.registerReceiver(addedBookShelfReceiver, filter);
        requestManager = new DrawableLoader();
        shelfHelper = new ReaderLauncher(this);
        // Must exist before initViews, which reads favorites.size() to set the select-all
        // visibility.
        favorites = new ArrayList<FavoriteBean.Favorite>();
        stateView = new EmptyStateView(this, findViewById(R.id.dz),
                new MyFavoriteRefreshCallback(this));
        stateView.setNoDataText(R.string.pw);
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows when the screen comes back; the adapter may still be null, so the check
        // avoids a crash.
        if (bookAdapter != null) {
            bookAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the waiting indicator on the calling thread, then hands the first page load to
     * TaskExecutor so no network work runs here.
     */
    final void loadData() {
        showWaiting(false, 0);
        TaskExecutor.execute(new LoadBookshelfFavoritesRunnable(this));
    }

    void addFavorites(List<FavoriteBean.Favorite> dataList) {
        // Null or empty pages are ignored, so a failed request leaves the list unchanged.
        if(dataList != null && !dataList.isEmpty()){
            favorites.addAll(dataList);
        }
    }

    final void updateSyncLayout() {
        // The null check covers calls made before initViews assigns the layout; select-all stays
        // hidden while the list is empty.
        if(selectAllLayout !=null){
            selectAllLayout.setVisibility(favorites.size()>0?View.VISIBLE:View.INVISIBLE);
        }
    }

    /**
     * Blocking call: sends the given local ids and, when the server answers with code 0 and a
     * non-empty id string, keeps the returned ids and shows how many there are. For example, a
     * result of "12,34,56" gives three ids. An empty input list, a failed response or an empty
     * string leaves syncedBookIds unchanged.
     */
    void fetchSyncedBookIds(ArrayList<String> localBookIds) {
        if(!localBookIds.isEmpty()) {
            BdwxResponse resp = requestClient.load(RequestType.ACT, 7001, UrlBuilder.getBookIdsUrl(localBookIds), BdwxResponse.class);
            if (resp != null && resp.getCode() == 0) {
                final FavoriteSyncBean bookSync = FavoriteSyncBean.getIns(resp.getResult());
                if (bookSync != null) {
                    String ids = bookSync.getBookids();
                    if (!TextUtils.isEmpty(ids)) {
                        // Wrapped in an ArrayList because Arrays.asList returns a fixed-size list.
                        syncedBookIds = new ArrayList<String>(Arrays.asList(ids.split(",")));
                        String allBooksTxt = getString(R.string.ya, syncedBookIds.size());
                        // Called on the loading thread: the view is set on the UI thread.
                        runOnUiThread(() -> countText.setText(allBooksTxt));
                    }
                }
            }
        }
    }


    /**
     * Blocking fetch of one page of up to 20 favorites starting at nextOffset; passing first
     * restarts from offset 0. Returns the page, or null when the request or parsing fails, and
     * always posts UpdateEmptyStateRunnable with the resulting cmd before returning.
     */
    List<FavoriteBean.Favorite> loadFavorites(boolean first) {
        if (first) {
            nextOffset.set(0);
        }
        List<FavoriteBean.Favorite> dataList = null;
        // cmd stays 2 for a failed request, an unparsable result, or an empty page while the
        // server still reports a non-zero count; it becomes 0 for a non-empty page and 1 when the
        // count is 0.
        int cmd = 2;
        BdwxResponse resp = requestClient.load(RequestType.ACT,
                7001, UrlBuilder.getIndexPageUrl(nextOffset.get(), 20),
                    BdwxResponse.class);
        if (resp != null && resp.getCode() == 0) {
            FavoriteBean bean = FavoriteBean.getIns(resp.getResult());
            if (bean != null) {
                dataList = bean.getList();
                if (dataList != null && !dataList.isEmpty()) {
                    cmd = 0;
                    collectOfflineIds(dataList);
                    // The next request starts at the index the server returns, not at offset plus
                    // page size.
                    nextOffset.getAndSet(bean.getIndex());
                } else if(bean.getCount() == 0 ){
                    cmd = 1;
                }

                // Recorded whenever the bean parses, even when the page is empty.
                totalCount.getAndSet(bean.getCount());
            }
        }

        // Posted to the UI thread because this method runs its request synchronously on the
        // calling thread.
        runOnUiThread( new UpdateEmptyStateRunnable(this,cmd));
        return dataList;
    }

    final void loadMoreFavorites() {
       TaskExecutor.execute(new LoadMoreFavoritesRunnable(this));
    }

    /**
     * The linear contains check keeps each offline id only once; with n rows and m stored ids this
     * costs up to n times m comparisons.
     */
    void collectOfflineIds(List<FavoriteBean.Favorite> dataList) {
        for (int i = 0; i < dataList.size(); i++) {
            FavoriteBean.Favorite book = dataList.get(i);
            String bookId = book.getBookid();
            if (book.isOfflineShelf() && !offlineBookIds.contains(bookId)) {
                offlineBookIds.add(bookId);
            }
        }
    }

    /**
     * Binds views and listeners; the list's selector, divider and cache hint all use the same
     * color resource, and a divider height of 0 hides the separators.
     */
    private void initViews() {
        titleBar = (RelativeLayout) findViewById(R.id.dt);
        syncButton = findViewById(R.id.ef);
        countText = (TextView) findViewById(R.id.v0);
        backButton = (ImageView) findViewById(R.id.du);
        cancelEditText = (TextView) findViewById(R.id.eg);
        editText = (TextView) findViewById(R.id.dv);
        selectAllLayout = (LinearLayout) findViewById(R.id.dw);
        deleteHintView = (View) findViewById(R.id.dx);
        editTitleText = (TextView) findViewById(R.id.eh);
        emptyContainer = (LinearLayout)findViewById(R.id.dz);
        bottomPanel = (RelativeLayout) findViewById(R.id.dy);
        selectedCountText = (TextView) findViewById(R.id.e1);
        bottomDivider = (View) findViewById(R.id.e2);
        cloudSyncButton = (Button) findViewById(R.id.ej);

        deleteButton = (Button) findViewById(R.id.ei);
        titleBar.setBackgroundColor(Color.WHITE);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        selectAllLayout.setVisibility(favorites.size()>0?View.VISIBLE:View.INVISIBLE);
        listView = (ListView)findViewById(R.id.e0);
        listView.setDrawSelectorOnTop(false);
        listView.setScrollingCacheEnabled(false);
        listView.setSelector(getResources().getDrawable(R.color.dh));
        listView.setDivider(getResources().getDrawable(R.color.dh));
        listView.setDividerHeight(0);
        listView.setCacheColorHint(getResources().getColor(R.color.dh));
        listView.setFadingEdgeLength(0);
        listView.setOnItemClickListener(this);
        cloudSyncButton.setOnClickListener(this);
        syncButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        cancelEditText.setOnClickListener(this);
        selectAllLayout.setOnClickListener(this);

    }

    /**
     * Loaded once and reused by onSelectionChanged to slide the bottom panel in and out.
     */
    private void initAnimations() {
        slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.au);
        slideInAnimation.setAnimationListener(new AnimationShowListener(this));
        slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.x);
        slideOutAnimation.setAnimationListener(new AnimationHideListener(this));
    }

    /**
     * Returns a new observer on each call, so each registration gets its own instance.
     */
    public DataSetObserver getDataObserver() {
        return new FavoriteDataObserver(this);
    }

    /**
     * Switches the header texts and buttons between edit and normal mode. Leaving edit mode clears
     * the adapter's selection first, so no rows keep stale checks; the adapter then gets the mode
     * and is redrawn. bookAdapter must be non-null here.
     */
    final void setEditMode(boolean editMode) {
        isEditMode = editMode;
        editTitleText.setText(editMode ? R.string.wk : R.string.i1);
        cancelEditText.setVisibility(editMode ? View.VISIBLE : View.GONE);
        deleteHintView.setVisibility(editMode ? View.VISIBLE : View.GONE);
        backButton.setVisibility(editMode ? View.INVISIBLE : View.VISIBLE);
        editText.setText(editMode ? R.string.i3 : R.string.rs);
        if (!editMode) {
            bookAdapter.selectAll(false);
        }
        bookAdapter.setEditMode(editMode);
        bookAdapter.notifyDataSetChanged();
    }

    /**
     * Nothing changes when itemCount is 0. When selectedCount is positive, the bottom panel slides
     * in, shows selectedCount as the count, and marks select-all only when selectedCount equals
     * itemCount. When selectedCount is zero or negative, the panel slides out and select-all is
     * cleared.
     */
    public void onSelectionChanged(int selectedCount, int itemCount) {
        if (itemCount != 0) {
            if (selectedCount > 0) {
                if (selectedCount == itemCount) {
                    selectAllLayout.setSelected(true);
                } else {
                    selectAllLayout.setSelected(false);
                }

                selectedCountText.setText(getString(R.string.wr,
                        "" + selectedCount));
                // The slide-in starts only while the panel is not visible, so later selections
                // don't replay it.
                if (bottomPanel.getVisibility() != View.VISIBLE) {
                    bottomPanel.startAnimation(slideInAnimation);
                }
            } else {
                // The slide-out likewise starts only once, when the panel is still visible.
                if (bottomPanel.getVisibility() == View.VISIBLE) {
                    bottomPanel.startAnimation(slideOutAnimation);
                }

                selectAllLayout.setSelected(false);
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Unregisters the receiver, cancels pending drawable loads and releases the adapter before
        // the superclass tears the activity down.
        if (addedBookShelfReceiver != null) {
            LocalBroadcastManager.getInstance(this)
                    .unregisterReceiver(addedBookShelfReceiver);
        }
        if (requestManager != null) {
            requestManager.cancelAll();
        }

        if (bookAdapter != null) {
            bookAdapter.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back first leaves edit mode and consumes the key; only outside edit mode does
                // the key reach the superclass.
                if (this.isEditMode) {
                    setEditMode(false);
                    consumed = true;
                }
                break;
        }

        if (consumed || super.onKeyDown(keyCode, event)) {
            return true;
        }

        return false;
    }

    @Override
    public void onClick(View v) {
         // Select-all taps in edit mode are handled before the 500 ms check, so quick repeated
         // toggles are not dropped; the layout flips its selected state and the adapter follows
         // it.
         if(isEditMode && v.getId() == R.id.dw) {
             selectAllLayout.setSelected(!selectAllLayout.isSelected());
             bookAdapter.selectAll(selectAllLayout.isSelected());
             CommonUtils.sendDelayedHide(selectAllLayout, 400L);
             bookAdapter.notifyDataSetChanged();
             return;
         }

        // Any other click within 500 ms of the previous one is ignored.
        if (!CommonUtils.isIntervalElapsed(500)) {
            return;
        }
        switch (v.getId()) {
            case R.id.du:
                finish();
                break;
            case R.id.dw: //全选
                // Shows a toast instead of entering edit mode while a page is still loading and
                // the end has not been reached.
                if (loadMoreHelper !=null && loadMoreHelper.isLoading() && !loadMoreHelper.isEndReached()){
                    ToastHelper.showShort(getString(R.string.ny));
                    return;
                }
                if(!isEditMode){
                    setEditMode(true);
                }else {
                    selectAllLayout.setSelected(!selectAllLayout.isSelected());
                    bookAdapter.selectAll(selectAllLayout.isSelected());
                    bookAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.eg: //取消
                isEditMode = false;
                setEditMode(false);
                break;
            case R.id.ej:
                // The ids are copied before setEditMode(false), which calls selectAll(false) on
                // the adapter.
                ArrayList<String> selectIds = new ArrayList<String>(bookAdapter.getSelectedIds());

                syncToCollection(selectIds);
                setEditMode(false);
                break;
            case R.id.ef: //同步网络书架
                TextView animTextView = countText;
                startSync(animTextView);
                break;
            case R.id.ei: //删除收藏
                // Copied so the confirm listener keeps the ids that were chosen when the dialog
                // opened; the message shows how many there are.
                final  ArrayList<String> eIds = new ArrayList<String>(bookAdapter.getSelectedIds());
                new DialogBuilder(this)
                    .setTitle(R.string.l6)
                    .setMessage(getString(R.string.iy, eIds.size()) )
                    .setNegativeButton(R.string.e3, null)
                    .setPositiveButton(R.string.y0, new ConfirmDeleteListener(this, eIds))
                    .show();
                break;
        }
    }

    /**
     * Runs AddFavoritesTask with the chosen ids on TaskExecutor.
     */
    private void syncToCollection(ArrayList<String> selectIds) {
         TaskExecutor.execute(new AddFavoritesTask(this,selectIds));
    }


    /**
     * Sends an asynchronous request built from the ids; FavoriteDeleteCallback receives the same
     * list so it can handle the result.
     */
    void deleteFavorites(ArrayList<String> selectIds) {
        requestClient.loadAsync(RequestType.ACT,7001, UrlBuilder.getBookListUrl(selectIds),
                BdwxResponse.class, null, null,new FavoriteDeleteCallback(this,selectIds),true);
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, final View view, final int position, long id) {
        if(!CommonUtils.isIntervalElapsed(500)){
            return;
        }

        // Rows are told apart by the tag under R.id.y: the load-more marker, a favorite, or
        // anything else, which is handled as the sync row.
        Object tag = view.getTag(R.id.y);
        if ("load_more".equals(tag)) { // 点击加载更多
            // Loads more only when the helper reports the end reached; the flag is cleared first,
            // so a second tap cannot start another load.
            if (loadMoreHelper.isEndReached()) {
                loadMoreHelper.setEndReached(false);
                loadMoreFavorites();
            }

        } else if (tag instanceof FavoriteBean.Favorite) {
            FavoriteBean.Favorite book = (FavoriteBean.Favorite) tag;
            if (isEditMode) {
                bookAdapter.toggleSelection(book);
                bookAdapter.notifyDataSetChanged();
                CommonUtils.sendDelayedHide(adapterView, 350L);
            } else {
                // Outside edit mode an offline entry only shows a toast, a book with a stored path
                // opens from that file, and any other book opens its detail page; a stored empty
                // path does nothing.
                if (book.isOfflineShelf()) {
                    ToastHelper.showShortResId(R.string.cq);
                } else if (bookPaths != null
                        && bookPaths.containsKey(book.getBookid())) {
                    String filePath = bookPaths.get(book.getBookid());
                    if (!TextUtils.isEmpty(filePath)) {
                        BookOpener.openBookPath(this, filePath);
                    }
                } else {
                    BookDetailActivity.start(this, book.getBookid(),null);
                }
            }
        } else {
            // Other rows are searched for the count view, and when it is a TextView it is passed
            // to startSync to show the progress text.
            View syncButton = view.findViewById(R.id.v0);
            if (syncButton instanceof TextView) {
                startSync((TextView) syncButton);
            }
        }
    }

    private void startSync(TextView animTextView) {
        // isSyncing is set before the background work starts, so taps during a sync do nothing
        // until onSyncFinished clears it.
        if (!isSyncing) {
            reportSyncClick();
            isSyncing = true;
            animTextView.setText(R.string.hn);
            // The sync row uses header state 2 while a sync runs; onSyncFinished sets it back to
            // 1.
            bookAdapter.setHeaderState(2);
            TaskExecutor.execute(new FavoriteDeleteRunnable(this));
        }
    }

    private void reportSyncClick() {
        StatHelper.trackClick(this, "syncBook2MyCollection", "cloudShelfPage", "button");
    }

    /**
     * Ends a sync: shows a toast, updates the count text only when ids were parsed, resets the
     * header, redraws the list and clears isSyncing last.
     */
    final void onSyncFinished() {
        ToastHelper.showShortResId(R.string.bb);
        if (syncedBookIds != null && !syncedBookIds.isEmpty()) {
            String allBooksTxt = getString(R.string.ya,
                    syncedBookIds.size());
            countText.setText(allBooksTxt);
        }

        bookAdapter.setHeaderState(1);
        bookAdapter.notifyDataSetChanged();
        isSyncing = false;
    }

    public BroadcastReceiver getAddedBookShelfReceiver() {
        return new FavoriteBroadcastReceiver(this);
    }

    /**
     * Builds an epub descriptor from a favorite; returns null for a null book or any non-epub
     * book, so callers must check the result.
     */
    public static NdlFile toNdlFile(FavoriteBean.Favorite book) {
        NdlFile ndlFile = null;
        if (book != null && book.isEpubBook()) {
            ndlFile = new NdlFile();
            ndlFile.setEpubType();
            ndlFile.setBookId(book.getBookid());
            ndlFile.setBookName(book.getBookname());
            ndlFile.setAuthor(book.getAuthorname());
            ndlFile.setImgUrl(book.getFrontcover());
            ndlFile.setIntroduction(book.getBookdesc());
            ndlFile.setEpub_part_url(book.getEpuburl());
        }
        return ndlFile;

    }

    /**
     * Starts this activity from any context with an explicit intent.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MyFavoriteActivity.class);
        context.startActivity(intent);
    }


}
