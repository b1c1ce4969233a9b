/*
 * Cancel handler for the interruption dialog: it closes the settings panel, then ends TTS at the
 * current reading position.
 */
package com.baidu.shucheng91.bookread.text.tts;

import android.content.DialogInterface;

class StopOnDismissListener implements DialogInterface.OnCancelListener {
    final TtsEventListener owner;

    StopOnDismissListener(TtsEventListener owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        owner.controller.dismissSettings();
        owner.controller.stopAtReadPosition();
    }
}
