/*
 * Positive-button handler for the TTS warning dialog: it restarts reading, skipping the
 * other-audio check and re-sending the text already buffered.
 */
package com.baidu.shucheng91.bookread.text.tts;

import android.content.DialogInterface;

class ContinueOnClickListener implements DialogInterface.OnClickListener {
    final TtsEventListener owner;

    ContinueOnClickListener(TtsEventListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.controller.startReading(false, true, null);
    }
}
