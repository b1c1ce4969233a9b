/*
 * Holds the arrival time and string hash of the last JS call, used to detect quick repeats.
 */
package com.baidu.shucheng.ui.view.webview;

class JsCallRecord {
    long time;
    int hash;
    final JsCallDispatcher dispatcher;

    JsCallRecord(JsCallDispatcher dispatcher, String call) {
        this.dispatcher = dispatcher;
        time = System.currentTimeMillis();
        hash = call.hashCode();
    }
}
