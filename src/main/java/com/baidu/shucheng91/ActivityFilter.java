package com.baidu.shucheng91;

import com.baidu.shucheng91.common.ActivityMatcher;

/**
 * Matches another open reading screen (text, magazine, comic, VIP image or image viewer), of
 * which only one is kept.
 */
class ActivityFilter implements ActivityMatcher {
    final BaseActivity activity;

    ActivityFilter(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean matches(BaseActivity other) {
        if (other == this.activity) {
            return false;
        }
        ActivityType type = other.getActivityType();
        return type == ActivityType.text_view || type == ActivityType.magazine || type == ActivityType.comic
                || type == ActivityType.vip_image || type == ActivityType.view_image;
    }
}
