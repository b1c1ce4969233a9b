/*
 * Holds the DragManager singleton, created when this class is first loaded.
 */
package com.baidu.shucheng.ui.bookshelf.drag;

class DragManagerHolder {
    final static DragManager instance = new DragManager();
}
