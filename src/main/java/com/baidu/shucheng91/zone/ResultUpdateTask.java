/*
 * Applies a loaded search result list to the fragment. It replaces the adapter's results, chooses
 * which views to show from the item count and mode, and always hides the waiting dialog at the
 * end.
 */
package com.baidu.shucheng91.zone;

import android.view.View;

import java.util.List;

class ResultUpdateTask implements Runnable {
    final SearchResultLoader loader;
    final List items;
    final int mode;
    
    ResultUpdateTask(SearchResultLoader loader, List items, int mode) {
        this.loader = loader;
        this.items = items;
        this.mode = mode;
    }
    
    @Override
    public void run() {
        loader.owner.resultAdapter.setResults(items);
        loader.owner.resultAdapter.notifyDataSetChanged();
        // Empty list: mode 1 shows the list view and back button and re-enables search; mode 2
        // shows the error view and back button without re-enabling search; other modes only update
        // the adapter.
        if (items.size() == 0) {
            if (mode == 1) {
                loader.owner.listLoader.showLoading();
                loader.owner.backButton.setVisibility(View.VISIBLE);
                if (loader.owner.host != null) {
                    loader.owner.host.enableSearch();
                }
            } else if (mode == 2) {
                loader.owner.listLoader.showError();
                loader.owner.backButton.setVisibility(View.VISIBLE);
            }
        } else {
            // Non-empty list: scroll back to the first row, hide the back button and re-enable
            // search.
            if (loader.owner.resultList != null) {
                loader.owner.resultList.setSelection(0);
            }
            // The result list is listLoader's loadingView: showing it alone hides the error view.
            loader.owner.listLoader.showLoading();
            loader.owner.backButton.setVisibility(View.INVISIBLE);
            if (loader.owner.host != null) {
                loader.owner.host.enableSearch();
            }
        }
        loader.owner.hideWaitingDialog();
    }
}
