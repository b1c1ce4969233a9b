/*
 * Callbacks for page start, progress, title and finish from the web view.
 */
package com.baidu.shucheng.ui.view.webview;

public interface WebViewStateListener {

    void onPageStart();

    void onProgress(int i);

    void onTitle(String title);

    void onPageFinished();
}
