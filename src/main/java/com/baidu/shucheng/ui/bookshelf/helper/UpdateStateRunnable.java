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
        // Both handled cases clear the pending flag first. Case 2 then starts the benefits with
        // the shelf callback, case 3 restarts them without one, and other codes are ignored.
        if (requestCase == 2) {
            callback.helper.clearPendingState();
            callback.helper.startBenefits();
        } else if (requestCase == 3) {
            callback.helper.clearPendingState();
            callback.helper.restartBenefits();
        }
    }
}
