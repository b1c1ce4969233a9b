/*
 * When the reader hands back an intent, sets it as the contents screen's OK result and finishes
 * that screen.
 */
package com.baidu.shucheng91.bookread.ndz;

import android.app.Activity;
import android.content.Intent;

import com.baidu.shucheng.reader.ReaderCallbackAdapter;

class ReaderResultCallback extends ReaderCallbackAdapter {

    final NDZContents contents;

    ReaderResultCallback(NDZContents c) {
        contents = c;
    }

    @Override
    public void onIntent(Intent intent) {
        contents.setResult(Activity.RESULT_OK, intent);
        contents.finish();
    }
}
