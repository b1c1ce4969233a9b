/*
 * Shows search results and holds the filter drawer state. onAttach takes the SearchHost and the
 * activity's DataLoader. onViewCreated builds the result adapter and the filter error view, starts
 * a FilterLoadTask, then sets up the result list and its own empty-state view. search shows a
 * highlighted hint and a loading state, then runs a SearchResultLoader through TaskExecutor.
 * submitSearch turns the chosen filters into a site id and searches again. The helper task and
 * listener classes in this package read and write its fields directly.
 */
package com.baidu.shucheng91.zone;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng.ui.common.EmptyStateView;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.common.file.DataLoader;
import com.baidu.shucheng91.zone.search.OnResultActionListener;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.ScreenUtils;

public class SearchResultFragment extends ZoneBaseFragment {
    
    SearchHost host;
    String keyword;
    
    ListView resultList;
    
    View backButton;
    EmptyStateView listLoader;
    EmptyStateView loadingHelper;
    DataLoader dataPullover;
    /**
     * Created by FilterLoadTask on its first run with filters and null until then, which is why
     * resetFilters and submitSearch check it.
     */
    com.baidu.shucheng91.zone.search.SearchFilterGroup filterHolder;
    
    /**
     * Description shared by SearchResultLoader for shelf books without a book id; it is loaded
     * from resources the first time such a book matches.
     */
    String defaultDesc;
    
    com.baidu.shucheng91.zone.search.SearchResultAdapter2 resultAdapter;
    CompoundButton.OnCheckedChangeListener filterCheckListener = new FilterCheckListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new SearchItemClickListener(this);
    
    OnResultActionListener resultListener = new ResultDeleteListener(this);
    private View rootView;
    
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (activity instanceof SearchHost) {
            host = (SearchHost) activity;
        }
        // The hosting activity must be a SearchActivity for this cast, whether or not it
        // implements SearchHost.
        dataPullover = ((SearchActivity) getActivity()).getDataPullover();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ck, container, false);
        return rootView;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initList must come first, because it creates the adapter that initResultViews sets on
        // the result list.
        initList();
        initResultViews();
    }
    
    private void initList() {
        if (!isActivityGone()) {
            // Both views belong to the activity's layout rather than this fragment's view, so they
            // are looked up through getActivity().
            View retryView = getActivity().findViewById(R.id.eq);
            View filterContainer = getActivity().findViewById(R.id.er);
            if (getArguments() != null) {
                keyword = getArguments().getString("keyword");
            }
            resultAdapter = new com.baidu.shucheng91.zone.search.SearchResultAdapter2(getActivity(), null, keyword);
            resultAdapter.setClickListener(resultListener);
            
            loadingHelper = new EmptyStateView(retryView, filterContainer,
                    new ResultRefreshCallback(this));
            // Filter loading starts as soon as the view exists, whether or not a search has run.
            startFilterLoad();
        }
    }
    
    final void startFilterLoad() {
        new FilterLoadTask(this).execute();
    }
    
    public void search(String keyword, String siteId, boolean local) {
        if (host != null) {
            host.disableSearch();
        }
        
        // Example: keyword abc becomes “abc”, 5 characters long, and the span colours positions 6
        // to 11. This relies on the string resource placing the quoted keyword at offset 6.
        String decorKeyword = "“" + keyword + "”";
        String searchText = ApplicationInit.appContext.getString(R.string.v3, decorKeyword);
        SpannableString styledText = new SpannableString(searchText);
        styledText.setSpan(new ForegroundColorSpan(ApplicationInit.appContext.getResources()
                        .getColor(R.color.bo)), 6, 6 + decorKeyword.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        
        TextView hintView = (TextView) findView(R.id.a1i);
        hintView.setText(styledText);
        
        listLoader.showLoading();
        backButton.setVisibility(View.INVISIBLE);
        showWaitingDialog(false, 0);
        
        // The loader works off the UI thread and posts its outcome back through runOnUi.
        TaskExecutor.execute(new SearchResultLoader(this, local, keyword, siteId));
    }
    
    private void initResultViews() {
        backButton = findView(R.id.sj);
        backButton.setOnClickListener(new ScanResultClickListener(this));
        
        int width = ScreenUtils.getScreenWidth(getActivity());
        View searchView = getActivity().findViewById(R.id.ep);
        searchView.getLayoutParams().width = width - getResources().getDimensionPixelSize(R.dimen.cb);
        searchView.setBackgroundColor(0xffffffff);
        ((BaseActivity) getActivity()).updateTopView(searchView);
        
        resultList = (ListView) findView(R.id.st);
        resultList.setAdapter(resultAdapter);
        resultList.setOnItemClickListener(itemClickListener);
        
        listLoader = new EmptyStateView(findView(R.id.a0s), resultList, new SearchRetryListener(this));
    }
    
    public void setKeyword(String keyword) {
        // Old results are cleared only for a non-empty keyword that differs from the current one.
        // Setting the same keyword again keeps the list, and so does an empty one, although the
        // stored keyword is still replaced.
        boolean resetAdapter = !TextUtils.isEmpty(keyword)
                && !keyword.equals(this.keyword);
        
        this.keyword = keyword;
        if (resetAdapter) {
            resultAdapter.setResults(null);
            resultAdapter.notifyDataSetChanged();
        }
        
        if (resultAdapter != null) {
            resultAdapter.setKeyword(keyword);
        }
    }
    
    public View findView(int id) {
        // Searches only this fragment's own inflated view, which is null before onCreateView.
        return rootView.findViewById(id);
    }
    
    public void resetFilters() {
        if (filterHolder != null) {
            filterHolder.resetFilters();
        }
        // After the holder is cleared, the check listener is called directly with a null view and
        // false, even when there is no holder.
        filterCheckListener.onCheckedChanged(null, false);
    }

    /**
     * Does nothing until filters have loaded. An empty filter query gives local true, so shelf
     * books are searched along with the network. A non-empty site id searches only the network
     * with that id.
     */
    public void submitSearch() {
        if (filterHolder != null) {
            final String siteId = filterHolder.buildFilterQuery();
            search(keyword, siteId, TextUtils.isEmpty(siteId));
            if (host != null) {
                host.setDrawerOpen(false);
            }
        }
    }

    public static SearchResultFragment newInstance(String keyword) {
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        fragment.setArguments(bundle);
        return fragment;
    }
    
    // Releases the filter views when the fragment is torn down.
    @Override
    public void onDestroy() {
        if (filterHolder != null) {
            filterHolder.clearFilterViews();
            filterHolder = null;
        }
        super.onDestroy();
    }

}
