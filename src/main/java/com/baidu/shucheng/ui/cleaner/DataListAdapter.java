/*
 * Feeds ManageDataActivity's list with one row per label, showing the label, its subtitle and a
 * checkbox whose state is read back from the activity's checkedStates through isChecked.
 */
package com.baidu.shucheng.ui.cleaner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nd.android.pandareader.dudu.R;

final class DataListAdapter extends BaseAdapter {
	private String[] labels;
	private String[] subtitles;
	private Context context;
	
	public DataListAdapter(Context context, String[] labels, String[] subtitles) {
		this.context = context;
		this.labels = labels;
		this.subtitles = subtitles;
	}

	public final int getCount() {
		return labels.length;
	}

	public final Object getItem(int position) {
		return position;
	}

	public final long getItemId(int position) {
		return position;
	}
	
	public final View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(this.context);
			view = inflater.inflate(R.layout.fl, null);
		}
		// subtitles is indexed by the same position, so it must be at least as long as labels.
		if (position >= 0 && labels != null && position < labels.length) {
			((TextView)view.findViewById(R.id.a4b)).setText(labels[position]);
			((TextView)view.findViewById(R.id.a4c)).setText(subtitles[position]);
			CheckBox checkBox = ((CheckBox)view.findViewById(R.id.a4d));
			// An unfocusable checkbox lets a tap on the row reach the list's item click listener
			// instead of being taken by the checkbox.
			checkBox.setFocusable(false);
			// The cast requires the adapter's context to be a ManageDataActivity.
			checkBox.setChecked(((ManageDataActivity)context).isChecked(position));
		}
		return view;
	}
}
