/*
 * Handles the delete action on a local search result by showing the delete-file dialog for the
 * file at path. The DeleteResultCallback passed with it updates the list only after deletion
 * completes.
 */
package com.baidu.shucheng91.zone;

import com.baidu.netprotocol.SearchResultBean.SearchResult;
import com.baidu.shucheng.ui.bookshelf.FileDeleteHelper;
import com.baidu.shucheng91.zone.search.OnResultActionListener;

import java.io.File;

class ResultDeleteListener implements OnResultActionListener {
    final SearchResultFragment fragment;
    
    ResultDeleteListener(SearchResultFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onResultAction(String path, SearchResult result) {
        File file = new File(path);
        FileDeleteHelper.showDeleteFileDialog(fragment.getFragmentActivity(),
                file, new DeleteResultCallback(this, path, result));
    }
}
