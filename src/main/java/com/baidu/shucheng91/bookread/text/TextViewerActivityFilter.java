/*
 * ActivityMatcher that matches only TextViewerActivity instances, subclasses included, from the
 * end-of-book recommendation screen.
 */
package com.baidu.shucheng91.bookread.text;

import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.common.ActivityMatcher;

class TextViewerActivityFilter implements ActivityMatcher {
    final TextViewerEndRecommend recommend;

    TextViewerActivityFilter(TextViewerEndRecommend recommend){
        this.recommend = recommend;
    }

    @Override
    public boolean matches(BaseActivity activity) {
        return activity instanceof TextViewerActivity;
    }
}
