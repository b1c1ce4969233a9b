package com.baidu.shucheng91.bookread;

import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.common.ActivityMatcher;

/**
 * Matcher used in EyestrainActivity.onResume. It tests the class rather than the ActivityType: any
 * TextViewerActivity instance matches, and null never does.
 */
class TextViewerFilter implements ActivityMatcher {
    final EyestrainActivity activity;

    TextViewerFilter(EyestrainActivity eyestrainActivity) {
        activity = eyestrainActivity;
    }

    @Override
    public boolean matches(BaseActivity activity) {
        return activity != null && activity instanceof TextViewerActivity;
    }
}
