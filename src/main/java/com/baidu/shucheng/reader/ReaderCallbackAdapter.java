/*
 * Gives empty onError and onComplete, so a subclass only has to implement onIntent.
 */
package com.baidu.shucheng.reader;

public abstract class ReaderCallbackAdapter implements ReaderCallback {

    @Override
    public void onError(Exception e) {
    }

    @Override
    public void onComplete() {
    }

}
