/*
 * Caches the views of one note row, looked up once from the inflated root. It also keeps the root
 * itself and the adapter that created it, so rebinding a recycled row needs no findViewById calls.
 */
package com.baidu.shucheng91.favorite.ndview;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.pandareader.dudu.R;

public class BookNoteViewHolder {
	/**
	 * Package-private link back to the adapter that built this holder.
	 */
	final BookNoteAdapter owner;
	
	public final TextView nameView;
	public final ImageView coverView;
	public final TextView chapterView;
	public final TextView noteView;
	public final TextView percentView;
	public final TextView timeView;
	public final LinearLayout containerLayout;
	
	public final View rootView;
	
	public BookNoteViewHolder(BookNoteAdapter owner, View rootView) {
		this.owner = owner;
		nameView = (TextView) rootView.findViewById(R.id.kb);
		coverView = (ImageView) rootView.findViewById(R.id.kc);
		chapterView = (TextView) rootView.findViewById(R.id.cj);
		noteView = (TextView) rootView.findViewById(R.id.kg);
		percentView = (TextView) rootView.findViewById(R.id.ke);
		timeView = (TextView) rootView.findViewById(R.id.kf);
		containerLayout = (LinearLayout) rootView.findViewById(R.id.kd);
		this.rootView = rootView;
	}
	
}
