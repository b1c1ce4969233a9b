/*
 * Positive-button handler for the interruption dialog: it makes playerA the current player with
 * switchEngine(false) and re-animates the settings panel if it is showing.
 */
package com.baidu.shucheng91.bookread.text.tts;

import android.content.DialogInterface;

class ResumeOnClickListener implements DialogInterface.OnClickListener {
    final TtsEventListener owner;

    ResumeOnClickListener(TtsEventListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.controller.switchEngine(false);
        owner.controller.refreshSettingsPanel();
    }
}
