package com.baidu.shucheng91.zone.loder;

/**
 * Four spacing values in pixels (left, top, right, bottom) handed to setPadding or to margins.
 */
class Padding {
    final int left;
    final int top;
    final int right;
    final int bottom;

    Padding(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
