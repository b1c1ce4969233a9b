/*
 * Reader callback that hands the reader's returned intent back to the caller as RESULT_OK (-1) and
 * closes the contents screen.
 */
package com.baidu.shucheng91.bookread.umd;

import android.content.Intent;

import com.baidu.shucheng.reader.ReaderCallbackAdapter;

class ResultCallback extends ReaderCallbackAdapter {
    final UMDContents owner;

    ResultCallback(UMDContents contents) {
        owner = contents;
    }

    @Override
    public void onIntent(Intent intent) {
        owner.setResult(-1, intent);
        owner.finish();
    }
}
