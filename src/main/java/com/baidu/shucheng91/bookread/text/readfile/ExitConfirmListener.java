/*
 * Positive-button handler of the exit prompt; it reaches through the prompt listener to its
 * ChapterIdentify and resets the chapter.
 */
package com.baidu.shucheng91.bookread.text.readfile;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {

    final ExitPromptClickListener owner;

    ExitConfirmListener(ExitPromptClickListener e) { owner = e;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.owner.resetChapter();
    }
}
