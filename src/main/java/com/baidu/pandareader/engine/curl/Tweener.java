/*
 * Computes a position moving from a start point by a delta over a duration, using a quadratic
 * ease-out on wall-clock time. start records the motion and clears finished; each advance samples
 * the clock, updates currX and currY, and snaps to the end once the duration has elapsed.
 */
package com.baidu.pandareader.engine.curl;

/**
 * 辅助滚动计算类
 */
public class Tweener {
    private int startX;
    private int endX;
    private int startY;
    private int endY;
    private int currY;
    private int currX;
    private float invDuration;
    private float deltaX;
    private float deltaY;
    private long startTime;
    private long duration;
    private boolean finished;

    public final boolean isFinished() {
        return finished;
    }

    /**
     * Setting true makes later advance calls return false while currX and currY keep their last
     * values.
     */
    public final void setFinished(boolean finished) {
        this.finished = finished;
    }

    public final int getCurrY() {
        return currY;
    }

    /**
     * 将当前的时间与timeStart进行比较
     *
     * @return true/false
     */
    public boolean advance() {
        boolean advance = true;
        // Returns false only when already finished before this call; the call that reaches the end
        // still returns true with the end coordinates set.
        if (finished) {
            advance = false;
        } else {
            long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed < duration) {
                // Example: start(0, 0, 0, 400, 200) sampled at 100 ms gives 0.5, eased to 0.75, so
                // currY is 300.
                float x = elapsed * invDuration;
                float value = easeOut(x);
                currX = startX + Math.round(deltaX * value);
                currY = startY + Math.round(deltaY * value);
            } else {
                currX = endX;
                currY = endY;
                finished = true;
            }
        }
        return advance;
    }

    /**
     * 滑动函数
     *
     * @param time 时间
     */
    public float easeOut(float time) {
        // Quadratic ease-out: fast at 0 and flat at 1; 0.5 maps to 0.75.
        return 1.0f - (1.0f - time) * (1.0f - time);
    }

    public void start(int x, int y, int dx, int dy, int duration) {
        finished = false;
        this.duration = duration;
        startTime = System.currentTimeMillis();
        startX = x;
        startY = y;
        // dx and dy are deltas, so the end point is start plus delta.
        endX = startX + dx;
        endY = startY + dy;
        deltaX = dx;
        deltaY = dy;
        invDuration = 1.0f / duration;
    }
}
