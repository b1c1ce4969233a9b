package com.baidu.shucheng.ui.bookshelf.helper;

//业务状态回调Runnable
class UpdateStateRunnable implements Runnable {

    final UpdateStateCallback callback;
    final int requestCase;

    UpdateStateRunnable(UpdateStateCallback callback, int requestCase) {

        this.callback = callback;
        this.requestCase = requestCase;
    }

    @Override
    public void run() {
        // Both handled cases clear the pending flag first. Case 2 then registers the shelf
        // callback, case 3 resets the shelf, and other codes are ignored.
        if (requestCase == 2) {
            callback.helper.clearPendingState();
            callback.helper.registerCallback();
        } else if (requestCase == 3) {
            callback.helper.clearPendingState();
            callback.helper.showBookShelf();
        }
    }
}
