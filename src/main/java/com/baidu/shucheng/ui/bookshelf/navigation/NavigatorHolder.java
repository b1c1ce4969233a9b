/*
 * Holds the single ShelfNavigator, built when this class first loads.
 */
package com.baidu.shucheng.ui.bookshelf.navigation;

class NavigatorHolder {
    static ShelfNavigator instance = new ShelfNavigator();
}
