/*
 * Models a 2D line as slope and intercept plus a kind code: 0 for a vertical line, where intercept
 * holds the x value and slope is set to Integer.MAX_VALUE as a marker; 1 for a horizontal line,
 * where intercept holds the y value; 2 for any other line, with y = slope*x + intercept. The
 * two-point constructor picks the kind by comparing coordinates, and intersect relies on these
 * per-kind meanings of slope and intercept. Length is measured between the stored start and end
 * points.
 */
package com.baidu.shucheng91.bookread.ndb.effect.geometry;

/**
 * 直线
 * 
 */
public class Line {
	// 斜率
	private float slope;
    // 截距
	private float intercept;
	// 直线的两个端点
	private Point2 start, end;
	// 直线的类型
	private int kind;

	public Line() {
		super();
	}

	/**
	 * 由两点构造直线
	 * 
	 * @param start
	 *            起点
	 * @param end
	 *            终点
	 */
	public Line(Point2 start, Point2 end) {
		// 起点
		this.start = start;
		// 终点
		this.end = end;
		// 当两点的x轴的值相同时，直线平行y轴
		if (end.posX == start.posX) {
			// setKind reads this.start, so start must be assigned before this call; for example
			// (3,1) to (3,9) gives kind 0 with intercept 3.
			setKind(0);
		}
		// 当两点的y轴的值相同时，直线平行x轴
		else if (end.posY == start.posY) {
			setKind(1);
		} else {
			// 斜率计算公式 s=(y1-y2)/(x1-x2)
			this.slope = (start.posY - end.posY) / (start.posX - end.posX);
			// 由一次函数得到 y=kx+b(k为斜率,即上面的slope的变量的值),直线的截距值
			this.intercept = end.posY - (this.slope * end.posX);
			// 斜线类型
			this.kind = 2;
		}
	}

	/**
	 * 由斜率和经过的点构造直线
	 * 
	 * @param slope
	 *            直线的斜率
	 * @param point
	 *            直线经过的点
	 */
	public Line(float slope, Point2 point) {
		this.slope = slope;
		this.intercept = point.posY - (point.posX * slope);
		// Both points stay at the origin, so getLength returns 0 for lines built this way.
		this.start = new Point2();
		this.end = new Point2();
		this.kind = slope == 0 ? 1 : 2;
	}

	/**
	 * Only kinds 0 and 1 are handled; any other value leaves every field unchanged.
	 */
	public void setKind(int kind) {
		if (kind == 0) {
			this.slope = Integer.MAX_VALUE;
			this.intercept = this.start.posX;
			this.kind = 0;
		} else if (kind == 1) {
			this.slope = 0;
			this.intercept = this.start.posY;
			this.kind = 1;
		}

	}

	/**
	 * Computes the crossing only when the argument is vertical or horizontal, and returns null
	 * when it is oblique. With this line as y = 2x + 1: against x = 3 the result is (3, 7);
	 * against y = 5 it is x = (5 - 1) / 2 = 2; if this line is itself vertical, x is taken from
	 * its intercept.
	 */
	public Point2 intersect(Line line) {
		Point2 result;
		// 如果line是斜线，不计算交点
		if (line.kind == 2) {
			result = null;
		} else {
			result = new Point2();
			switch (line.kind) {
			// 平行于y轴的直线
			case 0:
				result.posX = line.intercept;
				result.posY = this.slope * line.intercept + this.intercept;
				break;
			case 1:
				result.posY = line.intercept;
				result.posX = this.slope == Integer.MAX_VALUE ? this.intercept : (line.intercept - this.intercept) / this.slope;
			default:
				break;
			}
		}
		return result;
	}

	public float getLength() {
		return (float) Math.sqrt(Math.pow(this.start.posX - this.end.posX, 2)
				+ Math.pow(this.start.posY - this.end.posY, 2));
	}

	public int getKind() {
		return this.kind;
	}

	public Point2 getStart() {
		return start;
	}

	public void setStart(Point2 start) {
		this.start = start;
	}

	public Point2 getEnd() {
		return end;
	}

	public void setEnd(Point2 end) {
		this.end = end;
	}

	public float getSlope() {
		return slope;
	}

	public void setSlope(float slope) {
		this.slope = slope;
	}

	public float getIntercept() {
		return intercept;
	}

	public void setIntercept(float intercept) {
		this.intercept = intercept;
	}

}
