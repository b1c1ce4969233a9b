/*
 * Counts taps that each arrive less than intervalMillis (300 ms) after the previous one. Reaching
 * threshold (3) shows a long toast of DeviceInfo debug text with a QA=false line, then resets the
 * count.
 */
package com.baidu.shucheng91.setting;

import android.view.View;

import cn.sdk.device.info.DeviceInfo;
import com.baidu.shucheng91.common.ToastHelper;

// Shows the device info once the view is tapped several times in quick succession.
class RapidClickListener
    implements android.view.View.OnClickListener
{

    private int clickCount;
    private long intervalMillis;
    private long lastClickTime;
    final Setting setting;
    private int threshold;

    RapidClickListener(Setting setting)
    {
        this.setting = setting;
        intervalMillis = 300L;
        threshold = 3;
    }

    public void onClick(View view)
    {
        long now = System.currentTimeMillis();
        long gap = now - lastClickTime;
        // Example: taps at 0, 200 and 450 ms give gaps of 200 and 250, so the count goes 1, 2, 3
        // and the toast shows. A gap of 300 ms or more restarts the count at 1.
        if (gap < intervalMillis)
        {
            clickCount = clickCount + 1;
            if (clickCount >= threshold)
            {
                ToastHelper.showLong((new StringBuilder()).append(DeviceInfo.getDebugInfo(setting)).append("\nQA=false").toString());
                // Zeroing lastClickTime makes the next gap huge, so the next tap starts a fresh
                // sequence.
                lastClickTime = 0L;
                clickCount = 0;
                return;
            } else
            {
                lastClickTime = now;
                return;
            }
        } else
        {
            clickCount = 1;
            lastClickTime = now;
            return;
        }
    }
}
