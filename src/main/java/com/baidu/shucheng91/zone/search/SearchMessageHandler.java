/*
 * Applies keyword results to the panel on the thread whose Looper this handler was built on. Code
 * 10003 appends the "netKeywordList" bundle list to the adapter's items. Code 10004 replaces the
 * items with "localKeywordList" after passing it through SearchHelper.appendEmptyItem. Both then
 * reset the list selection and show or hide the container based on the resulting count.
 */
package com.baidu.shucheng91.zone.search;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

class SearchMessageHandler extends Handler {
    
    final SearchPanel panel;
    
    SearchMessageHandler(SearchPanel panel) {
        // The no-argument Handler constructor binds to the current thread's Looper, so the panel
        // must be constructed on a thread that has one.
        super();
        this.panel = panel;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
	        case 10003:
	        {
	            ArrayList<KeywordItem> list = (ArrayList<KeywordItem>)msg.getData().getSerializable("netKeywordList");
	            
	            if (panel.adapter != null) {
	            	panel.adapter.addItems(list);
	            	panel.adapter.notifyDataSetChanged();
	            }
	            if (panel.searchView != null) {
	            	panel.searchView.setSelection(-1);
	            }
	            
	            // A missing adapter or zero items hides the panel; hide only animates if the
	            // container is currently VISIBLE.
	            if (panel.adapter == null || panel.adapter.getCount() <= 0){
	            	panel.hide();
	            } else {
	                panel.show();
	            }
	            
	        }
	        break;
	        case 10004:
	        {
	            ArrayList<KeywordItem> list = (ArrayList<KeywordItem>)msg.getData().getSerializable("localKeywordList");
	
                if (panel.adapter != null) {
                	panel.adapter.setItems(SearchHelper.appendEmptyItem(list, false));
                	panel.adapter.notifyDataSetChanged();
                }
                if (panel.searchView != null) {
                	panel.searchView.setSelection(-1);
                }
                
                if (panel.adapter == null || panel.adapter.getCount() <= 0){
                	panel.hide();
                } else {
                    panel.show();
                }
	        }
	        break;
	        default:
	        {
	            super.handleMessage(msg);
	        }
	        break;
        }
    }

}
