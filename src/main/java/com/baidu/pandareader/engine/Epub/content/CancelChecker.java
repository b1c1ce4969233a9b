/*
 * Callback that a request owner passes through ImageLoader.loadImage to DecodeTask to report
 * whether the request is cancelled.
 */
package com.baidu.pandareader.engine.Epub.content;

public interface CancelChecker {

    public boolean isCancelled();

}
