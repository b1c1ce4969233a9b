/*
 * Holds a timed reading span (start and end time, speed, label, page offset, score and extra text)
 * as a plain mutable object with no parcel support. Its identity rests on the two timestamps only.
 */
package com.baidu.pandareader.engine.bean;

public class ReadPosition {

    // 开始时间
    private long startTime;

    // 结束时间
    private long endTime;

    // 速度
    private int speed;

    // 标签
    private String label;

    // 起始页偏移
    private int pageOffset;

    // 打分
    private int score;

    // 扩展
    private String extra;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getPageOffset() {
        return pageOffset;
    }

    public void setPageOffset(int pageOffset) {
        this.pageOffset = pageOffset;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Two spans are equal when startTime and endTime match, whatever their speed, label or score.
     * The getClass check keeps subclasses from equalling a ReadPosition.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (other == null || getClass() != other.getClass())
            return false;

        ReadPosition that = (ReadPosition) other;

        return this.startTime == that.startTime
                && this.endTime == that.endTime;
    }

    @Override
    public int hashCode() {
        // Folds each long into an int by XOR of its high and low halves, then combines them with
        // 31, matching equals; startTime 1 and endTime 2 give 31*1+2 = 33.
        int result = (int) (startTime ^ (startTime >>> 32));
        result = 31 * result + (int) (endTime ^ (endTime >>> 32));
        return result;
    }
}
