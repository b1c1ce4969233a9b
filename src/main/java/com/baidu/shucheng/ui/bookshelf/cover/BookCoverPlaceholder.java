/*
 * An empty package-private class with no members.
 */
package com.baidu.shucheng.ui.bookshelf.cover;

class BookCoverPlaceholder {
}
