package com.baidu.shucheng91.bookread;

import com.baidu.shucheng91.ActivityType;
import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.common.ActivityMatcher;

/**
 * Matcher used by EyestrainCheckHandler. It accepts an activity only when its ActivityType is
 * text_view, whatever its class.
 */
class TextViewFilter implements ActivityMatcher {
    final EyestrainCheckHandler handler;

    TextViewFilter(EyestrainCheckHandler handler) {
        this.handler = handler;
    }

    @Override
    public boolean matches(BaseActivity activity) {
        return activity.getActivityType() == ActivityType.text_view;
    }
}
