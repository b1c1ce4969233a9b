/*
 * Search panel for finding a query in the open book. A valid query goes to a ChapterLoader, which
 * hands back each match through onItem, and every match is appended to the result list under a
 * footer row that shows search status. Scrolling to the footer asks the loader for more through
 * LoadMoreHandler. Tapping a match swaps the panel for an ActionButtonsPopupMenu whose buttons
 * step through results via PageNavigatorCallback. Each jump reaches SearchResultListener as the
 * entry plus its distance from the previous one, and isShowing, dismiss and the touch delegate
 * treat panel and sub popup as one unit.
 */
package com.baidu.shucheng.setting.popupmenu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.shucheng.reader.BookInformation;
import com.baidu.shucheng.reader.search.ChapterItem;
import com.baidu.shucheng.reader.search.ChapterListener;
import com.baidu.shucheng.reader.search.ChapterLoader;
import com.baidu.shucheng91.AdaptConfig;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.common.view.MaxLengthTextWatcher;
import com.baidu.shucheng91.menu.AbsPopupMenu;
import com.baidu.shucheng91.menu.Dismissable;
import com.baidu.shucheng91.menu.TouchDelegate;
import com.baidu.shucheng91.setting.SettingPrefs;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

/**
 * 小说内容搜索
 */
public class BookSearchPopupMenu extends AbsPopupMenu implements ChapterListener {
    private EditText searchInput = null;
    private TextView resultCountView;
    private ListView resultList;

    final ChapterLoader searchEngine;
    final SearchResultListener callback;

    private View panelView;
    private View emptyView;
    private View footerView;
    private final ActionButtonsPopupMenu subPopup;

    /**
     * 跳转到小说的第几个结果，从0开始
     */
    int selectedIndex;
    /**
     * Bound to the main looper, and any message it handles calls searchEngine.notifyLoaded.
     * LoadMoreScrollListener posts what=1 and checks hasMessages(1), so only one request is
     * pending at a time.
     */
    final Handler loadMoreHandler =
            new LoadMoreHandler(this, Looper.getMainLooper());
    SearchResultAdapter resultAdapter;

    public BookSearchPopupMenu(Context context, BookInformation bookInformation,
                               SearchResultListener callback) {
        this(context, new ChapterLoader(bookInformation, 20), callback);
    }

    private BookSearchPopupMenu(Context context, ChapterLoader model, SearchResultListener callback) {
        super(context, !SettingPrefs.isScreenControl());
        subPopup = new ActionButtonsPopupMenu(context, new PageNavigatorCallback(this, model));
        searchEngine = model;
        this.callback = callback;
        searchEngine.setListener(this);
        // initViews must run before updateResultCount, which reads resultAdapter and
        // resultCountView, and before inflateFooter, which needs resultList as its layout parent.
        initViews();
        updateResultCount();
        inflateFooter();
    }

    /**
     * Rebuilds the panel from an older instance. It reuses the old loader and callback, copies the
     * query text, the collected matches and the touch delegate, then sets the footer text from the
     * loader's state.
     */
    public BookSearchPopupMenu(Context context, BookSearchPopupMenu old) {
        this(context, old.searchEngine, old.callback);
        searchInput.setText(old.searchInput.getText().toString());
        resultAdapter.addItems(old.resultAdapter.items);
        subPopup.setTouchDelegate(old.getTouchDelegate());
        updateResultCount();
        // If isLoaded is true, an empty list shows emptyView and a non-empty one sets the footer
        // text to t5 without attaching the footer. If only isFinished is true, the footer gets t8
        // and is attached. In any other state the footer stays off the list.
        if (searchEngine.isLoaded()) {
            // 搜索已经完成
            if (resultAdapter.getCount() == 0) {
                showEmptyHint();
            } else {
                showNoResultHint();
            }
        } else if (searchEngine.isFinished()) {
            showSearchingHint();
            addFooter();
        }
    }

    private final View.OnClickListener clickListener = new ToolbarClickListener(this);

    public void initViews() {
        setContentLayout(R.layout.h6);
        panelView = findView(R.id.a8r);
        this.emptyView = findView(R.id.a2y);
        findView(R.id.a8w).setOnClickListener(clickListener);
        searchInput = (EditText) findView(R.id.a8u);
        if (AdaptConfig.getInstance().isChinaMobileMmEnabled()) {
            searchInput.addTextChangedListener(
                    new MaxLengthTextWatcher(searchInput, 100));
        }
        searchInput.setOnEditorActionListener(new SearchActionListener(this));
        findView(R.id.a8v).setOnClickListener(clickListener);
        resultCountView = (TextView) findView(R.id.a8x);
        resultAdapter = new SearchResultAdapter(this);
        resultList = (ListView) findView(R.id.a8y);
        CommonUtils.setFastScrollThumb(resultList);
        resultList.setOnScrollListener(new LoadMoreScrollListener(this));
        resultList.setOnItemClickListener(new ResultItemClickListener(this));
        resultList.setAdapter(resultAdapter);
    }

