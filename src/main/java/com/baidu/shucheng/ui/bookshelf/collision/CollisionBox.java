/*
 * Tests whether a point lies strictly inside an axis-aligned rectangle centred on a given pivot,
 * through a singleton whose size setSize sets.
 */
package com.baidu.shucheng.ui.bookshelf.collision;

/**
 * 矩形碰撞器
 * <p>
 * 碰撞器的坐标与指定点的坐标参照系一致。
 * <p>
 * 注意：中心点坐标所在的坐标系需要与参与碰撞检测的坐标系保持一致
 * 
 */
public class CollisionBox implements CollisionTest {

	public static final CollisionBox getInstance() {
		return CollisionBoxHolder.instance;
	}

	/**
	 * Static, so a size set through any instance is shared by all.
	 */
	private static float width;
	private static float height;

	CollisionBox() {
	}

	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public boolean isEmpty() {
		return width <= 0 || height <= 0;
	}

	@Override
	public boolean overlaps(float dx, float dy, float pivotX, float pivotY) {
		if (width <= 0 || height <= 0) {
			return false;
		}
		// 碰撞器所在坐标系位置
		float x1 = 0, y1 = 0, w = 0, h = 0;
		// 指定点的四个边的其中两个边的位置
		float x2 = dx, x3 = dx, y2 = dy, y3 = dy;

		// 碰撞器四个边的位置
		x1 = pivotX;
		y1 = pivotY;
		w = width;
		h = height;

		// Strict comparisons: with width 100 and pivot x 50 the box spans x in (0, 100), so a
		// point at x 100 does not overlap.
		return (x1 + w / 2 > x2 && x1 - w / 2 < x3 && y1 + h / 2 > y2 && y1
				- h / 2 < y3);
	}
}
