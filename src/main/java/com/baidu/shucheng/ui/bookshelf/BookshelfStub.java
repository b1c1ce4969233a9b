/*
 * Empty package-private class with no members or behaviour.
 */
package com.baidu.shucheng.ui.bookshelf;

class BookshelfStub {
}
