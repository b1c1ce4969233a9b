/*
 * Callback that OnlineChapterProvider.applyBalance fires after it stores a new balance.
 */
package com.baidu.shucheng.purchase2;

public interface BalanceListener {

    void onBalanceChanged();
}
