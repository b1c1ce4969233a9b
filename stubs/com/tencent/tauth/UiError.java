/*
 * Stand-in for the QQ SDK com.tencent.tauth (outside code, not served by any registry): only the
 * members the app calls, under the names the app calls them by. There is no QQ app here: sign-in
 * grants a token and an open id for this device, a share is reported done.
 */
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }

    @Override
    public String toString() {
        return "UiError{" + errorCode + ", " + errorMessage + "}";
    }
}
