/*
 * Click handler that asks the host activity to open the scan result. Nothing happens when the
 * activity is null or does not implement SearchHost.
 */
package com.baidu.shucheng91.zone;

import android.support.v4.app.FragmentActivity;
import android.view.View;

class ScanResultClickListener implements View.OnClickListener {
    final SearchResultFragment fragment;
    
    ScanResultClickListener(SearchResultFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v) {
        FragmentActivity activity = fragment.getFragmentActivity();
        if (activity instanceof SearchHost) {
            SearchHost host = (SearchHost) activity;
            host.openScanResult();
        }
    }
}
