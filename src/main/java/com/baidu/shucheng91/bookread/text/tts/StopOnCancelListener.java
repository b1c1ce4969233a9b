/*
 * Cancel handler for the warning dialog: it closes the settings panel, then ends TTS at the
 * current reading position.
 */
package com.baidu.shucheng91.bookread.text.tts;

import android.content.DialogInterface;

class StopOnCancelListener implements DialogInterface.OnCancelListener {
    final TtsEventListener owner;

    StopOnCancelListener(TtsEventListener owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        owner.controller.dismissSettings();
        owner.controller.stopAtReadPosition();
    }
}
