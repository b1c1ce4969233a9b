/*
 * Represents a straight line as A·x + B·y = C, built from two points, as the perpendicular
 * bisector of two points, or as a vertical line. solveY and solveX return NaN when the line is
 * parallel to the axis being solved for, and the angle helpers turn the slope −A/B into radians or
 * degrees.
 */
package com.baidu.pandareader.engine.curl;

import android.graphics.PointF;

/**
 * 知道任意两点，求出直线方程的Util函数
 */
public class LineEquation {
    private float coefA;
    private float coefB;
    private float coefC;

    /**
     * 求两点连线的中垂线方程
     *
     * @param start 起始点
     * @param end   终止点
     */
    public static LineEquation bisector(PointF start, PointF end) {
        // Points equidistant from start and end satisfy 2(x1−x0)x + 2(y1−y0)y = x1²+y1²−x0²−y0²;
        // for (0,0) and (4,0) that is 8x = 16, the vertical line x = 2. Equal points give all-zero
        // coefficients.
        float x = end.x - start.x;
        x *= 2.0f;
        float y = end.y - start.y;
        y *= 2.0f;

        float y1 = end.y * end.y;
        float x1 = end.x * end.x;
        float x0 = start.x * start.x;
        float y0 = start.y * start.y;
        float c = y1 + x1 - x0 - y0;

        LineEquation bisector = new LineEquation(x, y, c);
        return bisector;
    }

    /**
     * 求解一条线段的方程的Util函数
     * 根据两个点来求解方程
     *
     * @param start 起始点
     * @param end   终止点
     */
    public static LineEquation fromSegment(PointF start, PointF end) {
        float x0 = start.x;
        float y0 = start.y;
        float x1 = end.x;
        float y1 = end.y;
        return fromCoordinates(x0, y0, x1, y1);
    }

    /**
     * 由两个坐标点得到直线方程
     * Ax+By=C
     * @param x0 起始点横坐标
     * @param y0 起始点纵坐标
     * @param x1 终止点横坐标
     * @param y1 终止点纵坐标
     */
    public static LineEquation fromCoordinates(float x0, float y0, float x1, float y1) {
       // C equals A·x0 + B·y0, and both points satisfy the equation; (0,0) and (2,2) give −2x + 2y
       // = 0, that is y = x.
       float a = y0 - y1;
       float b = x1 - x0;
      float x =  (x0- x1);
      float y = y0;
      float c = (y0-y1)*x0-x*y;
        LineEquation equation = new LineEquation(a, b, c);
        return equation;
    }

    /**
     * 垂线函数
     *
     * @param x 点
     */
    public static LineEquation verticalLine(float x) {
        // Encodes 1·x + 0·y = x, so B is 0 and isVertical holds.
        float a = 1f;
        float b = 0f;
      return new LineEquation(a, b,x);
    }

    private LineEquation(float a, float b, float c) {
        coefA = a;
        coefB = b;
        coefC = c;
    }

    public float solveY(float x) {
        if (isVertical()) {
            // With B = 0, x is fixed and y is undetermined.
            return Float.NaN;
        } else {
            float c = coefC;
            float ax = coefA * x;
            // For y = x (A −2, B 2, C 0), x 3 gives (0 + 6) / 2 = 3.
            return (c - ax) / coefB;
        }
    }

    public float solveX(float y) {
        if (isHorizontal()) {
            return Float.NaN;
        } else {
            float y0 = coefB * y;
            float x = coefC - y0;
            return x / coefA;
        }
    }

    /**
     * 点到直线距离函数
     *
     * @param x 点
     * @param y 点
     */
    public float distanceTo(float x, float y) {
        float ax = coefA * x;
        float b = coefB * y;
        float top = (ax + b) - coefC;
        // Computes |A·x + B·y − C| / √(A² + B²); for x = 2 (A 8, B 0, C 16), the point (5, 1) is
        // |40 − 16| / 8 = 3 away. With A and B both zero the division yields NaN or infinity.
        double sqrt = top / Math.pow(((double) (coefA * coefA + coefB * coefB)), 0.5d);
        return (float) Math.abs(sqrt);
    }

    /**
     * 判断是否为水平线
     */
    public boolean isHorizontal() {
        float zero = 0f;
        // Float.compare treats −0.0f as different from 0.0f, so only a positive zero counts here
        // and in isVertical.
        int compare = Float.compare(coefA, zero);
        return compare == 0;
    }

    /**
     * 判断是否为垂直线
     */
    public boolean isVertical() {
        float zero = 0f;
        int compare = Float.compare(coefB, zero);
        return compare == 0;
    }

    /**
     * 求解倾斜角（弧度）
     */
    public float getAngle() {
        if (isVertical()) {
            // A vertical line has no finite slope, so it reports a fixed value of about π/2, the
            // limit of atan.
            return 1.5707964f;
        } else {
            // The slope of A·x + B·y = C is −A/B, and atan keeps the result within −π/2..π/2; y =
            // x gives π/4.
            double a = (-coefA) / coefB;
            return (float) Math.atan(a);
        }
    }

    /**
     * 求解倾斜角（角度）
     */
    public float getDegrees() {
        double angle = getAngle();
        double pi = Math.PI;
        // π/4 becomes 45 degrees.
        return (float) ((angle / pi) * 180.0);
    }
}
