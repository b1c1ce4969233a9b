/*
 * Observer attached only to playerA. Its one action is re-animating the settings panel when the
 * player reporting a track change is the current one; every other event is ignored.
 */
package com.baidu.shucheng91.bookread.text.tts;

import com.melritix.player.BaseTtsPlayer;
import com.melritix.player.PlayerObserver;

class TtsPlayerListener implements PlayerObserver {
    final TtsController controller;

    TtsPlayerListener(TtsController controller) {
        this.controller = controller;
    }

    @Override
    public void onChanged() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onTrackChanged(BaseTtsPlayer player) {
        if (player == controller.currentPlayer) {
            controller.refreshSettingsPanel();
        }

    }
}
