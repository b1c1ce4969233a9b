/*
 * Shows the search start page: tags for saved search history and for hot keywords, plus a
 * SearchPanel that suggests matches. onAttach takes the host callback and the data loader from
 * SearchActivity. onViewCreated then builds the panel, the adapters and the views in that order,
 * since each step reads what the one before it set. Hot keywords are first shown from the local
 * store while a network request fetches fresh ones for HotKeyPullListener. The static shelf-book
 * cache is shared by every instance and background task, and each fill of it holds the
 * SearchFragment class lock.
 */
package com.baidu.shucheng91.zone;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netprotocol.SearchHotKeyBean;
import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng.ui.view.flowlayout.OnTagClickListener;
import com.baidu.shucheng.ui.view.flowlayout.TagAdapter;
import com.baidu.shucheng.ui.view.flowlayout.TagFlowLayout;
import com.baidu.shucheng91.bookshelf.BookInfo;
import com.baidu.shucheng91.common.file.DataLoader;
import com.baidu.shucheng91.common.file.RequestType;
import com.baidu.shucheng91.download.DownloadFactory;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.zone.search.KeywordItem;
import com.baidu.shucheng91.zone.search.SearchHelper;
import com.baidu.shucheng91.zone.search.SearchHotKeyStore;
import com.baidu.shucheng91.zone.search.SearchPanel;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchFragment extends ZoneBaseFragment {

    /**
     * Set in onAttach from the activity; requestHotKeywords uses it, so it must be set before
     * onViewCreated.
     */
    private DataLoader dataPullover;

    /**
     * Stays null when the host does not implement SearchCallback; SearchFragmentCallback checks
     * for that.
     */
    SearchCallback hostCallback;

    View historyContainer;
    private View rootView;
    private TagFlowLayout historyFlowLayout;
    TagFlowLayout hotKeyFlowLayout;
    SearchPanel searchAdapter;
    SearchHotKeyStore searchPresenter;
    /**
     * -1 means there is no download for onDestroy to stop.
     */
    private int downloadTaskId = -1;
    /**
     * Shared by all instances; it is filled from SearchHelper only while empty, by
     * HotKeywordsLoader or getLocalBooks, under the class lock.
     */
    public static HashMap<String, BookInfo> shelfBookCache = new HashMap<>();

    TagAdapter<String> historyAdapter;
    TagAdapter<SearchHotKeyBean.SearchHotKey> hotKeyAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SearchCallback) {
            this.hostCallback = (SearchCallback) context;
        }
        // The cast requires the host to be a SearchActivity; any other host throws
        // ClassCastException here.
        dataPullover = ((SearchActivity) getActivity()).getDataPullover();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.cj, container, false);
        return rootView;
    }

    OnTagClickListener tagClickListener = new SearchTagClickListener(this);

    private View.OnClickListener clickListener = new SearchToolbarClickListener(this);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initAdapters sets a listener on searchAdapter and initViews reads both tag adapters, so
        // changing the order of these calls would throw a NullPointerException.
        initPanel();
        initAdapters();
        initViews();
    }

    private void initPanel() {
        searchAdapter = new SearchPanel(getActivity(), (ViewGroup) findViewById(R.id.ss));
        boolean filled;
        // The size is read under the class lock so the check does not race a background fill.
        synchronized (SearchFragment.class) {
            filled = shelfBookCache.size() > 0;
        }
        if (filled) {
            Logger.debug("已始化书架书");
            searchAdapter.setBookMap(shelfBookCache);
            // With a filled cache, the keyword from the arguments is searched at once. With an
            // empty one, the loader below only supplies the book map.
            searchAdapter.postKeywordResults(getKeyword(), null);
        } else {
            TaskExecutor.execute(new HotKeywordsLoader(this));
        }
    }

    private void initAdapters() {
        searchPresenter = new SearchHotKeyStore();

        searchAdapter.setListener(new SearchFragmentCallback(this));

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // A null history becomes an empty array, so the adapter always has data and hasHistory can
        // call getCount.
        String[] history = SearchHelper.loadSearchHistory(null);
        if (history == null) {
            history = new String[0];
        }
        historyAdapter = new HistoryFlowAdapter(this, history, inflater);

        // Hot keys stored earlier are shown right away; requestHotKeywords then fetches a fresh
        // list.
        List<SearchHotKeyBean.SearchHotKey> hotKeyList = searchPresenter.queryHotKeys(null);
        hotKeyAdapter = new HotKeywordFlowAdapter(this, hotKeyList, inflater);

        requestHotKeywords();
    }

    private void requestHotKeywords() {
        // The waiting dialog appears only when neither tag list has entries to show meanwhile.
        if (!hasHotKeywords() && !hasHistory()) {
            showWaitingDialog(false, 0);
        }
        dataPullover.loadAsync(RequestType.ACT, 7001,
                UrlBuilder.getHotKeywordsUrl(),
                BdwxResponse.class, null, null, new HotKeyPullListener(this), true);
    }

    final boolean hasHotKeywords() {
        return hotKeyAdapter != null && hotKeyAdapter.getCount() > 0;
    }

    private boolean hasHistory() {
        return historyAdapter != null && historyAdapter.getCount() > 0;
    }

    /**
     * Only the stored copy is replaced, on a background thread; HotKeyPullListener updates the
     * visible tags itself.
     */
    void showHotKeywords(List<SearchHotKeyBean.SearchHotKey> hotKeywords) {
        TaskExecutor.execute(new HotKeywordsUpdater(this, hotKeywords));
    }

    private void initViews() {
        ((TextView) findViewById(R.id.a1i)).setText(R.string.uz);
        historyContainer = findViewById(R.id.so);
        historyFlowLayout = (TagFlowLayout) findViewById(R.id.sr);
        hotKeyFlowLayout = (TagFlowLayout) findViewById(R.id.sn);
        ImageView refreshButton = (ImageView) findViewById(R.id.sm);
        ImageView deleteButton = (ImageView) findViewById(R.id.sq);
        CommonUtils.tintView(refreshButton);
        CommonUtils.tintView(deleteButton);
        // A section is made visible only when its adapter already holds entries at creation time.
        if (historyAdapter.getCount() > 0) {
            historyContainer.setVisibility(View.VISIBLE);
            findViewById(R.id.e2).setVisibility(View.VISIBLE);
        }
        if (hotKeyAdapter.getCount() > 0) {
            findViewById(R.id.sk).setVisibility(View.VISIBLE);
        }

        findViewById(R.id.sj).setOnClickListener(clickListener);
        refreshButton.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);

        historyFlowLayout.setAdapter(historyAdapter);
        historyFlowLayout.setOnTagClickListener(tagClickListener);

        hotKeyFlowLayout.setAdapter(hotKeyAdapter);
        hotKeyFlowLayout.setOnTagClickListener(tagClickListener);
    }


    public void searchKeyword(String keyword) {
        searchAdapter.updateKeyword(keyword == null ? "" : keyword, false);
    }

    private String getKeyword() {
        Bundle bundle = getArguments();
        return bundle != null ? bundle.getString("keyword") : null;
    }

    public void saveHistory(String keyword) {
        // Blank input is not saved: for example "  " trims to an empty string and returns here.
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyword.trim())) {
            return;
        }
        SearchHelper.saveSearchHistory(keyword);
    }

    public void refreshHistory() {
        historyContainer.setVisibility(View.VISIBLE);
        historyAdapter.setData(SearchHelper.loadSearchHistory(null));
        historyAdapter.notifyDataChanged();
        findViewById(R.id.si).setVisibility(View.VISIBLE);
    }

    /**
     * Fills the shared map first when it is empty, then returns the map itself, so callers see the
     * same contents the panel uses.
     */
    public static HashMap<String, BookInfo> getLocalBooks() {
        Logger.debug("获取本地书");
        synchronized (SearchFragment.class) {
            if (shelfBookCache.size() == 0) {
                SearchHelper.fillBookInfos(shelfBookCache);
            }
        }
        Logger.debug("填充本地书size=" + shelfBookCache.size());
        return shelfBookCache;
    }

    /**
     * Looks up views in rootView, so it only works after onCreateView has run.
     */
    public View findViewById(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroy() {
        // Stops a pending download, closes the hot-key store and releases the panel before the
        // superclass teardown.
        if (downloadTaskId != -1) {
            DownloadFactory.stopDownload(downloadTaskId);
        }
        if (searchPresenter != null) {
            searchPresenter.closeDatabase();
        }
        if (searchAdapter != null) {
            searchAdapter.destroy();
        }
        super.onDestroy();
    }

    public void refreshSearch() {
        if (searchAdapter != null) {
            searchAdapter.hideImmediately();
        }
    }

    public static SearchFragment newInstance(String keyword) {
        return newInstance(keyword, null, null);
    }

    /**
     * All three values go into the arguments bundle; getKeyword reads back the "keyword" entry.
     */
    public static SearchFragment newInstance(String keyword, HashMap<String, BookInfo> shelfBooks, ArrayList<KeywordItem> keywordList) {
        SearchFragment fragment = new SearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        bundle.putSerializable("shelfBooks", shelfBooks);
        bundle.putSerializable("keywordList", keywordList);
        fragment.setArguments(bundle);
        return fragment;
    }
}
