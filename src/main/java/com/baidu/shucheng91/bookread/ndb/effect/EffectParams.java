/*
 * Mutable holder for the bitmaps, the page index and count, and the page geometry that a page-turn
 * effect receives in prepare. getBounds derives the drawing rectangle from width, height, top and
 * bottomInset. onAttach does nothing here, leaving subclasses to override it.
 */
package com.baidu.shucheng91.bookread.ndb.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * 翻页效果所需的参数对象。
 */
public class EffectParams {

    public void onAttach(Context context) {
        // do nothing.
    }

    /**
     * Builds a new Rect on each call from x 0 to width and from top to height minus bottomInset,
     * truncating the floats toward zero; e.g. width 720.5, height 1280, top 50, bottomInset 100
     * gives Rect(0, 50, 720, 1180).
     */
    public Rect getBounds() {
        Rect bounds = new Rect();
        bounds.left = 0;
        bounds.top = this.top;
        bounds.right = (int)this.width;
        bounds.bottom = (int)(this.height - bottomInset);
        return bounds;
    }

    public Bitmap getCurrentBitmap() {
        return currentBitmap;
    }

    public void setCurrentBitmap(Bitmap currentBitmap) {
        this.currentBitmap = currentBitmap;
    }

    public Bitmap getNextBitmap() {
        return nextBitmap;
    }

    public void setNextBitmap(Bitmap nextBitmap) {
        this.nextBitmap = nextBitmap;
    }

    public Bitmap getBackBitmap() {
        return backBitmap;
    }

    public void setBackBitmap(Bitmap backBitmap) {
        this.backBitmap = backBitmap;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int arg) {
        this.index = arg;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int arg) {
        this.count = arg;
    }

    public int getTop() {
        return this.top;
    }

    public void setTop(int arg) {
        this.top = arg;
    }

    public int getBottomInset() {
        return this.bottomInset;
    }

    public void setBottomInset(int arg) {
        this.bottomInset = arg;
    }

    public Bitmap getMaskBitmap() {
        return this.maskBitmap;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    private Bitmap currentBitmap;
    private Bitmap nextBitmap;
    private Bitmap backBitmap;
    private Bitmap maskBitmap;

    /**
     * index and count are stored as given, with no range checks.
     */
    private int index;

    private int count;

    /**
     * 顶部距离。
     */
    private int top;

    /**
     * 底部间距。
     */
    private int bottomInset;

    /**
     * Kept as floats; getBounds casts them to int after subtracting the inset.
     */
    private float width;
    private float height;
}
