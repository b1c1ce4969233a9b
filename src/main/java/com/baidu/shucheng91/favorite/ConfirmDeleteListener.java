/*
 * Handles the delete confirmation button by deleting the selected favorites in al through the
 * activity and then leaving edit mode.
 */
package com.baidu.shucheng91.favorite;

import android.content.DialogInterface;

import java.util.ArrayList;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {

	final MyFavoriteActivity activity;
	final ArrayList al;

	ConfirmDeleteListener(MyFavoriteActivity activity, ArrayList al) {
		this.activity = activity;
		this.al = al;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.deleteFavorites(al);
		activity.setEditMode(false);
	}
}
