/*
 * Click handler that asks for confirmation before resetting the chapter: it builds a dialog on the
 * owning ChapterIdentify whose positive button is an ExitConfirmListener, which performs the
 * reset.
 */
package com.baidu.shucheng91.bookread.text.readfile;

import android.view.View;

import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

class ExitPromptClickListener implements View.OnClickListener {

    final ChapterIdentify owner;

    ExitPromptClickListener(ChapterIdentify identify) { owner = identify;
    }

    @Override
    public void onClick(View view) {
        // The dialog is built only when CommonUtils.isIntervalElapsed(1000) returns true;
        // otherwise the click does nothing.
        if (CommonUtils.isIntervalElapsed(1000)) {
            DialogBuilder dialog = new DialogBuilder(owner);
            dialog.setTitle(R.string.zb);
            dialog.setMessage(R.string.lw);
            dialog.setPositiveButton(R.string.y0, new ExitConfirmListener(this));
            dialog.setNegativeButton(R.string.e3, null);
            dialog.show();
        }
    }
}
