/*
 * Mutable rectangle with public integer edges. width() is right minus left, clear() zeroes all
 * four edges, and clone() returns a field-by-field copy.
 */
package com.baidu.pandareader.engine.Epub.content;

public class IntRect implements Cloneable {
    public int left;

    public int top;

    public int right;

    public int bottom;

    public int width() {
        return right - left;
    }
    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
    public void clear(){
        left = top = right = bottom = 0;
    }
}
