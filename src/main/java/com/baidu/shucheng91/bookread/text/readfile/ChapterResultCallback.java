/*
 * Reader callback that returns the received intent as the owner's result with code -1
 * (Activity.RESULT_OK), then finishes the owner.
 */
package com.baidu.shucheng91.bookread.text.readfile;

import android.content.Intent;

import com.baidu.shucheng.reader.ReaderCallbackAdapter;

class ChapterResultCallback extends ReaderCallbackAdapter {

    final ChapterIdentify owner;

    ChapterResultCallback(ChapterIdentify identify) { owner = identify;
    }

    @Override
    public void onIntent(Intent intent) {
        owner.setResult(-1, intent);
        owner.finish();
    }
}
