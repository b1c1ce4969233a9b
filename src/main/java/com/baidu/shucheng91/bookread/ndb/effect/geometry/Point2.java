/*
 * Mutable 2D point with public float coordinates, a Euclidean distance helper and a field-by-field
 * copy through Object.clone.
 */
package com.baidu.shucheng91.bookread.ndb.effect.geometry;

public class Point2 implements Cloneable {
	
	public float posX = 0f;
	public float posY = 0f;

	public Point2() {
	}
	
	public Point2(float x, float y) {
		this.posX = x;
		this.posY = y;
	}
	
	public float distanceTo(Point2 p2) {
		return (float) Math.sqrt(Math.pow(this.posX - p2.posX, 2) 
				+ Math.pow(this.posY - p2.posY, 2));
	}
	
	@Override
	public Object clone() {
		Object obj = null;
		try {
			obj = super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return obj;
	}

}
