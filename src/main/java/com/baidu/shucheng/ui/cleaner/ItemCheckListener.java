/*
 * Toggles the tapped row's entry in checkedStates, redraws the list so each checkbox matches, and
 * enables the confirm button only while at least one entry is true.
 */
package com.baidu.shucheng.ui.cleaner;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.nd.android.pandareader.dudu.R;

class ItemCheckListener implements AdapterView.OnItemClickListener {

    final ManageDataActivity activity;
	ItemCheckListener(ManageDataActivity activity) {
        this.activity = activity;
    }

	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		activity.checkedStates[position] = !activity.checkedStates[position];
		
		CheckBox checkbox = ((CheckBox)adapterView.findViewById(R.id.a4d));
		checkbox.setChecked(activity.checkedStates[position]);
		activity.adapter.notifyDataSetChanged();
		
		// Scans every state because unticking this row may leave others set; e.g. states {false,
		// true} still enable the button.
		boolean isChecked = false;
		for(boolean checked : activity.checkedStates) {
			if(checked) {
				isChecked = true;
				break;
			}
		}
		activity.confirmButton.setEnabled(isChecked);
	}
}
