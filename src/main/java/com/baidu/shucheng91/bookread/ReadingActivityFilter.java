package com.baidu.shucheng91.bookread;

import com.baidu.shucheng91.ActivityType;
import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.common.ActivityMatcher;

/**
 * Matcher that EyestrainButtonListener uses to find the activity to finish after the eye-rest tap.
 * It matches by ActivityType only.
 */
class ReadingActivityFilter implements ActivityMatcher {
    final EyestrainButtonListener listener;

    ReadingActivityFilter(EyestrainButtonListener eyestrainButtonListener) {
        listener = eyestrainButtonListener;
    }

    @Override
    public boolean matches(BaseActivity activity) {
        ActivityType activityType = activity.getActivityType();
        // Only these four types match: note_share, ro_chapter, epub_info and ndz_chapter. For
        // example, a text_view activity is not matched here.
        return activityType == ActivityType.note_share || activityType == ActivityType.ro_chapter ||
                activityType == ActivityType.epub_info || activityType == ActivityType.ndz_chapter;
    }
}
