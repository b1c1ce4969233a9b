/*
 * Keeps a single checked button in a NestRadioGroup: whenever a child button's checked state
 * changes, it unchecks the previously recorded button, then records and reports the changed
 * button's id.
 */
package com.baidu.shucheng.ui.view.radiobutton;

import android.widget.CompoundButton;

class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {

    final NestRadioGroup group;

    CheckedChangeHandler(NestRadioGroup group) {
        this.group = group;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!group.checkInProgress) {
            // Set so that the callback from the button being unchecked returns here without doing
            // anything.
            group.checkInProgress = true;
            if (group.checkedId != -1) {
                group.setButtonChecked(group.checkedId, false);
            }
            group.checkInProgress = false;
            int id = buttonView.getId();
            group.setCheckedId(id);
        }
    }
}
