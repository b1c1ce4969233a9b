/*
 * Reader callback that starts each Intent it receives from the held Activity and then finishes
 * that Activity, so the new screen replaces it rather than stacking above it.
 */
package com.baidu.shucheng91.bookread.vipimage;

import android.app.Activity;
import android.content.Intent;

import com.baidu.shucheng.reader.ReaderCallbackAdapter;

final class IntentStartCallback extends ReaderCallbackAdapter {
    final Activity activity;

    IntentStartCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onIntent(Intent intent) {
        activity.startActivity(intent);
        activity.finish();
    }
}
