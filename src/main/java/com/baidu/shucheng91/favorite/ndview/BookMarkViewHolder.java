/*
 * Holds the four text views of a bookmark row, looked up once at construction so an adapter can
 * rebind recycled rows without repeating findViewById.
 */
package com.baidu.shucheng91.favorite.ndview;

import android.view.View;
import android.widget.TextView;

import com.nd.android.pandareader.dudu.R;

public class BookMarkViewHolder {
	public final TextView nameView;
	public final TextView chapterView;
	public final TextView progressView;
	public final TextView timeView;
	
	public BookMarkViewHolder(View rootView) {
		nameView = (TextView) rootView.findViewById(R.id.kb);
		chapterView = (TextView) rootView.findViewById(R.id.cj);
		progressView = (TextView) rootView.findViewById(R.id.ke);
		timeView = (TextView) rootView.findViewById(R.id.kf);
	}
}
