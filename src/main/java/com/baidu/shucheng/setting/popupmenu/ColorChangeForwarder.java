/*
 * Relays each picked point from the color picker to ColorPickerPopupMenu, which stores the index
 * and then the location, and finally passes the index to the popup's listener if one is set.
 */
package com.baidu.shucheng.setting.popupmenu;

import android.graphics.PointF;

class ColorChangeForwarder implements TouchPointListener {
    final ColorPickerPopupMenu popup;

    ColorChangeForwarder(ColorPickerPopupMenu popup) {
        this.popup = popup;
    }

    @Override
    public void onTouchPoint(int index, float lum, PointF p) {
        popup.saveColorIndex(index);
        // The x, y, lum order is the one bindMode reads back as lastState[0], [1] and [2].
        float[] state = {p.x, p.y, lum};
        popup.saveColor(state);
        if (popup.listener != null) {
            popup.listener.onFontSizeChanged(index);
        }
    }
}
