/*
 * Callback made once a toast popup closes, given that popup's type.
 */
package com.baidu.shucheng91.zone.ndaction;

interface ToastFinishListener {
    public void onFinished(int type);
}
