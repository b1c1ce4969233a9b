/*
 * Opens the tapped search result row. Taps are dropped unless the 500 ms interval check passes.
 * Row 0 opens the scan result through the host activity, and other rows are read from the
 * ResultViewHolder in the view's tag.
 */
package com.baidu.shucheng91.zone;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.netprotocol.SearchResultBean.SearchResult;
import com.baidu.shucheng.reader.BookOpener;
import com.baidu.shucheng.ui.bookdetail.BookDetailActivity;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.zone.search.ResultViewHolder;

class SearchItemClickListener implements AdapterView.OnItemClickListener {
    final SearchResultFragment fragment;
    
    SearchItemClickListener(SearchResultFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        if (!CommonUtils.isIntervalElapsed(500)) {
            return;
        }
        // Position 0 is handled before the tag is read, so that row's view need not carry a
        // ResultViewHolder.
        if (pos == 0) {
            FragmentActivity activity = fragment.getFragmentActivity();
            if (activity instanceof SearchHost) {
                SearchHost host = (SearchHost) activity;
                host.openScanResult();
            }
            return;
        }
        // Rows whose tag is not a ResultViewHolder, or whose result is null, are ignored.
        Object object = view.getTag();
        if (object instanceof ResultViewHolder) {
            ResultViewHolder holder = (ResultViewHolder) object;
            SearchResult result = holder.result;
            if (result != null) {
                // TYPE_NET is an online result, opened by book id and site id. Any other type is a
                // local file opened by path.
                if (result.getType() == SearchResult.TYPE_NET) {
                    // 联网
                    BookDetailActivity.start(view.getContext(),
                            result.getBook_id(), result.getSite_id());
                } else {
                    // 本地
                    String path = holder.bookPath;
                    // checkPdfAndOpen returns true for non-PDF paths and for PDFs whose plugin is
                    // ready. Otherwise it shows its own dialog, and the book is not opened here.
                    if (fragment.checkPdfAndOpen(path)) {
                        BookOpener.openBookPath(fragment.getFragmentActivity(), path);
                    }
                }
            }
        }
    }
}
