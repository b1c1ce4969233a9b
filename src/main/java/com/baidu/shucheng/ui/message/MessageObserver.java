/*
 * Callback contract for anything that wants each new message event pushed to it.
 */
package com.baidu.shucheng.ui.message;

public interface MessageObserver {

    /**
     * 有新消息产生时的数据更新
     */
    void onMessage(MessageEvent event);
}
