/*
 * Holds the single ToastHandler, created on first use with the main looper.
 */
package com.baidu.shucheng91.common;

import android.os.Looper;

class ToastHandlerHolder {
    static final ToastHandler INSTANCE = new ToastHandler(Looper.getMainLooper());
}
