/*
 * Passes the purchase flag from a successful EPUB buy-info result to the activity's
 * applyBuyResult; unsuccessful results and failures change nothing.
 */
package com.baidu.shucheng91.bookread.text;

import com.baidu.netprotocol.EpubBuyInfoBean;

/**
 * EPUB 购买信息回调处理
 */
class EpubBuyCallback implements com.baidu.shucheng91.bookread.epub.EpubBuyCallback {

    final TextViewerActivity activity;

    /**
     * 构造函数
     *
     * @param activity 拥有此回调的TextViewerActivity实例
     */
    EpubBuyCallback(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success, EpubBuyInfoBean bean) {
        // bean is only read once success is true.
        if (success) {
            activity.applyBuyResult(bean.isBuy());
        }
    }

    @Override
    public void onFailure() {
    }
}
