package com.baidu.shucheng91.zone.personal;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * The drifting bitmap of a FloatView: its position, speed per tick, the band it bounces in (shrunk
 * inside the full view after the first bounce) and its heading, 0 down and 1 up.
 */
class Floater {
    Bitmap bitmap;
    float x;
    float y;
    float vx;
    float vy;
    int direction;
    final RectF mFloatRect = new RectF();
    final RectF mMaxFloatRect = new RectF();

    boolean isMoveDown() {
        return direction == 0;
    }
}
