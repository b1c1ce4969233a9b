/*
 * Marker type for the JavaScript bridge object; it declares no methods.
 */
package com.baidu.shucheng.ui.view.webview;

public interface JsBridgeContract {
}
