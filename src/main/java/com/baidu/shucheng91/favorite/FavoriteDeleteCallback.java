/*
 * Applies the server's answer to a favorites delete request to MyFavoriteActivity. The ids in a
 * successful answer are dropped from the activity's favorites, the total is lowered, the adapter
 * redrawn and a toast reports the count. If the page is left empty while the total is still
 * nonzero, FavoriteRemoveTask reloads in the background and FavoriteUiUpdateTask hands the result
 * back on the UI thread. Every failure path, including exceptions and onError, shows the same
 * failure toast.
 */
package com.baidu.shucheng91.favorite;

import android.view.View;

import com.baidu.netprotocol.FavoriteBean;
import com.baidu.netprotocol.FavoriteResultBean;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.common.file.LoadCallback;
import com.baidu.shucheng91.common.file.LoadExtra;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.ArrayList;
import java.util.List;

class FavoriteDeleteCallback implements LoadCallback {
    final MyFavoriteActivity activity;
    final ArrayList list;

    FavoriteDeleteCallback(MyFavoriteActivity myFavoriteActivity, ArrayList arrayList) {
        this.activity = myFavoriteActivity;
        this.list = arrayList;
    }

    @Override
    public void onPulled(int tag, Object data, LoadExtra extra) {
        // The cast runs before handleResponse's try block, so this relies on the loader delivering
        // a BdwxResponse.
        handleResponse(tag, (BdwxResponse) data, extra);
    }

    public void handleResponse(int tag, BdwxResponse bdwxResponse, LoadExtra loadExtra) {
        try {
            // Only code 0 counts as success.
            if (bdwxResponse.getCode() == 0) {
                FavoriteResultBean ins = FavoriteResultBean.getIns(bdwxResponse.getResult());
                if (ins != null) {
                    List<String> success = ins.getSuccess();
                    if (success != null && !success.isEmpty()) {
                        // The ids the server confirmed as deleted are removed.
                        int size = success.size();
                        for (int i = 0; i < size; i++) {
                            String bookId = success.get(i);
                            for (int j = 0; j < this.activity.favorites.size(); j++) {
                                FavoriteBean.Favorite favorite = this.activity.favorites.get(j);
                                if (bookId.equals(favorite.getBookid())) {
                                    this.activity.favorites.remove(favorite);
                                    // Stepping back keeps the element shifted into slot j from
                                    // being skipped, so every favorite with that id goes; for [a,
                                    // b, b] removing b, j drops to 0 and the next pass finds the
                                    // second b at 1.
                                    j--;
                                }
                            }
                        }
                        // addAndGet already lowers the count by the number of returned ids, for
                        // example 10 with 3 ids gives 7; getAndSet stores that same 7 again.
                        this.activity.totalCount.getAndSet(this.activity.totalCount.addAndGet(-size));
                        this.activity.bookAdapter.notifyDataSetChanged();
                        ToastHelper.showShort(this.activity.getString(R.string.h2, size));
                        // An empty page with a nonzero total means more favorites remain, so a
                        // waiting view is shown and the list is refetched off the UI thread.
                        if (this.activity.favorites.isEmpty() && this.activity.totalCount.get() != 0) {
                            this.activity.showWaiting(false, 0);
                            TaskExecutor.execute(new FavoriteRemoveTask(this));
                        } else if (this.activity.favorites.isEmpty()) {
                            this.activity.stateView.showEmpty();
                            // With nothing left, the sync button appears only when synced book ids
                            // exist.
                            if (this.activity.syncedBookIds != null && !this.activity.syncedBookIds.isEmpty()) {
                                this.activity.syncButton.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        ToastHelper.showShortResId(R.string.h1);
                    }
                } else {
                    ToastHelper.showShortResId(R.string.h1);
                }
            } else {
                ToastHelper.showShortResId(R.string.h1);
            }
        } catch (Exception e) {
            Logger.e("" + e.getMessage());
            ToastHelper.showShortResId(R.string.h1);
        }
    }

    @Override
    public void onError(int tag, int errorCode, LoadExtra loadExtra) {
        ToastHelper.showShortResId(R.string.h1);
    }
}
