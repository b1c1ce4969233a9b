/*
 * Counts down to an end time in epoch milliseconds, showing hours, minutes and seconds in an
 * inflated layout. setEndTime shows the view and runs the first tick at once only when between
 * zero and one hundred hours remain. Otherwise, or for an end time of 0, it hides the view, and if
 * a countdown was showing it clears the end time and calls the callback's onFinished. stop removes
 * any pending tick posted on this view, and refresh re-applies the stored end time.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.concurrent.TimeUnit;

public class CountDownView extends LinearLayout {
    TextView hourText;
    TextView minuteText;
    TextView secondText;
    long everyHourSecond = TimeUnit.HOURS.toSeconds(1);
    long everyMinuteSecond = TimeUnit.MINUTES.toSeconds(1);
    long endTime;
    boolean showing;
    boolean stopped;
    private Callback callback;

    Runnable tickRunnable = new CountDownTickRunnable(this);

    public CountDownView(Context context) {
        super(context);
        init(context);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.e_, this);

        hourText = (TextView) findViewById(R.id.zh);
        minuteText = (TextView) findViewById(R.id.zi);
        secondText = (TextView) findViewById(R.id.zj);
    }

    public void refresh() {
        setEndTime(endTime);
    }

    public void stop() {
        stopped = true;
        removeCallbacks(tickRunnable);
    }

    public void setEndTime(long endTime) {
        // Any new end time clears an earlier stop.
        stopped = false;
        this.endTime = endTime;
        if (endTime == 0) {
            setVisibility(GONE);
            if (showing) {
                resetAndNotify();
            }
            return;
        }
        long lastTimeCount = endTime - System.currentTimeMillis();//获取倒计时剩余的毫秒数
        long oneHundredHourMillis = TimeUnit.HOURS.toMillis(100);
        Logger.log("xxxxxx", "oneHundredHourMillis is " + oneHundredHourMillis);
        // E.g. an end 90 minutes ahead is shown, while one already past or 101 hours ahead hides
        // the view.
        if (lastTimeCount > 0 && lastTimeCount < oneHundredHourMillis) {
            showing = true;
            setVisibility(VISIBLE);
            tickRunnable.run();
        } else {
            setVisibility(GONE);
            if (showing) {
                resetAndNotify();
            }
        }
    }

    final void resetAndNotify() {
        endTime = 0;
        showing = false;
        if (callback != null) {
            callback.onFinished();
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * True when no end time is set or the given time is earlier than the current one.
     */
    public boolean isBeforeEnd(long optimumEndTime) {
        return endTime == 0 || optimumEndTime < endTime;
    }
}
