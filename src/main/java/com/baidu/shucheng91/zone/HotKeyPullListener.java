/*
 * Handles the reply to the hot-keyword request. A successful response with a non-empty keyword
 * list is passed to the fragment for storage and then animated into its hot-keyword flow layout.
 * An empty list or a load error hides the hot-keyword sections, but only when the fragment shows
 * no hot keywords yet, so keywords already on screen stay visible.
 */
package com.baidu.shucheng91.zone;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.baidu.netprotocol.SearchHotKeyBean;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng91.common.file.LoadCallback;
import com.baidu.shucheng91.common.file.LoadExtra;
import com.nd.android.pandareader.dudu.R;

import java.util.List;

class HotKeyPullListener implements LoadCallback {

    final SearchFragment fragment;

    HotKeyPullListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPulled(int requestId, Object result, LoadExtra extra) {
        // The cast relies on the request asking for a BdwxResponse, as
        // SearchFragment.requestHotKeywords does.
        BdwxResponse response = (BdwxResponse) result;
        onHotKeywordsPulled(requestId, response, extra);
    }

    public void onHotKeywordsPulled(int requestId, BdwxResponse response, LoadExtra extra) {
        if (response.getCode() == 0) {
            SearchHotKeyBean searchHotKeyBean = SearchHotKeyBean.getIns(response.getResult());
            if (searchHotKeyBean != null) {
                List<SearchHotKeyBean.SearchHotKey> list =
                        searchHotKeyBean != null ? searchHotKeyBean.getHot_keywords() : null;
                if (list != null && list.size() > 0) {
                    fragment.showHotKeywords(list);
                    // showHotKeywords only queues a background store update, and the views are
                    // touched only after this check. Returning here also skips hideWaitingDialog.
                    if (fragment.isActivityGone()) {
                        return;
                    }
                    if (fragment.hotKeyAdapter != null) {
                        fragment.findViewById(R.id.sk).setVisibility(View.VISIBLE);
                        fragment.hotKeyFlowLayout.startAnimation(AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.r));
                        fragment.hotKeyAdapter.setData(list);
                        fragment.hotKeyAdapter.notifyDataChanged();
                    }
                } else if (!fragment.hasHotKeywords()) {
                    fragment.findViewById(R.id.sk).setVisibility(View.GONE);
                    fragment.findViewById(R.id.e2).setVisibility(View.GONE);
                }
            }
        }
        fragment.hideWaitingDialog();
    }

    @Override
    public void onError(int requestId, int errorCode, LoadExtra extra) {
        if (!fragment.hasHotKeywords()) {
            fragment.findViewById(R.id.sk).setVisibility(View.GONE);
            fragment.findViewById(R.id.e2).setVisibility(View.GONE);
        }
        fragment.hideWaitingDialog();
    }
}
