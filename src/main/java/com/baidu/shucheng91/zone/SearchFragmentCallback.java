/*
 * Forwards SearchPanel events to the host through the fragment's host callback, and drops them
 * when there is no host callback. A selected book is opened through BookOpener.
 */
package com.baidu.shucheng91.zone;

import com.baidu.shucheng.reader.BookOpener;
import com.baidu.shucheng91.zone.search.SearchListener;

/**
 * 监听来自于searchPanel的事件
 */
class SearchFragmentCallback implements SearchListener {

    final SearchFragment fragment;

    SearchFragmentCallback(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onKeywordSelected(String keyword) {
        if (fragment.hostCallback != null) {
            fragment.hostCallback.setInput(keyword);
        }
    }

    @Override
    public void onSearchDone() {
        if (fragment.hostCallback != null) {
            // Finishing a search runs the host's search action, as if its search button were
            // clicked.
            fragment.hostCallback.clickSearch();
        }
    }

    @Override
    public void onBookSelected(String bookId) {
        // Only paths accepted by checkPdfAndOpen are opened.
        if (fragment.checkPdfAndOpen(bookId)) {
            BookOpener.openBookPath(fragment.getActivity(), bookId);
        }
    }
}
