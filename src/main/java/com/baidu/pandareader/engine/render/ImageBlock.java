package com.baidu.pandareader.engine.render;

import android.graphics.Bitmap;

/**
 * An image placed on a text page: the name it has in the text, the resolved path, the style it
 * was loaded with, and the scaled bitmap with its position and size on the page.
 */
public class ImageBlock {
    private final String name;
    private final String fontFamily;
    private final String fontStyle;
    private String path;
    private Bitmap bitmap;
    private float x;
    private float y;
    private int width;
    private int height;

    public ImageBlock(String name, String fontFamily, String fontStyle) {
        this.name = name;
        this.fontFamily = fontFamily;
        this.fontStyle = fontStyle;
    }

    /** A copy that can be moved without moving the original; the bitmap is shared. */
    public ImageBlock(ImageBlock other) {
        this(other.name, other.fontFamily, other.fontStyle);
        this.path = other.path;
        this.bitmap = other.bitmap;
        this.x = other.x;
        this.y = other.y;
        this.width = other.width;
        this.height = other.height;
    }

    public String getName() {
        return name;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public String getFontStyle() {
        return fontStyle;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
