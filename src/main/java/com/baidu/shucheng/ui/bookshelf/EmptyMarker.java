/*
 * Empty class; the code shown gives it no fields or behavior.
 */
package com.baidu.shucheng.ui.bookshelf;

class EmptyMarker {
}
