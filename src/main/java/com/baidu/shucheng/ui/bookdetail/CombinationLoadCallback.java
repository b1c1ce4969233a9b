package com.baidu.shucheng.ui.bookdetail;

/**
 * The end of a collection load that brought no books: an empty set shows the no-data text, a
 * failed request the error view with its retry button.
 */
class CombinationLoadCallback implements Callback {
    private final CombinationBookActivity activity;

    CombinationLoadCallback(CombinationBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished() {
        activity.emptyStateView.showEmpty();
    }

    void onFailed() {
        activity.emptyStateView.showError();
    }
}
