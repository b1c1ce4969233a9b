/*
 * Receives the result of the like or unlike request that BookCommentAdapter.requestGoodState
 * starts. onPulled casts the loaded object to BdwxResponse and forwards it to handleResult along
 * with the request id and extra; onError receives failed loads with their error code.
 */
package com.baidu.shucheng.ui.bookdetail;

import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng91.common.file.LoadCallback;
import com.baidu.shucheng91.common.file.LoadExtra;

/**
 * 点赞下载回调事件
 */
class GoodRequestCallback implements LoadCallback {
    final BookCommentAdapter adapter;

    GoodRequestCallback(BookCommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onPulled(int requestId, Object mData, LoadExtra extra) {
        // The request was registered with BdwxResponse.class, which is why this cast is used.
        handleResult(requestId, (BdwxResponse) mData, extra);
    }

    public void handleResult(int requestId, BdwxResponse data, LoadExtra extra) {
    }

    @Override
    public void onError(int requestId, int errorCode, LoadExtra extra) {
    }
}
