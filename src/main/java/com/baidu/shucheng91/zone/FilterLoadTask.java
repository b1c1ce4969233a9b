/*
 * Loads the search filter definitions on a background thread and builds the filter drawer from
 * them on the UI thread. doInBackground first asks SearchHelper for the cached SearchFilterBean
 * and requests the filter URL only when that returns null. A freshly downloaded bean with a
 * non-empty filter list is saved back with the current time. onPostExecute adds one
 * SearchFilterView per non-null filter to the container with id er, registers each view in the
 * owner's filterHolder and wires it to the owner's filterCheckListener. When no usable filters
 * arrived, it shows the owner's loadingHelper error instead.
 */
package com.baidu.shucheng91.zone;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.netprotocol.SearchFilterBean;
import com.baidu.netprotocol.SearchFilterBean.SearchFilter;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng91.common.file.RequestType;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.zone.search.SearchFilterGroup;
import com.baidu.shucheng91.zone.search.view.SearchFilterView;
import com.nd.android.pandareader.dudu.R;

import java.util.List;

class FilterLoadTask extends AsyncTask<Void, Integer, List<SearchFilter>> {
    
    /**
     * Fragment whose loader, filter holder, error view and check listener this task reads; it may
     * also create the fragment's filterHolder.
     */
    final SearchResultFragment owner;
    
    FilterLoadTask(SearchResultFragment owner) {
        this.owner = owner;
    }

    /**
     * 获取默认的过滤器列表：先读缓存，缓存为空时从网络加载
     */
    @Override
    protected List<SearchFilter> doInBackground(Void... args) {
        SearchFilterBean filter = com.baidu.shucheng91.zone.search.SearchHelper.loadSearchFilter();
        boolean loaded = false;
        if (filter == null) {
            // Marks that the bean came from the network, so only such a bean is saved; a cached
            // bean is returned without being written again.
            loaded = true;
            BdwxResponse response = owner.dataPullover.load(RequestType.ACT,
                    7001, UrlBuilder.getFilterUrl(),
                    BdwxResponse.class);
            // A response with code 0 and a non-empty result is the only path that parses a bean;
            // any other response leaves filter null and the task returns null.
            if (response != null && response.getCode() == 0) {
                String result = response.getResult();
                if (!TextUtils.isEmpty(result)) {
                    filter = SearchFilterBean.getIns(result);
                }
            }
        }
        
        if (filter != null) {
            List<SearchFilter> list = filter.getFilters();
            // A missing or empty filter list counts as a failure: nothing is saved and null is
            // returned, which makes onPostExecute show the error view.
            if (list != null && list.size() > 0) {
                if (loaded) {
                    com.baidu.shucheng91.zone.search.SearchHelper.saveSearchFilter(filter, System.currentTimeMillis());
                }
                return list;
            }
        }
        return null;
    }
    
    /**
     * 填充筛选器
     */
    @Override
    protected void onPostExecute(List<SearchFilter> filters) {
        super.onPostExecute(filters);
        
        // The task can finish after the fragment has left its activity, and every later step calls
        // getActivity(), so it stops here.
        if (owner.isActivityGone()) {
            return;
        }
        
        // 22.5dp converted to pixels for the current screen density; only the book_type filter
        // uses it.
        final int margin = CommonUtils.dipToPixels(owner.getActivity(), 22.5f);
        if (filters != null && filters.size() > 0) {
            LayoutInflater inflater = owner.getActivity().getLayoutInflater();
            // Created only on the first run that has filters; later runs add their views to the
            // existing holder.
            if (owner.filterHolder == null) {
                owner.filterHolder = new SearchFilterGroup();
            }
            
            LinearLayout filterContainer = (LinearLayout) owner.getActivity().findViewById(R.id.er);
            int size = filters.size();
            for (int i = 0; i < size; i++) {
                SearchFilter filter = filters.get(i);
                if (filter != null) {
                    SearchFilterView filterView = new SearchFilterView(owner.getActivity(), filter.getFilter_name());
                    String type = filter.getFilter_type();
                    // Only the book_type filter gets the margin and a line count of 3; other
                    // filters keep SearchFilterView's defaults.
                    if ("book_type".equals(type)) {
                        filterView.setMargin(margin);
                        filterView.setLineCount(3);
                    }
                    filterView.setTag(type);
                    filterView.setOnCheckChangeListener(owner.filterCheckListener);
                    // -1 is given as the text view resource id; FilterOptionAdapter's getView
                    // inflates its own row layout and never reads it.
                    filterView.setAdapter(new FilterOptionAdapter(this, owner.getActivity(), -1, filter, inflater));
                    filterContainer.addView(filterView);
                    owner.filterHolder.addFilterView(filterView);
                }
            }
            
            // An empty 30dp-high view goes after the last filter as bottom spacing in the
            // container.
            View bottomView = new View(owner.getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
                    CommonUtils.dipToPixels(owner.getActivity(), 30.0f));
            filterContainer.addView(bottomView, params);
        } else {
            // Null covers both a failed request and an empty filter list; the error view's retry
            // callback, set in initList, is ResultRefreshCallback, which runs this task again.
            owner.loadingHelper.showError();
        }
    }

}
