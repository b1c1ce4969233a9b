/*
 * Closes the recommendation screen when its close control is clicked.
 */
package com.baidu.shucheng91.bookread.text;

import android.view.View;

class RecommendCloseListener implements View.OnClickListener {
    final TextViewerEndRecommend recommend;

    RecommendCloseListener(TextViewerEndRecommend recommend){
        this.recommend = recommend;
    }

    @Override
    public void onClick(View v) {
        this.recommend.finish();
    }
}
