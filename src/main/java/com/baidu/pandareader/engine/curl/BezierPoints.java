/*
 * Holds the start, control and end points of a quadratic Bézier curve and derives its point at t =
 * 0.5 into midPoint.
 */
package com.baidu.pandareader.engine.curl;

import android.graphics.PointF;

/**
 * 贝塞尔曲线关键点
 */
public class BezierPoints {
    public PointF startPoint = new PointF();
    public PointF controlPoint = new PointF();
    public PointF midPoint = new PointF();
    public PointF endPoint = new PointF();

    /**
     * 计算贝塞尔曲线中点
     */
    public void computeMidPoint() {
        // Weights 0.25, 0.5, 0.25 give the curve at t = 0.5; start (0,0), control (100,0) and end
        // (100,100) give (75,25).
        float x = 0.25f * startPoint.x + 0.25f * endPoint.x + 0.5f * controlPoint.x;
        float y = 0.25f * startPoint.y + 0.25f * endPoint.y + 0.5f * controlPoint.y;
        midPoint.set(x, y);
    }
}
