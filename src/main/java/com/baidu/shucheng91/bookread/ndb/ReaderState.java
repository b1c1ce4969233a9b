/*
 * Plain mutable record of the reader's position and view settings; all fields are public and
 * callers set them directly.
 */
package com.baidu.shucheng91.bookread.ndb;

public class ReaderState
{

    public ReaderState()
    {
        // currentIndex starts at -1, while lastIndex and pageCount start at 0.
        currentIndex = -1;
        lastIndex = 0;
        pageCount = 0;
        scale = 0.0F;
        mode = 0;
        fullScreen = false;
        nightMode = false;
    }

    public int currentIndex;
    public boolean fullScreen;
    public int lastIndex;
    public int mode;
    public boolean nightMode;
    public int pageCount;
    public float scale;
}
