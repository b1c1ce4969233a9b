/*
 * Keeps NDZContents.selectedView on the row with key selection. The old row view is released
 * before the new one is reset and stored. When nothing is selected, the old view is released and
 * the field is cleared.
 */
package com.baidu.shucheng91.bookread.ndz;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.shucheng91.browser.iconifiedText.IconifiedTextView_list;

class ItemSelectionListener implements AdapterView.OnItemSelectedListener {

    final NDZContents contents;

    ItemSelectionListener(NDZContents c) {
        contents = c;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if(contents.selectedView != null) {
            ((IconifiedTextView_list)contents.selectedView).release();
        }
        ((IconifiedTextView_list)view).reset();
        contents.selectedView = view;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        if (contents.selectedView != null) {
            ((IconifiedTextView_list)contents.selectedView).release();
        }
        contents.selectedView = null;
    }

}
