/*
 * Holds the shelf manager instance, built when this class first loads.
 */
package com.baidu.shucheng.ui.bookshelf;

class BookshelfManagerHolder {
    static final BookshelfManager instance = new BookshelfManager();
}
