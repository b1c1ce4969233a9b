/*
 * Runs refreshSignButton on the UI thread for the account listener that posted it.
 */
package com.baidu.shucheng.ui.bookshelf.helper;

class SignInRefreshRunnable implements Runnable {
    final AccountChangeListener listener;

    SignInRefreshRunnable(AccountChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.helper.refreshSignButton();
    }
}
