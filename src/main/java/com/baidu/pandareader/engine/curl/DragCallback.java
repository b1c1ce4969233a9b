/*
 * Receives the start of a vertical drag and the progress value when the drag ends.
 */
package com.baidu.pandareader.engine.curl;

interface DragCallback {
    void onDragStart();
    void onDragProgress(float progress);
}
