/*
 * A Runnable that sets its stored view enabled again each time it runs.
 */
package com.baidu.shucheng91.util;

import android.view.View;

final class RightButtonClickListener implements Runnable {
    final View view;

    RightButtonClickListener(View view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.setEnabled(true);
    }
}
