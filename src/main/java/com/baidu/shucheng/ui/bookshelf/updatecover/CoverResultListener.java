/*
 * Callback that tells the caller whether a cover update succeeded or failed.
 */
package com.baidu.shucheng.ui.bookshelf.updatecover;

interface CoverResultListener {

    void onSuccess();

    void onFailure();

}
