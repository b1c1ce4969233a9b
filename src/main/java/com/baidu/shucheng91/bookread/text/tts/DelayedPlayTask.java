/*
 * Runnable posted about 300 ms ahead to resume speech through play(false, false); it does nothing
 * once the activity is null or finishing.
 */
package com.baidu.shucheng91.bookread.text.tts;

class DelayedPlayTask implements Runnable {
    final TtsController controller;

    DelayedPlayTask(TtsController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (controller.activity != null && !controller.activity.isFinishing()) {
            controller.play(false, false);
        }

    }
}
