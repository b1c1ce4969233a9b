/*
 * Implemented by a host activity that AccountFragment notifies after a successful platform login.
 */
package com.baidu.shucheng.ui.account;

public interface LoginFinishListener {
    public void onLoginSuccess();
}
