package com.baidu.dq.advertise.listener;

import android.content.Context;

import com.baidu.dq.advertise.info.AdInfo;

/**
 * 广告展示与点击回调事件处理
 *
 */
public interface AdActionHandler {
    /**
     * 上报广告展现数
     *
     * @param context
     * @param adInfo
     */
    void reportShow(Context context, AdInfo adInfo);

    /**
     * 上报广告点击数
     *
     * @param context
     * @param adInfo
     */
    void reportClick(Context context, AdInfo adInfo);
}
