/*
 * Notified with the BookReader whenever the current reader changes.
 */
package com.baidu.shucheng.reader;

public interface OnReaderCallback {

    void onReaderChanged(BookReader reader);
}
