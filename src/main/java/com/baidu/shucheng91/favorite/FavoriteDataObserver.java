/*
 * Recomputes the activity's sync layout whenever the observed adapter reports that its data
 * changed.
 */
package com.baidu.shucheng91.favorite;

import android.database.DataSetObserver;

class FavoriteDataObserver extends DataSetObserver {

	final MyFavoriteActivity activity;

	FavoriteDataObserver(MyFavoriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChanged() {
		activity.updateSyncLayout();
	}
}
