/*
 * Receives the path and search result of a tapped result row's action.
 */
package com.baidu.shucheng91.zone.search;

import com.baidu.netprotocol.SearchResultBean;

public interface OnResultActionListener {

    void onResultAction(String absolutePath, SearchResultBean.SearchResult mSearchResult);
}
