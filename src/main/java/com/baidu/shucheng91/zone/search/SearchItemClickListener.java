/*
 * Routes list row clicks by the row view's tag, as set in SearchResultAdapter.getView: keyword
 * rows carry a KeywordItem and book rows a SearchResultHolder. Each click is forwarded to the
 * panel's SearchListener if one is set.
 */
package com.baidu.shucheng91.zone.search;

import android.view.View;
import android.widget.AdapterView;

class SearchItemClickListener implements AdapterView.OnItemClickListener {

	final SearchPanel panel;
	
	SearchItemClickListener(SearchPanel panel) {
		super();
		this.panel = panel;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object tag = view.getTag();
        if (tag != null && tag instanceof KeywordItem) {
        	KeywordItem ki = (KeywordItem)tag;
            // Only types 1 and 2 act; other keyword types, and rows tagged null, do nothing. The
            // selection is reported before onSearchDone.
            switch (ki.type) {
	            case 1:
	            case 2:
	            	if (panel.listener != null) {
	            		panel.listener.onKeywordSelected(ki.text);
	            		panel.listener.onSearchDone();
	            	}
	                break;
            }
            
        } else if (tag instanceof SearchResultHolder) {
        	if (panel.listener != null) {
        		SearchResultHolder srh = (SearchResultHolder)tag;
        		// filePath is whatever this row last bound, and can be null if no book entry was
        		// found for it.
        		panel.listener.onBookSelected(srh.filePath);
        	}
        	
        }
	}
	
}
