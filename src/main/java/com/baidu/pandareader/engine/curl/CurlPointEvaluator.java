/*
 * Interpolates the curl animation's touch point linearly between a start and an end PointF.
 * evaluate casts the untyped values and delegates to interpolate, which writes into one PointF
 * owned by this evaluator and returns it, so each call overwrites the previous result.
 */
package com.baidu.pandareader.engine.curl;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * 仿真翻页触点插值器
 */
class CurlPointEvaluator implements TypeEvaluator {
    final CurlPageTurn curlPage;
    /**
     * Reused on every frame; a caller that needs a value past the next evaluate must copy it.
     */
    private PointF result;

    CurlPointEvaluator(CurlPageTurn curl) {
        curlPage = curl;
        result = new PointF();
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        PointF start = (PointF) startValue;
        PointF end = (PointF) endValue;
        return interpolate(fraction, start, end);
    }

    /**
     * 按比例在两点间插值
     *
     * @param fraction 分数
     * @param start    起始点
     * @param end      终止点
     */
    public PointF interpolate(float fraction, PointF start, PointF end) {
        // Example: fraction 0.25 from (0, 500) to (1000, 0) gives (250, 375).
        float x = start.x + fraction * (end.x - start.x);
        float y = start.y + fraction * (end.y - start.y);
        result.set(x, y);
        return result;
    }
}
