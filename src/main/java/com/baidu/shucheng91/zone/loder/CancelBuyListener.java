/*
 * Handles the cancel button of the chapter-count purchase dialog built by ChapterBuyClickListener;
 * its click handler only hides the soft keyboard for the count field and buys nothing.
 */
package com.baidu.shucheng91.zone.loder;

import android.content.DialogInterface;
import android.widget.EditText;

import com.baidu.shucheng91.util.CommonUtils;

class CancelBuyListener implements DialogInterface.OnClickListener {
    final ChapterBuyClickListener outer;
    final EditText input;

    CancelBuyListener(ChapterBuyClickListener outer, EditText input) {
        this.outer = outer;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        CommonUtils.hideSoftInput(this.input);
    }
}
