package com.baidu.shucheng91.bookread;

import android.view.View;

/**
 * The rest screen's close button: back to reading (the reader schedules the next countdown when it
 * resumes).
 */
class EyestrainClickListener implements View.OnClickListener {
    final EyestrainActivity activity;

    EyestrainClickListener(EyestrainActivity eyestrainActivity) {
        activity = eyestrainActivity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
