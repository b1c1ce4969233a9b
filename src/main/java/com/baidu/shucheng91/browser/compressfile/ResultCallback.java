package com.baidu.shucheng91.browser.compressfile;

import android.app.Activity;
import android.content.Intent;

import com.baidu.shucheng.reader.ReaderCallbackAdapter;

class ResultCallback extends ReaderCallbackAdapter {

    final CompressFileActivity activity;

    ResultCallback(CompressFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIntent(Intent intent) {
        // The reader's intent is handed back to the caller, and this browser closes.
        this.activity.setResult(Activity.RESULT_OK, intent);
        this.activity.finish();
    }
}
