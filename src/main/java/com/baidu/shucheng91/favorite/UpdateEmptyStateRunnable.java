/*
 * Updates the favorites screen's state view from a code. With no synced ids, 1 shows the empty
 * view and any other non-zero value shows the error view.
 */
package com.baidu.shucheng91.favorite;

import android.view.View;

class UpdateEmptyStateRunnable implements Runnable {

	final MyFavoriteActivity activity;
	final int state;

	UpdateEmptyStateRunnable(MyFavoriteActivity activity, int state) {
		this.activity = activity;
		this.state = state;
	}

	@Override
	public void run() {
		// State 0 shows the content and hides the sync button.
		if (state == 0) {
			activity.stateView.showContent();
			activity.syncButton.setVisibility(View.GONE);
		} else {
			boolean hasSyncedItems = !(activity.syncedBookIds == null || activity.syncedBookIds
					.isEmpty());
			if (!hasSyncedItems) {
				if (state == 1) {
					activity.stateView.showEmpty();
				} else {
					activity.stateView.showError();
				}
			} else {
				// With synced ids present, state 1 shows the empty view and the sync button, and
				// any other non-zero state leaves the views as they are.
				if (state == 1) {
					activity.stateView.showEmpty();
					if (activity.syncedBookIds != null && !activity.syncedBookIds.isEmpty()) {
						activity.syncButton.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}
}
