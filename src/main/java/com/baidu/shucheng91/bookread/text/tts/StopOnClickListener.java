/*
 * Negative-button handler for the warning dialog: it closes the settings panel, then ends TTS at
 * the current reading position.
 */
package com.baidu.shucheng91.bookread.text.tts;

import android.content.DialogInterface;

class StopOnClickListener implements DialogInterface.OnClickListener {
    final TtsEventListener owner;

    StopOnClickListener(TtsEventListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.controller.dismissSettings();
        owner.controller.stopAtReadPosition();
    }
}
