/*
 * Holds the CollisionBox singleton, created when this class is first loaded.
 */
package com.baidu.shucheng.ui.bookshelf.collision;

class CollisionBoxHolder {
	final static CollisionBox instance = new CollisionBox();
}
