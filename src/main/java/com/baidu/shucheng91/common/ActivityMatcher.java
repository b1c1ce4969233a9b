/*
 * Predicate used to pick one activity out of the tracked stack.
 */
package com.baidu.shucheng91.common;

import com.baidu.shucheng91.BaseActivity;

public interface ActivityMatcher {

    boolean matches(BaseActivity activity);

}
