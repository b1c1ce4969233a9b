/*
 * Declares a package-private class with no members or behavior.
 */
package com.baidu.shucheng.ui.bookshelf.collision;

class CollisionHelper {
}
