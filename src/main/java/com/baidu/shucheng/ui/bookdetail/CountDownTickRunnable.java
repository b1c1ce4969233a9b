/*
 * Performs one tick of a countdown display. While the view is not stopped, it computes the whole
 * seconds left until endTime, writes hours, minutes and seconds as two digits and reposts itself
 * one second later. Once time has run out, the view is reset and notified instead, and the chain
 * ends.
 */
package com.baidu.shucheng.ui.bookdetail;

import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareaderlib.util.Logger;

class CountDownTickRunnable implements Runnable {
    final CountDownView view;

    CountDownTickRunnable(CountDownView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // A stopped view ends the chain, because nothing reposts this runnable.
        if (this.view.stopped) {
            Logger.log("xxxxxx", "pause return");
        } else {
            Logger.log("xxxxxx", "countdown...");

            long remaining;
            try {
                // With endTime zero, the tick neither updates the text nor reposts.
                if (this.view.endTime != 0L) {
                    remaining = (this.view.endTime - System.currentTimeMillis()) / 1000L;
                    if (remaining >= 0L) {
                        // If everyHourSecond is 3600 and everyMinuteSecond is 60, then 3725
                        // seconds left shows 01, 02 and 05. Hours are not capped.
                        long hours = remaining / this.view.everyHourSecond;
                        long rest = remaining % this.view.everyHourSecond;
                        long minutes = rest / this.view.everyMinuteSecond;
                        long seconds = rest % this.view.everyMinuteSecond;
                        this.view.hourText.setText(CommonUtils.twoDigitFormat.format(hours));
                        this.view.minuteText.setText(CommonUtils.twoDigitFormat.format(minutes));
                        this.view.secondText.setText(CommonUtils.twoDigitFormat.format(seconds));
                        this.view.postDelayed(this, 1000L);
                        return;
                    }

                    // Integer division truncates toward zero, so 500 ms past endTime still shows
                    // zeros. The reset comes only once at least a full second has passed.
                    this.view.resetAndNotify();
                }

            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }
}
