/*
 * Loads recommendations for the end-of-book screen. While a load runs, the task is listed in the
 * screen's pendingTasks, and it is removed on completion or on either cancel path. A non-empty
 * result replaces the adapter's items and refreshes the list. An empty or null result keeps any
 * items already shown. The visibility of the loading, empty and list views changes only when the
 * adapter had nothing to show, or when new data arrives.
 */
package com.baidu.shucheng91.bookread.text;

import android.view.View;

import com.baidu.netprotocol.RecommendBean;

import java.util.ArrayList;

class RecommendLoadTask extends RecommendLoadTask2 {
    final TextViewerEndRecommend recommend;

    RecommendLoadTask(TextViewerEndRecommend recommend){
        this.recommend = recommend;
    }

    @Override
    protected void onCancelled(ArrayList<RecommendBean.RecommendData> result) {
        // Cancellation with a result goes through onRecommendCancelled, so the task still leaves
        // pendingTasks.
        onRecommendCancelled(result);
    }

    @Override
    public void onPostExecute(ArrayList<RecommendBean.RecommendData> result) {
        onRecommendLoaded(result);
    }

    @Override
    public void onPreExecute() {
        // Registered before the work starts, so the screen can find and cancel it.
        this.recommend.pendingTasks.add(this);
        // The views are changed here only when there is nothing to show yet; rows already visible
        // stay.
        if (this.recommend.recommendAdapter.getCount() == 0) {
            this.recommend.loadingView.setVisibility(View.INVISIBLE);
            this.recommend.emptyView.setVisibility(View.INVISIBLE);
            this.recommend.recommendList.setVisibility(View.INVISIBLE);
        }
    }

    public void onRecommendLoaded(ArrayList<RecommendBean.RecommendData> result) {
        // The task is removed first, so it leaves the pending list whatever the result.
        this.recommend.pendingTasks.remove(this);
        // Null and empty results are treated alike. With an empty adapter the three views are set
        // invisible, otherwise the current rows stay untouched.
        if (result == null || result.size() <= 0) {
            if (this.recommend.recommendAdapter.getCount() == 0) {
                this.recommend.loadingView.setVisibility(View.INVISIBLE);
                this.recommend.emptyView.setVisibility(View.INVISIBLE);
                this.recommend.recommendList.setVisibility(View.INVISIBLE);
                return;
            }
            return;
        }
        this.recommend.loadingView.setVisibility(View.VISIBLE);
        this.recommend.emptyView.setVisibility(View.VISIBLE);
        this.recommend.recommendList.setVisibility(View.VISIBLE);
        // Old rows are cleared before the new ones are added, so repeated loads replace the list
        // instead of growing it. notifyDataSetChanged makes the list rebind.
        this.recommend.recommendAdapter.clearItems();
        this.recommend.recommendAdapter.addItems(result);
        this.recommend.recommendAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Both cancel overloads remove the task, because which one is called depends on whether a
        // result exists.
        this.recommend.pendingTasks.remove(this);
    }

    protected void onRecommendCancelled(ArrayList<RecommendBean.RecommendData> result) {
        super.onCancelled(result);
        this.recommend.pendingTasks.remove(this);
    }
}
