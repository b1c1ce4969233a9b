/*
 * Closes the info screen whatever the reader reports. For an intent, a launch intent carrying
 * isFromExternal=true starts it directly; otherwise it is returned as the RESULT_OK data.
 */
package com.baidu.shucheng91.bookread.epub;

import android.app.Activity;
import android.content.Intent;

import com.baidu.shucheng.reader.ReaderCallback;

class ReaderResultHandler implements ReaderCallback {
    
    final EpubInfoActivity activity;
    
    ReaderResultHandler(EpubInfoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onComplete() {
        activity.finish();
    }
    
    @Override
    public void onIntent(Intent intent) {
        if (activity.getIntent().getBooleanExtra("isFromExternal", false)) {
            activity.startActivity(intent);
        } else {
            activity.setResult(Activity.RESULT_OK, intent);
        }
        activity.finish();
    }
    
    @Override
    public void onError(Exception e) {
        activity.finish();
    }
}
