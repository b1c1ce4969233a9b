/*
 * Stand-in for the QQ SDK com.tencent.tauth (outside code, not served by any registry): only the
 * members the app calls, under the names the app calls them by. There is no QQ app here: sign-in
 * grants a token and an open id for this device, a share is reported done.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
