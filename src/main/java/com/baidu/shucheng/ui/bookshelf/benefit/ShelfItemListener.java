/*
 * Callback contract with one method that takes a BdwxResponse and one that takes no arguments.
 */
package com.baidu.shucheng.ui.bookshelf.benefit;

import com.baidu.shucheng.response.BdwxResponse;

interface ShelfItemListener {

    void onItemSelected(BdwxResponse response);

    void onAction();
}
