package com.baidu.dq.advertise.listener;

import com.baidu.dq.advertise.model.AdResponse;

public interface AdEventListener {
    /**
     * 展现成功
     */
    void onShow();

    /**
     * 展现失败
     *
     * @param reason
     */
    void onFailed(String reason);

    /**
     * 返回广告内容
     *
     * @param ad 广告内容
     */
    void onLoaded(AdResponse ad);

    /**
     * 点击广告
     */
    void onClick();

    /**
     * 点击失败
     */
    void onClickFailed(String reason);

    /**
     * 关闭广告
     */
    void onClose();

    /**
     * 关闭广告失败
     */
    void onCloseFailed(String reason);

    /**
     * 广告消失
     */
    void onDismiss();

    /**
     * 广告消失失败
     */
    void onDismissFailed(String reason);

}
