/*
 * Callback receiving a touch position as x, y and a PointF.
 */
package com.baidu.shucheng.setting.popupmenu;

import android.graphics.PointF;

public interface TouchPointListener {
    void onTouchPoint(int x, float y, PointF pt);
}
