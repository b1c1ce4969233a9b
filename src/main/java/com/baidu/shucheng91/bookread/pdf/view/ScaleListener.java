/*
 * Callbacks from ScaleDetector at pinch begin, on each accepted update and at pinch end.
 */
package com.baidu.shucheng91.bookread.pdf.view;

public interface ScaleListener {
    boolean onScaleBegin(ScaleDetector detector);

    boolean onScale(ScaleDetector detector);

    void onScaleEnd(ScaleDetector detector);
}
