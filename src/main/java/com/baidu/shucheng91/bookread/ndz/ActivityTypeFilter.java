/*
 * Matches only non-null activities whose reported type is ndz_chapter, so a stack lookup can find
 * the chapter-list screen.
 */
package com.baidu.shucheng91.bookread.ndz;

import com.baidu.shucheng91.ActivityType;
import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.common.ActivityMatcher;

final class ActivityTypeFilter implements ActivityMatcher {

    @Override
    public boolean matches(BaseActivity activity) {
        return activity != null && ActivityType.ndz_chapter.equals(activity.getActivityType());
    }
}
