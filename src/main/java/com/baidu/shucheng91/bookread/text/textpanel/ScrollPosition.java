/*
 * Pairs an index with a float offset, both starting at zero.
 */
package com.baidu.shucheng91.bookread.text.textpanel;

class ScrollPosition {
    public int index = 0;
    public float offset = 0.0f;
    
    ScrollPosition() {
    }
}
