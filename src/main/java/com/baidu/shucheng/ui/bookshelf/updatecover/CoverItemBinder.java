/*
 * Contract for filling one grid tile from a CoverItem.
 */
package com.baidu.shucheng.ui.bookshelf.updatecover;

interface CoverItemBinder {
    void bind(CoverItem item);
}
