/*
 * Runs when the delete-file dialog finishes. On completion it removes the path from
 * SearchFragment's shared local-book collection, drops the result from the list adapter and
 * refreshes the list; cancelling changes nothing.
 */
package com.baidu.shucheng91.zone;

import com.baidu.netprotocol.SearchResultBean.SearchResult;
import com.baidu.shucheng.ui.bookshelf.FileOperationCallback;

class DeleteResultCallback implements FileOperationCallback {
    final ResultDeleteListener listener;
    final String path;
    final SearchResult result;
    
    DeleteResultCallback(ResultDeleteListener listener, String path, SearchResult result) {
        this.listener = listener;
        this.path = path;
        this.result = result;
    }
    
    @Override
    public void onComplete() {
        SearchFragment.getLocalBooks().remove(path);
        listener.fragment.resultAdapter.removeResult(result);
        listener.fragment.resultAdapter.notifyDataSetChanged();
    }
    
    @Override
    public void onCancel() {}
}
