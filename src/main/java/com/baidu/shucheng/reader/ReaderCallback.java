/*
 * Callback a reader caller implements to receive the Intent to launch, an error, or a completion
 * signal.
 */
package com.baidu.shucheng.reader;

import android.content.Intent;

public interface ReaderCallback {

    void onIntent(Intent intent);

    void onError(Exception e);

    void onComplete();

}
