package com.baidu.shucheng.ui.bookshelf.collision;

/**
 * 碰撞检测
 */
public interface CollisionTest {

	/**
	 * 判断指定点与碰撞器是否碰撞
	 * @param dx 指定点x
	 * @param dy 指定点y
	 * @param pivotX 碰撞器中心点x
	 * @param pivotY 碰撞器中心点y
	 * @return 碰撞时返回true, 否则返回false.
	 */
	public boolean overlaps(float dx, float dy,float pivotX, float pivotY);
	
}
