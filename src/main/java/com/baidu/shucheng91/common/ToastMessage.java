/*
 * Settings bag that ToastHelper fills and ToastHandler reads to build a customised toast: resource
 * id or text, duration, gravity, offsets and margins. Each field stays zero or null until it is
 * set.
 */
package com.baidu.shucheng91.common;

import android.view.View;

public final class ToastMessage {
    private View view;
    private int resId;
    /**
     * Passed as is to makeText or setDuration, e.g. Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    private int duration;
    private int gravity;
    private int xOffset;
    private int yOffset;
    /**
     * The margins are package-visible and read directly by ToastHandler, unlike the other
     * settings.
     */
    float horizontalMargin;
    float verticalMargin;
    private CharSequence text;

    /**
     * The resource id, text and duration accessors are protected, and since the class is final
     * only this package can use them.
     */
    protected int getResId() {
        return resId;
    }

    protected void setResId(int resId) {
        this.resId = resId;
    }

    protected CharSequence getText() {
        return text;
    }

    protected void setText(CharSequence text) {
        this.text = text;
    }

    public View getView() {
        return view;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public int getXOffset() {
        return xOffset;
    }

    public void setXOffset(int xOffset) {
        this.xOffset = xOffset;
    }

    public int getYOffset() {
        return yOffset;
    }

    public void setYOffset(int yOffset) {
        this.yOffset = yOffset;
    }

    public void setHorizontalMargin(float horizontalMargin) {
        this.horizontalMargin = horizontalMargin;
    }

    public void setVerticalMargin(float verticalMargin) {
        this.verticalMargin = verticalMargin;
    }

    protected int getDuration() {
        return duration;
    }

    protected void setDuration(int duration) {
        this.duration = duration;
    }
}