    /**
     * Returns false with no toast for an empty query. It shows m5 for more than ten characters and
     * m4 when any ASCII character is not a letter or digit, while characters at or above 128
     * always pass. Example: "abc1" passes, "ab c" fails on the space, and a Chinese word of up to
     * ten characters passes.
     */
    private boolean isValidQuery(String query) {
        if (!TextUtils.isEmpty(query)) {
            if (query.length() <= 10) {
                for (int i = 0, n = query.length(); i < n; ++i) {
                    char ch = query.charAt(i);
                    if ((ch < '0' || ch > '9') &&
                            (ch < 'a' || ch > 'z') && (ch < 'A' || ch > 'Z') && ch < 128) {
                        ToastHelper.showShortResId(R.string.m4);
                        return false;
                    }
                }
                return true;
            }
            ToastHelper.showShortResId(R.string.m5);
        }
        return false;
    }

    private void updateResultCount() {
        String hint = getContext().getString(R.string.t7, resultAdapter.getCount());
        resultCountView.setText(Html.fromHtml(hint));
    }

    @Override
    protected void onShow() {
        panelView.setVisibility(View.VISIBLE);
        Animation animation = slideInFromBottom();
        panelView.startAnimation(animation);
        searchInput.requestFocus();
        searchInput.requestFocusFromTouch();
        if (resultAdapter.getCount() == 0) {
            CommonUtils.sendDelayedHide(searchInput, 500L);
        }
    }

    @Override
    protected void onHide() {
        panelView.setVisibility(View.GONE);
        Animation animation = slideOutToBottom();
        panelView.startAnimation(animation);
        CommonUtils.hideSoftInput(searchInput);
    }

    @Override
    public void onDismiss(Dismissable dismissable) {

    }

    @Override
    public boolean isShowing() {
        return super.isShowing() || subPopup.isShowing();
    }

    @Override
    public void dismiss() {
        // Closes only one layer per call: the panel if it is up, otherwise the sub popup.
        if (super.isShowing()) {
            super.dismiss();
        } else if (subPopup.isShowing()) {
            subPopup.dismiss();
        }
    }

    @Override
    public void setTouchDelegate(TouchDelegate touchDelegate) {
        subPopup.setTouchDelegate(touchDelegate);
    }

    @Override
    public TouchDelegate getTouchDelegate() {
        return subPopup.getTouchDelegate();
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return null;
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {

    }

    @Override
    public void onActionModeFinished(ActionMode mode) {

    }

    @Override
    protected void onKeyDismiss() {
        callback.onCleared();
        super.onKeyDismiss();
    }

    final void doSearch() {
        String query = getQuery();
        // start is attempted only for a valid query, and if the loader returns false the list and
        // hints stay as they were.
        if (isValidQuery(query) && searchEngine.start(query)) {
            hideEmptyHint();
            resultAdapter.clearItems();
            showSearchingHint();
            addFooter();
            updateResultCount();
            searchEngine.notifyLoaded();
            CommonUtils.hideSoftInput(searchInput);
        }
    }

    @Override
    public void onItem(ChapterItem item) {
        resultAdapter.addItem(item);
        updateResultCount();
    }

    @Override
    public void onStart() {
        // Loader callback. With no matches yet it shows emptyView and drops the footer, otherwise
        // the footer text switches to t5.
        if (resultAdapter.getCount() == 0) {
            showEmptyHint();
            removeFooter();
        } else {
            showNoResultHint();
        }
    }

    /**
     * Empties the query, drops all matches and cancels the loader's threads before redrawing the
     * count, and leaves emptyView and the footer as they are.
     */
    public void clearInput() {
        searchInput.setText("");
        resultAdapter.clearItems();
        searchEngine.cancelThreads();
        updateResultCount();
    }

    private void showEmptyHint() {
        emptyView.setVisibility(View.VISIBLE);
    }

    private void hideEmptyHint() {
        emptyView.setVisibility(View.GONE);
    }

    private void inflateFooter() {
        if (footerView == null) {
            footerView = LayoutInflater.from(getContext()).inflate(
                    R.layout.h_, resultList, false);
        }
    }

    private void showSearchingHint() {
        TextView view = footerView.findViewById(R.id.a95);
        view.setText(R.string.t8);
    }

    private void showNoResultHint() {
        TextView view = footerView.findViewById(R.id.a95);
        view.setText(R.string.t5);
    }

    @SuppressWarnings("ConstantConditions")
    final void addFooter() {
        // Adds the footer only when none is attached, so repeated searches never stack footer
        // rows.
        if (resultList.getFooterViewsCount() == 0) {
            resultList.addFooterView(footerView);
        }
    }

    @SuppressWarnings("ConstantConditions")
    final void removeFooter() {
        // Removes the footer only when exactly one is attached. A ClassCastException from the
        // ListView is printed and swallowed, which leaves the footer in place.
        if (resultList.getFooterViewsCount() == 1) {
            try {
                resultList.removeFooterView(footerView);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    }

    public String getQuery() {
        return searchInput.getText().toString();
    }

    public boolean dismissSubPopup() {
        boolean colsed = false;
        if (subPopup.isShowing()) {
            subPopup.dismiss();
            colsed = true;
        }
        return colsed;
    }

    public void hideKeyboard() {
        CommonUtils.hideSoftInput(searchInput);
    }

    final void showSubPopup() {
        // dismiss closes this panel when it is up, so the sub popup replaces it instead of opening
        // on top of it.
        dismiss();
        subPopup.show();
    }

    void navigateTo(int i) {
        // Passes the signed distance from the previous selection, then records the new index.
        // Example: selectedIndex 3 and i 5 give range 2, and going back to 1 gives -2.
        int range = i - selectedIndex;
        selectedIndex = i;
        callback.onMenuItemAction(resultAdapter.getEntry(i), range);
    }
}
